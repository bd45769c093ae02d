/*
 * Tests the Mediatheek list and the DownloadMedia screen it opens. setUp redirects AsyncTask
 * background work into the achtergrond list, so download runs it by hand once DownloadMedia
 * exists. setUp also mounts external storage with 1000 blocks free, and points the QuickBlox
 * content folder at a temporary folder where the test writes fake blobs named by BestandsQBUID. It
 * selects NL and waits up to 500 × 10 ms for the list adapter.
 */
package adlog.more.bmindlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adlog.more.bmindlight.data.MoREContentProvider;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.quickblox.core.QBSettings;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MediatheekTest {
	@Rule public TemporaryFolder blobs = new TemporaryFolder();
	final List<Runnable> achtergrond = new ArrayList<>();
	Mediatheek scherm;
	ListView lijst;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(achtergrond::add);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ruimte(1000);
		QBSettings.getInstance().setContentFolder(blobs.getRoot().getPath());
		// downloadMediaContent and goHome are static on MoRE, so they are reset before each test.
		MoRE.downloadMediaContent = null;
		MoRE.goHome = false;
		MoRE.InstellingenInfoHolder.TaalCode = "NL";
		MoRE.getInstance().updateInstellingenTaalCode();
		scherm = Robolectric.buildActivity(Mediatheek.class).setup().get();
		lijst = (ListView) scherm.findViewById(android.R.id.list);
		for (int i = 0; i < 500 && lijst.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * blokken is used as the total, free and available block count. Free bytes are therefore
	 * blokken × ShadowStatFs.BLOCK_SIZE.
	 */
	static void ruimte(int blokken) {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blokken, blokken, blokken);
	}

	/**
	 * getView with a null convertView builds a fresh row whose views and tag come from position i.
	 */
	View rij(int i) {
		return lijst.getAdapter().getView(i, null, lijst);
	}

	static MoRE.MediafileInfo info(View rij) {
		return (MoRE.MediafileInfo) rij.findViewById(R.id.buttonMediafile).getTag();
	}

	static File bestand(MoRE.MediafileInfo m) {
		return new File(Environment.getExternalStorageDirectory(), "adlog/morebmindlight/download/" + m.BestandsNaam);
	}

	/**
	 * A null column is returned as "", so "no download status" compares equal to the empty string.
	 */
	String kolom(String kolom, long id) {
		Cursor c = scherm.getContentResolver().query(MoREContentProvider.CONTENT_URIMEDIAFILE, new String[] { kolom }, "_id = ?", new String[] { "" + id }, null);
		c.moveToFirst();
		String s = c.getString(0);
		c.close();
		return s == null ? "" : s;
	}

	DownloadMedia download(MoRE.MediafileInfo m, boolean blob) throws Exception {
		// The fake blob is zero-filled and exactly BestandsGrootte bytes long, so a finished
		// download must produce a file of that length.
		if (blob)
			Files.write(new File(blobs.getRoot(), m.BestandsQBUID).toPath(), new byte[m.BestandsGrootte]);
		rij(m.Position).findViewById(R.id.buttonMediafile).performClick();
		Intent i = shadowOf(scherm).getNextStartedActivity();
		assertEquals(DownloadMedia.class.getName(), i.getComponent().getClassName());
		DownloadMedia dm = Robolectric.buildActivity(DownloadMedia.class, i).setup().get();
		// Running the queued background work only after DownloadMedia is built lets the test act
		// on the screen between download and finish.
		for (Runnable r : achtergrond)
			r.run();
		return dm;
	}

	@Test
	public void listsTheMediaOfTheCurrentLanguage() {
		Set<String> verwacht = new HashSet<>(), getoond = new HashSet<>();
		Cursor c = scherm.getContentResolver().query(MoREContentProvider.CONTENT_URIMEDIAFILE, new String[] { "naam" }, "taalcode = ?", new String[] { "NL" }, null);
		while (c.moveToNext())
			verwacht.add(c.getString(0));
		c.close();
		for (int i = 0; i < lijst.getAdapter().getCount(); i++)
			getoond.add(((TextView) rij(i).findViewById(R.id.editTextInfo)).getText().toString().split("\n")[0]);
		assertEquals(3, lijst.getAdapter().getCount());
		assertEquals(verwacht, getoond);
	}

	@Test
	public void downloadFillsTheFileAndMarksTheRow() throws Exception {
		MoRE.MediafileInfo m = info(rij(1));
		DownloadMedia dm = download(m, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dm.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dm).getResultCode());
		assertEquals(m.BestandsGrootte, bestand(m).length());
		assertNotEquals("", kolom("downloadstatus", m.ID));
	}

	@Test
	public void cancelAndFailureLeaveNoFile() throws Exception {
		MoRE.MediafileInfo m = info(rij(0));
		// Cancelling after the background work has written the file must delete it, end with
		// RESULT_CANCELED and show no dialog.
		DownloadMedia dm = download(m, true);
		assertTrue(bestand(m).exists());
		dm.findViewById(R.id.buttonAnnuleren).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(bestand(m).exists());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dm).getResultCode());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		m = info(rij(2));
		// Without a blob the download fails. The DownloadMislukt dialog's OK button closes the
		// screen, no file is left behind, and the downloadstatus stays empty.
		dm = download(m, false);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(MoRE.res.getString(R.string.dialog_text_DownloadMislukt), shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dm.isFinishing());
		assertFalse(bestand(m).exists());
		assertEquals("", kolom("downloadstatus", m.ID));
	}

	@Test
	public void tooLittleSpaceIsRefused() {
		View r = rij(0);
		// Integer division rounds down, so free space becomes floor(size / BLOCK_SIZE) ·
		// BLOCK_SIZE bytes, never more than the file size. The click must show DownloadVrijeruimte
		// and start nothing.
		ruimte(info(r).BestandsGrootte / ShadowStatFs.BLOCK_SIZE);
		r.findViewById(R.id.buttonMediafile).performClick();
		assertNull(shadowOf(scherm).getNextStartedActivity());
		assertEquals(MoRE.res.getString(R.string.dialog_text_DownloadVrijeruimte), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void mediaInfoShowsTheItem() {
		View r = rij(2);
		long id = info(r).ID;
		// Tapping the info text opens MediatheekMediaInfo, whose naam and omschrijving must match
		// that row in the provider.
		r.findViewById(R.id.editTextInfo).performClick();
		MediatheekMediaInfo mi = Robolectric.buildActivity(MediatheekMediaInfo.class, shadowOf(scherm).getNextStartedActivity()).setup().get();
		assertEquals(kolom("naam", id), ((TextView) mi.findViewById(R.id.editTextNaam)).getText().toString());
		assertEquals(kolom("omschrijving", id), ((TextView) mi.findViewById(R.id.editTextOmschrijving)).getText().toString());
	}
}
