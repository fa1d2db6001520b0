/*
 * Makes a DSA key pair and turns each key into a short string for Gateway. getKeyPair asks the SUN
 * provider for a 1024-bit DSA generator seeded by SHA1PRNG and wraps any failure in
 * IllegalArgumentException. Each readyKey overload Base64-encodes the key's encoded bytes, hashes
 * that text with SHA-512 in hex, and prefixes privX or keyX.
 */
package com.garvalor.common;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Base64;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Generate the Pub Priv Keys
 **/
public interface PubPrivKeyGenerator {
    default KeyPair getKeyPair() {
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DSA", "SUN");
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "SUN");
            keyGen.initialize(1024, random);
            return keyGen.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalArgumentException("Gateway Generator Failed Contact Admin");
        }
    }

    default String readyKey(PrivateKey k) {
        String s = new StringBuilder("privX")
                .append(DigestUtils.sha512Hex(Base64.getEncoder().encodeToString(k.getEncoded())))
                .toString();
        // sha512Hex gives 128 hex characters, so the string is always longer than 50 and keeps 45
        // hash characters after privX, or 46 after keyX.
        return s.substring(0, Math.min(s.length(), 50));
    }

    default String readyKey(PublicKey k) {
        String s = new StringBuilder("keyX")
                .append(DigestUtils.sha512Hex(Base64.getEncoder().encodeToString(k.getEncoded())))
                .toString();
        return s.substring(0, Math.min(s.length(), 50));
    }
}
