// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.module.content;

import com.quickblox.core.QBSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The blob store: a blob is the file named by its UID in the content folder of QBSettings.
 */
public class QBContent {

	// FileNotFoundException when no folder is set or no blob has the UID.
	public static InputStream openFile(String uid) throws IOException {
		String folder = QBSettings.getInstance().getContentFolder();
		if (folder == null)
			throw new FileNotFoundException("No content folder set");
		return new FileInputStream(new File(folder, uid));
	}
}
