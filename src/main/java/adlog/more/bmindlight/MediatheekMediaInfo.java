/*
 * Shows the details of the media item held in MoRE.MediafileInfoHolder (name, description,
 * duration and icon) and lets the user download it or play it through one button. Most state is
 * shared through static MoRE fields such as airplaneMode, goHome and the info holders. The options
 * menu and the custom action bar title are built in onCreateOptionsMenu. Flight mode, settings and
 * info items start other screens with request codes. onActivityResult routes their results back: 9
 * opens the chat room, 19 switches the button to START and 22 rereads airplane mode. A language
 * change makes onActivityResult rerun onCreate with screenRefresh set.
 */
package adlog.more.bmindlight;

import adlog.moreframework.util.FileUtil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediatheekMediaInfo extends ActionBarActivity {
	
	private static final String CLASS_TAG = MediatheekMediaInfo.class.getSimpleName();
	/**
	 * Prefix placed before messages sent to Log.e and MoRE.writeToLog.
	 */
	private static final String LOG_SOURCE = CLASS_TAG+": ";

	ActionBar actionbar = null;	
	Context UIContext = null;
    /**
     * Kept so onActivityResult can call onCreate again with the original bundle when the language
     * changes.
     */
    Bundle savedIS = null;
	
	/**
	 * True only while onActivityResult rebuilds the screen after a language change; onCreate
	 * resets it to false at its end.
	 */
	private boolean screenRefresh = false;
	
	/**
	 * Language code captured when the activity is constructed; onActivityResult compares it with
	 * the current code to detect a change made in Settings.
	 */
	String orgTaalCode = MoRE.InstellingenInfoHolder.TaalCode;
	
	//controls
	View LLMainMenu;
	EditText editTextNaam;
	EditText editTextOmschrijving;
	EditText editTextDuur;
	TextView tvTitle;
	Button buttonMediafile;
	
	/**
	 * Paddings applied to the media button and the logo image; nothing in this class assigns them,
	 * so they stay 0.
	 */
	int paddingLeft = 0;
	int paddingTop = 0;
	int paddingRight = 0;
	int paddingBottom = 0;
	
	/**
	 * Null until onCreateOptionsMenu runs; onWindowFocusChanged checks it before touching the
	 * flight mode item.
	 */
	private Menu menu;
		
	public void onCreate(Bundle savedInstanceState) {
		
		UIContext = this;
		
		// Screen configuration is applied to the window on every pass, including a language
		// refresh.
		MoRE.getInstance().applyScreenConfig(getWindow());
		
		// On a refresh the activity already exists, so super.onCreate and the fullscreen flag are
		// skipped; rebuilding the options menu is enough.
		if (!screenRefresh)
			super.onCreate(savedInstanceState);
		
		savedIS = savedInstanceState;
		
		if (!screenRefresh)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		if (screenRefresh) 
			supportInvalidateOptionsMenu();
		
        try {
        	// Reinflates the layout and rebinds all view fields, so a refresh picks up strings in
        	// the new language; failures are only logged.
        	setContentView(R.layout.mediatheekmediainfo);        	
        	setScreenObjects();
        } catch (Exception ex) {
        	Log.e(LOG_SOURCE, "fout bij creeren:", ex);
        }
			
		initVars(savedInstanceState);
		
		displayInfo();
		
		screenRefresh = false;
		
	}
	
	/**
	 * Sets a custom title view and tries to centre it on the screen by computing a left margin.
	 * The margin is half the screen width minus half the title width, less 25dp and the width of
	 * the home or up title. Example: width 1080, title 300, 25dp as 75px, logo 100 gives
	 * 540-150-(75+100) = 215.
	 */
	protected void addTextToActionBar(String string) {
    	actionbar = getSupportActionBar();
    	actionbar.setIcon(R.drawable.leeg);
    	actionbar.setDisplayShowCustomEnabled(true);
    	actionbar.setDisplayHomeAsUpEnabled(true);
    	actionbar.setTitle(MoRE.res.getText(R.string.button_Terug));
    	
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.customtitle, null);

        TextView title = ((TextView)v.findViewById(R.id.schermtitel));
        title.setText(string);
        // measure(0, 0) uses an unspecified measure spec, so the view reports its natural width
        // before any layout pass has run.
        title.measure(0, 0);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int actionBarwidth = displaymetrics.widthPixels;
        int tvSize = title.getMeasuredWidth();
        int uptitleWidth = 0;
        
        //lengte actiontitle bepalen
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (titleId > 0 && findViewById(titleId) != null) {
        	TextView title2 = (TextView) findViewById(titleId);
        	title2.measure(0, 0);
        	uptitleWidth = title2.getMeasuredWidth();        	
        }
        
        actionbar.setCustomView(v);
        
        //lengte home item + icoon bepalen
        View homeItem = findViewById(android.R.id.home);
    	if (homeItem != null) homeItem.measure(0, 0);
        int logoWidth = homeItem == null ? 0 : homeItem.getMeasuredWidth();
        
        if (uptitleWidth != 0)
        	logoWidth = uptitleWidth;
        
        if(v!= null){
            android.view.ViewGroup.MarginLayoutParams params=(android.view.ViewGroup.MarginLayoutParams)v.getLayoutParams();
            if(params != null){
            	int leftMargin = 0;
            	leftMargin = (actionBarwidth/2 - tvSize/2) - ((MoRE.getInstance().DP2PX(25)) + logoWidth);
            	// A long title or a narrow screen can make the margin negative; it is clamped to 0
            	// so the title starts at the left edge.
            	if (leftMargin<=0)
            		leftMargin = 0;
                params.leftMargin=leftMargin;
            }
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		
		getMenuInflater().inflate(R.menu.activity_actions, menu);
		
		/*
		 * afhankelijk van het schermtype word een menu icoon wel of niet
		 * zichtbaar gemaakt
		 */
		if (menu.size() > MoRE.DisplayMetricsInfoHolder.maxNumOfActionbarIcons) {
			menu.findItem(R.id.action_flightmode).setVisible(false);
		}
		
		// The title is set here because the action bar and its views must exist before
		// addTextToActionBar can measure them.
		addTextToActionBar(MoRE.res.getString(R.string.button_Begeleid));

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false; 
	    switch(item.getItemId()) {
	        // Settings opens with request 8 and the info page with 14. Neither code has its own
	        // branch in onActivityResult, but a language change made in Settings still triggers a
	        // refresh there.
	        case R.id.action_settings:
	        	saveData();
	        	Intent intent1 = new Intent();
				intent1.setClass(MediatheekMediaInfo.this, Settings.class);
				startActivityForResult(intent1, 8);
	            result = true;
	            break;
	        case R.id.action_stats:
	        	saveData();
	        	Intent intent = new Intent();
				intent.setClass(MediatheekMediaInfo.this, InfoScreen.class);
				// The asset name is built from the lowercased language code, e.g. "NL" gives
				// "nl-lightversie_info.html".
				intent.putExtra("PAGEURL", "file:///android_asset/"+MoRE.InstellingenInfoHolder.TaalCode.toLowerCase()+"-lightversie_info.html");
				intent.putExtra("BUTTONTYPE", "OK");	    		
				startActivityForResult(intent, 14);
				result = true;
	            break; 
	        case R.id.action_flightmode:
	        	this.setFlightModeOnOff();
	            result = true;
	            break;
	        // Up navigation and the back key both finish with RESULT_CANCELED and the action
	        // "CANCELED".
	        case android.R.id.home:
	        	saveData();
	        	setResult(RESULT_CANCELED, new Intent().setAction("CANCELED"));
				finish();
	        	result = true;
	            break; //home
	        case R.id.action_home:
        		// The shared goHome flag makes this screen's onActivityResult, and any other that
        		// checks it, finish in turn.
        		MoRE.goHome = true;
	        	saveData();
	        	setResult(RESULT_CANCELED, new Intent().setAction("CANCELED"));
				finish();
	        	result = true;
	            break;
	        default:
	            result = super.onOptionsItemSelected(item);     
	    }
	    return result;
	}
	
	/**
	 * flight modus aan en uit zetten, op basis van status van de flight modus 
	 */

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setFlightModeOnOff() {
		// Above API 16 the app opens the system airplane mode screen with request 22, or the
		// general settings screen if nothing handles that intent. On older versions it writes the
		// setting directly, flips MoRE.airplaneMode, swaps the icon and broadcasts the change.
		if (menu.findItem(R.id.action_flightmode).isVisible()) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				final Intent callAIRPLANESettingIntent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				if (MoRE.isAvailable(MediatheekMediaInfo.this, callAIRPLANESettingIntent )) {
					startActivityForResult(callAIRPLANESettingIntent, 22);					
				} else {
					final Intent callSettingIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);					
					startActivityForResult(callSettingIntent, 22);
				}
			} else {
				if (MoRE.airplaneMode){
					MoRE.airplaneMode = false;
					menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_off));
					android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0);
					Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
					intent.putExtra("state", false);
					sendBroadcast(intent);
				} else {
					MoRE.airplaneMode = true;
					menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_on));
					android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 1);
					Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
					intent.putExtra("state", true);
					sendBroadcast(intent);
				} 
			}
		} 
	}	

	
	/**
	 * Only syncs the icon with MoRE.airplaneMode; it changes no system setting.
	 */
	private void showFlightModeOnOff() {
		if (menu.findItem(R.id.action_flightmode).isVisible()) {
			if (MoRE.airplaneMode){
				menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_on));
			} else {
				menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_off));							
			}
		} 
	}	
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {  
    	if (menu != null) {
    		MoRE.writeToLog(LOG_SOURCE+"focus changed");
	    	// The system setting is reread each time focus changes, e.g. on return from a settings
	    	// screen, so the icon matches the real state.
	    	MoRE.airplaneMode = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0; 
	    	showFlightModeOnOff();
    	}
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the fields from the shared holder each time the screen comes to the front.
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
	 * methode displayInfo
	 */
	@SuppressWarnings("deprecation")
	private void displayInfo() {
		// The duration is shown as minutes followed by the lowercased unit label, e.g. 15 with
		// label "Minutes" gives "15 minutes".
		editTextNaam.setText(MoRE.MediafileInfoHolder.Naam);
		editTextOmschrijving.setText(MoRE.MediafileInfoHolder.Omschrijving);
		editTextDuur.setText(MoRE.MediafileInfoHolder.MediaduurMinuten+" "+MoRE.res.getString(R.string.field_Minuten).toLowerCase());
	}
	
	
	/**
	 * methode initVars
	 */
	private void initVars(Bundle savedInstanceState) {
		
		// Seeds the shared airplane flag from the system setting; a value of 0 or a missing
		// setting counts as off.
		MoRE.airplaneMode = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0;	
		
	}
	
	
	/**
	 * methode setScreenObjects
	 */
	private void setScreenObjects() {
		ImageView logoImage;

		LLMainMenu = findViewById(R.id.LLMainMenu);
		editTextNaam = (EditText) findViewById(R.id.editTextNaam);
		editTextOmschrijving = (EditText) findViewById(R.id.editTextOmschrijving);
		editTextDuur = (EditText) findViewById(R.id.editTextDuur);
		buttonMediafile = (Button) findViewById(R.id.buttonMediafile);
		logoImage = (ImageView) findViewById(R.id.imageViewIcoon);
		
		// An empty download status means the file is not downloaded yet, so the button shows the
		// price or "free"; any other status shows START. With the price 2.5 the text is "€ 2.50",
		// though String.format uses the default locale, so the separator can be a comma.
		if (MoRE.MediafileInfoHolder.DownloadStatus.equalsIgnoreCase("")) {
			buttonMediafile.setBackground(getResources().getDrawable(R.drawable.appstore_knop));
			buttonMediafile.setPadding(paddingLeft,20,paddingRight,20);
			buttonMediafile.setTextColor(Color.rgb(65,133,198));
			buttonMediafile.setHeight(40);
			if (MoRE.MediafileInfoHolder.Gratis) {
				buttonMediafile.setText(MoRE.res.getString(R.string.field_Gratis));
			} else {
				buttonMediafile.setText("\u20ac "+String.format("%.2f",MoRE.MediafileInfoHolder.Prijs));
			}
		} else {
			buttonMediafile.setBackground(getResources().getDrawable(R.drawable.appstore_knop_start));
			buttonMediafile.setPadding(paddingLeft,20,paddingRight,20);
			buttonMediafile.setTextColor(Color.rgb(255,255,255));
			buttonMediafile.setHeight(60);
			buttonMediafile.setText("START");
		}

		// The icon is read from the download folder built from the client code, under the name
		// stored in the holder. If the file is missing or cannot be opened, a built-in drawable is
		// used.
		String dirName = FileUtil.buildExternalDirectoryPath("adlog", "more"+MoRE.ClientCode, "download")	;	    		
		File f = new File(dirName+File.separatorChar+MoRE.MediafileInfoHolder.IcoonBestandsNaam);	    			    		
		if (f.exists()) {
		    FileInputStream fis = null;
			try {
				fis = new FileInputStream(dirName+File.separatorChar+MoRE.MediafileInfoHolder.IcoonBestandsNaam);
				// decodeStream returns null for a file it cannot decode, and the view then shows
				// no image rather than the built-in drawable.
				Bitmap imageBitmap = BitmapFactory.decodeStream(fis);
				logoImage.setImageBitmap(imageBitmap); 
				try {
					// Errors on close are ignored because the bitmap has already been decoded.
					fis.close();
				} catch (IOException e) {
				}
			} catch (FileNotFoundException e) {
				MoRE.writeToLog(LOG_SOURCE+"Kan bestand niet laden error="+e.getMessage());				
				logoImage.setImageDrawable(getResources().getDrawable(R.drawable.icoon_media_aarden));
				logoImage.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);										  
			}
		} else {
			logoImage.setImageDrawable(getResources().getDrawable(R.drawable.icoon_media_aarden));
			logoImage.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);									
		}

		buttonMediafile.setOnClickListener(buttonMediaFileListener);
	}

	/**
	 * Methode: updateStartButton
	 */
	public void updateStartButton() {
		// Gives the button the same style as the downloaded branch of setScreenObjects; it is
		// called after request 19 returns with a result other than cancelled.
		buttonMediafile.setBackground(getResources().getDrawable(R.drawable.appstore_knop_start));
		buttonMediafile.setPadding(paddingLeft,20,paddingRight,20);
		buttonMediafile.setTextColor(Color.rgb(255,255,255));
		buttonMediafile.setHeight(60);
		buttonMediafile.setText("START");
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
        Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // finish() does not return, so the checks below still run for this result.
        if (MoRE.goHome) {
        	setResult(RESULT_CANCELED, new Intent().setAction("CANCELED"));
        	finish();
        }

        // A language change rebuilds the whole screen through onCreate with screenRefresh set, and
        // stores the new code so the next result does not trigger a second rebuild.
        if (!orgTaalCode.equalsIgnoreCase(MoRE.InstellingenInfoHolder.TaalCode)) {
    		orgTaalCode = MoRE.InstellingenInfoHolder.TaalCode;
    		screenRefresh = true;
    		onCreate(savedIS);
        }
                
        // Request 9 comes from the sign-in screen started by startChat; the chat room opens only
        // if sign-in was not cancelled.
        if (requestCode == 9) {
            if (resultCode== RESULT_CANCELED) {
                return;
            }
        	Intent intentChat = new Intent();
        	intentChat.setClass(this, BMindChatRoom.class);
			startActivityForResult(intentChat, 12);			
        }              

        // Request 19 is the download screen; a result other than cancelled switches the button to
        // START.
        if (requestCode == 19) {
        	if (resultCode== RESULT_CANCELED) {
        		return;
        	}
        	updateStartButton();
        }              


		// Request 22 returns from the system settings screens opened by setFlightModeOnOff, so the
		// airplane state is read again.
		if (requestCode == 22) {
	    	MoRE.airplaneMode = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0;    	
        	showFlightModeOnOff();
		}
		
	}
    
	/**
	 * listener van de mediabestand-knop: downloaden of afspelen
	 */
	private View.OnClickListener buttonMediaFileListener = new View.OnClickListener() {
		// Branches on the same download status test as setScreenObjects: download when the status
		// is empty, otherwise offer playback.
		public void onClick(final View v) {

			if (MoRE.MediafileInfoHolder.DownloadStatus.equalsIgnoreCase("")) {
				
				/*
				 * controle op verbinding
				 */
				if (!MoRE.getInstance().isConnectedToInternet()) {
						// Without a connection the user only gets an error dialog; its OK button
						// just closes it.
						Dialog mQuestion = new AlertDialog.Builder(v.getContext())
							.setIcon(R.drawable.alert_error)
							.setTitle(R.string.dialog_title_LoginControleVerbinding)
							.setMessage(R.string.dialog_text_LoginControleVerbinding3)
							.setPositiveButton(R.string.dialog_button_OK, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) { }
						})
						.create();
						mQuestion.show();
						((AlertDialog)mQuestion).getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
				} else

					/*
					* controle op beschikbare ruimte in het geheugen van deze smartphone
					*/
				if (FileUtil.getAvailableSpaceInBytes() < MoRE.MediafileInfoHolder.BestandsGrootte) {
						// Reached when free space, as reported by FileUtil, is smaller than the
						// media file size, so no download is started.
						Dialog mQuestion = new AlertDialog.Builder(v.getContext())
						.setIcon(R.drawable.alert_error)
						.setTitle(R.string.dialog_title_DownloadControle)
						.setMessage(R.string.dialog_text_DownloadVrijeruimte)
						.setPositiveButton(R.string.dialog_button_OK, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						})
						.create();
						mQuestion.show();
						((AlertDialog)mQuestion).getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
				} else {

					// Both checks passed, so the download screen starts with request 19, whose
					// result updates the button.
					Intent intent = new Intent();
					intent.setClass(MediatheekMediaInfo.this, DownloadMedia.class);
					startActivityForResult(intent, 19);

				}
				
			} else {
				
				// For a downloaded file, Yes starts the timer screen in MEDIAPLAYER+TIMER mode and
				// No starts it in MEDIAPLAYER mode. Both use request 6.
				Dialog mQuestion = new AlertDialog.Builder(v.getContext())
				.setIcon(R.drawable.alert_question)
				.setTitle(R.string.dialog_title_MediaAfspelen)
				.setPositiveButton(R.string.dialog_button_Ja, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent();
						intent.setClass(MediatheekMediaInfo.this, TimerScreen.class);	
						intent.putExtra("MODUS","MEDIAPLAYER+TIMER");
						startActivityForResult(intent, 6);
					}
				})
				.setNegativeButton(R.string.dialog_button_Nee, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent();
						intent.setClass(MediatheekMediaInfo.this, TimerScreen.class);	
						intent.putExtra("MODUS","MEDIAPLAYER");
						startActivityForResult(intent, 6);
					}
				})
				.create();													  
				mQuestion.show();
				((AlertDialog)mQuestion).getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
				((AlertDialog)mQuestion).getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
				
			}
		}

	};	
	
    private void saveData() {
    }
    
	//------------------------------------------------------------------------------------------
	// Chatfuncties
	//------------------------------------------------------------------------------------------
    
    public void startChat() {
    	/*
		 * controle op verbinding
		 */
		if (!MoRE.getInstance().isConnectedToInternet()) {
			// Uses UIContext because this method is not called from a view; it shows the same
			// no-connection dialog as the media button.
			Dialog mQuestion = new AlertDialog.Builder(UIContext)
				.setIcon(R.drawable.alert_error)
				.setTitle(R.string.dialog_title_LoginControleVerbinding)
				.setMessage(R.string.dialog_text_LoginControleVerbinding3)
				.setPositiveButton(R.string.dialog_button_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) { }
			})
			.create();
			mQuestion.show();
			((AlertDialog)mQuestion).getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
        } else {
    	
			// An id of -1 means there is no chat account yet. A session is started and the sign-in
			// screen opens with request 9, whose result leads to the chat room.
			if (MoRE.AccountInfoHolder.QuickBloxId == -1) {
		    	MoRE.getInstance().checkAndStartQBSession();
				Intent intent = new Intent();
				intent.setClass(MediatheekMediaInfo.this, Aanmelden.class);
				startActivityForResult(intent, 9);
			} else {
				// An account already exists, so the chat room opens directly with request 12.
				Intent intentChat = new Intent();
				intentChat.setClass(MediatheekMediaInfo.this, BMindChatRoom.class);
				startActivityForResult(intentChat, 12);			
			}
        }
    }

}
