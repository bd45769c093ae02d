/*
 * Lets the user set how incoming messages are signalled: two checkboxes, an LED colour spinner and
 * a sound spinner, all backed by static fields in MoRE.InstellingenInfoHolder. Each widget change
 * writes straight into those fields, and saveData persists them through
 * updateInstellingenMeldingen when the user leaves by back, the up arrow or the home action. The
 * list of sounds is loaded on a worker thread while a progress dialog is shown, and only then is
 * the sound spinner filled. Picking a sound prepares the shared MoRE.MediaPlayerNotification
 * asynchronously, and onPrepared here starts playback. A flight mode action either opens the
 * system settings or, on older releases, switches airplane mode itself.
 */
package adlog.more.bmindlight;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Implements OnPreparedListener so that prepareSelectedSound can register this activity as the
 * callback for the shared media player.
 */
public class SettingsBerichten extends ActionBarActivity implements MediaPlayer.OnPreparedListener
{
	private static final String LOG_SOURCE = SettingsBerichten.class.getSimpleName() + ": ";
	/**
	 * Set in onCreateOptionsMenu and null before that, which is why onWindowFocusChanged checks
	 * it.
	 */
	private Menu menu;
	
	ActionBar actionbar = null;
	/**
	 * The activity itself, kept so the AsyncTask and the dialog runnables can reach it.
	 */
	Context UIContext = null;
	/**
	 * Replaced by the dialog created in startRingtonesLaden; onDestroy dismisses whichever
	 * instance the field holds at that moment.
	 */
	private ProgressDialog progressDialog;
	
	View LLMainMenu;
	TextView tvTitle;
	CheckBox checkBoxPopup;
	CheckBox checkBoxTrillen;
	Spinner spinnerLEDKleur;
	Spinner spinnerGeluid;
	
	private ArrayAdapter<String> adapterLEDKleur;
	private ArrayAdapter<String> adapterGeluidjes;
	
	/**
	 * True until the sound spinner's first selection callback, which setAdapter and setSelection
	 * cause when the list loads; that first callback is swallowed so opening the screen neither
	 * changes the stored sound nor plays it.
	 */
	private boolean initSound = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
    	MoRE.getInstance().applyScreenConfig(this.getWindow());

		super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        UIContext = this;
		
		// Layout and view lookup errors are logged and onCreate goes on with the steps below.
		try
		{
			this.setContentView(R.layout.settingsberichten);
			
			setScreenObjects();
		}
		catch (Exception ex)
		{
			Log.e(LOG_SOURCE, "fout bij creeren:", ex);
		}
		
        progressDialog = new ProgressDialog(this);
        // The dialog is shown before the load starts and is dismissed in onPostExecute, or in
        // onDestroy when the screen closes first.
        startRingtonesLaden();

        // getSounds runs off the main thread; the sound spinner has no adapter until
        // onPostExecute.
        InitializeRingtones thread = new InitializeRingtones();
		thread.execute();

		initVars(savedInstanceState);
		
		// The sound spinner has no adapter yet at this point, so onPostExecute sets its selection
		// again.
		displayInfo();
	}
	
	protected void addTextToActionBar(String actionBarTitle)
	{
		actionbar = this.getSupportActionBar();
		actionbar.setIcon(R.drawable.leeg);
		actionbar.setDisplayShowCustomEnabled(true);
		// show back arrow in de contentbar
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(MoRE.res.getText(R.string.button_Terug));

		View v = LayoutInflater.from(this).inflate(R.layout.customtitle, null);
		TextView title = (TextView)v.findViewById(R.id.schermtitel);
		
		title.setText(actionBarTitle);
		
		// Measuring with unspecified specs gives the title's natural width before any layout pass.
		title.measure(0, 0);
		Display display = getWindowManager().getDefaultDisplay(); 
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);
		int actionBarwidth = displaymetrics.widthPixels;
		int tvSize = title.getMeasuredWidth();
		int uptitleWidth = 0;
		
		// kijk of action_bar_title bestaat, zoja kijk wat de size daarvan is
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (titleId > 0 && findViewById(titleId) != null)
		{
			TextView title2 = (TextView) findViewById(titleId);
			title2.measure(0, 0);
			uptitleWidth = title2.getMeasuredWidth();
		}
		
		// Attached before the margin is read below, because a view inflated with a null parent has
		// no layout params until it is added.
		actionbar.setCustomView(v);

		// bepaal de breedte van het home button
		int logoWidth = 0;
		View homeItem = findViewById(android.R.id.home);
		if (homeItem != null) homeItem.measure(0, 0);
		logoWidth = homeItem == null ? 0 : homeItem.getMeasuredWidth();
		if (uptitleWidth != 0)
			logoWidth = uptitleWidth;
		if (v != null)
		{
			android.view.ViewGroup.MarginLayoutParams layoutParams = (android.view.ViewGroup.MarginLayoutParams) v.getLayoutParams();
			if (layoutParams != null)
			{
				// Centres the title across the screen, minus 25dp and the logo width; e.g. a width
				// of 1080, a title of 300, DP2PX(25) giving 75 and a logo of 100 give 540 - 150 -
				// 175 = 215. Negative results are clamped to 0.
				layoutParams.leftMargin = (actionBarwidth / 2) - (tvSize / 2) - (MoRE.getInstance().DP2PX(25) + logoWidth);
				if (layoutParams.leftMargin <= 0)
					layoutParams.leftMargin = 0;
			}
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the action bar items
		this.menu = menu;
		getMenuInflater().inflate(R.menu.settings_actions, menu);
		// When the menu has more items than the bar can show, the flight mode action is hidden,
		// and setFlightModeOnOff and showFlightModeOnOff then do nothing.
		if (menu.size() > MoRE.DisplayMetricsInfoHolder.maxNumOfActionbarIcons)
		{
			menu.findItem(R.id.action_flightmode).setVisible(false);
		}
		
		// Run here rather than in onCreate, after the menu has been inflated.
		addTextToActionBar(MoRE.res.getString(R.string.button_Berichten));		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.action_flightmode:
				setFlightModeOnOff();
				break;

			// Both the up arrow and the home action save first and then finish with
			// RESULT_CANCELED; home additionally sets MoRE.goHome.
			case android.R.id.home:
				// back arrow in action bar clicked
				saveData();
				setResult(RESULT_CANCELED, (new Intent()).setAction("CANCELED"));
				this.finish();
				break;

			case R.id.action_home:
			    // app icon in action bar clicked; go home
				saveData();
			    MoRE.goHome = true;
		        setResult(RESULT_CANCELED, (new Intent()).setAction("CANCELED"));
			    this.finish();
			    break;
			  
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void setFlightModeOnOff()
	{
		if (menu.findItem(R.id.action_flightmode).isVisible())
		{ 
			int currentApiVersion = android.os.Build.VERSION.SDK_INT;
			// Above JELLY_BEAN the settings screen is opened with request code 22, and the icon is
			// refreshed in onActivityResult. If MoRE.isAvailable reports that the airplane screen
			// cannot be opened, the general settings screen is used instead.
			if (currentApiVersion > Build.VERSION_CODES.JELLY_BEAN)
			{
				Intent callAIRPLANESettingIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				if (MoRE.isAvailable(SettingsBerichten.this, callAIRPLANESettingIntent))
					startActivityForResult(callAIRPLANESettingIntent, 22);
				else
				{
					Intent callSettingIntent = new Intent(Settings.ACTION_SETTINGS);
					startActivityForResult(callSettingIntent, 22);
				}
			}
			else
			{
				// On JELLY_BEAN and lower the setting is flipped directly: the flag, the icon,
				// AIRPLANE_MODE_ON and an ACTION_AIRPLANE_MODE_CHANGED broadcast whose "state"
				// extra carries the new value.
				if (MoRE.airplaneMode)
				{
					MoRE.airplaneMode = false;
					menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_off));
			    	Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
		     		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		     		intent.putExtra("state", false);
		     		sendBroadcast(intent);
				}
				else
				{
					MoRE.airplaneMode = true;
					menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_on));
			    	Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		     		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		     		intent.putExtra("state", true);
		     		sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * Brings the icon in line with MoRE.airplaneMode, which callers refresh from the system
	 * setting first.
	 */
	private void showFlightModeOnOff()
	{
		if (menu.findItem(R.id.action_flightmode).isVisible())
		{
			if (MoRE.airplaneMode)
				menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_on));
			else
				menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_off));
		}
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		// Focus can change before the menu exists. After that, every focus change re-reads the
		// setting so that changes made outside this screen show up.
		if (menu != null)
		{
			MoRE.writeToLog(LOG_SOURCE + "focus changed");
			MoRE.airplaneMode = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
			showFlightModeOnOff();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	
		// Re-applies the stored indices to both spinners whenever the screen comes back.
		displayInfo();
	}

	@Override
    protected void onPause()
	{
		super.onPause();
	}
   
	@Override
	public void onBackPressed()
	{
		// Back saves and finishes in the same way as the up arrow.
		saveData();
		setResult(RESULT_CANCELED, (new Intent()).setAction("CANCELED"));
		this.finish();
	}

	@Override
	public void onDestroy()
	{
		progressDialog.dismiss();
		super.onDestroy();	
	}
   
	private void displayInfo()
	{
		// Both values are positions in the spinners' lists; the LED value comes from the adapter
		// id, which ArrayAdapter makes equal to the position.
		spinnerLEDKleur.setSelection(MoRE.InstellingenInfoHolder.MeldingLEDKleur);
		spinnerGeluid.setSelection(MoRE.InstellingenInfoHolder.MeldingGeluidIndex);
	}
   
	private void initVars(Bundle savedInstanceState)
	{
		// Any non-zero value of AIRPLANE_MODE_ON counts as on; the saved state bundle is not used.
		MoRE.airplaneMode = (Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0);
    }
    
	private void setScreenObjects()
	{
		LLMainMenu = findViewById(R.id.LLMainMenu);
		checkBoxPopup = (CheckBox) this.findViewById(R.id.checkBoxPopup);
		checkBoxTrillen = (CheckBox) this.findViewById(R.id.checkBoxTrillen);
		spinnerLEDKleur = (Spinner) this.findViewById(R.id.spinnerLEDKleur);
		spinnerGeluid = (Spinner) this.findViewById(R.id.spinnerGeluid);

		// The checkboxes start from the stored flags. The listeners below only update the holder,
		// and nothing is persisted until saveData.
		checkBoxPopup.setChecked(MoRE.InstellingenInfoHolder.MeldingPopup);
		checkBoxTrillen.setChecked(MoRE.InstellingenInfoHolder.MeldingTrillen);

		// The LED spinner is filled at once from a resource array; the sound spinner must wait for
		// the background load.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.ledkleuren, R.layout.spinner_text);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerLEDKleur.setAdapter(adapter);
		spinnerLEDKleur.setOnItemSelectedListener(spinnerLEDKleurListener);

		checkBoxPopup.setOnClickListener(checkboxPopupListener);
		checkBoxTrillen.setOnClickListener(checkboxTrillenListener);

	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);  
		
		// When a later screen asked to go home, this screen finishes too, passing the same result
		// on; the switch below still runs.
		if (MoRE.goHome)
		{
	        setResult(RESULT_CANCELED, (new Intent()).setAction("CANCELED"));
			this.finish();
		}

		switch(requestCode)
		{
			// Request code 22 comes from setFlightModeOnOff; the setting is re-read after the user
			// returns.
			case 22:
				MoRE.airplaneMode = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
				showFlightModeOnOff();
				
				break;
		}
	}
	
	private OnClickListener checkboxPopupListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			MoRE.InstellingenInfoHolder.MeldingPopup = ((CheckBox) v).isChecked();
		}
	};
	
	private OnClickListener checkboxTrillenListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			MoRE.InstellingenInfoHolder.MeldingTrillen = ((CheckBox) v).isChecked();
		}
	};
	
	private OnItemSelectedListener spinnerLEDKleurListener = new OnItemSelectedListener()
	{
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
		{
			// An ArrayAdapter returns the position as the id, so this stores an index into the
			// ledkleuren array.
			MoRE.InstellingenInfoHolder.MeldingLEDKleur = (int) id;
		}
 
		public void onNothingSelected(AdapterView<?> arg0)
		{
		} 
	};
	 
	private OnItemSelectedListener spinnerGeluidListener = new OnItemSelectedListener()
	{
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
		{
			// Skips only the first callback after the listener is attached; every later pick is
			// stored and previewed.
			if (!initSound)
			{
				MoRE.InstellingenInfoHolder.MeldingGeluidIndex = position;
				// The position indexes MoRE.alarms, so the order of MoRE.alarms must match the
				// spinner's MoRE.arrayAlarms list.
				MoRE.InstellingenInfoHolder.MeldingGeluidUri = MoRE.alarms[MoRE.InstellingenInfoHolder.MeldingGeluidIndex].getUri().toString();

				try
				{
					// Playback starts later, from onPrepared, once asynchronous preparation
					// finishes.
					prepareSelectedSound();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					MoRE.writeToLog(LOG_SOURCE + "error afspelen rington e=" + ex.getMessage());
				}
			}
			else
				initSound = false; 

			
		}
 
		public void onNothingSelected(AdapterView<?> arg0)
		{
		} 
	};
	 
	private void saveData()
	{
		// A preview may still be playing; a stop in the wrong player state is logged and any other
		// error is ignored.
		if (MoRE.MediaPlayerNotification != null)
		{
			try
			{
				MoRE.MediaPlayerNotification.stop();
			}
			catch (IllegalStateException ise)
			{
				MoRE.writeToLog(LOG_SOURCE + "stop notification sound error=" + ise.getMessage());
			} 
			catch (Exception ex)
			{}
		
			// Runs only when a preview player existed, and asks the bound service to prepare the
			// newly chosen sound.
			if (MoRE.mBerichtenService != null)
			{
				if (MoRE.BerichtenServiceBound)
					MoRE.mBerichtenService.prepareSelectedSound();
			}
		}

		// write the new settings
		MoRE.getInstance().updateInstellingenMeldingen();

		// Releases the sound lists; getSounds fills them again the next time this screen is
		// created.
		MoRE.alarms = null;
		MoRE.arrayAlarms = null;
	}

	// media sound --------------------------------------------------------------------------------------
	public void prepareSelectedSound()
    {
        try
        {
        	// Set to 0 while preparing; onPrepared moves it to 2.
        	MoRE.NotificationSoundStatus = 0;
	        // The shared player is reused: reset returns it to the idle state, where setDataSource
	        // is allowed again.
	        if (MoRE.MediaPlayerNotification != null)
	        	MoRE.MediaPlayerNotification.reset();
	        else
	        	MoRE.MediaPlayerNotification = new MediaPlayer();

			MoRE.writeToLog(LOG_SOURCE + "setDatasource MoRE.InstellingenInfoHolder.MeldingGeluidUri=" + MoRE.InstellingenInfoHolder.MeldingGeluidUri);
	        MoRE.MediaPlayerNotification.setDataSource(getApplicationContext(), Uri.parse(MoRE.InstellingenInfoHolder.MeldingGeluidUri));
	        MoRE.MediaPlayerNotification.setOnPreparedListener(this);
	        MoRE.MediaPlayerNotification.prepareAsync(); // prepare async to not block main thread
        }
        catch (IllegalArgumentException e)
        {
        	// The stack trace is turned into a string because writeToLog takes text.
        	Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            String stacktrace = writer.toString();
			
			MoRE.writeToLog(LOG_SOURCE + "prepSound error1 e=" + stacktrace);
        }
        catch (IllegalStateException e)
        {
        	Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            String stacktrace = writer.toString();
			
			MoRE.writeToLog(LOG_SOURCE + "prepSound error2 e=" + stacktrace);
        }
        catch (IOException e) 
        {
        	Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            String stacktrace = writer.toString();
			
			MoRE.writeToLog(LOG_SOURCE + "prepSound error3 e=" + stacktrace);
        }
    }

	// Called when clip is ready to start
	@Override
	public void onPrepared(MediaPlayer player)
	{
		// Reached only after prepareAsync has succeeded for the current source; MoRE then plays
		// it.
		MoRE.NotificationSoundStatus = 2;
		MoRE.getInstance().startPlayNotification();
	}

    /**
     * getSounds runs in doInBackground on a worker thread; onPostExecute runs on the UI thread and
     * can touch the spinner.
     */
    private class InitializeRingtones extends AsyncTask <String, String, String>
    {
		protected String doInBackground(String... aurl)
		{
			MoRE.getInstance().getSounds();
			
			// The result is not used; onPostExecute reads MoRE.arrayAlarms directly.
			return "";
		}
		
		protected void onProgressUpdate(String... progress)
		{
			// do nothing
		}
		
		protected void onPostExecute(String unused)
        {
			ArrayAdapter<String> adapterGeluid = new ArrayAdapter<String>(UIContext, R.layout.spinner_text, MoRE.arrayAlarms);
			adapterGeluid.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerGeluid.setAdapter(adapterGeluid);
			// The listener is attached before setSelection, so the callback this causes is the one
			// initSound swallows.
			spinnerGeluid.setOnItemSelectedListener(spinnerGeluidListener);
			spinnerGeluid.setSelection(MoRE.InstellingenInfoHolder.MeldingGeluidIndex);
			
			// Closes the dialog opened by startRingtonesLaden in onCreate.
			finishedRingtonesLaden();
        }
    }
	
    public void startRingtonesLaden()
    {
		// Called from onCreate on the UI thread, so the runnable runs at once, before the
		// AsyncTask starts.
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// ProgressDialog.show creates a new dialog and shows it; the field now points to
				// that dialog.
				progressDialog = ProgressDialog.show(UIContext, "", MoRE.res.getString(R.string.dialog_text_ProgressRingtonesLaden));
			}
		});
    }
    
    public void finishedRingtonesLaden()
    {
		// onPostExecute already runs on the UI thread, so here runOnUiThread dismisses the dialog
		// right away.
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				progressDialog.dismiss();
			}
		});
    }
}
