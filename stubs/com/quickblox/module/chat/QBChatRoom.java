// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.module.chat;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.module.chat.listeners.ChatMessageListener;
import com.quickblox.module.chat.utils.QBChatUtils;
import com.quickblox.module.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * A group chat room. A sent message goes, from "<jid>/<sender id>" and with its extensions, to
 * every listener that accepts its type; a listener added later first hears the earlier messages,
 * each with a delay stamp of when it was sent. Deliveries run on the main thread.
 */
public class QBChatRoom {
	private final String jid;
	private final Set<Integer> occupants = new LinkedHashSet<Integer>();
	private final List<Message> history = new ArrayList<Message>();
	private final List<Date> historyTimes = new ArrayList<Date>();
	private final List<ChatMessageListener> listeners = new ArrayList<ChatMessageListener>();
	private final MultiUserChat multiUserChat = new MultiUserChat(this);

	QBChatRoom(String jid) {
		this.jid = jid;
	}

	public String getJid() {
		return jid;
	}

	public MultiUserChat getMultiUserChat() {
		return multiUserChat;
	}

	public synchronized void addMessageListener(ChatMessageListener listener) {
		listeners.add(listener);
		for (int i = 0; i < history.size(); i++) {
			Message replay = copy(history.get(i), history.get(i).getFrom());
			replay.addExtension(new QBChatUtils.DelayStamp(historyTimes.get(i)));
			deliver(listener, replay);
		}
	}

	public synchronized void removeMessageListener(ChatMessageListener listener) {
		listeners.remove(listener);
	}

	// The ids of the users in the room, as text.
	public synchronized Collection<String> getOnlineRoomUsers() throws XMPPException {
		List<String> ids = new ArrayList<String>();
		for (Integer id : occupants)
			ids.add(id.toString());
		return ids;
	}

	synchronized void join(int userId) {
		occupants.add(userId);
	}

	synchronized void leave(int userId) {
		occupants.remove(userId);
	}

	void send(Message message) throws XMPPException {
		QBUser sender = QBChatService.getInstance().getUser();
		synchronized (this) {
			if (sender == null || !occupants.contains(sender.getId()))
				throw new XMPPException("Not joined to " + jid);
			Message sent = copy(message, jid + "/" + sender.getId());
			history.add(sent);
			historyTimes.add(new Date());
			for (ChatMessageListener listener : listeners)
				deliver(listener, sent);
		}
	}

	private static Message copy(Message message, String from) {
		Message copy = new Message(message.getTo(), message.getType());
		copy.setFrom(from);
		copy.setBody(message.getBody());
		for (PacketExtension extension : message.getExtensions())
			copy.addExtension(extension);
		return copy;
	}

	private static void deliver(final ChatMessageListener listener, final Message message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener.accept(message.getType()))
					listener.processMessage(message);
			}
		});
	}
}
