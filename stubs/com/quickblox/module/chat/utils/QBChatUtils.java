// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.module.chat.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Reads the delay stamp and the sender of a room message.
 */
public class QBChatUtils {

	// When a replayed message was sent; null for a message that is not replayed.
	public static Date parseTime(Message message) {
		PacketExtension stamp = message.getExtension("x", DelayStamp.NAMESPACE);
		if (!(stamp instanceof DelayStamp))
			return null;
		try {
			return DelayStamp.format().parse(((DelayStamp) stamp).stamp);
		} catch (ParseException e) {
			return null;
		}
	}

	// The occupant part of "<room jid>/<occupant>".
	public static String parseRoomOccupant(String from) {
		return from.substring(from.indexOf('/') + 1);
	}

	/**
	 * The delay stamp of a replayed message: <x xmlns="jabber:x:delay" stamp="yyyyMMddTHH:mm:ss"/>, in UTC.
	 */
	public static class DelayStamp implements PacketExtension {
		static final String NAMESPACE = "jabber:x:delay";
		private final String stamp;

		public DelayStamp(Date sent) {
			stamp = format().format(sent);
		}

		static SimpleDateFormat format() {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sdf;
		}

		@Override
		public String getElementName() {
			return "x";
		}

		@Override
		public String getNamespace() {
			return NAMESPACE;
		}

		@Override
		public String toXML() {
			return "<x xmlns=\"" + NAMESPACE + "\" stamp=\"" + stamp + "\"/>";
		}
	}
}
