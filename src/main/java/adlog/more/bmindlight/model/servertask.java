/*
 * Pairs a userid string with a list of servertaskcontent entries. The public fields can be used
 * directly or through the accessors, which pass the list reference through unchanged.
 */
package adlog.more.bmindlight.model;

import java.util.List;

public class servertask {

	public List<servertaskcontent> servertaskcontent;

	public String userid;

	public String getuserid() {
		return this.userid;
	}

	public void setuserid(String sUserId) {
		this.userid = sUserId;
	}

	public void setservertaskRecords(List<servertaskcontent> servertaskRecordsArg) {
		this.servertaskcontent = servertaskRecordsArg;
	}

	public List<servertaskcontent> getservertaskRecords() {
		return this.servertaskcontent;
	}

}
