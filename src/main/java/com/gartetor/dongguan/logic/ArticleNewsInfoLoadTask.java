/*
 * Loads an article list page: menuId, size and page, each URL-encoded, fill DG_ARTICLE_LIST.
 */
package com.gartetor.dongguan.logic;

import com.gartetor.dongguan.DGWebInterface;
import com.gartetor.dongguan.document.ArticleNewsInfo;

public class ArticleNewsInfoLoadTask extends DocumentLoadTask<ArticleNewsInfo> {

	public ArticleNewsInfoLoadTask() {
		super(ArticleNewsInfo.class, DGWebInterface.DG_ARTICLE_LIST);
	}
}
