package com.bradenia.app.bean;

/**
 * The logged-in user, kept in MyApplication.user after a successful login or registration.
 */
public class Person {

	private String userName;
	/**
	 * password has no getter. Only userName can be read from outside.
	 */
	private String password;

	public Person(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}
}
