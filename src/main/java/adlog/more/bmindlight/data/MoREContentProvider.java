/*
 * Exposes the app's SQLite tables through a ContentProvider, where each URI path names a table
 * directly: either a whole table ("coach") or one row by _id ("coach/5"). A static UriMatcher
 * turns the path into a match code that picks the branch to run, while the table name itself is
 * read from the path segments. onCreate opens one writable handle, DbSql, which delete, insert and
 * update share; query reads through the MoREDatabase helper instead. Two pseudo-tables, close_db
 * and open_db, are driven through insert to close DbSql and later reopen it from a file path, so
 * an open_db insert must follow a close_db one before the handle is used again. Writes call
 * notifyChange, and cursors returned by query register on their URI so they can refresh.
 */
package adlog.more.bmindlight.data;

import adlog.more.bmindlight.MoRE;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MoREContentProvider extends ContentProvider {

  /**
   * Every content URI and every matcher pattern below is built from this authority, so changing it
   * changes all of them at once.
   */
  public static final String  AUTHORITY                            = "adlog.more.bmindlight.data.MoREContentProvider";

  /**
   * MIME types for the two pseudo-tables; only getType returns them, since no table stands behind
   * them.
   */
  public static final String  CONTENT_TYPE_CLOSE_DB                = "vnd.android.cursor.dir/close_db";
  public static final String  CONTENT_TYPE_OPEN_DB                 = "vnd.android.cursor.dir/open_db";

  /**
   * Directory MIME types, returned by getType for whole-table URIs.
   */
  public static final String  CONTENT_TYPE_INSTELLINGEN            = "vnd.android.cursor.dir/instellingen";
  public static final String  CONTENT_TYPE_STATISTIEKENDAG         = "vnd.android.cursor.dir/statistiekendag";
  public static final String  CONTENT_TYPE_STATISTIEKENWEEK        = "vnd.android.cursor.dir/statistiekendagweek";
  public static final String  CONTENT_TYPE_STATISTIEKENMAAND       = "vnd.android.cursor.dir/statistiekendagmaand";
  public static final String  CONTENT_TYPE_QBUSER                  = "vnd.android.cursor.dir/qbuser";
  public static final String  CONTENT_TYPE_MEDIAFILE               = "vnd.android.cursor.dir/mediafile";
  public static final String  CONTENT_TYPE_MINDFULNESSBERICHT      = "vnd.android.cursor.dir/mindfulnessbericht";
  public static final String  CONTENT_TYPE_CHATROOMBERICHT         = "vnd.android.cursor.dir/chatroombericht";
  public static final String  CONTENT_TYPE_ACCOUNT                 = "vnd.android.cursor.dir/account";
  public static final String  CONTENT_TYPE_COACH                   = "vnd.android.cursor.dir/coach";
  public static final String  CONTENT_TYPE_BUGMELDING              = "vnd.android.cursor.dir/bugmelding";
  public static final String  CONTENT_TYPE_SUGGESTIE               = "vnd.android.cursor.dir/suggestie";

  /**
   * Single-row MIME types, returned by getType for URIs that end in a numeric id.
   */
  public static final String  CONTENT_ITEM_TYPE_INSTELLINGEN       = "vnd.android.cursor.item/instellingen";
  public static final String  CONTENT_ITEM_TYPE_STATISTIEKENDAG    = "vnd.android.cursor.item/statistiekendag";
  public static final String  CONTENT_ITEM_TYPE_STATISTIEKENWEEK   = "vnd.android.cursor.item/statistiekendagweek";
  public static final String  CONTENT_ITEM_TYPE_STATISTIEKENMAAND  = "vnd.android.cursor.item/statistiekendagmaand";
  public static final String  CONTENT_ITEM_TYPE_QBUSER             = "vnd.android.cursor.item/qbuser";
  public static final String  CONTENT_ITEM_TYPE_MEDIAFILE          = "vnd.android.cursor.item/mediafile";
  public static final String  CONTENT_ITEM_TYPE_MINDFULNESSBERICHT = "vnd.android.cursor.item/mindfulnessbericht";
  public static final String  CONTENT_ITEM_TYPE_CHATROOMBERICHT    = "vnd.android.cursor.item/chatroombericht";
  public static final String  CONTENT_ITEM_TYPE_ACCOUNT            = "vnd.android.cursor.item/account";
  public static final String  CONTENT_ITEM_TYPE_COACH              = "vnd.android.cursor.item/coach";
  public static final String  CONTENT_ITEM_TYPE_BUGMELDING         = "vnd.android.cursor.item/bugmelding";
  public static final String  CONTENT_ITEM_TYPE_SUGGESTIE          = "vnd.android.cursor.item/suggestie";

  /**
   * Inserting any values at this URI closes the shared DbSql handle; nothing is stored.
   */
  public static final Uri     CONTENT_URICLOSE_DB                  = Uri.parse("content://" + AUTHORITY + "/close_db");

  /**
   * Inserting at this URI reopens DbSql from the client database file; use it after CLOSE_DB.
   */
  public static final Uri     CONTENT_URIOPEN_DB                   = Uri.parse("content://" + AUTHORITY + "/open_db");

  /**
   * The last path segment of each URI is used verbatim as the SQLite table name, so it must equal
   * an existing table name.
   */
  public static final Uri     CONTENT_URIINSTELLINGEN              = Uri.parse("content://" + AUTHORITY + "/instellingen");
  public static final Uri     CONTENT_URISTATISTIEKENDAG           = Uri.parse("content://" + AUTHORITY + "/statistiekendag");
  public static final Uri     CONTENT_URISTATISTIEKENWEEK          = Uri.parse("content://" + AUTHORITY + "/statistiekenweek");
  public static final Uri     CONTENT_URISTATISTIEKENMAAND         = Uri.parse("content://" + AUTHORITY + "/statistiekenmaand");
  public static final Uri     CONTENT_URICHATROOMBERICHT           = Uri.parse("content://" + AUTHORITY + "/chatroombericht");
  public static final Uri     CONTENT_URIQBUSER                    = Uri.parse("content://" + AUTHORITY + "/qbuser");
  public static final Uri     CONTENT_URIMEDIAFILE                 = Uri.parse("content://" + AUTHORITY + "/mediafile");
  public static final Uri     CONTENT_URIMINDFULNESSBERICHT        = Uri.parse("content://" + AUTHORITY + "/mindfulnessbericht");
  public static final Uri     CONTENT_URIACCOUNT                   = Uri.parse("content://" + AUTHORITY + "/account");
  public static final Uri     CONTENT_URICOACH                     = Uri.parse("content://" + AUTHORITY + "/coach");
  public static final Uri     CONTENT_URIBUGMELDING                = Uri.parse("content://" + AUTHORITY + "/bugmelding");
  public static final Uri     CONTENT_URISUGGESTIE                 = Uri.parse("content://" + AUTHORITY + "/suggestie");

  /**
   * Prefix for log lines; insert, query and update add the thread id after it.
   */
  private static final String LOG_SOURCE                           = "MoREContentProvider.java";

  private static final String FILE_CACHE_DIR                       = "/data/data/adlog.more.bmindlight.data/file_cache";

  /**
   * Match codes returned by sURIMatcher. The values are arbitrary but must all differ, because
   * they serve as case labels in the switches below.
   */
  private static final int    CLOSE_DB                             = 1;
  private static final int    OPEN_DB                              = 2;

  /**
   * Each table has a whole-table code and an _ID code for a single row; both resolve to the same
   * table, taken from different path segments.
   */
  private static final int    INSTELLINGEN                         = 3;
  private static final int    INSTELLINGEN_ID                      = 4;
  private static final int    STATISTIEKENDAG                      = 31;
  private static final int    STATISTIEKENDAG_ID                   = 32;
  private static final int    STATISTIEKENWEEK                     = 37;
  private static final int    STATISTIEKENWEEK_ID                  = 38;
  private static final int    STATISTIEKENMAAND                    = 39;
  private static final int    STATISTIEKENMAAND_ID                 = 40;
  private static final int    CHATROOMBERICHT                      = 33;
  private static final int    CHATROOMBERICHT_ID                   = 34;
  private static final int    QBUSER                               = 35;
  private static final int    QBUSER_ID                            = 36;
  private static final int    MEDIAFILE                            = 7;
  private static final int    MEDIAFILE_ID                         = 8;
  private static final int    MINDFULNESSBERICHT                   = 10;
  private static final int    MINDFULNESSBERICHT_ID                = 11;
  private static final int    ACCOUNT                              = 19;
  private static final int    ACCOUNT_ID                           = 20;
  private static final int    COACH                                = 22;
  private static final int    COACH_ID                             = 23;
  private static final int    BUGMELDING                           = 25;
  private static final int    BUGMELDING_ID                        = 26;
  private static final int    SUGGESTIE                            = 28;
  private static final int    SUGGESTIE_ID                         = 29;

  /**
   * With NO_MATCH, match() returns -1 for unknown URIs. Depending on the method, that value hits a
   * default branch or no branch at all.
   */
  private static final UriMatcher   sURIMatcher                      = new UriMatcher(UriMatcher.NO_MATCH);

  /**
   * Helper that provides the database; query reads through it directly rather than through DbSql.
   */
  private MoREDatabase        DB;
  /**
   * Writable handle opened in onCreate and shared by delete, insert and update. Insert closes it
   * for CLOSE_DB and replaces it for OPEN_DB.
   */
  private SQLiteDatabase      DbSql;

  static {
    sURIMatcher.addURI(AUTHORITY, "close_db", CLOSE_DB);
    sURIMatcher.addURI(AUTHORITY, "open_db", OPEN_DB);
    sURIMatcher.addURI(AUTHORITY, "instellingen", INSTELLINGEN);
    // The # wildcard matches digits only, so a path such as "instellingen/abc" gives no match.
    sURIMatcher.addURI(AUTHORITY, "instellingen/#", INSTELLINGEN_ID);
    sURIMatcher.addURI(AUTHORITY, "statistiekendag", STATISTIEKENDAG);
    sURIMatcher.addURI(AUTHORITY, "statistiekendag/#", STATISTIEKENDAG_ID);
    sURIMatcher.addURI(AUTHORITY, "statistiekenweek", STATISTIEKENWEEK);
    sURIMatcher.addURI(AUTHORITY, "statistiekenweek/#", STATISTIEKENWEEK_ID);
    sURIMatcher.addURI(AUTHORITY, "statistiekenmaand", STATISTIEKENMAAND);
    sURIMatcher.addURI(AUTHORITY, "statistiekenmaand/#", STATISTIEKENMAAND_ID);
    sURIMatcher.addURI(AUTHORITY, "chatroombericht", CHATROOMBERICHT);
    sURIMatcher.addURI(AUTHORITY, "chatroombericht/#", CHATROOMBERICHT_ID);
    sURIMatcher.addURI(AUTHORITY, "qbuser", QBUSER);
    sURIMatcher.addURI(AUTHORITY, "qbuser/#", QBUSER_ID);
    sURIMatcher.addURI(AUTHORITY, "mediafile", MEDIAFILE);
    sURIMatcher.addURI(AUTHORITY, "mediafile/#", MEDIAFILE_ID);
    sURIMatcher.addURI(AUTHORITY, "mindfulnessbericht", MINDFULNESSBERICHT);
    sURIMatcher.addURI(AUTHORITY, "mindfulnessbericht/#", MINDFULNESSBERICHT_ID);
    sURIMatcher.addURI(AUTHORITY, "account", ACCOUNT);
    sURIMatcher.addURI(AUTHORITY, "account/#", ACCOUNT_ID);
    sURIMatcher.addURI(AUTHORITY, "coach", COACH);
    sURIMatcher.addURI(AUTHORITY, "coach/#", COACH_ID);
    sURIMatcher.addURI(AUTHORITY, "bugmelding", BUGMELDING);
    sURIMatcher.addURI(AUTHORITY, "bugmelding/#", BUGMELDING_ID);
    sURIMatcher.addURI(AUTHORITY, "suggestie", SUGGESTIE);
    sURIMatcher.addURI(AUTHORITY, "suggestie/#", SUGGESTIE_ID);
  }

  private void init() {
  }

  public MoREContentProvider() {
  }

  /**
   * The context argument is ignored and no database is opened here; DB and DbSql stay null until
   * onCreate runs.
   */
  public MoREContentProvider(Context context) {
    init();
  }

  /**
   * Opens the database once, writable, when the provider starts, and keeps the handle in DbSql for
   * the write methods. Returning true reports a successful load.
   */
  @Override
  public boolean onCreate() {
    DB = new MoREDatabase(getContext());
    // open de database schrijfbaar
    DbSql = DB.getWritableDatabase();
    init();
    return true;
  }

  /**
   * Returns the shared handle itself, so a caller that closes it affects every later delete,
   * insert and update.
   */
  public SQLiteDatabase getDatabase() {
    return DbSql;
  }

  /**
   * Maps the match code to its MIME type. The switch has no default, so a URI that matches nothing
   * returns null.
   */
  @Override
  public String getType(Uri uri) {
    int uriType = sURIMatcher.match(uri);
    String slReturnString = null;

    switch (uriType) {

      case CLOSE_DB:
        slReturnString = CONTENT_TYPE_CLOSE_DB;
        break;
      case OPEN_DB:
        slReturnString = CONTENT_TYPE_OPEN_DB;
        break;

      case INSTELLINGEN:
        slReturnString = CONTENT_TYPE_INSTELLINGEN;
        break;
      case INSTELLINGEN_ID:
        slReturnString = CONTENT_ITEM_TYPE_INSTELLINGEN;
        break;
      case STATISTIEKENDAG:
        slReturnString = CONTENT_TYPE_STATISTIEKENDAG;
        break;
      case STATISTIEKENDAG_ID:
        slReturnString = CONTENT_ITEM_TYPE_STATISTIEKENDAG;
        break;
      case STATISTIEKENWEEK:
        slReturnString = CONTENT_TYPE_STATISTIEKENWEEK;
        break;
      case STATISTIEKENWEEK_ID:
        slReturnString = CONTENT_ITEM_TYPE_STATISTIEKENWEEK;
        break;
      case STATISTIEKENMAAND:
        slReturnString = CONTENT_TYPE_STATISTIEKENMAAND;
        break;
      case STATISTIEKENMAAND_ID:
        slReturnString = CONTENT_ITEM_TYPE_STATISTIEKENMAAND;
        break;
      case CHATROOMBERICHT:
        slReturnString = CONTENT_TYPE_CHATROOMBERICHT;
        break;
      case CHATROOMBERICHT_ID:
        slReturnString = CONTENT_ITEM_TYPE_CHATROOMBERICHT;
        break;
      case QBUSER:
        slReturnString = CONTENT_TYPE_QBUSER;
        break;
      case QBUSER_ID:
        slReturnString = CONTENT_ITEM_TYPE_QBUSER;
        break;
      case MEDIAFILE:
        slReturnString = CONTENT_TYPE_MEDIAFILE;
        break;
      case MEDIAFILE_ID:
        slReturnString = CONTENT_ITEM_TYPE_MEDIAFILE;
        break;
      case MINDFULNESSBERICHT:
        slReturnString = CONTENT_TYPE_MINDFULNESSBERICHT;
        break;
      case MINDFULNESSBERICHT_ID:
        slReturnString = CONTENT_ITEM_TYPE_MINDFULNESSBERICHT;
        break;
      case ACCOUNT:
        slReturnString = CONTENT_TYPE_ACCOUNT;
        break;
      case ACCOUNT_ID:
        slReturnString = CONTENT_ITEM_TYPE_ACCOUNT;
        break;
      case COACH:
        slReturnString = CONTENT_TYPE_COACH;
        break;
      case COACH_ID:
        slReturnString = CONTENT_ITEM_TYPE_COACH;
        break;
      case BUGMELDING:
        slReturnString = CONTENT_TYPE_BUGMELDING;
        break;
      case BUGMELDING_ID:
        slReturnString = CONTENT_ITEM_TYPE_BUGMELDING;
        break;
      case SUGGESTIE:
        slReturnString = CONTENT_TYPE_SUGGESTIE;
        break;
      case SUGGESTIE_ID:
        slReturnString = CONTENT_ITEM_TYPE_SUGGESTIE;
        break;
    }
    return slReturnString;
  }

  /**
   * Deletes from the table named in the path, then notifies observers of the exact URI. For
   * "coach/5" the segments are [coach, 5], so cTable1 is "5" and cTable2 is "coach", and the row
   * is deleted from coach with "_id=5". Unknown URIs, including close_db and open_db, throw
   * IllegalArgumentException.
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    int uriType = sURIMatcher.match(uri);

    // Placeholder for one-segment URIs. Only the single-row cases read cTable2, and those always
    // have two segments.
    String cTable2 = "<LEEG>";
    List<String> pathElements = new ArrayList<String>();
    pathElements = uri.getPathSegments();
    // A URI with no path segments fails here, before the matcher is consulted.
    String cTable1 = pathElements.get(pathElements.size() - 1);

    if (pathElements.size() > 1) {
      cTable2 = pathElements.get(pathElements.size() - 2);
    }

    int rowsDeleted = 0;

    switch (uriType) {

      case INSTELLINGEN_ID:
      case STATISTIEKENDAG_ID:
      case STATISTIEKENWEEK_ID:
      case STATISTIEKENMAAND_ID:
      case CHATROOMBERICHT_ID:
      case QBUSER_ID:
      case MEDIAFILE_ID:
      case MINDFULNESSBERICHT_ID:
      case ACCOUNT_ID:
      case COACH_ID:
      case BUGMELDING_ID:
      case SUGGESTIE_ID:
        String id = uri.getLastPathSegment();
        if (TextUtils.isEmpty(selection)) {
          rowsDeleted = DbSql.delete(cTable2, "_id=" + id, null);
        } else {
          // The caller's selection is bracketed, e.g. "(naam=?) and _id=5", so an OR inside it
          // cannot widen the delete beyond that row.
          rowsDeleted = DbSql.delete(cTable2, "(" + selection + ") and " + "_id" + "=" + id, selectionArgs);
        }
        break;

      case INSTELLINGEN:
      case STATISTIEKENDAG:
      case STATISTIEKENWEEK:
      case STATISTIEKENMAAND:
      case CHATROOMBERICHT:
      case QBUSER:
      case MEDIAFILE:
      case MINDFULNESSBERICHT:
      case ACCOUNT:
      case COACH:
      case BUGMELDING:
      case SUGGESTIE:
        rowsDeleted = DbSql.delete(cTable1, selection, selectionArgs);
        break;

      default:
        throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
    }

    // The notification is sent even when rowsDeleted is 0.
    getContext().getContentResolver().notifyChange(uri, null);

    return rowsDeleted;
  }

  /**
   * Inserts into the table named by the last path segment and returns the URI with the new row id
   * appended; for example, coach with id 12 gives .../coach/12. Single-row URIs have no case here,
   * so they insert nothing and return null without error. Constraint violations and any other
   * exception are logged and also yield null, so callers must check the result.
   */
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    long id = 0;
    Uri ReturnURI = null;

    List<String> pathElements = new ArrayList<String>();
    pathElements = uri.getPathSegments();
    String cTable = pathElements.get(pathElements.size() - 1);

    int uriType = sURIMatcher.match(uri);
    try {
      switch (uriType) {

        case INSTELLINGEN:
        case STATISTIEKENDAG:
        case STATISTIEKENWEEK:
        case STATISTIEKENMAAND:
        case CHATROOMBERICHT:
        case QBUSER:
        case MEDIAFILE:
        case MINDFULNESSBERICHT:
        case ACCOUNT:
        case COACH:
        case BUGMELDING:
        case SUGGESTIE:
          // insertOrThrow raises SQLiteConstraintException on a constraint failure instead of
          // returning -1; the first catch below handles it.
          id = DbSql.insertOrThrow(cTable, null, values);
          break;
        case CLOSE_DB:
          // Closes the shared handle. id stays 0, so null is returned and no notification is sent.
          DbSql.close();
          break;
        case OPEN_DB:
          // Opens with OPEN_READWRITE only, without the create flag, so the file must already
          // exist. A failure lands in the generic catch.
          DbSql = SQLiteDatabase.openDatabase("/data/data/adlog.more." + MoRE.ClientCode + "/databases/more_" + MoRE.ClientCode + ".db", null, SQLiteDatabase.OPEN_READWRITE);
          break;
      }
      // Only a real row id produces the result URI and the change notification; the pseudo-table
      // cases leave id at 0.
      if (id > 0) {
        ReturnURI = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(uri, null);
      }
    } catch (SQLiteConstraintException sce) {
      MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + cTable + " Constraint fout. Record kan niet toegevoegd worden!");
    } catch (Exception e) {
      MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + cTable + " error: " + e.getMessage());
      Log.e(LOG_SOURCE, cTable + " error: ", e);
    }

    return ReturnURI;
  }

  /**
   * Builds the query from the table named in the path, adds an _id filter for single-row URIs, and
   * runs it on a readable database from the helper. Any failure is logged and null is returned;
   * web-service paths also return null.
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

    Cursor cursor = null;
    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    String cTable2 = "<LEEG>";
    boolean WebServiceCall = false;

    List<String> pathElements = new ArrayList<String>();
    pathElements = uri.getPathSegments();

    String cTable1 = pathElements.get(pathElements.size() - 1);
    if (pathElements.size() > 1) {
      cTable2 = pathElements.get(pathElements.size() - 2);
    }
    // een pad dat op _ws eindigt is een webserviceCall; die wordt niet
    // op de lokale database uitgevoerd
    if (cTable1.endsWith("_ws") | cTable2.endsWith("_ws")) {
      WebServiceCall = true;
    }
    try {
      int uriType = sURIMatcher.match(uri);

      switch (uriType) {

        case INSTELLINGEN:
          // Whole-table URIs take the last segment as the table name.
          queryBuilder.setTables(cTable1);
          break;
        case STATISTIEKENDAG:
          queryBuilder.setTables(cTable1);
          break;
        case STATISTIEKENWEEK:
          queryBuilder.setTables(cTable1);
          break;
        case STATISTIEKENMAAND:
          queryBuilder.setTables(cTable1);
          break;
        case CHATROOMBERICHT:
          queryBuilder.setTables(cTable1);
          break;
        case QBUSER:
          queryBuilder.setTables(cTable1);
          break;
        case MEDIAFILE:
          queryBuilder.setTables(cTable1);
          break;
        case MINDFULNESSBERICHT:
          queryBuilder.setTables(cTable1);
          break;
        case ACCOUNT:
          queryBuilder.setTables(cTable1);
          break;
        case COACH:
          queryBuilder.setTables(cTable1);
          break;
        case BUGMELDING:
          queryBuilder.setTables(cTable1);
          break;
        case SUGGESTIE:
          queryBuilder.setTables(cTable1);
          break;

        case INSTELLINGEN_ID:
        case STATISTIEKENDAG_ID:
        case STATISTIEKENWEEK_ID:
        case STATISTIEKENMAAND_ID:
        case CHATROOMBERICHT_ID:
        case QBUSER_ID:
        case MEDIAFILE_ID:
        case MINDFULNESSBERICHT_ID:
        case ACCOUNT_ID:
        case COACH_ID:
        case BUGMELDING_ID:
        case SUGGESTIE_ID:
          // Single-row URIs take the table name from the segment before the id.
          queryBuilder.setTables(cTable2);
          break;
      }

      switch (uriType) {
        case INSTELLINGEN_ID:
        case STATISTIEKENDAG_ID:
        case STATISTIEKENWEEK_ID:
        case STATISTIEKENMAAND_ID:
        case CHATROOMBERICHT_ID:
        case QBUSER_ID:
        case MEDIAFILE_ID:
        case MINDFULNESSBERICHT_ID:
        case ACCOUNT_ID:
        case COACH_ID:
        case BUGMELDING_ID:
        case SUGGESTIE_ID:
          // appendWhere is ANDed with the caller's selection, so "coach/5" with selection "naam=?"
          // filters on both conditions.
          queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
          break;
      }
      if (WebServiceCall == false) {
        cursor = queryBuilder.query(DB.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor on the request URI, so notifyChange from delete, insert or update
        // on that URI reaches it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
      }
    } catch (Exception e) {
      MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + cTable1 + " Record kan niet gequeried worden!" + e.getMessage());
    }
    return cursor;
  }

  /**
   * Updates rows in the table named in the path, then notifies the URI whatever the count.
   * Unmatched URIs fall to default, update nothing and are still notified. Constraint violations
   * are logged and leave the count at 0; other exceptions propagate to the caller.
   */
  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

    int uriType = sURIMatcher.match(uri);

    String cTable2 = "<LEEG>";
    List<String> pathElements = new ArrayList<String>();
    pathElements = uri.getPathSegments();
    String cTable1 = pathElements.get(pathElements.size() - 1);

    if (pathElements.size() > 1) {
      cTable2 = pathElements.get(pathElements.size() - 2);
    }

    int rowsUpdated = 0;

    switch (uriType) {

      case INSTELLINGEN:
      case STATISTIEKENDAG:
      case STATISTIEKENWEEK:
      case STATISTIEKENMAAND:
      case CHATROOMBERICHT:
      case QBUSER:
      case MEDIAFILE:
      case MINDFULNESSBERICHT:
      case ACCOUNT:
      case COACH:
      case BUGMELDING:
      case SUGGESTIE:
        try {
          rowsUpdated = DbSql.update(cTable1, values, selection, selectionArgs);
        } catch (SQLiteConstraintException sce) {
          MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + cTable1 + " Record kan niet toegevoegd worden!");
        }
        break;

      case INSTELLINGEN_ID:
      case STATISTIEKENDAG_ID:
      case STATISTIEKENWEEK_ID:
      case STATISTIEKENMAAND_ID:
      case CHATROOMBERICHT_ID:
      case QBUSER_ID:
      case MEDIAFILE_ID:
      case MINDFULNESSBERICHT_ID:
      case ACCOUNT_ID:
      case COACH_ID:
      case BUGMELDING_ID:
      case SUGGESTIE_ID:
        try {
          String id = uri.getLastPathSegment();
          // The id filter comes first and the caller's selection is bracketed, e.g. "_id=5 AND
          // (naam=?)", so an OR inside it cannot widen the update beyond row 5.
          StringBuilder modifiedSelection = new StringBuilder("_id=" + id);

          if (!TextUtils.isEmpty(selection)) {
            modifiedSelection.append(" AND (" + selection + ")");
          }
          rowsUpdated = DbSql.update(cTable2, values, modifiedSelection.toString(), selectionArgs);

        } catch (SQLiteConstraintException sce) {
          MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + cTable1 + " Record kan niet toegevoegd worden!");
        }
        break;

      default:
        break;
    }
    getContext().getContentResolver().notifyChange(uri, null);

    return rowsUpdated;
  }

  // ===========================================================================================================================
  // INSERT MET DATABASE-PARAMETER; DE PARAMETER WORDT NIET GEBRUIKT
  // ===========================================================================================================================
  public Uri insert(Uri uri, ContentValues cv, SQLiteDatabase db) {

    // Delegates to the two-argument insert and returns its result, which is null on failure.
    return insert(uri, cv);
  }

  // ===========================================================================================================================
  // UPDATE MET DATABASE-PARAMETER; DE PARAMETER WORDT NIET GEBRUIKT
  // ===========================================================================================================================
  public Uri update(Uri uri, ContentValues cv, SQLiteDatabase db) {

    // Runs an unfiltered update. On a whole-table URI it changes every row; on a single-row URI it
    // changes only the row with that _id. The row count is discarded and null is always returned.
    update(uri, cv, null, null);

    return null;
  }

}
