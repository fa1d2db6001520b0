/*
 * Models one payment record stored in the MongoDB collection "transactions" and exchanged as JSON
 * under keys equal to the field names. Records are created in one of two ways. The no-argument
 * constructor applies the field defaults: a random invoice ID, PENDING status and an expiry thirty
 * minutes ahead. The nested builder instead passes every field through the all-arguments
 * constructor. After creation, callers change the record in place: appendReceivedAmount adds to
 * the running received total, addToTxId appends identifiers, and updateTransactionExpiry or extend
 * move the deadline. Equality, hashing and text output each cover all fourteen instance fields.
 */
package com.garvalor.common.entity;

import com.garvalor.common.model.TxEnum;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.UUID;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * The class is mapped to the "transactions" collection; the JSON keys below equal the field names,
 * so renaming a Java field alone leaves the stored and serialized key unchanged.
 */
@Document(collection = "transactions")
public class Transaction implements Serializable {

    /**
     * Version tag for Java serialization; changing it makes streams written with the old value
     * fail to deserialize into this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Marks this field as the MongoDB document identifier.
     */
    @Id
    @JsonProperty("transactionId")
    private String transactionId;

    @JsonProperty("gatewayId")
    private String gatewayId;

    @JsonProperty("amount")
    private double amount;

    @JsonProperty("sendToAddress")
    private String sendToAddress;

    @JsonProperty("serviceName")
    private String serviceName;

    /**
     * Declares a unique index on invoiceID, so two stored records may not share a value. The
     * default is a fresh random UUID string per instance, and it survives only on the no-argument
     * constructor path.
     */
    @Indexed(unique = true)
    @JsonProperty("invoiceID")
    private String invoiceID = UUID.randomUUID().toString();

    /**
     * Running total that appendReceivedAmount adds to; starts at zero on a fresh no-argument
     * instance.
     */
    @JsonProperty("received")
    private double received = 0;

    @JsonProperty("totalFeeInBTC")
    private double totalFeeInBTC = 0;

    @JsonProperty("confirmations")
    private int confirmations = 0;

    /**
     * Starts as an empty array rather than null, so a fresh instance prints as [] and compares
     * equal to another empty list.
     */
    @JsonProperty("txids")
    private String[] txids = new String[0];

    @JsonProperty("status")
    private TxEnum status = TxEnum.PENDING;

    /**
     * The default deadline is thirty minutes after construction; an instance built at 12:00
     * expires at 12:30. updateTransactionExpiry replaces this value and extend pushes it later.
     */
    @JsonProperty("expireAt")
    private LocalDateTime expireAt = LocalDateTime.now().plus(Duration.ofMinutes(30));

    /**
     * Read from the clock separately from expireAt, so the two values can differ by a little more
     * than the thirty minutes.
     */
    @JsonProperty("created")
    private LocalDateTime created = LocalDateTime.now();

    /**
     * Defaults to an empty string, not null, for instances made by the no-argument constructor.
     */
    @JsonProperty("forwardingTransactionId")
    private String forwardingTransactionId = "";

    /**
     * Sets the deadline relative to the current time, not to the old deadline. A record expiring
     * at 12:30 that is updated at 12:10 with ten minutes now expires at 12:20, and a negative
     * duration yields a deadline already past.
     */
    public void updateTransactionExpiry(Duration duration) {
        this.expireAt = LocalDateTime.now().plus(duration);
    }

    /**
     * Unboxes the argument, so a null Double throws NullPointerException. The sum is plain double
     * arithmetic: 0.5 already received plus 0.25 gives 0.75. Returns this so the call can be
     * chained with addToTxId.
     */
    public Transaction appendReceivedAmount(Double receivedAmount) {
        this.received += receivedAmount;
        return this;
    }

    public Transaction addToTxId(String id) {
        // ArrayUtils.addAll builds a new array one element longer with id at the end, so arrays
        // obtained earlier through getTxids keep their old contents. Duplicates are not checked, a
        // null id is stored as a null element, and a null txids field is treated as empty.
        this.txids = ArrayUtils.addAll(this.txids, id);
        return this;
    }

    /**
     * Adds one day to the existing deadline whatever the current time, so 12:30 becomes 12:30 on
     * the next day. Throws NullPointerException when expireAt is null, as it is on a builder-made
     * record that never set it.
     */
    public void extend() {
        expireAt = expireAt.plusDays(1);
    }

    public static TransactionBuilder builder() {
        return new TransactionBuilder();
    }

    /**
     * Collects values for the all-arguments constructor. Its fields have no initialisers, so any
     * value not set reaches the entity as null, zero or false. Such a record has no random
     * invoiceID, no PENDING status, no expiry, no creation time and a null txids array.
     */
    public static class TransactionBuilder {
        private String transactionId;
        private String gatewayId;
        private double amount;
        private String sendToAddress;
        private String serviceName;
        private String invoiceID;
        private double received;
        private double totalFeeInBTC;
        private int confirmations;
        private String[] txids;
        private TxEnum status;
        private LocalDateTime expireAt;
        private LocalDateTime created;
        private String forwardingTransactionId;

        /**
         * Package-private, so code outside this package obtains builders only through
         * Transaction.builder().
         */
        TransactionBuilder() {
        }

        public TransactionBuilder transactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public TransactionBuilder gatewayId(String gatewayId) {
            this.gatewayId = gatewayId;
            return this;
        }

        public TransactionBuilder amount(double amount) {
            this.amount = amount;
            return this;
        }

        public TransactionBuilder sendToAddress(String sendToAddress) {
            this.sendToAddress = sendToAddress;
            return this;
        }

        public TransactionBuilder serviceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public TransactionBuilder invoiceID(String invoiceID) {
            this.invoiceID = invoiceID;
            return this;
        }

        public TransactionBuilder received(double received) {
            this.received = received;
            return this;
        }

        public TransactionBuilder totalFeeInBTC(double totalFeeInBTC) {
            this.totalFeeInBTC = totalFeeInBTC;
            return this;
        }

        public TransactionBuilder confirmations(int confirmations) {
            this.confirmations = confirmations;
            return this;
        }

        /**
         * Keeps the caller's array reference without copying, and build passes that same reference
         * on.
         */
        public TransactionBuilder txids(String[] txids) {
            this.txids = txids;
            return this;
        }

        public TransactionBuilder status(TxEnum status) {
            this.status = status;
            return this;
        }

        public TransactionBuilder expireAt(LocalDateTime expireAt) {
            this.expireAt = expireAt;
            return this;
        }

        public TransactionBuilder created(LocalDateTime created) {
            this.created = created;
            return this;
        }

        public TransactionBuilder forwardingTransactionId(String forwardingTransactionId) {
            this.forwardingTransactionId = forwardingTransactionId;
            return this;
        }

        public Transaction build() {
            // Each call creates a new Transaction from the values held at that moment, so one
            // builder can produce several records. Every record built from it shares the same
            // txids array.
            return new Transaction(transactionId, gatewayId, amount, sendToAddress, serviceName, invoiceID, received, totalFeeInBTC, confirmations, txids, status, expireAt, created, forwardingTransactionId);
        }

        public String toString() {
            // Arrays.deepToString prints the identifiers themselves rather than the array's
            // identity.
            return "Transaction.TransactionBuilder(transactionId=" + this.transactionId + ", gatewayId=" + this.gatewayId + ", amount=" + this.amount + ", sendToAddress=" + this.sendToAddress + ", serviceName=" + this.serviceName + ", invoiceID=" + this.invoiceID + ", received=" + this.received + ", totalFeeInBTC=" + this.totalFeeInBTC + ", confirmations=" + this.confirmations + ", txids=" + Arrays.deepToString(this.txids) + ", status=" + this.status + ", expireAt=" + this.expireAt + ", created=" + this.created + ", forwardingTransactionId=" + this.forwardingTransactionId + ")";
        }
    }

    /**
     * Field initialisers still run before this body, including the UUID generation and clock
     * reads, but every one is overwritten here with the parameters as given, without checks.
     */
    public Transaction(String transactionId, String gatewayId, double amount, String sendToAddress, String serviceName, String invoiceID, double received, double totalFeeInBTC, int confirmations, String[] txids, TxEnum status, LocalDateTime expireAt, LocalDateTime created, String forwardingTransactionId) {
        this.transactionId = transactionId;
        this.gatewayId = gatewayId;
        this.amount = amount;
        this.sendToAddress = sendToAddress;
        this.serviceName = serviceName;
        this.invoiceID = invoiceID;
        this.received = received;
        this.totalFeeInBTC = totalFeeInBTC;
        this.confirmations = confirmations;
        this.txids = txids;
        this.status = status;
        this.expireAt = expireAt;
        this.created = created;
        this.forwardingTransactionId = forwardingTransactionId;
    }

    /**
     * Leaves every field at its initialiser value; this is the only path on which those defaults
     * take effect.
     */
    public Transaction() {
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public String getGatewayId() {
        return this.gatewayId;
    }

    public double getAmount() {
        return this.amount;
    }

    public String getSendToAddress() {
        return this.sendToAddress;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public String getInvoiceID() {
        return this.invoiceID;
    }

    public double getReceived() {
        return this.received;
    }

    public double getTotalFeeInBTC() {
        return this.totalFeeInBTC;
    }

    public int getConfirmations() {
        return this.confirmations;
    }

    /**
     * Returns the internal array itself, so writing into it changes this record.
     */
    public String[] getTxids() {
        return this.txids;
    }

    public TxEnum getStatus() {
        return this.status;
    }

    public LocalDateTime getExpireAt() {
        return this.expireAt;
    }

    public LocalDateTime getCreated() {
        return this.created;
    }

    public String getForwardingTransactionId() {
        return this.forwardingTransactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setSendToAddress(String sendToAddress) {
        this.sendToAddress = sendToAddress;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setInvoiceID(String invoiceID) {
        this.invoiceID = invoiceID;
    }

    public void setReceived(double received) {
        this.received = received;
    }

    public void setTotalFeeInBTC(double totalFeeInBTC) {
        this.totalFeeInBTC = totalFeeInBTC;
    }

    public void setConfirmations(int confirmations) {
        this.confirmations = confirmations;
    }

    /**
     * Stores the caller's array without copying; later writes by the caller show up in this
     * record.
     */
    public void setTxids(String[] txids) {
        this.txids = txids;
    }

    public void setStatus(TxEnum status) {
        this.status = status;
    }

    public void setExpireAt(LocalDateTime expireAt) {
        this.expireAt = expireAt;
    }

    public void setCreated(LocalDateTime created) {
        this.created = created;
    }

    public void setForwardingTransactionId(String forwardingTransactionId) {
        this.forwardingTransactionId = forwardingTransactionId;
    }

    /**
     * Compares all fourteen fields in declaration order and returns false at the first difference.
     * Because created, expireAt and the random invoiceID are included, two no-argument instances
     * made separately usually differ even when every other field matches.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof Transaction)) {
            return false;
        } else {
            Transaction other = (Transaction)o;
            // Asking the other object's canEqual lets a subclass that overrides it refuse equality
            // from both sides, which keeps equals symmetric.
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$transactionId = this.getTransactionId();
                Object other$transactionId = other.getTransactionId();
                if (this$transactionId == null) {
                    if (other$transactionId != null) {
                        return false;
                    }
                } else if (!this$transactionId.equals(other$transactionId)) {
                    return false;
                }

                Object this$gatewayId = this.getGatewayId();
                Object other$gatewayId = other.getGatewayId();
                if (this$gatewayId == null) {
                    if (other$gatewayId != null) {
                        return false;
                    }
                } else if (!this$gatewayId.equals(other$gatewayId)) {
                    return false;
                }

                // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0,
                // matching the bit patterns that hashCode uses.
                if (Double.compare(this.getAmount(), other.getAmount()) != 0) {
                    return false;
                } else {
                    Object this$sendToAddress = this.getSendToAddress();
                    Object other$sendToAddress = other.getSendToAddress();
                    if (this$sendToAddress == null) {
                        if (other$sendToAddress != null) {
                            return false;
                        }
                    } else if (!this$sendToAddress.equals(other$sendToAddress)) {
                        return false;
                    }

                    Object this$serviceName = this.getServiceName();
                    Object other$serviceName = other.getServiceName();
                    if (this$serviceName == null) {
                        if (other$serviceName != null) {
                            return false;
                        }
                    } else if (!this$serviceName.equals(other$serviceName)) {
                        return false;
                    }

                    Object this$invoiceID = this.getInvoiceID();
                    Object other$invoiceID = other.getInvoiceID();
                    if (this$invoiceID == null) {
                        if (other$invoiceID != null) {
                            return false;
                        }
                    } else if (!this$invoiceID.equals(other$invoiceID)) {
                        return false;
                    }

                    if (Double.compare(this.getReceived(), other.getReceived()) != 0) {
                        return false;
                    } else if (Double.compare(this.getTotalFeeInBTC(), other.getTotalFeeInBTC()) != 0) {
                        return false;
                    } else if (this.getConfirmations() != other.getConfirmations()) {
                        return false;
                    } else if (!Arrays.deepEquals(this.getTxids(), other.getTxids())) {
                        return false;
                    } else {
                        Object this$status = this.getStatus();
                        Object other$status = other.getStatus();
                        if (this$status == null) {
                            if (other$status != null) {
                                return false;
                            }
                        } else if (!this$status.equals(other$status)) {
                            return false;
                        }

                        Object this$expireAt = this.getExpireAt();
                        Object other$expireAt = other.getExpireAt();
                        if (this$expireAt == null) {
                            if (other$expireAt != null) {
                                return false;
                            }
                        } else if (!this$expireAt.equals(other$expireAt)) {
                            return false;
                        }

                        Object this$created = this.getCreated();
                        Object other$created = other.getCreated();
                        if (this$created == null) {
                            if (other$created != null) {
                                return false;
                            }
                        } else if (!this$created.equals(other$created)) {
                            return false;
                        }

                        Object this$forwardingTransactionId = this.getForwardingTransactionId();
                        Object other$forwardingTransactionId = other.getForwardingTransactionId();
                        if (this$forwardingTransactionId == null) {
                            if (other$forwardingTransactionId != null) {
                                return false;
                            }
                        } else if (!this$forwardingTransactionId.equals(other$forwardingTransactionId)) {
                            return false;
                        }

                        return true;
                    }
                }
            }
        }
    }

    /**
     * Subclasses that add state can override this to return false for plain Transaction instances.
     */
    protected boolean canEqual(Object other) {
        return other instanceof Transaction;
    }

    /**
     * Uses the same fields as equals, so equal records hash alike. The result starts at 1 and, for
     * each field, is multiplied by 59 before that field's hash is added; a null field contributes
     * 43. Fields are mutable, so changing one after the record is stored as a HashSet element or
     * HashMap key leaves it under a stale hash.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $transactionId = this.getTransactionId();
        result = result * PRIME + ($transactionId == null ? 43 : $transactionId.hashCode());
        Object $gatewayId = this.getGatewayId();
        result = result * PRIME + ($gatewayId == null ? 43 : $gatewayId.hashCode());
        long $amount = Double.doubleToLongBits(this.getAmount());
        // Folds the 64-bit pattern into an int by XORing its upper and lower halves, the same as
        // Double.hashCode. An amount of 0.0 has all bits zero and contributes 0.
        result = result * PRIME + (int)($amount >>> 32 ^ $amount);
        Object $sendToAddress = this.getSendToAddress();
        result = result * PRIME + ($sendToAddress == null ? 43 : $sendToAddress.hashCode());
        Object $serviceName = this.getServiceName();
        result = result * PRIME + ($serviceName == null ? 43 : $serviceName.hashCode());
        Object $invoiceID = this.getInvoiceID();
        result = result * PRIME + ($invoiceID == null ? 43 : $invoiceID.hashCode());
        long $received = Double.doubleToLongBits(this.getReceived());
        result = result * PRIME + (int)($received >>> 32 ^ $received);
        long $totalFeeInBTC = Double.doubleToLongBits(this.getTotalFeeInBTC());
        result = result * PRIME + (int)($totalFeeInBTC >>> 32 ^ $totalFeeInBTC);
        // The confirmation count is added directly as an int, with no folding.
        result = result * PRIME + this.getConfirmations();
        // deepHashCode hashes the identifiers' contents, so two arrays holding the same strings
        // contribute the same value.
        result = result * PRIME + Arrays.deepHashCode(this.getTxids());
        Object $status = this.getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        Object $expireAt = this.getExpireAt();
        result = result * PRIME + ($expireAt == null ? 43 : $expireAt.hashCode());
        Object $created = this.getCreated();
        result = result * PRIME + ($created == null ? 43 : $created.hashCode());
        Object $forwardingTransactionId = this.getForwardingTransactionId();
        result = result * PRIME + ($forwardingTransactionId == null ? 43 : $forwardingTransactionId.hashCode());
        return result;
    }

    public String toString() {
        // Lists every field, with txids rendered by contents through Arrays.deepToString.
        return "Transaction(transactionId=" + this.getTransactionId() + ", gatewayId=" + this.getGatewayId() + ", amount=" + this.getAmount() + ", sendToAddress=" + this.getSendToAddress() + ", serviceName=" + this.getServiceName() + ", invoiceID=" + this.getInvoiceID() + ", received=" + this.getReceived() + ", totalFeeInBTC=" + this.getTotalFeeInBTC() + ", confirmations=" + this.getConfirmations() + ", txids=" + Arrays.deepToString(this.getTxids()) + ", status=" + this.getStatus() + ", expireAt=" + this.getExpireAt() + ", created=" + this.getCreated() + ", forwardingTransactionId=" + this.getForwardingTransactionId() + ")";
    }


}
