/*
 * Exposes every inherited com.gartetor.util.StringUtil helper under this package, adding none.
 */
package com.chaoxing.core.util;

public class StringUtil extends com.gartetor.util.StringUtil {
}
