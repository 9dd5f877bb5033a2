package com.lh.spooler;

import com.lh.socket_client.ServerConnection;
import com.lh.spooler_client.SpoolerFrame;
import com.lh.spooler_client.spooler_client;
import com.lh.util.DOM;
import com.lh.util.osutil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.profiforms.io.SerializerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Test fixture: the server started in this JVM in a fresh copy of the sample install (install/),
 * and a client that talks to its port 7033 through the SocketClient's ServerConnection. Each test
 * class runs in its own JVM (pom.xml), so the server's static state starts clean.
 */
public class TestServer {

  /** The copy of install/spooler the server runs in. */
  public static File home;

  /** Copies the sample install to a new temporary folder; home is its spooler folder. */
  public static File install() throws Exception {
    File root = Files.createTempDirectory("spooler").toFile();
    String ret = osutil.xcopy("install", root.getPath());
    if (ret.length() > 0)
      throw new IllegalStateException(ret);
    home = new File(root, "spooler");
    file("log/spooler.ans").delete();
    return root;
  }

  /** Runs Spooler.main in its own process in a copy of the install, once log/spooler.ans is written. */
  public static Process startProcess(String... args) throws Exception {
    install();
    return launch(args);
  }

  /** Runs Spooler.main in its own process in the copy made by install(), once log/spooler.ans is written. */
  public static Process launch(String... args) throws Exception {
    List<String> command = new ArrayList<String>(Arrays.asList(
        new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), Spooler.class.getName()));
    command.addAll(Arrays.asList(args));
    Process process = new ProcessBuilder(command).directory(home)
        .redirectErrorStream(true).redirectOutput(file("log/out.txt")).start();
    for (int i = 0; i < 600 && !file("log/spooler.ans").exists(); i++)
      Thread.sleep(100);
    return process;
  }

  /** Stops a server started by launch() and waits until its process has ended and so freed its ports. */
  public static void stop(Process server) throws InterruptedException {
    server.destroy();
    if (!server.waitFor(60, TimeUnit.SECONDS))
      server.destroyForcibly().waitFor();
  }

  /** Creates the server in this JVM in a copy of the install. */
  public static Spooler start(String... args) throws Exception {
    install();
    return create(args);
  }

  /** Creates the server in this JVM in the copy made by install(). */
  public static Spooler create(String... args) throws Exception {
    File root = home.getParentFile();
    Config.InstallDir = root.getPath() + File.separator;
    Config.SystemDir = home.getPath() + File.separator;
    Config.DataDir = Config.SystemDir;
    Config.ConfigDir = Config.SystemDir + "etc" + File.separator;
    Config.LogDir = Config.SystemDir + "log" + File.separator;
    Config.WorkDir = Config.DataDir + "work" + File.separator;
    return new Spooler(args);
  }

  /**
   * Starts the client (spooler_client.main) in this JVM against the server on 127.0.0.1, logged in
   * as admin, with its user folder in the install copy; returns once its main window shows.
   */
  public static SpoolerFrame startClient(String... args) throws Exception {
    List<String> all = new ArrayList<String>(Arrays.asList("-server=127.0.0.1", "-user=admin",
        "-password=admin", "-userdirectory=" + file("client").getPath()));
    all.addAll(Arrays.asList(args));
    spooler_client.main(all.toArray(new String[0]));
    for (int i = 0; i < 600; i++) {
      spooler_client client = spooler_client.getInstance();
      if (client != null && client.getSpoolerFrame() != null && client.getSpoolerFrame().isShowing())
        return client.getSpoolerFrame();
      Thread.sleep(100);
    }
    throw new AssertionError("the client's main window did not show");
  }

  /** Starts the LPD of a server made by create() on 127.0.0.1 (Spooler itself leaves it off without a licence). */
  public static void startLpd(Spooler spooler, int port) throws Exception {
    new lpd3(spooler);
    lpd3.set_address(InetAddress.getByName("127.0.0.1"));
    lpd3.setport(port);
    if (lpd3.start(0, file("SpoolIn").getPath(), file("Jobs").getPath() + File.separator) != 0)
      throw new IllegalStateException("LPD did not start");
  }

  /** Sends a job to the LPD like an lpr client, control file first. */
  public static void lpr(int port, String queue, String data) throws Exception {
    Socket s = new Socket("127.0.0.1", port);
    String control = "Htesthost\nPtester\nJdir/report.pdf\nldfA001testhost\nNreport.pdf\n";
    String[] parts = {"\002" + queue + "\n", "\002" + control.length() + " cfA001testhost\n", control + "\000",
        "\003" + data.length() + " dfA001testhost\n", data + "\000"};
    for (String part : parts) {
      s.getOutputStream().write(part.getBytes("ISO-8859-1"));
      if (s.getInputStream().read() != 0)
        throw new IllegalStateException("LPD refused " + part);
    }
    s.close();
  }

  public static File file(String path) {
    return new File(home, path);
  }

  /** The file's text, once it exists: the server may write it later. */
  public static String read(String path) throws Exception {
    for (int i = 0; i < 600 && !file(path).exists(); i++)
      Thread.sleep(100);
    return new String(Files.readAllBytes(file(path).toPath()), "UTF-8");
  }

  /** The file's text once the part is in it: the server writes the file in its own time. */
  public static String read(String path, String part) throws Exception {
    String text = read(path);
    for (int i = 0; i < 600 && !text.contains(part); i++, Thread.sleep(100))
      text = read(path);
    return text;
  }

  /** A connection to the server's client port; every document the server sends is kept. */
  public static class Client {
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final ServerConnection connection = new ServerConnection();
    private int seen;

    public Client() throws Exception {
      connection.setPrintStream(new PrintStream(log, true, "UTF-8"));
      connection.connect(InetAddress.getByName("localhost"), 7033);
    }

    public void send(String command) throws Exception {
      connection.send("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Command>" + command + "</Command>");
    }

    /** Waits for the next document from the server whose text holds the given part. */
    public Document receive(String part) throws Exception {
      String begin = "<----- in -----\n";
      long end = System.currentTimeMillis() + 60000;
      while (System.currentTimeMillis() < end) {
        String text;
        synchronized (log) {
          text = new String(log.toByteArray(), "UTF-8");
        }
        int start;
        while ((start = text.indexOf(begin, seen)) != -1) {
          int stop = text.indexOf("\n--------------------", start);
          if (stop == -1)
            break;
          seen = stop;
          String doc = text.substring(start + begin.length(), stop);
          if (doc.indexOf(part) != -1)
            return DOM.parseXmlString(doc, false);
        }
        Thread.sleep(50);
      }
      throw new AssertionError("no answer with " + part);
    }

    /** Sends a *_CMD object as the client does (generic message). */
    public void sendMessage(Object message) throws Exception {
      send("<generic-message>" + SerializerFactory.getSerializer().toXML(message) + "</generic-message>");
    }

    /** Waits for the next generic message whose class name holds the given part. */
    public Object receiveMessage(String part) throws Exception {
      Node message = receive(part).getElementsByTagName("generic-message").item(0).getFirstChild();
      return SerializerFactory.getSerializer().fromXML(DOM.toString(message));
    }

    /** Logs in as the client does; returns LoginOK_CMD or LoginFailed_CMD. */
    public Object login(String user, String password) throws Exception {
      send("<getUser user=\"" + user + "\" password=\"" + password + "\" cmd=\"all\"/>");
      return receiveMessage("Login");
    }
  }
}
