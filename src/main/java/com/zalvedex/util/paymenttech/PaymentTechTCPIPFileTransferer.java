/*
 * Pipeline step that sends a local file to Paymentech over a socket and saves the reply. It reads
 * the local path and file name from the step's property set, and stores the response file name
 * back into it before connecting. It then streams the file line by line with carriage-return
 * terminators and an end-of-file marker. Every line the server returns is copied into the response
 * file until the server closes its side. The outcome is reported once through completed.
 */
package com.zalvedex.util.paymenttech;

import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * Sends the local file to Paymentech over a TCP/IP socket and writes
 * the response to a local response file.
 */

public class PaymentTechTCPIPFileTransferer extends PipelineStepProcessor {

    public void run() {

        Socket socket = null;
        PropertySet ps = this.getPropertySet();
        String localPath = ps.getValue("localpath");
        String localName = ps.getValue("localfilename");
        // For example, "batch01.txt" gets the response name "batch01.txt_response". This name is
        // saved and written out before the transfer, even if the transfer later fails.
        String responseFileName = localName + "_response";
        ps.setValue("responselocalfilename",responseFileName);
        ps.writePropertySet();

        boolean success = false;

        try {
            SocketFactory factory = SocketFactory.getDefault();
            // The Paymentech host: system property paymentech.host / variable PAYMENTECH_HOST, port
            // paymentech.port / PAYMENTECH_PORT.
            String host = setting("paymentech.host", "PAYMENTECH_HOST", "203.0.113.10");
            // The port is resolved the same way as the host. A non-numeric value throws
            // NumberFormatException from parseInt, which the IOException handler below does not
            // catch.
            String port = setting("paymentech.port", "PAYMENTECH_PORT", "8530");
            writeLog("run","Opening socket to " + host + ":" + port);
            socket = factory.createSocket(host, Integer.parseInt(port)); 
            writeLog("run","Opening file to send to Paymentech " +localPath +  localName);

            // The path and name are joined directly, so localpath must end with a path separator.
            FileReader r = new FileReader(localPath +  localName);
            BufferedReader reader = new BufferedReader(r);

            writeLog("run","Opening response file to write to " + localPath + responseFileName);

            FileWriter w = new FileWriter(localPath + responseFileName);
            BufferedWriter writer = new BufferedWriter(w);

            InputStream is = socket.getInputStream();
            OutputStream os = socket.getOutputStream();

            InputStreamReader sr = new InputStreamReader(is);
            OutputStreamWriter sw = new OutputStreamWriter(os);

            BufferedReader streamReader = new BufferedReader(sr);
            BufferedWriter streamWriter = new BufferedWriter(sw);

            String line = "";

            // Read the file to send to Paymentech
            while (line != null) {

                // When readLine returns null, one lone "\r" is still sent. A file of n lines
                // therefore sends n+1 carriage returns.
                line = reader.readLine();

                if (line != null)
                    // each record ends with a carriage return
                    streamWriter.write(line + "\r");
                else 
                    // don't forget the last line
                    streamWriter.write("\r");
            }

            // Close the file  
            reader.close();
            // Send the End Of File marker
            streamWriter.write("EOFEOFEOF");
            // The marker is ended by the platform line separator, unlike the "\r" that ends each
            // data record.
            streamWriter.newLine();

            // Make sure it's all sent

            streamWriter.flush();
            // The reset lets the response loop run. readLine blocks until the server sends a line
            // or closes the stream, so this loop ends only when the server closes the connection.
            line = "";
            while (line != null) {

                line = streamReader.readLine();

                if (line != null) {
                    writer.write(line);
                    writer.newLine();
                }
            }

            writeLog("run","Done.  Closing socket, reader and writer.");

            socket.close();
            writer.close();
            reader.close();

            socket = null;
            reader = null;
            writer = null;

            success = true;
        }
        catch (IOException ioe) {

            // Only the exception message is logged, and the step is reported as unsuccessful.
            writeLog("run","IO Exception " + ioe.getMessage());
            success = false;
        }

        completed(success);
    }

    /**
     * A system property takes precedence over an environment variable, which takes precedence over
     * the default.
     */
    private static String setting(String property, String variable, String defaultValue) {
        String value = System.getProperty(property);
        if (value == null)
            value = System.getenv(variable);
        return value == null ? defaultValue : value;
    }

    /**
     * This does nothing, so a transfer already in progress runs to completion.
     */
    public void cancel() {
    }
}
