// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.module.users.result;

import com.quickblox.core.result.Result;
import com.quickblox.module.users.model.QBUser;

import java.util.List;

/**
 * The answer of a user call, with the user as the service knows it (null on failure).
 */
public class QBUserResult extends Result {
	private final QBUser user;

	public QBUserResult(QBUser user, List<String> errors, String rawBody) {
		super(errors, rawBody);
		this.user = user;
	}

	public QBUser getUser() {
		return user;
	}
}
