/*
 * Holds the ISBN search url template; its two %s take the ISBN and then the domain.
 */
package com.gartetor.scholarship;

public class ScholarshipWebInterfaces {

	public static final String ISBN_SEARCH_BASE_URL = "http://m.library.example/isbn/search?isbn=%s&domain=%s";
}
