/*
 * Tests the start switch of the Berichten screen and the chain from BerichtKeuze through
 * BerichtSchema. Schedule settings sit in the static MoRE.InstellingenInfoHolder, held here as ii.
 * Tests set its fields directly to steer the start checks, then compare them with the stored
 * instellingen row and with the services Robolectric records as started or stopped.
 */
package adlog.more.bmindlight;

import static adlog.more.bmindlight.data.MoREDatabase.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adlog.more.bmindlight.data.MoREContentProvider;
import adlog.more.bmindlight.model.MFBericht;
import adlog.more.bmindlight.services.BerichtOverlayService;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BerichtenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final MoRE.InstellingenInfo ii = MoRE.InstellingenInfoHolder;

	@Before
	public void setUp() {
		MoRE.goHome = false;
	}

	/**
	 * Reads col as an int from the first instellingen row.
	 */
	private int stored(String col) {
		Cursor c = app.getContentResolver().query(MoREContentProvider.CONTENT_URIINSTELLINGEN, null, null, null, null);
		c.moveToFirst();
		int v = c.getInt(c.getColumnIndex(col));
		c.close();
		return v;
	}

	/**
	 * Counts the rows of language taal whose GESELECTEERD flag is 1.
	 */
	private int selected(String taal) {
		Cursor c = app.getContentResolver().query(MoREContentProvider.CONTENT_URIMINDFULNESSBERICHT, null,
				COL_GESELECTEERD + " = 1 AND " + COL_TAALCODE + " = ?", new String[] { taal }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * A refusal must show the given dialog message and leave every trace of a start absent. The
	 * flag and the stored value stay at 0, the button still reads ZetAan, and no service is
	 * started.
	 */
	private void assertRefused(Activity a, int dialog) {
		a.findViewById(R.id.buttonStart).performClick();
		assertEquals(MoRE.res.getString(dialog), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(ii.BerichtGestart);
		assertEquals(0, stored(COL_BERICHTEN_GESTART));
		assertEquals(MoRE.res.getString(R.string.button_ZetAan), ((TextView) a.findViewById(R.id.buttonStart)).getText().toString());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void startRefusedWithoutDaysIntervalOrSelection() {
		Berichten a = Robolectric.buildActivity(Berichten.class).setup().get();
		// Each step below clears the cause of the previous refusal, so the next message in line is
		// checked. All days off gives GeenDagenGeselecteerd, then an interval of 0 gives
		// IntervalIsNul, then an empty selection gives GeenBerichtenGeselecteerd.
		ii.SchemaDagMA = ii.SchemaDagDI = ii.SchemaDagWO = ii.SchemaDagDO = ii.SchemaDagVR = ii.SchemaDagZA = ii.SchemaDagZO = false;
		assertRefused(a, R.string.field_GeenDagenGeselecteerd);
		ii.SchemaDagZO = true;
		ii.SchemaFrequentieMin = 0;
		assertRefused(a, R.string.field_IntervalIsNul);
		ii.SchemaFrequentieMin = 30;
		MoRE.MFSelectedBerichten = new MFBericht[0];
		assertRefused(a, R.string.field_GeenBerichtenGeselecteerd);
	}

	@Test
	public void startShowsTimeToFirstMessageAndStopStops() {
		// A window from minute 0 to 1439 (23·60+59) covers the whole day. With a frequency of 1,
		// the first message is 1 minute away, and that text replaces __DUURTEKST__.
		ii.SchemaStartTimeMin = 0;
		ii.SchemaStopTimeMin = 1439;
		ii.SchemaFrequentieMin = 1;
		Berichten a = Robolectric.buildActivity(Berichten.class).setup().get();
		a.findViewById(R.id.buttonStart).performClick();
		String duur = "1 " + MoRE.res.getString(R.string.field_Minuut);
		assertEquals(MoRE.res.getString(R.string.field_BerichtenStart).replace("__DUURTEKST__", duur),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(ii.BerichtGestart);
		assertEquals(1, stored(COL_BERICHTEN_GESTART));
		assertEquals(BerichtOverlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// A second click on the same button stops the messages. The flag and the stored value go
		// back to 0, and BerichtOverlayService is stopped.
		a.findViewById(R.id.buttonStart).performClick();
		assertFalse(ii.BerichtGestart);
		assertEquals(0, stored(COL_BERICHTEN_GESTART));
		assertEquals(BerichtOverlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void keuzeStoresChoiceSchemaStoresScheduleThenMessagesStart() {
		Berichten b = Robolectric.buildActivity(Berichten.class).setup().get();
		b.findViewById(R.id.buttonInstellen).performClick();
		IntentForResult k = shadowOf(b).getNextStartedActivityForResult();
		assertEquals(1, k.requestCode);
		BerichtKeuze keuze = Robolectric.buildActivity(BerichtKeuze.class, k.intent).setup().get();
		// AllesUit clears only the current language. NL drops to 0 selected while the 6 EN rows
		// stay selected, and MFSelectedBerichten becomes empty.
		keuze.findViewById(R.id.checkBoxAllesUit).performClick();
		keuze.findViewById(R.id.buttonNext).performClick();
		assertEquals(0, selected("NL"));
		assertEquals(6, selected("EN"));
		assertEquals(0, MoRE.MFSelectedBerichten.length);
		keuze.findViewById(R.id.checkBoxAllesAan).performClick();
		keuze.findViewById(R.id.buttonNext).performClick();
		assertEquals(6, selected("NL"));
		assertEquals(6, MoRE.MFSelectedBerichten.length);
		IntentForResult s = shadowOf(keuze).getNextStartedActivityForResult();
		assertEquals(BerichtSchema.class.getName(), s.intent.getComponent().getClassName());
		assertEquals(3, s.requestCode);

		BerichtSchema schema = Robolectric.buildActivity(BerichtSchema.class, s.intent).setup().get();
		((EditText) schema.findViewById(R.id.editTextInterval)).setText("5");
		// Back cancels the schedule without saving it. The typed interval of 5 is dropped, the
		// stored frequency stays 180, and BerichtKeuze stays open.
		schema.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(schema).getResultCode());
		assertEquals(180, stored(COL_BERICHT_FREQUENTIEMIN));
		shadowOf(keuze).receiveResult(s.intent, Activity.RESULT_CANCELED, null);
		assertFalse(keuze.isFinishing());

		schema = Robolectric.buildActivity(BerichtSchema.class, s.intent).setup().get();
		// ZO starts out checked, so this click turns it off, and ZA stays stored as 1.
		schema.findViewById(R.id.checkBoxZO).performClick();
		TimePicker start = (TimePicker) schema.findViewById(R.id.timePickerStart), stop = (TimePicker) schema.findViewById(R.id.timePickerStop);
		start.setHour(9);
		start.setMinute(15);
		stop.setHour(17);
		stop.setMinute(45);
		((EditText) schema.findViewById(R.id.editTextInterval)).setText("45");
		schema.findViewById(R.id.buttonOK).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(schema).getResultCode());
		assertEquals(0, stored(COL_SCHEMA_DAG_ZO));
		assertEquals(1, stored(COL_SCHEMA_DAG_ZA));
		// Times are stored as minutes since midnight: 9:15 gives 9·60+15 = 555, and 17:45 gives
		// 17·60+45 = 1065.
		assertEquals(555, stored(COL_SCHEMA_STARTTIMEMIN));
		assertEquals(1065, stored(COL_SCHEMA_STOPTIMEMIN));
		assertEquals(45, stored(COL_BERICHT_FREQUENTIEMIN));
		shadowOf(keuze).receiveResult(s.intent, Activity.RESULT_OK, shadowOf(schema).getResultIntent());
		assertTrue(keuze.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(keuze).getResultCode());

		// Each RESULT_OK passes up the chain. BerichtKeuze finishes with OK, and Berichten then
		// starts the messages and BerichtOverlayService.
		shadowOf(b).receiveResult(k.intent, Activity.RESULT_OK, shadowOf(keuze).getResultIntent());
		assertTrue(ii.BerichtGestart);
		assertEquals(BerichtOverlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
