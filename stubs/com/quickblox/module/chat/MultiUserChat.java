// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.module.chat;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

/**
 * The sending side of a room. Smack 3.2.1's own MultiUserChat (smackx) needs a live XMPP
 * connection and is not in the smack jar, so the room hands out this one.
 */
public class MultiUserChat {
	private final QBChatRoom room;

	MultiUserChat(QBChatRoom room) {
		this.room = room;
	}

	// Throws when the logged-in user has not joined the room.
	public void sendMessage(Message message) throws XMPPException {
		room.send(message);
	}
}
