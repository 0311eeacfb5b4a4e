package com.gartetor.ui;

/**
 * The borrowing information page of the url/title extras.
 */
public class BorrowingInformationWebViewer extends WebAppWebViewer {
}
