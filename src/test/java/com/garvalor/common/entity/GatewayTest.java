/*
 * Tests the entity Gateway. Every instance, whether made by the constructor or the builder, gets
 * its own key pair. The builder fills in field defaults, and the constructors and setters refuse
 * null for required fields.
 */
package com.garvalor.common.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

public class GatewayTest {

    @Test
    public void eachNewGatewayHasItsOwnKeyPair() {
        Gateway first = new Gateway();
        Gateway second = new Gateway();
        // The keys use the same 50-character format as the Gateway class in the parent package.
        assertTrue(first.getKey().matches("keyX[0-9a-f]{46}"), first.getKey());
        assertTrue(first.getPrivateKey().matches("privX[0-9a-f]{45}"), first.getPrivateKey());
        assertNotEquals(first.getKey(), second.getKey());
        assertNotEquals(first.getPrivateKey(), second.getPrivateKey());
        // toString must not reveal the private key.
        assertFalse(first.toString().contains(first.getPrivateKey()));

        String key = first.getKey();
        String privateKey = first.getPrivateKey();
        // generateNewKey replaces both the public and the private key.
        first.generateNewKey();
        assertNotEquals(key, first.getKey());
        assertNotEquals(privateKey, first.getPrivateKey());
    }

    @Test
    public void builderStartsFromFieldDefaultsAndOwnKeyPair() {
        Gateway first = Gateway.builder().name("Shop").forwardingAddress("addr").webhook_url("https://shop.test/hook").build();
        Gateway second = Gateway.builder().name("Shop").forwardingAddress("addr").webhook_url("https://shop.test/hook").build();
        // Builder defaults are two confirmations, includeFee and active both true, and a set
        // creation time.
        assertEquals(2, first.getConfirms());
        assertTrue(first.isIncludeFee() && first.isActive());
        assertNotNull(first.getCreated());
        assertTrue(first.getKey().matches("keyX[0-9a-f]{46}"), first.getKey());
        assertTrue(first.getPrivateKey().matches("privX[0-9a-f]{45}"), first.getPrivateKey());
        // Each build call generates its own key pair, just as the no-argument constructor does.
        assertNotEquals(first.getKey(), second.getKey());
    }

    @Test
    public void builderConstructorAndSettersRefuseNulls() {
        // Leaving out any one of name, forwardingAddress or webhook_url makes build throw
        // NullPointerException.
        assertThrows(NullPointerException.class,
                () -> Gateway.builder().forwardingAddress("addr").webhook_url("https://shop.test/hook").build());
        assertThrows(NullPointerException.class,
                () -> Gateway.builder().name("Shop").webhook_url("https://shop.test/hook").build());
        assertThrows(NullPointerException.class,
                () -> Gateway.builder().name("Shop").forwardingAddress("addr").build());
        // The all-argument constructor refuses a null webhook_url, its fifth argument, in the same
        // way.
        assertThrows(NullPointerException.class, () -> new Gateway("gw", "user", "Shop", "addr", null,
                "bitcoin", 30, 2, 226, true, true, LocalDateTime.now(), "priv", "key"));

        Gateway gateway = new Gateway();
        // The setters for these three fields check for null as well.
        assertThrows(NullPointerException.class, () -> gateway.setName(null));
        assertThrows(NullPointerException.class, () -> gateway.setForwardingAddress(null));
        assertThrows(NullPointerException.class, () -> gateway.setWebhook_url(null));
    }
}
