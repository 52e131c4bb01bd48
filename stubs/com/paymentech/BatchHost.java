// Stand-in for the Paymentech batch host that util.paymenttech.PaymentTechTCPIPFileTransferer
// sends its file to over TCP (no such host can be had here). It reads the records, ended by
// "\r", up to the EOFEOFEOF marker and answers one line per record: the record, then "DECLINED".
// Nothing is ever approved. Start: java com.paymentech.BatchHost [port] (default 8530).
package com.paymentech;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class BatchHost implements Runnable {
    public static final String END_OF_FILE = "EOFEOFEOF";
    private final ServerSocket serverSocket;

    public BatchHost(int port) throws IOException {
        serverSocket = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                answer(socket);
            } catch (IOException e) {
                if (!serverSocket.isClosed())
                    e.printStackTrace();
            }
        }
    }

    private void answer(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        Writer out = new OutputStreamWriter(socket.getOutputStream());
        StringBuilder record = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\r' || c == '\n') {
                String line = record.toString();
                record.setLength(0);
                if (line.startsWith(END_OF_FILE))
                    break;
                if (line.length() > 0)
                    out.write(line + " DECLINED\n");
            } else {
                record.append((char) c);
            }
        }
        out.flush();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    public static void main(String[] args) throws IOException {
        BatchHost host = new BatchHost(args.length > 0 ? Integer.parseInt(args[0]) : 8530);
        System.out.println("Paymentech batch host stand-in on port " + host.getPort());
        host.run();
    }
}
