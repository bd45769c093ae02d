/*
 * Walks the start-up flow: the splash screen on a first start, after its timer on later starts,
 * and after a version change, plus the language spinner on the welcome page. store writes one
 * integer column into the account or settings row through the content provider, then calls MoRE's
 * account and settings readers so their held values follow the write. stored reads a column back
 * as text, and page reads the URL last loaded into an InfoScreen web view.
 */
package adlog.more.bmindlight;

import static adlog.more.bmindlight.data.MoREContentProvider.CONTENT_URIACCOUNT;
import static adlog.more.bmindlight.data.MoREContentProvider.CONTENT_URIINSTELLINGEN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adlog.more.bmindlight.data.MoREDatabase;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	private void store(Uri uri, String col, int value) {
		ContentValues cv = new ContentValues();
		cv.put(col, value);
		cr.update(uri, cv, null, null);
		MoRE.getInstance().getAccountInfo();
		MoRE.getInstance().getInstellingenInfo();
	}

	private String stored(Uri uri, String col) {
		// The cursor closes at the end of the block. Integer columns come back as text, for
		// example "1".
		try (Cursor c = cr.query(uri, new String[] { col }, null, null, null)) {
			c.moveToFirst();
			return c.getString(0);
		}
	}

	private static String page(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void firstStartShowsWelcomeThenMainMenu() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();
		// Request code 14 is the one the splash screen uses for the welcome page on a first start.
		assertEquals(14, next.requestCode);
		assertEquals(InfoScreen.class.getName(), next.intent.getComponent().getClassName());
		InfoScreen info = Robolectric.buildActivity(InfoScreen.class, next.intent).setup().get();
		assertTrue(page(info).endsWith("-bmind_welkom.html"));
		info.findViewById(R.id.buttonOK).performClick();
		// Passes InfoScreen's result and intent back to the splash screen, which should then start
		// MainMenu and finish itself.
		shadowOf(splash).receiveResult(next.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertEquals(MainMenu.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void laterStartGoesToMainMenuAfterTimer() throws Exception {
		// INITIALSTART set to 1 marks the first start as done, so the splash screen starts nothing
		// right away.
		store(CONTENT_URIACCOUNT, MoREDatabase.COL_INITIALSTART, 1);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertNull(shadowOf(splash).getNextStartedActivity());
		Intent next = null;
		// Waits up to 10 s of wall-clock time, sleeping 100 ms and idling the main looper on each
		// round, until the splash screen has started something. If nothing starts, next stays null
		// and the following line fails with an exception.
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void changedVersionCodeShowsUpdatePage() {
		store(CONTENT_URIACCOUNT, MoREDatabase.COL_INITIALSTART, 1);
		// One more than the current version code, so the stored version and the running version
		// differ.
		store(CONTENT_URIINSTELLINGEN, MoREDatabase.COL_APPVERSIE, MoRE.MoREVersionCode + 1);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();
		// Request code 18 goes with the update page. Afterwards the stored version must equal the
		// running version code.
		assertEquals(18, next.requestCode);
		assertTrue(next.intent.getStringExtra("PAGEURL").endsWith("-app_update.html"));
		assertEquals(Integer.toString(MoRE.MoREVersionCode), stored(CONTENT_URIINSTELLINGEN, MoREDatabase.COL_APPVERSIE));
	}

	@Test
	public void languageSpinnerSwitchesPageAndTaalCodeThenOkCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoScreen.class)
				.putExtra("PAGEURL", "file:///android_asset/nl-bmind_welkom.html").putExtra("BUTTONTYPE", "OK");
		InfoScreen info = Robolectric.buildActivity(InfoScreen.class, intent).setup().get();
		// nl selects position 0 and en selects position 1. Each pick must reload the page in that
		// language, store the upper-case code, and switch the first locale of MoRE.res.
		for (String taal : new String[] { "nl", "en" }) {
			((Spinner) info.findViewById(R.id.spinnerTaal)).setSelection(taal.equals("nl") ? 0 : 1);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("file:///android_asset/" + taal + "-bmind_welkom.html", page(info));
			assertEquals(taal.toUpperCase(), stored(CONTENT_URIINSTELLINGEN, MoREDatabase.COL_TAALCODE));
			assertEquals(taal, MoRE.res.getConfiguration().getLocales().get(0).getLanguage());
		}
		info.findViewById(R.id.buttonOK).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertTrue(info.isFinishing());
		// Pressing OK also marks the initial start as done.
		assertEquals("1", stored(CONTENT_URIACCOUNT, MoREDatabase.COL_INITIALSTART));
	}
}
