package com.chaoxing.util;

public class ConstantModule {

	/**
	 * Action of an app's own bookshelf screen; null: the BookShelf class.
	 */
	public static String BookShelfAction = null;
}
