/*
 * Loads notices from a full url parameter, taken unencoded.
 */
package com.gartetor.dongguan.logic;

import com.gartetor.dongguan.document.NoticeInfo;

public class NoticeInfoLoadTask extends DocumentLoadTask<NoticeInfo> {

	public NoticeInfoLoadTask() {
		super(NoticeInfo.class, "%s");
	}
}
