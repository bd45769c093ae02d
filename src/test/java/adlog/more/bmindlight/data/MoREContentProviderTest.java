/*
 * Exercises MoREContentProvider through a ContentResolver: inserts, queries, updates and deletes
 * on the QB user table by table URI and by id URI, and the statistics tables that a trigger fills.
 * rows renders a query as text ordered by id, and cv builds values from key and value pairs.
 */
package adlog.more.bmindlight.data;

import static adlog.more.bmindlight.data.MoREContentProvider.*;
import static adlog.more.bmindlight.data.MoREDatabase.*;
import static org.junit.Assert.*;

import adlog.more.bmindlight.MoRE;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoREContentProviderTest {
	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Orders rows by COL_ID. Columns are joined with "," and each row ends with ";", for example
	 * "7,ann;8,bob;", and no rows gives "".
	 */
	private String rows(Uri uri, String... cols) {
		StringBuilder sb = new StringBuilder();
		try (Cursor c = cr.query(uri, cols, null, null, COL_ID)) {
			while (c.moveToNext())
				for (int i = 0; i < cols.length; i++) sb.append(c.getString(i)).append(i + 1 < cols.length ? "," : ";");
		}
		return sb.toString();
	}

	/**
	 * Takes alternating keys and values and stores every value as its String.valueOf text. An odd
	 * count throws ArrayIndexOutOfBoundsException.
	 */
	private static ContentValues cv(Object... kv) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < kv.length; i += 2) cv.put((String) kv[i], String.valueOf(kv[i + 1]));
		return cv;
	}

	@Test
	public void insertQueryUpdateDeleteByUriAndId() {
		Uri a = cr.insert(CONTENT_URIQBUSER, cv(COL_QBID, 7, COL_QBLOGIN, "ann"));
		Uri b = cr.insert(CONTENT_URIQBUSER, cv(COL_QBID, 8, COL_QBLOGIN, "bob"));
		assertEquals("7,ann;8,bob;", rows(CONTENT_URIQBUSER, COL_QBID, COL_QBLOGIN));
		assertEquals("bob;", rows(b, COL_QBLOGIN));
		// Inserting a row with an id that already exists returns null instead of a URI.
		assertNull(cr.insert(CONTENT_URIQBUSER, cv(COL_ID, ContentUris.parseId(b), COL_QBID, 9)));
		assertEquals(1, cr.update(a, cv(COL_QBLOGIN, "anna"), null, null));
		assertEquals(1, cr.update(CONTENT_URIQBUSER, cv(COL_QBLOGIN, "bo"), COL_QBID + "=?", new String[] { "8" }));
		assertEquals("anna;bo;", rows(CONTENT_URIQBUSER, COL_QBLOGIN));
		// On an id URI the selection is added to the id condition. Row a's login is ann, not bob,
		// so nothing is deleted.
		assertEquals(0, cr.delete(a, COL_QBID + "=?", new String[] { "8" }));
		assertEquals(1, cr.delete(a, null, null));
		assertEquals(1, cr.delete(CONTENT_URIQBUSER, COL_QBID + "=?", new String[] { "8" }));
		assertEquals("", rows(CONTENT_URIQBUSER, COL_QBLOGIN));
		// A path the provider does not match throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> cr.delete(Uri.parse("content://" + AUTHORITY + "/x"), null, null));
	}

	@Test
	public void byIdTheSelectionNarrowsThatRowOnly() {
		Uri a = cr.insert(CONTENT_URIQBUSER, cv(COL_QBID, 7, COL_QBLOGIN, "ann"));
		cr.insert(CONTENT_URIQBUSER, cv(COL_QBID, 8, COL_QBLOGIN, "bob"));
		String of = COL_QBLOGIN + "=? OR " + COL_QBLOGIN + "=?";
		// The selection matches both rows, but the id URI limits the update to row a, so only one
		// row changes.
		assertEquals(1, cr.update(a, cv(COL_QBID, 9), of, new String[] { "ann", "bob" }));
		assertEquals("9;8;", rows(CONTENT_URIQBUSER, COL_QBID));
		assertEquals(1, cr.delete(a, of, new String[] { "bob", "ann" }));
		assertEquals("bob;", rows(CONTENT_URIQBUSER, COL_QBLOGIN));
	}

	@Test
	public void statisticsTriggerAddsIncrementsToDayWeekAndMonth() {
		Calendar cal = Calendar.getInstance();
		// The three records fall at a fixed Wednesday morning, one hour later on the same day, and
		// on the next day in the same week and month. Day rows become 15,3 and 4,0, while week and
		// month add up to 19,3.
		cal.set(2024, Calendar.MARCH, 13, 9, 0);
		long wed = cal.getTimeInMillis();
		MoRE.getInstance().updateStatistieken(wed, 10, 0);
		MoRE.getInstance().updateStatistieken(wed + 3600000, 5, 3);
		MoRE.getInstance().updateStatistieken(wed + 86400000, 4, 0);
		String[] cols = { COL_AANTALMINUTENTIMER, COL_AANTALMINUTENBEGELEID };
		assertEquals("15,3;4,0;", rows(CONTENT_URISTATISTIEKENDAG, cols));
		assertEquals("19,3;", rows(CONTENT_URISTATISTIEKENWEEK, cols));
		assertEquals("19,3;", rows(CONTENT_URISTATISTIEKENMAAND, cols));
		Uri day = ContentUris.withAppendedId(CONTENT_URISTATISTIEKENDAG, 1);
		// Updating day row 1 with 2,1 adds those amounts instead of replacing them, giving 17,4,
		// and the week and month move to 21,4 as well.
		assertEquals(1, cr.update(day, cv(COL_AANTALMINUTENTIMER, 2, COL_AANTALMINUTENBEGELEID, 1), null, null));
		assertEquals("17,4;", rows(day, cols));
		assertEquals("21,4;", rows(CONTENT_URISTATISTIEKENWEEK, cols));
		assertEquals("21,4;", rows(CONTENT_URISTATISTIEKENMAAND, cols));
	}
}
