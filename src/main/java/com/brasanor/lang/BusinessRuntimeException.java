/*
 * Unchecked exception that carries only a message, with no cause.
 */
package com.brasanor.lang;

/**
 * Unchecked counterpart of BusinessException.
 */
public class BusinessRuntimeException extends RuntimeException {

    public BusinessRuntimeException(String msg) {
        super(msg);
    }
}
