/*
 * Tests the Transaction class in this package. It covers opening an invoice with a lifetime, the
 * checks on ids and amounts, what toDisplay leaves out, and how extend moves the expiry.
 */
package com.garvalor.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

public class TransactionTest {

    @Test
    public void opensInvoiceForGateway() {
        // The duration given to the constructor becomes the gap from created to expire, here
        // exactly 30 minutes.
        Transaction tx = new Transaction(Duration.ofMinutes(30));
        // checkAmountOK returns a positive amount unchanged so it can feed setAmount directly.
        // Each setter returns the transaction. Received amounts add up, 0.2 + 0.3 giving 0.5, and
        // transaction ids are kept in the order added.
        tx.setTransactionId("tx-1")
                .setGatewayId("gw-1")
                .setAmount(tx.checkAmountOK(0.5))
                .setSendToAddress("addr")
                .setServiceName("btc-service")
                .setTotalFeeInBTC(0.0001)
                .addToReceived(0.2)
                .addToReceived(0.3)
                .addToTxId("a")
                .addToTxId("b");

        assertEquals(Duration.ofMinutes(30), Duration.between(tx.getCreated(), tx.getExpire()));
        assertEquals(0.5, tx.getReceived(), 1e-9);
        assertArrayEquals(new String[] {"a", "b"}, tx.getTxids());
        assertEquals(TxEnum.PENDING, tx.getStatus());
        // The invoice id is a UUID string.
        assertDoesNotThrow(() -> UUID.fromString(tx.getInvoiceID()));
        assertFalse(tx.isExpired());

        Map<String, Object> display = tx.toDisplay();
        assertEquals("tx-1", display.get("id"));
        assertEquals("gw-1", display.get("gatewayId"));
        assertEquals(0.5, display.get("received"));
        assertEquals(tx.getExpire(), display.get("expireAt"));
        // The display leaves out the invoice id, the service name and the total fee.
        assertFalse(display.containsValue(tx.getInvoiceID()));
        assertFalse(display.containsValue("btc-service"));
        assertFalse(display.containsValue(0.0001));
    }

    @Test
    public void idsAreCheckedAndEachAcceptedIdIssuesNewInvoice() {
        Transaction tx = new Transaction(Duration.ofMinutes(30));
        // A rejected id issues no invoice, so the invoice stays null.
        assertThrows(IllegalArgumentException.class, () -> tx.setTransactionId(""));
        assertNull(tx.getInvoiceID());

        String first = tx.setTransactionId("tx-1").getInvoiceID();
        // Every accepted id, even a repeated one, issues a new invoice. A null id throws and
        // leaves both the invoice and the id as they were.
        assertNotEquals(first, tx.setTransactionId("tx-1").getInvoiceID());
        String second = tx.getInvoiceID();
        assertThrows(IllegalArgumentException.class, () -> tx.setTransactionId(null));
        assertEquals(second, tx.getInvoiceID());
        assertEquals("tx-1", tx.getTransactionId());

        // The gateway id rejects empty strings as well, and stays null.
        assertThrows(IllegalArgumentException.class, () -> tx.setGatewayId(""));
        assertNull(tx.getGatewayId());
    }

    @Test
    public void amountMustBePositive() {
        Transaction tx = new Transaction(Duration.ofMinutes(30));
        assertThrows(IllegalArgumentException.class, () -> tx.checkAmountOK(0.0));
    }

    @Test
    public void extendAddsDayToExpiryAndExpiryIsStrict() {
        Transaction tx = new Transaction(Duration.ofMinutes(30));
        // Worked case: the expiry starts two days in the past. One extend moves it to one day in
        // the past, still expired. Two more extends move it to one day ahead. So extend adds a day
        // to the stored expiry, not to the current time.
        LocalDateTime past = LocalDateTime.now().minusDays(2);
        tx.setExpireAt(past);
        assertTrue(tx.isExpired());
        tx.extend();
        assertEquals(past.plusDays(1), tx.getExpire());
        assertTrue(tx.isExpired());
        tx.extend();
        tx.extend();
        assertFalse(tx.isExpired());
    }
}
