/*
 * Stand-in for the native edge core, which can't be had here: a small working replacement of its
 * one called member. It keeps a random AES key in memory and encrypts with AES-GCM, a random IV in
 * front of the output. Events: 314226050 initialises (0 the first time, 2009 when already
 * initialised), -607803491 encrypts, -1791144970 decrypts, -1413028800 releases the key.
 * Error codes: 1 an unknown event, 3 no key, 4 input that does not decrypt.
 */
package com.alipay.edge.impl;

import com.alipay.edge.face.EdgeException;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class EdgeNativeImplBridge {

    private static final int IV_LENGTH = 12;

    private static final SecureRandom random = new SecureRandom();

    private static SecretKey key;

    public static synchronized Object scpInvokeEvent(int event, Object... args) throws EdgeException {
        switch (event) {
            case 314226050:
                if (key != null) {
                    return 2009;
                }
                try {
                    KeyGenerator generator = KeyGenerator.getInstance("AES");
                    generator.init(256, random);
                    key = generator.generateKey();
                } catch (GeneralSecurityException e) {
                    throw new EdgeException(4);
                }
                return 0;
            case -607803491:
                return encrypt((byte[]) args[0]);
            case -1791144970:
                return decrypt((byte[]) args[0]);
            case -1413028800:
                key = null;
                return null;
            default:
                throw new EdgeException(1);
        }
    }

    private static byte[] encrypt(byte[] data) throws EdgeException {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        byte[] sealed = crypt(Cipher.ENCRYPT_MODE, iv, data, 0, data.length);
        return ByteBuffer.allocate(IV_LENGTH + sealed.length).put(iv).put(sealed).array();
    }

    private static byte[] decrypt(byte[] data) throws EdgeException {
        if (data.length < IV_LENGTH) {
            throw new EdgeException(4);
        }
        byte[] iv = Arrays.copyOf(data, IV_LENGTH);
        return crypt(Cipher.DECRYPT_MODE, iv, data, IV_LENGTH, data.length - IV_LENGTH);
    }

    private static byte[] crypt(int mode, byte[] iv, byte[] data, int offset, int length) throws EdgeException {
        if (key == null) {
            throw new EdgeException(3);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, key, new GCMParameterSpec(128, iv));
            return cipher.doFinal(data, offset, length);
        } catch (GeneralSecurityException e) {
            throw new EdgeException(4);
        }
    }
}
