/*
 * Checks that key bindings of the job table do nothing for actions the account may not use, with
 * an account that may only preview. Setup and teardown reuse JobTableClientTest's server and
 * client started as "user", and the test uses its select helper and table field.
 */
package com.lh.spooler_client;

import static com.lh.spooler_client.ClientGui.find;
import static com.lh.spooler_client.ClientGui.waitFor;
import static com.lh.spooler_client.JobTableClientTest.table;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lh.spooler.TestServer;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The keys of the job table do only what the account may do, as its buttons and menus.
 * The account "user" may only preview jobs.
 */
public class JobKeysTest {

  @BeforeClass
  public static void start() throws Exception {
    JobTableClientTest.start("user");
  }

  @AfterClass
  public static void stop() throws Exception {
    JobTableClientTest.stop();
  }

  @Test
  public void keysOfDeniedActionsDoNothing() throws Exception {
    // Job 40 starts in state 5 from the setup.
    JobTableClientTest.select(40);
    // Delete, Ctrl+B and Ctrl+R must do nothing; Ctrl+P is allowed and writes job 40 into the
    // viewer log.
    press(KeyEvent.VK_DELETE, 0);
    press(KeyEvent.VK_B, KeyEvent.CTRL_MASK);
    press(KeyEvent.VK_R, KeyEvent.CTRL_MASK);
    press(KeyEvent.VK_P, KeyEvent.CTRL_MASK);
    File log = new File(JobTableClientTest.frame.getSpoolerClient().getPreviewDirectory(), "viewer.log");
    waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath())).contains("job 40"));
    // No shown window may contain an option pane, so none of the keys brought up a message.
    for (Window w : Window.getWindows())
      assertFalse(w.isShowing() && !find(w, JOptionPane.class).isEmpty());
    // The job's state is still the 5 written at setup.
    assertTrue(TestServer.read("Jobs/40/40.xml").contains("\"State\"><value>5<"));
  }

  /** Releases the key as the table binds it. */
  private static void press(int key, int modifiers) {
    // Looks up the release keystroke in the WHEN_IN_FOCUSED_WINDOW map and runs its action later,
    // so a dialog it opens does not block the test thread.
    Object action = table.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(key, modifiers, true));
    SwingUtilities.invokeLater(() -> table.getActionMap().get(action).actionPerformed(null));
  }
}
