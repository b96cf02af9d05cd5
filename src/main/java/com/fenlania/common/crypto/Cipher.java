/*
 * Decrypts bytes with a password, reporting any failure as a CryptoException.
 */
package com.fenlania.common.crypto;

public interface Cipher {
    byte[] decrypt(byte[] data, char[] password) throws CryptoException;
}
