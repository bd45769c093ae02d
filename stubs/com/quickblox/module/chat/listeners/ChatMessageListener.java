// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.module.chat.listeners;

import org.jivesoftware.smack.packet.Message;

/**
 * Hears the messages of a room, of the types it accepts.
 */
public interface ChatMessageListener {
	public boolean accept(Message.Type type);
	public void processMessage(Message message);
}
