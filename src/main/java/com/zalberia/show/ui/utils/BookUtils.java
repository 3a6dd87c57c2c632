/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalberia.show.ui.utils;

public class BookUtils {
}
