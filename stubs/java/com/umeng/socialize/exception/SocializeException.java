/*
 * Stand-in for the Umeng social SDK's exception, here because no registry serves that SDK.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
