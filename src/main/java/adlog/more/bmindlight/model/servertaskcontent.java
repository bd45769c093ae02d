/*
 * Holds a taskid, taskaction and taskvalue, all strings, in public fields with a getter and a
 * setter for each; all three are null until they are set.
 */
package adlog.more.bmindlight.model;

public class servertaskcontent {
 	
    public String taskid;
    public String taskaction;
    public String taskvalue;
    
    public String gettaskid() {
		return this.taskid;
	}

	public void settaskid(String sTaskId) {
		this.taskid = sTaskId;
	}

    public String gettaskaction() {
		return this.taskaction;
	}

	public void settaskaction(String sTaskAction) {
		this.taskaction = sTaskAction;
	}

    public String gettaskvalue() {
		return this.taskvalue;
	}

	public void settaskvalue(String sTaskValue) {
		this.taskvalue = sTaskValue;
	}
    
    
}
