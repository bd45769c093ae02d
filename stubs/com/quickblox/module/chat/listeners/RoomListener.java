// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.module.chat.listeners;

import com.quickblox.module.chat.QBChatRoom;

/**
 * Hears how joining a room went.
 */
public interface RoomListener {
	public void onCreatedRoom(QBChatRoom room);
	public void onJoinedRoom(QBChatRoom room);
	public void onError(String error);
}
