/*
 * Runs a settings screen whose buttons open language-specific HTML info pages, a language picker
 * and a feedback flow, and whose action bar offers home, flight mode, info and database archive
 * actions. State is shared through static MoRE holders: TaalCode picks pages, airplaneMode mirrors
 * the system setting, goHome unwinds screens and QuickBloxId decides whether login comes first.
 * Child screens are started for a result with request codes 14 (info page), 15 (language), 9
 * (login), 17 (feedback) and 22 (system airplane settings), and onActivityResult reacts to them. A
 * language change re-runs onCreate on the live instance, with screenRefresh set, to rebuild the
 * screen in the new language.
 */
package adlog.more.bmindlight;

import adlog.moreframework.util.FileUtil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Settings extends ActionBarActivity
{
	private static final String LOG_SOURCE = Settings.class.getSimpleName() + ": ";
    private Menu menu;
	
	ActionBar actionbar = null;
	Context UIContext = null;
	Bundle savedIS = null;
	/**
	 * Set true only in onActivityResult just before onCreate is called again by hand, and reset to
	 * false at the end of onCreate, so it is true only during such a refresh.
	 */
	private boolean screenRefresh = false;
	/**
	 * Language code as it was when this instance was built; onActivityResult compares it with the
	 * current code to spot a change made in SettingsTaal.
	 */
	String orgTaalCode = MoRE.InstellingenInfoHolder.TaalCode;
	
	Button buttonAccount;
	Button buttonBerichten;
	Button buttonTalen;
	Button buttonHowTo;
	Button buttonTrainingen;
	Button buttonFeedback;
	
	View LLMainMenu;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		MoRE.writeToLog(LOG_SOURCE + "method=" + new Exception().getStackTrace()[0].getMethodName() + " qbid=" + MoRE.AccountInfoHolder.QuickBloxId + " taalcode=" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase());
		
		MoRE.getInstance().applyScreenConfig(getWindow()); 
		// On a refresh the activity already exists, so super.onCreate and the fullscreen flags are
		// applied only on the real creation; the refresh instead invalidates the options menu so
		// onCreateOptionsMenu rebuilds it and the title.
		if ( !screenRefresh) super.onCreate(savedInstanceState);
		savedIS = savedInstanceState;
		if ( !screenRefresh) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Fullscreen
       	if (screenRefresh) supportInvalidateOptionsMenu();
       	
		// A failure while inflating or binding views is only logged, so initVars and displayInfo
		// still run and the screen may show without working buttons.
		try
		{
			setContentView(R.layout.settings);
			setScreenObjects();
		} catch( Exception e ) {
			Log.e(LOG_SOURCE, "fout bij creeren:", e);
		}
		
		initVars(savedInstanceState);
		displayInfo();
		
		UIContext = this;
		screenRefresh = false;
	}
	
	protected void addTextToActionBar(String txt)
	{
		// Centers the custom title in the action bar by giving the custom view a left margin
		// computed from the screen width, the measured title width and the width of whatever sits
		// left of it.
		actionbar = getSupportActionBar();
		actionbar.setIcon(R.drawable.leeg);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(MoRE.res.getText(R.string.button_Terug));
		View v = LayoutInflater.from(this).inflate(R.layout.customtitle, null);
		TextView title = ((TextView) v.findViewById(R.id.schermtitel)); 
		title.setText(txt);
		// measure(0, 0) uses unspecified size specs, giving the text's natural width; with the
		// empty string passed from onCreateOptionsMenu this is close to zero.
		title.measure(0, 0);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int actionBarwidth = displaymetrics.widthPixels;
		
		int tvSize = title.getMeasuredWidth();
		int uptitleWidth = 0;
		// Get the ActionBar title's id
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (titleId > 0 && findViewById(titleId) != null)
		{
			TextView abtitle2 = (TextView)findViewById(titleId);
			abtitle2.measure(0, 0);
			uptitleWidth = abtitle2.getMeasuredWidth();
		}
		actionbar.setCustomView(v);
		View homeUp = findViewById(android.R.id.home);
		if (homeUp != null) homeUp.measure(0, 0);
		int logoWidth = homeUp == null ? 0 : homeUp.getMeasuredWidth();
		
		//If we have a title width
		int adjWidth = logoWidth;
		// A measured platform title takes precedence over the home icon width, since the title
		// sits right of the icon.
		if (uptitleWidth != 0) adjWidth = uptitleWidth;
		if (v != null)
		{
			// Layout params may be null, in which case no margin is set and the view keeps its
			// default position.
			android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) v.getLayoutParams(); 
			if (lp != null)
			{
				// Example: width 1080, title 300, DP2PX(25) returning 75 and adjWidth 200 gives
				// 540 - 150 - 275 = 115 as left margin.
				int margin = (actionBarwidth / 2) - (tvSize / 2) - (MoRE.getInstance().DP2PX(25) + adjWidth); //Minus 25 dp for space between home and title
				// A title too wide for the space gives a negative value, which is clamped so the
				// view starts at the left edge.
				if (margin <= 0) margin = 0;
				lp.leftMargin = margin;
			}

		}
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Kept so the flight mode helpers can reach the menu item; onWindowFocusChanged checks it
        // for null because focus can change before the menu exists.
        this.menu = menu;
        
    	// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settingsmenu_actions, menu);

        // moeten de flightmode actions icon getoond worden?
        if (menu.size() > MoRE.DisplayMetricsInfoHolder.maxNumOfActionbarIcons)
        {
        	MenuItem m = menu.findItem(R.id.action_flightmode);
        	m.setVisible(false);
        }
        
        // Built here because the action bar views it measures exist once the menu is being
        // created.
        addTextToActionBar(""); //Build the custom title bar
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	switch (item.getItemId())
    	{
			case android.R.id.home :
			case R.id.action_home :
				// Up only closes this screen; the menu's own home action also sets MoRE.goHome so
				// screens that check it, such as this one in onActivityResult, finish as well.
				if (android.R.id.home == item.getItemId())
				{
					setResult(RESULT_CANCELED, (new Intent()).setAction("CANCELED"));
					finish();
				}
				else
				{
					MoRE.goHome = true;
					setResult(RESULT_CANCELED, (new Intent()).setAction("CANCELED"));
					finish();
				}
				break;
			case R.id.action_flightmode :
				setFlightModeOnOff();
				break;
			case R.id.action_info :
		    	Intent callIntent = new Intent();
		    	callIntent.setClass(this, InfoScreen.class);
		    	callIntent.putExtra("PAGEURL", "file:///android_asset/" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase() + "-app_info.html");
		    	callIntent.putExtra("BUTTONTYPE", "OK");
		    	startActivityForResult(callIntent, 14);
				break;
			case R.id.action_archive :
				exportDatabase();
				break;
			default :
				return super.onOptionsItemSelected(item);
		}
		
		return true;
	}

	private void setFlightModeOnOff()
	{
        if ((menu.findItem(R.id.action_flightmode)).isVisible())
        {
			// On newer platforms the app opens the system airplane settings (request 22) and reads
			// the result later; if MoRE.isAvailable reports no activity for that, general settings
			// are opened instead.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
			{
    			Intent callAIRPLANESettingIntent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
    			if ( MoRE.isAvailable( this, callAIRPLANESettingIntent) ) startActivityForResult(callAIRPLANESettingIntent, 22);
    			else
    			{
        			Intent callSettingIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        			startActivityForResult(callSettingIntent, 22);
    			}
			}
			else
			{
				// On older platforms the setting is flipped directly: shared flag, icon, system
				// value and an ACTION_AIRPLANE_MODE_CHANGED broadcast whose state extra matches
				// the new value.
				if (MoRE.airplaneMode)
				{
					MoRE.airplaneMode = false;
					(menu.findItem(R.id.action_flightmode)).setIcon(getResources().getDrawable(R.drawable.action_flightmode_off));
					android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0);
					Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
					intent.putExtra("state", false);
					sendBroadcast(intent);
				}
				else
				{
					MoRE.airplaneMode = true;
					(menu.findItem(R.id.action_flightmode)).setIcon(getResources().getDrawable(R.drawable.action_flightmode_on));
					android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 1);
					Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
					intent.putExtra("state", true);
					sendBroadcast(intent);
				}
			}
        }
	}

	/**
	 * Syncs the flight icon with MoRE.airplaneMode; callers re-read the system setting first.
	 */
	private void showFlightModeOnOff()
	{
        if ((menu.findItem(R.id.action_flightmode)).isVisible())
        {
			if (MoRE.airplaneMode) (menu.findItem(R.id.action_flightmode)).setIcon(getResources().getDrawable(R.drawable.action_flightmode_on));
			else (menu.findItem(R.id.action_flightmode)).setIcon(getResources().getDrawable(R.drawable.action_flightmode_off));
        }
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (menu != null)
		{
			MoRE.writeToLog(LOG_SOURCE + "focus changed");
	        // Re-reading on focus change updates the icon when the user returns from system
	        // settings or changes airplane mode elsewhere.
	        MoRE.airplaneMode = (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0);
			showFlightModeOnOff();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MoRE.writeToLog(LOG_SOURCE + "method=" + new Exception().getStackTrace()[0].getMethodName() + " qbid=" + MoRE.AccountInfoHolder.QuickBloxId + " taalcode=" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase());
	    
		displayInfo();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();        
		MoRE.writeToLog(LOG_SOURCE + "method=" + new Exception().getStackTrace()[0].getMethodName() + " qbid=" + MoRE.AccountInfoHolder.QuickBloxId + " taalcode=" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase());
	}
	
	@Override
	public void onBackPressed()
	{
		// Back gives the same canceled result as the up action, without setting goHome.
		setResult(RESULT_CANCELED, (new Intent()).setAction("CANCELED"));
		finish();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}	


    // ------------------------------------------------------------------------
	// Eigen functies en handlers
	private void displayInfo()
	{
	}

	private void initVars(Bundle savedInstanceState)
	{
        // A missing setting reads as 0, which counts as airplane mode off.
        MoRE.airplaneMode = (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0);
	}
	
	private void setScreenObjects()
	{
		// These lookups need setContentView to have run; a missing id leaves a null button whose
		// listener call throws, which onCreate's catch logs.
		buttonAccount = (Button) findViewById(R.id.buttonAccount);
		buttonBerichten = (Button) findViewById(R.id.buttonBerichten);
		buttonTalen = (Button) findViewById(R.id.buttonTalen);
		buttonHowTo = (Button) findViewById(R.id.buttonHowTo);
		buttonTrainingen = (Button) findViewById(R.id.buttonTrainingen);
		buttonFeedback = (Button) findViewById(R.id.buttonFeedback);
		LLMainMenu = findViewById(R.id.LLMainMenu);

		buttonAccount.setOnClickListener(buttonAccountListener);
		buttonBerichten.setOnClickListener(buttonBerichtenListener);
		buttonTalen.setOnClickListener(buttonTalenListener);
		buttonHowTo.setOnClickListener(buttonHowToListener);
		buttonTrainingen.setOnClickListener(buttonTrainingenListener);
		buttonFeedback.setOnClickListener(buttonFeedbackListener);

		UIContext = this;
		
		// Display metrics are copied once into the shared holder; the valuesNotSet flag keeps
		// later calls from overwriting them.
		if (MoRE.DisplayMetricsInfoHolder.valuesNotSet)
		{
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			MoRE.DisplayMetricsInfoHolder.widthPixels = displaymetrics.widthPixels;
			MoRE.DisplayMetricsInfoHolder.heightPixels = displaymetrics.heightPixels;
			MoRE.DisplayMetricsInfoHolder.density = displaymetrics.density;
			MoRE.DisplayMetricsInfoHolder.densityDpi = displaymetrics.densityDpi;
			MoRE.DisplayMetricsInfoHolder.scaledDensity = displaymetrics.scaledDensity;
			MoRE.DisplayMetricsInfoHolder.xdpi = displaymetrics.xdpi;
			MoRE.DisplayMetricsInfoHolder.ydpi = displaymetrics.ydpi;
			MoRE.DisplayMetricsInfoHolder.valuesNotSet = false;
		}
}	
	
	// ------------------------------------------------------------------------
	// Listeners und Handlers
	private OnClickListener buttonAccountListener = new OnClickListener() {
		@Override
		public void onClick(View v)
		{
	    	Intent callIntent = new Intent();
	    	callIntent.setClass(Settings.this, InfoScreen.class);
			callIntent.putExtra("PAGEURL", "file:///android_asset/" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase() + "-lightversie_info.html");
	    	callIntent.putExtra("BUTTONTYPE", "OK");
	    	startActivityForResult(callIntent, 14);
		}
	};
	private OnClickListener buttonBerichtenListener = new OnClickListener() {
		@Override
		public void onClick(View v)
		{
	    	Intent callIntent = new Intent();
	    	callIntent.setClass(Settings.this, InfoScreen.class);
			callIntent.putExtra("PAGEURL", "file:///android_asset/" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase() + "-lightversie_info.html");
	    	callIntent.putExtra("BUTTONTYPE", "OK");
	    	startActivityForResult(callIntent, 14);
		}
	};
	private OnClickListener buttonTalenListener = new OnClickListener() {
		@Override
		public void onClick(View v)
		{
	    	Intent callIntent = new Intent();
	    	callIntent.setClass(Settings.this, SettingsTaal.class);
			// Request 15 needs no branch in onActivityResult; a changed language is caught there
			// by comparing orgTaalCode.
			startActivityForResult(callIntent, 15);
		}
	};
	private OnClickListener buttonHowToListener = new OnClickListener() {
		@Override
		public void onClick(View v)
		{
	    	Intent callIntent = new Intent();
	    	callIntent.setClass(Settings.this, InfoScreen.class);
			callIntent.putExtra("PAGEURL", "file:///android_asset/" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase() + "-how2tips.html");
	    	callIntent.putExtra("BUTTONTYPE", "OK");
	    	startActivityForResult(callIntent, 14);
		}
	};
	private OnClickListener buttonTrainingenListener = new OnClickListener() {
		@Override
		public void onClick(View v)
		{
	    	Intent callIntent = new Intent();
	    	callIntent.setClass(Settings.this, InfoScreen.class);
			callIntent.putExtra("PAGEURL", "file:///android_asset/" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase() + "-trainingen.html");
	    	callIntent.putExtra("BUTTONTYPE", "OK");
	    	startActivityForResult(callIntent, 14);
		}
	};
	private OnClickListener buttonFeedbackListener = new OnClickListener() {
		@Override
		public void onClick(View v)
		{
			startFeedback();
		}
	};
	
    public void exportDatabase()
    {
        Dialog mQuestion = null;

        // Asks for confirmation; on yes, the export task starts only if external storage is
        // available, else a short toast explains why nothing happens.
        mQuestion = new AlertDialog.Builder(UIContext).setIcon(R.drawable.alert_question).setTitle(R.string.dialog_title_BackupMaken).setPositiveButton(R.string.dialog_button_Ja, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
            	FileUtil fu = new FileUtil();
            	fu.UIcontext = UIContext;

            	if (FileUtil.isExternalStorageAvail())
            	{
                	MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + "exporteren backup database");
                    fu.startExportDatabaseTask();
            	}
            	else Toast.makeText(UIContext, "External storage is not available, unable to export data.", Toast.LENGTH_SHORT).show();
            }
        }
        ).setNegativeButton(R.string.dialog_button_Nee, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
            	//do nothing
            }
        }
        ).create();
        // The dialog's buttons can be fetched for resizing only after show(), so the text sizes
        // are set afterwards.
        mQuestion.show();
        ((AlertDialog) mQuestion).getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
        ((AlertDialog) mQuestion).getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
    }
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        super.onActivityResult(requestCode, resultCode, data);

        // After finish() this method keeps going, so the language and request checks below still
        // run.
        if (MoRE.goHome)
        {
			setResult(RESULT_CANCELED, (new Intent()).setAction("CANCELED"));
			finish();
        }
        
		// Runs at most once per language change because orgTaalCode is updated here; the message
		// service overlay is unbound and BerichtGestart cleared before the screen is rebuilt.
		if (!orgTaalCode.equalsIgnoreCase(MoRE.InstellingenInfoHolder.TaalCode))
		{
			MoRE.InstellingenInfoHolder.BerichtGestart = false;
			MoRE.getInstance().unbindBerichtenServiceOverlay();
			orgTaalCode = MoRE.InstellingenInfoHolder.TaalCode;
	        screenRefresh = true;
	        Settings.this.onCreate(savedIS);
		}
		
		// Request 9 is the login started by startFeedback. A cancel returns to this screen;
		// otherwise SettingsFeedback is opened with request 17.
		if (requestCode == 9) //Login met quickblox
		{
			// Only request 9 comes from startFeedback's login path; a canceled login leaves the
			// user on this screen instead of opening feedback.
			if (resultCode == RESULT_CANCELED) return; //Resultcancelled als terug naar vorig scherm - dan niet feedback scherm starten, maar vorig scherm tonen 
			Intent callIntent = new Intent();
			callIntent.setClass(Settings.this, SettingsFeedback.class);
			startActivityForResult(callIntent, 17);
		}
		// Returning from the airplane settings opened by setFlightModeOnOff re-reads the system
		// value and updates the icon.
		if (requestCode == 22) //Flightmode settings
        {
            MoRE.airplaneMode = (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0);
			showFlightModeOnOff();
        }
	}

	public void startFeedback()
	{
		// Without an internet connection only an error dialog is shown and no activity is started.
		if ( !MoRE.getInstance().isConnectedToInternet())
		{
			Dialog mQuestion = null;
			
			mQuestion = new AlertDialog.Builder(UIContext).setIcon(R.drawable.alert_error).setTitle(R.string.dialog_title_LoginControleVerbinding).setMessage(R.string.dialog_text_LoginControleVerbinding4)
			.setPositiveButton(R.string.dialog_button_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
				}
			}
			).create();
			mQuestion.show();
			((AlertDialog) mQuestion).getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
		}
		else
		{
			MoRE.getInstance().startQBSessionAndLogin();
			// A QuickBloxId of -1 sends the user to Aanmelden first with request 9, and
			// onActivityResult then opens SettingsFeedback; otherwise feedback opens directly with
			// request 17.
			if (MoRE.AccountInfoHolder.QuickBloxId == -1) //als quickblox nog niet in orde is meteen inloggen
			{
				Intent callIntent = new Intent();
				callIntent.setClass(Settings.this, Aanmelden.class);
				startActivityForResult(callIntent, 9);
			}
			else
			{
		    	Intent callIntent = new Intent();
		    	callIntent.setClass(Settings.this, SettingsFeedback.class);
		    	startActivityForResult(callIntent, 17);
			}
		}
	}
	
}
