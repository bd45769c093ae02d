/*
 * Holds what is known about one user: two ids, a login and an online flag, all set in the
 * constructor. Every field except qbid has a setter, so qbid stays fixed for the life of an
 * instance.
 */
package adlog.more.bmindlight.model;

public class KnownQBUser {

	private int qbid; //QuickBlox id
	private String login;
	private long dbid; // own database id
	private boolean online;
	
	// constructor
	public KnownQBUser(int qbid, String login, long dbid, boolean online) {
		super();
		this.qbid = qbid;
		this.login = login;
		this.dbid = dbid;
        this.online = online;
	}
	
	// getters and setters
	
	public int getQBId() {
		return qbid;
	}
	
	public String getLogin() {
		return login;
	}
	
	public void setLogin(String login) {
		this.login = login;
	}
	
	public long getDBId() {
		return dbid;
	}
	
	public void setDBId(long dbid) {
		this.dbid = dbid;
	}
	
	public boolean getOnline() {
		return online;
	}
	
	public void setOnline(boolean online) {
		this.online = online;
	}
	
}
