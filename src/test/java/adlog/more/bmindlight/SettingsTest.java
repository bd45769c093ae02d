/*
 * Drives the settings screen and the screens it opens, and checks that language, notification and
 * archive choices end up in the settings row that the content provider returns. setUp resets
 * MoRE's static flags and applies the Dutch language code, so every test starts from the same
 * labels. It also runs AsyncTask work inline, so background loads finish inside setup(). The
 * helpers idle the main looper, read a view's text, and fetch the first settings row with the
 * columns the caller asks for.
 */
package adlog.more.bmindlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adlog.more.bmindlight.data.MoREContentProvider;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	Settings scherm;

	@Before
	public void setUp() {
		// Running tasks on the calling thread lets loads started in onCreate finish before setup()
		// returns. The last test replaces this executor to hold those tasks back.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The archive test writes its backup under external storage, which needs a mounted state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MoRE.goHome = false;
		MoRE.InitialStart = false;
		MoRE.InstellingenInfoHolder.TaalCode = "NL";
		// Applying NL here is why the first test can expect the Dutch label "Talen" before
		// switching.
		MoRE.getInstance().updateInstellingenTaalCode();
		scherm = Robolectric.buildActivity(Settings.class).setup().get();
	}


	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String tekst(TextView v) {
		return v.getText().toString();
	}

	/**
	 * The cursor comes back already on its first row, so callers read columns by index in the
	 * order they passed them. With no columns given, the provider's own projection applies.
	 */
	static Cursor instellingen(String... kolommen) {
		Cursor c = MoRE.getInstance().getContentResolver().query(MoREContentProvider.CONTENT_URIINSTELLINGEN, kolommen, null, null, null);
		c.moveToFirst();
		return c;
	}

	@Test
	public void settingsTaalSwitchesTheLanguage() {
		assertEquals("Talen", tekst((Button) scherm.findViewById(R.id.buttonTalen)));
		scherm.findViewById(R.id.buttonTalen).performClick();
		Intent i = shadowOf(scherm).getNextStartedActivity();
		SettingsTaal taal = Robolectric.buildActivity(SettingsTaal.class, i).setup().get();
		((Spinner) taal.findViewById(R.id.spinnerTaal)).setSelection(1);
		// The spinner's selection callback runs only when the looper idles. Position 1 is expected
		// to store EN.
		idle();
		assertEquals("EN", instellingen("taalcode").getString(0));
		assertEquals("Language", tekst((TextView) ((ViewGroup) taal.findViewById(R.id.LLMainMenu)).getChildAt(0)));
		// Returning from the language screen with result code 0 makes the settings screen show its
		// labels in the newly chosen language.
		shadowOf(scherm).receiveResult(i, 0, null);
		assertEquals("Languages", tekst((Button) scherm.findViewById(R.id.buttonTalen)));
	}

	/**
	 * Builds InfoScreen from the last intent the settings screen started and checks that the web
	 * view loaded the matching asset URL. Opening the asset then fails with an exception if no
	 * file of that name exists, so a URL alone cannot pass.
	 */
	void toontPagina(String pagina) throws Exception {
		InfoScreen info = Robolectric.buildActivity(InfoScreen.class, shadowOf(scherm).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/" + pagina, shadowOf((WebView) info.findViewById(R.id.webView1)).getLastLoadedUrl());
		info.getAssets().open(pagina).close();
	}

	@Test
	public void infoPagesOpenInInfoScreen() throws Exception {
		scherm.findViewById(R.id.buttonHowTo).performClick();
		toontPagina("nl-how2tips.html");
		scherm.findViewById(R.id.buttonTrainingen).performClick();
		toontPagina("nl-trainingen.html");
		// The overflow menu's info item takes the same path as the two buttons.
		shadowOf(scherm).clickMenuItem(R.id.action_info);
		toontPagina("nl-app_info.html");
	}

	@Test
	public void archiveWritesABackupWithTheSameRows() {
		shadowOf(scherm).clickMenuItem(R.id.action_archive);
		// Archiving runs only after the confirmation dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		File backup = new File(Environment.getExternalStorageDirectory(), "adlog/morebmindlight/backup/more_bmindlight.db");
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(backup.getAbsolutePath()));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// A backup that matches the provider's row counts could still be empty if the tables were
		// empty. Requiring at least one row in each table rules that out.
		for (String tabel : new String[] { "instellingen", "mediafile", "mindfulnessbericht" }) {
			Cursor c = scherm.getContentResolver().query(Uri.parse("content://" + MoREContentProvider.AUTHORITY + "/" + tabel), null, null, null, null);
			Cursor k = db.query(tabel, null, null, null, null, null, null);
			assertTrue(k.getCount() > 0);
			assertEquals(c.getCount(), k.getCount());
			c.close();
			k.close();
		}
		db.close();
	}

	@Test
	public void settingsBerichtenStoresPopupVibrationLedAndSound() {
		// Every sound reports a 1000 ms length, so the sound spinner's preview players can
		// prepare.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MoRE.InstellingenInfoHolder.MeldingGeluidIndex = 0;
		MoRE.InstellingenInfoHolder.MeldingGeluidUri = "";
		// Starts from sound index 0 with no URI, so that selecting position 1 is a real change.
		MoRE.getInstance().updateInstellingenMeldingen();
		SettingsBerichten sb = Robolectric.buildActivity(SettingsBerichten.class).setup().get();
		idle();
		CheckBox popup = (CheckBox) sb.findViewById(R.id.checkBoxPopup), trillen = (CheckBox) sb.findViewById(R.id.checkBoxTrillen);
		// Each click flips its box, so the stored value is the inverse of the starting state. For
		// example, a box that starts unchecked gives 1, and after the click it is checked and
		// expected to be stored as 1.
		int p = popup.isChecked() ? 0 : 1, t = trillen.isChecked() ? 0 : 1;
		popup.performClick();
		trillen.performClick();
		((Spinner) sb.findViewById(R.id.spinnerLEDKleur)).setSelection(3);
		((Spinner) sb.findViewById(R.id.spinnerGeluid)).setSelection(1);
		idle();
		// Leaving the screen with back is what writes the choices to the settings row.
		sb.onBackPressed();
		Cursor c = instellingen("melding_popup", "melding_trillen", "melding_ledkleur", "melding_geluidkeuze", "melding_geluidkeuze_uri");
		assertEquals(p, c.getInt(0));
		assertEquals(t, c.getInt(1));
		assertEquals(3, c.getInt(2));
		assertEquals(1, c.getInt(3));
		assertEquals("android.resource://adlog.more.bmindlight/2131099648", c.getString(4));
	}

	@Test
	public void settingsBerichtenClosedWhileSoundsLoadLeavesNoDialog() {
		List<Runnable> laden = new ArrayList<Runnable>();
		// Queues the sound-loading tasks instead of running them, so the loading dialog stays up.
		ShadowPausedAsyncTask.overrideExecutor(laden::add);
		ActivityController<SettingsBerichten> c = Robolectric.buildActivity(SettingsBerichten.class).setup();
		Dialog dialoog = ShadowDialog.getLatestDialog();
		assertTrue(dialoog.isShowing());
		// Destroying the activity has to dismiss the dialog it owns.
		c.pause().stop().destroy();
		assertFalse(dialoog.isShowing());
		// The held loads then complete against a destroyed activity. The test passes only if that
		// throws nothing.
		laden.forEach(Runnable::run);
		idle();
	}
}
