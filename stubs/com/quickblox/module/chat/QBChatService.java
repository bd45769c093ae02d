// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.module.chat;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.QBCallback;
import com.quickblox.core.result.Result;
import com.quickblox.module.chat.listeners.RoomListener;
import com.quickblox.module.chat.listeners.SessionListener;
import com.quickblox.module.users.QBUsers;
import com.quickblox.module.users.model.QBUser;
import com.quickblox.module.users.result.QBUserResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat connection of this process: one logged-in user at a time, rooms shared by name for the
 * life of the process. Listeners hear the answers on the main thread.
 */
public class QBChatService {
	private static QBChatService instance;
	private final Map<String, QBChatRoom> rooms = new HashMap<String, QBChatRoom>();
	private QBUser user;

	public static synchronized QBChatService getInstance() {
		if (instance == null)
			instance = new QBChatService();
		return instance;
	}

	public synchronized boolean isLoggedIn() {
		return user != null;
	}

	// Logs in with the user's login and password, as a sign-in checks them.
	public void loginWithUser(QBUser qbUser, final SessionListener listener) {
		QBUsers.signIn(qbUser, new QBCallback() {
			@Override
			public void onComplete(Result result) {
				if (result.isSuccess()) {
					synchronized (QBChatService.this) {
						user = ((QBUserResult) result).getUser();
					}
					listener.onLoginSuccess();
				} else
					listener.onLoginError();
			}

			@Override
			public void onComplete(Result result, Object context) {
			}
		});
	}

	// Leaves every room and ends the login.
	public synchronized void logout() {
		if (user == null)
			return;
		for (QBChatRoom room : rooms.values())
			room.leave(user.getId());
		user = null;
	}

	// Returns the room and announces onJoinedRoom; onError when no user is logged in.
	public synchronized QBChatRoom joinRoom(String name, final RoomListener listener) {
		Handler main = new Handler(Looper.getMainLooper());
		if (user == null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onError("Not logged in");
				}
			});
			return null;
		}
		QBChatRoom room = rooms.get(name);
		if (room == null) {
			room = new QBChatRoom(name + "@muc.chat.local");
			rooms.put(name, room);
		}
		room.join(user.getId());
		final QBChatRoom joined = room;
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onJoinedRoom(joined);
			}
		});
		return room;
	}

	public synchronized void leaveRoom(QBChatRoom room) {
		if (user != null)
			room.leave(user.getId());
	}

	// Presence keeps a user listed in the rooms of a remote service; here joining lists the user
	// until leaving or logout, so there is nothing to send.
	public void startAutoSendPresence(int seconds) {
	}

	public void stopAutoSendPresence() {
	}

	synchronized QBUser getUser() {
		return user;
	}
}
