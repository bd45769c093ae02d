package adlog.moreframework;

import adlog.more.bmindlight.MoRE;
import adlog.more.bmindlight.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

//<editor-fold defaultstate="collapsed" desc="MoREFramework class">
public class MoREFrameWork
{		
	
	//<editor-fold defaultstate="collapsed" desc="class progressDateTime">
    /** String formaten van een DateTime waarde */
    public static final class progressDateTime  {    
        /** Epoch timestamp [Long]*/
        public long epochTime;
        /** Datum als String [YYYYMMDD]*/
        public String dateString;
        /** Datum als Integer [YYYY]*/
        public int year;
        /** Datum als Integer [MM]*/
        public int month;
        
        /** Datum gegevens als korte tekst [DD/MM]*/
        public String dateStringShort; 
        /** Datum gegevens als Long tekst [DD/MM/YYYY]*/
        public String dateStringLong; 
        /** Datum gegevens als Long tekst [DD/MM/YY]*/
        public String dateStringLong2; 
        
        /** Tijd als Integer [seconden]*/
        public int timeValue;
        /** Tijd als String [HHMMSS]*/
        public String timeString;
        
        /** Tijd als String [HH:MM]*/
        public String timeStringShort; 
        
        /** Weeknummer van de datum [WW]*/
        public String weekNumber;
        
        /** Korte weekDagtekst */
        public String weekDayShortText;
        /** Lange weekDagtekst */
        public String weekDayLongText;
    }
    //</editor-fold>
	
	/** Maak String representatie van de Epoch time DateTime */
    public final static void calcProgressDTT(progressDateTime dttValues){	
    	
	
		// Pads every numeric field to at least two digits, so 7 becomes "07" and 12 stays "12".
		NumberFormat formatter = new DecimalFormat("00");
		// Uses the default time zone and locale, so all strings below are in local time.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(dttValues.epochTime);
		
		// Calendar months are zero-based, hence +1; 5 March 2024 gives dateString "20240305".
		String year = Integer.toString(cal.get(Calendar.YEAR)); 	
		dttValues.dateString = year
				+ formatter.format(cal.get(Calendar.MONTH)+1)			
				+ formatter.format(cal.get(Calendar.DAY_OF_MONTH));
		 
		dttValues.dateStringShort = formatter.format(cal.get(Calendar.DAY_OF_MONTH))+"/"+formatter.format(cal.get(Calendar.MONTH)+1);
		dttValues.dateStringLong = formatter.format(cal.get(Calendar.DAY_OF_MONTH))+"/"+formatter.format(cal.get(Calendar.MONTH)+1)+"/"+Integer.toString(cal.get(Calendar.YEAR));		
		// Two-digit year is the year minus 2000, unpadded: 2024 gives "24", so 5 March 2024
		// becomes "05/03/24".
		dttValues.dateStringLong2 = formatter.format(cal.get(Calendar.DAY_OF_MONTH))+"/"+formatter.format(cal.get(Calendar.MONTH)+1)+"/"+Integer.toString(cal.get(Calendar.YEAR) - 2000);		
				
		// Seconds since local midnight: 14:30:15 gives 14*3600 + 30*60 + 15 = 52215.
		dttValues.timeValue = (cal.get(Calendar.HOUR_OF_DAY) * 3600) + (cal.get(Calendar.MINUTE) *60) + cal.get(Calendar.SECOND); 		
		dttValues.timeString = formatter.format(cal.get(Calendar.HOUR_OF_DAY)) 
				+ formatter.format(cal.get(Calendar.MINUTE))  
				+ formatter.format(cal.get(Calendar.SECOND));
		
		dttValues.timeStringShort = formatter.format(cal.get(Calendar.HOUR_OF_DAY))+":"+formatter.format(cal.get(Calendar.MINUTE));
		
		// Week numbering follows the Calendar's locale rules for first day of week and minimal
		// days in the first week.
		dttValues.weekNumber = formatter.format(cal.get(Calendar.WEEK_OF_YEAR));
		dttValues.year = cal.get(Calendar.YEAR);
		dttValues.month = cal.get(Calendar.MONTH)+1;
		
		
		// DAY_OF_WEEK matches exactly one of these seven branches, so both weekday texts are
		// always set from the app resources.
		if (cal.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY) {			
			dttValues.weekDayShortText = MoRE.res.getString(R.string.field_WeekdagKortMaandag);
			dttValues.weekDayLongText= MoRE.res.getString(R.string.field_WeekdagLangMaandag);			
		}
		
		if (cal.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY) {			
			dttValues.weekDayShortText = MoRE.res.getString(R.string.field_WeekdagKortDinsdag);
			dttValues.weekDayLongText= MoRE.res.getString(R.string.field_WeekdagLangDinsdag);			
		}
		
		if (cal.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY) {			
			dttValues.weekDayShortText = MoRE.res.getString(R.string.field_WeekdagKortWoensdag);
			dttValues.weekDayLongText= MoRE.res.getString(R.string.field_WeekdagLangWoensdag);			
		}
		
		if (cal.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY) {			
			dttValues.weekDayShortText = MoRE.res.getString(R.string.field_WeekdagKortDonderdag);
			dttValues.weekDayLongText= MoRE.res.getString(R.string.field_WeekdagLangDonderdag);			
		}
		
		if (cal.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY) {			
			dttValues.weekDayShortText = MoRE.res.getString(R.string.field_WeekdagKortVrijdag);
			dttValues.weekDayLongText= MoRE.res.getString(R.string.field_WeekdagLangVrijdag);			
		}
		
		if (cal.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY) {			
			dttValues.weekDayShortText = MoRE.res.getString(R.string.field_WeekdagKortZaterdag);
			dttValues.weekDayLongText= MoRE.res.getString(R.string.field_WeekdagLangZaterdag);			
		}
		
		if (cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) {			
			dttValues.weekDayShortText = MoRE.res.getString(R.string.field_WeekdagKortZondag);
			dttValues.weekDayLongText= MoRE.res.getString(R.string.field_WeekdagLangZondag);			
		}
		
	}
    
    /** Bepaal Epoch time DateTime uit String representatie */
    public final static void calcEpochDTT(progressDateTime dttValues){
    	
    	// set(...) below does not touch MILLISECOND, so it is cleared here; otherwise the
    	// milliseconds of the current moment would carry over into the result.
    	Calendar cal = Calendar.getInstance();
    	cal.set(Calendar.MILLISECOND, 0);
    	   	
		// Splits timeValue back into hours, minutes and seconds: 52215 gives 870 whole minutes, so
		// minuten 30, uren 14 and seconden 15.
		int uren = (dttValues.timeValue - dttValues.timeValue % 60) / 60;
		int minuten = uren % 60;
		uren = (uren - minuten) / 60;
		int seconden = dttValues.timeValue - (uren * 3600) - (minuten *60);  // Aantal seconden      		
    	// dateString must start with eight digits YYYYMMDD; the month is made zero-based again
    	// with -1.
    	cal.set(Integer.parseInt(dttValues.dateString.substring(0, 4)), 
    			Integer.parseInt(dttValues.dateString.substring(4, 6))-1, 
    			Integer.parseInt(dttValues.dateString.substring(6, 8)),
    			uren,
    			minuten,
    			seconden);
    	
    	// rond tijd naar beneden af als er geen tijd is opgegeven!
    	if (dttValues.timeValue==0) {
    		// With timeValue 0 the result is cut to whole seconds.
    		dttValues.epochTime = (cal.getTimeInMillis() / 1000) * 1000;    		
    	} else {
    		dttValues.epochTime = cal.getTimeInMillis();
    	}
	}
    
    /** Haal tijdcomponent uit Epoch time wat een DateTime voorstelt. */
    public final static long stripTime(long datetimeValue) {
    	
    	// Returns local midnight of the same day as datetimeValue.
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(datetimeValue);	
    	cal.clear(Calendar.HOUR_OF_DAY);
    	cal.clear(Calendar.MINUTE);
    	cal.clear(Calendar.SECOND);
    	cal.clear(Calendar.MILLISECOND);
    	// clear(HOUR_OF_DAY) leaves HOUR and AM_PM in place; setting HOUR_OF_DAY last makes it the
    	// field Calendar uses, so the hour becomes 0.
    	cal.set(Calendar.HOUR_OF_DAY,0);
						
		return cal.getTimeInMillis();
		
	}
	
	
}
//</editor-fold>
