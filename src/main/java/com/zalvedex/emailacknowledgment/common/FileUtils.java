package com.zalvedex.emailacknowledgment.common;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * File helpers of the acknowledgment processors.
 */
public class FileUtils {

    /**
     * Reads a whole text file in the platform charset.
     * 
     * @return the file's text, or null when it cannot be read
     */
    public static String readTextFile(String fileName) {
        try {
            // Only IOException is caught. An invalid path string still throws InvalidPathException
            // out of this method.
            return new String(Files.readAllBytes(Paths.get(fileName)), Charset.defaultCharset());
        } catch (IOException e) {
            return null;
        }
    }
}
