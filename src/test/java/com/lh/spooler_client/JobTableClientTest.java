/*
 * Starts a separate server process over 131 prepared jobs plus a client, then drives the job
 * table: paging, columns, filters, delete, abort, repeat, find, properties and preview, checking
 * the effects in the server's files. start(account) writes the SpoolIn and Jobs entries before
 * launching so the server finds them, then keeps frame, panel and table for all tests and for
 * JobKeysTest. select asks the server to find a job and waits until the client selects it;
 * selected and rows read the tree table inside edt.
 */
package com.lh.spooler_client;

import static com.lh.spooler_client.ClientGui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lh.spooler.JobLocator;
import com.lh.spooler.TestServer;
import com.lh.spooler_client.job.FindJobDialog;
import com.lh.spooler_client.job.HeaderColumnPropertyDialog;
import com.lh.spooler_client.job.JobPropertyDialog;
import com.lh.spooler_client.job.JobTablePanel;
import com.lh.spooler_client.job.JobView;
import com.lh.spooler_client.processor.job.SetJobProperty_CMD_Processor;
import com.lh.util.DOM;
import com.sun.gui.JTreeTable;

import de.profiforms.spooler.job.command.FindJob_CMD;
import de.profiforms.spooler.job.command.JobProperty;
import de.profiforms.spooler.job.command.SetJobProperty_CMD;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Job table, filter and job actions in the running client against the server.
 * The server starts with jobs 1..130 (job n: info job 1000 + n, data "%PDF-1.4 job n", job 50
 * failed) and job 131 in info job 5; the PDF viewer of the client settings is the viewer stand-in.
 */
public class JobTableClientTest {
  /**
   * Server process, ended in stop().
   */
  static Process server;
  static SpoolerFrame frame;
  static JobTablePanel panel;
  static JTreeTable table;

  @BeforeClass
  public static void start() throws Exception {
    // The admin account; JobKeysTest calls start("user") instead.
    start("admin");
  }

  /** Server with the jobs, client logged in as the account. */
  static void start(String account) throws Exception {
    TestServer.install();
    // Job n gets data "%PDF-1.4 job n", info job 1000 + n (job 131 goes into info job 5), state 5
    // (8 for job 50), create time n * 1000 and a history line "printed n"; job 7 has info job 1007
    // and create time 7000.
    for (int n = 1; n <= 131; n++) {
      TestServer.file("SpoolIn/" + n).mkdirs();
      TestServer.file("Jobs/" + n).mkdirs();
      Files.write(TestServer.file("SpoolIn/" + n + "/" + n + ".in").toPath(), ("%PDF-1.4 job " + n).getBytes());
      Files.write(TestServer.file("Jobs/" + n + "/" + n + ".xml").toPath(), ("<spooljob InfoJobID=\"" + (n > 130 ? 5 : 1000 + n)
          + "\"><variables>" + var("ShowName", "job" + n) + var("DataType", "PDF") + "</variables><fixedVariables>"
          + var("JobID", "" + n) + var("SourceName", "SpoolIn/" + n + "/" + n + ".in") + var("State", n == 50 ? "8" : "5")
          + var("CreateTime", "" + n * 1000) + "</fixedVariables><history><event><time>1000</time><message>printed "
          + n + "</message></event></history></spooljob>").getBytes());
    }
    // Points the PDF viewer at the viewer.sh script whose viewer.log the preview checks read.
    String client = TestServer.read("etc/defaultclient.xml").replace("<PDFViewer></PDFViewer>",
        "<PDFViewer>" + new File("stubs/standin/viewer.sh").getAbsolutePath() + "</PDFViewer>");
    Files.write(TestServer.file("etc/defaultclient.xml").toPath(), client.getBytes("UTF-8"));
    server = TestServer.launch();
    frame = TestServer.startClient("-user=" + account, "-password=" + account);
    panel = (JobTablePanel) frame.getJobTable();
    table = (JTreeTable) get(panel, "jobTable");
    // Top-level rows carry info job IDs, so 1130 shows the job table has loaded.
    waitFor(() -> rows().contains(1130L));
  }

  @AfterClass
  public static void stop() throws Exception {
    TestServer.stop(server);
  }

  private static String var(String name, String value) {
    return "<variable name=\"" + name + "\"><value>" + value + "</value></variable>";
  }

  @Test
  public void tableLoadsAndPages() throws Exception {
    // 131 top-level rows (1001 to 1130 and 5) in pages of 100 leave 31 rows on the last page,
    // which holds 1130; the first page has 100 rows without it.
    Object navigation = frame.getJobTableNavigationControl();
    click(get(navigation, "lastButton"));
    waitFor(() -> rows().contains(1130L) && rows().size() < 100);
    click(get(navigation, "firstButton"));
    waitFor(() -> rows().size() == 100 && !rows().contains(1130L));

    // a refresh keeps the selected job selected, and not info job 5 beside it
    select(5);
    Object root = panel.getModel().getRoot();
    click(get(panel.getButtonBar(), "buttonRefresh"));
    // A refresh replaces the model root, which is what the wait detects.
    waitFor(() -> panel.getModel().getRoot() != root);
    assertEquals(5, selected());
  }

  @Test
  public void columnIsAddedSavedAndTheLastOneRemoved() throws Exception {
    JPopupMenu header = (JPopupMenu) get(panel, "headerPopup");
    // The header popup's first item opens the column dialog; the new column shows @InfoJobID.
    // under the name Queue.
    click(header.getComponent(0), HeaderColumnPropertyDialog.class, w -> {
      List<JTextField> fields = find(w, JTextField.class);
      fields.get(0).setText("Queue");
      fields.get(1).setText("@InfoJobID.");
      button(w, "OK").doClick();
    });
    waitFor(() -> TestServer.read("etc/user_admin.xml").contains("<cName>Queue</cName>"));
    // With that pattern, column 1 of row 0 shows the info job ID of the first top-level row.
    waitFor(() -> String.valueOf(rows().get(0)).equals(table.getValueAt(0, 1)));
    // the new column gets a width of its own
    edt(() -> assertTrue(table.getColumnModel().getColumn(1).getPreferredWidth() > table.getColumnModel().getColumn(1).getMinWidth()));
    // Clicks the popup's fifth item and then waits until user_admin.xml holds a Size element.
    edt(() -> ((AbstractButton) header.getComponent(4)).doClick());
    waitFor(() -> TestServer.read("etc/user_admin.xml").contains("<Size>"));

    // a table whose last column is removed (as the server answers a remove) keeps working
    JobTablePanel other = new JobTablePanel(frame.getResourceBundle(), null, null, null);
    // A header with one column A; removing it must leave zero column nodes.
    Element columns = DOM.parseXmlString("<c><columns><column name=\"A\" valuePattern=\"@JobID.\"/></columns></c>", false)
        .getDocumentElement();
    edt(() -> {
      other.setJobTableHeader((Element) columns.getFirstChild());
      other.removeColumn((Element) columns.getFirstChild());
      assertEquals(0, other.getJobTableHeader().getChildNodes().getLength());
    });
  }

  @Test
  public void filterHidesJobs() throws Exception {
    AbstractButton filters = button(frame, "Job filters...");
    FilterDialog d = (FilterDialog) click(filters, FilterDialog.class, w -> {
      FilterDialog f = (FilterDialog) w;
      // Works on the filter named failed with its state filter switched on.
      f.jComboBox_Filters.setSelectedItem("failed");
      f.jCheckBox_StateFilterActiv.doClick();
    });
    click(d.jButtonStateProperties, StateFilterDialog.class, w -> {
      // Checkboxes are named by state; each is toggled where needed so that only state 8 ends up
      // selected.
      for (JCheckBox box : find(w, JCheckBox.class))
        if (box.isSelected() != box.getName().equals("8"))
          box.doClick();
      button(w, "OK").doClick();
    });
    // The saved filter is awaited in user_admin.xml before the dialog is closed.
    edt(() -> d.jButton_SaveAs.doClick());
    waitFor(() -> TestServer.read("etc/user_admin.xml").contains("name=\"failed\""));
    edt(() -> d.getCancelButton().doClick());
    // The frame's first combo box is the filter choice; its last entry is taken to be the saved
    // filter.
    JComboBox chooser = find(frame, JComboBox.class).get(0);
    waitFor(() -> {
      // (again if the save, which goes on in its own thread, refilled the choice meanwhile)
      if (frame.getActiveFilter() == null)
        edt(() -> chooser.setSelectedIndex(chooser.getItemCount() - 1));
      // Only job 50 has state 8, so its info job 1050 is the sole row.
      return rows().equals(Collections.singletonList(1050L));
    });
    // Index 0 brings back more than one row.
    edt(() -> chooser.setSelectedIndex(0));
    waitFor(() -> rows().size() > 1);
  }

  @Test
  public void deleteAbortAndRepeatChangeTheServersJobs() throws Exception {
    select(110);
    // The delete asks first, and only Yes lets the server remove the job's folder.
    click(get(panel.getButtonBar(), "buttonDelete"), w -> !find(w, JOptionPane.class).isEmpty(),
        w -> button(w, "Yes").doClick());
    waitFor(() -> !TestServer.file("Jobs/110").exists());

    select(111);
    click(get(panel.getButtonBar(), "buttonAbort"));
    // The abort is seen as state value 3 in the job's file.
    waitFor(() -> TestServer.read("Jobs/111/111.xml").contains("\"State\"><value>3<"));

    // Repeats job 111 with the dialog's first checkbox toggled; the job's file then holds a
    // STARTPAGE variable.
    click(get(panel.getButtonBar(), "buttonRepeat"), ReprintDialog.class, w -> {
      find(w, JCheckBox.class).get(0).doClick();
      button(w, "OK").doClick();
    });
    waitFor(() -> TestServer.read("Jobs/111/111.xml").contains("\"STARTPAGE\""));
  }

  @Test
  public void findSelectsTheJob() throws Exception {
    // Searches for job 7; the dialog must close and job 7 become selected.
    Window d = click(get(panel.getButtonBar(), "buttonSearch"), FindJobDialog.class, w -> {
      find(w, JTextField.class).get(0).setText("7");
      button(w, "Find").doClick();
    });
    waitFor(() -> selected() == 7 && !d.isShowing());
  }

  @Test
  public void propertiesShowVariablesAndHistory() throws Exception {
    select(20);
    JobPropertyDialog d = (JobPropertyDialog) click(get(panel.getButtonBar(), "buttonProperties"), JobPropertyDialog.class,
        w -> { });
    // The history page fills in after the dialog opens, so its text is awaited.
    waitFor(() -> find(d, JEditorPane.class).get(0).getText().contains("printed 20"));
    edt(() -> {
      assertTrue(text(find(d, JTable.class).get(0)).contains("ShowName=job20"));
      d.dispose();
    });

    // without its history page the dialog still shows the variables
    SetJobProperty_CMD reply = new SetJobProperty_CMD(panel.getDialogID(), new JobProperty(new JobLocator(1021L, 21L),
        Collections.singletonMap("ShowName", "job21"), new URL("http://127.0.0.1:1/oms/job-history")));
    // The processor runs later, with any exception printed instead of failing there.
    SwingUtilities.invokeLater(() -> {
      try {
        new SetJobProperty_CMD_Processor(frame.getSpoolerClient()).processMessage(reply);
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    // Waits for a property dialog other than the first one.
    Window other = window(w -> w instanceof JobPropertyDialog && w != d);
    edt(() -> {
      assertTrue(text(find((Container) other, JTable.class).get(0)).contains("ShowName=job21"));
      other.dispose();
    });
  }

  @Test
  public void previewStartsTheViewerWithTheDownloadedFile() throws Exception {
    select(30);
    click(get(panel.getButtonBar(), "buttonPreview"));
    File log = new File(frame.getSpoolerClient().getPreviewDirectory(), "viewer.log");
    // The viewer log records the downloaded file's content and, checked next, a name ending in
    // .pdf.
    waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath())).contains("%PDF-1.4 job 30"));
    assertTrue(new String(Files.readAllBytes(log.toPath())).contains(".pdf\n"));
  }

  // ----------------------------------------------------------------- shared with JobKeysTest

  /** Lets the server find the job, which the client then selects (as after a search). */
  static void select(long n) throws Exception {
    // The server looks the job up by its JOBID and answers as after a search.
    Map<String, String> id = new HashMap<String, String>();
    id.put("JOBID", "" + n);
    frame.getSpoolerClient().sendMessage(new FindJob_CMD(id, "test"));
    waitFor(() -> selected() == n);
  }

  /** The job ID of the selected row, or 0. */
  static long selected() throws Exception {
    // Array so the lambda can hand back the ID; it stays 0 unless exactly one row is selected.
    long[] id = new long[1];
    edt(() -> {
      if (table.getSelectedRowCount() == 1)
        id[0] = ((JobView) table.getTree().getPathForRow(table.getSelectedRow()).getLastPathComponent()).getJobID();
    });
    return id[0];
  }

  /** The job IDs of the top-level rows. */
  static List<Long> rows() throws Exception {
    List<Long> ids = new ArrayList<Long>();
    edt(() -> {
      for (int i = 0; i < table.getRowCount(); i++) {
        JobView view = (JobView) table.getTree().getPathForRow(i).getLastPathComponent();
        // Level 1 rows are the top-level ones, identified by their info job IDs.
        if (view.getLevel() == 1)
          ids.add(view.getJobID());
      }
    });
    return ids;
  }

  private static String text(JTable t) {
    // One name=value line per row from columns 0 and 1, e.g. ShowName=job20.
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < t.getRowCount(); i++)
      s.append(t.getValueAt(i, 0)).append('=').append(t.getValueAt(i, 1)).append('\n');
    return s.toString();
  }
}
