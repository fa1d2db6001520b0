/*
 * Checks that App.main prints only the greeting to standard output, by sending System.out into a
 * buffer for the call.
 */
package com.garvalor.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class AppTest {

    @Test
    public void mainPrintsGreeting() {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            App.main(new String[0]);
        } finally {
            // This runs in finally so that a main that throws cannot leave later tests writing
            // into the buffer.
            System.setOut(original);
        }
        assertEquals("Hello World!", out.toString().trim());
    }
}
