/*
 * Tests the entity Transaction. It covers the no-argument constructor's defaults, payment tracking
 * and expiry changes, a builder that sets only what it is given, and equals and hashCode that
 * depend on every field.
 */
package com.garvalor.common.entity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvalor.common.model.TxEnum;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

public class TransactionTest {

    @Test
    public void newTransactionStartsPendingAndTracksPayments() {
        LocalDateTime before = LocalDateTime.now();
        Transaction tx = new Transaction();
        assertEquals(TxEnum.PENDING, tx.getStatus());
        assertNotNull(tx.getInvoiceID());
        assertNotEquals(tx.getInvoiceID(), new Transaction().getInvoiceID());
        assertEquals(0, tx.getTxids().length);
        // The expiry is 30 minutes after construction. The check brackets it between clock
        // readings taken before and after the constructor runs.
        assertTrue(!tx.getExpireAt().isBefore(before.plusMinutes(30))
                && !tx.getExpireAt().isAfter(LocalDateTime.now().plusMinutes(30)));

        // 0.5 + 0.25 adds up to 0.75, and ids are appended in order.
        tx.appendReceivedAmount(0.5).appendReceivedAmount(0.25).addToTxId("a").addToTxId("b");
        assertEquals(0.75, tx.getReceived(), 1e-9);
        assertArrayEquals(new String[] {"a", "b"}, tx.getTxids());

        LocalDateTime expiry = tx.getExpireAt();
        tx.extend();
        assertEquals(expiry.plusDays(1), tx.getExpireAt());

        // updateTransactionExpiry sets the expiry to the current time plus the duration, not the
        // stored expiry plus it. After the extend above, adding two hours to the stored expiry
        // would give more than a day, yet the expected window is two hours from now.
        tx.updateTransactionExpiry(Duration.ofHours(2));
        assertTrue(!tx.getExpireAt().isBefore(before.plusHours(2))
                && !tx.getExpireAt().isAfter(LocalDateTime.now().plusHours(2)));
    }

    @Test
    public void builderAppliesNoDefaultsAndTxIdAppendsOntoNull() {
        // Unlike the constructor, the builder leaves the invoice, txids, status, expiry and
        // created all null.
        Transaction tx = Transaction.builder().transactionId("tx-1").build();
        assertNull(tx.getInvoiceID());
        assertNull(tx.getTxids());
        assertNull(tx.getStatus());
        assertNull(tx.getExpireAt());
        assertNull(tx.getCreated());
        // addToTxId starts a new one-element array when txids is null.
        assertArrayEquals(new String[] {"a"}, tx.addToTxId("a").getTxids());
    }

    @Test
    public void equalsAndHashCodeCoverEveryField() {
        LocalDateTime now = LocalDateTime.now();
        Transaction base = full(now);
        assertEquals(base, full(now));
        assertEquals(base.hashCode(), full(now).hashCode());

        // Each of the 14 changes alters a single field. Equal objects must compare and hash the
        // same, and every change must alter both equals and hashCode.
        List<Consumer<Transaction>> changes = List.of(
                t -> t.setTransactionId("other"), t -> t.setGatewayId("other"), t -> t.setAmount(9),
                t -> t.setSendToAddress("other"), t -> t.setServiceName("other"), t -> t.setInvoiceID("other"),
                t -> t.setReceived(9), t -> t.setTotalFeeInBTC(9), t -> t.setConfirmations(9),
                t -> t.setTxids(new String[] {"other"}), t -> t.setStatus(TxEnum.SUCCESS),
                t -> t.setExpireAt(now.plusDays(9)), t -> t.setCreated(now.minusDays(9)),
                t -> t.setForwardingTransactionId("other"));
        for (int i = 0; i < changes.size(); i++) {
            Transaction changed = full(now);
            changes.get(i).accept(changed);
            assertNotEquals(base, changed, "change " + i);
            assertNotEquals(base.hashCode(), changed.hashCode(), "change " + i);
        }
    }

    private static Transaction full(LocalDateTime now) {
        // Takes a fixed time so that two calls build equal transactions.
        return new Transaction("tx-1", "gw-1", 1.5, "addr", "btc", "inv-1", 0.5, 0.001, 2,
                new String[] {"a"}, TxEnum.PENDING, now.plusMinutes(30), now, "fwd");
    }
}
