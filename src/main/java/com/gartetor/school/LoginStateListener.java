package com.gartetor.school;

/**
 * Hears of the login service's work; the mode is the SaveLoginInfo mode.
 */
public interface LoginStateListener {

	void updateUI(int logState);

	void onCompeleteInfoDialogDismiss(int logState);

	void loginStart(int logState);

	void loginFinish(int logMode);

	void loginError(int logMode, String errorMsg);
}
