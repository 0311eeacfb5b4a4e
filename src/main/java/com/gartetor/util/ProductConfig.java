/*
 * Single product identifier constant, which tests format into the learning-portfolio URL.
 */
package com.gartetor.util;

public class ProductConfig {

	public static final String productId = "dongguan";
}
