/*
 * Creates 1024-bit DSA key pairs from the SUN provider and derives a short label for a key: a
 * prefix plus the SHA-512 hex digest of its Base64-encoded bytes, cut to 50 characters.
 * Implementing types get both as stateless default methods.
 */
package com.garvalor.common.utils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Base64;

import org.apache.commons.codec.digest.DigestUtils;

public interface PubPrivKeyGenerator {

    public default KeyPair getKeyPair() {

        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DSA", "SUN");
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "SUN");
            keyGen.initialize(1024, random);
            return keyGen.generateKeyPair();
        } catch (final Exception e) {
            // Any provider or algorithm failure becomes this exception, without the cause
            // attached.
            throw new IllegalArgumentException("Gateway Generator Failed Contact Admin");
        }
    }

    default String readyKey(final PrivateKey key) {

        final String value = "privX" + DigestUtils.sha512Hex(Base64.getEncoder().encodeToString(key.getEncoded()));
        // A SHA-512 hex digest has 128 characters, so the cap always applies, keeping 45 digest
        // characters after "privX" and 46 after "keyX".
        return value.substring(0, Math.min(value.length(), 50));
    }

    default String readyKey(final PublicKey key) {

        final String value = "keyX" + DigestUtils.sha512Hex(Base64.getEncoder().encodeToString(key.getEncoded()));
        return value.substring(0, Math.min(value.length(), 50));
    }
}
