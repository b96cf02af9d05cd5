/*
 * Checked exception that wraps the cause of a failed crypto operation.
 */
package com.fenlania.common.crypto;

public class CryptoException extends Exception {
    public CryptoException(Throwable cause) {
        super(cause);
    }
}
