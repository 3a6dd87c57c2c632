/*
 * Gson maps a failure body onto these two nested holders. getError returns null when the body has
 * no "error" key, so callers must check before reading c or m.
 */
package com.zalberia.show.bean;

/**
 * Failure envelope: {"error":{"c":"<code>","m":"<message>"}}; "SEC-216" means not logged in.
 */
public class ErrorResponseEntity {

    private ErrorEntity error;

    public ErrorEntity getError() {
        return error;
    }

    public static class ErrorEntity {
        /**
         * c is the error code, m the message shown to the user.
         */
        private String c;
        private String m;

        public String getC() {
            return c;
        }

        public String getM() {
            return m;
        }
    }
}
