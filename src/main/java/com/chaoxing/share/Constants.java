/*
 * Groups action names by interface; WxAction holds the WxGoRssAction string.
 */
package com.chaoxing.share;

public class Constants {

	public interface WxAction {
		String WxGoRssAction = "com.gartetor.action.WX_GO_RSS";
	}
}
