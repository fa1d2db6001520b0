/*
 * Tests DocumentHandler. It covers filling #{...} placeholders in a template from a parameter map,
 * loading templates from the classpath, turning the resulting JSON into an entity Gateway, and the
 * exception each step throws. The shared params map feeds every test.
 */
package com.garvalor.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvalor.common.entity.Gateway;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

public class DocumentHandlerTest {

    private final Map<String, Object> params = Map.of(
            "name", "Shop", "address", "addr", "url", "https://shop.test/hook", "minutes", 45);

    @Test
    public void bindsClasspathTemplateIntoGateway() {
        String json = DocumentHandler.getResourceAndBind("gateway.json", params);
        // A number parameter is written without quotes, so "duration" is 45 rather than "45".
        assertTrue(json.contains("\"name\": \"Shop\"") && json.contains("\"duration\": 45"), json);

        Gateway gateway = DocumentHandler.getResourceAndBind("gateway.json", params, Gateway.class);
        assertEquals("Shop", gateway.getName());
        assertEquals("addr", gateway.getForwardingAddress());
        assertEquals("https://shop.test/hook", gateway.getWebhook_url());
        assertEquals(45, gateway.getDuration());
        // The converted gateway has a key in the usual format.
        assertTrue(gateway.getKey().startsWith("keyX"));

        // convert reads an ISO local date-time string into created.
        Gateway dated = DocumentHandler.convert(
                "{\"name\": \"Shop\", \"created\": \"2026-12-17T10:00:00\"}", Gateway.class);
        assertEquals(LocalDateTime.of(2026, 12, 17, 10, 0), dated.getCreated());
    }

    @Test
    public void closesTheResourceItReads() {
        AtomicBoolean closed = new AtomicBoolean();
        ClassLoader original = Thread.currentThread().getContextClassLoader();
        // Wraps the thread's context class loader so the test can see whether the stream it
        // returns gets closed. This only works if the handler loads resources through that loader.
        Thread.currentThread().setContextClassLoader(new ClassLoader(original) {
            @Override
            public InputStream getResourceAsStream(String name) {
                return new FilterInputStream(super.getResourceAsStream(name)) {
                    @Override
                    public void close() throws IOException {
                        closed.set(true);
                        super.close();
                    }
                };
            }
        });
        try {
            DocumentHandler.getResourceAndBind("gateway.json", params);
        } finally {
            // Restored in finally so other code on this thread goes back to the normal loader.
            Thread.currentThread().setContextClassLoader(original);
        }
        assertTrue(closed.get());
    }

    @Test
    public void bindsStringAndReaderAlike() {
        String template = "Total: #{#minutes} min for {#name} at #{#name}";
        // Only #{...} is evaluated, so {#name} without the leading # stays as literal text. String
        // and Reader templates bind the same way.
        assertEquals("Total: 45 min for {#name} at Shop", DocumentHandler.bind(template, params));
        assertEquals("Total: 45 min for {#name} at Shop", DocumentHandler.bind(new StringReader(template), params));
    }

    @Test
    public void reportsTemplateAndResourceErrors() {
        // An unclosed placeholder and a method called on a missing variable both throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> DocumentHandler.bind("#{#name", params));
        assertThrows(IllegalStateException.class, () -> DocumentHandler.bind("#{#missing.length()}", params));
        // A missing resource, and JSON the entity refuses such as a null name, both come out as
        // UncheckedIOException.
        assertThrows(UncheckedIOException.class, () -> DocumentHandler.getResourceAndBind("missing.json", params));
        assertThrows(UncheckedIOException.class, () -> DocumentHandler.convert("{\"name\": null}", Gateway.class));
    }
}
