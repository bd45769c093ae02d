// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.module.auth.model;

/**
 * The body of a session answer, {"session":{...}}, as Gson reads it.
 */
public class QBSessionWrap {
	private QBSession session;

	public QBSession getSession() {
		return session;
	}
}
