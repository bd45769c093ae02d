// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.core.result;

import java.util.List;

/**
 * The answer of a call: successful when it has no errors. The raw body is the JSON the service sent.
 */
public class Result {
	private final List<String> errors;
	private final String rawBody;

	public Result(List<String> errors, String rawBody) {
		this.errors = errors;
		this.rawBody = rawBody;
	}

	public boolean isSuccess() {
		return errors.isEmpty();
	}

	public List<String> getErrors() {
		return errors;
	}

	public String getRawBody() {
		return rawBody;
	}
}
