/*
 * Loads one article by id, encoded into DG_ARTICLE_DETAIL, publishing each parsed document as
 * progress.
 */
package com.gartetor.dongguan.logic;

import com.gartetor.dongguan.DGWebInterface;
import com.gartetor.dongguan.document.ArticleNewsInfo;

public class ArticleDetailInfoLoadTask extends DocumentLoadTask<ArticleNewsInfo> {

	public ArticleDetailInfoLoadTask() {
		super(ArticleNewsInfo.class, DGWebInterface.DG_ARTICLE_DETAIL);
	}
}
