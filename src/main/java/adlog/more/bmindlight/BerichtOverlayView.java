/*
 * Top-right overlay view that shows one message text on behalf of an OverlayService. setInfo
 * stores the text as well as showing it, so refreshViews can put it back. A press stops the
 * notification sound when one is set, lets the bound message service prepare its selected sound
 * again, and then removes the notification, hides the view and tears it down. Long presses are
 * reported as handled and do nothing else.
 */
package adlog.more.bmindlight;

import adlog.more.bmindlight.services.OverlayService;
import adlog.more.bmindlight.services.OverlayView;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class BerichtOverlayView extends OverlayView{

    private static final String LOG_SOURCE = BerichtOverlayView.class.getSimpleName() + ": " ;
    
    private TextView info;
    private String text; 

    public int getGravity() {
            return Gravity.TOP | Gravity.RIGHT;
    }

    public BerichtOverlayView(OverlayService service, int notification_id) {
            super(service, R.layout.overlay, notification_id);
    }

    @Override
    protected void onInflateView() {
    	
            info = (TextView) findViewById(R.id.textview_info);
    }

    public void setVisibilityGone(){
            setVisibility(View.GONE);
    }        
    
    public void setInfo(String text) {
    	
    	// Stored so refreshViews can reapply the same text after the view is refreshed.
    	this.text = text;
    	info.setText(text);
    }    

    protected void refreshViews() {
    		info.setText(text);
    }

    protected void onTouchEvent_Up(MotionEvent motionEvent) {
    }        

    
	@Override
	protected void onTouchEvent_Move(MotionEvent motionEvent) {

	}

	@Override
	protected void onTouchEvent_Press(MotionEvent motionEvent) {
	    
        // Stopping a player in the wrong state throws IllegalStateException, which is logged;
        // other errors are ignored so the overlay still closes.
        if (MoRE.MediaPlayerNotification != null) {
            try {
            	MoRE.MediaPlayerNotification.stop();
            } catch (IllegalStateException ex) {
                MoRE.writeToLog(LOG_SOURCE + "stop notification sound error=" + ex.getMessage()); 
            } catch (Exception ex2) {}
            
    		// Only when the message service is bound is the sound re-prepared for the next
    		// notification.
    		if (MoRE.mBerichtenService != null && MoRE.BerichtenServiceBound) {
        		MoRE.mBerichtenService.prepareSelectedSound(); 
    		}            
            
        }
        
        super.removeNotification();
        super.setVisibility(View.GONE);
        super.destory();
	    
	}

	@Override
	public boolean onTouchEvent_LongPress() {
		return true;
	}

}
