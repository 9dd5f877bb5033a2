/*
 * Runs the admin client's session protocol against one server process, which is started before all
 * tests and stopped after them. Each test opens its own TestServer.Client on port 7033, logs in,
 * then sends raw XML or serialized *_CMD objects and waits for the matching reply in the
 * connection's log. Logins, version, server name and HTTP service, and both password changes are
 * covered. All tests share that one server, so the password changes two of them make remain in
 * effect for every later login in the class.
 */
package com.lh.spooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.profiforms.spooler.command.GetHTTPServiceConfiguration_CMD;
import de.profiforms.spooler.command.GetServerName_CMD;
import de.profiforms.spooler.command.SetHTTPServiceConfiguration_CMD;
import de.profiforms.spooler.command.SetServerName_CMD;
import de.profiforms.spooler.session.command.ChangeAdminPasswordFailed_CMD;
import de.profiforms.spooler.session.command.ChangeAdminPassword_CMD;
import de.profiforms.spooler.session.command.ChangeUserPasswordFailed_CMD;
import de.profiforms.spooler.session.command.ChangeUserPassword_CMD;
import de.profiforms.spooler.session.command.LoginFailed_CMD;
import de.profiforms.spooler.session.command.LoginOK_CMD;
import de.profiforms.util.HashUtil;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/** The admin client's session on the server started through Spooler.main. */
public class SessionTest {
  /**
   * Shared by every test in the class: it is set once by start and ended once by stop.
   */
  private static Process server;

  @BeforeClass
  public static void start() throws Exception {
    // Copies the sample install to a new temporary folder and waits up to 60 s (600 polls of 100
    // ms) for log/spooler.ans before the tests run.
    server = TestServer.startProcess();
  }

  @AfterClass
  public static void stop() throws Exception {
    // Waits up to 60 s for the process to end, then kills it forcibly, so its ports are free
    // again.
    TestServer.stop(server);
  }

  @Test
  public void loginAnswersWithTheAccountAndRefusesAWrongPassword() throws Exception {
    TestServer.Client client = new TestServer.Client();
    // login waits for the next generic message whose text contains "Login". The cast fails the
    // test if the answer is a LoginFailed_CMD.
    LoginOK_CMD ok = (LoginOK_CMD) client.login("admin", "admin");
    assertTrue(ok.getUserDescriptor().isGranted("delete-all-jobs"));
    assertTrue(ok.getUserDocument().contains("<cName>Job ID</cName>"));
    LoginOK_CMD user = (LoginOK_CMD) client.login("user", "user");
    assertTrue(!user.getUserDescriptor().isGranted("delete-job"));
    // The same connection is used after two successful logins; a wrong password must produce
    // LoginFailed_CMD, not an error.
    assertTrue(client.login("admin", "user") instanceof LoginFailed_CMD);
  }

  @Test
  public void versionServerNameAndHttpServiceAreAnswered() throws Exception {
    TestServer.Client client = new TestServer.Client();
    client.login("admin", "admin");
    // The raw command is wrapped in a Command element. receive then scans the logged incoming
    // documents, from the last one seen, for text containing "setVersionData".
    client.send("<lh><getVersionData/></lh>");
    Element version = (Element) client.receive("setVersionData").getElementsByTagName("setVersionData").item(0);
    assertEquals(OMSSpoolerVersion.getVersion(), version.getAttribute("version"));
    client.sendMessage(new GetServerName_CMD());
    assertTrue(((SetServerName_CMD) client.receiveMessage("SetServerName")).getName().endsWith("/" + OMSSpoolerVersion.getVersion()));
    client.sendMessage(new GetHTTPServiceConfiguration_CMD());
    SetHTTPServiceConfiguration_CMD http = (SetHTTPServiceConfiguration_CMD) client.receiveMessage("SetHTTPService");
    // A URL built from the protocol, host and port the server reports. A 200 status proves the
    // HTTP service is really listening there.
    URL info = new URL(http.getProtocol() + "://" + http.getHost() + ":" + http.getPort() + "/oms/spooler-info");
    assertEquals(200, ((HttpURLConnection) info.openConnection()).getResponseCode());
  }

  @Test
  public void changedUserPasswordIsKeptInTheAccountsFile() throws Exception {
    TestServer.Client client = new TestServer.Client();
    client.login("user", "user");
    client.sendMessage(new ChangeUserPassword_CMD("wrong", "secret"));
    // Both the failure reply and the OK reply contain "ChangeUserPassword", so the cast and the
    // error code 2 decide that the wrong old password was refused.
    assertEquals(2, ((ChangeUserPasswordFailed_CMD) client.receiveMessage("ChangeUserPassword")).getErrorCode());
    client.sendMessage(new ChangeUserPassword_CMD("user", "secret"));
    client.receiveMessage("ChangeUserPasswordOK");
    // The accounts file holds the SHA-256 hex of the new password. read polls for up to 60 s
    // because the server writes the file in its own time.
    assertTrue(TestServer.read("etc/accounts.properties", HashUtil.sha256Hex("secret")).contains(HashUtil.sha256Hex("secret")));
    assertTrue(client.login("user", "secret") instanceof LoginOK_CMD);
    assertTrue(client.login("user", "user") instanceof LoginFailed_CMD);
  }

  @Test
  public void changedAdminPasswordIsSavedInTheConfig() throws Exception {
    TestServer.Client client = new TestServer.Client();
    client.login("admin", "admin");
    client.sendMessage(new ChangeAdminPassword_CMD("wrong", "root"));
    assertEquals(2, ((ChangeAdminPasswordFailed_CMD) client.receiveMessage("ChangeAdminPassword")).getErrorCode());
    client.sendMessage(new ChangeAdminPassword_CMD("admin", "root"));
    client.receiveMessage("ChangeAdminPasswordOK");
    // After the change the server pushes a config document, whose PictureType element must carry
    // the hash of the new password.
    assertTrue(client.receive("<config>").getElementsByTagName("PictureType").item(0).getTextContent()
        .equals(HashUtil.sha256Hex("root")));
    assertTrue(TestServer.read("etc/config.xml", HashUtil.sha256Hex("root")).contains(HashUtil.sha256Hex("root")));
  }
}
