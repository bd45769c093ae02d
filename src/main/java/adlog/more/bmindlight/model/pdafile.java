/*
 * Pairs a pdafilename with a list of pdafilecontent rows. Both fields are public and also have
 * accessors, which store and return the given list reference without copying it.
 */
package adlog.more.bmindlight.model;

import java.util.List;

public class pdafile {

	public List<pdafilecontent> pdafilecontent;

    public String pdafilename;

    public String getpdafilename() {
		return this.pdafilename;
	}

	public void setpdafilename(String fName) {
		this.pdafilename = fName;
	}
	
	public void setpdafileRecords(List<pdafilecontent> pdafileRecordsArg) {
		this.pdafilecontent = pdafileRecordsArg;
	}
	
	public List<pdafilecontent> getpdafileRecords() {
		return this.pdafilecontent;
	}	
	
}
