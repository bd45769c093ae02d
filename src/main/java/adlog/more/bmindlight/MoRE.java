package adlog.more.bmindlight;

import adlog.more.bmindlight.data.MoREContentProvider;
import adlog.more.bmindlight.data.MoREDatabase;
import adlog.more.bmindlight.model.ChatMessage;
import adlog.more.bmindlight.model.KnownQBUser;
import adlog.more.bmindlight.model.MFBericht;
import adlog.more.bmindlight.model.MediaFile;
import adlog.more.bmindlight.model.MediaFileRecord;
import adlog.more.bmindlight.model.MindfulnessBericht;
import adlog.more.bmindlight.model.MindfulnessBerichtRecord;
import adlog.more.bmindlight.services.BerichtOverlayService;
import adlog.moreframework.MoREFrameWork;
import adlog.moreframework.util.FileUtil;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.util.Patterns;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.quickblox.core.QBCallback;
import com.quickblox.core.QBSettings;
import com.quickblox.core.result.Result;
import com.quickblox.module.auth.QBAuth;
import com.quickblox.module.auth.model.QBSession;
import com.quickblox.module.auth.model.QBSessionWrap;
import com.quickblox.module.chat.QBChatRoom;
import com.quickblox.module.content.QBContent;
import com.quickblox.module.users.QBUsers;
import com.quickblox.module.users.model.QBUser;
import com.quickblox.module.users.result.QBUserResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Random;
import java.util.TreeMap;

/**
 * De Application van de app: gedeelde toestand (holders), instellingen en account via de
 * content provider, coachberichten, geluiden, media-download, statistieken en QuickBlox.
 */
public class MoRE extends Application {

	private static final String LOG_SOURCE = MoRE.class.getSimpleName() + ": ";

	private static MoRE instance;
	/** Resources in de gekozen taal (TaalCode); schermen lezen hun teksten hieruit. */
	public static Resources res;
	public static final String ClientCode = "bmindlight";
	public static int MoREVersionCode;
	/** Waar zolang account.intialstart 0 is. */
	public static boolean InitialStart;
	public static boolean airplaneMode = false;
	public static boolean goHome = false;
	/** "TIMER", "MEDIAPLAYER" of "MEDIAPLAYER+TIMER" */
	public static String Modus = "TIMER";
	public static boolean stopTimer = false;
	/** Tijdens een meditatie slaat de berichtenservice berichten over. */
	public static boolean bezigMediteren = false;

	public static AccountInfo AccountInfoHolder = new AccountInfo();
	public static InstellingenInfo InstellingenInfoHolder = new InstellingenInfo();
	public static DisplayMetricsInfo DisplayMetricsInfoHolder = new DisplayMetricsInfo();
	public static MediafileInfo MediafileInfoHolder = new MediafileInfo();
	public static DayStatisticsInfo DayStatisticsInfoHolder = new DayStatisticsInfo();
	public static WeekStatisticsInfo WeekStatisticsInfoHolder = new WeekStatisticsInfo();
	public static MonthStatisticsInfo MonthStatisticsInfoHolder = new MonthStatisticsInfo();

	/** Alle berichten, op tekst */
	public static LinkedHashMap<String, MFBericht> MFBerichten = new LinkedHashMap<String, MFBericht>();
	/** Geselecteerde berichten in de huidige taal */
	public static MFBericht[] MFSelectedBerichten;

	/** Meldingsgeluiden: 0 geen geluid, 1 de klank van de app, dan die van het toestel */
	public static Klank[] alarms;
	public static String[] arrayAlarms;
	public static MediaPlayer MediaPlayerNotification;
	/** 0 niet voorbereid, 2 voorbereid */
	public static int NotificationSoundStatus = 0;

	public static BerichtOverlayService mBerichtenService;
	public static boolean BerichtenServiceBound = false;
	private boolean berichtenServiceBinding = false;

	public static DownloadMediaContent downloadMediaContent;

	public static HashMap<Integer, KnownQBUser> allKnownQbUsers = new HashMap<Integer, KnownQBUser>();
	public QBChatRoom chatRoom;
	public boolean connectionBroken = false;
	/** Chatgeschiedenis op sleutel (tijdstip + afzender), in volgorde van de sleutel */
	private TreeMap<String, ChatMessage> chatRoomBerichten = new TreeMap<String, ChatMessage>();
	private QBUser qbUser;
	private QBSession qbSession;

	public static class AccountInfo {
		public int QuickBloxId = -1;
		public String Naam = "";
		public String Email = "";
		public String Wachtwoord = "";
		public boolean AccountCreated = false;
	}

	public static class InstellingenInfo {
		public String TaalCode = "NL";
		public String TaalCodeDevice = Locale.getDefault().getISO3Language();
		public int AppVersionCode;
		public boolean BerichtGestart;
		public boolean SchemaDagMA, SchemaDagDI, SchemaDagWO, SchemaDagDO, SchemaDagVR, SchemaDagZA, SchemaDagZO;
		public int SchemaStartTimeMin, SchemaStopTimeMin, SchemaFrequentieMin;
		public int TimerDuurMin, TimerIntervalMin;
		public int TimerKlankBegin, TimerKlankInterval, TimerKlankEinde;
		public int TimerBeginAantal, TimerIntervalAantal, TimerEindAantal;
		public int StatistiekenDoel;
		public int MeldingGeluidIndex;
		public String MeldingGeluidUri = "";
		public boolean MeldingPopup;
		public int MeldingLEDKleur;
		public boolean MeldingTrillen;
		public String laatsteBericht = "";
	}

	public static class DisplayMetricsInfo {
		public boolean valuesNotSet = true;
		public int widthPixels, heightPixels, densityDpi, widthDP, heightDP;
		public float density, scaledDensity, xdpi, ydpi;
		public int screenlayoutSize = Configuration.SCREENLAYOUT_SIZE_UNDEFINED;
		public String screenLayoutSizeString = "UNDEFINED";
		public int maxNumOfActionbarIcons = 3;
	}

	public static class MediafileInfo {
		public long CreateDTT, ID;
		public String Taalcode, BestandsNaam, BestandsQBUID, Naam, Omschrijving, IcoonBestandsNaam, IcoonBestandsQBUID;
		public String DownloadStatus = "";
		public int BestandsGrootte, MediaduurMinuten, Position;
		public float Prijs;
		public boolean Gratis;
	}

	public static class DayStatisticsInfo {
		public Number[] ValueTimerDay, ValueBegeleidDay, ValueTotalDay;
		public String[] LabelDay;
		public int MaxValueDay;
	}

	public static class WeekStatisticsInfo {
		public Number[] ValueTimerWeek, ValueBegeleidWeek, ValueTotalWeek;
		public String[] LabelWeek;
		public int MaxValueWeek;
	}

	public static class MonthStatisticsInfo {
		public Number[] ValueTimerMonth, ValueBegeleidMonth, ValueTotalMonth;
		public String[] LabelMonth;
		public int MaxValueMonth;
	}

	/** Een meldingsgeluid met zijn URI */
	public static class Klank {
		private final Uri uri;

		Klank(Uri uri) {
			this.uri = uri;
		}

		public Uri getUri() {
			return uri;
		}
	}

	public static MoRE getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Eerst: schermen lezen MoRE.res al in hun veld-initialisaties
		instance = this;
		res = getResources();
		try {
			MoREVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			writeToLog(LOG_SOURCE + "versionCode onbekend");
		}
		// De eerste aanroep van de content provider opent de database
		getInstellingenInfo();
		getAccountInfo();
		vulTabellen();
		setAllMFBerichtenFromDB();
		setResTaal();
		setSelectedMFBerichtenFromDB();
	}

	public static void writeToLog(String tekst) {
		Log.d("MoRE", tekst);
	}

	// ------------------------------------------------------------------ gegevensbestanden

	/** Vult de tabellen van berichten en media uit de bestanden in assets als ze leeg zijn. */
	private void vulTabellen() {
		Gson gson = new Gson();
		try {
			if (telRijen(MoREContentProvider.CONTENT_URIMINDFULNESSBERICHT) == 0) {
				MindfulnessBericht mb = gson.fromJson(new InputStreamReader(getAssets().open("mindfulnessberichten.json"), "UTF-8"), MindfulnessBericht.class);
				for (MindfulnessBerichtRecord r : mb.mindfulnessberichtrecords) {
					ContentValues cv = new ContentValues();
					cv.put(MoREDatabase.COL_TAALCODE, r.taalcode);
					cv.put(MoREDatabase.COL_BERICHTCODE, r.berichtcode);
					cv.put(MoREDatabase.COL_BERICHTTEKST, r.berichttekst);
					// Alle berichten staan aan tot de gebruiker een keuze maakt
					cv.put(MoREDatabase.COL_GESELECTEERD, 1);
					cv.put(MoREDatabase.COL_LAATSTGETOOND, 0);
					getContentResolver().insert(MoREContentProvider.CONTENT_URIMINDFULNESSBERICHT, cv);
				}
			}
			if (telRijen(MoREContentProvider.CONTENT_URIMEDIAFILE) == 0) {
				MediaFile mf = gson.fromJson(new InputStreamReader(getAssets().open("mediafiles.json"), "UTF-8"), MediaFile.class);
				for (MediaFileRecord r : mf.mediafilerecords) {
					ContentValues cv = new ContentValues();
					cv.put(MoREDatabase.COL_CREATEDTT, System.currentTimeMillis());
					cv.put(MoREDatabase.COL_TAALCODE, r.taalcode);
					cv.put(MoREDatabase.COL_BESTANDSNAAM, r.bestandsnaam);
					cv.put(MoREDatabase.COL_BESTANDSQBUID, r.bestandsqbuid);
					cv.put(MoREDatabase.COL_BESTANDSGROOTTE, r.bestandsgrootte);
					cv.put(MoREDatabase.COL_NAAM, r.naam);
					cv.put(MoREDatabase.COL_OMSCHRIJVING, r.omschrijving);
					cv.put(MoREDatabase.COL_MEDIADUURMINUTEN, Integer.toString(r.mediaduurminuten));
					cv.put(MoREDatabase.COL_PRIJS, r.prijs);
					cv.put(MoREDatabase.COL_GRATIS, r.gratis ? 1 : 0);
					cv.put(MoREDatabase.COL_ICOONBESTANDSNAAM, r.icoonbestandsnaam);
					cv.put(MoREDatabase.COL_ICOONBESTANDSQBUID, r.icoonbestandsqbuid);
					cv.put(MoREDatabase.COL_DOWNLOADSTATUS, "");
					getContentResolver().insert(MoREContentProvider.CONTENT_URIMEDIAFILE, cv);
				}
			}
		} catch (IOException e) {
			writeToLog(LOG_SOURCE + "gegevensbestanden niet gelezen e=" + e.getMessage());
		}
	}

	private int telRijen(Uri uri) {
		Cursor c = getContentResolver().query(uri, new String[] { MoREDatabase.COL_ID }, null, null, null);
		int aantal = c.getCount();
		c.close();
		return aantal;
	}

	private static int getInt(Cursor c, String kolom) {
		return c.getInt(c.getColumnIndex(kolom));
	}

	private static String getString(Cursor c, String kolom) {
		String s = c.getString(c.getColumnIndex(kolom));
		return s == null ? "" : s;
	}

	// ------------------------------------------------------------------ instellingen en account

	public void getInstellingenInfo() {
		Cursor c = getContentResolver().query(MoREContentProvider.CONTENT_URIINSTELLINGEN, null, null, null, null);
		if (c.moveToFirst()) {
			InstellingenInfo ii = InstellingenInfoHolder;
			ii.SchemaDagMA = getInt(c, MoREDatabase.COL_SCHEMA_DAG_MA) == 1;
			ii.SchemaDagDI = getInt(c, MoREDatabase.COL_SCHEMA_DAG_DI) == 1;
			ii.SchemaDagWO = getInt(c, MoREDatabase.COL_SCHEMA_DAG_WO) == 1;
			ii.SchemaDagDO = getInt(c, MoREDatabase.COL_SCHEMA_DAG_DO) == 1;
			ii.SchemaDagVR = getInt(c, MoREDatabase.COL_SCHEMA_DAG_VR) == 1;
			ii.SchemaDagZA = getInt(c, MoREDatabase.COL_SCHEMA_DAG_ZA) == 1;
			ii.SchemaDagZO = getInt(c, MoREDatabase.COL_SCHEMA_DAG_ZO) == 1;
			ii.SchemaStartTimeMin = getInt(c, MoREDatabase.COL_SCHEMA_STARTTIMEMIN);
			ii.SchemaStopTimeMin = getInt(c, MoREDatabase.COL_SCHEMA_STOPTIMEMIN);
			ii.BerichtGestart = getInt(c, MoREDatabase.COL_BERICHTEN_GESTART) == 1;
			ii.SchemaFrequentieMin = getInt(c, MoREDatabase.COL_BERICHT_FREQUENTIEMIN);
			ii.TimerDuurMin = getInt(c, MoREDatabase.COL_TIMER_TOTALEDUUR);
			ii.TimerIntervalMin = getInt(c, MoREDatabase.COL_TIMER_INTERVAL);
			ii.TimerKlankBegin = getInt(c, MoREDatabase.COL_TIMER_KLANKSCHAAL_BEGIN);
			ii.TimerKlankInterval = getInt(c, MoREDatabase.COL_TIMER_KLANKSCHAAL_INTERVAL);
			ii.TimerKlankEinde = getInt(c, MoREDatabase.COL_TIMER_KLANKSCHAAL_EINDE);
			ii.TimerBeginAantal = getInt(c, MoREDatabase.COL_TIMER_BEGINAANTAL);
			ii.TimerIntervalAantal = getInt(c, MoREDatabase.COL_TIMER_INTERVALAANTAL);
			ii.TimerEindAantal = getInt(c, MoREDatabase.COL_TIMER_EINDEAANTAL);
			ii.StatistiekenDoel = getInt(c, MoREDatabase.COL_STATISTIEKEN_DOEL);
			ii.MeldingGeluidIndex = getInt(c, MoREDatabase.COL_MELDING_GELUIDKEUZE);
			ii.MeldingGeluidUri = getString(c, MoREDatabase.COL_MELDING_GELUIDKEUZE_URI);
			ii.MeldingPopup = getInt(c, MoREDatabase.COL_MELDING_POPUP) == 1;
			ii.MeldingLEDKleur = getInt(c, MoREDatabase.COL_MELDING_LEDKLEUR);
			ii.MeldingTrillen = getInt(c, MoREDatabase.COL_MELDING_TRILLEN) == 1;
			ii.laatsteBericht = getString(c, MoREDatabase.COL_LAATSTEBERICHT);
			ii.TaalCode = getString(c, MoREDatabase.COL_TAALCODE);
			ii.AppVersionCode = getInt(c, MoREDatabase.COL_APPVERSIE);
		}
		c.close();
	}

	public void getAccountInfo() {
		Cursor c = getContentResolver().query(MoREContentProvider.CONTENT_URIACCOUNT, null, null, null, null);
		if (c.moveToFirst()) {
			AccountInfoHolder.Naam = getString(c, MoREDatabase.COL_NAAM);
			AccountInfoHolder.Email = getString(c, MoREDatabase.COL_EMAIL);
			AccountInfoHolder.Wachtwoord = getString(c, MoREDatabase.COL_WACHTWOORD);
			try {
				AccountInfoHolder.QuickBloxId = Integer.parseInt(getString(c, MoREDatabase.COL_QUICKBLOXID));
			} catch (NumberFormatException e) {
				AccountInfoHolder.QuickBloxId = -1;
			}
			InitialStart = getInt(c, MoREDatabase.COL_INITIALSTART) == 0;
		}
		c.close();
	}

	private void updateInstellingen(ContentValues cv) {
		getContentResolver().update(MoREContentProvider.CONTENT_URIINSTELLINGEN, cv, null, null);
	}

	private void updateAccountRij(ContentValues cv) {
		getContentResolver().update(MoREContentProvider.CONTENT_URIACCOUNT, cv, null, null);
	}

	/** Bewaart de taal en zet res om naar die taal, zodat opnieuw opgebouwde schermen haar tonen. */
	public void updateInstellingenTaalCode() {
		ContentValues cv = new ContentValues();
		cv.put(MoREDatabase.COL_TAALCODE, InstellingenInfoHolder.TaalCode);
		updateInstellingen(cv);
		setResTaal();
		setSelectedMFBerichtenFromDB();
	}

	/** Zet de taal van de app (ook die van layouts en dialogen) en res op TaalCode. */
	private void setResTaal() {
		Locale taal = new Locale(InstellingenInfoHolder.TaalCode.toLowerCase());
		Locale.setDefault(taal);
		Configuration conf = getResources().getConfiguration();
		conf.setLocale(taal);
		getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
		res = getResources();
	}

	/** Start/stop van de berichten en het schema waarop ze komen */
	public void updateInstellingenBerichtenStart() {
		InstellingenInfo ii = InstellingenInfoHolder;
		ContentValues cv = new ContentValues();
		cv.put(MoREDatabase.COL_BERICHTEN_GESTART, ii.BerichtGestart ? 1 : 0);
		cv.put(MoREDatabase.COL_SCHEMA_DAG_MA, ii.SchemaDagMA ? 1 : 0);
		cv.put(MoREDatabase.COL_SCHEMA_DAG_DI, ii.SchemaDagDI ? 1 : 0);
		cv.put(MoREDatabase.COL_SCHEMA_DAG_WO, ii.SchemaDagWO ? 1 : 0);
		cv.put(MoREDatabase.COL_SCHEMA_DAG_DO, ii.SchemaDagDO ? 1 : 0);
		cv.put(MoREDatabase.COL_SCHEMA_DAG_VR, ii.SchemaDagVR ? 1 : 0);
		cv.put(MoREDatabase.COL_SCHEMA_DAG_ZA, ii.SchemaDagZA ? 1 : 0);
		cv.put(MoREDatabase.COL_SCHEMA_DAG_ZO, ii.SchemaDagZO ? 1 : 0);
		cv.put(MoREDatabase.COL_SCHEMA_STARTTIMEMIN, ii.SchemaStartTimeMin);
		cv.put(MoREDatabase.COL_SCHEMA_STOPTIMEMIN, ii.SchemaStopTimeMin);
		cv.put(MoREDatabase.COL_BERICHT_FREQUENTIEMIN, ii.SchemaFrequentieMin);
		updateInstellingen(cv);
	}

	public void updateInstellingenTimer() {
		InstellingenInfo ii = InstellingenInfoHolder;
		ContentValues cv = new ContentValues();
		cv.put(MoREDatabase.COL_TIMER_TOTALEDUUR, ii.TimerDuurMin);
		cv.put(MoREDatabase.COL_TIMER_INTERVAL, ii.TimerIntervalMin);
		cv.put(MoREDatabase.COL_TIMER_KLANKSCHAAL_BEGIN, ii.TimerKlankBegin);
		cv.put(MoREDatabase.COL_TIMER_KLANKSCHAAL_INTERVAL, ii.TimerKlankInterval);
		cv.put(MoREDatabase.COL_TIMER_KLANKSCHAAL_EINDE, ii.TimerKlankEinde);
		cv.put(MoREDatabase.COL_TIMER_BEGINAANTAL, ii.TimerBeginAantal);
		cv.put(MoREDatabase.COL_TIMER_INTERVALAANTAL, ii.TimerIntervalAantal);
		cv.put(MoREDatabase.COL_TIMER_EINDEAANTAL, ii.TimerEindAantal);
		updateInstellingen(cv);
	}

	public void updateInstellingenStatistiekDoel() {
		ContentValues cv = new ContentValues();
		cv.put(MoREDatabase.COL_STATISTIEKEN_DOEL, InstellingenInfoHolder.StatistiekenDoel);
		updateInstellingen(cv);
	}

	public void updateInstellingenMeldingen() {
		InstellingenInfo ii = InstellingenInfoHolder;
		ContentValues cv = new ContentValues();
		cv.put(MoREDatabase.COL_MELDING_GELUIDKEUZE, ii.MeldingGeluidIndex);
		cv.put(MoREDatabase.COL_MELDING_GELUIDKEUZE_URI, ii.MeldingGeluidUri);
		cv.put(MoREDatabase.COL_MELDING_POPUP, ii.MeldingPopup ? 1 : 0);
		cv.put(MoREDatabase.COL_MELDING_LEDKLEUR, ii.MeldingLEDKleur);
		cv.put(MoREDatabase.COL_MELDING_TRILLEN, ii.MeldingTrillen ? 1 : 0);
		updateInstellingen(cv);
	}

	public void updateInstellingenLaatsteBericht() {
		ContentValues cv = new ContentValues();
		cv.put(MoREDatabase.COL_LAATSTEBERICHT, InstellingenInfoHolder.laatsteBericht);
		updateInstellingen(cv);
	}

	public void updateInstellingenAppVersionCode() {
		ContentValues cv = new ContentValues();
		cv.put(MoREDatabase.COL_APPVERSIE, InstellingenInfoHolder.AppVersionCode);
		updateInstellingen(cv);
	}

	/** intialstart wordt 1 zodra de eerste start (welkomstscherm) voorbij is */
	public void updateAccount() {
		ContentValues cv = new ContentValues();
		cv.put(MoREDatabase.COL_INITIALSTART, InitialStart ? 0 : 1);
		updateAccountRij(cv);
	}

	public void updateAccountWithQBId() {
		ContentValues cv = new ContentValues();
		cv.put(MoREDatabase.COL_QUICKBLOXID, Integer.toString(AccountInfoHolder.QuickBloxId));
		updateAccountRij(cv);
	}

	public void createAccountRecords() {
		ContentValues cv = new ContentValues();
		cv.put(MoREDatabase.COL_NAAM, AccountInfoHolder.Naam);
		cv.put(MoREDatabase.COL_EMAIL, AccountInfoHolder.Email);
		if (getContentResolver().update(MoREContentProvider.CONTENT_URIACCOUNT, cv, null, null) == 0) {
			cv.put(MoREDatabase.COL_CREATEDTT, System.currentTimeMillis());
			getContentResolver().insert(MoREContentProvider.CONTENT_URIACCOUNT, cv);
		}
	}

	/** Maakt de velden leeg; het object blijft bestaan (Aanmelden leest het daarna nog). */
	public void clearAccountInfoHolder() {
		AccountInfoHolder.Naam = "";
		AccountInfoHolder.Email = "";
		AccountInfoHolder.QuickBloxId = -1;
		AccountInfoHolder.AccountCreated = false;
	}

	// ------------------------------------------------------------------ coachberichten

	private static MFBericht leesBericht(Cursor c) {
		return new MFBericht(c.getLong(c.getColumnIndex(MoREDatabase.COL_ID)), getString(c, MoREDatabase.COL_TAALCODE),
				getString(c, MoREDatabase.COL_BERICHTCODE), getString(c, MoREDatabase.COL_BERICHTTEKST),
				getInt(c, MoREDatabase.COL_GESELECTEERD) == 1, c.getLong(c.getColumnIndex(MoREDatabase.COL_LAATSTGETOOND)));
	}

	public void setAllMFBerichtenFromDB() {
		MFBerichten.clear();
		Cursor c = getContentResolver().query(MoREContentProvider.CONTENT_URIMINDFULNESSBERICHT, null, null, null, MoREDatabase.COL_ID);
		while (c.moveToNext()) {
			MFBericht b = leesBericht(c);
			MFBerichten.put(b.getBerichtTekst(), b);
		}
		c.close();
	}

	public void setSelectedMFBerichtenFromDB() {
		Cursor c = getContentResolver().query(MoREContentProvider.CONTENT_URIMINDFULNESSBERICHT, null,
				MoREDatabase.COL_GESELECTEERD + " = 1 AND " + MoREDatabase.COL_TAALCODE + " = ?",
				new String[] { InstellingenInfoHolder.TaalCode }, MoREDatabase.COL_ID);
		MFBericht[] geselecteerd = new MFBericht[c.getCount()];
		while (c.moveToNext())
			geselecteerd[c.getPosition()] = leesBericht(c);
		c.close();
		MFSelectedBerichten = geselecteerd;
	}

	/** Selecteert de gegeven teksten van de huidige taal, de andere van die taal niet. */
	public void startUpdateMindfulnessBerichten(ArrayList<String> teksten) {
		ContentValues cv = new ContentValues();
		cv.put(MoREDatabase.COL_GESELECTEERD, 0);
		getContentResolver().update(MoREContentProvider.CONTENT_URIMINDFULNESSBERICHT, cv,
				MoREDatabase.COL_TAALCODE + " = ?", new String[] { InstellingenInfoHolder.TaalCode });
		cv.put(MoREDatabase.COL_GESELECTEERD, 1);
		for (String tekst : teksten)
			getContentResolver().update(MoREContentProvider.CONTENT_URIMINDFULNESSBERICHT, cv,
					MoREDatabase.COL_TAALCODE + " = ? AND " + MoREDatabase.COL_BERICHTTEKST + " = ?",
					new String[] { InstellingenInfoHolder.TaalCode, tekst });
		setAllMFBerichtenFromDB();
		setSelectedMFBerichtenFromDB();
	}

	/** Een willekeurig bericht uit de langst niet getoonde geselecteerde berichten; "" als er geen is. */
	public String getRandomSelectedBericht() {
		if (MFSelectedBerichten == null || MFSelectedBerichten.length == 0)
			return "";
		ArrayList<MFBericht> kandidaten = new ArrayList<MFBericht>();
		for (MFBericht b : MFSelectedBerichten) {
			if (!kandidaten.isEmpty() && b.compareTo(kandidaten.get(0)) < 0)
				kandidaten.clear();
			if (kandidaten.isEmpty() || b.compareTo(kandidaten.get(0)) == 0)
				kandidaten.add(b);
		}
		MFBericht gekozen = kandidaten.get(new Random().nextInt(kandidaten.size()));
		gekozen.setLaatstGetoond(System.currentTimeMillis());
		ContentValues cv = new ContentValues();
		cv.put(MoREDatabase.COL_LAATSTGETOOND, gekozen.getLaatstGetoond());
		getContentResolver().update(MoREContentProvider.CONTENT_URIMINDFULNESSBERICHT, cv,
				MoREDatabase.COL_ID + " = ?", new String[] { Long.toString(gekozen.getId()) });
		return gekozen.getBerichtTekst();
	}

	/**
	 * Minuten tot het bericht dat BerichtOverlayService als volgende toont, met het laatste bericht
	 * nu (Berichten zet lastMessageDTT op nu). Zoals de service: op een dag van het schema, binnen
	 * start- en stopminuut; vandaag, de datum van het laatste bericht, pas na het interval.
	 */
	public int calcNextMessage() {
		InstellingenInfo ii = InstellingenInfoHolder;
		// index = DAY_OF_WEEK - 1 (zondag eerst)
		boolean[] dagen = { ii.SchemaDagZO, ii.SchemaDagMA, ii.SchemaDagDI, ii.SchemaDagWO, ii.SchemaDagDO, ii.SchemaDagVR, ii.SchemaDagZA };
		Calendar nu = Calendar.getInstance();
		int minuutNu = nu.get(Calendar.HOUR_OF_DAY) * 60 + nu.get(Calendar.MINUTE);
		Calendar dag = (Calendar) nu.clone();
		for (int d = 0; d <= 7; d++) {
			if (dagen[dag.get(Calendar.DAY_OF_WEEK) - 1]) {
				int vanaf = (d == 0) ? minuutNu + ii.SchemaFrequentieMin : 0;
				int minuut = Math.max(vanaf, ii.SchemaStartTimeMin);
				if (minuut <= ii.SchemaStopTimeMin && minuut < 1440)
					return d * 1440 + minuut - minuutNu;
			}
			dag.add(Calendar.DAY_OF_MONTH, 1);
		}
		return 0;
	}

	private ServiceConnection berichtenConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service instanceof BerichtOverlayService.BerichtOverlayServiceBinder) {
				mBerichtenService = ((BerichtOverlayService.BerichtOverlayServiceBinder) service).getService();
				BerichtenServiceBound = true;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBerichtenService = null;
			BerichtenServiceBound = false;
		}
	};

	public void bindServiceBerichtenOverlay() {
		Intent intent = new Intent(this, BerichtOverlayService.class);
		startService(intent);
		berichtenServiceBinding = bindService(intent, berichtenConnection, Context.BIND_AUTO_CREATE);
	}

	public void unbindBerichtenServiceOverlay() {
		if (berichtenServiceBinding) {
			unbindService(berichtenConnection);
			berichtenServiceBinding = false;
		}
		mBerichtenService = null;
		BerichtenServiceBound = false;
		stopService(new Intent(this, BerichtOverlayService.class));
	}

	// ------------------------------------------------------------------ geluiden

	public void getSounds() {
		RingtoneManager rm = new RingtoneManager(this);
		rm.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor c = rm.getCursor();
		int aantal = c.getCount();
		alarms = new Klank[aantal + 2];
		arrayAlarms = new String[aantal + 2];
		alarms[0] = new Klank(Uri.EMPTY);
		arrayAlarms[0] = res.getString(R.string.field_GeenGeluid);
		alarms[1] = new Klank(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.basu1));
		arrayAlarms[1] = res.getString(R.string.field_AppKlank);
		while (c.moveToNext()) {
			alarms[c.getPosition() + 2] = new Klank(rm.getRingtoneUri(c.getPosition()));
			arrayAlarms[c.getPosition() + 2] = c.getString(RingtoneManager.TITLE_COLUMN_INDEX);
		}
		c.close();
	}

	public void startPlayNotification() {
		if (MediaPlayerNotification != null)
			MediaPlayerNotification.start();
	}

	public void startPlaySelectedNotification() {
		startPlayNotification();
	}

	// ------------------------------------------------------------------ media

	public void startDownloadMediaContent(DownloadMedia scherm, String qbuid, String naam, String grootte, Context context, String id) {
		downloadMediaContent = new DownloadMediaContent(scherm, qbuid, naam, Integer.parseInt(grootte), context, id);
		downloadMediaContent.execute();
	}

	/** Breekt de download af en verwijdert het onvolledige bestand. */
	public void stopDownloadMediaContent() {
		if (downloadMediaContent != null) {
			downloadMediaContent.cancel(true);
			downloadMediaContent.bestand.delete();
			downloadMediaContent = null;
		}
	}

	/** Haalt een blob op en schrijft hem naar de downloadmap; meldt de voortgang in bytes. */
	public static class DownloadMediaContent extends AsyncTask<Void, Integer, Boolean> {
		private static final String STATUS_GEDOWNLOAD = "gedownload";
		private final DownloadMedia scherm;
		private final String qbuid;
		private final int grootte;
		private final Context context;
		private final String id;
		final File bestand;

		DownloadMediaContent(DownloadMedia scherm, String qbuid, String naam, int grootte, Context context, String id) {
			this.scherm = scherm;
			this.qbuid = qbuid;
			this.grootte = grootte;
			this.context = context;
			this.id = id;
			bestand = new File(FileUtil.buildExternalDirectoryPath("adlog", "more" + ClientCode, "download"), naam);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				InputStream in = QBContent.openFile(qbuid);
				OutputStream out = new FileOutputStream(bestand);
				byte[] buffer = new byte[8192];
				int gelezen, totaal = 0;
				while (!isCancelled() && (gelezen = in.read(buffer)) != -1) {
					out.write(buffer, 0, gelezen);
					totaal += gelezen;
					// de laatste melding (gelijk aan de grootte) volgt in onPostExecute
					if (totaal < grootte)
						publishProgress(totaal);
				}
				out.close();
				in.close();
				if (isCancelled()) {
					bestand.delete();
					return false;
				}
				ContentValues cv = new ContentValues();
				cv.put(MoREDatabase.COL_DOWNLOADSTATUS, STATUS_GEDOWNLOAD);
				context.getContentResolver().update(MoREContentProvider.CONTENT_URIMEDIAFILE, cv, MoREDatabase.COL_ID + " = ?", new String[] { id });
				return true;
			} catch (IOException e) {
				writeToLog(LOG_SOURCE + "download mislukt uid=" + qbuid + " e=" + e.getMessage());
				bestand.delete();
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... voortgang) {
			scherm.setProgression(voortgang[0]);
		}

		@Override
		protected void onPostExecute(Boolean gelukt) {
			if (gelukt) {
				MediafileInfoHolder.DownloadStatus = STATUS_GEDOWNLOAD;
				scherm.setProgression(grootte);
			} else
				scherm.showError();
		}
	}

	// ------------------------------------------------------------------ statistieken

	/** Minuten timer en begeleid van de eerste rij die past; null als er geen rij is. */
	private int[] leesMinuten(Uri uri, String selectie, String... args) {
		Cursor c = getContentResolver().query(uri, new String[] { MoREDatabase.COL_AANTALMINUTENTIMER, MoREDatabase.COL_AANTALMINUTENBEGELEID }, selectie, args, null);
		int[] minuten = c.moveToFirst() ? new int[] { c.getInt(0), c.getInt(1) } : null;
		c.close();
		return minuten;
	}

	private static final String SEL_DAG = MoREDatabase.COL_DATUM + " = ?";
	private static final String SEL_WEEK = MoREDatabase.COL_JAAR + " = ? AND " + MoREDatabase.COL_WEEKNUMMER + " = ?";
	private static final String SEL_MAAND = MoREDatabase.COL_JAAR + " = ? AND " + MoREDatabase.COL_MAANDNUMMER + " = ?";

	/**
	 * Vult de holders voor de 7 dagen, 5 weken en 6 maanden die eindigen met die van dag. Een dag is
	 * opgeslagen als datum (middernacht), jaar, maandnummer (1-12) en weeknummer (WEEK_OF_YEAR).
	 */
	public void fillStatistieken(long dag) {
		int doel = InstellingenInfoHolder.StatistiekenDoel;
		Calendar cal = Calendar.getInstance();
		MoREFrameWork.progressDateTime dtt = new MoREFrameWork.progressDateTime();

		DayStatisticsInfo d = DayStatisticsInfoHolder;
		d.ValueTimerDay = new Number[7];
		d.ValueBegeleidDay = new Number[7];
		d.ValueTotalDay = new Number[7];
		d.LabelDay = new String[7];
		for (int i = 0; i < 7; i++) {
			cal.setTimeInMillis(dag);
			cal.add(Calendar.DAY_OF_MONTH, i - 6);
			long datum = MoREFrameWork.stripTime(cal.getTimeInMillis());
			int[] m = leesMinuten(MoREContentProvider.CONTENT_URISTATISTIEKENDAG, SEL_DAG, Long.toString(datum));
			vulWaarde(d.ValueTimerDay, d.ValueBegeleidDay, d.ValueTotalDay, i, m);
			dtt.epochTime = datum;
			MoREFrameWork.calcProgressDTT(dtt);
			d.LabelDay[i] = dtt.weekDayShortText;
		}
		d.MaxValueDay = Math.max(determineMaxValue(d.ValueTotalDay), doel);

		WeekStatisticsInfo w = WeekStatisticsInfoHolder;
		w.ValueTimerWeek = new Number[5];
		w.ValueBegeleidWeek = new Number[5];
		w.ValueTotalWeek = new Number[5];
		w.LabelWeek = new String[5];
		for (int i = 0; i < 5; i++) {
			cal.setTimeInMillis(dag);
			cal.add(Calendar.DAY_OF_MONTH, (i - 4) * 7);
			String week = Integer.toString(cal.get(Calendar.WEEK_OF_YEAR));
			int[] m = leesMinuten(MoREContentProvider.CONTENT_URISTATISTIEKENWEEK, SEL_WEEK, Integer.toString(cal.get(Calendar.YEAR)), week);
			vulWaarde(w.ValueTimerWeek, w.ValueBegeleidWeek, w.ValueTotalWeek, i, m);
			w.LabelWeek[i] = week;
		}
		w.MaxValueWeek = Math.max(determineMaxValue(w.ValueTotalWeek), doel * 7);

		MonthStatisticsInfo mi = MonthStatisticsInfoHolder;
		String[] maanden = res.getStringArray(R.array.maanden);
		mi.ValueTimerMonth = new Number[6];
		mi.ValueBegeleidMonth = new Number[6];
		mi.ValueTotalMonth = new Number[6];
		mi.LabelMonth = new String[6];
		for (int i = 0; i < 6; i++) {
			cal.setTimeInMillis(dag);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.MONTH, i - 5);
			int[] m = leesMinuten(MoREContentProvider.CONTENT_URISTATISTIEKENMAAND, SEL_MAAND, Integer.toString(cal.get(Calendar.YEAR)), Integer.toString(cal.get(Calendar.MONTH) + 1));
			vulWaarde(mi.ValueTimerMonth, mi.ValueBegeleidMonth, mi.ValueTotalMonth, i, m);
			mi.LabelMonth[i] = maanden[cal.get(Calendar.MONTH)];
		}
		mi.MaxValueMonth = Math.max(determineMaxValue(mi.ValueTotalMonth), (doel * 365) / 12);
	}

	private static void vulWaarde(Number[] timer, Number[] begeleid, Number[] totaal, int i, int[] m) {
		timer[i] = m == null ? 0 : m[0];
		begeleid[i] = m == null ? 0 : m[1];
		totaal[i] = timer[i].intValue() + begeleid[i].intValue();
	}

	/**
	 * Telt de minuten van een afgeronde sessie op bij de dag van datum (een tijdstip op die dag).
	 * De rijen van dag, week en maand worden zo nodig met 0 minuten aangemaakt; daarna krijgt de
	 * dagrij de minuten als ophoging, die UPDATE_TRIGGER_STATISTIEKEN bij dag, week en maand optelt.
	 */
	public void updateStatistieken(long datum, int minutenTimer, int minutenBegeleid) {
		long dag = MoREFrameWork.stripTime(datum);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(dag);
		int jaar = cal.get(Calendar.YEAR), week = cal.get(Calendar.WEEK_OF_YEAR), maand = cal.get(Calendar.MONTH) + 1;
		ContentValues cv = new ContentValues();
		cv.put(MoREDatabase.COL_JAAR, jaar);
		cv.put(MoREDatabase.COL_AANTALMINUTENTIMER, 0);
		cv.put(MoREDatabase.COL_AANTALMINUTENBEGELEID, 0);
		if (leesMinuten(MoREContentProvider.CONTENT_URISTATISTIEKENWEEK, SEL_WEEK, Integer.toString(jaar), Integer.toString(week)) == null) {
			ContentValues cvWeek = new ContentValues(cv);
			cvWeek.put(MoREDatabase.COL_WEEKNUMMER, week);
			getContentResolver().insert(MoREContentProvider.CONTENT_URISTATISTIEKENWEEK, cvWeek);
		}
		if (leesMinuten(MoREContentProvider.CONTENT_URISTATISTIEKENMAAND, SEL_MAAND, Integer.toString(jaar), Integer.toString(maand)) == null) {
			ContentValues cvMaand = new ContentValues(cv);
			cvMaand.put(MoREDatabase.COL_MAANDNUMMER, maand);
			getContentResolver().insert(MoREContentProvider.CONTENT_URISTATISTIEKENMAAND, cvMaand);
		}
		if (leesMinuten(MoREContentProvider.CONTENT_URISTATISTIEKENDAG, SEL_DAG, Long.toString(dag)) == null) {
			cv.put(MoREDatabase.COL_DATUM, dag);
			cv.put(MoREDatabase.COL_WEEKNUMMER, week);
			cv.put(MoREDatabase.COL_MAANDNUMMER, maand);
			getContentResolver().insert(MoREContentProvider.CONTENT_URISTATISTIEKENDAG, cv);
		}
		// NEW draagt de ophoging, niet het totaal; beide kolommen, anders verdubbelt de trigger de andere
		ContentValues ophoging = new ContentValues();
		ophoging.put(MoREDatabase.COL_AANTALMINUTENTIMER, minutenTimer);
		ophoging.put(MoREDatabase.COL_AANTALMINUTENBEGELEID, minutenBegeleid);
		getContentResolver().update(MoREContentProvider.CONTENT_URISTATISTIEKENDAG, ophoging, SEL_DAG, new String[] { Long.toString(dag) });
	}

	/** Grootste waarde, 0 bij een lege reeks */
	public static int determineMaxValue(Number[] waarden) {
		int max = 0;
		for (Number n : waarden)
			max = Math.max(max, n.intValue());
		return max;
	}

	// ------------------------------------------------------------------ scherm en netwerk

	/** Kleine en gewone schermen (of nog niet gemeten) krijgen het volle scherm, zonder toetsenbord bij openen. */
	public void applyScreenConfig(Window window) {
		if (DisplayMetricsInfoHolder.screenlayoutSize <= Configuration.SCREENLAYOUT_SIZE_NORMAL)
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public int DP2PX(int dp) {
		return dpToPx(dp);
	}

	public static int dpToPx(int dp) {
		return Math.round(dp * res.getDisplayMetrics().density);
	}

	public static boolean isAvailable(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public boolean isConnectedToInternet() {
		NetworkInfo ni = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	public boolean isEmailValid(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	// ------------------------------------------------------------------ QuickBlox

	public QBUser getQbUser() {
		return qbUser;
	}

	public void setQbUser(QBUser user) {
		qbUser = user;
	}

	public QBSession getQbSession() {
		return qbSession;
	}

	public void setQbSession(QBSession session) {
		qbSession = session;
	}

	/** Start een sessie als er nog geen is. */
	public void checkAndStartQBSession() {
		if (qbSession == null)
			startQBSession(false);
	}

	/** Start een sessie en meldt daarna de bewaarde gebruiker aan (als die een QuickBlox-id heeft). */
	public void startQBSessionAndLogin() {
		startQBSession(true);
	}

	private void startQBSession(final boolean login) {
		QBSettings.getInstance().fastConfigInit("YOUR_APP_ID", "YOUR_AUTH_KEY", "YOUR_AUTH_SECRET");
		QBAuth.createSession(new QBCallback() {
			@Override
			public void onComplete(Result result) {
				if (!result.isSuccess()) {
					writeToLog(LOG_SOURCE + "sessie NIET gecreeerd " + result.getErrors());
					return;
				}
				setQbSession(new Gson().fromJson(result.getRawBody(), QBSessionWrap.class).getSession());
				if (login && AccountInfoHolder.QuickBloxId != -1)
					QBUsers.signIn(new QBUser(AccountInfoHolder.Naam, AccountInfoHolder.Wachtwoord), new QBCallback() {
						@Override
						public void onComplete(Result result) {
							if (result.isSuccess())
								setQbUser(((QBUserResult) result).getUser());
							else
								writeToLog(LOG_SOURCE + "login NIET gelukt " + result.getErrors());
						}

						@Override
						public void onComplete(Result result, Object context) {
						}
					});
			}

			@Override
			public void onComplete(Result result, Object context) {
			}
		});
	}

	public void setAllKnownQbUsersFromDB() {
		Cursor c = getContentResolver().query(MoREContentProvider.CONTENT_URIQBUSER, null, null, null, null);
		while (c.moveToNext()) {
			int qbid = getInt(c, MoREDatabase.COL_QBID);
			allKnownQbUsers.put(qbid, new KnownQBUser(qbid, getString(c, MoREDatabase.COL_QBLOGIN), c.getLong(c.getColumnIndex(MoREDatabase.COL_ID)), false));
		}
		c.close();
	}

	/** Geeft het id van de nieuwe rij */
	public long createQBUserRecord(int qbid, String login) {
		ContentValues cv = new ContentValues();
		cv.put(MoREDatabase.COL_QBID, qbid);
		cv.put(MoREDatabase.COL_QBLOGIN, login);
		Uri uri = getContentResolver().insert(MoREContentProvider.CONTENT_URIQBUSER, cv);
		return uri == null ? 0 : ContentUris.parseId(uri);
	}

	public void updateQBUserRecord(long dbid, String login) {
		ContentValues cv = new ContentValues();
		cv.put(MoREDatabase.COL_QBLOGIN, login);
		getContentResolver().update(MoREContentProvider.CONTENT_URIQBUSER, cv, MoREDatabase.COL_ID + " = ?", new String[] { Long.toString(dbid) });
	}

	public void addKnownQBUsers(KnownQBUser user) {
		allKnownQbUsers.put(user.getQBId(), user);
	}

	public void updateKnownQBUser(int qbid, KnownQBUser user) {
		allKnownQbUsers.put(qbid, user);
	}

	public boolean canfindUser(int qbid) {
		return allKnownQbUsers.containsKey(qbid);
	}

	public String getUserLoginFromMemory(int qbid) {
		KnownQBUser user = allKnownQbUsers.get(qbid);
		return user == null ? "" : user.getLogin();
	}

	public void clearUsersOnline() {
		for (KnownQBUser user : allKnownQbUsers.values())
			user.setOnline(false);
	}

	public void addChatRoomMessage(String key, ChatMessage message) {
		chatRoomBerichten.put(key, message);
	}

	/** De chatgeschiedenis in volgorde van de sleutel */
	public Collection<ChatMessage> getChatRoomMessages() {
		return chatRoomBerichten.values();
	}
}
