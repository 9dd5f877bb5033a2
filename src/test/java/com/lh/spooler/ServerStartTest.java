/*
 * Starts the server once as a separate process with -std, then checks its answer file, a config
 * change made over the client protocol, and its UDP discovery reply. The class ends by writing
 * QUIT to the process's standard input and expecting exit code 0.
 */
package com.lh.spooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The server started through Spooler.main in a copy of the sample install. */
public class ServerStartTest {
  private static Process server;

  @BeforeClass
  public static void start() throws Exception {
    server = TestServer.startProcess("-std");
  }

  /** QUIT on standard input shuts the server down with exit code 0. */
  @AfterClass
  public static void quitOnStandardInputStops() throws Exception {
    // The process's output stream feeds the server's standard input; the newline ends the command,
    // and flush sends it before the wait.
    OutputStream in = server.getOutputStream();
    in.write("QUIT\n".getBytes());
    in.flush();
    assertEquals(0, server.waitFor());
  }

  private static String text(Document doc, String tag) {
    return doc.getElementsByTagName(tag).item(0).getTextContent();
  }

  @Test
  public void answerFileSaysTheLicenceIsNotValid() throws Exception {
    // The first line of the answer file holds the code 113.
    assertTrue(TestServer.read("log/spooler.ans").startsWith("113\n"));
  }

  @Test
  public void setConfigAfterTheLoginIsSavedAndAKeyIsRefused() throws Exception {
    TestServer.Client client = new TestServer.Client();
    // before the login no old command is taken
    client.send("shutdown");
    client.login("admin", "admin");
    client.send("getConfig");
    Document config = client.receive("<config>");
    assertEquals("515", text(config, "Port"));
    Element root = (Element) config.getElementsByTagName("config").item(0);
    root.getElementsByTagName("Port").item(0).setTextContent("5515");
    // The key is encoded with Config.encode before it goes into the config; setConfig saves the
    // config and answers with it, including the licence text for the key it checked.
    root.getElementsByTagName("key").item(0).setTextContent(new Config().encode("ABCD-1234"));
    client.send("<setConfig>" + com.lh.util.DOM.toString(root) + "</setConfig>");
    // the saved config comes back with the licence text of the key the server checked again
    config = client.receive("<config>");
    assertEquals("5515", text(config, "Port"));
    assertTrue(TestServer.read("etc/config.xml").contains("<Port>5515</Port>"));
    assertEquals("The Product Authorization Code is not valid.", text(config, "titleDescription"));
  }

  @Test
  public void discoveryAnswersWithHostIpAndVersion() throws Exception {
    // Binds an ephemeral loopback port; the 10 s timeout makes a missing reply fail instead of
    // hanging.
    DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
    socket.setSoTimeout(10000);
    // The probe names the address and port to answer to; the reply is split on "/", and fields 1
    // and 2 are the host IP and the version. Replies over 200 bytes would be cut off.
    byte[] probe = ("127.0.0.1:" + socket.getLocalPort()).getBytes();
    socket.send(new DatagramPacket(probe, probe.length, InetAddress.getByName("127.0.0.1"), 7033));
    DatagramPacket answer = new DatagramPacket(new byte[200], 200);
    socket.receive(answer);
    String[] parts = new String(answer.getData(), 0, answer.getLength()).split("/");
    assertEquals("127.0.0.1", parts[1]);
    assertEquals(OMSSpoolerVersion.getVersion(), parts[2]);
  }
}
