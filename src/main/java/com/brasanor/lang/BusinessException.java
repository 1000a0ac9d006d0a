/*
 * Checked exception with an optional message and no cause constructor.
 */
package com.brasanor.lang;

public class BusinessException extends Exception {

    public BusinessException() {
        super();
    }

    public BusinessException(String msg) {
        super(msg);
    }
}
