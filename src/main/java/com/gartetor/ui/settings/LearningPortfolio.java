package com.gartetor.ui.settings;

import com.gartetor.ui.WebAppWebViewer;

/**
 * The learning portfolio page of the url/title extras.
 */
public class LearningPortfolio extends WebAppWebViewer {
}
