package com.garvalor.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvalor.common.entity.Gateway;

import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class DocumentHandlerTest {

    private final Map<String, Object> params = Map.of(
            "name", "Shop", "address", "addr", "url", "https://shop.test/hook", "minutes", 45);

    @Test
    public void bindsClasspathTemplateIntoGateway() {
        String json = DocumentHandler.getResourceAndBind("gateway.json", params);
        assertTrue(json.contains("\"name\": \"Shop\"") && json.contains("\"duration\": 45"), json);

        Gateway gateway = DocumentHandler.getResourceAndBind("gateway.json", params, Gateway.class);
        assertEquals("Shop", gateway.getName());
        assertEquals("addr", gateway.getForwardingAddress());
        assertEquals("https://shop.test/hook", gateway.getWebhook_url());
        assertEquals(45, gateway.getDuration());
        assertTrue(gateway.getKey().startsWith("keyX"));
    }

    @Test
    public void bindsStringAndReaderAlike() {
        String template = "Total: #{#minutes} min for {#name} at #{#name}";
        assertEquals("Total: 45 min for {#name} at Shop", DocumentHandler.bind(template, params));
        assertEquals("Total: 45 min for {#name} at Shop", DocumentHandler.bind(new StringReader(template), params));
    }

    @Test
    public void reportsTemplateAndResourceErrors() {
        assertThrows(IllegalStateException.class, () -> DocumentHandler.bind("#{#name", params));
        assertThrows(IllegalStateException.class, () -> DocumentHandler.bind("#{#missing.length()}", params));
        assertThrows(UncheckedIOException.class, () -> DocumentHandler.getResourceAndBind("missing.json", params));
        assertThrows(UncheckedIOException.class, () -> DocumentHandler.convert("{\"name\": null}", Gateway.class));
    }
}
