// Stand-in for the gateway of an SAP system, where the spooler registers as the output management
// system (the program ID ROMS of its SAP settings). It answers the registration line with
// "OK <program ID>" and holds the connection until the spooler closes it.
// Usage: java standin.SapGateway PORT   (listens on 127.0.0.1; system number NN is port 33NN)
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SapGateway {

    public static void main(String[] args) throws Exception {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
        while (true) {
            final Socket socket = server.accept();
            new Thread() {
                public void run() {
                    try {
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                        socket.getOutputStream().write(("OK " + in.readLine() + "\n").getBytes("UTF-8"));
                        while (in.readLine() != null);
                        socket.close();
                    } catch (Exception e) {
                        // the spooler closed the connection
                    }
                }
            }.start();
        }
    }
}
