/*
 * Runs the screen where the user starts or stops the mindfulness message service, picks messages
 * and opens the info and settings screens, with an action bar item that shows or toggles airplane
 * mode. All state is shared through static fields on MoRE, above all
 * InstellingenInfoHolder.BerichtGestart, which setStartButton mirrors on the start button and
 * startstopBerichtenService flips. onCreate binds the views in setScreenObjects, then displayInfo
 * fills them. Child screens return through onActivityResult, which refreshes the button, finishes
 * when MoRE.goHome is set, and rebuilds the whole screen by calling onCreate again when the
 * language code has changed.
 */
package adlog.more.bmindlight;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class Berichten extends  ActionBarActivity {
	private static final String LOG_SOURCE = Berichten.class.getSimpleName() + ": ";
	View LLMainMenu;
	ActionBar actionbar = null;
	TextView textViewLaatsteBericht;
	EditText editTextLaatsteBericht;
	Button buttonInstellen;
	Button buttonStart;
	ImageView imageViewInstellenInfo;
	Context UIContext = null;

	boolean CoachAktief = false;
	Bundle savedIS = null;

	/**
	 * True only while onActivityResult calls onCreate again after a language change; onCreate then
	 * skips super.onCreate and the fullscreen flag, and clears the flag again at its end.
	 */
	private boolean screenRefresh = false;
	/**
	 * Language code captured when the activity object is built; onActivityResult compares it with
	 * the current code to detect a language switch made on another screen.
	 */
	String orgTaalCode = MoRE.InstellingenInfoHolder.TaalCode;
	
	// saved padding of the start button:
	int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
	
	/**
	 * Opens InfoScreen on a bundled HTML page whose file name starts with the lower-cased language
	 * code. Request code 14 has no branch of its own in onActivityResult, so only the shared
	 * refresh, goHome and language checks run on return.
	 */
	private View.OnClickListener imageViewInstellenInfoListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(Berichten.this, InfoScreen.class);
			intent.putExtra("PAGEURL", "file:///android_asset/" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase() + "-coaching_instellingen_info.html");
			intent.putExtra("BUTTONTYPE", "OK");
			startActivityForResult(intent, 14);
		}
	};
	private View.OnClickListener buttonStartListener = new View.OnClickListener() {
		public void onClick(View v) {
			startstopBerichtenService();
		}
	};	
	/**
	 * Choosing messages first marks the service as stopped, unbinds the overlay and stores that
	 * state. On a non-cancelled return (request code 1), onActivityResult calls
	 * startstopBerichtenService, which then takes its start path because the flag is false.
	 */
	private View.OnClickListener buttonKiesMindfulnessBerichtListener = new View.OnClickListener() {
		public void onClick(View v) {
			MoRE.InstellingenInfoHolder.BerichtGestart = false;
			// stop de service zodat (een bericht) kan worden getoond wanneer de berichten niet gestart zijn.
			MoRE.getInstance().unbindBerichtenServiceOverlay();
			MoRE.getInstance().updateInstellingenBerichtenStart();
			// Start new screen
			Intent intent = new Intent();
			intent.setClass(Berichten.this, BerichtKeuze.class);
			startActivityForResult(intent, 1);
		}
	};		

	/**
	 * Also called directly from onActivityResult to rebuild the screen after a language change. In
	 * that case the activity already exists, so only the layout, views and options menu are
	 * rebuilt with the new language strings.
	 */
	public void onCreate(Bundle savedInstanceState) {
		MoRE.getInstance().applyScreenConfig(getWindow());
		if(!screenRefresh){
			super.onCreate(savedInstanceState);
		}
		// Kept so the refresh call from onActivityResult can pass the same bundle back in.
		savedIS = savedInstanceState;
		// Hide Status Bar
		if(!screenRefresh){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// Opnieuw opbouwen zelfde opties menu.
		if(screenRefresh) supportInvalidateOptionsMenu();

		// A failure while inflating or binding views is only logged, and onCreate carries on with
		// initVars and displayInfo.
		try {
			setContentView(R.layout.berichten);
			setScreenObjects();
		} catch(Exception ex){
			Log.e(LOG_SOURCE, "fout bij creeren:", ex);
		}
		// Set Basic Vars
		initVars(savedInstanceState);
		
		// Toon info
		displayInfo();
		
		// Used as the context for every dialog built in startstopBerichtenService.
		UIContext = this;
		
		screenRefresh  = false;
	}
	
	/**
	 * Add Text to the action bar (and center it)
	 * @param text : the text to be added to the action bar
	 */
	protected void addTextToActionBar(String text){
		// Centers the custom title by giving it a left margin. The margin is half the screen
		// width, minus half the title width, minus 25 dp and the width of the home icon or system
		// title.
		actionbar = getSupportActionBar();
		actionbar.setIcon(R.drawable.leeg);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);

		actionbar.setTitle(MoRE.res.getText(R.string.button_Terug));
		// TextView uit de customtitle.xml layout
		View view = LayoutInflater.from(this).inflate(R.layout.customtitle, null);

		TextView title = (TextView) view.findViewById(R.id.schermtitel);
		title.setText(text);
		// measure(0,0) passes UNSPECIFIED specs, so the view reports its natural width before any
		// layout pass.
		title.measure(0,0);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);		
		
		int actionBarwidth = displaymetrics.widthPixels, tvSize = title.getMeasuredWidth();
		int uptitleWidth = 0;
		
		// Looks up the platform's own action bar title view. When it is not found, uptitleWidth
		// stays 0 and the home icon width is used below.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (titleId > 0 && findViewById(titleId) != null) {
			TextView titleTextView = (TextView)findViewById(titleId);
			titleTextView.measure(0,0);
			uptitleWidth = titleTextView.getMeasuredWidth();
		}
		// leftmargin voor title bepalen
		//set this view
		actionbar.setCustomView(view);

		// The home view may be missing, and then its width counts as 0.
		View homeIcon = findViewById(android.R.id.home);
		if (homeIcon != null) homeIcon.measure(0,0);
        int size = homeIcon == null ? 0 : homeIcon.getMeasuredWidth();
        // When the system title view was found, its width is used instead of the home icon width.
        // A width of 0 keeps the home icon width.
        if(uptitleWidth != 0) { size = uptitleWidth; }
		if (view != null)
	    {
	        android.view.ViewGroup.MarginLayoutParams layoutParams = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
	        if(layoutParams != null)
	        {
	        	// Example: screen 1080 px, title 300 px, DP2PX(25) returning 75, size 150 gives
	        	// 540 - 150 - 225 = 165. Any result at or below 0 is clamped to 0. When
	        	// layoutParams is null, no margin is set.
	        	int leftmargin = (actionBarwidth / 2) - (tvSize/2) - (MoRE.getInstance().DP2PX(25) + size);
	        	if(leftmargin<= 0){
	        		leftmargin = 0;
	        	}
	            layoutParams.leftMargin = leftmargin;
	        }
	    }
	}
	
	/**
	 * Null until onCreateOptionsMenu runs; onWindowFocusChanged checks this before touching the
	 * airplane mode item.
	 */
	private Menu menu;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		getMenuInflater().inflate(R.menu.activity_actions, menu);
		
		// Hides the airplane mode item when the menu has more items than the action bar can show.
		if(menu.size() > MoRE.DisplayMetricsInfoHolder.maxNumOfActionbarIcons){
			menu.findItem(R.id.action_flightmode).setVisible(false);
		}
		// Called here rather than in onCreate, so the custom title is added after the action bar
		// menu exists; it is given an empty text.
		addTextToActionBar("");
		return super.onCreateOptionsMenu(menu);
	}	
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Home finishes with RESULT_CANCELED and action "CANCELED", the same as the back key.
        // Request code 22 is handled in onActivityResult by rereading the airplane setting; codes
        // 8 and 14 get only the shared handling.
        switch (item.getItemId()) {
        // Respond to the action bar's Up/Home button
        case R.id.action_home:
			// STOP
			setResult(RESULT_CANCELED, new Intent().setAction("CANCELED"));
			finish();
            break;
        case R.id.action_settings: {
			Intent intent3 = new Intent();
			intent3.setClass(this, Settings.class);
			startActivityForResult(intent3,8);
			break; }	
        case R.id.action_stats : {
			Intent intent2 = new Intent();
			intent2.setClass(this, InfoScreen.class);
			intent2.putExtra("PAGEURL", "file:///android_asset/" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase() + "-lightversie_info.html");
			intent2.putExtra("BUTTONTYPE", "OK");
			startActivityForResult(intent2, 14);
        	break; }
        case R.id.action_flightmode : {
        	setFlightModeOnOff();
        	break; }
        default:
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
    
    /**
     * Does nothing when the item is hidden. On API 17 and later, apps can no longer write the
     * airplane setting, so this opens the system airplane settings screen, or the general settings
     * screen when nothing handles that intent. On older releases it flips MoRE.airplaneMode,
     * writes the setting directly, swaps the icon and broadcasts ACTION_AIRPLANE_MODE_CHANGED with
     * a matching "state" extra.
     */
    private void setFlightModeOnOff(){
		if(menu.findItem(R.id.action_flightmode).isVisible()) {
			// SDK_INT greater than JELLY_BEAN (16) means API 17 and up.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				Intent callAIRPLANESettingIntent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		        if (MoRE.isAvailable(this, callAIRPLANESettingIntent)) {
		          // Request code 22 makes onActivityResult reread the setting and update the icon
		          // when the user comes back.
		          startActivityForResult(callAIRPLANESettingIntent, 22);
		        } else {
		        	Intent callSettingIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		        	startActivityForResult(callSettingIntent, 22);
		        }				
			} else {
	        	if(MoRE.airplaneMode){
	        		MoRE.airplaneMode = false;
	        		menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_off));
	                android.provider.Settings.System.putInt(
	                        getContentResolver(), 
	                        android.provider.Settings.System.AIRPLANE_MODE_ON, 
	                        0);
	                // Post an intent to reload
	                Intent airIntent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	                airIntent.putExtra("state", false);
	                sendBroadcast(airIntent);	             
	        	} else {
	        		MoRE.airplaneMode = true;
	        		menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_on));               
	                android.provider.Settings.System.putInt(
	                        getContentResolver(), 
	                        android.provider.Settings.System.AIRPLANE_MODE_ON, 
	                        1);	                
	                // Post an intent to reload
	                Intent airIntent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	                airIntent.putExtra("state", true);
	                sendBroadcast(airIntent);	          	        		
	        	}
				
			}
		}
    }
    
    /**
     * Only sets the icon from MoRE.airplaneMode; callers refresh that flag from the system setting
     * first.
     */
    private void showFlightModeOnOff(){
		if(menu.findItem(R.id.action_flightmode).isVisible()) {
        	if(MoRE.airplaneMode){
        		menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_on));               
        	} else {
        		menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_off));
        	}
		}	    	
    }
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
    	// Rereads the airplane setting on every focus change, for example after returning from the
    	// settings screen. The setting may have changed outside the app, so the icon is refreshed
    	// each time.
    	if(menu != null){
    		MoRE.writeToLog(LOG_SOURCE + "focus changed");
    		MoRE.airplaneMode = (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0)!=0);
    		showFlightModeOnOff();
    	}
    }	 	
    	
    
	/**
	 * Refreshes the last-message text and the start button each time the screen comes back to the
	 * front.
	 */
	public void onResume(){
		super.onResume();
		displayInfo();
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Back returns the same CANCELED result as the home item.
	 */
	public void onBackPressed() {
		setResult(RESULT_CANCELED, new Intent().setAction("CANCELED"));
		finish();
	}

	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Display Info inside the form param
	 */
	private void displayInfo(){

		// The text is only overwritten when a last message is stored; otherwise the default text
		// set in setScreenObjects stays in place.
		if (!MoRE.InstellingenInfoHolder.laatsteBericht.equalsIgnoreCase("")){
			editTextLaatsteBericht.setText(MoRE.InstellingenInfoHolder.laatsteBericht);
		}
		
		setStartButton();
	}

	/**
	 * Init some Vars
	 */
	private void initVars(Bundle bundleInfo){
		// Seeds MoRE.airplaneMode from the system setting, where 0 means off; the bundle is not
		// used.
		MoRE.airplaneMode = (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0)!=0);
	}
	
	private SharedPreferences Prefs;
	/**
	 * Runs on every start or stop toggle. It sets the shown-message count to 0 and the
	 * last-message time to now. MODE_MULTI_PROCESS makes other processes reading "MoREbmind"
	 * reload the file, and commit writes synchronously.
	 */
	private void resetPrefs(){
		// Reset statistieken bij activeren service
    	Prefs = getSharedPreferences("MoREbmind", Context.MODE_MULTI_PROCESS);
    	SharedPreferences.Editor ed = Prefs.edit();
    	ed.putInt("numberOfMessagesShown", 0);
    	ed.putLong("lastMessageDTT", System.currentTimeMillis());
    	ed.commit();
	}
	
	/**
	 * Bind Object to Local Var and Add Click Listeners
	 */
	private void setScreenObjects(){
		buttonInstellen = (Button)findViewById(R.id.buttonInstellen);
		buttonStart = (Button)findViewById(R.id.buttonStart);
		LLMainMenu = findViewById(R.id.LLMainMenu);

		editTextLaatsteBericht = (EditText)findViewById(R.id.editTextLaatsteBericht);
		textViewLaatsteBericht = (TextView)findViewById(R.id.textViewLaatsteBericht);
		imageViewInstellenInfo = (ImageView) findViewById(R.id.imageViewInstellenInfo);

		// Both branches make the views visible; they differ only in filling the default text when
		// no last message is stored.
		if (MoRE.InstellingenInfoHolder.laatsteBericht.equalsIgnoreCase("")) {		
			editTextLaatsteBericht.setVisibility(View.VISIBLE);
			textViewLaatsteBericht.setVisibility(View.VISIBLE);
			// Default laatste bericht:
			editTextLaatsteBericht.setText(MoRE.res.getString(R.string.field_LaatsteBerichtDefault));
		} else {
			editTextLaatsteBericht.setVisibility(View.VISIBLE);
			textViewLaatsteBericht.setVisibility(View.VISIBLE);
		}
		
		// setBackground replaces padding with the new drawable's padding, so the original padding
		// is saved here and reapplied in setStartButton.
		paddingLeft = buttonStart.getPaddingLeft();
		paddingTop = buttonStart.getPaddingTop();
		paddingRight = buttonStart.getPaddingRight();
		paddingBottom  = buttonStart.getPaddingBottom();
		
		buttonInstellen.setOnClickListener(buttonKiesMindfulnessBerichtListener);
		buttonStart.setOnClickListener(buttonStartListener);
		imageViewInstellenInfo.setOnClickListener(imageViewInstellenInfoListener);
	}


	/**
	 * Catch The Activity Result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshed first, since a child screen such as the message chooser may have changed
		// BerichtGestart.
		setStartButton();
		// finish() does not return, so the checks below still run after it.
		if(MoRE.goHome){
			// Er is op een knop op het volgende scherm gedrukt waardoor we direct weer naar home terug behoren te keren.
			// Het besturingsprogramma ontvangt deze indicatie via goHome in MoRE.java.
			setResult(RESULT_CANCELED, new Intent().setAction("CANCELED"));
			finish();
		}
		// A changed language code rebuilds the screen in place through onCreate, with
		// screenRefresh set, instead of recreating the activity.
		if(!orgTaalCode.equalsIgnoreCase(MoRE.InstellingenInfoHolder.TaalCode)){
			orgTaalCode = MoRE.InstellingenInfoHolder.TaalCode;
			screenRefresh = true;
			// Screen gaat nu herladen worden
			onCreate(savedIS);
		}		

		// Request code 9 opens BMindChatRoom (code 12) unless the result was cancelled; the early
		// return also skips the checks below.
		if (requestCode == 9){
			if (resultCode == RESULT_CANCELED) return;

			Intent intentChat = new Intent();
			intentChat.setClass(Berichten.this, BMindChatRoom.class);
			startActivityForResult(intentChat,12);			
		}

		// A non-cancelled return from the message chooser starts the service right away.
		if (requestCode == 1){
			// 1 = mindfulness bericht keuze.
			if (resultCode == RESULT_CANCELED) {
				return;
			} else {
				startstopBerichtenService();
			}
		}
		if (requestCode == 22) {
			MoRE.airplaneMode = (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0)!=0);
			showFlightModeOnOff();
		}		
	}

	/**
	 * Builds a localized duration text with a separate if for each combination of zero, one or
	 * more days and minutes, and zero or non-zero hours. The last matching case wins, but the
	 * cases do not overlap. Example: (1, 2, 5) gives "1 Dag, 2 Uur En 5 Minuten2", using those
	 * resource labels. The hour label is the same for any non-zero count. All-zero or negative
	 * input matches no case and returns an empty string.
	 */
	protected String formatDuur(int aantalDagen, int aantalUren, int aantalMinuten){
		String duur = "";
		if (aantalDagen == 0 && aantalUren == 0 && aantalMinuten == 1) {
			duur = Integer.toString(aantalMinuten) + " " + MoRE.res.getString(R.string.field_Minuut);
		}
		if (aantalDagen == 0 && aantalUren == 0 && aantalMinuten > 1) {
			duur = Integer.toString(aantalMinuten) + " " + MoRE.res.getString(R.string.field_Minuten2);
		}	

		if (aantalDagen == 0 && aantalUren != 0 && aantalMinuten == 1) {
			duur = Integer.toString(aantalUren) + " " + MoRE.res.getString(R.string.field_Uur) + " " + MoRE.res.getString(R.string.field_En) + " " + Integer.toString(aantalMinuten) + " " + MoRE.res.getString(R.string.field_Minuut);
		}
		if (aantalDagen == 0 && aantalUren != 0 && aantalMinuten > 1) {
			duur = Integer.toString(aantalUren) + " " + MoRE.res.getString(R.string.field_Uur) + " " + MoRE.res.getString(R.string.field_En) + " " + Integer.toString(aantalMinuten) + " " + MoRE.res.getString(R.string.field_Minuten2);
		}		
		if (aantalDagen == 0 && aantalUren != 0 && aantalMinuten == 0) {
			duur = Integer.toString(aantalUren) + " " + MoRE.res.getString(R.string.field_Uur);
		}

		if (aantalDagen == 1 && aantalUren == 0 && aantalMinuten == 0) {
			duur = Integer.toString(aantalDagen) + " " + MoRE.res.getString(R.string.field_Dag);
		}		
		if (aantalDagen > 1 && aantalUren == 0 && aantalMinuten == 0) {
			duur = Integer.toString(aantalDagen) + " " + MoRE.res.getString(R.string.field_Dagen);
		}		
		if (aantalDagen == 1 && aantalUren == 0 && aantalMinuten == 1) {
			duur = Integer.toString(aantalDagen) + " " + MoRE.res.getString(R.string.field_Dag) + " " + MoRE.res.getString(R.string.field_En) + " " + Integer.toString(aantalMinuten) + " " + MoRE.res.getString(R.string.field_Minuut);
		}
		if (aantalDagen > 1 && aantalUren == 0 && aantalMinuten > 1) {
			duur = Integer.toString(aantalDagen) + " " + MoRE.res.getString(R.string.field_Dagen) + " " + MoRE.res.getString(R.string.field_En) + " " + Integer.toString(aantalMinuten) + " " + MoRE.res.getString(R.string.field_Minuten2);
		}		
		if (aantalDagen == 1 && aantalUren == 0 && aantalMinuten > 1) {
			duur = Integer.toString(aantalDagen) + " " + MoRE.res.getString(R.string.field_Dag) + " " + MoRE.res.getString(R.string.field_En) + " " + Integer.toString(aantalMinuten) + " " + MoRE.res.getString(R.string.field_Minuten2);
		}		
		if (aantalDagen > 1 && aantalUren == 0 && aantalMinuten == 1) {
			duur = Integer.toString(aantalDagen) + " " + MoRE.res.getString(R.string.field_Dagen)  + " " + MoRE.res.getString(R.string.field_En) + " " + Integer.toString(aantalMinuten) + " " + MoRE.res.getString(R.string.field_Minuut);
		}		

		// With days and hours both present, the days are joined by a comma and the minutes by the
		// "and" label; with only days and hours (the two cases below), the "and" label joins them.
		if (aantalDagen == 1 && aantalUren != 0 && aantalMinuten == 1) {
			duur = Integer.toString(aantalDagen) + " " + MoRE.res.getString(R.string.field_Dag)  + ", " + Integer.toString(aantalUren) + " " + MoRE.res.getString(R.string.field_Uur) + " " + MoRE.res.getString(R.string.field_En) + " " + Integer.toString(aantalMinuten) + " " + MoRE.res.getString(R.string.field_Minuut);
		}		
		if (aantalDagen > 1 && aantalUren != 0 && aantalMinuten > 1) {
			duur = Integer.toString(aantalDagen) + " " + MoRE.res.getString(R.string.field_Dagen) + ", " + Integer.toString(aantalUren) + " " + MoRE.res.getString(R.string.field_Uur) + " " + MoRE.res.getString(R.string.field_En) + " " + Integer.toString(aantalMinuten) + " " + MoRE.res.getString(R.string.field_Minuten2);
		}		
		if (aantalDagen == 1 && aantalUren != 0 && aantalMinuten > 1) {
			duur = Integer.toString(aantalDagen) + " " + MoRE.res.getString(R.string.field_Dag) + ", " + Integer.toString(aantalUren) + " " + MoRE.res.getString(R.string.field_Uur) + " " + MoRE.res.getString(R.string.field_En) + " " + Integer.toString(aantalMinuten) + " " + MoRE.res.getString(R.string.field_Minuten2);
		}		
		if (aantalDagen > 1 && aantalUren != 0 && aantalMinuten == 1) {
			duur = Integer.toString(aantalDagen) + " " + MoRE.res.getString(R.string.field_Dagen) + ", " + Integer.toString(aantalUren) + " " + MoRE.res.getString(R.string.field_Uur) + " " + MoRE.res.getString(R.string.field_En) + " " + Integer.toString(aantalMinuten) + " " + MoRE.res.getString(R.string.field_Minuut);
		}		

		if (aantalDagen == 1 && aantalUren != 0 && aantalMinuten == 0) {
			duur = Integer.toString(aantalDagen) + " " + MoRE.res.getString(R.string.field_Dag) + " " + MoRE.res.getString(R.string.field_En) + " " + Integer.toString(aantalUren) + " " + MoRE.res.getString(R.string.field_Uur);
		}
		if (aantalDagen > 1 && aantalUren != 0 && aantalMinuten == 0) {
			duur = Integer.toString(aantalDagen) + " " + MoRE.res.getString(R.string.field_Dagen) + " " + MoRE.res.getString(R.string.field_En) + " " + Integer.toString(aantalUren) + " " + MoRE.res.getString(R.string.field_Uur);
		}		
		return duur;
	}
	

	/**
	 * Set Button Text and Style for Start/Stop Button 
	 */	
	public void setStartButton(){
		// Picks the stop look (text button_ZetUit) while the service runs and the start look
		// (button_ZetAan) otherwise. It reapplies the saved padding because setBackground changes
		// it.
		if (MoRE.InstellingenInfoHolder.BerichtGestart){
			buttonStart.setBackground(getResources().getDrawable(R.drawable.knop_stop));
			buttonStart.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			buttonStart.setText(R.string.button_ZetUit);
		} else {
			buttonStart.setBackground(getResources().getDrawable(R.drawable.knop_start));
			buttonStart.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			buttonStart.setText(R.string.button_ZetAan);
		}
	}
	
	/**
	 * Start Stop Berichten Service
	 */
	public void startstopBerichtenService(){
		// Prefs are reset on every call, including when validation below fails and nothing starts.
		resetPrefs();
		if (!MoRE.InstellingenInfoHolder.BerichtGestart) {
			// Starting needs at least one weekday, a non-zero frequency and at least one selected
			// message, checked in that order. Each failure unbinds the overlay, shows an info
			// dialog and leaves BerichtGestart false.
			if (MoRE.InstellingenInfoHolder.SchemaDagMA == false
					&& MoRE.InstellingenInfoHolder.SchemaDagDI == false
					&& MoRE.InstellingenInfoHolder.SchemaDagWO == false
					&& MoRE.InstellingenInfoHolder.SchemaDagDO == false
					&& MoRE.InstellingenInfoHolder.SchemaDagVR == false
					&& MoRE.InstellingenInfoHolder.SchemaDagZA == false
					&& MoRE.InstellingenInfoHolder.SchemaDagZO == false) {
				MoRE.getInstance().unbindBerichtenServiceOverlay();
				Dialog mQuestion = new AlertDialog.Builder(
						UIContext)
						.setIcon(R.drawable.info)
						.setTitle(
								R.string.field_CoachBerichten)
								.setMessage(
										R.string.field_GeenDagenGeselecteerd)
										.setPositiveButton(
												R.string.dialog_button_OK,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														}
												}).create();
				// AlertDialog.getButton only returns the button once the dialog is shown, so the
				// text size is set after show().
				mQuestion.show();
				((AlertDialog) mQuestion).getButton(
						DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
			} else if ((MoRE.InstellingenInfoHolder.SchemaFrequentieMin == 0)) {
				MoRE.getInstance().unbindBerichtenServiceOverlay();
				Dialog mQuestion = new AlertDialog.Builder(
						UIContext)
						.setIcon(R.drawable.info)
						.setTitle(
								R.string.field_CoachBerichten)
								.setMessage(
										R.string.field_IntervalIsNul)
										.setPositiveButton(
												R.string.dialog_button_OK,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														}
												}).create();
				mQuestion.show();
				((AlertDialog) mQuestion).getButton(
						DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
			} else if ((MoRE.MFSelectedBerichten == null) || (MoRE.MFSelectedBerichten.length == 0) ) {
				MoRE.getInstance().unbindBerichtenServiceOverlay();
				Dialog mQuestion = new AlertDialog.Builder(
						UIContext)
						.setIcon(R.drawable.info)
						.setTitle(
								R.string.field_CoachBerichten)
								.setMessage(
										R.string.field_GeenBerichtenGeselecteerd)
										.setPositiveButton(
												R.string.dialog_button_OK,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														}
												}).create();
				mQuestion.show();
				((AlertDialog) mQuestion).getButton(
						DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
			} else {
				// calcNextMessage returns the number of minutes until the next message, which is
				// split into days, hours and minutes below.
				MoRE.InstellingenInfoHolder.BerichtGestart = true;
				int aantalMinuten = MoRE.getInstance().calcNextMessage();
				// Example: 1565 minutes: 1565 % 1440 = 125, so days = 1440 / 1440 = 1; then 125 %
				// 60 = 5, so hours = 120 / 60 = 2 and minutes = 5. For non-negative values this
				// matches plain integer division.
				int aantalDagen = (aantalMinuten - (aantalMinuten %1440))/1440;
				aantalMinuten = aantalMinuten % 1440;
				int aantalUren = (aantalMinuten - (aantalMinuten % 60)) / 60;
				aantalMinuten = aantalMinuten % 60;

				String Text = MoRE.res.getString(R.string.field_BerichtenStart);
				String duurText = formatDuur(aantalDagen, aantalUren, aantalMinuten);
				// replaceAll treats the placeholder as a regex and duurText as a replacement
				// string, so a "$" or "\" in the duration text would be read as a special
				// character.
				Text = Text.replaceAll("__DUURTEKST__", duurText);
				CharSequence cs = new String(Text);
				// The overlay service is bound only on this successful start path, after
				// BerichtGestart is set to true.
				MoRE.getInstance().bindServiceBerichtenOverlay();
				Dialog mQuestion = new AlertDialog.Builder(
						UIContext)
						.setIcon(R.drawable.info)
						.setTitle(
								R.string.field_CoachBerichten)
								.setMessage(
										cs)
										.setPositiveButton(
												R.string.dialog_button_OK,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														}
												}).create();
				mQuestion.show();
				((AlertDialog) mQuestion).getButton(
						DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
			}					
		} else {
			// The stop path skips validation and only clears the flag and unbinds the overlay.
			MoRE.InstellingenInfoHolder.BerichtGestart = false;
			// stop de mindfulness berichten.
			MoRE.getInstance().unbindBerichtenServiceOverlay();
		}
		// Runs after every branch, so the stored start state and the button always match
		// BerichtGestart, even after a failed start.
		MoRE.getInstance().updateInstellingenBerichtenStart();
		setStartButton();
	}
	
}
