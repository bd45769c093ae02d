// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.module.users;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.quickblox.core.QBCallback;
import com.quickblox.module.users.model.QBUser;
import com.quickblox.module.users.result.QBUserResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user register, held in memory for the life of the process. Logins and emails are unique
 * regardless of case; ids are given out from 1 upwards. Every answer is a QBUserResult, delivered
 * on the main thread.
 */
public class QBUsers {
	private static final String ERROR_LOGIN_TAKEN = "login has already been taken";
	private static final String ERROR_EMAIL_TAKEN = "email has already been taken";
	private static final String ERROR_UNAUTHORIZED = "Unauthorized";
	private static final String ERROR_NOT_FOUND = "User not found";

	private static final List<QBUser> users = new ArrayList<QBUser>();
	private static int lastId = 0;

	// Signs the user up and, when that succeeded, signs in; the callback hears the first failure
	// or the sign-in.
	public static void signUpSignInTask(QBUser user, QBCallback callback) {
		QBUserResult result = signUp(user);
		if (result.isSuccess())
			result = signIn(user);
		answer(callback, result);
	}

	public static void signIn(QBUser user, QBCallback callback) {
		answer(callback, signIn(user));
	}

	public static void getUser(int id, QBCallback callback) {
		QBUserResult result = failure(Collections.singletonList(ERROR_NOT_FOUND));
		synchronized (users) {
			for (QBUser stored : users)
				if (stored.getId() == id)
					result = success(stored);
		}
		answer(callback, result);
	}

	private static QBUserResult signUp(QBUser user) {
		List<String> errors = new ArrayList<String>();
		synchronized (users) {
			for (QBUser stored : users) {
				if (stored.getLogin().equalsIgnoreCase(user.getLogin()))
					errors.add(ERROR_LOGIN_TAKEN);
				if (stored.getEmail() != null && stored.getEmail().equalsIgnoreCase(user.getEmail()))
					errors.add(ERROR_EMAIL_TAKEN);
			}
			if (!errors.isEmpty())
				return failure(errors);
			QBUser stored = new QBUser(user.getLogin(), user.getPassword());
			stored.setId(++lastId);
			stored.setEmail(user.getEmail());
			users.add(stored);
			user.setId(stored.getId());
			return success(stored);
		}
	}

	// Checks login and password; on success the caller's object gets its id and email.
	private static QBUserResult signIn(QBUser user) {
		synchronized (users) {
			for (QBUser stored : users) {
				if (stored.getLogin().equalsIgnoreCase(user.getLogin())
						&& stored.getPassword() != null && stored.getPassword().equals(user.getPassword())) {
					user.setId(stored.getId());
					user.setEmail(stored.getEmail());
					return success(stored);
				}
			}
		}
		return failure(Collections.singletonList(ERROR_UNAUTHORIZED));
	}

	// The user as the service shows it: without the password.
	private static QBUserResult success(QBUser stored) {
		QBUser shown = new QBUser(stored.getLogin(), null);
		shown.setId(stored.getId());
		shown.setEmail(stored.getEmail());
		return new QBUserResult(shown, new ArrayList<String>(),
				new Gson().toJson(Collections.singletonMap("user", shown)));
	}

	private static QBUserResult failure(List<String> errors) {
		return new QBUserResult(null, errors, new Gson().toJson(Collections.singletonMap("errors", errors)));
	}

	private static void answer(final QBCallback callback, final QBUserResult result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onComplete(result);
			}
		});
	}
}
