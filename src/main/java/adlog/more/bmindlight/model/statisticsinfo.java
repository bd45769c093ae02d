/*
 * Describes one chart's data: an id, a chart type, a title, three Number series (timer, begeleid,
 * totaal), domain labels, and the period, target and maxvalue ints. The constructor sets every
 * field, and each field has a getter and a setter. Because it implements Comparable through
 * compareTo, Collections.sort or a sorted collection orders instances by ascending id.
 */
package adlog.more.bmindlight.model;

public class statisticsinfo implements Comparable<statisticsinfo> {
	private long id;
	private int charttype;
	private String title;
	private Number[] seriesnumberstimer;
	private Number[] seriesnumbersbegeleid;
	private Number[] seriesnumberstotaal;
	private String[] domainlabels;
	private int period;
	private int target;
	private int maxvalue;
	
	// Constructor
	public statisticsinfo(long sstatid, int scharttype, String stitle, Number[] sseriesnumberstimer, Number[] sseriesnumbersbegeleid, Number[] sseriesnumberstotaal, String[] sdomainlabels, int speriod, int starget, int smaxvalue) {
		// The arrays are stored as given, without copying, so later changes to a caller's array
		// show up through the getters, and the same holds for arrays passed to the setters.
		this.id = sstatid;
		this.charttype = scharttype;
		this.title = stitle;
		this.seriesnumberstimer = sseriesnumberstimer;
		this.seriesnumbersbegeleid = sseriesnumbersbegeleid;
		this.seriesnumberstotaal = sseriesnumberstotaal;
		this.domainlabels = sdomainlabels;
		this.period = speriod;
		this.target = starget;
		this.maxvalue = smaxvalue;
	}

	// getters en setters
	  
	public long getId() {
		return id;
	}

	public void setId(long sstatid) {
		this.id = sstatid;
	}
		
	
	public int getChartType() {
		return charttype;
	}

	public void setChartType(int scharttype) {
		this.charttype = scharttype;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String stitle) {
		this.title = stitle;
	}
	
	public Number[] getseriesNumbersTimer() {
		return seriesnumberstimer;
	}

	public void setSeriesNumbersTimer(Number[] sseriesnumberstimer) {
		this.seriesnumberstimer = sseriesnumberstimer;
	}
	
	public Number[] getseriesNumbersBegeleid() {
		return seriesnumbersbegeleid;
	}

	public void setSeriesNumbersBegeleid(Number[] sseriesnumbersbegeleid) {
		this.seriesnumbersbegeleid = sseriesnumbersbegeleid;
	}
	
	public Number[] getseriesNumbersTotaal() {
		return seriesnumberstotaal;
	}

	public void setSeriesNumbersTotaal(Number[] sseriesnumberstotaal) {
		this.seriesnumberstotaal = sseriesnumberstotaal;
	}
	
	public String[] getDomainLabels() {
		return domainlabels;
	}

	public void setDomainlabels(String[] sdomainlabels) {
		this.domainlabels = sdomainlabels;
	}
	
	public int getPeriod() {
		return period;
	}

	public void setPeriod(int speriod) {
		this.period = speriod;
	}

	public int getTarget() {
		return target;
	}
	
	public void setTarget(int starget) {
		this.target = starget;
	}
	
	public int getMaxValue() {
		return maxvalue;
	}
	
	public void setmaxValue(int smaxvalue) {
		this.maxvalue = smaxvalue;
	}
	
	/**
	 * Casts the long id difference to int; ids 7 and 4 give 3, so in an ascending sort the
	 * instance with id 4 comes first.
	 */
	@Override
	public int compareTo(statisticsinfo comparestat) {
        return (int)(id - comparestat.getId());
    }
}
