/*
 * Wraps one AlertDialog.Builder, and each setter returns this so calls can chain. show builds and
 * displays the dialog through the builder. Setters called after show change only the builder, not
 * a dialog that is already showing.
 */
package com.gartetor.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirmation dialog with the chained calls of AlertDialog.Builder.
 */
public class CustomerDialog {

	private AlertDialog.Builder builder;

	public CustomerDialog(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public CustomerDialog setMessage(int messageId) {
		builder.setMessage(messageId);
		return this;
	}

	public CustomerDialog setMessage(String message) {
		builder.setMessage(message);
		return this;
	}

	public CustomerDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(textId, listener);
		return this;
	}

	public CustomerDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(textId, listener);
		return this;
	}

	public AlertDialog show() {
		// Each call creates and shows a new dialog from the builder's current settings.
		return builder.show();
	}
}
