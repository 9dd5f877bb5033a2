/*
 * Tests timed tasks, events and the directory scan. Each test edits a fresh install copy before
 * launch, so the server reads the changed files at startup, then polls the disk until the effect
 * appears. @After ends that test's own process.
 */
package com.lh.spooler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** Timed tasks, events and the directory scan, each in a server started by Spooler.main. */
public class TimedInputTest {
  private Process server;

  @After
  public void stop() throws Exception {
    TestServer.stop(server);
  }

  private static void write(String path, String text) throws Exception {
    File f = TestServer.file(path);
    // Parent folders are created so paths such as Jobs/1/1.xml or ../scan/a.dat work in a fresh
    // copy.
    f.getParentFile().mkdirs();
    // Written beside and moved in, so the scanner never sees half a file.
    File tmp = new File(f.getPath() + ".tmp");
    Files.write(tmp.toPath(), text.getBytes("UTF-8"));
    tmp.renameTo(f);
  }

  private static void replace(String path, String from, String to) throws Exception {
    // A plain text replacement of the file's current text. If from is absent, the file is written
    // back unchanged.
    write(path, TestServer.read(path).replace(from, to));
  }

  private static String var(String name, String value) {
    return "<variable name=\"" + name + "\"><value>" + value + "</value></variable>";
  }

  /** A finished job as the server saves it. */
  private static void job(int id, long created, String queue) throws Exception {
    // For example, id 1 gives InfoJobID 101, Jobs/1/1.xml with State 5, and its data file
    // SpoolIn/1/1.in.
    write("Jobs/" + id + "/" + id + ".xml", "<spooljob InfoJobID=\"" + (100 + id) + "\"><variables/><fixedVariables>"
        + var("State", "5") + var("CreateTime", "" + created) + var("QueueName", queue) + "</fixedVariables><history/></spooljob>");
    write("SpoolIn/" + id + "/" + id + ".in", "data");
  }

  private static void waitUntilGone(String path) throws Exception {
    // Polls up to 600 times at 100 ms, then asserts that the path is gone, naming the path in the
    // failure message.
    for (int i = 0; i < 600 && TestServer.file(path).exists(); i++)
      Thread.sleep(100);
    assertFalse(path, TestServer.file(path).exists());
  }

  private static String waitFor(String path, String part) throws Exception {
    // read(path, part) returns whatever text it has after its timeout, so the assertion shows that
    // text when the part never came.
    String text = TestServer.read(path, part);
    assertTrue(path + ": " + text, text.indexOf(part) != -1);
    return text;
  }

  /** Plugin for the timed task: appends a line to the file named by its parameter. */
  public static class Tick {
    public Vector pluginStart(Vector vars) throws Exception {
      // vars.get(0) is an Object[] whose element 1 holds the program's parameters, here the path
      // of ticks.txt. Each call appends one line, creating the file on the first call.
      Files.write(new File((String) ((Object[]) vars.get(0))[1]).toPath(), "tick\n".getBytes(), StandardOpenOption.CREATE,
          StandardOpenOption.APPEND);
      return vars;
    }
  }

  /** A task timed every second runs its plugin and program items again and again, without a job. */
  @Test
  public void timedTaskRunsItsItemsOnSchedule() throws Exception {
    // Only installed, not launched: the task definitions must be in place before the server
    // starts.
    TestServer.install();
    String home = TestServer.home.getPath() + File.separator;
    // An empty file named by Tick's binary name; the plugin entry below names it as its
    // programFile.
    write("com.lh.spooler.TimedInputTest$Tick.jar", "");
    // Runs with the server's working directory, home, so tocks.txt lands beside the script.
    write("tock.sh", "echo x >> tocks.txt\n");
    replace("etc/tasks.xml", "<programs/>", "<programs><program isplugin=\"true\"><programName>tick</programName><programFile>" + home
        + "com.lh.spooler.TimedInputTest$Tick.jar</programFile><parameters>" + home + "ticks.txt</parameters></program>"
        + "<program><programName>tock</programName><programFile>sh</programFile><parameters>tock.sh</parameters>"
        + "<errorOutState>1</errorOutState></program></programs>"
        + "<Task><TaskName>Timed</TaskName><Task_activ>true</Task_activ><Task_timing>true</Task_timing><TimeControl><month>0</month>"
        + "<week>0</week><day>0</day><hour>0</hour><minute>0</minute><second>1</second></TimeControl><TaskItem>"
        + "<TaskItemName>t</TaskItemName><Give_On_Typ>0</Give_On_Typ><TaskItemProgram>tick</TaskItemProgram></TaskItem>"
        + "<TaskItem><TaskItemName>p</TaskItemName><Give_On_Typ>0</Give_On_Typ><TaskItemProgram>tock</TaskItemProgram></TaskItem></Task>");
    server = TestServer.launch();
    // Three ticks and two x lines show the one-second schedule ran the items repeatedly, not only
    // once.
    waitFor("ticks.txt", "tick\ntick\ntick\n");
    waitFor("tocks.txt", "x\nx\n");
    // The Jobs folder stays empty, because the timed items run without creating a job.
    assertTrue(TestServer.file("Jobs").list().length == 0);
  }

  /** At its next start (here long past, so at once) the event removes the old jobs its rules accept. */
  @Test
  public void eventRemovesOldJobsThatMatchItsRules() throws Exception {
    TestServer.install();
    // Two hours old, which is older than the event's one-hour timeToLife.
    long old = System.currentTimeMillis() - 2 * 3600000L;
    job(1, old, "A");
    job(2, old, "B");
    job(3, System.currentTimeMillis(), "A");
    // Only job 1 is both older than the timeToLife and in queue A, which the IS rule on @QueueName
    // requires. Job 2 is in the wrong queue and job 3 is too young.
    write("etc/events.xml", "<Events><Event activ=\"true\"><name>clean</name><next_start>01.01.20 00:00</next_start>"
        + "<periode type=\"d\">1</periode><timeToLife type=\"h\">1</timeToLife><Recognition activ=\"true\"><OperationList>"
        + "<Operator>AND</Operator><IS><Parameters>@QueueName. A</Parameters></IS></OperationList></Recognition></Event></Events>");
    server = TestServer.launch();
    waitUntilGone("Jobs/1");
    waitUntilGone("SpoolIn/1");
    // Gives the event time to act on jobs 2 and 3 as well, before their survival is checked.
    Thread.sleep(1000);
    assertTrue(TestServer.file("Jobs/2/2.xml").exists());
    assertTrue(TestServer.file("Jobs/3/3.xml").exists());
  }

  /** A data file and a .vol file dropped into the scanned directory become finished jobs. */
  @Test
  public void droppedFilesBecomeJobs() throws Exception {
    TestServer.install();
    replace("etc/config.xml", "<scan>false</scan>", "<scan>true</scan>");
    replace("etc/config.xml", "</directory>", "</directory><directory><path>../scan</path><fileTyp>*.vol</fileTyp></directory>");
    server = TestServer.launch();
    // Lies outside the scanned folder; the .vol file's FileLink is the only reference to it.
    File data = new File(TestServer.home, "../data.prn");
    Files.write(data.toPath(), "linked".getBytes());
    write("../scan/a.dat", "scanned");
    write("../scan/b.vol", "<vol><FileLink>" + data.getCanonicalPath() + "</FileLink><variables>" + var("Owner", "me")
        + "</variables></vol>");
    String finished = "name=\"State\"><value>5<";
    // Both job files are read because the order in which the two dropped files are numbered is not
    // fixed.
    String jobs = waitFor("Jobs/1/1.xml", finished) + waitFor("Jobs/2/2.xml", finished);
    assertTrue(jobs, jobs.contains("<value>a</value>") && jobs.contains("<value>me</value>"));
    assertTrue(TestServer.file("../scan").list().length == 0);
    // The linked data file is taken over by the job, so it no longer exists at its old path.
    assertFalse(data.exists());
  }
}
