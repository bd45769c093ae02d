/*
 * Converts a fixed moment into MoREFrameWork's progressDateTime text fields and back into epoch
 * milliseconds. calcProgressDTT fills the fields from epochTime, and calcEpochDTT rebuilds
 * epochTime from those fields.
 */
package adlog.moreframework;

import static org.junit.Assert.assertEquals;

import adlog.more.bmindlight.MoRE;
import adlog.more.bmindlight.R;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoREFrameWorkTest {

	@Test
	public void dateAndTimeToStringsAndBack() {
		Calendar cal = Calendar.getInstance();
		cal.set(2024, Calendar.MARCH, 5, 14, 30, 15);
		cal.set(Calendar.MILLISECOND, 678);
		long t = cal.getTimeInMillis();
		MoREFrameWork.progressDateTime d = new MoREFrameWork.progressDateTime();
		d.epochTime = t;
		MoREFrameWork.calcProgressDTT(d);
		// timeValue counts seconds since midnight: 14·3600 + 30·60 + 15 = 52215.
		assertEquals("20240305 05/03 05/03/2024 05/03/24 143015 14:30 52215",
				String.join(" ", d.dateString, d.dateStringShort, d.dateStringLong, d.dateStringLong2, d.timeString,
						d.timeStringShort, Integer.toString(d.timeValue)));
		assertEquals(MoRE.res.getString(R.string.field_WeekdagLangDinsdag), d.weekDayLongText);
		d.epochTime = 0;
		MoREFrameWork.calcEpochDTT(d);
		// Rebuilding from the fields keeps whole seconds only, so the 678 ms are dropped before
		// comparing.
		assertEquals(t / 1000, d.epochTime / 1000);
		d.timeValue = 0;
		// A timeValue of 0 rebuilds midnight of the same day, which matches stripTime.
		MoREFrameWork.calcEpochDTT(d);
		assertEquals(MoREFrameWork.stripTime(t), d.epochTime);
	}
}
