package com.lh.spooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.profiforms.io.SerializerFactory;
import de.profiforms.spooler.printer.AbstractPrinterDriverDescriptor;
import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.lpr.KonicaMinoltaPrinterDriverDescriptor;
import de.profiforms.spooler.printer.raw.RAWPrinterDriverDescriptor;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs sent to the LPD of a server created in this JVM (lpd3 started
 * directly, the licence gate stays) run through tasks chosen by rules to a program and to RAW
 * (stand-in printer), LPR (the server's own LPD) and file printers.
 */
public class JobPipelineTest {
  static final int LPD = 5515;
  private static final String DATA = "%PDF-1.4\npage 1\fpage 2\fpage 3\f\n";
  private static Spooler spooler;
  private static File dir;

  static String printer(String name, AbstractPrinterDriverDescriptor driver, boolean paused) {
    PrinterDescriptor p = new PrinterDescriptor();
    p.setName(name);
    p.setConfiguration("");
    p.setPaused(paused);
    p.setDriverDescriptor(driver);
    return SerializerFactory.getSerializer().toXML(p);
  }

  static RAWPrinterDriverDescriptor raw(String host, int port, boolean pjl) {
    RAWPrinterDriverDescriptor d = new RAWPrinterDriverDescriptor();
    d.setHostName(host);
    d.setPort(port);
    d.setPjlActive(pjl);
    d.setPjlRequestActive(pjl);
    return d;
  }

  /** A task for the jobs of one LPD queue with one task item. */
  static String task(String queue, String item) {
    return "<Task><TaskName>" + queue + "</TaskName><Task_activ>true</Task_activ><Recognition><OperationList>"
        + "<Operator>AND</Operator><IS><Parameters>@JobPrinter " + queue + "</Parameters></IS></OperationList></Recognition>"
        + "<TaskItem><TaskItemName>" + queue + "</TaskItemName>" + item + "</TaskItem></Task>";
  }

  static String toPrinter(String name) {
    return "<Give_On_Typ>1</Give_On_Typ><StandardPrinter>" + name + "</StandardPrinter><VarTable><variable><name>STARTPAGE"
        + "</name><value>2</value></variable><variable><name>ENDPAGE</name><value>3</value></variable></VarTable>";
  }

  @BeforeClass
  public static void start() throws Exception {
    TestServer.install();
    dir = TestServer.home;
    String home = dir.getPath() + File.separator;
    KonicaMinoltaPrinterDriverDescriptor lpr = new KonicaMinoltaPrinterDriverDescriptor();
    lpr.setHostName("127.0.0.1");
    lpr.setPort(LPD);
    lpr.setQueueName("back");
    String printers = printer("Raw1", raw("127.0.0.1", 19100, true), false) + printer("Lpr1", lpr, false)
        + printer("File1", raw(home + "out.prn", 0, true), false) + printer("File2", raw(home + "out2.prn", 0, false), false)
        + printer("Held", raw("127.0.0.1", 19100, false), true);
    write("etc/config.xml", TestServer.read("etc/config.xml").replace(">Jobs<", ">" + home + "Jobs<")
        .replace(">SpoolIn<", ">" + home + "SpoolIn<").replace("<printers></printers>", "<printers>" + printers + "</printers>"));
    String inputTasks = "";
    for (String queue : new String[] {"raw", "file", "lpr", "held", "acc", "auto", "prog", "plug"})
      inputTasks += "<InputTask>" + queue + "</InputTask>";
    write("PipelinePlugin.jar", "");
    write("conv.sh", "echo converting $1\ncp \"$1\" out.pdf\n");
    write("etc/tasks.xml", "<tasks><programs><program><programName>conv</programName><programFile>sh</programFile>"
        + "<parameters>" + home + "conv.sh @SourceName.</parameters><errorOutState>1</errorOutState><ReturnFiles>"
        + "<ProcessingType>pdf</ProcessingType><Files>*.pdf</Files><requires>true</requires></ReturnFiles></program>"
        + "<program isplugin=\"true\"><programName>plug</programName><programFile>" + home + "PipelinePlugin.jar"
        + "</programFile><parameters>@JobID.</parameters></program></programs>"
        + task("raw", toPrinter("Raw1")) + task("file", toPrinter("File1")) + task("lpr", toPrinter("Lpr1"))
        + task("held", toPrinter("Held")) + task("acc", toPrinter("File1") + "<AccountingActiv>true</AccountingActiv><File>"
            + home + "acc/jobs.csv</File><Header>Job;Queue</Header><Row>@JobID.;@QueueName.</Row>")
        + task("auto", "<Give_On_Typ>1</Give_On_Typ><StandardPrinter>File2</StandardPrinter><VarTable><variable><name>"
            + "ReadyDelete</name><value>true</value></variable></VarTable>")
        + task("prog", "<Give_On_Typ>0</Give_On_Typ><TaskItemProgram>conv</TaskItemProgram><ReturnFile>"
            + "<ReturnFileName>pdf</ReturnFileName><NextTask>pdfs</NextTask></ReturnFile>")
        + task("plug", "<Give_On_Typ>0</Give_On_Typ><TaskItemProgram>plug</TaskItemProgram>")
        + "<Task><TaskName>pdfs</TaskName><Task_activ>true</Task_activ></Task><InputTasks>" + inputTasks + "</InputTasks></tasks>");
    standIn("RawPrinter", "19100", new File(dir, "raw.prn").getPath());
    // The RAW printer's SNMP probe asks port 161; without the agent (no right to bind) it only waits longer.
    standIn("SnmpAgent", "161");
    spooler = TestServer.create();
    ProgramDaemon.setfilename(home + "log/errlog.log", home + "log/tasklst.log");
    // The program runner sets up its slots a second after its start.
    while (cblock.logsdone[cblock.logsdonesize - 1] == null)
      Thread.sleep(50);
    TestServer.startLpd(spooler, LPD);
  }

  static void standIn(final String name, final String... args) {
    new Thread() {
      public void run() {
        try {
          Class.forName("standin." + name).getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (Exception e) {
          throw new IllegalStateException(e);
        }
      }
    }.start();
  }

  static void write(String path, String text) throws Exception {
    Files.write(TestServer.file(path).toPath(), text.getBytes("ISO-8859-1"));
  }

  /** Writes the command and reads the LPD's answer byte. */
  private static int send(Socket s, String command) throws Exception {
    OutputStream out = s.getOutputStream();
    out.write(command.getBytes("ISO-8859-1"));
    out.flush();
    return s.getInputStream().read();
  }

  static void lpr(String queue) throws Exception {
    TestServer.lpr(LPD, queue, DATA);
  }

  /** The start job the LPD made for the queue, once it is in the given state. */
  private static SpoolJob job(String queue, int state) throws Exception {
    for (int i = 0; i < 600; i++) {
      Object[] jobs = spooler.getJobHandler().getSpoolJobs().toArray();
      for (int j = 0; j < jobs.length; j++) {
        SpoolJob job = (SpoolJob) jobs[j];
        if (queue.equals(job.getVar("JobPrinter")) && !job.isSubSpooljob() && job.getState() == state)
          return job;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no job of queue " + queue + " in state " + state);
  }

  private static String read(String path) throws Exception {
    return new String(Files.readAllBytes(new File(path).toPath()), "ISO-8859-1");
  }

  /** The job is stored as input file and job XML and goes to the task its rule picks. */
  @Test
  public void lpdJobIsStoredAndDispatchedByRule() throws Exception {
    lpr("file");
    SpoolJob job = job("file", SpoolJob.PRINTED);
    long id = job.getJobID();
    assertEquals(DATA, TestServer.read("SpoolIn/" + id + "/" + id + ".in"));
    String xml = TestServer.read("Jobs/" + id + "/" + id + ".xml", "<variable name=\"State\"><value>5</value>");
    assertTrue(xml, xml.contains("<variable name=\"User\"><value>tester</value>"));
    assertTrue(xml, xml.contains("<variable name=\"BaseName\"><value>report</value>"));
    assertTrue(xml, xml.contains("<variable name=\"DataType\"><value>PDF</value>"));
    assertTrue(xml, xml.contains("Assigned to task file"));
    assertTrue(xml, xml.contains("<variable name=\"State\"><value>5</value>"));
  }

  /** RAW (with PJL status) and file printers get the data in PJL with the page range. */
  @Test
  public void rawAndFilePrintersGetPjlWrappedPageRange() throws Exception {
    lpr("raw");
    SpoolJob job = job("raw", SpoolJob.PRINTED);
    String sent = read(dir + "/raw.prn");
    String name = "\"Raw1(" + job.getJobID() + ")\"";
    assertTrue(sent, sent.contains("@PJL JOB NAME = " + name + " START = 2  END = 3 \r\n@PJL RDYMSG DISPLAY = \"OMS-Spooler ID:"
        + job.getJobID() + "\" \r\n\033%-12345X" + DATA + "\033%-12345X@PJL \r\n@PJL EOJ NAME = " + name + "\r\n"));
    assertEquals("3", job.getVar("PrintedPages"));

    lpr("file");
    job = job("file", SpoolJob.PRINTED);
    name = "\"File1(" + job.getJobID() + ")\"";
    assertTrue(read(dir + "/out.prn").contains("@PJL JOB NAME = " + name + " START = 2 END = 3\r\n@PJL RDYMSG DISPLAY = "
        + name + " \r\n\033%-12345X" + DATA + "\033%-12345X@PJL \r\n@PJL EOJ NAME = " + name + "\r\n"));

    // a file sent on its own, without a job
    write("plain.prn", "plain");
    assertEquals("", new RAWPortPrinter().print(TestServer.file("plain.prn"), "127.0.0.1", 19100, false, false));
  }

  /** Accounting writes the header into the new file and one row per job. */
  @Test
  public void accountingWritesHeaderOnceAndARowPerJob() throws Exception {
    lpr("acc");
    lpr("acc");
    SpoolJob job = job("acc", SpoolJob.PRINTED);
    String csv = "";
    for (int i = 0; i < 600 && csv.split("\r\n").length < 3; i++, Thread.sleep(100))
      csv = TestServer.read("acc/jobs.csv");
    assertTrue(csv, csv.startsWith("\"Job\",\"Queue\"\r\n") && csv.contains("\"" + job.getJobID() + "\",\"acc\"\r\n"));
    assertEquals(csv, 3, csv.split("\r\n").length);
  }

  /** An LPR printer (Konica Minolta, with job ticket) delivers to an LPD, here the server's own. */
  @Test
  public void lprPrinterDeliversToAnLpd() throws Exception {
    lpr("lpr");
    job("lpr", SpoolJob.PRINTED);
    SpoolJob back = job("back", SpoolJob.FAILED);
    String received = TestServer.read("SpoolIn/" + back.getJobID() + "/" + back.getJobID() + ".in");
    assertTrue(received, received.startsWith("%XRXbegin: 001.0300\n%XRXtitle: LPR1_"));
    assertTrue(received, received.contains("\n%XRXpagesToPrint: 2 3\n%XRXdisposition: PRINT\n%XRXend\n" + DATA));
    assertTrue(back.getLastError(), back.getLastError().startsWith("No task found for print job"));
  }

  /** The program's output file becomes a sub-job, handed to the task its return file names. */
  @Test
  public void programOutputBecomesSubJob() throws Exception {
    lpr("prog");
    SpoolJob job = job("prog", SpoolJob.PRINTED);
    for (int i = 0; i < 600 && job.getSubSpooljobs().size() == 0; i++)
      Thread.sleep(100);
    SubSpooljob sub = (SubSpooljob) job.getSubSpooljobs().get(0);
    String path = "Jobs/" + job.getJobID() + "/" + sub.getJobID() + "/" + sub.getJobID() + ".xml";
    assertTrue(TestServer.read(path, "Assigned to task pdfs").contains("Assigned to task pdfs"));
    assertEquals(DATA, TestServer.read("SpoolIn/" + job.getJobID() + "/" + sub.getJobID() + "/out.pdf"));
  }

  /** A plugin class (here found on the class path by the file's base name) sets the job's state and variables. */
  @Test
  public void pluginSetsStateAndVariables() throws Exception {
    lpr("plug");
    SpoolJob job = job("plug", SpoolJob.PRINTED);
    assertEquals("parameter " + job.getJobID(), job.getVar("Plugged"));
    assertTrue(TestServer.read("Jobs/" + job.getJobID() + "/" + job.getJobID() + ".xml", "plugin done").contains("plugin done"));
  }

  /** A finished job of another installation is imported under a new ID; the old folders are kept in the backup and deleted. */
  @Test
  public void importTakesJobsOfAnotherInstallation() throws Exception {
    File old = new File(dir, "old");
    new File(old, "Jobs/3").mkdirs();
    new File(old, "SpoolIn/3").mkdirs();
    write("old/SpoolIn/3/3.in", DATA);
    write("old/Jobs/3/3.xml", "<spooljob InfoJobID=\"4\"><variables/><fixedVariables><variable name=\"State\"><value>5</value>"
        + "</variable><variable name=\"SourceName\"><value>" + old + "/SpoolIn/3/3.in</value></variable></fixedVariables><history/></spooljob>");
    assertEquals("", spooler.importSpoolJobs(old + "/Jobs", old + "/SpoolIn", old + "/sap", dir + "/backup", true, true));
    SpoolJob job = (SpoolJob) spooler.getJobHandler().getSpoolJobs().lastElement();
    assertEquals("3", job.getVar("oldJobID"));
    assertEquals(DATA, TestServer.read("SpoolIn/" + job.getJobID() + "/3.in"));
    assertTrue(TestServer.read("Jobs/" + job.getJobID() + "/" + job.getJobID() + ".xml").contains("oldJobID"));
    assertTrue(TestServer.file("backup/Jobs/3/3.xml").exists());
    assertFalse(new File(old, "Jobs/3").exists());
  }

  /** A job held by a paused printer is aborted, then removed with its files. */
  @Test
  public void heldJobIsAbortedThenRemoved() throws Exception {
    lpr("held");
    SpoolJob job = job("held", SpoolJob.PRINTERHOLDON);
    long id = job.getJobID();
    job.abortJob();
    assertTrue(TestServer.read("Jobs/" + id + "/" + id + ".xml").contains("<variable name=\"State\"><value>3</value>"));
    assertTrue(job.getInfoJob().remove(spooler.getJobHandler(), false));
    assertFalse(TestServer.file("Jobs/" + id).exists());
    assertFalse(TestServer.file("SpoolIn/" + id).exists());
    assertEquals(null, spooler.getJobHandler().getSpoolJob(id));
    assertEquals(null, spooler.getJobHandler().getInfoJobs(job.getInfoJobID()));
  }

  /** A job with ReadyDelete=true is removed with its files once it is printed. */
  @Test
  public void printedJobWithReadyDeleteIsRemoved() throws Exception {
    int jobs = TestServer.file("Jobs").list().length;
    lpr("auto");
    for (int i = 0; i < 600 && !TestServer.file("out2.prn").exists(); i++)
      Thread.sleep(100);
    for (int i = 0; i < 600 && TestServer.file("Jobs").list().length > jobs; i++)
      Thread.sleep(100);
    assertEquals(DATA, TestServer.read("out2.prn"));
    assertEquals(jobs, TestServer.file("Jobs").list().length);
    assertEquals(jobs, TestServer.file("SpoolIn").list().length);
  }

  /** Short queue status is answered, and a paused LPD refuses jobs until resumed. */
  @Test
  public void queueStatusAndPause() throws Exception {
    Socket s = new Socket("127.0.0.1", LPD);
    assertEquals('l', send(s, "\003lp\n"));
    s.close();
    pause("\024\n", true);
    s = new Socket("127.0.0.1", LPD);
    int answer = send(s, "\002lp\n");
    s.close();
    pause("\025\n", false);
    assertEquals(1, answer);
  }

  /** Sends the info command and waits until the LPD is paused or not. */
  private static void pause(String command, boolean on) throws Exception {
    Socket s = new Socket("127.0.0.1", LPD);
    assertEquals(0x22, send(s, command));
    s.close();
    for (int i = 0; i < 300 && lpd3.getpause() != on; i++)
      Thread.sleep(100);
    assertEquals(on, lpd3.getpause());
  }

  /** The data type comes from the file's first bytes. */
  @Test
  public void dataTypeFromSignature() throws Exception {
    String[][] files = {{"%!PS-Adobe-3.0", "POSTSCRIPT"}, {"%PDF-1.4", "PDF"}, {"\033E\033&l0O", "PCL"},
        {"\033%-12345X@PJL JOB\r\n", "PJL"}, {"<?xml version=\"1.0\"?><a/>", "XML"}, {"^JOB x", "JETFORM"},
        {"PK\003\004zip", "ZIP"}, {"\037\213\010gz", "GZIP"}, {"plain", "TEXT"}};
    for (int i = 0; i < files.length; i++) {
      write("type.dat", files[i][0]);
      assertEquals(files[i][1], DataTyp.getTypName(DataTyp.getTyp(TestServer.file("type.dat").getPath())));
    }
  }
}
