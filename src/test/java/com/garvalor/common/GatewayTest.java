/*
 * Tests the Gateway class in this package. It covers chained setters that return the gateway, the
 * map built by toDisplay, setters that fall back to defaults or reject input, key generation, the
 * null check for bitcoinj addresses and the webhook URL checks. Each test builds its own gateway
 * from a user id, so the tests share no state.
 */
package com.garvalor.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvalor.common.fees.BTCFee;

import java.time.Duration;
import java.time.ZoneId;
import java.util.Map;

import org.bitcoinj.core.Address;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.LegacyAddress;
import org.bitcoinj.params.MainNetParams;
import org.junit.jupiter.api.Test;

public class GatewayTest {

    @Test
    public void setsUpGatewayThroughChainedSetters() {
        Gateway gateway = new Gateway("user-1")
                .setName("Shop")
                .setType("bitcoin")
                .setConfirms(3)
                .setDuration(45)
                .setFee("High")
                .setGatewayId("gw-1");

        // toDisplay returns numeric settings boxed as Long, the fee as a lower-case name, the
        // public key under "key" and the creation time as epoch seconds in the system zone. The
        // private key must appear in neither this map nor toString.
        Map<String, Object> display = gateway.toDisplay();
        assertEquals("gw-1", display.get("id"));
        assertEquals("user-1", display.get("user"));
        assertEquals("Shop", display.get("name"));
        assertEquals("bitcoin", display.get("type"));
        assertEquals(3L, display.get("confirms"));
        assertEquals(45L, display.get("duration"));
        assertEquals("high", display.get("fee"));
        assertEquals(gateway.getPublicKey(), display.get("key"));
        assertEquals(gateway.getCreated().atZone(ZoneId.systemDefault()).toEpochSecond(), display.get("created"));
        assertFalse(display.containsValue(gateway.getPrivateKey()));
        assertFalse(gateway.toString().contains(gateway.getPrivateKey()));

        // getPubPrivKeys is where the private key is handed out, next to the same public key that
        // toDisplay shows.
        Map<String, Object> keys = gateway.getPubPrivKeys();
        assertEquals(gateway.getPublicKey(), keys.get("publickey"));
        assertEquals(gateway.getPrivateKey(), keys.get("privatekey"));
    }

    @Test
    public void gatewayFromConstructorValuesDisplays() {
        // The all-argument constructor must give the same display types as the setters, with
        // created already filled in.
        Map<String, Object> display = new Gateway("user-1", "Shop", "bitcoin", 3, 45, BTCFee.HIGH, false, "addr")
                .toDisplay();
        assertEquals(45L, display.get("duration"));
        assertTrue(display.get("created") instanceof Long);
    }

    @Test
    public void settersFallBackToDefaults() {
        Gateway gateway = new Gateway("user-1");
        // A null name and an empty name both become "Default Gateway", and zero confirmations
        // become 6.
        assertEquals("Default Gateway", gateway.setName(null).getName());
        assertEquals("Default Gateway", gateway.setName("").getName());
        assertEquals(6L, gateway.setConfirms(0).getConfirms());
        // Durations are in minutes with a floor of 30: 10 becomes 30, while 30 and 31 are kept as
        // given.
        assertEquals(Duration.ofMinutes(30), gateway.setDuration(10).getDuration());
        assertEquals(Duration.ofMinutes(30), gateway.setDuration(30).getDuration());
        assertEquals(Duration.ofMinutes(31), gateway.setDuration(31).getDuration());
        // The fee name is matched without regard to case, since "HIGH" sets HIGH. Any other name
        // ("low", "medium") and null all end at MEDIUM.
        assertEquals(BTCFee.HIGH, gateway.setFee("HIGH").getFee());
        assertEquals(BTCFee.MEDIUM, gateway.setFee("low").getFee());
        assertEquals(BTCFee.MEDIUM, gateway.setFee(null).getFee());
        assertEquals(BTCFee.MEDIUM, gateway.setFee("medium").getFee());

        // FeeFromString only looks a name up and does not store it, so the gateway keeps the
        // MEDIUM fee set above.
        assertEquals(BTCFee.HIGH, gateway.FeeFromString("high"));
        assertEquals(BTCFee.MEDIUM, gateway.getFee());
        assertEquals("medium", BTCFee.getType(BTCFee.MEDIUM));
    }

    @Test
    public void typeMustMatchExactly() {
        Gateway gateway = new Gateway("user-1");
        // Unlike the fee, the type must match exactly: the capitalised "Bitcoin" and null both
        // throw, and the earlier type stays in place.
        assertEquals("ethereum", gateway.setType("ethereum").getType());
        for (String type : new String[] {"Bitcoin", null}) {
            assertThrows(IllegalArgumentException.class, () -> gateway.setType(type), String.valueOf(type));
        }
        assertEquals("ethereum", gateway.getType());
    }

    @Test
    public void keysHaveFixedFormatAndAreNewOnEachCall() {
        Gateway gateway = new Gateway("user-1").setGatewayId("gw-1");
        String publicKey = gateway.getPublicKey();
        String privateKey = gateway.getPrivateKey();
        // Each key is a prefix ("keyX" or "privX") followed by lower-case hex, 4 + 46 and 5 + 45,
        // so both keys are 50 characters long.
        assertTrue(publicKey.matches("keyX[0-9a-f]{46}"), publicKey);
        assertTrue(privateKey.matches("privX[0-9a-f]{45}"), privateKey);

        gateway.generateNewKey();
        assertNotEquals(publicKey, gateway.getPublicKey());
        assertNotEquals(privateKey, gateway.getPrivateKey());

        String previous = gateway.getPublicKey();
        // An empty id is rejected and the id stays "gw-1", but the test still expects a different
        // public key after the call.
        assertThrows(IllegalArgumentException.class, () -> gateway.setGatewayId(""));
        assertNotEquals(previous, gateway.getPublicKey());
        assertEquals("gw-1", gateway.getGatewayId());
    }

    @Test
    public void checkNotNullAcceptsAddressAndRejectsNull() {
        Gateway gateway = new Gateway("user-1");
        Address address = LegacyAddress.fromKey(MainNetParams.get(), new ECKey());
        // checkNotNull returns the same Address instance it was given, and turns null into
        // IllegalArgumentException rather than NullPointerException.
        assertSame(address, gateway.checkNotNull(address));
        assertThrows(IllegalArgumentException.class, () -> gateway.checkNotNull((Address) null));
    }

    @Test
    public void webhookRejectsUrlsBeforeConnecting() {
        Gateway gateway = new Gateway("user-1");
        // Each URL must fail before any connection is made. The cases are a missing scheme, a
        // non-HTTP scheme with "http" only in its path, and hosts in the loopback, unspecified,
        // private, link-local and multicast ranges.
        String[] rejected = {
                "", "example.org/hook", "ftp://127.0.0.1/http", "http://127.0.0.1/hook",
                "http://0.0.0.0/hook", "https://192.168.1.10/hook", "http://169.254.1.1/hook",
                "http://224.0.0.1/hook"
        };
        for (String url : rejected) {
            assertThrows(IllegalArgumentException.class, () -> gateway.setWebhook_url(url), url);
        }
        // None of the rejected URLs is stored, so the field keeps its starting null.
        assertEquals(null, gateway.getWebhook_url());
    }
}
