/*
 * Drives the task and event dialogs of a client running in German against a Spooler created in
 * this JVM, then checks that what the dialogs save lands in etc/tasks.xml and etc/events.xml and
 * changes how LPD jobs are handled. start() rewrites the server's config, tasks, client settings
 * and a conversion script first, then creates the spooler, starts its LPD on port 5515 and opens
 * the client, so all tests share one spooler and one frame. Dialog state is set inside edt blocks,
 * while rule, choose and click pass a button, the dialog class it opens and the steps to take
 * there. Jobs go in through TestServer.lpr and are found again by job(), which scans the spooler's
 * job handler.
 */
package com.lh.spooler_client;

import static com.lh.spooler_client.ClientGui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lh.recognition.ChoiceListDialog;
import com.lh.recognition.OperatorDialog;
import com.lh.recognition.RecFunctionDialog;
import com.lh.spooler.Spooler;
import com.lh.spooler.SpoolJob;
import com.lh.spooler.TestServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tasks and events made in the process and event control dialogs of the
 * running (German) client reach the server, which routes and removes LPD jobs by their rules. The server runs in
 * this JVM, so that its LPD can be started directly (Spooler leaves it off without a licence).
 */
public class ControlDialogsTest {
  /**
   * Port the in-process LPD listens on; startLpd opens it and every lpr call sends to it.
   */
  private static final int LPD = 5515;
  /**
   * Kept so job() can look through the job handler of the same server the client talks to.
   */
  private static Spooler spooler;
  /**
   * Main window that open() looks up menu items in.
   */
  private static SpoolerFrame frame;

  @BeforeClass
  public static void start() throws Exception {
    // Must come first: the files written below go into the home this prepares.
    TestServer.install();
    // Trailing separator so that the replacements below give absolute paths such as <home>/Jobs
    // instead of relative ones.
    String home = TestServer.home.getPath() + File.separator;
    // The matches include the surrounding > and <, so only elements whose whole text is Jobs or
    // SpoolIn are rewritten.
    write("etc/config.xml", TestServer.read("etc/config.xml").replace(">Jobs<", ">" + home + "Jobs<")
        .replace(">SpoolIn<", ">" + home + "SpoolIn<"));
    // Program "used" is referenced by item b of task p, which follows item a (a Give_On_Typ 1 item
    // with return file PRINTER-INPUT); programInUseIsKept relies on this. Standard is the standard
    // task that the pdf output is later routed to.
    write("etc/tasks.xml", "<tasks><programs><program><programName>used</programName><programFile>true</programFile></program>"
        + "</programs><Task><TaskName>Standard</TaskName><Task_activ>true</Task_activ></Task><Task><TaskName>p</TaskName>"
        + "<TaskItem><TaskItemName>a</TaskItemName><Give_On_Typ>1</Give_On_Typ><ReturnFile><ReturnFileName>PRINTER-INPUT</ReturnFileName></ReturnFile></TaskItem><TaskItem><TaskItemName>b"
        + "</TaskItemName><Give_On_Typ>0</Give_On_Typ><TaskItemProgram>used</TaskItemProgram></TaskItem></Task>"
        + "<StandardTask>Standard</StandardTask></tasks>");
    // German: the editors show translated operators, the rules keep their names.
    write("etc/user_admin.xml", TestServer.read("etc/defaultclient.xml").replace("<Language>en<", "<Language>de<"));
    // Copies its first argument to out.txt, out.log and out.pdf, giving the three output files the
    // program is declared with in the dialog.
    write("conv.sh", "for t in txt log pdf; do cp \"$1\" out.$t; done\n");
    // Created only after the files above exist, so the spooler reads the rewritten config and
    // tasks.
    spooler = TestServer.create();
    // Started directly, since the spooler would otherwise leave the LPD off without a licence.
    TestServer.startLpd(spooler, LPD);
    frame = TestServer.startClient();
  }

  /** A program with three output files; a task with a rule and a program item whose 3rd file goes on to the standard task. */
  @Test
  public void taskMadeInDialogRoutesLpdJob() throws Exception {
    // Opens the dialog through its German menu text and waits for it.
    TaskDialog d = (TaskDialog) open("menu.tasks", TaskDialog.class);
    edt(() -> {
      // The new program shows up under programs as the translated TaskDialog_program1 label, which
      // the next line selects.
      d.jMenuItem_addProgram.doClick();
      select(d.jTree1, t("programs"), t("TaskDialog_program1"));
      type(d.programPanel, "jTextField_ProgramName", "conv");
      type(d.programPanel, "jTextField_Program", "sh");
      // The script receives the job's source file through @SourceName., so its outputs land beside
      // it.
      type(d.programPanel, "jTextField_Parameter", TestServer.home + "/conv.sh @SourceName.");
      ((AbstractButton) get(d.programPanel, "checkBoxRSP")).doClick();
      // Each pass adds one output type: a right press on the header shows popMenu, whose first
      // item appends a row that becomes the last one.
      OutFilesTable out = (OutFilesTable) get(d.programPanel, "outFilesTable");
      JTable table = out.getTable();
      for (String type : new String[] {"txt", "log", "pdf"}) {
        // A button-3 press with popup trigger set to true, at 5,5 on the header.
        table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_PRESSED, 0,
            InputEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
        JPopupMenu menu = (JPopupMenu) get(out, "popMenu");
        assertTrue(menu.isVisible());
        ((JMenuItem) menu.getComponent(0)).doClick();
        int row = table.getRowCount() - 1;
        table.setValueAt(type, row, 0);
        table.setValueAt(type, row, 0); // committed again unchanged: no message, no new name
        table.setValueAt("*." + type, row, 1);
      }
      // The tasks node must be selected so that the add-task item adds a top-level task.
      select(d.jTree1, t("tasks"));
      d.task_add_menuItem.doClick();
      type(d.taskPanel, "jTextField1", "q1");
    });
    // The first function of the rule; the saved XML shows it joined with AND.
    rule(button(d.taskPanel, "add_Command"), "@JobPrinter q1");
    // The operator chosen here wraps the next function in a NAND OperationList nested inside the
    // first list, as asserted below.
    click(button(d.taskPanel, "add_Operator"), OperatorDialog.class, w -> {
      ((AbstractButton) get(w, "jRadioButton_NAND_Operator")).doClick();
      ((AbstractButton) get(w, "button1")).doClick();
    });
    rule(button(d.taskPanel, "add_Command"), "@JobPrinter x");
    edt(() -> {
      // A program item using conv; its pdf result file is the one that gets a next task.
      d.taskItem_add_menuItem.doClick();
      ((AbstractButton) get(d.taskItemPanel, "jRadioButton_program")).doClick();
      ((JComboBox) get(d.taskItemPanel, "jComboBox_Programs")).setSelectedItem(d.getProgram("conv"));
      ((JComboBox) get(get(d.taskItemPanel, "nextTasksTable"), "resultFilesComboBox")).setSelectedItem("pdf");
    });
    // Sets Standard as next task of the pdf result, giving the ReturnFile element checked below.
    choose(button((Container) get(d.taskItemPanel, "nextTasksTable"), "add"), d.getTask("Standard"));
    edt(() -> select(d.jTree1, t("InputTasks")));
    // Makes q1 an input task, so the server takes jobs from the LPD for it.
    choose(button(d.choiceList, "add"), d.getTask("q1"));
    // OK sends the tasks to the server, which writes etc/tasks.xml.
    edt(d.okButton::doClick);

    // Waits on the InputTask entry, which is written after the tasks, before checking the rest of
    // the file.
    String xml = waitFor("etc/tasks.xml", "<InputTask>q1</InputTask>");
    assertTrue(xml, xml.contains("<TaskName>q1</TaskName><Task_activ>true</Task_activ>"));
    assertTrue(xml, xml.contains("<Recognition><OperationList><Operator>AND</Operator><IS><Parameters>@JobPrinter q1</Parameters>"
        + "</IS><OperationList><Operator>NAND</Operator><IS><Parameters>@JobPrinter x</Parameters></IS></OperationList>"
        + "</OperationList></Recognition>"));
    assertTrue(xml, xml.contains("<ReturnFile><ReturnFileName>pdf</ReturnFileName><NextTask>Standard</NextTask></ReturnFile>"));

    // Sends one job to queue q1; the rule matches @JobPrinter q1 and the conv item runs on it.
    TestServer.lpr(LPD, "q1", "data\n");
    String pdf = "";
    // Polls up to 600 times with 100 ms pauses, about 60 seconds, until the pdf sub job's file
    // records the hand-over to Standard.
    for (int i = 0; i < 600 && !pdf.contains("Assigned to task Standard"); i++, Thread.sleep(100)) {
      SpoolJob job = job("q1");
      // Before the LPD has made the start job, job() returns null and the loop body sees no sub
      // jobs.
      for (Object o : job == null ? new Object[0] : job.getSubSpooljobs().toArray()) {
        SpoolJob sub = (SpoolJob) o;
        // Sub job files sit below the start job's folder; start job 7 with sub job 9 gives
        // Jobs/7/9/9.xml.
        String path = "Jobs/" + job.getJobID() + "/" + sub.getJobID() + "/" + sub.getJobID() + ".xml";
        // Only the out.pdf sub job is read, and only once its file exists.
        if (sub.getSourceName().endsWith("out.pdf") && TestServer.file(path).exists())
          pdf = TestServer.read(path);
      }
    }
    assertTrue(pdf, pdf.contains("Assigned to task Standard"));
  }

  /** A program that a task's program item uses (after a printer item) is not deleted. */
  @Test
  public void programInUseIsKept() throws Exception {
    TaskDialog d = (TaskDialog) open("menu.tasks", TaskDialog.class);
    // Program "used" comes from the tasks.xml written in start().
    edt(() -> select(d.jTree1, t("programs"), "used"));
    // Run later so the test thread is free for message() while the remove click shows its refusal.
    SwingUtilities.invokeLater(d.jMenuItem_removeProgram::doClick);
    // Expected text is the translated refusal followed by the task and item using the program, p
    // and b.
    message(t("TaskDialog_Errormsg_Cannt_delete_TaskItem") + t("TaskDialog_Task_", "p", "b"));
    // Cancel drops the dialog's edits, so the check below sees what the dialog still holds.
    edt(d.getCancelButton()::doClick);
    assertNotNull(d.getProgram("used"));
  }

  /** An event whose rule picks the jobs of one queue removes them at once; it is saved and shown again. */
  @Test
  public void eventMadeInDialogRemovesJobsByRule() throws Exception {
    // Two queues: the rule below removes only the jobs of old.
    TestServer.lpr(LPD, "old", "data\n");
    TestServer.lpr(LPD, "keep", "data\n");
    // Waits with no limit until the LPD has made both start jobs.
    while (job("old") == null || job("keep") == null)
      Thread.sleep(100);
    EventDialog d = (EventDialog) open("menu.events", EventDialog.class);
    edt(() -> {
      select(d.eventTree, t("Events"));
      // Adds an event under Events; it appears as the translated EventDialog_event1 label,
      // selected next.
      d.Event_add_menuItem.doClick();
      select(d.eventTree, t("Events"), t("EventDialog_event1"));
      type(d.eventPanel, "jTextField1", "cleanup");
      // Saved as timeToLife 0 of type m in events.xml, and read back from this field when the
      // dialog is reopened.
      type(d.eventPanel, "jTextField2", "0");
      d.eventPanel.jComboBox1.setSelectedIndex(0);
      // The next start is the current minute, so the event can fire right after saving.
      type(d.eventPanel.timerPanel, "jTextField_NextStartTime", new SimpleDateFormat("dd.MM.yy HH:mm").format(new Date()));
      d.eventPanel.timerPanel.jComboBox_PeriodeType.setSelectedIndex(0);
      // Turns the event's rule on, written as Recognition activ="true".
      d.eventPanel.jCheckBox_RecActiv.doClick();
    });
    // Selects the jobs whose JobPrinter is old.
    rule(button(d.eventPanel, "add_Command"), "@JobPrinter old");
    edt(d.OKButton::doClick);

    String xml = waitFor("etc/events.xml", "cleanup");
    assertTrue(xml, xml.contains("<Event activ=\"true\"><name>cleanup</name>"));
    assertTrue(xml, xml.contains("<timeToLife type=\"m\">0</timeToLife><Recognition activ=\"true\"><OperationList>"
        + "<Operator>AND</Operator><IS><Parameters>@JobPrinter old</Parameters></IS></OperationList></Recognition>"));
    // Up to about 60 seconds for the event to remove the job.
    for (int i = 0; i < 600 && job("old") != null; i++)
      Thread.sleep(100);
    assertNull(job("old"));
    assertNotNull(job("keep"));

    // A fresh dialog, so the value comes from the saved events.
    EventDialog again = (EventDialog) open("menu.events", EventDialog.class);
    edt(() -> select(again.eventTree, t("Events"), "cleanup"));
    assertEquals("0", again.eventPanel.jTextField2.getText());
    edt(again.CancelButton::doClick);
  }

  /** The start job the LPD made for the queue. */
  static SpoolJob job(String queue) {
    // Works on an array copy of the job handler's jobs; the first start job whose JobPrinter is
    // the queue wins, and null means none yet. queue.equals also covers jobs without that
    // variable.
    for (Object o : spooler.getJobHandler().getSpoolJobs().toArray())
      if (queue.equals(((SpoolJob) o).getVar("JobPrinter")) && !((SpoolJob) o).isSubSpooljob())
        return (SpoolJob) o;
    return null;
  }

  static String waitFor(String file, String text) throws Exception {
    // Hands back TestServer.read of the file for the expected text, so the caller asserts on the
    // whole content.
    return TestServer.read(file, text);
  }

  static String t(String key, String... args) {
    // Without arguments the plain resource is used; with them the two-argument getString fills
    // them into the text.
    return args.length == 0 ? spooler_client.res.getString(key) : spooler_client.res.getString(key, args);
  }

  /** Clicks the main window's menu item of the key and waits for the dialog it opens. */
  static Window open(String key, Class<?> type) throws Exception {
    // Turns the resource key into the menu text of the current language before ClientGui.open
    // looks for it.
    return ClientGui.open(frame, Resources.getResource(Resources.getResourceBundle(), key, null), type);
  }

  /** Adds an IS function with the parameters to a rule. */
  static void rule(AbstractButton add, String parameters) throws Exception {
    // Function index 0 is saved as IS, and button1 confirms the dialog.
    click(add, RecFunctionDialog.class, w -> {
      ((JComboBox) get(w, "jComboBox_Functions")).setSelectedIndex(0);
      ((JTextField) get(w, "jTextFieldParameters")).setText(parameters);
      ((AbstractButton) get(w, "button1")).doClick();
    });
  }

  /** Adds the item to a choice list through its Add button. */
  static void choose(AbstractButton add, Object item) throws Exception {
    // The item must be one of the list's own entries, so tasks are passed as the dialog's task
    // objects.
    click(add, ChoiceListDialog.class, w -> {
      ((JList) get(w, "jList1")).setSelectedValue(item, false);
      ((AbstractButton) get(w, "button1")).doClick();
    });
  }

  /** The button showing the text of the key. */
  static AbstractButton button(Container c, String key) {
    // Depth-first: a direct child button with the translated text is returned first, otherwise the
    // child's subtree is searched, and searched again to return its hit; null when nothing
    // matches.
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && t(key).equals(((AbstractButton) child).getText()))
        return (AbstractButton) child;
      if (child instanceof Container && button((Container) child, key) != null)
        return button((Container) child, key);
    }
    return null;
  }

  /** Types the text into the field and leaves it. */
  static void type(Object owner, String field, String text) throws Exception {
    // The text is set directly and then each focus listener is told the field lost focus, so
    // listeners that take the value on focus loss see it.
    JTextField f = (JTextField) get(owner, field);
    f.setText(text);
    for (FocusListener l : f.getFocusListeners())
      l.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
  }

  /** Selects the tree node with the labels below the root. */
  static void select(JTree tree, String... labels) {
    // Walks down from the root, one label per level; a label with no matching child leaves the
    // path where it was, so the deepest match found is selected.
    TreePath path = new TreePath(tree.getModel().getRoot());
    for (String label : labels) {
      Object node = path.getLastPathComponent();
      for (int i = 0; i < tree.getModel().getChildCount(node); i++)
        if (tree.getModel().getChild(node, i).toString().equals(label))
          path = path.pathByAddingChild(tree.getModel().getChild(node, i));
    }
    tree.setSelectionPath(path);
  }

  static void write(String path, String text) throws Exception {
    // Written as ISO-8859-1 bytes.
    Files.write(TestServer.file(path).toPath(), text.getBytes("ISO-8859-1"));
  }
}
