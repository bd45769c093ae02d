/*
 * Shows a settings screen where the user picks the app language (Dutch or English) from a spinner
 * with flag icons, and offers action-bar buttons for back, home and airplane mode. onCreate builds
 * the screen and reads the airplane-mode setting into MoRE.airplaneMode. When the user picks a
 * different language, the spinner listener stores the new code in MoRE and calls onCreate again
 * with screenRefresh set, which rebuilds the layout and the options menu. The airplane icon is
 * redrawn whenever focus returns or the system settings screen opened with request code 22 comes
 * back. A home action sets MoRE.goHome and finishes this screen, and onActivityResult finishes
 * when it finds that flag set.
 */
package adlog.more.bmindlight;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

public class SettingsTaal extends ActionBarActivity  {
	/**
	 * Prefix for log lines, e.g. "SettingsTaal: ".
	 */
	private static final String LOG_SOURCE = SettingsTaal.class.getSimpleName() + ": ";
	
    View LLMainMenu;
    ActionBar actionbar=null;
    Context UIContext=null;
    Spinner spinnerTaal;
	TextView tvTitle;
    
    /**
     * Display names of the languages; the index matches arr_images and the spinner position, where
     * 0 is NL and 1 is EN.
     */
    String[] talen={MoRE.res.getString(R.string.value_Language_NL),MoRE.res.getString(R.string.value_Language_EN)};
    int[] arr_images = {R.drawable.btn_lang_nl,R.drawable.btn_lang_uk};

    /**
     * Spinner position last acted on; the listener compares against it so that picking the row
     * already shown does nothing.
     */
    private int itemSpinnerTaal = 0;
    
	/**
	 * Set in onCreateOptionsMenu; stays null until the menu is built, so methods that use it must
	 * run after that.
	 */
	private Menu menu;
	
	/**
	 * Kept so the spinner listener can pass the same bundle to its own call of onCreate.
	 */
	Bundle savedIS=null;

	/**
	 * True only while the listener re-runs onCreate after a language change; onCreate resets it at
	 * its end.
	 */
	private boolean screenRefresh=false;
   
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	MoRE.getInstance().applyScreenConfig(getWindow());
    	
    	// On a refresh the activity already exists, so calling super.onCreate and setting window
    	// flags again is skipped.
    	if (!screenRefresh) super.onCreate(savedInstanceState);
    	
    	savedIS=savedInstanceState;

    	if (!screenRefresh) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    												WindowManager.LayoutParams.FLAG_FULLSCREEN);

    	// Makes the framework call onCreateOptionsMenu again, which rebuilds the icons and re-sets
    	// the action-bar title through MoRE.res.
    	if (screenRefresh) supportInvalidateOptionsMenu();
    	
    	try {
    		setContentView(R.layout.settingstaal);
    		setScreenObjects();
    	}
    	catch (Exception e){
    		Log.e(LOG_SOURCE,"fout bij creeren:",e);
    	}
    	
    	// Runs even if the layout step threw, but displayInfo then uses spinnerTaal and fails if
    	// it was never found.
    	initVars(savedInstanceState);

    	displayInfo();    	
    	
    	UIContext = this;
    	
    	screenRefresh=false;

    }

	/**
	 * Puts the given text in a custom action-bar view and tries to centre it on the screen. It
	 * sets a left margin equal to half the screen width minus half the measured title width, minus
	 * 25 dp and the width of the home or up-title area. For example, with a 1080 px screen, a 300
	 * px title, a 120 px home area and DP2PX(25) giving 75, the margin is (540 - 150) - (75 + 120)
	 * = 195. A negative result is clamped to 0.
	 */
	protected void addTextToActionBar(String text) {

		actionbar = getSupportActionBar();

		actionbar.setIcon(R.drawable.leeg);  
        
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
        
        actionbar.setTitle(MoRE.res.getText(R.string.button_Terug));  
        
		LayoutInflater inflater = LayoutInflater.from(this);
		View header = inflater.inflate(R.layout.customtitle, null);
		TextView title = (TextView) header.findViewById(R.id.schermtitel);
		title.setText(text);

        // measure(0, 0) passes an UNSPECIFIED measure spec, so the view reports its natural width
        // before any layout pass.
        title.measure(0, 0);
		
		// Get the actual width of the action bar
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);  
        
        int actionBarwidth = displaymetrics.widthPixels;
         
        // Get the actual width of the title
        int tvSize = title.getMeasuredWidth();
         
        // Get the width of the default "up" title
        int uptitleWidth = 0;
        
        int titleId = 0;

        /* Get the id of the default ActionBar "title" TextView */
        titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");

        // Looks up the framework's own title view by name; the lookup gives 0 when the platform
        // has no such id, and the width then stays 0.
        if (titleId > 0 && findViewById(titleId) != null) {

            TextView title2 = (TextView)findViewById(titleId);
            title2.measure(0, 0);
            
            // The measured width is known before the first layout, unlike getWidth.
            uptitleWidth = title2.getMeasuredWidth(); 
        }

        actionbar.setCustomView(header);
         
        // Get the width of the home button
        View homeItem = findViewById(android.R.id.home);
        if (homeItem != null) homeItem.measure(0, 0);
        
        int logoWidth = homeItem == null ? 0 : homeItem.getMeasuredWidth(); 
         
        // A measured up-title width wins over the home icon width, because the back text and icon
        // sit to the left of the custom title.
        if (uptitleWidth != 0) logoWidth = uptitleWidth;
         
        // Add required leftMargin to the title so it appears in the middle of the ActionBar
        if(header != null) {
              android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams)header.getLayoutParams();

              if(params != null) {

                  int leftMargin = (actionBarwidth/2 - tvSize/2) - (MoRE.getInstance().DP2PX(25) + logoWidth);
                  
                  if (leftMargin <= 0) leftMargin = 0;
                  
                  params.leftMargin = leftMargin;
             }
        }
	
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menuparam) {

    	this.menu = menuparam;
    	
        getMenuInflater().inflate(R.menu.settings_actions, menuparam);
        
        // Hides the airplane button when the menu holds more items than the screen allows in the
        // action bar; setFlightModeOnOff and showFlightModeOnOff then do nothing.
        if (menuparam.size() > MoRE.DisplayMetricsInfoHolder.maxNumOfActionbarIcons) {
        	
        	menuparam.findItem(R.id.action_flightmode).setVisible(false);
        }

		// Title placement runs here because the action bar views exist by this point; it runs
		// again after each language refresh.
		addTextToActionBar(MoRE.res.getString(R.string.button_Talen));
		
		return super.onCreateOptionsMenu(menuparam);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
		// Returns true without calling super so the menu is always shown as built.
		return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result=true;

        switch (item.getItemId()) {
    		// Back, home and the hardware back key all return RESULT_CANCELED with action
    		// "CANCELED"; home also sets MoRE.goHome so that the screens below can react to it.
    		case android.R.id.home:
    			//back
    			setResult(RESULT_CANCELED, new Intent().setAction("CANCELED"));

    			finish();
				
    			break;
            
        	case R.id.action_home:
        		//terug

        		MoRE.goHome=true;
        		
    			setResult(RESULT_CANCELED, new Intent().setAction("CANCELED"));

    			finish();
    			
            	break;
            	
            	
        	case R.id.action_flightmode:
        	    	
    	    	setFlightModeOnOff();
    	    	
            	break;

        	default: 
        		result=super.onOptionsItemSelected(item);
        }


        return result;

    }
 	
    
    /**
     * Does nothing when the airplane button is hidden. Above JELLY_BEAN it opens the system
     * airplane settings (or the general settings when MoRE.isAvailable says no screen handles that
     * intent) with request code 22, and onActivityResult re-reads the result. On JELLY_BEAN and
     * below it flips the setting directly, swaps the icon and broadcasts the new state.
     */
    private void setFlightModeOnOff (){
    	
    	if (menu.findItem(R.id.action_flightmode).isVisible()) {
        	
        	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
        		Intent callAIRPLANESettingIntent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        		if (MoRE.isAvailable(this, callAIRPLANESettingIntent)) {
        			// start De (AIRPLANE)Settings activity of the device
        			startActivityForResult(callAIRPLANESettingIntent, 22);
            	} else {
            		Intent callSettingIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            		// start De (Device)Settings activity of the device
            		startActivityForResult(callSettingIntent, 22);
            	}
        	} else {
               	if (MoRE.airplaneMode==true) {
            		
            		//set flightmode to off
            		MoRE.airplaneMode=false;
            		
            		menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_off));

                    // Writes the system setting and then sends ACTION_AIRPLANE_MODE_CHANGED with
                    // extra "state", so that listeners learn of the change; both steps happen only
                    // on the older API path.
                    android.provider.Settings.System.putInt(this.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0);
                    
                    Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                    intent.putExtra("state", false);
                    this.sendBroadcast(intent);

           		
            	} else {

            		//set flightmode to on
            		MoRE.airplaneMode=true;

            		menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_on));
                		                   
                    android.provider.Settings.System.putInt(this.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 1);
                    
                    Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                    intent.putExtra("state", true);
                    this.sendBroadcast(intent);
            		
            	}	
        		
        	}
 
    	}

    }	
    
    /**
     * Redraws only the icon from MoRE.airplaneMode and changes no setting; callers refresh that
     * flag first.
     */
    private void showFlightModeOnOff (){
    	
    	if (menu.findItem(R.id.action_flightmode).isVisible()) {
    		
           	if (MoRE.airplaneMode==true) {
            		
           		menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_on));
            		                   
           	} else {

           		menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_off));

           	}	
         
    	}

    }	
    
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus){

        // Skipped until the menu exists; after that, every focus change (such as coming back from
        // system settings) re-reads the real airplane setting, which defaults to off.
        if (menu != null) {
        	
        	MoRE.writeToLog(LOG_SOURCE + "focus changed");
        	
        	MoRE.airplaneMode = (android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0);

        	showFlightModeOnOff();

        }
    }
    
    @Override
    public void onResume() {
        super.onResume();

        displayInfo();

    }
 
    @Override
    protected void onPause() {
        super.onPause();
        
    }


 	@Override
 	public void onBackPressed() {
		setResult(RESULT_CANCELED, new Intent().setAction("CANCELED"));

 		finish();
 	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        
    }    
    
    /**
     * Syncs the spinner to the stored language code, ignoring case; any other code leaves the
     * selection as it is. Setting a position can fire the listener, whose guard against
     * itemSpinnerTaal decides if a refresh follows.
     */
    private void displayInfo(){
    	      
    	if (MoRE.InstellingenInfoHolder.TaalCode.equalsIgnoreCase("NL")) spinnerTaal.setSelection(0);
    	if (MoRE.InstellingenInfoHolder.TaalCode.equalsIgnoreCase("EN")) spinnerTaal.setSelection(1);

    }
    
    private void initVars(Bundle savedInstanceState) {
    	
    	//check de status van de flightmode
    	MoRE.airplaneMode = (android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0);

    }
    
   private void setScreenObjects(){

		LLMainMenu = findViewById(R.id.LLMainMenu);
	    spinnerTaal = (Spinner) findViewById(R.id.spinnerTaal);
    	// The adapter's getView draws both the closed spinner and its dropdown rows.
    	spinnerTaal.setAdapter(new spinnerTaalAdapter(SettingsTaal.this, R.layout.spinner_row, talen));
    	spinnerTaal.setOnItemSelectedListener(spinnerTaalListener);
		
   }
      
	private AdapterView.OnItemSelectedListener spinnerTaalListener = new AdapterView.OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> agv, View v, int position, long id) {
				
			// Acts only on a real change. It stores the code through MoRE, remembers the new
			// position and then re-runs onCreate with screenRefresh true, so the screen is rebuilt
			// in place without starting a new activity.
			if (itemSpinnerTaal != position && position == 0) { 
				MoRE.InstellingenInfoHolder.TaalCode="NL";
				MoRE.getInstance().updateInstellingenTaalCode();
      			
				screenRefresh = true;
				itemSpinnerTaal = 0;
				onCreate(savedIS);
			}		
			if (itemSpinnerTaal != position && position == 1) { 
				MoRE.InstellingenInfoHolder.TaalCode="EN";
      			MoRE.getInstance().updateInstellingenTaalCode();

				screenRefresh = true;
      			itemSpinnerTaal = 1;
      			onCreate(savedIS);
			}		
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	};

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Check which request we're responding to
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// goHome is checked first, so a home action on a child screen closes this one as well; the
		// finish still lets the code-22 branch run below it.
		if (MoRE.goHome) {
	    	setResult(RESULT_CANCELED, new Intent().setAction("CANCELED"));

			finish();
			
		}

		// 22 is the request code used in setFlightModeOnOff for the system settings screens.
		if(requestCode == 22) {

		    	MoRE.airplaneMode = (android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0);
		    	
				//set the correct flight mode
		    	showFlightModeOnOff();

		}

	}
    
	
    /**
     * Adapter that draws every spinner row, in both the closed view and the dropdown, as a flag
     * icon beside black text.
     */
    public class spinnerTaalAdapter extends ArrayAdapter<String> {
    	 
    	 
   	   public spinnerTaalAdapter(Context context, int textViewResourceId,
   	     String[] objects) {
   	    super(context, textViewResourceId, objects);
   	   }

   	   @Override
   	   public View getDropDownView(int position, View convertView,
   	     ViewGroup parent) {
   	    return getCustomView(position, convertView, parent);
   	   }

   	   @Override
   	   public View getView(int position, View convertView, ViewGroup parent) {
   	    return getCustomView(position, convertView, parent);
   	   }

   	   /**
   	    * Builds a fresh row on every call and does not reuse convertView; position must stay
   	    * within talen and arr_images, which both hold two entries.
   	    */
   	   public View getCustomView(int position, View convertView, ViewGroup parent) {
   	    LayoutInflater inflater = getLayoutInflater();
   	    View row = inflater.inflate(R.layout.spinner_row, parent, false);
   	    TextView label = (TextView) row.findViewById(R.id.taal);
   	    label.setText(talen[position]);
   	    label.setTextColor(Color.BLACK);

   	    ImageView icon = (ImageView) row.findViewById(R.id.image);
   	    icon.setImageResource(arr_images[position]);

   	    return row;
   	   }
   };
   
    
}
