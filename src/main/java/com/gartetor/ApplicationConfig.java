/*
 * App-wide fixed settings: the login action name and the update-version switch.
 */
package com.gartetor;

public class ApplicationConfig {

	public static final String LoginAction = "com.gartetor.dongguan.action.LOGIN";

	public static final boolean isUpdateVersion = true;
}
