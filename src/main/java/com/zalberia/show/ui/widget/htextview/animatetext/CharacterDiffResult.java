package com.zalberia.show.ui.widget.htextview.animatetext;

/**
 * A character with two positions, fromIndex and moveIndex; plain fields with no checks.
 */
public class CharacterDiffResult {
    public char c; // character
    public int moveIndex; // move index
    public int fromIndex; // from index
}
