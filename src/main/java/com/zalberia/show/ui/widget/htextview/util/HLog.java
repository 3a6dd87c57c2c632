package com.zalberia.show.ui.widget.htextview.util;

/**
 * Calls print nothing, but arguments are still evaluated at each call site.
 */
public class HLog {

    // Logging is disabled; this is intentionally a no-op
    public static void i(Object objectToPrint) {
    }

}
