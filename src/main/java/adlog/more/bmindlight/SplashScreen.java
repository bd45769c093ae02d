/*
 * Runs as the startup screen. It loads account info, records the display metrics once into MoRE's
 * shared DisplayMetricsInfoHolder and logs them, and starts a QuickBlox session when the device is
 * online. It then takes one of three routes: on first start it opens InfoScreen with a welcome
 * page, after a version change it opens InfoScreen with update notes, and otherwise it starts a
 * timer. onActivityResult continues from the InfoScreen routes, and the timer task continues from
 * the timer route. Both open MainMenu and finish this screen. The timer fires on a background
 * thread, so it posts its work to a main-thread Handler, and startedMainMenu stops its repeated
 * ticks from opening MainMenu more than once.
 */
package adlog.more.bmindlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity {

	private static final String LOG_SOURCE = SplashScreen.class.getSimpleName() + ": ";

    private statusTimerTask statTimerTask;
    private Timer statTimer;

    private SharedPreferences Prefs;
    
    Context UIContext=null;

	/**
	 * Created during activity construction, so it is bound to the main thread's looper, and the
	 * timer task's runnable runs there.
	 */
	private Handler handler = new Handler();

	/**
	 * Guards against the timer, which repeats every second, opening MainMenu more than once.
	 */
	private boolean startedMainMenu = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	// A new Exception's first stack frame is the current method, so the log names "onCreate"
    	// without a hard-coded string; the other lifecycle methods use the same trick.
    	MoRE.writeToLog(LOG_SOURCE + "method=" + new Exception().getStackTrace()[0].getMethodName() + " qbid=" + MoRE.AccountInfoHolder.QuickBloxId);
    	
    	MoRE.getInstance().getAccountInfo();
    	
    	MoRE.getInstance().applyScreenConfig(getWindow());
    	
        setContentView(R.layout.splashscreen);

    	// Metrics are stored in the shared holder only while valuesNotSet is true, so later
    	// creations of this screen reuse the first values.
    	if (MoRE.DisplayMetricsInfoHolder.valuesNotSet) {
	    	
	    	DisplayMetrics displaymetrics = new DisplayMetrics();
	    	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);  
	    	 
	    	MoRE.DisplayMetricsInfoHolder.widthPixels = displaymetrics.widthPixels;
	    	MoRE.DisplayMetricsInfoHolder.heightPixels = displaymetrics.heightPixels;
	    	MoRE.DisplayMetricsInfoHolder.density = displaymetrics.density;
	    	MoRE.DisplayMetricsInfoHolder.densityDpi = displaymetrics.densityDpi;
	    	MoRE.DisplayMetricsInfoHolder.scaledDensity = displaymetrics.scaledDensity;
	    	
	    	
	    	
	    	// Converts pixels to dp with rounding; e.g. 1080 px at density 2.625 gives 411.43,
	    	// which rounds to 411 dp.
	    	MoRE.DisplayMetricsInfoHolder.widthDP = Math.round(displaymetrics.widthPixels / displaymetrics.density);
	    	
	    	MoRE.DisplayMetricsInfoHolder.heightDP = Math.round(displaymetrics.heightPixels / displaymetrics.density);
	    	
	    	MoRE.DisplayMetricsInfoHolder.xdpi = displaymetrics.xdpi;
	    	MoRE.DisplayMetricsInfoHolder.ydpi = displaymetrics.ydpi;
	    	
	    	
            // The mask keeps only the size bits of screenLayout, and each branch stores both the
            // constant and a readable name for logging.
            if ((getResources().getConfiguration().screenLayout  & Configuration.SCREENLAYOUT_SIZE_MASK) == 
            		Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            	
            	MoRE.DisplayMetricsInfoHolder.screenlayoutSize = Configuration.SCREENLAYOUT_SIZE_XLARGE;
    	    	MoRE.DisplayMetricsInfoHolder.screenLayoutSizeString = "XLARGE";
            	
	        	MoRE.writeToLog(LOG_SOURCE + "gen.size=" + MoRE.DisplayMetricsInfoHolder.screenLayoutSizeString);
            	
            } else if ((getResources().getConfiguration().screenLayout  & Configuration.SCREENLAYOUT_SIZE_MASK) == 
            		Configuration.SCREENLAYOUT_SIZE_LARGE) {
            	
            	MoRE.DisplayMetricsInfoHolder.screenlayoutSize = Configuration.SCREENLAYOUT_SIZE_LARGE;
    	    	MoRE.DisplayMetricsInfoHolder.screenLayoutSizeString = "LARGE";
            	
	        	MoRE.writeToLog(LOG_SOURCE + "gen.size=" + MoRE.DisplayMetricsInfoHolder.screenLayoutSizeString);
            	
            } else if ((getResources().getConfiguration().screenLayout  & Configuration.SCREENLAYOUT_SIZE_MASK) == 
            		Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            	
            	MoRE.DisplayMetricsInfoHolder.screenlayoutSize = Configuration.SCREENLAYOUT_SIZE_NORMAL;
    	    	MoRE.DisplayMetricsInfoHolder.screenLayoutSizeString = "NORMAL";
            	
	        	MoRE.writeToLog(LOG_SOURCE + "gen.size=" + MoRE.DisplayMetricsInfoHolder.screenLayoutSizeString);
            	
            } else if ((getResources().getConfiguration().screenLayout  & Configuration.SCREENLAYOUT_SIZE_MASK) == 
            		Configuration.SCREENLAYOUT_SIZE_SMALL) {
            	
            	MoRE.DisplayMetricsInfoHolder.screenlayoutSize = Configuration.SCREENLAYOUT_SIZE_SMALL;
    	    	MoRE.DisplayMetricsInfoHolder.screenLayoutSizeString = "SMALL";
            	
	        	MoRE.writeToLog(LOG_SOURCE + "gen.size=" + MoRE.DisplayMetricsInfoHolder.screenLayoutSizeString);
            	
            } else {
            	
            	MoRE.DisplayMetricsInfoHolder.screenlayoutSize = Configuration.SCREENLAYOUT_SIZE_UNDEFINED;
    	    	MoRE.DisplayMetricsInfoHolder.screenLayoutSizeString = "UNDEFINED";
            	
	        	MoRE.writeToLog(LOG_SOURCE + "gen.size=" + MoRE.DisplayMetricsInfoHolder.screenLayoutSizeString);
            	
            }

	    	// Only large and xlarge screens set the action-bar icon limit from width in dp: below
	    	// 360 gives 2, 360 to 499 gives 3, 500 to 599 gives 4, and 600 or more gives 5. Other
	    	// screen sizes keep whatever value the holder already has. SettingsTaal reads this
	    	// limit to hide its airplane button.
	    	if ((MoRE.DisplayMetricsInfoHolder.screenlayoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) ||
		    		(MoRE.DisplayMetricsInfoHolder.screenlayoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE)) {
	    		
	    		
	    		if (MoRE.DisplayMetricsInfoHolder.widthDP < 360) { 
	    			MoRE.DisplayMetricsInfoHolder.maxNumOfActionbarIcons = 2;

	    		} else if (MoRE.DisplayMetricsInfoHolder.widthDP >= 360 && MoRE.DisplayMetricsInfoHolder.widthDP < 500) { 
	    			MoRE.DisplayMetricsInfoHolder.maxNumOfActionbarIcons = 3;

	    		} else if (MoRE.DisplayMetricsInfoHolder.widthDP >= 500 && MoRE.DisplayMetricsInfoHolder.widthDP < 600) { 
	    			MoRE.DisplayMetricsInfoHolder.maxNumOfActionbarIcons = 4;

	    		} else if (MoRE.DisplayMetricsInfoHolder.widthDP >= 600) { 
	    			MoRE.DisplayMetricsInfoHolder.maxNumOfActionbarIcons = 5;
	
	    		}
	    		

	    	}

	    	// Cleared only after every field above is filled.
	    	MoRE.DisplayMetricsInfoHolder.valuesNotSet = false;

    	}
    	
        MoRE.writeToLog(LOG_SOURCE + "widthPixels=" + MoRE.DisplayMetricsInfoHolder.widthPixels);
        MoRE.writeToLog(LOG_SOURCE + "heightPixels=" + MoRE.DisplayMetricsInfoHolder.heightPixels);
        MoRE.writeToLog(LOG_SOURCE + "density=" + Float.toString(MoRE.DisplayMetricsInfoHolder.density));
        MoRE.writeToLog(LOG_SOURCE + "densityDpi=" + MoRE.DisplayMetricsInfoHolder.densityDpi);
        MoRE.writeToLog(LOG_SOURCE + "scaledDensity=" + Float.toString(MoRE.DisplayMetricsInfoHolder.scaledDensity));
        MoRE.writeToLog(LOG_SOURCE + "xdpi=" + Float.toString(MoRE.DisplayMetricsInfoHolder.xdpi));
        MoRE.writeToLog(LOG_SOURCE + "ydpi=" + Float.toString(MoRE.DisplayMetricsInfoHolder.ydpi));


       	setScreenObjects();

       	
    	// Start the QuickBlox session and log in when online
    	if (MoRE.getInstance().isConnectedToInternet()) MoRE.getInstance().startQBSessionAndLogin();
       	
    	UIContext = this;
    	
        if (MoRE.InitialStart) {
        	
			Intent infoscreen = new Intent();
			infoscreen.setClass(this, InfoScreen.class);
		
			infoscreen.putExtra("PAGEURL","file:///android_asset/" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase() + "-bmind_welkom.html");
			infoscreen.putExtra("BUTTONTYPE","OK");
		
			startActivityForResult(infoscreen, 14);
			
        } else {
        	
        	// The current version code is saved before the update page opens, so the notes appear
        	// once per new version.
        	if (MoRE.MoREVersionCode != MoRE.InstellingenInfoHolder.AppVersionCode) {
        		//toon updateinfoscreen
        		
        		MoRE.InstellingenInfoHolder.AppVersionCode = MoRE.MoREVersionCode;
        		MoRE.getInstance().updateInstellingenAppVersionCode();                                 
        		
    			Intent infoscreen = new Intent();
    			infoscreen.setClass(this, InfoScreen.class);
    		
    			infoscreen.putExtra("PAGEURL","file:///android_asset/" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase() + "-app_update.html");
    			infoscreen.putExtra("BUTTONTYPE","OK");
    		
    			startActivityForResult(infoscreen, 18);
        		
        		
        	} else {
        	
		        // The timer is created only on this route; on the InfoScreen routes it stays null,
		        // and onDestroy checks for that.
		        statTimer = new Timer();
		        statTimerTask = new statusTimerTask();
		        
		        //voor een delay van 2 sec en een interval van 1 sec
		        statTimer.schedule(statTimerTask, 2000, 1000);
		        
        	}
		        
        }
        
        MoRE.writeToLog(LOG_SOURCE + "einde oncreate");
    }
    
   @Override
   protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        
    }    
    
    @Override
    public void onResume() {
        super.onResume();
        
    	MoRE.writeToLog(LOG_SOURCE + "method=" + new Exception().getStackTrace()[0].getMethodName() + " qbid=" + MoRE.AccountInfoHolder.QuickBloxId);
    	
        displayInfo();

    }
 
    @Override
    protected void onPause() {
        super.onPause();
        
    	MoRE.writeToLog(LOG_SOURCE + "method=" + new Exception().getStackTrace()[0].getMethodName() + " qbid=" + MoRE.AccountInfoHolder.QuickBloxId);
        
    }
 
    @Override
    protected void onStop() {
       super.onStop();
       
       MoRE.writeToLog(LOG_SOURCE + "method=" + new Exception().getStackTrace()[0].getMethodName() + " qbid=" + MoRE.AccountInfoHolder.QuickBloxId);
       
    }
 
    @Override
    protected void onRestart() {
       super.onRestart();
       
       MoRE.writeToLog(LOG_SOURCE + "method=" + new Exception().getStackTrace()[0].getMethodName() + " qbid=" + MoRE.AccountInfoHolder.QuickBloxId);

    }

    @Override
    public void onDestroy() {
    	
      	MoRE.writeToLog(LOG_SOURCE + "method=" + new Exception().getStackTrace()[0].getMethodName() + " qbid=" + MoRE.AccountInfoHolder.QuickBloxId);

        // cancel stops future ticks, and purge drops the cancelled task from the timer's queue.
        if (statTimer!=null){
        	statTimer.cancel();
        	statTimer.purge();
        }
        
        super.onDestroy();

    }        

   
   private void initVars(Bundle savedInstanceState) {
    	
    	
    }
    
   private void setScreenObjects(){

	   
	   
   }   
   
    private void displayInfo(){
    	
    	MoRE.writeToLog(LOG_SOURCE + "start displayInfo");
    	
    	
    }

    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		
		if (true) {

			// Runs for any request code and result code, so returning from either InfoScreen (14
			// or 18) always leads to MainMenu, with EXIT and MOVETASKTOBACK both false.
			Intent mainMenuIntent = new Intent();
        	mainMenuIntent.setClass(SplashScreen.this,MainMenu.class);
        	mainMenuIntent.putExtra("EXIT", false);
        	mainMenuIntent.putExtra("MOVETASKTOBACK", false); //belangrijk;
			
			startActivity(mainMenuIntent);
			
			finish();
			
		}
	    
		
		
	}
    
	
    
    /**
     * Scheduled with a 2000 ms delay and a 1000 ms period. Each tick posts the runnable to the
     * main thread, where the flag check and the activity start run.
     */
    public  class statusTimerTask extends TimerTask {

        private Runnable runnable = new Runnable() {
            public void run() {

                if (!startedMainMenu) {
                	
                	// Set before starting MainMenu so a tick that was already queued skips the
                	// block.
                	startedMainMenu=true;
                	
                	Intent mainMenuIntent = new Intent();
                	mainMenuIntent.setClass(SplashScreen.this,MainMenu.class);
                	mainMenuIntent.putExtra("EXIT", false);
                	mainMenuIntent.putExtra("MOVETASKTOBACK", false); //belangrijk;
                	startActivity(mainMenuIntent);
                	
                	finish();
 
            	}
            	

                
            }        
        
        };

        public void run() {

            // post a runnable to the handler        	
            handler.post(runnable);
            
        }
        
    }
}
