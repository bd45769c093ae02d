/*
 * Holds one rowid and its content string in public fields with plain accessors; rowid is a boxed
 * Integer, so it is null until it is set.
 */
package adlog.more.bmindlight.model;

public class pdafilecontent {

    public Integer rowid;
    public String content;

    public Integer getrowid() {
		return this.rowid;
	}

	public void setrowid(Integer iRowId) {
		this.rowid = iRowId;
	}

	public String getcontent() {
		return this.content;
	}

	public void setcontent(String sContent) {
		this.content = sContent;
	}
	
}
