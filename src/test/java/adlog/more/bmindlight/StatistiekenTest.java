/*
 * Records meditation minutes through MoRE, opens the statistics screen, and reads the bar values
 * of the charts inside its list rows. The h1000dp qualifier gives a tall screen, so the list lays
 * out the rows that bars reaches by child index. The shared wheel helper from TimerScreenTest sets
 * the goal and the year.
 */
package adlog.more.bmindlight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import adlog.more.bmindlight.data.MoREContentProvider;
import adlog.more.bmindlight.model.statisticsinfo;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StatistiekenTest {

	/**
	 * Idles the looper so the charts are drawn. It then takes the plot in the given list row and
	 * joins each series title with its y value at index i, for example "Timer=7 Begeleid=3".
	 */
	static String bars(Statistieken s, int row, int plot, int i) {
		shadowOf(Looper.getMainLooper()).idle();
		XYPlot p = (XYPlot) ((ListView) s.findViewById(android.R.id.list)).getChildAt(row).findViewById(plot);
		String r = "";
		for (XYSeries x : p.getSeriesSet())
			r += x.getTitle() + "=" + x.getY(i) + " ";
		return r.trim();
	}

	@Test
	public void chartsRecordedMinutesAndStoresANewGoal() {
		MoRE.getInstance().updateStatistieken(System.currentTimeMillis(), 7, 3);
		Statistieken s = Robolectric.buildActivity(Statistieken.class).setup().get();
		// Minutes recorded now show at index 6 of the day chart in row 0 and at index 5 of the
		// month chart in row 2.
		assertEquals("Timer=7 Begeleid=3", bars(s, 0, R.id.mySimpleXYPlotDag, 6));
		assertEquals("Timer=7 Begeleid=3", bars(s, 2, R.id.mySimpleXYPlotMaand, 5));
		// Two wheel steps must show a target of 140 on adapter item 1, while back press stores 20
		// in the statistieken_doel column.
		TimerScreenTest.turn(s.wheelDoel, 2);
		assertEquals(140, ((statisticsinfo) ((ListView) s.findViewById(android.R.id.list)).getAdapter().getItem(1)).getTarget());
		s.onBackPressed();
		try (Cursor c = s.getContentResolver().query(MoREContentProvider.CONTENT_URIINSTELLINGEN, null, null, null, null)) {
			c.moveToFirst();
			assertEquals(20, c.getInt(c.getColumnIndexOrThrow("statistieken_doel")));
		}
	}

	@Test
	public void turningTheYearWheelChartsThatDay() {
		Calendar jaarGeleden = Calendar.getInstance();
		jaarGeleden.add(Calendar.YEAR, -1);
		// Minutes from one year back stay off today's day chart until the year wheel is turned
		// back one step.
		MoRE.getInstance().updateStatistieken(jaarGeleden.getTimeInMillis(), 12, 0);
		Statistieken s = Robolectric.buildActivity(Statistieken.class).setup().get();
		assertEquals("Timer=0 Begeleid=0", bars(s, 0, R.id.mySimpleXYPlotDag, 6));
		TimerScreenTest.turn(s.wheelPeilJaar, -1);
		assertEquals("Timer=12 Begeleid=0", bars(s, 0, R.id.mySimpleXYPlotDag, 6));
	}
}
