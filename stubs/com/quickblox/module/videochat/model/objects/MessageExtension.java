// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.module.videochat.model.objects;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A named value carried by a message: the name is the element, the value travels as its namespace
 * (BMindChat reads the sender's login back with getNamespace()).
 */
public class MessageExtension implements PacketExtension {
	private final String name;
	private final String value;

	public MessageExtension(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getElementName() {
		return name;
	}

	@Override
	public String getNamespace() {
		return value;
	}

	@Override
	public String toXML() {
		return "<" + name + " xmlns=\"" + StringUtils.escapeForXML(value) + "\"/>";
	}
}
