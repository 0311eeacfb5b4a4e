/*
 * Checked exception carrying the reason an image load failed, handed to onFailed.
 */
package com.gartetor.image.loader;

public class LoadingException extends Exception {

	public LoadingException(String message) {
		super(message);
	}
}
