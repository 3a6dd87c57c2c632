/*
 * Lists the text animation styles; only RAINBOW is defined.
 */
package com.zalberia.show.ui.widget.htextview;

public enum HTextViewType {
    RAINBOW
}
