/*
 * Lifecycle contract for a chat connection: start it, send text, refresh online users and release
 * it.
 */
package adlog.more.bmindlight.chat;

import org.jivesoftware.smack.XMPPException;

public interface Chat {
	 
    public void prepStart();
    public void startChatSession();
    public void sendMessage(String str) throws XMPPException;
    public void release() throws XMPPException;
	public void updateOnlineUsers();
}
