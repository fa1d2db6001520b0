/*
 * Mongo-mapped payment gateway owned by a user, whose setters pass input through the
 * GatewayCondition defaults and return this so calls can be chained. The no-argument constructor
 * stamps created, and the other two constructors run it first. setGatewayId and generateNewKey
 * both fill key and privateKey from a fresh DSA key pair via PubPrivKeyGenerator, so assigning an
 * ID also replaces any existing keys. toDisplay and getPubPrivKeys copy fields into maps for
 * output, and toDisplay needs duration and created to be non-null.
 */
package com.garvalor.common;

import com.garvalor.common.fees.BTCFee;

import java.io.Serializable;
import java.security.KeyPair;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

import javax.validation.constraints.NotNull;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/*
  A payment gateway belonging to a user
 */
@Document(collection = "gateways")
public class Gateway implements Serializable, GatewayCondition, PubPrivKeyGenerator {
    @Id
    @NotNull
    private String gatewayId;
    @NotNull
    private String userId;
    @NotNull
    private String name;
    @NotNull
    private String type;
    @NotNull
    private long confirms = 2L;
    @NotNull
    private Duration duration;
    @NotNull
    private int fee;
    @NotNull
    private boolean includeFee = true;
    @NotNull
    private boolean active = true;
    @NotNull
    private String forwardingAddress;
    @NotNull
    private String webhook_url;
    @NotNull
    private LocalDateTime created;
    @NotNull
    private String privateKey;
    /**
     * Holds the keyX string from readyKey on the public key, and the unique index stops two stored
     * gateways sharing it.
     */
    @Indexed(unique=true)
    @NotNull
    private String key;

    /**
     * Duration is given in minutes; values are stored as passed, without the setters' check rules,
     * and created is stamped as in Gateway().
     */
    Gateway(String user, String name, String type,
            long confirmations, long duration,
            int fee, boolean includeFee,
            String forwardingAddress) {
        this();
        userId = user;
        this.name = name;
        this.type = type;
        this.confirms = confirmations;
        this.duration = Duration.ofMinutes(duration);
        this.fee = fee;
        this.includeFee = includeFee;
        this.forwardingAddress = forwardingAddress;
    }

    // to be used when first created as this is required
    public Gateway(String userId) {
        this();
        this.userId = userId;
    }

    Gateway() {
        this.created = LocalDateTime.now();
    }

    public String getGatewayId() { return this.gatewayId; }
    public Gateway setGatewayId(String gatewayId) {
        // Keys are generated before the ID is checked, so a null or empty ID still overwrites key
        // and privateKey before checkIDOK throws.
        KeyPair k = getKeyPair();
        this.key = readyKey(k.getPublic());
        this.privateKey = readyKey(k.getPrivate());
        this.gatewayId = checkIDOK(gatewayId);
        return this;
    }

    public Gateway generateNewKey(){
        KeyPair k = getKeyPair();
        this.key = readyKey(k.getPublic());
        this.privateKey = readyKey(k.getPrivate());
        return this;
    }
    public String getUserId() { return this.userId; }
    public Gateway setUserId(String userId) { this.userId = userId; return this; }

    public String getName() { return this.name; }
    /**
     * A null or empty name is stored as Default Gateway instead of failing.
     */
    public Gateway setName(String name) { this.name = checkNameOK(name); return this; }
    public long getConfirms() { return this.confirms; }
    /**
     * Non-positive counts are replaced, so setConfirms(0) stores 6.
     */
    public Gateway setConfirms(long confirms) { this.confirms = checkConfirmOK(confirms); return this; }
    public Duration getDuration() { return this.duration;}
    public Gateway setDuration(long duration) {
        // Durations of 30 minutes or less become 30, so setDuration(10) stores 30 minutes while
        // setDuration(45) stores 45.
        this.duration = Duration.ofMinutes(checkDurationOK(duration)); return this;
    }

    public int getFee() { return this.fee; }
    /**
     * Maps a fee label to its BTCFee code without changing this.fee; null, empty or unknown labels
     * give BTCFee.MEDIUM.
     */
    public int FeeFromString(String fee) {
        return checkFeeOK(fee);
    }
    public Gateway setFee(String fee) {
        this.fee = checkFeeOK(fee);
        return this;
    }
    public boolean isIncludeFee() { return includeFee; }
    public Gateway setIncludeFee(boolean includeFee) {this.includeFee = includeFee; return this;}

    public String getForwardingAddress() { return this.forwardingAddress; }
    public Gateway setForwardingAddress(String forwardingAddress, String type)  throws Exception {
        this.forwardingAddress = forwardingAddress; return this;}
    public String getPrivateKey() { return this.privateKey; }
    public Gateway setPrivateKey(String privateKey) { this.privateKey = privateKey; return this; }
    public String getPublicKey() { return this.key; }
    public Gateway setPublicKey(String publicKey) { this.key = publicKey; return this; }

    public Map<String, Object> toDisplay() {
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("id", gatewayId);
        model.put("user", userId);
        model.put("name", name);
        model.put("type", type);
        model.put("confirms", confirms);
        // Converts back to the minutes that the constructors and setDuration took, e.g.
        // Duration.ofMinutes(45) holds 2700 seconds and is shown as 45.
        model.put("duration", duration.getSeconds() / 60);
        model.put("fee", BTCFee.getType(fee));
        model.put("includeFee", includeFee);
        model.put("active", active);
        model.put("forwardingAddress", forwardingAddress);
        model.put("key", key);
        model.put("url", webhook_url);
        // created is read in the JVM's default time zone, so the same record can show different
        // epoch seconds on hosts with different zones.
        model.put("created", created.atZone(ZoneId.systemDefault()).toEpochSecond());
        return model;
    }

    /**
     * Unlike toDisplay and toString, this map includes privateKey alongside the public key string.
     */
    public Map<String, Object> getPubPrivKeys() {
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("gatewayid", gatewayId);
        model.put("name", name);
        model.put("publickey", key);
        model.put("privatekey", privateKey);
        return model;
    }

    @Override
    public String toString() {
        return String.format(
                "Gateway[id='%s', user='%s', name='%s'," +
                        "type='%s', confirms='%s', duration='%s'," +
                        "fee='%s', includeFee='%s', active='%s'," +
                        "forwardingAddress='%s', key='%s']",
                gatewayId, userId, name, type, confirms, duration, fee, includeFee,
                active, forwardingAddress, key);
    }

    public String getType() {
       return this.type;
    }
    public boolean isActive() { return active; }

    public Gateway setActive(boolean active){ this.active = active; return this; }

    /**
     * Only bitcoin or ethereum pass, matched case-sensitively; anything else throws and leaves
     * type unchanged.
     */
    public Gateway setType(String type){ this.type = checkTypeOK(type); return this; }

    public String getWebhook_url() { return webhook_url; }

    public Gateway setWebhook_url(String webhook_url) {
        // checkURLOK resolves and connects to the URL, so this setter does network I/O and leaves
        // webhook_url unchanged when it throws.
        this.webhook_url = checkURLOK(webhook_url);
        return this;
    }

    public LocalDateTime getCreated() { return this.created; }
}
