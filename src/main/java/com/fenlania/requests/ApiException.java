/*
 * Unchecked exception that carries only a detail message.
 */
package com.fenlania.requests;

public class ApiException extends java.lang.RuntimeException {
    public ApiException(String detailMessage) {
        super(detailMessage);
    }
}
