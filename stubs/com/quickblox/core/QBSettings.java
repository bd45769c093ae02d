// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.core;

/**
 * The application's keys and the folder the content blobs are read from.
 */
public class QBSettings {
	private static QBSettings instance;
	private String applicationId;
	private String contentFolder = System.getProperty("quickblox.content.folder");

	public static synchronized QBSettings getInstance() {
		if (instance == null)
			instance = new QBSettings();
		return instance;
	}

	// Only the application id is kept: sessions carry it. The keys sign requests to the remote
	// service, which the in-process service does not need.
	public void fastConfigInit(String applicationId, String authKey, String authSecret) {
		this.applicationId = applicationId;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setContentFolder(String folder) {
		contentFolder = folder;
	}

	// Defaults to the system property quickblox.content.folder; null when neither is set.
	public String getContentFolder() {
		return contentFolder;
	}
}
