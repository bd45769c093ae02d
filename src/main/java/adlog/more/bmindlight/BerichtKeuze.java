/*
 * Lets the user tick message texts in a multiple-choice list and hands the ticked texts to MoRE
 * whenever the screen is left. onCreate reloads all messages from the database through MoRE, keeps
 * those whose language code matches the current one, and pre-ticks each row from that message's
 * stored selected flag. Every way out (back, up, home, settings, info, Next) first runs saveData,
 * which collects the ticked rows and passes them on. onActivityResult rebuilds the screen by
 * calling onCreate again with screenRefresh set when the language changed on another screen, and
 * it keeps the flight-mode icon in step with the system airplane setting.
 */
package adlog.more.bmindlight;

import adlog.more.bmindlight.model.MFBericht;
import adlog.moreframework.StringListAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BerichtKeuze extends ActionBarActivity {
	
	private static final String LOG_SOURCE = BerichtKeuze.class.getSimpleName() + ": " ;

	// Layout ---->
	View LLMainMenu;
	Button buttonNext; 
	CheckBox cbAllesAan;
	CheckBox cbAllesUit;
	TextView tvTitle;
	ActionBar actionbar = null;
	
	Context UIContext = null;
	
    private ListView mListView;
    private Menu menu; 
    
    /**
     * Texts shown in the list, in adapter row order, so index i here is row i of mListView;
     * setAllItemsOnOff and setAllItemsOnOffFromDB rely on that match.
     */
    private List<String> listMFTeksten = null;
    ArrayAdapter<String> adapter;
    /**
     * Reused for each save: getSelectedItems clears and refills it before it is passed to MoRE.
     */
    ArrayList<String> selectedItems = new ArrayList<String>();
    
    private SharedPreferences Prefs;
    
	/**
	 * Kept so onActivityResult can hand the original bundle back to onCreate when rebuilding the
	 * screen.
	 */
	Bundle savedIS = null; 
	/**
	 * True only while onCreate is re-run for a language change; it skips super.onCreate and the
	 * fullscreen flag, which were already applied on the first pass, and asks for the options menu
	 * to be rebuilt.
	 */
	private boolean screenRefresh = false;
	/**
	 * Language code captured when the activity object is created; onActivityResult compares
	 * against it to detect a change made on another screen.
	 */
	String orgTaalCode = MoRE.InstellingenInfoHolder.TaalCode; 

	public void onCreate(Bundle savedInstanceState) {

		// always apply the screen configuration
		MoRE.getInstance().applyScreenConfig(getWindow());
  		
		if (!screenRefresh) {
			super.onCreate(savedInstanceState);
		}

		savedIS = savedInstanceState;
		
		if (!screenRefresh) {
			// start fullscreen
			getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
  		
		if (screenRefresh) {
			// Rebuilding the menu runs onCreateOptionsMenu again, which re-creates the action bar
			// title in the new language.
			supportInvalidateOptionsMenu(); 
		}
		
		// Any failure while building the list is only logged, so initVars still runs afterwards.
		try {
			setContentView(R.layout.berichtkeuze); 
			setScreenObjects();
			
			fillDataBerichten();
			adapter = new StringListAdapter(this, listMFTeksten);      
			// Multiple choice mode is what makes the list keep per-row ticks for setItemChecked
			// and getCheckedItemPositions.
			mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			mListView.setAdapter(adapter);
			
			// Must follow setAdapter, because ticking rows needs the rows to exist in the list.
			setAllItemsOnOffFromDB();
			
		} catch (Exception ex) {
			Log.e(LOG_SOURCE, "fout bij creeren:", ex);	
		}
		
  		initVars(savedInstanceState);
  		displayInfo();  
		UIContext = this;
		screenRefresh = false; 		
	}
	
	/**
	 * Replaces listMFTeksten with a new list rather than clearing it, so a rebuilt adapter never
	 * shares the old list; order follows MoRE.MFBerichten's iteration order.
	 */
	private void fillDataBerichten() {
        // reload the berichten from the DB
		MoRE.getInstance().setAllMFBerichtenFromDB();

		listMFTeksten = new ArrayList<String>();  

		for (MFBericht fmbericht : MoRE.MFBerichten.values()) {
			if (fmbericht.getTaalcode().equalsIgnoreCase(MoRE.InstellingenInfoHolder.TaalCode)) {
				listMFTeksten.add(fmbericht.getBerichtTekst());
			}
		}  		
	}

	/**
	 * Centres the screen title in the action bar: the custom view's left margin is half the screen
	 * width minus half the measured title width minus 25dp and the width of the up title or home
	 * icon. For example, with a 1080 px screen, a 300 px title, DP2PX(25) giving 75 and a 100 px
	 * up title, the margin is 540 - 150 - 175 = 215; a result of zero or less is clamped to 0.
	 */
	protected void addTextToActionBar(String text){

	    actionbar = getSupportActionBar();
	    
	    //Show Home button
	    actionbar.setIcon(R.drawable.leeg);
	    actionbar.setDisplayShowCustomEnabled(true);
	    actionbar.setDisplayHomeAsUpEnabled(true);
	    actionbar.setTitle(MoRE.res.getText(R.string.button_Terug)); 
	    
	    LayoutInflater inflater = LayoutInflater.from(this);
	    View header = inflater.inflate(R.layout.customtitle,null);
	    TextView title = (TextView)header.findViewById(R.id.schermtitel);
	    title.setText(text);
	    title.measure(0,0);
        	   
	    Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);

        int actionBarwidth = displaymetrics.widthPixels;
        int tvSize = title.getMeasuredWidth(); 
        int uptitleWidth = 0; 
        
	    // Looks up the platform's own action bar title view by name; when it exists, its measured
	    // width replaces the home icon width in the margin sum.
	    int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
	    if (titleId > 0 && findViewById(titleId) != null) {
	        TextView title2 = (TextView) findViewById(titleId);
            title2.measure(0,0);
	        uptitleWidth = title2.getMeasuredWidth();  
	    }
	    actionbar.setCustomView(header);
	    
	    // logo also width
	       View homeItem = findViewById(android.R.id.home);
	       if (homeItem != null) homeItem.measure(0,0);
	       int logoWidth = homeItem == null ? 0 : homeItem.getMeasuredWidth(); 
           	  	
	       if (uptitleWidth != 0) { logoWidth = uptitleWidth; }
           
        if (header != null) {
        	android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) header.getLayoutParams();
        	if (params != null) {
            int leftMargin = (actionBarwidth / 2) - ( tvSize / 2) - ( MoRE.getInstance().DP2PX(25) + logoWidth); 
        		if (leftMargin <= 0 ) { leftMargin = 0; }
        		params.leftMargin = leftMargin; 
        	}
        }	    
	    
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu; 
	    // Inflate the menu items for use in the action bar
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.activity_actions, menu);
	    
	    // When the inflated menu has more items than the action bar may show, the flight-mode item
	    // is hidden; setFlightModeOnOff and showFlightModeOnOff then do nothing.
	    if (menu.size() > MoRE.DisplayMetricsInfoHolder.maxNumOfActionbarIcons) {
	    	menu.findItem(R.id.action_flightmode).setVisible(false);
	    }
	    addTextToActionBar(MoRE.res.getString(R.string.button_KiesBericht)); 
	        
	    return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Behandelen item selectie
	    switch (item.getItemId()) {
	    // The up button, back and home all save the selection and return RESULT_CANCELED with
	    // action "CANCELED"; home also sets MoRE.goHome, which onActivityResult checks to close
	    // this screen when a child screen returns.
	    case android.R.id.home:
    		saveData();
    		setResult(android.app.Activity.RESULT_CANCELED, new Intent().setAction("CANCELED"));
    		finish();
	        return true;
	    case R.id.action_flightmode:
	    	setFlightModeOnOff();  	
	        return true;
	    case R.id.action_home:
	    	MoRE.goHome = true; 
    		saveData();
    		setResult(android.app.Activity.RESULT_CANCELED, new Intent().setAction("CANCELED"));
    		finish();
	        return true;
	    case R.id.action_stats:
    		saveData();
    		Intent i2 = new Intent();
    		i2.setClass(this, InfoScreen.class);
    		// Builds the asset page name from the lowercased language code, so a code "EN" loads
    		// en-lightversie_info.html.
    		i2.putExtra("PAGEURL","file:///android_asset/" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase() + "-lightversie_info.html");
    		i2.putExtra("BUTTONTYPE", "OK");
    		startActivityForResult(i2, 14);
	        return true;	
	    case R.id.action_settings:
    		saveData();
			Intent i = new Intent();
			i.setClass(this, Settings.class);
			startActivityForResult(i, 8);
	        return true;			        
	    default:
	        return super.onOptionsItemSelected(item);
	    }		
		
	}	
	
	/**
	 * Above JELLY_BEAN the airplane setting is not written here; the system settings screen is
	 * opened with request code 22, and onActivityResult re-reads the setting and updates the icon.
	 * On older versions the setting is flipped directly, the icon swapped and
	 * ACTION_AIRPLANE_MODE_CHANGED broadcast with the new state.
	 */
	private void setFlightModeOnOff () {
		
		if (menu.findItem(R.id.action_flightmode).isVisible()) {
			if (	Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ) {
				// airplane mode can only be changed through the system settings
				Intent callAIRPLANESettingIntent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				if (MoRE.isAvailable(this,callAIRPLANESettingIntent)) {
					startActivityForResult(callAIRPLANESettingIntent, 22);
				}
				else {
					// Fallback to the general settings screen when no activity handles the
					// airplane settings intent; it still uses request code 22.
					Intent callSettingIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					startActivityForResult(callSettingIntent, 22);
				}
			}
			else {
				if (MoRE.airplaneMode) {
	    			MoRE.airplaneMode = false; 
	    			menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_off));
	    			android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 0);    				

	    			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	    			intent.putExtra("state", false);
	    			sendBroadcast(intent);    			
		    	} else {
	    			MoRE.airplaneMode = true;
	    			menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_on));
	    			android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 1);    				

	    			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	    			intent.putExtra("state", true);
	    			sendBroadcast(intent);    			
	    		}
			}
		}
	}
	
	
	/**
	 * Re-reads the system airplane setting each time focus changes, such as on return from the
	 * settings screen; menu stays null until onCreateOptionsMenu has run, so nothing is done
	 * before that.
	 */
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (menu !=null) {
			MoRE.writeToLog(LOG_SOURCE + "focus changed");
			MoRE.airplaneMode = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
			showFlightModeOnOff(); 
		}
	}
	
	
	private void showFlightModeOnOff() {
		if (menu.findItem(R.id.action_flightmode).isVisible()) {
			if (MoRE.airplaneMode) {
				menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_on));
			} else {
				menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_off));
			}
		}
	}


	public void onResume() {
		  super.onResume();
		  displayInfo();
	}

	protected void onPause() {
		super.onPause();

	}

	public void onBackPressed() {
		saveData();
		setResult(android.app.Activity.RESULT_CANCELED, new Intent().setAction("CANCELED"));
		finish();
	}

	public void onDestroy() {
		super.onDestroy();


	}


	private void displayInfo() {
	}


	/**
	 * Seeds MoRE.airplaneMode from the system setting, with 0 as the default when the setting is
	 * absent.
	 */
	private void initVars(Bundle savedInstanceState) {
  		MoRE.airplaneMode = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
 	}

	private void setScreenObjects() {

		LLMainMenu = findViewById(R.id.LLMainMenu);

		mListView = (ListView) findViewById(android.R.id.list);
		cbAllesAan = (CheckBox) findViewById(R.id.checkBoxAllesAan);
		cbAllesUit = (CheckBox) findViewById(R.id.checkBoxAllesUit);
		buttonNext = (Button) findViewById(R.id.buttonNext);
		
		// Both bulk checkboxes start unticked; they act only as one-shot commands, not as a mirror
		// of the list state.
		cbAllesAan.setChecked(false);
		cbAllesUit.setChecked(false);
		
		cbAllesAan.setOnClickListener(checkboxAllesAanListener);
		cbAllesUit.setOnClickListener(checkboxAllesUitListener);

		buttonNext.setOnClickListener(buttonNextListener); 
	}

	/**
	 * getCheckedItemPositions can hold false entries for rows that were ticked and then unticked,
	 * so each entry's value is tested, not just its key.
	 */
	private void getSelectedItems() {
		selectedItems.clear();
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		
		for (int i=0; i<checked.size(); i++) {
			// Item position in adapter
			int position = checked.keyAt(i);
		    // Add checked item to the selection
			if (checked.valueAt(i)) {
		        selectedItems.add(adapter.getItem(position));
			}
		}
	}

	private void setAllItemsOnOff(boolean setOn) {
		for (int i=0; i < listMFTeksten.size(); i++) {
			mListView.setItemChecked(i, setOn);
		}
	}

	/**
	 * Uses each shown text as the key into MoRE.MFBerichten to fetch that message's stored
	 * selected flag for the row with the same index.
	 */
	private void setAllItemsOnOffFromDB() {
		
		for (int i=0; i < listMFTeksten.size(); i++) {
			
			String key = listMFTeksten.get(i);
			MFBericht fmbericht = MoRE.MFBerichten.get(key);
			
			mListView.setItemChecked(i, fmbericht.getSelected());
			
		}
	}	
	
	/**
	 * Saves first, then opens BerichtSchema with request code 3; an OK result there makes this
	 * screen return RESULT_OK and close.
	 */
	private View.OnClickListener buttonNextListener = new View.OnClickListener() {
		public void onClick(View v) {
			saveData();
			Intent intent = new Intent();
			intent.setClass(BerichtKeuze.this, BerichtSchema.class);
			startActivityForResult(intent, 3);
			
		}
	};
	
    /**
     * Acts only when the box becomes ticked: all rows are ticked and the opposite box is unticked,
     * so the two never show ticked together; unticking a box changes nothing.
     */
    private View.OnClickListener checkboxAllesAanListener = new View.OnClickListener() {
        public void onClick(View v) {
			if( ((CheckBox) v).isChecked() ) {
				setAllItemsOnOff(true);
				cbAllesUit.setChecked(false);
			}
		}
	};
	
    private View.OnClickListener checkboxAllesUitListener = new View.OnClickListener() {
        public void onClick(View v) {
			if( ((CheckBox) v).isChecked() ) {
				setAllItemsOnOff(false);
				cbAllesAan.setChecked(false);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent Data) {
		super.onActivityResult(requestCode,resultCode,Data);  

		// A goHome request set on a child screen closes this one too, passing the request further
		// up as a cancel.
		if (MoRE.goHome) {
			setResult(android.app.Activity.RESULT_CANCELED, new Intent().setAction("CANCELED"));
			finish() ;			
		}
		
		// A language change made on a child screen stores the new code and re-runs onCreate with
		// screenRefresh set, rebuilding the list from the database in the new language.
		if (orgTaalCode.equalsIgnoreCase(MoRE.InstellingenInfoHolder.TaalCode)) {
			// do nothing
		}
		else {
			orgTaalCode = MoRE.InstellingenInfoHolder.TaalCode;
			screenRefresh = true; 
			onCreate(savedIS);
		}
		
		// For request code 9, a cancel ends handling here; OK or any other result opens the chat
		// room with request code 12.
		if (requestCode == 9) {
			switch (resultCode) {
			case android.app.Activity.RESULT_OK:
				break;
			case android.app.Activity.RESULT_CANCELED:
				return;
			}

			// start chatbox			
			Intent intentChat = new Intent();
			intentChat.setClass(BerichtKeuze.this, BMindChatRoom.class);
			startActivityForResult(intentChat, 12);
			
		}

		// After BerichtSchema returns OK, this screen reports RESULT_OK with an empty intent and
		// closes; a cancel keeps it open.
		if (requestCode == 3) {

			switch (resultCode) {
			case android.app.Activity.RESULT_OK:
				break;
			case android.app.Activity.RESULT_CANCELED:
				return;
			}
			
	        Intent i = new Intent();
	        setResult(BerichtKeuze.RESULT_OK, i);
	        finish();
		}
		
		if (requestCode == 22) {
			MoRE.airplaneMode = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
			showFlightModeOnOff();
				
		}
	}

	/**
	 * Order matters: the started flag is cleared and the overlay service unbound before the start
	 * settings are written, then the current ticks are collected and handed to MoRE for the
	 * message update.
	 */
	private void saveData() {
		 
		 MoRE.InstellingenInfoHolder.BerichtGestart = false; 
		 MoRE.getInstance().unbindBerichtenServiceOverlay();
		 MoRE.getInstance().updateInstellingenBerichtenStart();
		 getSelectedItems(); 
		 MoRE.getInstance().startUpdateMindfulnessBerichten(selectedItems); 
		 
	}
	
}
