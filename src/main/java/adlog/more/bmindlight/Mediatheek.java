/*
 * Shows the media files for the current language code in a list and lets the user download, play
 * or open details for each one. onCreate builds the screen and starts a support-library cursor
 * loader on the content provider. onLoadFinished wraps the cursor in the inner CursorAdapter,
 * whose bindView builds a MoRE.MediafileInfo for each row and tags it onto the row's views. The
 * two click listeners copy that tag into the shared MoRE.MediafileInfoHolder before starting the
 * download, timer or info activity. onActivityResult reacts by request code and re-runs onCreate
 * with screenRefresh set when the language code has changed, while the action bar carries a
 * centred custom title and an airplane-mode icon kept in step with the system setting through
 * MoRE.airplaneMode.
 */
package adlog.more.bmindlight;

import adlog.more.bmindlight.data.MoREContentProvider;
import adlog.moreframework.util.FileUtil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Mediatheek extends ActionBarActivity implements LoaderManager.LoaderCallbacks<Cursor>
{
// OBJECTS/MEMBERS
	// Media list
	private ListView mListView = null;
	/**
	 * Looks the list up by android.R.id.list only while mListView is still null and caches it, so
	 * later calls return the same view even if the layout were replaced.
	 */
	protected ListView getListView() {
		if (mListView == null) {
		    mListView = (ListView) findViewById(android.R.id.list);
		}
	    return mListView;
	}
	protected void setListAdapter(ListAdapter adapter) {
		 getListView().setAdapter(adapter);
	}
	/**
	 * Callers get the adapter they set, not the HeaderViewListAdapter that ListView puts around it
	 * once header or footer views exist.
	 */
	protected ListAdapter getListAdapter() {
		ListAdapter adapter = getListView().getAdapter();
		// Unwrap the adapter when header or footer views were added
		if (adapter instanceof HeaderViewListAdapter) {
			return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter;
	}
	
	// Query
    public LoaderManager loadermanager;
	/**
	 * Id of the only loader; onCreateLoader builds a CursorLoader for this id and returns null for
	 * any other.
	 */
	private static final int URL_LOADER = 0;



	// Logging
	private static final String LOG_SOURCE = Mediatheek.class.getSimpleName() + ": ";
	
	// Controls
	View LLMainMenu;
	/**
	 * Replaced by a new adapter each time a load finishes.
	 */
	public MediafileCustomAdapter adapterMediaFile;

	// Centered Header
	TextView textViewSubTitel;      
	
	ActionBar actionbar = null;
	/**
	 * Set in onCreateOptionsMenu and null until then; onWindowFocusChanged checks for null before
	 * touching menu items.
	 */
	private Menu menu;

// VARIABELEN

	// Context
	Context UIContext = null;
	/**
	 * Kept so onActivityResult can call onCreate again with the bundle from the first creation.
	 */
	Bundle savedIS = null;

	// Herstellen
	private boolean screenRefresh = false;
	/**
	 * Language code seen when the activity was built; onActivityResult compares it with the
	 * current setting after each child activity returns.
	 */
	String orgTaalCode = MoRE.InstellingenInfoHolder.TaalCode;
	Parcelable state = null;

	// Button padding
	int paddingLeft 	= 0;
	int paddingTop 		= 0;
	int paddingRight 	= 0;
	int paddingBottom 	= 0;


	// Query
	String[] columnsMediafile = new String[] {
			"_id",
			"createdtt" ,
			"taalcode" ,
			"bestandsnaam" ,
			"bestandsqbuid" ,
			"bestandsgrootte" ,
			"naam" ,
			"omschrijving" ,
			"mediaduurminuten" ,
			"prijs" ,
			"gratis" ,
			"icoonbestandsnaam" ,
			"icoonbestandsqbuid" ,
			"downloadstatus" };  
	/**
	 * bindView reads every column in columnsMediafile by name, so a name dropped from that
	 * projection would make getColumnIndex return -1 and the read for that column fail.
	 */
	public Uri uriMediafile = MoREContentProvider.CONTENT_URIMEDIAFILE;	
	/**
	 * Latest cursor from the loader; bindView reads row values through this field, which is the
	 * same cursor the adapter holds and has already moved to the row being bound.
	 */
	public Cursor cursorMediafile = null;
	int selectedPosition = 0;
	
	
	
// EVENTS/HANDLERS
	// ONCREATE
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Applied on every pass, including the refresh call from onActivityResult.
		MoRE.getInstance().applyScreenConfig(getWindow());
		
		// On a refresh onCreate is called directly rather than by the framework, so
		// super.onCreate, the loader manager lookup and the fullscreen flags are skipped because
		// they were done on the first pass.
		if (!screenRefresh)
		{
			super.onCreate(savedInstanceState); 
		}

		// Load bundle
		this.savedIS = savedInstanceState;

		if (!screenRefresh)
		{
			// Initialize components
			loadermanager = getSupportLoaderManager();

			// Full screen
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);			
			
		}

		if (screenRefresh)
		{ 
			// Makes the framework call onCreateOptionsMenu again, so the menu and the custom title
			// are rebuilt with strings in the new language.
			supportInvalidateOptionsMenu();
		}
		
		// Context
		this.UIContext = this;

		// Any exception while building the screen is written to the app log and to logcat and then
		// swallowed, so initVars and displayInfo still run.
		try
		{
			if (!screenRefresh)
			{
	 			setContentView(R.layout.mediatheek);

				// Get controls
				setScreenObjects();

				// Start
				// Herstellen devider
			    mListView = getListView();
			    // Divider height is in pixels.
			    getListView().setDividerHeight(2);				
			    // Row clicks themselves do nothing; interaction goes through the button, icon and
			    // text listeners that bindView attaches.
			    getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
					{
					}
				});	
			    getListView().setOnScrollListener(new AbsListView.OnScrollListener() 
				{
					@Override
					public void onScroll(AbsListView view, int first, int visible, int count) {}
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {}
				});			    

				// Access the LoderManager
			    loadermanager.initLoader(URL_LOADER, null, this);			    
				
			}
			else
			{
				// On a refresh only the subtitle is reloaded, and restartLoader discards the old
				// query so onCreateLoader runs again with the new TaalCode as its selection
				// argument.
				this.textViewSubTitel.setText(MoRE.res.getString(R.string.subtitelMediatheek));
				loadermanager.restartLoader(URL_LOADER, null, this);
			}
            
		} catch (Exception ex)
		{
			MoRE.writeToLog(LOG_SOURCE + "fout bij creeren:" + ex.getMessage());
			Log.e(LOG_SOURCE, "fout bij creeren:", ex);
		}
		
		// Startup vars
		initVars(savedInstanceState);
		
		// Display
		displayInfo();
		
		// Always reset
		screenRefresh = false;
		
	}
	
    /**
     * @param sText the text to be displayed
     * 		
     */
	protected void addTextToActionBar(String sText)
    {
    	// Shows an up arrow titled with button_Terug next to an empty icon, then adds a custom
    	// title view and sets a left margin that puts its text near the screen centre.
    	actionbar = getSupportActionBar();
        actionbar.setIcon(R.drawable.leeg);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(MoRE.res.getText(R.string.button_Terug));

    	// Set the text
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.customtitle, null);
        final TextView t = (TextView) v.findViewById(R.id.schermtitel);
        t.setText(sText);
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth gives the text's natural
        // width before any layout pass.
        t.measure(0, 0); 

        //Get the screen size
        DisplayMetrics displaymetrics = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The full display width is used as the action bar width, so centring is relative to the
        // whole screen.
        int ActionBarwidth = displaymetrics.widthPixels;
        
        // get the center of the text view
        int tvSize = t.getMeasuredWidth();
        int uptitleWidth = 0;

        //Get the upTitle  
    	int id = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        // getIdentifier returns 0 when the platform has no such id; then, or when no such view
        // is shown, the up-title width is skipped.
        if (id > 0 && findViewById(id) != null) 
        {
            TextView androidTextView = (TextView) findViewById(id);
            androidTextView.measure(0, 0); 
            uptitleWidth = androidTextView.getMeasuredWidth();
        }        
        
        // Place the text in the center
        actionbar.setCustomView(v);
        
        // Get the home item width
        View homeItem = findViewById(android.R.id.home); 
        if (homeItem != null) homeItem.measure(0, 0); 
        int logoWidth = homeItem == null ? 0 : homeItem.getMeasuredWidth(); 
       
        // When the platform up-title was found and measured, its width replaces the home item
        // width as the space to skip on the left.
        if (uptitleWidth != 0)
        {
        	// gezet	
        	logoWidth = uptitleWidth;
        }
         
        // Set the margins
        if (v != null) 
        {
  			// v was inflated with a null parent, so any layout params here come from it being set
  			// as the custom view; when there are none, no margin is applied.
  			android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) v.getLayoutParams();

  			if (lp != null) 
  			{
	            // Example: screen 1080 px, title 300 px, logoWidth 0 and DP2PX(25) giving 75 yield
	            // 540 - 150 - 75 = 315; a negative result is clamped to 0 so the title never
	            // shifts left of the bar's start.
	            int leftmargin = (ActionBarwidth / 2) - (tvSize / 2);
	            leftmargin = leftmargin - (MoRE.getInstance().DP2PX(25) + logoWidth);
	            if (leftmargin <= 0)
	            {
	            	leftmargin = 0;
	            }	            	
	         	lp.leftMargin = leftmargin;                   	
  			}		
        }      

    }
	
	// Actionbar menu
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        this.menu = menu;
    	getMenuInflater().inflate(R.menu.activity_actions, menu);
    	
        // 	Hide AIRPLANEMODE icon when we have to much icons
    	if (menu.size() > MoRE.DisplayMetricsInfoHolder.maxNumOfActionbarIcons) {
    		menu.findItem(R.id.action_flightmode).setVisible(false);
    	}
     	
        // Custom title
        addTextToActionBar(MoRE.res.getString(R.string.button_Begeleid));
        
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Handle presses on the action bar items
        switch (item.getItemId()) 
        {
            // Up and action_home both save and close with RESULT_CANCELED and action CANCELED;
            // action_home also sets MoRE.goHome, which makes this class's own onActivityResult
            // finish whenever a child returns.
            case android.R.id.home:
            	this.saveData();
            	setResult(RESULT_CANCELED, new Intent().setAction("CANCELED"));
            	finish();                
                return true;            
            case R.id.action_home:
            	MoRE.goHome = true;
            	this.saveData();
            	setResult(RESULT_CANCELED, new Intent().setAction("CANCELED"));
            	finish();                
                return true;
            case R.id.action_stats:
             	this.saveData();
             	Intent intent2 = new Intent();
            	intent2.setClass(Mediatheek.this, InfoScreen.class);
            	intent2.putExtra("PAGEURL", "file:///android_asset/" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase()  + "-lightversie_info.html" );
            	intent2.putExtra("BUTTONTYPE", "OK");
            	startActivityForResult(intent2, 14);
                return true;
            case R.id.action_flightmode:
            	setFlightModeOnOff();
                return true;
            case R.id.action_settings:
             	this.saveData();
             	Intent intent = new Intent();
            	intent.setClass(Mediatheek.this, Settings.class);
            	// The settings screen returns through onActivityResult, where a changed TaalCode
            	// triggers the screen refresh.
            	startActivityForResult(intent, 8);
                return true;
                
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void setFlightModeOnOff()
    {
    	if (menu.findItem(R.id.action_flightmode).isVisible())
    	{
    		// Above API 16 the user is sent to the system airplane-mode screen, or to the general
    		// settings when no activity handles that intent; both use request 22, whose result
    		// re-reads the setting and updates the icon.
    		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
    		{
                // Start airplane mode settings in android 4.2 Jelly Bean
    			Intent callAIRPLANESettingIntent = new Intent(  android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);            			
                if (MoRE.isAvailable(this, callAIRPLANESettingIntent))
                {
                	startActivityForResult(callAIRPLANESettingIntent, 22);
                }
                else
                {
    				Intent callSettingIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
    				startActivityForResult(callSettingIntent, 22);
                }
    			
    		}
    		else		
    		{
    			// On older versions the setting is flipped directly, the icon is swapped and
    			// ACTION_AIRPLANE_MODE_CHANGED is broadcast with the new value in the "state"
    			// extra.
    			if (MoRE.airplaneMode)
    			{
    				MoRE.airplaneMode = false;
    				menu.findItem(R.id.action_flightmode).setIcon(this.getResources().getDrawable(R.drawable.action_flightmode_off));
    				
    				// Set vliegtuigmodus uit
    				android.provider.Settings.System.putInt(this.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0);
    				
    		        // Sends a Broadcast intent, notifies that the change has been done
    				Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
    		        intent.putExtra("state", false);
    		        this.sendBroadcast(intent);
    			}
    			else
    			{
    				MoRE.airplaneMode = true;
    				menu.findItem(R.id.action_flightmode).setIcon(this.getResources().getDrawable(R.drawable.action_flightmode_on));
    				
    				// Set vliegtuigmodus aan
    				android.provider.Settings.System.putInt(this.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 1);
    				
    		        // Sends a Broadcast intent, notifies that the change has been done
    				Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
    		        intent.putExtra("state", true);
    		        this.sendBroadcast(intent);
    			}
    		}
    	}    	
    }
    /**
     * Only sets the icon from MoRE.airplaneMode and does not read the system setting itself, so
     * callers refresh that flag first.
     */
    private void showFlightModeOnOff()
    {
    	if (menu.findItem(R.id.action_flightmode).isVisible())
    	{
    		if (MoRE.airplaneMode)
    		{
    			menu.findItem(R.id.action_flightmode).setIcon(this.getResources().getDrawable(R.drawable.action_flightmode_on));
    		}
    		else
    		{
    			menu.findItem(R.id.action_flightmode).setIcon(this.getResources().getDrawable(R.drawable.action_flightmode_off));    			
    		}
    	}    	
        
    }
    /**
     * Re-reads the system setting on every focus change, so the icon follows changes made outside
     * the app, such as in the settings screen; nothing happens until the menu exists.
     */
    @Override  
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if(this.menu!=null)
        {
        	MoRE.writeToLog(LOG_SOURCE + "focus changed");
        	
        	if (android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0) 		
        	{
        		MoRE.airplaneMode = true;
        	}
        	else
        	{
        		MoRE.airplaneMode = false;	
        	}

        	this.showFlightModeOnOff();
        }
    }    

	// ONRESUME
	@Override
	public void onResume()  
	{
		super.onResume();

		// Display
		displayInfo();

 	}
 
	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	// BACK
	@Override
	public void onBackPressed()  
	{
		// Back closes with RESULT_CANCELED and action CANCELED without calling saveData, unlike
		// the up and home items.
		setResult(RESULT_CANCELED, new Intent().setAction("CANCELED"));
		finish();
	}
	
	// ONDESTROY
	@Override
	public void onDestroy()  
	{
		super.onDestroy();
 	}

	// DISPLAYINFO

	private void displayInfo()
	{
	}
  
	// INITVARS
	private void  initVars(Bundle savedInstanceState)
	{
		// Supporterende vars
    	if (android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0) 		
    	{
    		// A nonzero AIRPLANE_MODE_ON, with 0 as the default when the key is absent, counts as
    		// on; onWindowFocusChanged and the request-22 result repeat the same test.
    		MoRE.airplaneMode = true;	            		
    	}
    	else
    	{
    		MoRE.airplaneMode = false;	
    	}
 
	}

	// SET SCREEN OBJECTS
	private void setScreenObjects()
	{
		// Main menu
		this.LLMainMenu = findViewById(R.id.LLMainMenu);
		
		// Centered header
	    this.textViewSubTitel = (TextView)findViewById(R.id.textViewSubTitel);  
	}
	
	// ON ACTIVITY RESULT
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) 
	{
		// Written for every returning activity, whatever its request code.
		MoRE.writeToLog(LOG_SOURCE + "download finished!!");
		
		super.onActivityResult(requestCode, resultCode, data);

		// finish only schedules closing, so the language and request-code checks below still run
		// for this result.
		if (MoRE.goHome)
		{
    		setResult(RESULT_CANCELED, new Intent().setAction("CANCELED"));
        	finish();
		}
		
     	// orgTaalCode is updated before onCreate is re-run, so the refresh happens once per change
     	// and not on every later result.
     	if (!(orgTaalCode.equalsIgnoreCase(MoRE.InstellingenInfoHolder.TaalCode)))
		{
     		orgTaalCode = MoRE.InstellingenInfoHolder.TaalCode;
     		screenRefresh = true;		     			
     		onCreate(savedIS);
		}

     	// Request 19 is the download started from the media button. RESULT_CANCELED
     	// leaves the list as it is.
     	if (requestCode == 19)
		{
     		if (resultCode == RESULT_CANCELED)
     		{
     			MoRE.writeToLog(LOG_SOURCE + "download canceled!!");
     			return;
     		}
     		// Selects the row whose button started the download, using the Position that
     		// buttonMediafileListener copied into MoRE.MediafileInfoHolder; the selection is
     		// posted to run 100 ms later rather than applied at once.
     		mListView.postDelayed(new Runnable()
	        {
	            @Override
	            public void run() 
	            {
	        		mListView.setSelection(MoRE.MediafileInfoHolder.Position);
	            }            
	        }, 100);


		}
		
		// Request 9 is the Aanmelden screen started from startChat; unless it was cancelled, the
		// chat room opens as request 12, just as when an id was already set.
		if (requestCode == 9)
		{
     		if (resultCode == RESULT_CANCELED)
     		{
     			return;
     		}
     		Intent intentChat = new Intent();
			intentChat.setClass(this, BMindChatRoom.class);
			startActivityForResult(intentChat, 12);

		}

		// Request 22 returns from the system settings opened by setFlightModeOnOff.
		if (requestCode == 22)
		{
        	if (android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0) 		
        	{
        		MoRE.airplaneMode = true;	            		
        	}
        	else
        	{
        		MoRE.airplaneMode = false;	
        	}
	    	
        	this.showFlightModeOnOff();
		}
	}

	// LOADER
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) 
	{
	   // Keeps only rows whose taalcode equals the current TaalCode, bound as a selection argument
	   // rather than pasted into the SQL, newest createdtt first; for "NL" only rows with taalcode
	   // "NL" appear.
	   CursorLoader cursorLoader = null;
	 
	   switch (id) 
	   {
	       case URL_LOADER:
	    	   cursorLoader = new CursorLoader(this.UIContext, this.uriMediafile, this.columnsMediafile, 
					   "taalcode = ?", 
					   new String[] { MoRE.InstellingenInfoHolder.TaalCode }, 
					   "createdtt DESC");
	           break;
	   }
	   return cursorLoader;
	}
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) 
	{
		// The cursor belongs to the loader; a new adapter is built and set on every finished load,
		// including after restartLoader on a language change.
		this.cursorMediafile = data;
		adapterMediaFile = new MediafileCustomAdapter(this.UIContext, this.cursorMediafile);
		mListView.setAdapter(adapterMediaFile);
		adapterMediaFile.changeCursor(this.cursorMediafile);
		
	}
	@Override
	public void onLoaderReset(Loader<Cursor> loader) 
	{
	}


	// SAVE DATA
	private void saveData()  
	{
	}

	/**
	 * Without internet an error dialog is shown; otherwise a QuickBloxId of -1 starts a session
	 * and opens Aanmelden as request 9, and any other id opens the chat room directly as request
	 * 12.
	 */
	public void startChat()
	{

		if (!MoRE.getInstance().isConnectedToInternet())
		{
     		final Dialog mQuestion = new AlertDialog.Builder(this.UIContext)
			.setIcon(R.drawable.alert_error)
			.setTitle(R.string.dialog_title_LoginControleVerbinding)
			.setMessage(R.string.dialog_text_LoginControleVerbinding3)
			.setPositiveButton(R.string.dialog_button_OK, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton) 
				{
				
				}
			}).create();

	    	// The OK button text size is set after show because AlertDialog creates its buttons
	    	// only when the dialog is first shown, so getButton returns null before that.
	    	mQuestion.show();
			((AlertDialog) mQuestion).getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
			
			
		}
		else
		{
			if (MoRE.AccountInfoHolder.QuickBloxId == -1)
			{
				MoRE.getInstance().checkAndStartQBSession();

				Intent intent = new Intent();
				intent.setClass(this, Aanmelden.class);
				startActivityForResult(intent,9);
			}
			else
			{
				Intent intentChat = new Intent();
				intentChat.setClass(this, BMindChatRoom.class);
				startActivityForResult(intentChat, 12);
			}
			

		}	
	}

// ADAPTERS
	private class MediafileCustomAdapter extends CursorAdapter 
	{

		private Cursor mCursor;
		private final LayoutInflater mInflater;
		private Context mContext;

		/**
		 * Passing true as the third argument makes CursorAdapter register a content observer on
		 * the cursor.
		 */
		public MediafileCustomAdapter(Context context, Cursor cursor) 
	    {		
			 super(context, cursor, true);
			 mInflater = LayoutInflater.from(context);
			 this.mContext = context;
	    }
	
		/**
		 * Every property that varies by row is set in both branches below, because CursorAdapter
		 * reuses row views and a skipped setter would keep another row's value.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) 
		{
			ImageView logoImage = (ImageView) view.findViewById(R.id.imageViewIcoon);		
		 	EditText ItemInfo 	= (EditText) view.findViewById(R.id.editTextInfo);
		 	ItemInfo.setEnabled(false);
		 	Button buttonMediafile = (Button) view.findViewById(R.id.buttonMediafile);			

			// Build InfoHolder
			MoRE.MediafileInfo InfoHolder = new MoRE.MediafileInfo();

			// A fresh MediafileInfo is built for each bind, so the tag on one row is never shared
			// with another.
			InfoHolder.CreateDTT 	= cursorMediafile.getLong(cursorMediafile.getColumnIndex("createdtt"));
			InfoHolder.ID 			= cursorMediafile.getLong(cursorMediafile.getColumnIndex("_id"));
			InfoHolder.Taalcode 	= cursorMediafile.getString(cursorMediafile.getColumnIndex("taalcode"));
			InfoHolder.BestandsNaam = cursorMediafile.getString(cursorMediafile.getColumnIndex("bestandsnaam"));
			InfoHolder.BestandsQBUID = cursorMediafile.getString(cursorMediafile.getColumnIndex("bestandsqbuid"));
			InfoHolder.BestandsGrootte = cursorMediafile.getInt(cursorMediafile.getColumnIndex("bestandsgrootte"));
			InfoHolder.Naam = cursorMediafile.getString(cursorMediafile.getColumnIndex("naam"));
			InfoHolder.Omschrijving = cursorMediafile.getString(cursorMediafile.getColumnIndex("omschrijving"));
			InfoHolder.MediaduurMinuten = cursorMediafile.getInt(cursorMediafile.getColumnIndex("mediaduurminuten"));
			InfoHolder.Prijs = cursorMediafile.getFloat(cursorMediafile.getColumnIndex("prijs"));
			// Only 1 counts as free; 0, any other number, and NULL, which SQLite cursors read as
			// 0, all count as paid.
			if (cursorMediafile.getInt(cursorMediafile.getColumnIndex("gratis")) == 1)
			{
				InfoHolder.Gratis 	= true;	
			}
			else
			{
				InfoHolder.Gratis 	= false;	
			}
			InfoHolder.IcoonBestandsNaam = cursorMediafile.getString(cursorMediafile.getColumnIndex("icoonbestandsnaam"));
			InfoHolder.IcoonBestandsQBUID = cursorMediafile.getString(cursorMediafile.getColumnIndex("icoonbestandsqbuid"));
			InfoHolder.DownloadStatus = cursorMediafile.getString(cursorMediafile.getColumnIndex("downloadstatus"));
			// The row's cursor position, used after a download to select that row again.
			InfoHolder.Position = cursorMediafile.getPosition();
			// Nulls become empty strings so the equalsIgnoreCase, length and path-building calls
			// below never see null.
			if (InfoHolder.Taalcode == null)
			{
				InfoHolder.Taalcode = "";
			}
			if (InfoHolder.BestandsNaam == null)
			{
				InfoHolder.BestandsNaam = "";
			}
			if (InfoHolder.BestandsQBUID == null)
			{
				InfoHolder.BestandsQBUID = "";
			}			
			if (InfoHolder.Naam == null)
			{
				InfoHolder.Naam = "";
			}
			if (InfoHolder.Omschrijving == null)
			{
				InfoHolder.Omschrijving = "";
			}
			if (InfoHolder.IcoonBestandsNaam == null)
			{
				InfoHolder.IcoonBestandsNaam = "";
			}
			if (InfoHolder.IcoonBestandsQBUID == null)
			{
				InfoHolder.IcoonBestandsQBUID = "";
			}
			if (InfoHolder.DownloadStatus == null)
			{
				InfoHolder.DownloadStatus = "";
			}


			// An empty status sends a button click to the download path and any other value to
			// playback, and the button's look matches: price or free text here, START below.
			if (InfoHolder.DownloadStatus.equalsIgnoreCase("")) // Buttons
			{								
					buttonMediafile.setBackground(getResources().getDrawable(R.drawable.appstore_knop));
					// Vertical padding is fixed at 20. The horizontal padding comes from the
					// fields, which this class leaves at 0.
					buttonMediafile.setPadding  (paddingLeft, 20, paddingRight, 20);
					buttonMediafile.setTextColor(0xff4185c6);
					// Height is in pixels.
					buttonMediafile.setHeight(60);
					
					
					if (InfoHolder.Gratis)
					{
						buttonMediafile.setText(MoRE.res.getString(R.string.field_Gratis));
					}
					else
					{
						// Two decimals after a euro sign: Prijs 4.5 shows as "€ 4.50", and
						// String.format uses the default locale, so a comma locale shows "€ 4,50".
						buttonMediafile.setText("\u20ac " + String.format("%.2f", InfoHolder.Prijs));
					}
			}
			else
			{
				buttonMediafile.setBackground(getResources().getDrawable(R.drawable.appstore_knop_start));
				buttonMediafile.setPadding  (paddingLeft, 20, paddingRight, 20);
				buttonMediafile.setTextColor(0xffffffff);
				buttonMediafile.setHeight(60);
				
				buttonMediafile.setText("START");	
			}




			// Example: a 40-character description becomes its first 28 characters plus "[...]";
			// one of 28 or fewer is kept whole.
			String sOmschrijving;
			if (InfoHolder.Omschrijving.length() > 28 )
			{
				sOmschrijving = InfoHolder.Omschrijving.substring(0, 28) + "[...]";				
			}
			else
			{
				sOmschrijving = InfoHolder.Omschrijving;							
			}

			// Two lines: the name, then the duration; a 15-minute item shows 15 followed by the
			// lower-cased field_Minuten string.
			ItemInfo.setText(InfoHolder.Naam + "\n" + InfoHolder.MediaduurMinuten + " " + MoRE.res.getString(R.string.field_Minuten).toLowerCase());


			// Icons are looked up by file name in the external download directory built from
			// "adlog", "more" plus ClientCode and "download"; a missing file gets the default icon
			// and the padding fields, which stay 0 in this class.
			String sDirectory = FileUtil.buildExternalDirectoryPath("adlog", "more" + MoRE.ClientCode, "download");	
			File file = new File(sDirectory + File.separatorChar + InfoHolder.IcoonBestandsNaam);
			if (file.exists())
			{			
				try
				{
					// The catch covers a file that vanishes or cannot be opened after the exists
					// check; decodeStream returns null for data it cannot decode, which leaves the
					// image empty.
					FileInputStream fis = new FileInputStream(sDirectory + File.separatorChar + InfoHolder.IcoonBestandsNaam);
					Bitmap imageBitmap = BitmapFactory.decodeStream(fis);
					logoImage.setImageBitmap(imageBitmap);
		            // A failed close is ignored because the bitmap has already been decoded.
		            try {
		                fis.close();
		            } catch (IOException ignore) {           	
		            }
				} 
				catch (FileNotFoundException e) 
				{
					MoRE.writeToLog(LOG_SOURCE + "Kan bestand niet laden error=" + e.getMessage());
					logoImage.setImageDrawable(getResources().getDrawable(R.drawable.icoon_media_aarden));
					logoImage.setPadding  (paddingLeft, paddingTop, paddingRight, paddingBottom);	            			
				} 
			}
			else
			{
				logoImage.setImageDrawable(getResources().getDrawable(R.drawable.icoon_media_aarden));
				logoImage.setPadding  (paddingLeft, paddingTop, paddingRight, paddingBottom);	            			
			}

			buttonMediafile.setOnClickListener(buttonMediafileListener);					
			logoImage.setOnClickListener(logoImageListener);		
			// Re-enabled after being disabled at the top of bindView, so the text takes clicks and
			// opens the info screen like the icon.
			ItemInfo.setClickable(true);
			ItemInfo.setEnabled(true);
			ItemInfo.setOnClickListener(logoImageListener);

			// Listeners read the row's data from these tags, not from the cursor, so a click does
			// not depend on where the cursor points at that moment.
			buttonMediafile.setTag(InfoHolder);
			logoImage.setTag(InfoHolder);
			ItemInfo.setTag(InfoHolder);	        
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) 
	    {
	        // Inflated without attaching to the parent; bindView fills it, so a recycled view
	        // needs no fresh inflation.
	        return mInflater.inflate(R.layout.medialist_row, parent, false);
	    }

	}
	// BUTTON LISTENER
	
	// medialistener
	private View.OnClickListener buttonMediafileListener = new View.OnClickListener()
	{ 
		// Copies every field, Position included, into the shared MoRE.MediafileInfoHolder; the
		// intents started here carry no file data, only TimerScreen gets a MODUS extra.
		public void onClick(final View view) 
		{
			final MoRE.MediafileInfo InfoHolder = (MoRE.MediafileInfo)view.getTag();

			MoRE.MediafileInfoHolder.CreateDTT = InfoHolder.CreateDTT;
			MoRE.MediafileInfoHolder.ID = InfoHolder.ID;
			MoRE.MediafileInfoHolder.Taalcode = InfoHolder.Taalcode;
			MoRE.MediafileInfoHolder.BestandsNaam = InfoHolder.BestandsNaam;
			MoRE.MediafileInfoHolder.BestandsQBUID = InfoHolder.BestandsQBUID;
			MoRE.MediafileInfoHolder.BestandsGrootte = InfoHolder.BestandsGrootte;
			MoRE.MediafileInfoHolder.Naam = InfoHolder.Naam;
			MoRE.MediafileInfoHolder.Omschrijving = InfoHolder.Omschrijving;
			MoRE.MediafileInfoHolder.MediaduurMinuten = InfoHolder.MediaduurMinuten;
			MoRE.MediafileInfoHolder.Prijs = InfoHolder.Prijs;
			MoRE.MediafileInfoHolder.Gratis = InfoHolder.Gratis;
			MoRE.MediafileInfoHolder.IcoonBestandsNaam = InfoHolder.IcoonBestandsNaam;
			MoRE.MediafileInfoHolder.IcoonBestandsQBUID = InfoHolder.IcoonBestandsQBUID;
			MoRE.MediafileInfoHolder.DownloadStatus = InfoHolder.DownloadStatus;
			MoRE.MediafileInfoHolder.Position = InfoHolder.Position;
			
			// Both checks must pass before DownloadMedia starts as request 19: a connection, then
			// free space of at least BestandsGrootte, compared directly with a byte count;
			// 40,000,000 bytes free against a size of 50,000,000 shows the free-space dialog.
			if (MoRE.MediafileInfoHolder.DownloadStatus.equalsIgnoreCase(""))
			{
				if (!MoRE.getInstance().isConnectedToInternet())
				{			    	
		     		final Dialog mQuestion = new AlertDialog.Builder(UIContext)
					.setIcon(R.drawable.alert_error)
					.setTitle(R.string.dialog_title_LoginControleVerbinding)
					.setMessage(R.string.dialog_text_LoginControleVerbinding3)
					.setPositiveButton(R.string.dialog_button_OK, new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton) 
						{
						
						}
					}).create();
		
			    	mQuestion.show();
					((AlertDialog) mQuestion).getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
					
				}
				else
				{
					if (FileUtil.getAvailableSpaceInBytes() < MoRE.MediafileInfoHolder.BestandsGrootte)
					{
			     		final Dialog mQuestion = new AlertDialog.Builder(view.getContext())
						.setIcon(R.drawable.alert_error)
						.setTitle(R.string.dialog_title_DownloadControle)
						.setMessage(R.string.dialog_text_DownloadVrijeruimte)
						.setPositiveButton(R.string.dialog_button_OK, new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int whichButton) 
							{
							
							}
						}).create();		
				    	mQuestion.show();
						((AlertDialog) mQuestion).getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
						
					}
					else
					{
						// Mediafile downloaden
						Intent intent = new Intent();
			 			intent.setClass(Mediatheek.this, DownloadMedia.class);
		            	startActivityForResult(intent, 19);
						
					}

				}
			}
			else
			{
 		
	     		// Yes opens TimerScreen in MODUS "MEDIAPLAYER+TIMER" and No in "MEDIAPLAYER", both
	     		// as request 6; button text sizes are set only after show, when the buttons exist.
	     		final Dialog mQuestion = new AlertDialog.Builder(view.getContext())
	     		 .setIcon(R.drawable.alert_question)
	     		 .setTitle(R.string.dialog_title_MediaAfspelen)
	     		 .setPositiveButton(R.string.dialog_button_Ja, new DialogInterface.OnClickListener() 
	     		 {
	     		     public void onClick(DialogInterface dialog, int whichButton) 
	     		     {
	 	        		Intent intent = new Intent();
	 	            	intent.setClass(Mediatheek.this, TimerScreen.class);
	 	            	intent.putExtra("MODUS", "MEDIAPLAYER+TIMER");
	 	    			startActivityForResult(intent, 6);	        		    
	     		     }
	     		 })
	     		 .setNegativeButton(R.string.dialog_button_Nee, new DialogInterface.OnClickListener() 
	     		 {
	     		     public void onClick(DialogInterface dialog, int whichButton) 
	     		     {
	 	        		Intent intent = new Intent();
	 	            	intent.setClass(Mediatheek.this, TimerScreen.class);
	 	            	intent.putExtra("MODUS", "MEDIAPLAYER");
	 	    			startActivityForResult(intent, 6);	        		    
	     		     }
	     		 })
	     		 .create();		
		    	mQuestion.show();
					((AlertDialog) mQuestion).getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
					((AlertDialog) mQuestion).getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
					
				 
			}					
			
		}
	}; 	
	// logolistener
	private View.OnClickListener logoImageListener = new View.OnClickListener()
	{ 
		// Copies the same fields as the button listener except Position, which keeps its last
		// value, then opens MediatheekMediaInfo as request 13.
		public void onClick(final View view) 
		{
			final MoRE.MediafileInfo InfoHolder = (MoRE.MediafileInfo)view.getTag();

			MoRE.MediafileInfoHolder.CreateDTT = InfoHolder.CreateDTT;
			MoRE.MediafileInfoHolder.ID = InfoHolder.ID;
			MoRE.MediafileInfoHolder.Taalcode = InfoHolder.Taalcode;
			MoRE.MediafileInfoHolder.BestandsNaam = InfoHolder.BestandsNaam;
			MoRE.MediafileInfoHolder.BestandsQBUID = InfoHolder.BestandsQBUID;
			MoRE.MediafileInfoHolder.BestandsGrootte = InfoHolder.BestandsGrootte;
			MoRE.MediafileInfoHolder.Naam = InfoHolder.Naam;
			MoRE.MediafileInfoHolder.Omschrijving = InfoHolder.Omschrijving;
			MoRE.MediafileInfoHolder.MediaduurMinuten = InfoHolder.MediaduurMinuten;
			MoRE.MediafileInfoHolder.Prijs = InfoHolder.Prijs;
			MoRE.MediafileInfoHolder.Gratis = InfoHolder.Gratis;
			MoRE.MediafileInfoHolder.IcoonBestandsNaam = InfoHolder.IcoonBestandsNaam;
			MoRE.MediafileInfoHolder.IcoonBestandsQBUID = InfoHolder.IcoonBestandsQBUID;
			MoRE.MediafileInfoHolder.DownloadStatus = InfoHolder.DownloadStatus;

    		Intent intent = new Intent();
        	intent.setClass(Mediatheek.this, MediatheekMediaInfo.class);
        	startActivityForResult(intent,13);
        	
		}
	}; 	
}
