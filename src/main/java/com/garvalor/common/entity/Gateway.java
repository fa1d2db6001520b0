/*
 * MongoDB document in the gateways collection describing a payment gateway: its owner, forwarding
 * address, webhook, confirmation count and fee settings. It also holds a key pair from
 * PubPrivKeyGenerator: the public half is the unique indexed key and the private half is
 * privateKey, which toString leaves out.
 */
package com.garvalor.common.entity;

import com.garvalor.common.utils.PubPrivKeyGenerator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.security.KeyPair;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
@Document(collection = "gateways")
public class Gateway implements Serializable, PubPrivKeyGenerator {

    private static final long serialVersionUID = 13930203L;

    @Id @JsonProperty("gatewayId") private String gatewayId;
    @JsonProperty("userId") private String userId;
    @NonNull @JsonProperty("name") private String name;
    @NonNull @JsonProperty("forwardingAddress") private String forwardingAddress;
    @NonNull @JsonProperty("webhook_url") private String webhook_url;
    @JsonProperty("type") private String type;
    @NonNull @JsonProperty("duration") private int duration;
    @Builder.Default @JsonProperty("confirms") private long confirms = 2;
    @JsonProperty("fee") private int fee;
    @Builder.Default @JsonProperty("includeFee") private boolean includeFee = true;
    @Builder.Default @JsonProperty("active") private boolean active = true;
    @Builder.Default @JsonProperty("created") private LocalDateTime created = LocalDateTime.now();
    @ToString.Exclude @JsonProperty("privateKey") private String privateKey;
    /**
     * This initializer runs on every construction and calls generateKey, which also sets
     * privateKey. Because privateKey has no initializer of its own, that value is not reset
     * afterwards.
     */
    @Indexed(unique = true) @JsonProperty("key") private String key = generateKey();

    // Creates a new key pair, keeps the private half and returns the public half
    private String generateKey() {
        KeyPair k = getKeyPair();
        this.privateKey = readyKey(k.getPrivate());
        return readyKey(k.getPublic());
    }

    /**
     * Overwrites both key and privateKey with a new pair, so the previous public key no longer
     * matches this gateway.
     */
    public void generateNewKey() {
        this.key = generateKey();
    }

    /**
     * Lombok completes this builder; it starts from a fresh key pair, as construction does.
     */
    public static class GatewayBuilder implements PubPrivKeyGenerator {
        /**
         * A single pair is created per builder, and it is initialized first, so privateKey and key
         * come from the same pair.
         */
        private final KeyPair pair = getKeyPair();
        private String privateKey = readyKey(pair.getPrivate());
        private String key = readyKey(pair.getPublic());
    }
}
