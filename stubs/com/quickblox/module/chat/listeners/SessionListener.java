// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.module.chat.listeners;

/**
 * Hears how a chat login went.
 */
public interface SessionListener {
	public void onLoginSuccess();
	public void onLoginError();
	public void onDisconnect();
	public void onDisconnectOnError(Exception exception);
}
