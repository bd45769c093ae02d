// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.core;

import com.quickblox.core.result.Result;

/**
 * Receives the answer of a call, on the main thread.
 */
public interface QBCallback {
	public void onComplete(Result result);
	public void onComplete(Result result, Object context);
}
