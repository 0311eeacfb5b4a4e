package com.gartetor.ui;

/**
 * Opened for Constants.WxAction.WxGoRssAction: shows the RSS item of the "id" extra.
 */
public class RssItemActivity extends ExtrasActivity {
}
