/*
 * Robolectric tests for the Aanmelden form and for the feedback path that starts from Settings.
 * The aanmelden helper fills in the form, presses the button and drains the main looper. toont
 * then checks the newest alert dialog, and rij reads the newest row of a provider table. Account
 * state lives in static fields on MoRE, so a test can seed it directly, such as setting a wrong
 * Wachtwoord, and later calls inside the same test see the changes from earlier ones.
 */
package adlog.more.bmindlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adlog.more.bmindlight.data.MoREContentProvider;
import adlog.more.bmindlight.data.MoREDatabase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AanmeldenTest {
	/**
	 * Each test instance gets its own name from nanoTime, so its first sign-up is not refused as
	 * already taken.
	 */
	private final String naam = "u" + System.nanoTime();
	private final String email = naam + "@mail.nl";

	@Before
	public void setUp() {
		// goHome is static on MoRE, so it is reset before every test.
		MoRE.goHome = false;
	}

	private Aanmelden aanmelden(boolean inloggen, String naam, String email) {
		Aanmelden a = Robolectric.buildActivity(Aanmelden.class).setup().get();
		// Clicking radioInloggen switches the form to signing in. Without the click, the helper
		// signs up.
		if (inloggen) a.findViewById(R.id.radioInloggen).performClick();
		((EditText) a.findViewById(R.id.editTextNaam)).setText(naam);
		((EditText) a.findViewById(R.id.editTextEmail)).setText(email);
		a.findViewById(R.id.buttonRegistreer).performClick();
		// Draining the main looper runs the work posted by the click, so dialogs and results exist
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * alsTitel picks whether the dialog's title or its message is compared with the resource
	 * string id.
	 */
	private static void toont(int id, boolean alsTitel) {
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(MoRE.res.getString(id), (alsTitel ? d.getTitle() : d.getMessage()).toString());
	}

	private static String rij(Uri uri, String kolom) {
		// Sorting by _id descending makes moveToFirst land on the newest row. An empty table gives
		// null.
		try (Cursor c = MoRE.getInstance().getContentResolver().query(uri, null, null, null, "_id desc")) {
			return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(kolom)) : null;
		}
	}

	@Test
	public void invalidInputShowsItsDialog() {
		aanmelden(false, " ", email);
		toont(R.string.dialog_title_LoginControleNaam2, true);
		aanmelden(false, naam, "");
		toont(R.string.dialog_title_LoginControleEmail2, true);
		aanmelden(false, "a b", email);
		toont(R.string.dialog_title_LoginControleNaam, true);
		assertFalse(aanmelden(false, naam, "geen.email").isFinishing());
		toont(R.string.dialog_title_LoginControleEmail, true);
	}

	@Test
	public void signUpAndSignInStoreQuickBloxId() {
		Aanmelden a = aanmelden(false, naam, email);
		int id = MoRE.AccountInfoHolder.QuickBloxId;
		assertTrue(id > 0);
		assertEquals(Integer.toString(id), rij(MoREContentProvider.CONTENT_URIACCOUNT, MoREDatabase.COL_QUICKBLOXID));
		assertEquals(naam, rij(MoREContentProvider.CONTENT_URIACCOUNT, MoREDatabase.COL_NAAM));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());

		// The id is cleared and updateAccountWithQBId is called before signing in with the same
		// name and email. The newest account row must then hold the original id again.
		MoRE.AccountInfoHolder.QuickBloxId = -1;
		MoRE.getInstance().updateAccountWithQBId();
		assertTrue(aanmelden(true, naam, email).isFinishing());
		assertEquals(Integer.toString(id), rij(MoREContentProvider.CONTENT_URIACCOUNT, MoREDatabase.COL_QUICKBLOXID));
	}

	@Test
	public void takenNameOrEmailAndWrongPasswordShowTheirMessage() {
		// A first sign-up claims naam and email. A second sign-up reusing the name is refused with
		// NaamBestaatAl, and one reusing the email is refused with EmailBestaatAl.
		aanmelden(false, naam, email);
		assertFalse(aanmelden(false, naam, "x" + email).isFinishing());
		toont(R.string.dialog_text_NaamBestaatAl, false);
		aanmelden(false, "x" + naam, email);
		toont(R.string.dialog_text_EmailBestaatAl, false);
		MoRE.AccountInfoHolder.Wachtwoord = "fout";
		assertFalse(aanmelden(true, naam, email).isFinishing());
		toont(R.string.dialog_text_NaamEmailOnbekend, false);
	}

	@Test
	public void offlineSignUpClosesWithoutQuickBlox() {
		// A null active network makes the device offline. The feedback button then only shows
		// LoginControleVerbinding4 and starts no activity.
		shadowOf((ConnectivityManager) MoRE.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Settings s = Robolectric.buildActivity(Settings.class).setup().get();
		s.findViewById(R.id.buttonFeedback).performClick();
		toont(R.string.dialog_text_LoginControleVerbinding4, false);
		assertNull(shadowOf(s).getNextStartedActivity());

		Aanmelden a = aanmelden(false, naam, email);
		// Confirming the dialog still finishes with RESULT_OK and stores the email, while
		// QuickBloxId stays at -1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(-1, MoRE.AccountInfoHolder.QuickBloxId);
		assertEquals(email, rij(MoREContentProvider.CONTENT_URIACCOUNT, MoREDatabase.COL_EMAIL));
	}

	@Test
	public void feedbackSignsUpFirstThenStoresReport() {
		Settings s = Robolectric.buildActivity(Settings.class).setup().get();
		s.findViewById(R.id.buttonFeedback).performClick();
		IntentForResult login = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(Aanmelden.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(9, login.requestCode);
		// A cancelled sign-in starts nothing. Only RESULT_OK on request 9 goes on to
		// SettingsFeedback with request 17.
		shadowOf(s).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(s).getNextStartedActivityForResult());
		shadowOf(s).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		IntentForResult fb = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(SettingsFeedback.class.getName(), fb.intent.getComponent().getClassName());
		assertEquals(17, fb.requestCode);

		melding(fb.intent, false, "knop doet niets");
		melding(fb.intent, true, "meer klanken");
		assertEquals("knop doet niets", rij(MoREContentProvider.CONTENT_URIBUGMELDING, MoREDatabase.COL_OMSCHRIJVING));
		assertEquals("1", rij(MoREContentProvider.CONTENT_URIBUGMELDING, MoREDatabase.COL_TOBESEND));
		assertEquals("meer klanken", rij(MoREContentProvider.CONTENT_URISUGGESTIE, MoREDatabase.COL_OMSCHRIJVING));
		assertEquals("1", rij(MoREContentProvider.CONTENT_URISUGGESTIE, MoREDatabase.COL_TOBESEND));
	}

	/**
	 * suggestie picks radioSuggestie. Otherwise the text lands in the bug-report table. Both kinds
	 * are stored with TOBESEND "1".
	 */
	private static void melding(Intent intent, boolean suggestie, String tekst) {
		SettingsFeedback f = Robolectric.buildActivity(SettingsFeedback.class, intent).setup().get();
		if (suggestie) f.findViewById(R.id.radioSuggestie).performClick();
		((EditText) f.findViewById(R.id.editTextFeedback)).setText(tekst);
		f.findViewById(R.id.buttonVerstuur).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
	}
}
