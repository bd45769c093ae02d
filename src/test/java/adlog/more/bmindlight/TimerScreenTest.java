/*
 * Runs timer and media sessions on Robolectric's paused looper and counts the sounds that get
 * played. It does this by counting calls to the media info provider, which the shadow player asks
 * once per data source. setUp fixes a two-minute session with a one-minute interval and 2 opening,
 * 1 interval and 3 closing bells. minutes() sums the day statistics, and turn and type drive the
 * wheel and number-picker widgets, which StatistiekenTest also uses.
 */
package adlog.more.bmindlight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import adlog.more.bmindlight.data.MoREContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.NumberPicker;
import java.time.Duration;
import kankan.wheel.widget.WheelView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TimerScreenTest {
	int bells;

	@Before
	public void setUp() {
		// Every source reports 150000 ms, that is 150 s, so a media session lasts two and a half
		// minutes.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> { bells++; return new ShadowMediaPlayer.MediaInfo(150000, 0); });
		// These flags are static and can carry over from an earlier test in the same run.
		MoRE.stopTimer = false;
		MoRE.goHome = false;
		MoRE.InstellingenInfo ii = MoRE.InstellingenInfoHolder;
		ii.TimerDuurMin = 2;
		ii.TimerIntervalMin = 1;
		ii.TimerBeginAantal = 2;
		ii.TimerIntervalAantal = 1;
		ii.TimerEindAantal = 3;
	}

	/**
	 * Advances the looper's clock by sec seconds and runs every post that comes due.
	 */
	static void idle(int sec) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(sec));
	}

	/**
	 * Index 0 sums timer minutes and index 1 sums guided minutes over all day rows.
	 */
	static int[] minutes() {
		int[] m = new int[2];
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MoREContentProvider.CONTENT_URISTATISTIEKENDAG, null, null, null, null)) {
			while (c.moveToNext()) {
				m[0] += c.getInt(c.getColumnIndexOrThrow("aantalminutentimer"));
				m[1] += c.getInt(c.getColumnIndexOrThrow("aantalminutenbegeleid"));
			}
		}
		return m;
	}

	TimerScreen start(Intent intent) {
		TimerScreen t = Robolectric.buildActivity(TimerScreen.class, intent).setup().get();
		t.buttonStart.performClick();
		return t;
	}

	@Test
	public void timerSessionRingsItsBellsAndRecordsItsMinutes() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(R.id.buttonTimer).performClick();
		start(shadowOf(menu).getNextStartedActivityForResult().intent);
		// The bell count climbs by stage: 2 after 10 s, 3 after 65 s, and 4 after 125 s, when the
		// two timer minutes have been recorded. It reaches 6 after 140 s.
		idle(10);
		assertEquals(2, bells);
		idle(55);
		assertEquals(3, bells);
		idle(60);
		assertEquals(4, bells);
		assertEquals(2, minutes()[0]);
		idle(15);
		assertEquals(6, bells);
		assertEquals(0, minutes()[1]);
	}

	@Test
	public void mediaSessionRecordsGuidedMinutesWithoutBells() {
		MoRE.MediafileInfoHolder.BestandsNaam = "sessie.mp3";
		// In MEDIAPLAYER mode the single 150 s file plays once and is recorded as 2 whole guided
		// minutes, with no timer minutes.
		start(new Intent().putExtra("MODUS", "MEDIAPLAYER"));
		idle(200);
		assertEquals(1, bells);
		assertEquals(0, minutes()[0]);
		assertEquals(2, minutes()[1]);
	}

	@Test
	public void stoppingWithinAMinuteRecordsNothingAndSilencesTheBells() {
		TimerScreen t = start(new Intent().putExtra("MODUS", "TIMER"));
		idle(3);
		// A second click on start stops the session after 3 s. That leaves the first player
		// stopped and records nothing.
		t.buttonStart.performClick();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(t.mediaplayerKlank[0]).getState());
		idle(200);
		assertEquals(1, bells);
		assertEquals(0, minutes()[0]);
	}

	@Test
	public void leavingMidSessionRecordsItsWholeMinutes() {
		// Leaving after 90 s of a combined session records 1 whole guided minute and no timer
		// minutes.
		TimerScreen t = start(new Intent().putExtra("MODUS", "MEDIAPLAYER+TIMER"));
		idle(90);
		t.onBackPressed();
		assertEquals(0, minutes()[0]);
		assertEquals(1, minutes()[1]);
	}

	/**
	 * Drags the wheel by steps item heights from y 500. Positive steps move the finger up. The
	 * item height comes from the first child, so the wheel must already be laid out.
	 */
	static void turn(WheelView w, int steps) {
		int h = w.getChildAt(0).getHeight();
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 500, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 500 - steps * h, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 500 - steps * h, 0));
	}

	/**
	 * Uses the picker's EditText child. Clearing focus after setting the text lets the picker take
	 * the typed value. A picker with no EditText child leaves e null and throws.
	 */
	static void type(NumberPicker p, String value) {
		EditText e = null;
		for (int i = 0; i < p.getChildCount(); i++)
			if (p.getChildAt(i) instanceof EditText) e = (EditText) p.getChildAt(i);
		e.requestFocus();
		e.setText(value);
		e.clearFocus();
	}

	@Test
	public void meerOptiesStoresBellChoicesAndCounts() {
		TimerScreenMeerOpties m = Robolectric.buildActivity(TimerScreenMeerOpties.class).setup().get();
		turn(m.wheelKlankschaalBegin, 3);
		turn(m.wheelKlankschaalInterval, 4);
		turn(m.wheelKlankschaalEinde, 5);
		type(m.npKeerBegin, "3");
		type(m.npKeerInterval, "0");
		type(m.npKeerEind, "2");
		m.onBackPressed();
		// Reads back the six timer_ columns in the order listed. Turning the wheels by 3, 4 and 5
		// steps is expected to store 3, 5 and 7.
		try (Cursor r = m.getContentResolver().query(MoREContentProvider.CONTENT_URIINSTELLINGEN, null, null, null, null)) {
			r.moveToFirst();
			String got = "";
			for (String k : new String[] {"klankschaal_begin", "klankschaal_interval", "klankschaal_einde", "beginaantal", "intervalaantal", "eindeaantal"})
				got += r.getInt(r.getColumnIndexOrThrow("timer_" + k)) + " ";
			assertEquals("3 5 7 3 0 2 ", got);
		}
	}
}
