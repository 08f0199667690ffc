package de.mibetix.pay.service;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes the JSON files of the pay service as UTF-8.
 */
public class PayUtils {

    /**
     * Overwrites the whole file; explicit UTF-8 keeps the JSON independent of the platform
     * charset.
     */
    public static void write(File f, String s) throws IOException {
        Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Decoded as UTF-8 to match write.
     */
    public static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

}
