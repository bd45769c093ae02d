package adlog.more.bmindlight;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.Button;
import android.widget.TextView;

/**
 * Hoofdmenu: Timer, Begeleid (Mediatheek) en Berichten. Every screen that sets MoRE.goHome
 * closes back to here, and here the flag is cleared again.
 */
public class MainMenu extends ActionBarActivity {

	private static final String LOG_SOURCE = MainMenu.class.getSimpleName() + ": ";

	View LLMainMenu;
	Button buttonTimer;
	Button buttonBegeleid;
	Button buttonBerichten;

	ActionBar actionbar = null;
	private Menu menu;

	Context UIContext = null;
	Bundle savedIS = null;
	private boolean screenRefresh = false;
	String orgTaalCode = MoRE.InstellingenInfoHolder.TaalCode;

	private View.OnClickListener buttonTimerListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MainMenu.this, TimerScreen.class);
			intent.putExtra("MODUS", "TIMER");
			startActivityForResult(intent, 6);
		}
	};
	private View.OnClickListener buttonBegeleidListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MainMenu.this, Mediatheek.class);
			startActivityForResult(intent, 5);
		}
	};
	private View.OnClickListener buttonBerichtenListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MainMenu.this, Berichten.class);
			startActivityForResult(intent, 2);
		}
	};

	/**
	 * Runs again from onActivityResult with screenRefresh true after a language change, like the
	 * other screens. EXIT closes the menu (and so the app), MOVETASKTOBACK sends the app to the
	 * background; SplashScreen passes both as false.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MoRE.getInstance().applyScreenConfig(getWindow());
		if (!screenRefresh) {
			super.onCreate(savedInstanceState);
		}
		MoRE.writeToLog(LOG_SOURCE + "method=" + new Exception().getStackTrace()[0].getMethodName() + " qbid=" + MoRE.AccountInfoHolder.QuickBloxId);
		savedIS = savedInstanceState;
		UIContext = this;

		if (!screenRefresh) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (screenRefresh) {
			supportInvalidateOptionsMenu();
		}

		try {
			setContentView(R.layout.mainmenu);
			setScreenObjects();
		}
		catch (Exception ex) {
			Log.e(LOG_SOURCE, "fout bij creeren:", ex);
		}

		initVars(savedInstanceState);

		if (!screenRefresh) {
			if (getIntent().getBooleanExtra("EXIT", false)) {
				finish();
			}
			else if (getIntent().getBooleanExtra("MOVETASKTOBACK", false)) {
				moveTaskToBack(true);
			}
		}
		screenRefresh = false;
	}

	/**
	 * Centres the custom title as the other screens do; the main menu has no up button.
	 */
	protected void addTextToActionBar(String text) {
		actionbar = getSupportActionBar();
		actionbar.setIcon(R.drawable.leeg);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setTitle("");
		View v = LayoutInflater.from(this).inflate(R.layout.customtitle, null);
		TextView tv = (TextView) v.findViewById(R.id.schermtitel);
		tv.setText(text);
		tv.measure(0, 0);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int actionBarwidth = displaymetrics.widthPixels;
		int tvSize = tv.getMeasuredWidth();
		// With the library's own action bar the platform title and home views may not exist,
		// so their widths count as 0 then.
		int uptitleWidth = 0;
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		View title = (titleId > 0) ? findViewById(titleId) : null;
		if (title != null) {
			title.measure(0, 0);
			uptitleWidth = title.getMeasuredWidth();
		}
		actionbar.setCustomView(v);
		View homeItem = findViewById(android.R.id.home);
		if (homeItem != null) homeItem.measure(0, 0);
		int logoWidth = (homeItem != null) ? homeItem.getMeasuredWidth() : 0;
		if (uptitleWidth != 0) {
			logoWidth = uptitleWidth;
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		if (params != null) {
			int leftmargin = actionBarwidth/2 - tvSize/2 - (MoRE.getInstance().DP2PX(25) + logoWidth);
			if (leftmargin <= 0) {
				leftmargin = 0;
			}
			params.leftMargin = leftmargin;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		getMenuInflater().inflate(R.menu.activity_actions, menu);
		if (menu.size() > MoRE.DisplayMetricsInfoHolder.maxNumOfActionbarIcons) {
			menu.findItem(R.id.action_flightmode).setVisible(false);
		}
		addTextToActionBar(MoRE.res.getString(R.string.titel_HoofdMenu));
		showFlightModeOnOff();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = true;
		switch (item.getItemId()) {
		case R.id.action_home:
			// Already home.
			MoRE.goHome = false;
			break;
		case R.id.action_stats:
			Intent intent2 = new Intent();
			intent2.setClass(this, InfoScreen.class);
			intent2.putExtra("PAGEURL", "file:///android_asset/" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase() + "-lightversie_info.html");
			intent2.putExtra("BUTTONTYPE", "OK");
			startActivityForResult(intent2, 14);
			break;
		case R.id.action_flightmode:
			setFlightModeOnOff();
			break;
		case R.id.action_settings:
			Intent intent = new Intent();
			intent.setClass(this, Settings.class);
			startActivityForResult(intent, 8);
			break;
		default:
			bRet = super.onOptionsItemSelected(item);
		}
		return bRet;
	}

	private void setFlightModeOnOff() {
		if (menu.findItem(R.id.action_flightmode).isVisible()) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				Intent callAIRPLANESettingIntent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				if (MoRE.isAvailable(this, callAIRPLANESettingIntent)) {
					startActivityForResult(callAIRPLANESettingIntent, 22);
				}
				else {
					startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 22);
				}
			}
			else {
				MoRE.airplaneMode = !MoRE.airplaneMode;
				showFlightModeOnOff();
				android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, MoRE.airplaneMode ? 1 : 0);
				Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
				intent.putExtra("state", MoRE.airplaneMode);
				sendBroadcast(intent);
			}
		}
	}

	private void showFlightModeOnOff() {
		if (menu.findItem(R.id.action_flightmode).isVisible()) {
			if (MoRE.airplaneMode) {
				menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_on));
			}
			else {
				menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_off));
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (menu != null) {
			MoRE.writeToLog(LOG_SOURCE + "focus changed");
			MoRE.airplaneMode = (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0);
			showFlightModeOnOff();
		}
	}

	private void initVars(Bundle savedInstanceState) {
		MoRE.airplaneMode = (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0);
	}

	private void setScreenObjects() {
		LLMainMenu = findViewById(R.id.LLMainMenu);
		buttonTimer = (Button) findViewById(R.id.buttonTimer);
		buttonBegeleid = (Button) findViewById(R.id.buttonBegeleid);
		buttonBerichten = (Button) findViewById(R.id.buttonBerichten);

		// Texts from MoRE.res, so a language change shows on the rebuild.
		buttonTimer.setText(MoRE.res.getString(R.string.button_Timer));
		buttonBegeleid.setText(MoRE.res.getString(R.string.button_Begeleid));
		buttonBerichten.setText(MoRE.res.getString(R.string.button_Berichten));

		buttonTimer.setOnClickListener(buttonTimerListener);
		buttonBegeleid.setOnClickListener(buttonBegeleidListener);
		buttonBerichten.setOnClickListener(buttonBerichtenListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The chain of screens closed by goHome ends here.
		MoRE.goHome = false;

		if (!orgTaalCode.equalsIgnoreCase(MoRE.InstellingenInfoHolder.TaalCode)) {
			orgTaalCode = MoRE.InstellingenInfoHolder.TaalCode;
			screenRefresh = true;
			onCreate(savedIS);
		}

		if (requestCode == 22) {
			MoRE.airplaneMode = (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0);
			showFlightModeOnOff();
		}
	}

}
