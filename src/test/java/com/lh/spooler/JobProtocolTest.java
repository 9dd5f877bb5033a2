/*
 * Runs the admin client's job commands against one server process launched for the whole class,
 * after the 102 job directories and their input files have been written. Each test logs in with
 * its own TestServer.Client and sends either raw XML or a serialized command. It then waits for
 * the answer or a pushed update, matched by a text fragment or a message name. Some tests also
 * check the server's side effects in the install, such as job files rewritten or deleted, or pages
 * served over HTTP through the URLs the server returns. The tests share the server and its job
 * files, so a job one test deletes, aborts or reprints stays changed for the others.
 */
package com.lh.spooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.profiforms.spooler.command.ShowErrorMessage_CMD;
import de.profiforms.spooler.job.command.AbortJobs_CMD;
import de.profiforms.spooler.job.command.DeleteJobs_CMD;
import de.profiforms.spooler.job.command.FindJob_CMD;
import de.profiforms.spooler.job.command.GetJobsProperty_CMD;
import de.profiforms.spooler.job.command.GetPreviewJobsURL_CMD;
import de.profiforms.spooler.job.command.GetRepeatJobsData_CMD;
import de.profiforms.spooler.job.command.JobSearchFailed_CMD;
import de.profiforms.spooler.job.command.JobSearchSucced_CMD;
import de.profiforms.spooler.job.command.RepeatJobs_CMD;
import de.profiforms.spooler.job.command.SetCurrentPage_CMD;
import de.profiforms.spooler.job.command.SetFollowLastPage_CMD;
import de.profiforms.spooler.job.command.SetJobProperty_CMD;
import de.profiforms.spooler.job.command.SetJobsMarkerVariable_CMD;
import de.profiforms.spooler.job.command.SetNavigationData_CMD;
import de.profiforms.spooler.job.command.SetPreviewJobsURL_CMD;
import de.profiforms.spooler.job.command.SetRepeatJobsData_CMD;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Job table, job commands and HTTP service of the admin client. The
 * server starts with jobs 1..102 (printed, job 50 failed); job n has the info job 1000 + n and
 * the data "0123456789".
 */
public class JobProtocolTest {
  /**
   * Launched in start and stopped in stop; every test talks to this one process.
   */
  private static Process server;

  @BeforeClass
  public static void start() throws Exception {
    // All job files are written between install and launch, so the server already has the 102 jobs
    // when it starts.
    TestServer.install();
    // Job n gets a 10-byte input file matching IncomingSize 10, State 8 only for job 50 and 5 for
    // the rest, CreateTime n × 1000, and one history event "printed n"; job 20, for example, has
    // InfoJobID 1020, ShowName job20 and CreateTime 20000.
    for (int id = 1; id <= 102; id++) {
      TestServer.file("Jobs/" + id).mkdirs();
      TestServer.file("SpoolIn/" + id).mkdirs();
      Files.write(TestServer.file("SpoolIn/" + id + "/" + id + ".in").toPath(), "0123456789".getBytes());
      Files.write(TestServer.file("Jobs/" + id + "/" + id + ".xml").toPath(), ("<spooljob InfoJobID=\"" + (1000 + id)
          + "\"><variables>" + var("ShowName", "job" + id) + "</variables><fixedVariables>" + var("JobID", "" + id)
          + var("SourceName", "SpoolIn/" + id + "/" + id + ".in") + var("State", id == 50 ? "8" : "5")
          + var("IncomingSize", "10") + var("CreateTime", "" + id * 1000) + "</fixedVariables><history><event><time>1000</time>"
          + "<message>printed " + id + "</message></event></history></spooljob>").getBytes());
    }
    server = TestServer.launch();
  }

  /**
   * Values go into the XML unescaped, so they must not hold characters such as < or &.
   */
  private static String var(String name, String value) {
    return "<variable name=\"" + name + "\"><value>" + value + "</value></variable>";
  }

  @AfterClass
  public static void stop() throws Exception {
    TestServer.stop(server);
  }

  /**
   * The user name doubles as the password.
   */
  private static TestServer.Client login(String user) throws Exception {
    TestServer.Client client = new TestServer.Client();
    client.login(user, user);
    return client;
  }

  /**
   * Builds the one-element locator list the commands take, pairing InfoJobID 1000 + id with JobID
   * id; locate(49) gives (1049, 49). Copying into an ArrayList makes the list resizable, which the
   * Arrays.asList view is not.
   */
  private static List locate(long id) {
    return new ArrayList(Arrays.asList(new JobLocator[] {new JobLocator(new Long(1000 + id), new Long(id))}));
  }

  /** The top-level jobs of the next loadJobs. */
  private static NodeList loadJobs(TestServer.Client client) throws Exception {
    // getElementsByTagName searches all descendants of loadJobs, not only its direct children.
    Element load = (Element) client.receive("<loadJobs").getElementsByTagName("loadJobs").item(0);
    return load.getElementsByTagName("InfoJobID");
  }

  @Test
  public void scopeShowsTheLastPageFirstAndThePageChosen() throws Exception {
    // getCurrentJobScope turns on following the last page, so the first load is the last page;
    // pages count from 0, so lastPage 1 means page 1 holds what is left after page 0's PAGE_SIZE
    // jobs, hence jobsNumber − PAGE_SIZE children.
    TestServer.Client client = login("admin");
    client.send("<lh><getCurrentJobScope/></lh>");
    assertTrue(((SetFollowLastPage_CMD) client.receiveMessage("SetFollowLastPage")).isFollowLastPage());
    Document load = client.receive("<loadJobs");
    SetNavigationData_CMD navigation = (SetNavigationData_CMD) client.receiveMessage("SetNavigationData");
    assertEquals(1, navigation.getCurrentPage());
    assertEquals(1, navigation.getLastPage());
    long jobs = navigation.getJobsNumber();
    assertEquals(jobs - JobScope.PAGE_SIZE, ((Element) load.getElementsByTagName("loadJobs").item(0)).getChildNodes().getLength());
    // The last job element on the last page is job 102; its SIZE is rendered from IncomingSize 10
    // and its STATUS from State 5.
    Element job = (Element) load.getElementsByTagName("job").item(load.getElementsByTagName("job").getLength() - 1);
    assertEquals("102", job.getElementsByTagName("JobID").item(0).getTextContent());
    assertEquals("1102", job.getElementsByTagName("InfoJobID").item(0).getTextContent());
    assertEquals("10 Byte", job.getElementsByTagName("SIZE").item(0).getTextContent());
    assertEquals("PRINTED", job.getElementsByTagName("STATUS").item(0).getTextContent());

    // Choosing a page switches following the last page off; page 0 is full, with PAGE_SIZE jobs.
    client.sendMessage(new SetCurrentPage_CMD(0));
    assertFalse(((SetFollowLastPage_CMD) client.receiveMessage("SetFollowLastPage")).isFollowLastPage());
    assertEquals(JobScope.PAGE_SIZE, ((Element) client.receive("<loadJobs").getElementsByTagName("loadJobs").item(0)).getChildNodes().getLength());
    assertEquals(0, ((SetNavigationData_CMD) client.receiveMessage("SetNavigationData")).getCurrentPage());
  }

  @Test
  public void columnsAreKeptForTheAccount() throws Exception {
    TestServer.Client client = login("admin");
    // previousColumnName places the new column right after "Job ID", which is why it is expected
    // at index 1 of the header read after the next login.
    client.send("<lh><addJobTableHeaderColumn><column name=\"Queue\" defaultValue=\"-\" valuePattern=\"@QueueName.\""
        + " sortPattern=\"@QueueName.\" sortAsString=\"true\" previousColumnName=\"Job ID\"/></addJobTableHeaderColumn></lh>");
    client.receive("<addJobTableHeaderColumn");
    // The column is saved in the admin account's user file, and a fresh login still gets it, so it
    // outlives the session.
    assertTrue(TestServer.read("etc/user_admin.xml", "<cName>Queue</cName>").contains("<cName>Queue</cName>"));
    client = login("admin");
    client.send("<lh><getJobTableHeader/></lh>");
    Element column = (Element) client.receive("<columns").getElementsByTagName("column").item(1);
    assertEquals("Queue", column.getAttribute("name"));
    assertEquals("@QueueName.", column.getAttribute("valuePattern"));
  }

  @Test
  public void activeFilterOfTheUserLimitsTheScope() throws Exception {
    // Filter 7 has only its state filter active; setActiveFilter with scopeID "null" applies it to
    // the current scope.
    TestServer.Client client = login("user");
    client.send("<setUser><User><Filter name=\"failed\" id=\"7\"><userFilter isActive=\"false\"><Recognition><OperationList>"
        + "<Operator>AND</Operator></OperationList></Recognition></userFilter><stateFilter isActive=\"true\">100000000</stateFilter>"
        + "<timeFilters><relativeSliding><duration milliseconds=\"0\"/></relativeSliding><absolute start=\"0\" end=\"0\"/>"
        + "</timeFilters></Filter></User></setUser>");
    client.send("<lh><setActiveFilter scopeID=\"null\" filterID=\"7\"/></lh>");
    assertEquals("7", ((Element) client.receive("<setActiveFilter").getElementsByTagName("setActiveFilter").item(0)).getAttribute("filterID"));
    // Only job 50, the one stored with State 8, passes the filter: the first InfoJobID is 1050 and
    // the scope counts one job.
    NodeList jobs = loadJobs(client);
    assertEquals(2, jobs.getLength());
    assertEquals("1050", jobs.item(0).getTextContent());
    assertEquals(1, ((SetNavigationData_CMD) client.receiveMessage("SetNavigationData")).getJobsInScopeNumber());
  }

  @Test
  public void deletedJobIsGoneFromItsFilesAndTheScope() throws Exception {
    TestServer.Client user = login("user");
    // The account "user" lacks the delete right: the server answers with the error key
    // "delete-job" and leaves Jobs/1 in place.
    user.sendMessage(new DeleteJobs_CMD(locate(1)));
    assertEquals("delete-job", ((ShowErrorMessage_CMD) user.receiveMessage("ShowErrorMessage")).getMessage());
    assertTrue(TestServer.file("Jobs/1").exists());

    TestServer.Client client = login("admin");
    client.sendMessage(new DeleteJobs_CMD(new ArrayList(Arrays.asList(new JobLocator[] {new JobLocator(new Long(1001), new Long(1001))}))));
    // Deletion finishes after the command is sent, so the directory is polled every 100 ms for up
    // to 60 s.
    for (int i = 0; i < 600 && TestServer.file("Jobs/1").exists(); i++)
      Thread.sleep(100);
    assertFalse(TestServer.file("Jobs/1").exists());
    // Page 0 is reloaded to check that the deleted job no longer leads it.
    client.sendMessage(new SetCurrentPage_CMD(0));
    assertFalse(client.receive("<loadJobs").getElementsByTagName("InfoJobID").item(0).getTextContent().equals("1001"));
  }

  @Test
  public void markerAndAbortArePushedAsUpdates() throws Exception {
    TestServer.Client client = login("admin");
    client.send("<lh><getCurrentJobScope/></lh>");
    // The first scope load is taken off here, so the receive calls below wait for the pushed
    // updates.
    loadJobs(client);
    SetJobsMarkerVariable_CMD mark = new SetJobsMarkerVariable_CMD(locate(101));
    mark.setValue(SetJobsMarkerVariable_CMD.DEFAULT_VALUE);
    client.sendMessage(mark);
    // Both changes reach this client as pushed job updates; the abort also rewrites the job file
    // with State 3, which read waits for.
    client.receive("<Marker>1</Marker>");
    client.sendMessage(new AbortJobs_CMD(locate(102)));
    client.receive("<State>3</State>");
    String state = "<variable name=\"State\"><value>3</value>";
    assertTrue(TestServer.read("Jobs/102/102.xml", state).contains(state));
  }

  /**
   * Search criteria keyed by JOBID, with the job number as text.
   */
  private static Map find(String id) {
    Map variables = new HashMap();
    variables.put("JOBID", id);
    return variables;
  }

  @Test
  public void findJobShowsThePageOfTheJob() throws Exception {
    TestServer.Client client = login("admin");
    // A found job first brings a load holding it, then JobSearchSucced with the search ID and
    // locator; job 999 does not exist and gets JobSearchFailed. receiveMessage with "JobSearch"
    // accepts either outcome, and the cast states which one is expected.
    client.sendMessage(new FindJob_CMD(find("5"), "s1"));
    client.receive("<InfoJobID>1005</InfoJobID>");
    JobSearchSucced_CMD found = (JobSearchSucced_CMD) client.receiveMessage("JobSearch");
    assertEquals("s1", found.getSearchID());
    assertEquals(new JobLocator(new Long(1005), new Long(5)), found.getLocator());
    client.sendMessage(new FindJob_CMD(find("999"), "s2"));
    assertEquals("s2", ((JobSearchFailed_CMD) client.receiveMessage("JobSearch")).getSearchID());
  }

  @Test
  public void repeatPrintsTheJobAgainOnTheChosenPrinterAndPages() throws Exception {
    TestServer.Client client = login("admin");
    // Job 49 is one of the printed jobs, so its repeat data shows state PRINTED; its locator is
    // not an info-job locator.
    client.sendMessage(new GetRepeatJobsData_CMD(locate(49), "d2"));
    SetRepeatJobsData_CMD data = (SetRepeatJobsData_CMD) client.receiveMessage("SetRepeatJobsData");
    assertEquals(SpoolJob.PRINTED, data.getJobState().intValue());
    assertFalse(data.isInfoJobLocator());
    // the reprint info of a job that is gone answers without it and keeps the connection
    client.send("<getReprintInfo Indexs=\"S99999\"/>");
    assertEquals("S99999;", ((Element) client.receive("<ReprintInfo").getElementsByTagName("ReprintInfo").item(0)).getAttribute("IDs"));
    // Repeating on printer "other" from page 2 writes JobPrinter and STARTPAGE into job 49's file;
    // read waits until STARTPAGE appears.
    client.sendMessage(new RepeatJobs_CMD(locate(49), "other", true, 2, 3));
    String job = TestServer.read("Jobs/49/49.xml", "STARTPAGE");
    assertTrue(job.contains("<variable name=\"STARTPAGE\"><value>2</value>"));
    assertTrue(job.contains("<variable name=\"JobPrinter\"><value>other</value>"));
  }

  @Test
  public void propertyHasTheVariablesAndTheHistoryPage() throws Exception {
    TestServer.Client client = login("admin");
    // Dialog ID d1 comes back with the property; the history URL serves a page built from the
    // job's history, which holds the event "printed 20" written in start.
    client.sendMessage(new GetJobsProperty_CMD(locate(20), false, "d1"));
    SetJobProperty_CMD property = (SetJobProperty_CMD) client.receiveMessage("SetJobProperty");
    assertEquals("d1", property.getDialogID());
    assertEquals("job20", property.getJobProperty().getVariables().get("ShowName"));
    assertTrue(read(property.getJobProperty().getJobHistoryURL(), false).contains("printed 20"));
  }

  @Test
  public void previewIsCutAtTheLimit() throws Exception {
    TestServer.Client client = login("admin");
    // With a limit of 4, the limited preview is the first four bytes of "0123456789" and the
    // unlimited one is all ten; with the second argument true, the limited preview comes as a zip
    // whose first entry holds the same "0123".
    client.sendMessage(new GetPreviewJobsURL_CMD(locate(30), false, 4));
    Map urls = (Map) ((SetPreviewJobsURL_CMD) client.receiveMessage("SetPreviewJobsURL")).getJobsURLs().get(0);
    assertEquals("0123", read((URL) urls.get("withLimit"), false));
    assertEquals("0123456789", read((URL) urls.get("withNoLimit"), false));
    client.sendMessage(new GetPreviewJobsURL_CMD(locate(30), true, 4));
    urls = (Map) ((SetPreviewJobsURL_CMD) client.receiveMessage("SetPreviewJobsURL")).getJobsURLs().get(0);
    assertEquals("0123", read((URL) urls.get("withLimit"), true));
  }

  /** The page; a preview is checked for OMS-TRIM. */
  private static String read(URL url, boolean zipped) throws Exception {
    // A new connection is opened for each page read.
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    InputStream in = connection.getInputStream();
    // Zipped pages are read from their first entry only; getNextEntry positions the stream at it.
    if (zipped) {
      in = new ZipInputStream(in);
      ((ZipInputStream) in).getNextEntry();
    }
    // Reads the stream to its end and decodes it as UTF-8.
    String text = new String(IOUtils.toByteArray(in), "UTF-8");
    // For preview paths the trim response header must be TRUE when the query holds "limit" and
    // FALSE otherwise; such a URL needs a query, since getQuery returns null without one.
    if (url.getPath().endsWith("preview"))
      assertEquals(url.getQuery().contains("limit") ? "TRUE" : "FALSE", connection.getHeaderField("OMS-TRIM"));
    return text;
  }
}
