/*
 * Activity with no layout that asks the bound message service to show its popup and then finishes
 * at once; when the service is not bound nothing is shown.
 */
package adlog.more.bmindlight;

import android.app.Activity;
import android.os.Bundle;

public class BerichtShowPopup extends Activity {

	private static final String LOG_SOURCE = BerichtShowPopup.class.getSimpleName() + ": " ;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MoRE.mBerichtenService != null && MoRE.BerichtenServiceBound) {
        	MoRE.mBerichtenService.showPopup();
        }
        
        finish();
    }

}
