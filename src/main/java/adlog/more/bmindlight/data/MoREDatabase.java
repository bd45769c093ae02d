/*
 * Defines the app's local SQLite schema and seeds it, with a static shared connection handle. The
 * Android helper runs onCreate once, when the database file does not yet exist. onCreate executes
 * each DDL string in a fixed order and then seeds one settings row and one account row. The
 * statistics tables form a day/week/month set kept in step by a trigger on the day table.
 * resetDbConnection and cleanup manage the public static moredb handle separately from the
 * helper's own connection.
 */
package adlog.more.bmindlight.data;

import adlog.more.bmindlight.MoRE;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLiteOpenHelper subclass whose string constants are the single source for table and column
 * names, so the DDL, the seed SQL and callers elsewhere all refer to the same identifiers.
 */
public class MoREDatabase extends SQLiteOpenHelper 
	{
	/**
	 * Prefix for log tags; each log call appends the current thread id in brackets so entries from
	 * different threads can be told apart.
	 */
	private static final String LOG_SOURCE = MoREDatabase.class.getSimpleName() + ": ";
	private static final String DB_NAME 								= "more_bmindlight.db";
	/**
	 * Boxed Integer that is auto-unboxed to the helper's int version parameter; the helper
	 * compares it with the version stored in the file to decide between onCreate and onUpgrade.
	 */
	private static final Integer DB_VERSION 							= 1;		
	/**
	 * Process-wide connection handle, assigned by resetDbConnection and closed by cleanup; it is
	 * distinct from any connection the helper opens through getWritableDatabase.
	 */
	public static SQLiteDatabase moredb;

	/**
	 * Table names used in the DDL strings below and in the trigger body; changing one requires no
	 * other edit here except the seed inserts, which spell instellingen and account as literals.
	 */
	public static final String TABLE_COACH 						= "coach";
	public static final String TABLE_INSTELLINGEN 				= "instellingen";
	public static final String TABLE_STATISTIEKENDAG 			= "statistiekendag";
	public static final String TABLE_STATISTIEKENWEEK 			= "statistiekenweek";
	public static final String TABLE_STATISTIEKENMAAND 			= "statistiekenmaand";
	public static final String TABLE_QBUSER 					= "qbuser";
	public static final String TABLE_CHATROOMBERICHT 			= "chatroombericht";
	public static final String TABLE_MEDIAFILE 					= "mediafile";
	public static final String TABLE_MINDFULNESSBERICHT 		= "mindfulnessbericht";
	public static final String TABLE_ACCOUNT 					= "account";
	public static final String TABLE_BUGMELDING 				= "bugmelding";
	public static final String TABLE_SUGGESTIE 					= "suggestie";
	
	public static final String TRIGGER_UPD_STATISTIEKEN  		= "trig_upd_statistieken";

	/**
	 * Column names shared by several tables; _id is declared integer PRIMARY KEY AUTOINCREMENT in
	 * every table created here.
	 */
	public static final String COL_ID 							= "_id";
	public static final String COL_GESELECTEERD 				= "geselecteerd";
	public static final String COL_AKTIEF 						= "aktief";
	public static final String COL_NAAM 						= "naam";
	public static final String COL_EMAIL 						= "email";
	public static final String COL_WACHTWOORD 					= "wachtwoord";
	public static final String COL_QBLOGIN 						= "qblogin";
	public static final String COL_LABEL 						= "label";
	public static final String COL_DATUM 						= "datum";
	public static final String COL_OMSCHRIJVING 				= "omschrijving";
	public static final String COL_MAANDNUMMER 					= "maandnummer";
	public static final String COL_WEEKNUMMER 					= "weeknummer";
	public static final String COL_JAAR 						= "jaar";
	public static final String COL_LAATSTGETOOND 				= "laatstgetoond";
	public static final String COL_SCHEMA_DAG_MA 				= "schema_dag_ma";
	public static final String COL_SCHEMA_DAG_DI 				= "schema_dag_di";
	public static final String COL_SCHEMA_DAG_WO 				= "schema_dag_wo";
	public static final String COL_SCHEMA_DAG_DO 				= "schema_dag_do";
	public static final String COL_SCHEMA_DAG_VR 				= "schema_dag_vr";
	public static final String COL_SCHEMA_DAG_ZA 				= "schema_dag_za";
	public static final String COL_SCHEMA_DAG_ZO 				= "schema_dag_zo";
	public static final String COL_SCHEMA_STARTTIMEMIN 			= "schema_starttimemin";
	public static final String COL_SCHEMA_STOPTIMEMIN 			= "schema_stoptimemin";
	/**
	 * The stored column name is the string value "intialstart", and the account seed insert
	 * repeats that exact literal, so renaming the value means editing that insert too.
	 */
	public static final String COL_INITIALSTART 				= "intialstart";
	public static final String COL_BERICHTEN_GESTART 			= "berichten_gestart";
	public static final String COL_BERICHT_FREQUENTIEMIN 		= "berichtfrequentietijd";
	public static final String COL_TIMER_TOTALEDUUR 			= "timer_totaleduur";
	public static final String COL_TIMER_INTERVAL 				= "timer_interval";
	public static final String COL_TIMER_KLANKSCHAAL_BEGIN 		= "timer_klankschaal_begin";
	public static final String COL_TIMER_KLANKSCHAAL_INTERVAL 	= "timer_klankschaal_interval";
	public static final String COL_TIMER_KLANKSCHAAL_EINDE 		= "timer_klankschaal_einde";
	public static final String COL_TIMER_BEGINAANTAL 			= "timer_beginaantal";
	public static final String COL_TIMER_INTERVALAANTAL 		= "timer_intervalaantal";
	public static final String COL_TIMER_EINDEAANTAL 			= "timer_eindeaantal";
	public static final String COL_STATISTIEKEN_DOEL 			= "statistieken_doel";
	public static final String COL_MELDING_GELUIDKEUZE 			= "melding_geluidkeuze";
	public static final String COL_MELDING_GELUIDKEUZE_URI 		= "melding_geluidkeuze_uri";
	public static final String COL_MELDING_GELUIDAAN 			= "melding_geluidaan";
	public static final String COL_MELDING_POPUP 				= "melding_popup";
	public static final String COL_MELDING_LEDKLEUR 			= "melding_ledkleur";
	public static final String COL_MELDING_TRILLEN 				= "melding_trillen";
	public static final String COL_LAATSTEBERICHT 				= "laatstebericht";
	public static final String COL_TAALCODE 					= "taalcode";
	public static final String COL_BERICHTCODE 					= "berichtcode";
	public static final String COL_BERICHTTEKST 				= "berichttekst";
	public static final String COL_APPVERSIE					= "appversie";
	public static final String COL_RESULTAATAANMELDEN 			= "resultaataanmelden";

	public static final String COL_VERWERKQBLOGIN 				= "verwerkqblogin";
	public static final String COL_QBIDVERSTUURDER 				= "qbidverstuurder";
	public static final String COL_CHATTEKST 					= "chattekst";
	public static final String COL_CHATINKOMEND 				= "chatinkomend";
	
	public static final String COL_AANTALMINUTENTIMER 			= "aantalminutentimer";	
	public static final String COL_AANTALMINUTENBEGELEID 		= "aantalminutenbegeleid";
	public static final String COL_CREATEDTT 					= "createdtt";
	public static final String COL_SENDDTT 						= "senddtt";
	public static final String COL_TOBESEND						= "tobesend";
	public static final String COL_QUICKBLOXID					= "quickbloxid";
	
	public static final String COL_QBID 						= "qbid";

	public static final String COL_BESTANDSNAAM 				= "bestandsnaam";
	public static final String COL_BESTANDSQBUID 				= "bestandsqbuid";
	public static final String COL_BESTANDSGROOTTE 				= "bestandsgrootte";
	public static final String COL_BESTANDSGROOTTEBYTES			= "bestandsgroottebytes";
	public static final String COL_MEDIADUURMINUTEN 			= "mediaduurminuten";
	public static final String COL_PRIJS 						= "prijs";
	public static final String COL_GRATIS 						= "gratis";
	public static final String COL_ICOONBESTANDSNAAM 			= "icoonbestandsnaam";
	public static final String COL_ICOONBESTANDSQBUID 			= "icoonbestandsqbuid";
	public static final String COL_DOWNLOADSTATUS 				= "downloadstatus";

	/**
	 * Settings table, seeded with exactly one row by seedData. Method call binds tighter than +,
	 * so the replaceAll on the last column touches only the literal " integer " before it is
	 * joined into the statement.
	 */
	private static final String CREATE_TABLE_INSTELLINGEN =
			" CREATE TABLE " + TABLE_INSTELLINGEN + " ("
					+ COL_ID 						+ " integer PRIMARY KEY AUTOINCREMENT, "
					+ COL_SCHEMA_DAG_MA				+ " integer, "
					+ COL_SCHEMA_DAG_DI 			+ " integer, "
					+ COL_SCHEMA_DAG_WO 			+ " integer, "
					+ COL_SCHEMA_DAG_DO 			+ " integer, "
					+ COL_SCHEMA_DAG_VR 			+ " integer, "
					+ COL_SCHEMA_DAG_ZA 			+ " integer, "
					+ COL_SCHEMA_DAG_ZO 			+ " integer, "
					+ COL_SCHEMA_STARTTIMEMIN 		+ " integer, "
					+ COL_SCHEMA_STOPTIMEMIN		+ " integer, "
					+ COL_BERICHTEN_GESTART			+ " integer, "
					+ COL_BERICHT_FREQUENTIEMIN		+ " integer, "
					+ COL_TIMER_TOTALEDUUR			+ " integer, "
					+ COL_TIMER_INTERVAL			+ " integer, "
					+ COL_TIMER_KLANKSCHAAL_BEGIN	+ " integer, "
					+ COL_TIMER_KLANKSCHAAL_INTERVAL	+ " integer, "
					+ COL_TIMER_KLANKSCHAAL_EINDE	+ " integer, "
					+ COL_TIMER_BEGINAANTAL			+ " integer, "
					+ COL_TIMER_INTERVALAANTAL		+ " integer, "
					+ COL_TIMER_EINDEAANTAL			+ " integer, "
					+ COL_STATISTIEKEN_DOEL			+ " integer, "
					+ COL_MELDING_GELUIDKEUZE		+ " integer, "
					+ COL_MELDING_GELUIDKEUZE_URI		+ " text, "
					+ COL_MELDING_POPUP				+ " integer, "
					+ COL_MELDING_LEDKLEUR			+ " integer, "
					+ COL_MELDING_TRILLEN			+ " integer, "
					+ COL_LAATSTEBERICHT			+ " text, "
					+ COL_TAALCODE					+ " text, "
					+ COL_APPVERSIE					+ " integer ".replaceAll("\\s+", " ") 
					+ " );";
	
	/**
	 * Per-day statistics row carrying its date plus year, month number and week number, so the
	 * trigger can locate the matching week and month totals. The string holds the table and then
	 * index statements, each ended by a semicolon.
	 */
	private static final String CREATE_TABLE_STATISTIEKENDAG =
			" CREATE TABLE " + TABLE_STATISTIEKENDAG + " ("
					+ COL_ID 						+ " integer PRIMARY KEY AUTOINCREMENT, "
					+ COL_DATUM						+ " integer, " 
					+ COL_JAAR						+ " integer, " 
					+ COL_MAANDNUMMER				+ " integer, " 
					+ COL_WEEKNUMMER				+ " integer, " 
					+ COL_AANTALMINUTENTIMER		+ " integer, "
					+ COL_AANTALMINUTENBEGELEID		+ " integer ".replaceAll("\\s+", " ") 
					+ " ); "
					+ "CREATE INDEX idxStatistieken"
					+ " ON " + TABLE_STATISTIEKENDAG + "(" + COL_DATUM 	+ " DESC "
					+ "); "
					+ " CREATE INDEX idxStatistiekenWeek"
					+ " ON " + TABLE_STATISTIEKENDAG + "(" + COL_JAAR 	+ " DESC, "+  COL_WEEKNUMMER + " DESC"
					+ "); "
					+ " CREATE INDEX idxStatistiekenMaand"
					+ " ON " + TABLE_STATISTIEKENDAG + "(" + COL_JAAR 	+ " DESC, "+  COL_MAANDNUMMER + " DESC"
					+ ");";
	
	/**
	 * Weekly totals keyed by year and week number; the trigger adds to these columns but never
	 * inserts, so a week row must already exist for additions to land.
	 */
	private static final String CREATE_TABLE_STATISTIEKENWEEK =
			" CREATE TABLE " + TABLE_STATISTIEKENWEEK + " ("
					+ COL_ID 						+ " integer PRIMARY KEY AUTOINCREMENT, "
					+ COL_JAAR						+ " integer, " 
					+ COL_WEEKNUMMER				+ " integer, " 
					+ COL_AANTALMINUTENTIMER		+ " integer, "
					+ COL_AANTALMINUTENBEGELEID		+ " integer ".replaceAll("\\s+", " ") 
					+ " ); "
					+ "CREATE INDEX idxStatistiekenWeek"
					+ " ON " + TABLE_STATISTIEKENWEEK + "(" + COL_JAAR + " DESC, "+  COL_WEEKNUMMER + " DESC"
					+ ");";

	/**
	 * Monthly totals keyed by year and month number; as with the week table, the trigger only
	 * updates existing rows, and an update matching no row changes nothing.
	 */
	private static final String CREATE_TABLE_STATISTIEKENMAAND =
			" CREATE TABLE " + TABLE_STATISTIEKENMAAND + " ("
					+ COL_ID 						+ " integer PRIMARY KEY AUTOINCREMENT, "
					+ COL_JAAR						+ " integer, " 
					+ COL_MAANDNUMMER				+ " integer, " 
					+ COL_AANTALMINUTENTIMER		+ " integer, "
					+ COL_AANTALMINUTENBEGELEID		+ " integer ".replaceAll("\\s+", " ") 
					+ " ); "
					+ "CREATE INDEX idxStatistiekenMaand"
					+ " ON " + TABLE_STATISTIEKENMAAND + "(" + COL_JAAR + " DESC, "+  COL_MAANDNUMMER + " DESC" 
					+ ");";
	/**
	 * After any update of a statistiekendag row, the trigger sets both minute counters on all day
	 * rows with the old date to OLD plus NEW, and adds the NEW values to the week and month rows
	 * matching the old year/week and year/month. Example: a row holding 10 timer minutes updated
	 * to 5 ends at 15, and the week and month totals each grow by 5.
	 */
	private static final String UPDATE_TRIGGER_STATISTIEKEN =
      " CREATE TRIGGER " + TRIGGER_UPD_STATISTIEKEN
		 + " AFTER UPDATE ON " + TABLE_STATISTIEKENDAG
		 + " FOR EACH ROW"
		 + " BEGIN "
		 + " UPDATE " + TABLE_STATISTIEKENDAG + " SET "
		     + COL_AANTALMINUTENTIMER + " = OLD." + COL_AANTALMINUTENTIMER +" + NEW." + COL_AANTALMINUTENTIMER + " "
		     + ", " + COL_AANTALMINUTENBEGELEID + " = OLD." + COL_AANTALMINUTENBEGELEID + " + NEW."+ COL_AANTALMINUTENBEGELEID 
		   + "    WHERE " + TABLE_STATISTIEKENDAG + "." + COL_DATUM + " = OLD." + COL_DATUM + ";"
		 + " UPDATE " + TABLE_STATISTIEKENWEEK + " SET "
		     + COL_AANTALMINUTENTIMER + " = " + COL_AANTALMINUTENTIMER +" + NEW." + COL_AANTALMINUTENTIMER + " "
		     + ", " + COL_AANTALMINUTENBEGELEID + " = " + COL_AANTALMINUTENBEGELEID + " + NEW." + COL_AANTALMINUTENBEGELEID 
		   + "    WHERE " + TABLE_STATISTIEKENWEEK + "." + COL_JAAR + " = OLD." + COL_JAAR
		   +   "   AND " + TABLE_STATISTIEKENWEEK + "." + COL_WEEKNUMMER + " = OLD." + COL_WEEKNUMMER + ";"
		 + " UPDATE " + TABLE_STATISTIEKENMAAND + " SET "
		     + COL_AANTALMINUTENTIMER + " = " + COL_AANTALMINUTENTIMER +" + NEW." + COL_AANTALMINUTENTIMER + " "
		     + ", " + COL_AANTALMINUTENBEGELEID + " = " + COL_AANTALMINUTENBEGELEID + " + NEW." + COL_AANTALMINUTENBEGELEID 
		   + "    WHERE " + TABLE_STATISTIEKENMAAND + "." + COL_JAAR + " = OLD." + COL_JAAR
		   +   "   AND " + TABLE_STATISTIEKENMAAND + "." + COL_MAANDNUMMER + " = OLD." + COL_MAANDNUMMER + ";"
		 + " END;";

	/**
	 * Chat message store with sender id, text, an incoming flag and a send timestamp; the
	 * statements after the table index the send time and the sender id.
	 */
	private static final String CREATE_TABLE_CHATROOMBERICHT =
		" CREATE TABLE " + TABLE_CHATROOMBERICHT + " ("
				+ COL_ID 					+ " integer PRIMARY KEY AUTOINCREMENT, "
				+ COL_QBLOGIN				+ " text, "
				+ COL_QBIDVERSTUURDER 		+ " integer, "
				+ COL_CHATTEKST				+ " text, " 
				+ COL_CHATINKOMEND 			+ " integer, " 
				+ COL_SENDDTT				+ " integer "
				+ " ); "
				+ "CREATE INDEX idxChatRoomBericht"
				+ " ON " + TABLE_CHATROOMBERICHT + "(" + COL_SENDDTT	+ " ASC "
				+ "); "
				+ "CREATE INDEX idxChatRoomUser"
				+ " ON " + TABLE_CHATROOMBERICHT + "(" + COL_QBIDVERSTUURDER	+ " ASC "
				+ ");";
	
	/**
	 * Maps a numeric qbid to its login text; the following index statement orders by qbid.
	 */
	private static final String CREATE_TABLE_QBUSER =
			" CREATE TABLE " + TABLE_QBUSER + " ("
					+ COL_ID 						+ " integer PRIMARY KEY AUTOINCREMENT, "					
					+ COL_QBID						+ " integer, "
					+ COL_QBLOGIN 					+ " text "
					+ " ); "
					+ "CREATE INDEX idxQBUser"
					+ " ON " + TABLE_QBUSER + "(" + COL_QBID	+ " ASC "
					+ ");";

	/**
	 * Media catalogue per language; mediaduurminuten is stored as text and prijs as real, so
	 * callers reading them must use the matching cursor getters.
	 */
	private static final String CREATE_TABLE_MEDIAFILE =
			" CREATE TABLE " + TABLE_MEDIAFILE + " ("
					+ COL_ID 						+ " integer PRIMARY KEY AUTOINCREMENT, "
					+ COL_CREATEDTT 				+ " integer, " 
					+ COL_TAALCODE 					+ " text , "					
					+ COL_BESTANDSNAAM				+ " text, "
					+ COL_BESTANDSQBUID 			+ " text, " 
					+ COL_BESTANDSGROOTTE			+ " integer, " 
					+ COL_NAAM						+ " text, "
					+ COL_OMSCHRIJVING				+ " text, " 
					+ COL_MEDIADUURMINUTEN 			+ " text, "
					+ COL_PRIJS						+ " real, " 
					+ COL_GRATIS 					+ " integer, "
					+ COL_ICOONBESTANDSNAAM			+ " text, "
					+ COL_ICOONBESTANDSQBUID		+ " text, "
					+ COL_DOWNLOADSTATUS 			+ " text "
					+ " ); "
					+ "CREATE INDEX idxMediafile"
					+ " ON " + TABLE_MEDIAFILE + "(" + COL_BESTANDSNAAM + " ASC "
					+ ");";

	/**
	 * Messages identified by language code and message code, with geselecteerd and laatstgetoond
	 * integers; the index statement after the table covers the taalcode, berichtcode pair.
	 */
	private static final String CREATE_TABLE_MINDFULNESSBERICHT =
			" CREATE TABLE " + TABLE_MINDFULNESSBERICHT + " ("
					+ COL_ID 						+ " integer PRIMARY KEY AUTOINCREMENT, "
					+ COL_TAALCODE 					+ " text, "					
					+ COL_BERICHTCODE 				+ " text,"
					+ COL_BERICHTTEKST				+ " text, " 
					+ COL_GESELECTEERD 				+ " integer, " 
					+ COL_LAATSTGETOOND 			+ " integer "
					+ " ); "
					+ "CREATE INDEX idxMindfulnessbericht"
					+ " ON " + TABLE_MINDFULNESSBERICHT + "(" + COL_TAALCODE	+ " ASC, " + COL_BERICHTCODE  + " ASC "
					+ ");";

	/**
	 * Account details plus tobesend and senddtt integers; seedData inserts the first row with
	 * intialstart 0 and leaves the remaining columns null.
	 */
	private static final String CREATE_TABLE_ACCOUNT =
			" CREATE TABLE " + TABLE_ACCOUNT + " ("
					+ COL_ID 						+ " integer PRIMARY KEY AUTOINCREMENT, "
					+ COL_CREATEDTT					+ " integer, " 
					+ COL_NAAM 						+ " text, "					
					+ COL_EMAIL 					+ " text, " 
					+ COL_WACHTWOORD				+ " text, "
					+ COL_QUICKBLOXID				+ " text, "
					+ COL_RESULTAATAANMELDEN		+ " text, " 
					+ COL_INITIALSTART 				+ " integer , "
					+ COL_TOBESEND					+ " integer, "
					+ COL_SENDDTT					+ " integer "
					+ " );";
	
	/**
	 * Bug reports and suggestions share one layout: creation time, description text, a tobesend
	 * integer and a send timestamp.
	 */
	private static final String CREATE_TABLE_BUGMELDING =
			" CREATE TABLE " + TABLE_BUGMELDING + " ("
					+ COL_ID 						+ " integer PRIMARY KEY AUTOINCREMENT, "
					+ COL_CREATEDTT 				+ " integer, " 
					+ COL_OMSCHRIJVING				+ " text, "
					+ COL_TOBESEND					+ " integer, "
					+ COL_SENDDTT					+ " integer "
					+ " );";
	
	private static final String CREATE_TABLE_SUGGESTIE =
			" CREATE TABLE " + TABLE_SUGGESTIE + " ("
					+ COL_ID 						+ " integer PRIMARY KEY AUTOINCREMENT, "
					+ COL_CREATEDTT 				+ " integer, " 
					+ COL_OMSCHRIJVING				+ " text, "
					+ COL_TOBESEND					+ " integer, "
					+ COL_SENDDTT					+ " integer "
					+ " );";

	/**
	 * Passes a null cursor factory so the default cursors are used; the file is not opened until
	 * getReadableDatabase or getWritableDatabase is called.
	 */
	public MoREDatabase(Context context) 
		{
		super(context, DB_NAME, null, DB_VERSION);
		}

	/**
	 * Runs once, when the helper finds no database file. The helper wraps the call in a
	 * transaction, so an exception here leaves no half-built schema committed.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
		{
		Log.i(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: ", "Creeer nieuwe database");
		// The statistics tables come before the trigger because CREATE TRIGGER needs its target
		// table statistiekendag to exist.
		db.execSQL(CREATE_TABLE_INSTELLINGEN);
		db.execSQL(CREATE_TABLE_STATISTIEKENDAG);
		db.execSQL(CREATE_TABLE_STATISTIEKENWEEK);
		db.execSQL(CREATE_TABLE_STATISTIEKENMAAND);
		// Created right after the three tables its body updates, and before any statistics row
		// exists.
		db.execSQL(UPDATE_TRIGGER_STATISTIEKEN);	
		db.execSQL(CREATE_TABLE_CHATROOMBERICHT);	
		db.execSQL(CREATE_TABLE_QBUSER);
		db.execSQL(CREATE_TABLE_MEDIAFILE);
		db.execSQL(CREATE_TABLE_MINDFULNESSBERICHT);
		db.execSQL(CREATE_TABLE_ACCOUNT);
		db.execSQL(CREATE_TABLE_BUGMELDING);
		db.execSQL(CREATE_TABLE_SUGGESTIE);
		
		// Seeding comes last, after every table exists; seedData catches its own exceptions, so a
		// failed insert still lets the schema creation complete.
		seedData(db);
		}

	/**
	 * Called by the helper only when DB_VERSION is higher than the version stored in the file;
	 * with the body empty, a version bump changes no tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Both inserts share one try block, so if the settings insert throws, the account insert is
	 * skipped; the exception is written to the app log and to logcat, and it is not rethrown.
	 */
	private void seedData(SQLiteDatabase db){
		try 
			{
			// The VALUES list maps positionally to the 28 named columns. For example, the tenth
			// value 0 goes to berichten_gestart and the eleventh, 180, goes to
			// berichtfrequentietijd, so adding a column means inserting a value at the same
			// position.
			db.execSQL("INSERT INTO instellingen ("
					+ COL_SCHEMA_DAG_MA + "," + COL_SCHEMA_DAG_DI + "," + COL_SCHEMA_DAG_WO + "," + COL_SCHEMA_DAG_DO + "," + COL_SCHEMA_DAG_VR + "," + COL_SCHEMA_DAG_ZA + "," + COL_SCHEMA_DAG_ZO + ","
					+ COL_SCHEMA_STARTTIMEMIN + "," + COL_SCHEMA_STOPTIMEMIN + ","
					+ COL_BERICHTEN_GESTART + "," + COL_BERICHT_FREQUENTIEMIN + ","
					+ COL_TIMER_TOTALEDUUR + "," + COL_TIMER_INTERVAL + ","
					+ COL_TIMER_KLANKSCHAAL_BEGIN	 + "," + COL_TIMER_KLANKSCHAAL_INTERVAL + "," + COL_TIMER_KLANKSCHAAL_EINDE + ","
					+ COL_TIMER_BEGINAANTAL + "," + COL_TIMER_INTERVALAANTAL + "," + COL_TIMER_EINDEAANTAL + ","
          + COL_STATISTIEKEN_DOEL + ","
          + COL_MELDING_GELUIDKEUZE + "," + COL_MELDING_GELUIDKEUZE_URI + "," + COL_MELDING_POPUP + "," + COL_MELDING_LEDKLEUR + "," + COL_MELDING_TRILLEN + ","
		 			+ COL_LAATSTEBERICHT + "," + COL_TAALCODE + "," + COL_APPVERSIE + ")"
		 			+ " VALUES(1,1,1,1,1,1,1,480,1320,0,180,20,10,0,1,2,1,1,1,10,1,'android.resource://adlog.more.bmindlight/2131099648',1,4,1,'','NL',1);");
		 
			// Column names here are literals rather than the COL_ constants, so they must be kept
			// in step with the constants by hand.
			db.execSQL("INSERT INTO account (naam,email,wachtwoord,quickbloxid,intialstart)"
					+ " VALUES('lightuser','user@mail.example','YOUR_PASSWORD','YOUR_QUICKBLOX_ID',0);");

			}
		catch (Exception e)
			{
			// e.getMessage() may be null; it is concatenated into the app log line but passed
			// directly as the logcat message.
			MoRE.writeToLog(LOG_SOURCE + "seed niet kunnen uitvoeren e=" + e.getMessage());
			Log.e(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: ", e.getMessage());
			}
			
		}
		
		/**
		 * Closes the shared handle via cleanup first, so the old connection is released before the
		 * field is overwritten. It then reopens the file directly rather than through the helper,
		 * so onCreate never runs here. OPEN_READWRITE without CREATE_IF_NECESSARY makes the open
		 * throw if the file does not exist yet.
		 */
		public static void resetDbConnection() //close and get new db connection
			{
			Log.i(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: ", "resetting database connection (close and re-open).");
			MoREDatabase.cleanup();		
			// The path is built from the fixed app data directory plus DB_NAME, so it must match
			// where the helper created the file for the same package.
			MoREDatabase.moredb = SQLiteDatabase.openDatabase("/data/data/adlog.more.bmindlight/databases/"+DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			}
		
		/**
		 * Closes the shared handle only when it is non-null and still open, so repeated calls do
		 * nothing. The field keeps its reference to the closed handle afterwards.
		 */
		public static void cleanup() 
			{
			if (MoREDatabase.moredb != null)
				{
				if (MoREDatabase.moredb.isOpen())
					{
					MoREDatabase.moredb.close();
					
					}
				
				}
				
			}
	}
