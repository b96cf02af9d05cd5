/*
 * The ciphertext after the IV is fed to the cipher in chunks of blockSize bytes, and doFinal then
 * handles the last block and removes the padding. Any failure, such as a wrong password, bad
 * padding or input shorter than the IV, becomes a CryptoException.
 */
package com.fenlania.common.crypto;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES/CBC/PKCS5Padding, key = SHA-256 of the password's UTF-8 bytes, data = 16-byte IV then ciphertext
public class BlockCipher implements Cipher {

    private static final int IV_LENGTH = 16;
    /**
     * Length of each chunk passed to update, not the AES block size; it must be positive, since
     * with 0 the loop never advances.
     */
    private final int blockSize;

    public BlockCipher(int blockSize) {
        this.blockSize = blockSize;
    }

    @Override
    public byte[] decrypt(byte[] data, char[] password) throws CryptoException {
        try {
            // SHA-256 gives 32 bytes, so the key is a 256-bit AES key.
            byte[] key = MessageDigest.getInstance("SHA-256").digest(new String(password).getBytes(StandardCharsets.UTF_8));
            javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(javax.crypto.Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, IV_LENGTH));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = IV_LENGTH; i < data.length; i += blockSize) {
                // Math.min trims the last chunk to the bytes left; with 40 bytes after the IV and
                // blockSize 16, the chunks are 16, 16 and 8.
                byte[] part = aes.update(data, i, Math.min(blockSize, data.length - i));
                // update returns null when it has too little input to produce output.
                if (part != null) {
                    out.write(part, 0, part.length);
                }
            }
            byte[] last = aes.doFinal();
            out.write(last, 0, last.length);
            return out.toByteArray();
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }
}
