/*
 * Starts the server as its own process with -std and the client through its main, then drives the
 * main window's menus: change server, client and server settings, password changes, import and the
 * about box, checking each result in the server's files. start adds a printer writing to out.prn,
 * turns on scanning of a scan folder beside the home that holds report.dat, and sets UPSInSSL to
 * true. It then waits until the job label reads 1 of 1 jobs and the client's user object stops
 * changing, because the dialogs edit the user they find. adminPassword follows the admin password
 * change so later tests send the current one.
 */
package com.lh.spooler_client;

import static com.lh.spooler_client.ClientGui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lh.spooler.OMSSpoolerVersion;
import com.lh.spooler.TestServer;

import de.profiforms.io.SerializerFactory;
import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.raw.RAWPrinterDriverDescriptor;
import de.profiforms.util.HashUtil;

import com.lh.spooler.User;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client started through its main against the server
 * started through Spooler.main, driven through the menus of its main window.
 */
public class MainWindowTest {
  private static Process server;
  private static SpoolerFrame frame;
  /**
   * Replaced when the admin password is changed, since the server settings need the current one.
   */
  private static String adminPassword = "admin";

  @BeforeClass
  public static void start() throws Exception {
    TestServer.install();
    // Printer File1 with a raw driver whose host name is a file in the home.
    PrinterDescriptor printer = new PrinterDescriptor();
    printer.setName("File1");
    printer.setConfiguration("");
    RAWPrinterDriverDescriptor driver = new RAWPrinterDriverDescriptor();
    driver.setHostName(TestServer.home + "/out.prn");
    printer.setDriverDescriptor(driver);
    File config = TestServer.file("etc/config.xml");
    // The serialized printer is put right after the opening printers tag; scanning is switched on
    // and the scan time goes from 5 to 1.
    Files.write(config.toPath(), TestServer.read("etc/config.xml").replace("<UPSInSSL>false", "<UPSInSSL>true")
        .replace("<scan>false", "<scan>true").replace("<scanTime>5", "<scanTime>1")
        .replace("<printers>", "<printers>" + SerializerFactory.getSerializer().toXML(printer)).getBytes("UTF-8"));
    // The scan folder lies beside the home, and report.dat is the file placed in it to be found by
    // the scan.
    new File(TestServer.home, "../scan").mkdir();
    Files.write(new File(TestServer.home, "../scan/report.dat").toPath(), "data".getBytes());
    server = TestServer.launch("-std");
    frame = TestServer.startClient();
    // the client reads its user again once the job table header has come (before the jobs); the
    // dialogs edit the user they find
    JLabel jobs = (JLabel) get(frame, "scopeLabel");
    ClientGui.waitFor(() -> jobs.getText().equals("1 of 1 jobs"));
    com.lh.spooler.User user;
    // The same user object twice, 1.5 seconds apart, means the client has stopped reading it
    // again.
    do {
      user = spooler_client.getInstance().getUser();
      Thread.sleep(1500);
    } while (user != spooler_client.getInstance().getUser());
  }

  @AfterClass
  public static void stop() throws Exception {
    TestServer.stop(server);
  }

  @Test
  public void startsWithItsArgumentsAndShowsJobsAndPrinters() throws Exception {
    // Folders the client creates under the home when started.
    assertTrue(TestServer.file("client/log").isDirectory());
    assertTrue(TestServer.file("client/tmp").isDirectory());
    JTabbedPane tabs = (JTabbedPane) frame.getContentPane().getComponent(0);
    assertEquals("Jobs", tabs.getTitleAt(0));
    assertEquals("Printers", tabs.getTitleAt(1));
    JLabel jobs = (JLabel) get(frame, "scopeLabel");
    for (int i = 0; i < 600 && !jobs.getText().equals("1 of 1 jobs"); i++)
      Thread.sleep(100);
    assertEquals("1 of 1 jobs", jobs.getText());
    assertEquals(1, spooler_client.getInstance().getPrinterModel().size());
    // server name and the licence text of the server's config (a key entered in the server settings is not valid)
    assertTrue(frame.getTitle(), frame.getTitle().matches("Spooler Client - localhost - .*The Product Authorization Code is (missing|not valid)."));
  }

  /** File > Change server, here to the same server, logs in again every time. */
  @Test
  public void changeServerLogsInAgain() throws Exception {
    spooler_client client = spooler_client.getInstance();
    // Two rounds so that a second change after the first also logs in.
    for (int round = 0; round < 2; round++) {
      User before = client.getUser();
      // The socket object is kept to see that a new connection was opened.
      Object socket = get(client.getServerConnect(), "socket");
      // The Server dialog is found by its title after the menu item is clicked.
      Window w = open(frame, "Change server...", m -> m instanceof JDialog && "Server".equals(((JDialog) m).getTitle()));
      edt(() -> {
        find(w, JTextField.class).get(0).setText(spooler_client.username);
        find(w, JPasswordField.class).get(0).setText(spooler_client.password);
        button(w, "OK").doClick();
      });
      // connected anew, then the login and its data are through
      ClientGui.waitFor(() -> get(client.getServerConnect(), "socket") != socket);
      ClientGui.waitFor(() -> !client.getServerConnect().isRestart());
      // A new user object shows that the login data arrived again.
      assertTrue(client.getConnectState() && client.getUser() != null && client.getUser() != before);
    }
  }

  @Test
  public void clientSettingsReachTheServer() throws Exception {
    final ClientDialog d = (ClientDialog) open(frame, "Client settings...", ClientDialog.class);
    edt(() -> {
      ((AbstractButton) get(d, "inputShowCustomText")).setSelected(true);
      ((JTextField) get(d, "inputCustomText")).setText("Night shift");
      ((JTextField) get(d, "inputPreviewSizeLimit")).setText("4096");
      d.getOKButton().doClick();
    });
    // 4096 MB is saved as 4096 * 1024 * 1024 = 4294967296 bytes.
    assertTrue(waitFor("etc/user_admin.xml", "Night shift"));
    // a preview limit of 4096 MB stays 4 GB
    assertTrue(waitFor("etc/user_admin.xml", "<maxViewSize>4294967296<"));
    assertTrue(frame.getTitle().contains("Night shift"));
  }

  @Test
  public void serverSettingsReachTheServerAfterTheAdminPassword() throws Exception {
    // The admin password is asked for first; the config dialog only opens after it.
    final PasswdDialog p = (PasswdDialog) open(frame, "Server settings...", PasswdDialog.class);
    edt(() -> {
      ((JTextField) get(p, "pwdField")).setText(adminPassword);
      p.getOKButton().doClick();
    });
    final ConfigDialog d = (ConfigDialog) window(ConfigDialog.class);
    // an empty scan time is refused with a message before anything changes
    final String scanTime = d.jTextField_ScanTime.getText();
    edt(() -> d.jTextField_ScanTime.setText(""));
    // Run later so message() can answer the refusal on the test thread.
    SwingUtilities.invokeLater(d.ApplyButton::doClick);
    message("Please enter a number.");
    edt(() -> {
      d.jTextField_ScanTime.setText(scanTime);
      // The value sap1 reaches the config as HostName sap1.
      d.jTextField_sapHost.setText("sap1");
      // This key is checked again by the server and found not valid, which the title then shows.
      d.jTextField_SernoKey.setText("ABCD-1234");
      d.getOKButton().doClick();
    });
    assertTrue(waitFor("etc/config.xml", "<HostName>sap1<"));
    // the title shows the licence text of the key the server checked again
    ClientGui.waitFor(() -> frame.getTitle().endsWith("The Product Authorization Code is not valid."));
    String config = TestServer.read("etc/config.xml");
    // values the pages carry without showing them
    assertTrue(config, config.contains("<spoolJobsDirectory>Jobs"));
    assertTrue(config, config.contains("<UPSInSSL>true<"));
  }

  @Test
  public void passwordChangesAreCheckedByTheServerAndKeepTheLogin() throws Exception {
    final PasswdDialog p = (PasswdDialog) open(frame, "Change user password...", PasswdDialog.class);
    // A wrong current password must leave the accounts file as it was.
    String accounts = TestServer.read("etc/accounts.properties");
    fill(p, "wrong", "secret");
    message("The current password is not correct.");
    assertEquals(accounts, TestServer.read("etc/accounts.properties"));
    fill(p, "admin", "secret");
    message("The password of user admin was changed.");
    // The new password is stored as its SHA-256 hex digest.
    assertTrue(waitFor("etc/accounts.properties", HashUtil.sha256Hex("secret")));
    // The client keeps logging in with the changed password.
    assertEquals("secret", spooler_client.password);

    // The admin password dialog is given the current admin password and the new one.
    fill((PasswdDialog) open(frame, "Change admin password...", PasswdDialog.class), adminPassword, "admin2");
    message("The admin password was changed.");
    adminPassword = "admin2";
    assertTrue(waitFor("etc/config.xml", HashUtil.sha256Hex("admin2")));
    // Changing the admin password must not touch the login password.
    assertEquals("the login password stays", "secret", spooler_client.password);
  }

  @Test
  public void importSendsItsDirectories() throws Exception {
    // A temporary import root with Jobs, sapfiles and SpoolIn folders and one file to import.
    File root = Files.createTempDirectory("import").toFile();
    new File(root, "Jobs").mkdir();
    new File(root, "sapfiles").mkdir();
    new File(root, "SpoolIn").mkdir();
    Files.write(new File(root, "SpoolIn/a.prn").toPath(), "data".getBytes());
    final ImportDialog d = (ImportDialog) open(frame, "Import spool jobs...", ImportDialog.class);
    edt(() -> {
      d.jTextField_ImportDir.setText(root.getPath());
      // The field's key handler is called directly, as typing into it would.
      d.jTextField_ImportDir_keyReleased(null);
      d.jTextField_Backupdir.setText(root + "/backup");
      d.OKButton.doClick();
    });
    // The file must appear in the backup folder, and the import's SpoolIn folder must then be
    // gone, each within about 60 seconds.
    File backup = new File(root, "backup/SpoolIn/a.prn");
    for (int i = 0; i < 600 && !backup.exists(); i++)
      Thread.sleep(100);
    assertTrue(backup.exists());
    for (int i = 0; i < 600 && new File(root, "SpoolIn").exists(); i++)
      Thread.sleep(100);
    assertFalse("the originals are deleted", new File(root, "SpoolIn").exists());
  }

  @Test
  public void aboutBoxShowsTheServerVersion() throws Exception {
    final SpoolerFrame_AboutBox d = (SpoolerFrame_AboutBox) open(frame, "About...", SpoolerFrame_AboutBox.class);
    // The server version arrives after the box opens, so it is polled for up to about 60 seconds.
    for (int i = 0; i < 600 && !OMSSpoolerVersion.getVersion().equals(d.getServerVersion()); i++)
      Thread.sleep(100);
    assertEquals(OMSSpoolerVersion.getVersion(), d.getServerVersion());
    assertEquals(OMSClientVersion.getVersionInfo(), d.getClientVersion());
    edt(d::dispose);
  }

  private static void fill(PasswdDialog p, String old, String changed) throws Exception {
    // Sets the current password and the new one twice, then confirms.
    edt(() -> {
      ((JTextField) get(p, "pwdField")).setText(old);
      ((JTextField) get(p, "newPwdField")).setText(changed);
      ((JTextField) get(p, "newPwdConfirmField")).setText(changed);
      p.getOKButton().doClick();
    });
  }

  private static boolean waitFor(String file, String text) throws Exception {
    // True when the file content TestServer.read returns for the text contains it.
    return TestServer.read(file, text).contains(text);
  }
}
