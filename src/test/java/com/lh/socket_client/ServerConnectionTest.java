/*
 * JUnit test that starts the spooler as its own process and connects a ServerConnection to it on
 * localhost port 7033. The connection's printed output is collected in an in-memory buffer, and
 * the test looks in that buffer first for the answer to getConfig, then, after the server quits,
 * for the reader's stop message.
 */
package com.lh.socket_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lh.spooler.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;

import org.junit.Test;

/** The SocketClient's connection against the server started through Spooler.main. */
public class ServerConnectionTest {
  private final ByteArrayOutputStream log = new ByteArrayOutputStream();

  private void waitFor(String text) throws Exception {
    // Polls up to 600 times at 50 ms, about 30 seconds, before the assertion below fails.
    for (int i = 0; i < 600 && log.toString("UTF-8").indexOf(text) == -1; i++)
      Thread.sleep(50);
    assertTrue(text, log.toString("UTF-8").indexOf(text) != -1);
  }

  /** A command document is answered; when the server quits, the reader ends instead of spinning. */
  @Test
  public void getConfigIsAnsweredAndTheReaderStopsWhenTheServerQuits() throws Exception {
    Process server = TestServer.startProcess("-std");
    ServerConnection connection = new ServerConnection();
    connection.setPrintStream(new PrintStream(log, true, "UTF-8"));
    connection.connect(InetAddress.getByName("localhost"), 7033);
    // Logs in as admin before asking for the configuration.
    connection.send("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Command><getUser user=\"admin\" password=\"admin\" cmd=\"all\"/></Command>");
    connection.send("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Command>getConfig</Command>");
    waitFor("<LocalAddress>127.0.0.1</LocalAddress>");
    // The process's output stream feeds the server's standard input, where a QUIT line ends the
    // server, and exit code 0 is expected.
    OutputStream in = server.getOutputStream();
    in.write("QUIT\n".getBytes());
    in.flush();
    assertEquals(0, server.waitFor());
    waitFor("message-reader -> stopped");
  }
}
