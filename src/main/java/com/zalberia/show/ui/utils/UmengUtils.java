/*
 * Holds two string constants used as click event identifiers.
 */
package com.zalberia.show.ui.utils;

public class UmengUtils {

    public static final String CLICK_SCAN_EVENT_ID = "scan_play_book";
    public static final String CLICK_ABOUT_WEIBO_EVENT_ID = "click_view_weibo";

}
