/*
 * Drives the running Swing client against a launched test server and checks each change in two
 * places: the server's etc/config.xml and the client's printer table. The class setup writes four
 * printers, a routing task and three jobs into the server's files before launching it, so every
 * test starts from that state. The tests share the one server, frame, panel and table held in
 * static fields. Helpers read table cells inside edt blocks and hand each result out of the lambda
 * through a one-element array. The waitFor conditions test the stored file and the table together.
 */
package com.lh.spooler_client;

import static com.lh.spooler_client.ClientGui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lh.gui.chooser.ItemChooserDialog;
import com.lh.spooler.TestServer;
import com.lh.spooler_client.printer.PrinterPropertyDialog;
import com.lh.spooler_client.printer.PrinterTablePanel;

import de.profiforms.io.SerializerFactory;
import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.PrinterLocator;
import de.profiforms.spooler.printer.command.UpdatePrinter_CMD;
import de.profiforms.spooler.printer.raw.RAWPrinterDriverDescriptor;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pietschy.wizard.Wizard;

/**
 * Printer table, queue view and printer import of the running client against
 * the server. The server starts with the paused file printer Held, whose queue gets the jobs 1..3
 * (data "data n") again after the start.
 */
public class PrinterClientTest {
  /**
   * Server process started once in start and handed to TestServer.stop after all tests.
   */
  private static Process server;
  private static SpoolerFrame frame;
  private static PrinterTablePanel panel;
  /**
   * Printer table of the panel; row and select find and select printers by the text in its column
   * 0.
   */
  private static JTable table;

  @BeforeClass
  public static void start() throws Exception {
    // Installs the server files before they are edited below; launch comes only after every file
    // is written, so the server starts with the edited config and jobs.
    TestServer.install();
    // One RAW driver, shared by all four printers, points at the local file held.prn with port 0;
    // the queue test reads printed data back from that file.
    RAWPrinterDriverDescriptor driver = new RAWPrinterDriverDescriptor();
    driver.setHostName(TestServer.file("held.prn").getPath());
    driver.setPort(0);
    // Held (paused), Loop1 -> Loop2 -> Held, and Spare that redirects nowhere
    String[] names = {"Held", "Loop1", "Loop2", "Spare"};
    // Redirection targets by locator: printer i gets locator i+1, so Held=1, Loop1=2, Loop2=3 and
    // Spare=4. Loop1 points to 3 (Loop2) and Loop2 to 1 (Held); null means not redirected.
    Long[] targets = {null, 3L, 1L, null};
    String printers = "";
    for (int i = 0; i < names.length; i++) {
      PrinterDescriptor p = new PrinterDescriptor();
      p.setName(names[i]);
      p.setConfiguration("");
      // Only Held, at index 0, starts paused, so its jobs stay queued until the queue test starts
      // it from the view.
      p.setPaused(i == 0);
      p.setDriverDescriptor(driver);
      p.setPrinterLocator(new PrinterLocator(i + 1L));
      p.setRedirected(targets[i] != null);
      p.setRedirectionLocator(targets[i] == null ? null : new PrinterLocator(targets[i]));
      // The descriptors are concatenated as serializer XML and spliced into config.xml below.
      printers += SerializerFactory.getSerializer().toXML(p);
    }
    // The serialized printers replace an empty printers element of the installed config; if that
    // exact text is absent, replace changes nothing.
    write("etc/config.xml", TestServer.read("etc/config.xml").replace("<printers></printers>", "<printers>" + printers + "</printers>"));
    // A single active task matches jobs whose JobPrinter is held and gives them to the standard
    // printer Held.
    write("etc/tasks.xml", "<tasks><Task><TaskName>held</TaskName><Task_activ>true</Task_activ><Recognition><OperationList>"
        + "<Operator>AND</Operator><IS><Parameters>@JobPrinter held</Parameters></IS></OperationList></Recognition><TaskItem>"
        + "<TaskItemName>held</TaskItemName><Give_On_Typ>1</Give_On_Typ><StandardPrinter>Held</StandardPrinter></TaskItem>"
        + "</Task><InputTasks><InputTask>held</InputTask></InputTasks></tasks>");
    // Each job n gets a data file SpoolIn/n/n.in holding "data n" and a job file with InfoJobID
    // 100+n (job 2 gets 102). Each job file also has state 4 and JobPrinter held, so the task
    // routes the job to Held.
    for (int n = 1; n <= 3; n++) {
      TestServer.file("Jobs/" + n).mkdirs();
      TestServer.file("SpoolIn/" + n).mkdirs();
      write("SpoolIn/" + n + "/" + n + ".in", "data " + n);
      write("Jobs/" + n + "/" + n + ".xml", "<spooljob InfoJobID=\"" + (100 + n) + "\"><variables>" + var("JobPrinter", "held")
          + "</variables><fixedVariables>" + var("JobID", "" + n) + var("SourceName", "SpoolIn/" + n + "/" + n + ".in")
          + var("State", "4") + "</fixedVariables><history/></spooljob>");
    }
    server = TestServer.launch();
    frame = TestServer.startClient();
    // Looks the panel up by its component name and selects tab index 1, then waits until Held's
    // row shows before any test runs.
    panel = (PrinterTablePanel) get(frame, "printerTablePanel");
    table = panel.getTable();
    edt(() -> ((JTabbedPane) frame.getContentPane().getComponent(0)).setSelectedIndex(1));
    waitFor(() -> row("Held") >= 0);
  }

  @AfterClass
  public static void stop() throws Exception {
    TestServer.stop(server);
  }

  @Test
  public void printerIsMadeEditedPausedRedirectedAndDeleted() throws Exception {
    // Adds New1 through the property dialog: the lambda fills in name and location, and the
    // returned dialog is then driven for its driver choice and OK.
    PrinterPropertyDialog d = (PrinterPropertyDialog) click(get(panel, "buttonAdd"), PrinterPropertyDialog.class, w -> {
      ((JTextField) get(w, "printerNameTextField")).setText("New1");
      ((JTextField) get(w, "printerLocationTextField")).setText("Room 1");
    });
    // Picks the first entry of the driver chooser.
    click(get(d, "buttonChooseDriver"), ItemChooserDialog.class, w -> {
      ((JList) get(w, "list")).setSelectedIndex(0);
      button(w, "OK").doClick();
    });
    click(get(d, "buttonOk"));
    // Checks both the server's stored printer and the client's table, so the test goes on only
    // once both show New1.
    waitFor(() -> printer("New1").contains("<location>Room 1<") && row("New1") >= 0);

    // the edited printer keeps its driver; a close after that OK sends nothing
    select("New1");
    // The first edit confirms Room 2; the second types Room 3 but closes the window, and the
    // assertion after the pause step checks that Room 3 was never stored.
    click(get(panel, "buttonEdit"), PrinterPropertyDialog.class, w -> {
      ((JTextField) get(w, "printerLocationTextField")).setText("Room 2");
      ((AbstractButton) get(w, "buttonOk")).doClick();
    });
    waitFor(() -> printer("New1").contains("<location>Room 2<"));
    // Editing must not drop the driver chosen at creation, so the RAW driver's class name stays in
    // New1's stored XML.
    assertTrue(printer("New1"), printer("New1").contains("RAWPrinterDriverDescriptor"));
    click(get(panel, "buttonEdit"), PrinterPropertyDialog.class, w -> {
      ((JTextField) get(w, "printerLocationTextField")).setText("Room 3");
      w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
    });

    // the Stop column's editor
    int row = row("New1");
    // Starts editing New1's cell in column 7 with a synthetic double click, then sends a mouse
    // release to the editor component; the stored printer must then turn paused.
    edt(() -> {
      table.editCellAt(row, 7, doubleClick());
      Component label = table.getEditorComponent();
      label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
    });
    waitFor(() -> printer("New1").contains("<paused>true<"));
    assertFalse(printer("New1").contains("Room 3"));

    // the chooser of the redirection target, cancelled and then Held chosen: one update only
    TestServer.Client watcher = new TestServer.Client();
    // A second logged-in client receives the server's UpdatePrinter messages, so the test can see
    // which update the redirection chooser sent.
    watcher.login("admin", "admin");
    // The first chooser is cancelled and the second picks list index 1. Only the first
    // UpdatePrinter the watcher receives is read, and it must already redirect to Held.
    redirect(w -> button(w, "Cancel").doClick());
    redirect(w -> {
      ((JList) get(w, "list")).setSelectedIndex(1);
      button(w, "OK").doClick();
    });
    PrinterDescriptor redirected = ((UpdatePrinter_CMD) watcher.receiveMessage("command.UpdatePrinter__CMD")).getPrinterDescriptor();
    // The received locator is resolved through the client's printer model so the target can be
    // checked by name.
    assertEquals("Held", frame.getSpoolerClient().getPrinterModel().getPrinter(redirected.getRedirectionLocator()).getName());

    select("New1");
    // Removal waits for a window holding a JOptionPane and confirms it with Yes.
    click(get(panel, "buttonRemove"), w -> !find(w, JOptionPane.class).isEmpty(), w -> button(w, "Yes").doClick());
    // Done once the printer has left both config.xml and the table.
    waitFor(() -> printer("New1").isEmpty() && row("New1") < 0);
    // the keys of the table keep the table's own actions
    assertNotNull(table.getActionMap().get("selectNextRow"));
  }

  @Test
  public void queueViewShowsTheJobsAndMovesOne() throws Exception {
    select("Held");
    click(get(panel, "buttonOpenQueueView"));
    // The queue view's job table is reached through the dialog's fields.
    QueueDialog q = (QueueDialog) window(QueueDialog.class);
    PrintJobTable jobs = q.queuePrintJobTable;
    // All three queued jobs must appear before the order is taken.
    waitFor(() -> jobs(jobs).size() == 3);
    List<String> order = jobs(jobs);
    // The expected order puts the last job first, e.g. [1, 2, 3] becomes [3, 1, 2]. Selecting row
    // 2 and moving it up twice must produce that order.
    order.add(0, order.remove(2));
    edt(() -> jobs.setSelectedRow(2));
    click(jobs.jButton_move_up);
    // After one move the selected job sits at index 1.
    waitFor(() -> jobs(jobs).get(1).equals(order.get(0)));
    click(jobs.jButton_move_up);
    waitFor(() -> jobs(jobs).equals(order));

    // started again from the view, the printer prints them in that order
    click(get(q, "stopPrinterButton"));
    // Three jobs of 6 bytes each ("data " plus one digit) make 18 bytes once all are printed.
    waitFor(() -> TestServer.file("held.prn").length() == 18);
    // A leading "data " plus the IDs joined with "data " gives e.g. "data 3data 1data 2" for [3,
    // 1, 2], so the file must hold the jobs in the moved order.
    assertEquals("data " + String.join("data ", order), TestServer.read("held.prn"));

    // its redirect target: Loop1, whose redirections lead back to Held, is refused; Spare is sent
    TestServer.Client watcher = new TestServer.Client();
    // Held is redirected first to Loop1 and then to Spare through the queue view's chooser, whose
    // PrinterDescriptor items are matched by name.
    watcher.login("admin", "admin");
    for (String target : new String[] {"Loop1", "Spare"}) {
      click(get(q, "redirectPrinterButton"), ItemChooserDialog.class, w -> {
        JList list = (JList) get(w, "list");
        for (int i = 0; i < list.getModel().getSize(); i++)
          if (target.equals(((PrinterDescriptor) list.getModel().getElementAt(i)).getName()))
            list.setSelectedIndex(i);
        button(w, "OK").doClick();
      });
      // Held to Loop1 would run Loop1 -> Loop2 -> Held, so the client must show the loop message
      // for that choice.
      if (target.equals("Loop1"))
        message("Redirection loop");
    }
    PrinterDescriptor redirected;
    // Skips updates without a redirection locator, such as the one made when the printer was
    // started, until the redirection update arrives.
    do
      redirected = ((UpdatePrinter_CMD) watcher.receiveMessage("command.UpdatePrinter__CMD")).getPrinterDescriptor();
    while (redirected.getRedirectionLocator() == null);
    // Spare is index 3 in the setup, so its locator is 4.
    assertEquals(new PrinterLocator(4L), redirected.getRedirectionLocator());
    // OK must close the queue view.
    click(q.OKButton);
    assertFalse(q.isShowing());
  }

  @Test
  public void printersFileIsImportedThroughTheWizard() throws Exception {
    // Imp1 is a RAW printer and must be stored with its location; Bad names the driver Fax and
    // must not appear in config.xml.
    write("printers.xml", "<config><printers><printer Name=\"Imp1\" Driver=\"RAW\" HostName=\"127.0.0.1\" Port=\"9100\""
        + " Location=\"Hall\"/><printer Name=\"Bad\" Driver=\"Fax\"/></printers></config>");
    Window w = open(frame, "Import printers...", m -> !find(m, Wizard.class).isEmpty());
    // A path to no file is entered first. Next is queued on the event thread without waiting, so
    // the test thread can go on to answer the error message.
    path(w, "nothing.xml");
    SwingUtilities.invokeLater(button(w, "Next")::doClick);
    message("The given file is not a valid import file.");
    // With the real file, two Next steps lead to where Finish is enabled and Imp1 has been stored.
    path(w, TestServer.file("printers.xml").getPath());
    click(button(w, "Next"));
    click(button(w, "Next"));
    waitFor(() -> button(w, "Finish").isEnabled() && printer("Imp1").contains("<location>Hall<"));
    assertEquals("", printer("Bad"));
    // Previous starts again, with an empty path
    click(button(w, "Previous"));
    assertFalse(button(w, "Next").isEnabled());
    click(button(w, "Cancel"));
  }

  /**
   * Builds one variable element of a job file, e.g. var("JobID", "2") gives <variable
   * name="JobID"><value>2</value></variable>.
   */
  private static String var(String name, String value) {
    return "<variable name=\"" + name + "\"><value>" + value + "</value></variable>";
  }

  private static void write(String path, String text) throws Exception {
    // The path is resolved through TestServer.file and written as UTF-8, replacing any existing
    // file.
    Files.write(TestServer.file(path).toPath(), text.getBytes("UTF-8"));
  }

  /** The printer as the server keeps it in config.xml, or "". */
  private static String printer(String name) throws Exception {
    String config = TestServer.read("etc/config.xml");
    // Matches the exact name element, so New1 does not match New10, and takes the first such
    // printer. The slice runs to that descriptor's closing element, so checks like the location
    // look only inside this printer.
    int i = config.indexOf("<name>" + name + "</name>");
    return i < 0 ? "" : config.substring(i, config.indexOf("</de.profiforms.spooler.printer.PrinterDescriptor>", i));
  }

  /** The row of the printer table that shows the printer, or -1. */
  private static int row(String name) throws Exception {
    // A one-element array carries the found row out of the lambda, which can only capture
    // effectively final locals.
    int[] row = {-1};
    edt(() -> {
      // Column 0 holds the name after one leading space; if several rows match, the last one wins.
      for (int i = 0; i < table.getRowCount(); i++)
        if ((" " + name).equals(table.getValueAt(i, 0)))
          row[0] = i;
    });
    return row[0];
  }

  private static void select(String name) throws Exception {
    int row = row(name);
    edt(() -> table.setRowSelectionInterval(row, row));
  }

  private static MouseEvent doubleClick() {
    // A press with click count 2 at (1, 1) on the table, passed to editCellAt as the event that
    // starts editing.
    return new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 2, false);
  }

  /** Opens the chooser of New1's redirection target from its cell, where the step chooses. */
  private static void redirect(WindowStep step) throws Exception {
    Object[] button = new Object[1];
    int row = row("New1");
    edt(() -> {
      // Column 9 holds New1's redirection cell; its editor component is taken as the button to
      // click, which must open the item chooser.
      table.editCellAt(row, 9, doubleClick());
      button[0] = table.getEditorComponent();
    });
    click(button[0], ItemChooserDialog.class, step);
  }

  /** The job IDs of the queue view's rows. */
  private static List<String> jobs(PrintJobTable jobs) throws Exception {
    List<String> ids = new ArrayList<String>();
    edt(() -> {
      // Column 1 of the queue tree table holds each job's ID as a String; rows are read top to
      // bottom, so the list follows the queue's shown order.
      for (int i = 0; i < jobs.getTreeTable().getRowCount(); i++)
        ids.add((String) jobs.getTreeTable().getValueAt(i, 1));
    });
    return ids;
  }

  /** Enters the path of the wizard's file as typed. */
  private static void path(Window w, String path) throws Exception {
    JTextField field = find(w, JTextField.class).get(0);
    edt(() -> {
      field.setText(path);
      // setText fires no key events, so each key listener is called directly with an End key
      // release, as if the user had typed the path.
      for (KeyListener l : field.getKeyListeners())
        l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
    });
  }
}
