/*
 * Carries one message record: a taalcode, berichtcode and berichttekst, a long id, a selected flag
 * and a laatstgetoond timestamp, each with a getter and a setter. compareTo orders records by
 * laatstgetoond.
 */
package adlog.more.bmindlight.model;

public class MFBericht {
	private String taalcode;
	private String berichtcode;
	private String berichttekst;
	private long _id;
	private boolean selected;
	private long laatstgetoond;
	private String mutatie;
	
	/**
	 * Every field first gets a default, then the arguments overwrite all of them except mutatie,
	 * which stays an empty string because no method in this class sets it.
	 */
	public MFBericht(long id, String taalcode, String berichtcode, String berichttekst, boolean selected, long laatstgetoond) {
		this.taalcode = "";
		this.berichtcode = "";
		this.berichttekst = "";
		this._id = 0;
		this.selected = false;
		this.laatstgetoond = 0;
		this.mutatie = "";
		this._id = id;
		this.taalcode = taalcode;
		this.berichtcode = berichtcode;
		this.berichttekst = berichttekst;
		this.selected = selected;
		this.laatstgetoond = laatstgetoond;
	}
	
	public void setId(long id) {
 		this._id = id;
	}
	
	public long getId() {
		return this._id;
	}
	
	public String getTaalcode() {
		return this.taalcode;
	}
	
	public void setTaalcode(String taalcode) {
		this.taalcode = taalcode;
	}
	
	public String getBerichtcode(){
		return this.berichtcode;
	}
	
	public void setBerichtcode(String berichtcode) {
		this.berichtcode = berichtcode;
	}
	
	public String getBerichtTekst(){
		return this.berichttekst;
	}
	
	public void setBerichtTekst(String berichttekst) {
		this.berichttekst = berichttekst;
	}

    public boolean getSelected() {
        return this.selected;
    }
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public void setLaatstGetoond(long tijdstip) {
 		this.laatstgetoond = tijdstip;
	}
	
	public long getLaatstGetoond() {
		return this.laatstgetoond;
	}
	
	/**
	 * Returns this laatstgetoond minus the other's, so a negative value means this record has the
	 * smaller value; 200 and 50 give 150. The result is a long and the class implements no
	 * Comparable.
	 */
	public long compareTo(MFBericht comparemsg) {
    	return this.laatstgetoond - comparemsg.getLaatstGetoond();
    }

}
