package adlog.more.bmindlight;

import adlog.moreframework.util.FileUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Meditation timer. MODUS "TIMER": duration, interval and the bells of TimerScreenMeerOpties.
 * "MEDIAPLAYER": plays the downloaded file of MoRE.MediafileInfoHolder until it ends.
 * "MEDIAPLAYER+TIMER": the file and the timer with its bells together. A finished or stopped
 * session adds its whole minutes to the statistics (timer or begeleid).
 */
public class TimerScreen extends ActionBarActivity {

	private static final String LOG_SOURCE = TimerScreen.class.getSimpleName() + ": ";

	View LLMainMenu;
	View LLTimerKeuze;
	TextView textViewSubTitel;
	TextView textViewTijd;
	TextView textViewDuur;
	TextView textViewInterval;
	NumberPicker npDuur;
	NumberPicker npInterval;
	Button buttonStart;
	Button buttonMeerOpties;

	ActionBar actionbar = null;
	private Menu menu;

	Context UIContext = null;
	Bundle savedIS = null;
	private boolean screenRefresh = false;
	String orgTaalCode = MoRE.InstellingenInfoHolder.TaalCode;

	// The same steps as TimerScreenMeerOpties.
	String[] DuurStappen = new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85", "90", "95", "100", "105", "110", "115", "120"};
	String[] IntervalStappen = new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60"};
	/**
	 * Parallel by index with the bells of TimerScreenMeerOpties (TimerKlankBegin/Interval/Einde).
	 */
	int[] klankschalen = new int[] {R.raw.basu1, R.raw.basu2, R.raw.basu3, R.raw.basu4, R.raw.chime_earth, R.raw.chime_mars, R.raw.chime_venus, R.raw.singingbowl1, R.raw.singingbowl2, R.raw.singingbowl3, R.raw.singingbowl4, R.raw.singingbowl5, R.raw.tingsha1, R.raw.tingsha2};

	private long playDelay = 5000;
	final Handler handler = new Handler(Looper.getMainLooper());

	// One player per slot: 0 = begin, 1 = interval, 2 = einde.
	MediaPlayer[] mediaplayerKlank = new MediaPlayer[3];
	MediaPlayer mediaplayerMedia = null;

	boolean bezig = false;
	int verstrekenSec = 0;

	/**
	 * One tick a second while a session runs. In the timer modes the interval bells sound every
	 * TimerIntervalMin minutes (0 = none) and the end bells when TimerDuurMin is reached.
	 */
	private Runnable tik = new Runnable() {
		public void run() {
			verstrekenSec++;
			if (metTimer()) {
				int duurSec = MoRE.InstellingenInfoHolder.TimerDuurMin * 60;
				if (verstrekenSec >= duurSec) {
					speelKlankschaal(2, MoRE.InstellingenInfoHolder.TimerEindAantal);
					eindeSessie();
					return;
				}
				if (MoRE.InstellingenInfoHolder.TimerIntervalMin > 0 && verstrekenSec % (MoRE.InstellingenInfoHolder.TimerIntervalMin * 60) == 0) {
					speelKlankschaal(1, MoRE.InstellingenInfoHolder.TimerIntervalAantal);
				}
			}
			displayInfo();
			handler.postDelayed(this, 1000);
		}
	};

	private View.OnClickListener buttonStartListener = new View.OnClickListener() {
		public void onClick(View v) {
			startstopTimer();
		}
	};
	private View.OnClickListener buttonMeerOptiesListener = new View.OnClickListener() {
		public void onClick(View v) {
			saveData();
			Intent intent = new Intent();
			intent.setClass(TimerScreen.this, TimerScreenMeerOpties.class);
			startActivityForResult(intent, 7);
		}
	};
	private NumberPicker.OnValueChangeListener onValueChangedDuurListener = new NumberPicker.OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			MoRE.InstellingenInfoHolder.TimerDuurMin = Integer.parseInt(DuurStappen[newVal]);
			displayInfo();
		}
	};
	private NumberPicker.OnValueChangeListener onValueChangedIntervalListener = new NumberPicker.OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			MoRE.InstellingenInfoHolder.TimerIntervalMin = Integer.parseInt(IntervalStappen[newVal]);
		}
	};

	/**
	 * Also runs from onActivityResult with screenRefresh true after a language change.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MoRE.getInstance().applyScreenConfig(getWindow());
		if (!screenRefresh) {
			super.onCreate(savedInstanceState);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else {
			supportInvalidateOptionsMenu();
		}
		savedIS = savedInstanceState;
		UIContext = this;
		MoRE.Modus = getIntent().getStringExtra("MODUS");
		MoRE.writeToLog(LOG_SOURCE + "modus=" + MoRE.Modus);

		try {
			setContentView(R.layout.timerscreen);
			setScreenObjects();
		}
		catch (Exception ex) {
			Log.e(LOG_SOURCE, "fout bij creeren:", ex);
		}

		initVars(savedInstanceState);
		displayInfo();
		screenRefresh = false;
	}

	protected void addTextToActionBar(String text) {
		actionbar = getSupportActionBar();
		actionbar.setIcon(R.drawable.leeg);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(MoRE.res.getText(R.string.button_Terug));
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
		getMenuInflater().inflate(R.menu.timer_actions, menu);
		if (menu.size() > MoRE.DisplayMetricsInfoHolder.maxNumOfActionbarIcons) {
			menu.findItem(R.id.action_flightmode).setVisible(false);
		}
		if (MoRE.Modus.equalsIgnoreCase("TIMER")) {
			addTextToActionBar(MoRE.res.getString(R.string.button_Timer));
		}
		else {
			addTextToActionBar(MoRE.res.getString(R.string.button_Begeleid));
		}
		showFlightModeOnOff();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			saveData();
			setResult(Activity.RESULT_CANCELED, new Intent().setAction("CANCELED"));
			finish();
			break;
		case R.id.action_home:
			MoRE.goHome = true;
			saveData();
			setResult(Activity.RESULT_CANCELED, new Intent().setAction("CANCELED"));
			finish();
			break;
		case R.id.action_stats:
			saveData();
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
			saveData();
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

	@Override
	public void onResume() {
		super.onResume();
		displayInfo();
	}

	@Override
	public void onBackPressed() {
		saveData();
		setResult(Activity.RESULT_CANCELED, new Intent().setAction("CANCELED"));
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSessie();
		releaseKlanken();
	}

	private boolean metTimer() {
		return !MoRE.Modus.equalsIgnoreCase("MEDIAPLAYER");
	}

	private boolean metMedia() {
		return MoRE.Modus.toUpperCase().startsWith("MEDIAPLAYER");
	}

	/**
	 * Remaining time in the timer modes, time played with the media player alone.
	 */
	private void displayInfo() {
		if (buttonStart == null) {
			return;
		}
		int sec = verstrekenSec;
		if (metTimer()) {
			sec = MoRE.InstellingenInfoHolder.TimerDuurMin * 60 - (bezig ? verstrekenSec : 0);
		}
		textViewTijd.setText(String.format("%02d:%02d", sec / 60, sec % 60));
		npDuur.setEnabled(!bezig);
		npInterval.setEnabled(!bezig);
		if (bezig) {
			buttonStart.setBackground(getResources().getDrawable(R.drawable.knop_stop));
			buttonStart.setText(MoRE.res.getString(R.string.button_TimerStop));
		}
		else {
			buttonStart.setBackground(getResources().getDrawable(R.drawable.knop_start));
			buttonStart.setText(MoRE.res.getString(R.string.button_TimerStart));
		}
	}

	private void initVars(Bundle savedInstanceState) {
		MoRE.airplaneMode = (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0);
	}

	private void setScreenObjects() {
		LLMainMenu = findViewById(R.id.LLMainMenu);
		LLTimerKeuze = findViewById(R.id.LLTimerKeuze);
		textViewSubTitel = (TextView) findViewById(R.id.textViewSubTitel);
		textViewTijd = (TextView) findViewById(R.id.textViewTijd);
		textViewDuur = (TextView) findViewById(R.id.textViewDuur);
		textViewInterval = (TextView) findViewById(R.id.textViewInterval);
		npDuur = (NumberPicker) findViewById(R.id.numberPickerDuur);
		npInterval = (NumberPicker) findViewById(R.id.numberPickerInterval);
		buttonStart = (Button) findViewById(R.id.buttonStart);
		buttonMeerOpties = (Button) findViewById(R.id.buttonMeerOpties);

		textViewDuur.setText(MoRE.res.getString(R.string.field_TimerDuur));
		textViewInterval.setText(MoRE.res.getString(R.string.field_TimerInterval));
		buttonMeerOpties.setText(MoRE.res.getString(R.string.button_MeerOpties));
		textViewSubTitel.setText(metMedia() ? MoRE.MediafileInfoHolder.Naam : "");

		// The media player alone has no timer and no bells.
		if (!metTimer()) {
			LLTimerKeuze.setVisibility(View.GONE);
			buttonMeerOpties.setVisibility(View.GONE);
		}

		npDuur.setMinValue(0);
		npDuur.setMaxValue(DuurStappen.length - 1);
		npDuur.setDisplayedValues(DuurStappen);
		npDuur.setValue(value2StringArrayIndex(MoRE.InstellingenInfoHolder.TimerDuurMin, DuurStappen));
		npInterval.setMinValue(0);
		npInterval.setMaxValue(IntervalStappen.length - 1);
		npInterval.setDisplayedValues(IntervalStappen);
		npInterval.setValue(value2StringArrayIndex(MoRE.InstellingenInfoHolder.TimerIntervalMin, IntervalStappen));
		// The shown step becomes the setting, also when the stored value was not one of them.
		MoRE.InstellingenInfoHolder.TimerDuurMin = Integer.parseInt(DuurStappen[npDuur.getValue()]);
		MoRE.InstellingenInfoHolder.TimerIntervalMin = Integer.parseInt(IntervalStappen[npInterval.getValue()]);

		npDuur.setOnValueChangedListener(onValueChangedDuurListener);
		npInterval.setOnValueChangedListener(onValueChangedIntervalListener);
		buttonStart.setOnClickListener(buttonStartListener);
		buttonMeerOpties.setOnClickListener(buttonMeerOptiesListener);
	}

	public void startstopTimer() {
		if (bezig) {
			stopSessie();
		}
		else {
			startSessie();
		}
	}

	private void startSessie() {
		MoRE.stopTimer = false;
		MoRE.bezigMediteren = true;
		bezig = true;
		verstrekenSec = 0;
		if (metTimer()) {
			speelKlankschaal(0, MoRE.InstellingenInfoHolder.TimerBeginAantal);
		}
		if (metMedia()) {
			startMedia();
		}
		handler.postDelayed(tik, 1000);
		displayInfo();
	}

	/**
	 * Stopped by the user or on leaving: the pending bells are dropped and any still due skip.
	 */
	private void stopSessie() {
		MoRE.stopTimer = true;
		handler.removeCallbacksAndMessages(null);
		for (MediaPlayer mp : mediaplayerKlank) {
			if (mp != null && mp.isPlaying()) {
				mp.stop();
			}
		}
		if (bezig) {
			eindeSessie();
		}
	}

	/**
	 * Ends the session and adds its whole minutes to the statistics of the day. The end bells
	 * of a finished timer keep sounding.
	 */
	private void eindeSessie() {
		handler.removeCallbacks(tik);
		bezig = false;
		MoRE.bezigMediteren = false;
		stopMedia();
		int minuten = verstrekenSec / 60;
		MoRE.writeToLog(LOG_SOURCE + "einde sessie minuten=" + minuten);
		if (minuten > 0) {
			if (MoRE.Modus.equalsIgnoreCase("TIMER")) {
				MoRE.getInstance().updateStatistieken(System.currentTimeMillis(), minuten, 0);
			}
			else {
				MoRE.getInstance().updateStatistieken(System.currentTimeMillis(), 0, minuten);
			}
		}
		displayInfo();
	}

	/**
	 * Plays a bell slot aantal times (0 to 3), playDelay apart, as TimerScreenMeerOpties does.
	 */
	private void speelKlankschaal(final int slot, int aantal) {
		for (int i = 0; i < aantal; i++) {
			handler.postDelayed(new Runnable() {
				public void run() {
					playKlankschaal(slot);
				}
			}, i * playDelay);
		}
	}

	/**
	 * Skipped once MoRE.stopTimer is set. An index outside the bells plays nothing.
	 */
	public void playKlankschaal(int slot) {
		if (MoRE.stopTimer) {
			return;
		}
		int keuze = MoRE.InstellingenInfoHolder.TimerKlankBegin;
		if (slot == 1) {
			keuze = MoRE.InstellingenInfoHolder.TimerKlankInterval;
		}
		if (slot == 2) {
			keuze = MoRE.InstellingenInfoHolder.TimerKlankEinde;
		}
		if (keuze < 0 || keuze >= klankschalen.length) {
			return;
		}
		if (mediaplayerKlank[slot] != null) {
			mediaplayerKlank[slot].release();
		}
		mediaplayerKlank[slot] = MediaPlayer.create(UIContext, klankschalen[keuze]);
		try {
			mediaplayerKlank[slot].start();
		}
		catch (Exception e1) {
			MoRE.writeToLog(LOG_SOURCE + "kan klankschaal niet afspelen e1=" + e1.getMessage());
		}
	}

	/**
	 * The downloaded file, in the folder Mediatheek reads from. With the media player alone the
	 * session ends when the file ends.
	 */
	private void startMedia() {
		String bestand = FileUtil.buildExternalDirectoryPath("adlog", "more" + MoRE.ClientCode, "download") + "/" + MoRE.MediafileInfoHolder.BestandsNaam;
		try {
			mediaplayerMedia = new MediaPlayer();
			mediaplayerMedia.setDataSource(bestand);
			mediaplayerMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					if (bezig && !metTimer()) {
						eindeSessie();
					}
				}
			});
			mediaplayerMedia.prepare();
			mediaplayerMedia.start();
		}
		catch (Exception e) {
			MoRE.writeToLog(LOG_SOURCE + "kan media niet afspelen " + bestand + " e=" + e.getMessage());
		}
	}

	private void stopMedia() {
		if (mediaplayerMedia != null) {
			try {
				mediaplayerMedia.stop();
			}
			catch (IllegalStateException e) {
				MoRE.writeToLog(LOG_SOURCE + "media stop e=" + e.getMessage());
			}
			mediaplayerMedia.release();
			mediaplayerMedia = null;
		}
	}

	private void releaseKlanken() {
		for (int i = 0; i < mediaplayerKlank.length; i++) {
			if (mediaplayerKlank[i] != null) {
				mediaplayerKlank[i].release();
				mediaplayerKlank[i] = null;
			}
		}
	}

	/**
	 * Stops a running session (its minutes are recorded), stores the timer settings and frees
	 * the sounds. Called on every way out of this screen.
	 */
	private void saveData() {
		stopSessie();
		MoRE.bezigMediteren = false;
		MoRE.getInstance().updateInstellingenTimer();
		releaseKlanken();
	}

	/**
	 * As in TimerScreenMeerOpties: index 0 is the fallback for a value not in the list.
	 */
	private int value2StringArrayIndex(int value, String[] items) {
		int index = 0;
		for (int i = items.length-1; i > 0; i--) {
			if (Integer.parseInt(items[i]) == value) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (MoRE.goHome) {
			saveData();
			setResult(Activity.RESULT_CANCELED, new Intent().setAction("CANCELED"));
			finish();
		}

		if (!orgTaalCode.equalsIgnoreCase(MoRE.InstellingenInfoHolder.TaalCode)) {
			orgTaalCode = MoRE.InstellingenInfoHolder.TaalCode;
			screenRefresh = true;
			onCreate(savedIS);
		}

		if (requestCode == 22) {
			MoRE.airplaneMode = (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0);
			showFlightModeOnOff();
		}
		displayInfo();
	}

}
