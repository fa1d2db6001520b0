/*
 * Mongo-mapped payment record for one gateway, tracking the amount asked for, what has arrived,
 * the chain transaction IDs seen and a TxEnum status, with fluent setters returning this. The
 * Duration constructor stamps created and derives expireAt from it; the no-argument constructor
 * leaves both null, and toDisplay, extend and isExpired need them set. setTransactionId and
 * setGatewayId go through checkIDOK, and setting the transaction ID also assigns a fresh random
 * invoice ID. addToReceived and addToTxId accumulate incoming payments.
 */
package com.garvalor.common;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * The main Transaction object
 *
 * @see  TxEnum
 */
@Document(collection = "transactions")
public class Transaction implements TransactionCondition {
    @Id
    @NotNull
    private String transactionId;
    /**
     * Unique index; setTransactionId fills this with a new random UUID on every call, so calling
     * it twice replaces the invoice ID.
     */
    @Indexed(unique = true)
    private String InvoiceID;
    @NotNull
    private String gatewayId;
    @NotNull
    private double amount;
    @NotNull
    private String sendToAddress;
    @NotNull
    private String serviceName;
    @NotNull
    private double received = 0;
    @NotNull
    private double totalFeeInBTC = 0;
    @NotNull
    private int confirmations = 0;
    /**
     * Starts as an empty array so addToTxId and toString work before any ID arrives.
     */
    @NotNull
    private String[] txids = new String[0];
    @NotNull
    private TxEnum status = TxEnum.PENDING;
    @NotNull
    private LocalDateTime expireAt;
    @NotNull
    private LocalDateTime created;
    /**
     * Starts empty rather than null, so toDisplay shows an empty string until the setter stores a
     * value.
     */
    private String forwardingTransactionId = "";

    Transaction() {}
    /**
     * Create the requirements for a new transaction
     *
     * @param d = the duration of the transaction before expiry
     */
    public Transaction(Duration d) {
        created = LocalDateTime.now();
        // For example, created at 10:00 with a 30-minute duration gives expireAt 10:30.
        expireAt = created.plus(d);
    }

    public String getTransactionId() { return this.transactionId; }
    public Transaction setTransactionId(String transactionId) {
        // The ID is checked before the invoice ID changes, so a rejected ID leaves both fields as
        // they were.
        this.transactionId = checkIDOK(transactionId);
        this.setInvoiceID(UUID.randomUUID().toString());
        return this;
    }
    public String getInvoiceID() { return InvoiceID; }
    public void setInvoiceID(String invoiceID) { InvoiceID = invoiceID; }
    public String getGatewayId() { return this.gatewayId; }
    public Transaction setServiceName(String serviceName) { this.serviceName = serviceName; return this; }
    public String getServiceName() { return this.serviceName; }
    public Transaction setGatewayId(String gId) {this.gatewayId = checkIDOK(gId); return this;}
    public double getAmount() {
        return this.amount;
    }
    public Transaction setAmount(double amount) { this.amount = amount; return this; }
    public double getReceived() {
        return this.received;
    }
    public Transaction setReceived(double received) { this.received = received; return this; }
    public double getTotalFeeInBTC() {
        return this.totalFeeInBTC;
    }
    public Transaction setTotalFeeInBTC(double totalFeeInBTC) { this.totalFeeInBTC = totalFeeInBTC; return this; }
    public int getConfirmations() {
        return this.confirmations;
    }
    public Transaction setConfirmations(int confirmations) { this.confirmations = confirmations; return this; }
    public String[] getTxids() { return this.txids; }
    public Transaction setTxids(String[] txids) { this.txids = txids; return this; }
    public TxEnum getStatus() { return this.status; }
    public Transaction setStatus(TxEnum status) { this.status = status; return this; }
    public LocalDateTime getExpire() { return this.expireAt; }
    public Transaction setExpireAt(LocalDateTime expire) {  expireAt = expire; return this; }
    public LocalDateTime getCreated() { return this.created; }
    public Transaction setCreated(LocalDateTime created) { this.created = created; return this; }

    @Override
    public String toString() {
        return String.format(
                "Transaction[id='%s', gatewayId='%s', amount='%s',sendToAddress='%s'," +
                        "received='%s',totalFeeInBTC='%s',confirmations='%s', txids='%s'," +
                        "status='%s', expire='%s', created='%s']",
                transactionId, gatewayId, amount, sendToAddress, received, totalFeeInBTC,
                confirmations, Arrays.toString(txids), status, expireAt, created);
    }

    public String getSendToAddress() { return sendToAddress; }

    public Transaction setSendToAddress(String sendToAddress) {
        this.sendToAddress = sendToAddress;
        return this;
    }

    public Transaction addToReceived(Double d) {
        // Unboxes d, so a null argument throws NullPointerException; amounts add up, e.g. 0.4 then
        // 0.6 gives about 1.0 subject to double rounding.
        received += d;
        return this;
    }
    public Transaction addToTxId(String id) {
        // Builds a new array one longer with id appended, e.g. [a] becomes [a, b]; duplicates are
        // kept.
        txids = ArrayUtils.addAll(txids, id);
        return this;
    }

    public String getForwardingTransactionId() {
        return forwardingTransactionId;
    }

    public void setForwardingTransactionId(String forwardingTransactionId) {
        this.forwardingTransactionId = forwardingTransactionId;
    }

    public void extend() {
        // Adds one day to the current expiry whatever the original duration was, including on a
        // transaction that has already expired.
        expireAt = expireAt.plusDays(1L);
    }

    public boolean isExpired() {
        // Uses the current local time, so a transaction is not yet expired at exactly expireAt.
        return LocalDateTime.now().isAfter(expireAt);
    }

    public Map<String, Object> toDisplay() {
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("id", transactionId);
        model.put("gatewayId", gatewayId);
        model.put("amount", amount);
        model.put("sendToAddress", sendToAddress);
        model.put("received", received);
        model.put("confirmations", confirmations);
        // The array itself goes into the map, and totalFeeInBTC, serviceName and the invoice ID
        // are not included.
        model.put("txids", txids);
        model.put("status", status);
        // expireAt stays a LocalDateTime while created is converted to epoch seconds.
        model.put("expireAt", expireAt);
        model.put("created", created.atZone(ZoneId.systemDefault()).toEpochSecond());
        model.put("forwardingTransactionId", forwardingTransactionId);
        return model;
    }
}
