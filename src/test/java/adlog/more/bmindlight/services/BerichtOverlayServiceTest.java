/*
 * Starts BerichtOverlayService against a schedule and checks whether a message overlay appears in
 * the window manager. setUp opens every day from minute 0 to 1439 with 60-minute spacing, and
 * shortens the service's tick to 1 s. tearDown restores the static 30 s tick. run stores the time
 * of the last message in shared preferences before starting the service, then waits for one tick.
 * A shown message must also be stored, counted in the notification, removed by a touch, and shown
 * again by BerichtShowPopup through a bound service.
 */
package adlog.more.bmindlight.services;

import static adlog.more.bmindlight.data.MoREDatabase.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adlog.more.bmindlight.BerichtShowPopup;
import adlog.more.bmindlight.MoRE;
import adlog.more.bmindlight.R;
import adlog.more.bmindlight.data.MoREContentProvider;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class BerichtOverlayServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final MoRE.InstellingenInfo ii = MoRE.InstellingenInfoHolder;
	private final long now = System.currentTimeMillis();
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MoRE.bezigMediteren = false;
		// The tick is static, so it stays at 1 s for later tests unless tearDown puts it back.
		BerichtOverlayService.TimerProcessNotificationsSec = 1;
		ii.BerichtGestart = true;
		ii.SchemaStartTimeMin = 0;
		ii.SchemaStopTimeMin = 1439;
		ii.SchemaFrequentieMin = 60;
		MoRE.getInstance().updateInstellingenBerichtenStart();
	}

	@After
	public void tearDown() {
		BerichtOverlayService.TimerProcessNotificationsSec = 30;
	}

	private List<View> overlays() {
		List<View> v = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews());
		// Drops the other views the window manager holds, keeping only message overlays.
		v.removeIf(x -> !(x instanceof OverlayView));
		return v;
	}

	private String text(View overlay) {
		return ((TextView) overlay.findViewById(R.id.textview_info)).getText().toString();
	}

	/** Starts the service after a last message at lastMessageDTT and lets its timer tick once. */
	private ServiceController<BerichtOverlayService> run(long lastMessageDTT) throws Exception {
		// Uses commit rather than apply, so the time is written before the service reads it.
		app.getSharedPreferences("MoREbmind", Context.MODE_PRIVATE).edit().putLong("lastMessageDTT", lastMessageDTT).commit();
		ServiceController<BerichtOverlayService> sc = Robolectric.buildService(BerichtOverlayService.class).create().startCommand(0, 1);
		// After the first idle, polls up to 300 times 10 ms, about 3 s, while the looper has
		// nothing queued, waiting for the timer to post its tick. The second idle runs that tick.
		looper.idle();
		for (int i = 0; i < 300 && looper.isIdle(); i++)
			Thread.sleep(10);
		looper.idle();
		return sc;
	}

	private int shown(long lastMessageDTT) throws Exception {
		ServiceController<BerichtOverlayService> sc = run(lastMessageDTT);
		// Counts the overlays before destroying the service.
		int n = overlays().size();
		sc.destroy();
		return n;
	}

	@Test
	public void showsMessageInsideScheduleAndPressRemovesIt() throws Exception {
		ServiceController<BerichtOverlayService> sc = run(0);
		BerichtOverlayService service = sc.get();
		assertEquals(1, overlays().size());
		String bericht = text(overlays().get(0));
		Cursor c = app.getContentResolver().query(MoREContentProvider.CONTENT_URIINSTELLINGEN, null, null, null, null);
		c.moveToFirst();
		// The text shown must match both COL_LAATSTEBERICHT and one of MoRE.MFSelectedBerichten.
		assertEquals(bericht, c.getString(c.getColumnIndex(COL_LAATSTEBERICHT)));
		c.close();
		boolean selected = false;
		for (adlog.more.bmindlight.model.MFBericht b : MoRE.MFSelectedBerichten)
			selected |= b.getBerichtTekst().equals(bericht);
		assertTrue(selected);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.string.local_service_started);
		// The notification's text gets " 1" appended after one message.
		assertEquals(service.getString(R.string.message_SchemaNotification) + " 1", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Only a touch-down event is sent, and that alone closes the overlay.
		overlays().get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(0, overlays().size());

		// Routes the bind to this service's own binder, so BerichtShowPopup can show the last
		// message again.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BerichtOverlayService.class), service.onBind(null));
		MoRE.getInstance().bindServiceBerichtenOverlay();
		looper.idle();
		Robolectric.buildActivity(BerichtShowPopup.class).setup();
		assertEquals(1, overlays().size());
		assertEquals(bericht, text(overlays().get(0)));
		sc.destroy();
	}

	@Test
	public void showsNoneOutsideScheduleOrWithinInterval() throws Exception {
		Calendar cal = Calendar.getInstance();
		boolean[] vandaagUit = { true, true, true, true, true, true, true };
		// DAY_OF_WEEK runs from 1 for Sunday, so index 0 maps to the ZO flag. This switches today
		// off and leaves every other day on.
		vandaagUit[cal.get(Calendar.DAY_OF_WEEK) - 1] = false;
		ii.SchemaDagZO = vandaagUit[0];
		ii.SchemaDagMA = vandaagUit[1];
		ii.SchemaDagDI = vandaagUit[2];
		ii.SchemaDagWO = vandaagUit[3];
		ii.SchemaDagDO = vandaagUit[4];
		ii.SchemaDagVR = vandaagUit[5];
		ii.SchemaDagZA = vandaagUit[6];
		MoRE.getInstance().updateInstellingenBerichtenStart();
		assertEquals(0, shown(0));

		ii.SchemaDagZO = ii.SchemaDagMA = ii.SchemaDagDI = ii.SchemaDagWO = ii.SchemaDagDO = ii.SchemaDagVR = ii.SchemaDagZA = true;
		int minuut = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
		// Places a 400-minute window on the far side of the day. At minute 600 it spans 1000 to
		// 1400, and at minute 800 it spans 0 to 400.
		ii.SchemaStartTimeMin = minuut < 720 ? 1000 : 0;
		ii.SchemaStopTimeMin = ii.SchemaStartTimeMin + 400;
		MoRE.getInstance().updateInstellingenBerichtenStart();
		assertEquals(0, shown(0));

		ii.SchemaStartTimeMin = 0;
		ii.SchemaStopTimeMin = 1439;
		MoRE.getInstance().updateInstellingenBerichtenStart();
		// A message sent now falls inside the 60-minute spacing, so nothing shows. One sent a week
		// earlier does show.
		assertEquals(0, shown(now));
		assertEquals(1, shown(now - 7L * 24 * 60 * 60 * 1000));
	}
}
