/*
 * Builds a Spring Data MongoDB mapping context for both versions of Gateway and Transaction. For
 * each class it checks the collection name, which property maps to "_id", and the single unique
 * index that index resolution finds. The context is built once per test instance and read by
 * assertMapping.
 */
package com.garvalor.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.bson.Document;
import org.junit.jupiter.api.Test;
import org.springframework.data.mongodb.core.convert.MongoCustomConversions;
import org.springframework.data.mongodb.core.index.MongoPersistentEntityIndexResolver;
import org.springframework.data.mongodb.core.mapping.MongoMappingContext;
import org.springframework.data.mongodb.core.mapping.MongoPersistentEntity;

public class MongoMappingTest {

    private final MongoMappingContext context = mappingContext();

    @Test
    public void bothGenerationsMapToTheirCollectionsWithUniqueIndexes() {
        // Both versions use the same "gateways" and "transactions" collections. The Transaction in
        // this package indexes "InvoiceID" and the entity indexes "invoiceID", so the two index
        // keys differ only in case.
        assertMapping(Gateway.class, "gateways", "gatewayId", "key");
        assertMapping(com.garvalor.common.entity.Gateway.class, "gateways", "gatewayId", "key");
        assertMapping(Transaction.class, "transactions", "transactionId", "InvoiceID");
        assertMapping(com.garvalor.common.entity.Transaction.class, "transactions", "transactionId", "invoiceID");
    }

    private void assertMapping(Class<?> type, String collection, String id, String uniqueKey) {
        MongoPersistentEntity<?> entity = context.getRequiredPersistentEntity(type);
        assertEquals(collection, entity.getCollection());
        assertEquals(id, entity.getRequiredIdProperty().getName());
        assertEquals("_id", entity.getRequiredIdProperty().getFieldName());

        List<String> indexes = new ArrayList<>();
        // Every resolved index must be unique, and the list must hold exactly one ascending index
        // on uniqueKey. Comparing the JSON text checks the key name and its direction together.
        new MongoPersistentEntityIndexResolver(context).resolveIndexFor(type).forEach(index -> {
            assertEquals(Boolean.TRUE, index.getIndexOptions().get("unique"));
            indexes.add(index.getIndexKeys().toJson());
        });
        assertEquals(List.of(new Document(uniqueKey, 1).toJson()), indexes, type.getName());
    }

    private static MongoMappingContext mappingContext() {
        MongoMappingContext context = new MongoMappingContext();
        // Supplies the simple types of the default conversions, so values Mongo stores natively
        // are not mapped as entities.
        context.setSimpleTypeHolder(new MongoCustomConversions(Collections.emptyList()).getSimpleTypeHolder());
        context.setInitialEntitySet(Set.of(Gateway.class, Transaction.class,
                com.garvalor.common.entity.Gateway.class, com.garvalor.common.entity.Transaction.class));
        // Sets up the four registered entities before any test reads them from the context.
        context.afterPropertiesSet();
        return context;
    }
}
