// Stand-in for a network printer on a raw TCP port (like 9100) that speaks PJL. It appends every
// byte it receives to a file, answers "@PJL INFO STATUS" with an online status and, at the end of
// each PJL job ("@PJL EOJ NAME = ..."), reports the pages (form feeds of the job) and the job end.
// It echoes "@PJL ECHO" lines and answers "@PJL INFO ID", "INFO CONFIG" and "INFO PAGECOUNT".
// Usage: java standin.RawPrinter PORT FILE   (listens on 127.0.0.1)
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class RawPrinter {
    static int pageCount;

    public static void main(String[] args) throws Exception {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
        final File file = new File(args[1]);
        while (true) {
            final Socket socket = server.accept();
            new Thread() {
                public void run() {
                    serve(socket, file);
                }
            }.start();
        }
    }

    static void serve(Socket socket, File file) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            StringBuilder text = new StringBuilder();
            int scanned = 0, pages = 0;
            byte[] buff = new byte[4096];
            for (int len; (len = in.read(buff)) > -1; ) {
                synchronized (RawPrinter.class) {
                    FileOutputStream f = new FileOutputStream(file, true);
                    f.write(buff, 0, len);
                    f.close();
                }
                text.append(new String(buff, 0, len, "ISO-8859-1"));
                for (int end; (end = text.indexOf("\n", scanned)) > -1; scanned = end + 1) {
                    String line = text.substring(scanned, end);
                    pages += line.length() - line.replace("\f", "").length();
                    String reply = "";
                    if (line.contains("@PJL ECHO")) {
                        reply = line.substring(line.indexOf("@PJL ECHO")) + "\n\f";
                    } else if (line.contains("@PJL INFO ID")) {
                        reply = "@PJL INFO ID\r\n\"STAND-IN PRINTER\"\r\n\f";
                    } else if (line.contains("@PJL INFO CONFIG")) {
                        reply = "@PJL INFO CONFIG\r\nDUPLEX\r\nMEMORY=8388608\r\n\f";
                    } else if (line.contains("@PJL INFO PAGECOUNT")) {
                        reply = "@PJL INFO PAGECOUNT\r\nPAGECOUNT=" + pageCount + "\r\n\f";
                    } else if (line.contains("@PJL INFO STATUS")) {
                        reply = "@PJL INFO STATUS\r\nCODE=10001\r\nDISPLAY=\"READY\"\r\nONLINE=TRUE\r\n\f";
                    } else if (line.contains("@PJL JOB NAME")) {
                        pages = 0;
                    } else if (line.contains("@PJL EOJ NAME")) {
                        String name = line.substring(line.indexOf('=') + 1).trim();
                        pages = Math.max(pages, 1);
                        pageCount += pages;
                        reply = "@PJL USTATUS PAGE\r\n" + pages + "\r\n\f@PJL USTATUS JOB\r\nEND\r\nNAME=" + name
                                + "\r\nPAGES=" + pages + "\r\n\f";
                    }
                    out.write(reply.getBytes("ISO-8859-1"));
                    out.flush();
                }
            }
            socket.close();
        } catch (Exception e) {
            // the spooler closed the connection
        }
    }
}
