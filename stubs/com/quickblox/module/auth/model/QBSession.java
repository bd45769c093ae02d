// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.module.auth.model;

/**
 * A session as the service describes it; Gson fills the fields from the session JSON.
 */
public class QBSession {
	private int id;
	private String application_id;
	private String token;
	private String created_at;
}
