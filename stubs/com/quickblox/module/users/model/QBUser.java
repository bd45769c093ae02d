// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.module.users.model;

/**
 * A user: the id is 0 until sign-up or sign-in fills it in on this object.
 */
public class QBUser {
	private int id;
	private String login;
	private String password;
	private String email;

	public QBUser(String login, String password) {
		this.login = login;
		this.password = password;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
