/*
 * Holds one chat message: its text, a sender number, a long time, an incoming flag, a login and a
 * message number. All of them are fixed at construction except login, which setLogin can replace.
 * compareTo compares two messages by time.
 */
package adlog.more.bmindlight.model;

public class ChatMessage {

	private String text;	
	
	private int sender;
	
	private long time;
	private boolean incoming;
	private String login;
    private int msgnumber;
	
	/**
	 * Short form for a message with only text, time and direction: sender becomes -1, login null
	 * and msgnumber 0.
	 */
	public ChatMessage(String text, long time, boolean incoming) {
		this(text,-1,time,incoming,null,0);
	}
	
	public ChatMessage(String text, int sender, long time, boolean incoming, String login, int msgnumber) {
    	this.text = text;
    	this.sender = sender;
    	this.time = time;
    	this.incoming = incoming;
    	this.login = login;
    	this.msgnumber = msgnumber;
    }
	
	public boolean isIncoming() {
		return incoming;
	}
	

	// getters
	
	
		public String getText() {
	    	return text;
	    }
	  
		public long getTime() {
	    	return time;
	    }    
	    
	    public int getSender() {
	    	return sender;
	    }
	    
	    public String getLogin() {
	    	return login;
	    }
	    
	    public void setLogin(String login) {
	    	this.login = login;
	    }
	    
	    public int getMsgNumber() {
	    	return msgnumber;
	    }
	    
	    /**
	     * Returns this time minus the other message's time, so the sign orders them; times 1000
	     * and 1500 give -500. It returns a long and the class implements no Comparable, so callers
	     * must use the value directly.
	     */
	    public long compareTo(ChatMessage comparemessage) {
	    	return time - comparemessage.getTime();
	    }
    
}
