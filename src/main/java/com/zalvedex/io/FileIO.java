/*
 * Reads a text file either whole or as a list of non-empty lines, and writes a string to a file,
 * all using the platform default charset. Each method opens its streams inside try and closes them
 * in finally, so file handles are released even when reading or writing throws. The methods are
 * independent, and the class holds no state besides LINE_SEPARATOR.
 */
package com.zalvedex.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class FileIO {

    /**
     * OS dependant line separator
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Lines are joined again with LINE_SEPARATOR, so every line, including the last, ends with the
     * separator, and the original \r\n or \n endings become the platform's own. For example,
     * "a\nb" comes back as "a"+sep+"b"+sep, and an empty file gives an empty buffer.
     */
    public StringBuffer readFile(String filePath)
                          throws FileNotFoundException, IOException {
        StringBuffer fileContent = new StringBuffer();
        FileInputStream fiStream = null;
        BufferedReader bReader = null;

        try {
            fiStream = new FileInputStream(filePath);
            bReader = new BufferedReader(new InputStreamReader(fiStream));

            String line = null;

            while ((line = bReader.readLine()) != null) {
                fileContent.append(line);
                fileContent.append(LINE_SEPARATOR);
            }
        }
        finally {
            if (fiStream != null) {
                fiStream.close();
                fiStream = null;
            }

            if (bReader != null) {
                bReader.close();
                bReader = null;
            }
        }

        return fileContent;
    }

    /**
     * Reads the file line by line, skipping empty lines.
     */
    public ArrayList readFileByLine(String filePath)
                             throws FileNotFoundException, IOException {
        ArrayList fileContent = new ArrayList();
        FileInputStream fiStream = null;
        BufferedReader bReader = null;

        try {
            fiStream = new FileInputStream(filePath);
            bReader = new BufferedReader(new InputStreamReader(fiStream));

            String line = null;

            while ((line = bReader.readLine()) != null) {
                // readLine has already removed the line terminators, and only zero-length lines
                // are dropped, so lines made only of spaces are kept.
                if ((line != null) && (line.length() > 0)) {
                    fileContent.add(line);
                }
            }
        }
        finally {
            if (fiStream != null) {
                fiStream.close();
                fiStream = null;
            }

            if (bReader != null) {
                bReader.close();
                bReader = null;
            }
        }

        return fileContent;
    }

    public void writeFile(String fileContent, String pathName)
                   throws FileNotFoundException, IOException {
        // If the parent directory does not exist, createNewFile throws IOException. If the file
        // already exists, it returns false and the write goes on.
        File file = new File(pathName);
        FileOutputStream foStream = null;
        BufferedWriter bWriter = null;
        file.createNewFile();

        try {
            // Opening FileOutputStream without append truncates the file, so earlier content is
            // replaced, not added to.
            foStream = new FileOutputStream(file);
            bWriter = new BufferedWriter(new OutputStreamWriter(foStream));

            bWriter.write(fileContent);
            // Flushing here pushes the buffered text into the file before the finally block closes
            // foStream ahead of bWriter.
            bWriter.flush();
        }
        finally {
            if (foStream != null) {
                foStream.close();
                foStream = null;
            }

            if (bWriter != null) {
                bWriter.close();
                bWriter = null;
            }
        }
    }
}
