/*
 * Loads activities from a complete url passed in, used without encoding.
 */
package com.gartetor.dongguan.logic;

import com.gartetor.dongguan.document.ArticleNewsInfo;

public class ActivityAppointmentInfoLoadTask extends DocumentLoadTask<ArticleNewsInfo> {

	public ActivityAppointmentInfoLoadTask() {
		super(ArticleNewsInfo.class, "%s");
	}
}
