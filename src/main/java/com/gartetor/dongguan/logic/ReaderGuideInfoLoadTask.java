/*
 * Loads reader-guide entries from a complete url parameter, which is not encoded.
 */
package com.gartetor.dongguan.logic;

import com.gartetor.dongguan.document.ReaderGuideInfo;

public class ReaderGuideInfoLoadTask extends DocumentLoadTask<ReaderGuideInfo> {

	public ReaderGuideInfoLoadTask() {
		super(ReaderGuideInfo.class, "%s");
	}
}
