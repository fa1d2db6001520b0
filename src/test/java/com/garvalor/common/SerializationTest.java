/*
 * Sends the entity Gateway and Transaction through Java object streams and expects equal copies
 * back. This depends on both classes being serializable and on their equals.
 */
package com.garvalor.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garvalor.common.entity.Gateway;
import com.garvalor.common.entity.Transaction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Arguments and results of ServerPaymentService and ClientCallbackService cross RMI by Java
 * serialization.
 */
public class SerializationTest {

    @Test
    public void recordsComeBackEqualAfterSerialization() throws Exception {
        Gateway gateway = new Gateway();
        gateway.setGatewayId("gw-1");
        gateway.setName("Shop");
        gateway.setForwardingAddress("addr");
        gateway.setWebhook_url("https://shop.test/hook");
        // The transaction keeps its no-argument defaults and gains one received amount and one
        // transaction id.
        Transaction transaction = new Transaction().appendReceivedAmount(0.5).addToTxId("a");
        transaction.setGatewayId("gw-1");

        assertEquals(gateway, roundTrip(gateway));
        assertEquals(transaction, roundTrip(transaction));
    }

    private static Object roundTrip(Object value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The object stream is closed before toByteArray so its buffered data is flushed into
        // bytes. Reading the bytes any earlier could find an incomplete stream.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return in.readObject();
        }
    }
}
