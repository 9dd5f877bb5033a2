package com.lh.spooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lh.upstools.ups_client;

import de.profiforms.spooler.printer.ups.UPSPrinterDriverDescriptor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A sender server created in this JVM prints to a UPS printer whose
 * partner is a receiver server in its own process, and ups_client runs as a program against the
 * receiver. Each server binds its LocalAddress (sender 127.0.0.1, receiver 127.0.0.2), so both
 * have their client port 7033 and UPS ports. Both use the key file made by -keygenerate, and
 * UPSInSSL/UPSOutSSL with a keytool key store. The receiver's task prints to a paused printer, so
 * its jobs stay in state 14 until aborted.
 */
public class UPSTransferTest {
  private static Spooler sender;
  private static Process receiver;
  private static File receiverHome;
  private static File keys;

  @BeforeClass
  public static void start() throws Exception {
    TestServer.install();
    receiverHome = TestServer.home;
    keys = TestServer.file("etc");
    ups("-keygenerate", "-pw:Secret1");
    Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
        "-alias", "ups", "-keyalg", "RSA", "-dname", "CN=localhost", "-keystore", keys + "/keystore", "-storepass", "Secret1").start();
    keytool.waitFor();
    Files.copy(new File(keys, "keystore").toPath(), new File(keys, "truststore").toPath());
    configure("127.0.0.2", "UPSIn", JobPipelineTest.printer("Held", JobPipelineTest.raw("127.0.0.2", 9100, false), true), "Held");
    receiver = TestServer.launch();

    TestServer.install();
    for (String name : new String[] {"DkeyS", "keystore", "truststore"})
      Files.copy(new File(keys, name).toPath(), TestServer.file("etc/" + name).toPath());
    UPSPrinterDriverDescriptor partner = new UPSPrinterDriverDescriptor();
    partner.setHostName("127.0.0.2");
    configure("127.0.0.1", "UPSOut", JobPipelineTest.printer("Partner", partner, false), "Partner");
    JobPipelineTest.write("etc/config.xml", TestServer.read("etc/config.xml").replace("<scan>false", "<scan>true")
        .replace("<scanTime>5", "<scanTime>1").replace("../scan", TestServer.file("scan").getPath())
        .replace(">Jobs<", ">" + TestServer.file("Jobs") + "/<").replace(">SpoolIn<", ">" + TestServer.file("SpoolIn") + "/<"));
    TestServer.file("scan").mkdir();
    sender = TestServer.create();
  }

  @AfterClass
  public static void stop() throws Exception {
    TestServer.stop(receiver);
  }

  /** Address, UPS side (on, with SSL) and the one printer that the task of every job prints to. */
  private static void configure(String address, String ups, String printer, String name) throws Exception {
    JobPipelineTest.write("etc/config.xml", TestServer.read("etc/config.xml").replace("127.0.0.1", address)
        .replace(ups + "_activ>false", ups + "_activ>true").replace(ups + "SSL>false", ups + "SSL>true")
        .replace("<printers></printers>", "<printers>" + printer + "</printers>"));
    JobPipelineTest.write("etc/tasks.xml", TestServer.read("etc/tasks.xml").replace("</Recognition>", "</Recognition><TaskItem>"
        + "<TaskItemName>out</TaskItemName><Give_On_Typ>1</Give_On_Typ><StandardPrinter>" + name + "</StandardPrinter></TaskItem>"));
  }

  /** Runs ups_client with the key file (over SSL); its output. */
  private static String ups(String... args) throws Exception {
    List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), ups_client.class.getName(), "-keypath:" + keys, "-host:127.0.0.2", "-ssl"));
    command.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
    String out = IOUtils.toString(p.getInputStream(), "UTF-8");
    p.waitFor();
    return out;
  }

  /** The receiver's answer to getState for the job, once it holds the text. */
  private static String state(String owner, String id, String text) throws Exception {
    String answer = "";
    for (int i = 0; i < 600 && !answer.contains(text); i++, Thread.sleep(100))
      answer = ups("-sendrequest", "-owner:" + owner, "UPSrequest=getState", "UPSJOBID=" + id);
    return answer;
  }

  /** The sender's job made from the scanned file, once it is in the state. */
  private static SpoolJob job(String name, int state) throws Exception {
    for (int i = 0; i < 600; i++, Thread.sleep(100)) {
      Object[] jobs = sender.getJobHandler().getSpoolJobs().toArray();
      for (int j = 0; j < jobs.length; j++)
        if (name.equals(((SpoolJob) jobs[j]).getVar("BaseName")) && ((SpoolJob) jobs[j]).getState() == state)
          return (SpoolJob) jobs[j];
    }
    throw new AssertionError("no job " + name + " in state " + state);
  }

  /**
   * The job printed to the UPS printer is sent with its file, the receiver's
   * state comes back to the sender, getState answers it, and abort and remove on the sender act on
   * the receiver's job.
   */
  @Test
  public void jobPrintedToUpsPrinterReachesPartnerAndStateComesBack() throws Exception {
    JobPipelineTest.write("scan/Doc1.dat", "first document\n");
    SpoolJob job = job("Doc1", SpoolJob.PRINTERHOLDON);
    assertEquals("true", job.getVar("O2Osend"));
    assertTrue(Arrays.deepToString(job.getHistory().toArray()).contains("Remote:"));
    Printer partner = sender.getConfig().getPrinter("Partner");
    assertEquals("14", UPSPrinter.requestState(sender.getUPSPrinterDaemon(), job, partner));

    job.abortJob();
    assertTrue(state("127.0.0.1", "" + job.getJobID(), "UPSState=3").contains("UPSState=3"));

    JobPipelineTest.write("scan/Doc2.dat", "second document\n");
    job = job("Doc2", SpoolJob.PRINTERHOLDON);
    job.getInfoJob().remove(sender.getJobHandler());
    assertTrue(state("127.0.0.1", "" + job.getJobID(), "Not found").contains("result=Not found!"));
  }

  /**
   * Ping, a job sent with a file (path in mixed case) becomes a job with that
   * data, getState answers its state, abort and remove act on it; a peer with other keys is
   * refused.
   */
  @Test
  public void upsClientCommandsActOnTheReceiver() throws Exception {
    assertTrue(ups("-sendping").contains("MainRole: Server active"));
    File data = new File(receiverHome, "Data/Job.TXT");
    data.getParentFile().mkdir();
    Files.write(data.toPath(), "client job\n".getBytes("UTF-8"));
    // as its usage line names them: no UPSPort, so the receiver sends no feedback
    assertTrue(ups("-sendjob", "-file:" + data, "-owner:127.0.0.3", "UPSCommand=newJob", "UPSJOBID=7").contains("success"));
    assertTrue(state("127.0.0.3", "7", "UPSState=14").contains("result=OK\nUPSState=14\nNumberPages=0"));
    boolean stored = false;
    for (File dir : new File(receiverHome, "SpoolIn").listFiles())
      stored |= Arrays.equals(Files.readAllBytes(data.toPath()), Files.readAllBytes(new File(dir, dir.getName() + ".in").toPath()));
    assertTrue(stored);

    ups("-sendjob", "-owner:127.0.0.3", "UPSCommand=abort", "UPSJOBID=7");
    assertTrue(state("127.0.0.3", "7", "UPSState=3").contains("UPSState=3"));
    ups("-sendjob", "-owner:127.0.0.3", "UPSCommand=remove", "UPSJOBID=7");
    assertTrue(state("127.0.0.3", "7", "Not found").contains("result=Not found!"));

    keys = new File(receiverHome, "OtherKeys");
    keys.mkdir();
    ups("-keygenerate", "-pw:Secret1");
    Files.copy(new File(receiverHome, "etc/truststore").toPath(), new File(keys, "truststore").toPath());
    String refused = ups("-sendjob", "-file:" + data, "-owner:127.0.0.3", "UPSCommand=newJob", "UPSJOBID=8", "UPSPort=12101");
    keys = new File(receiverHome, "etc");
    assertFalse(refused, refused.contains("success"));
  }
}
