/*
 * Runs the admin client's printer, queue, import, printer-info and SAP commands against a server
 * created in this JVM. This lets tests check its live configuration through spooler.getConfig() as
 * well as the messages clients receive. start rewrites config.xml with three printers and active
 * SAP settings, and writes a task that routes LPD input named held to the Held printer. It then
 * starts the RAW printer, SNMP agent and SAP gateway helpers, creates the server and starts its
 * LPD listener. Tests log in with their own clients and share the server, its printers and its
 * queues.
 */
package com.lh.spooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.profiforms.spooler.command.SetPrinterImportCompleted_CMD;
import de.profiforms.spooler.command.SetPrinterImportProgress_CMD;
import de.profiforms.spooler.command.ShowErrorMessage_CMD;
import de.profiforms.spooler.command.StartPrinterImport_CMD;
import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.PrinterLocator;
import de.profiforms.spooler.printer.command.CreatePrinter_CMD;
import de.profiforms.spooler.printer.command.DeletePrinter_CMD;
import de.profiforms.spooler.printer.command.GetPrintersList_CMD;
import de.profiforms.spooler.printer.command.RedirectPrinter_CMD;
import de.profiforms.spooler.printer.command.SetPrinterPaused_CMD;
import de.profiforms.spooler.printer.command.SetPrinterRedirected_CMD;
import de.profiforms.spooler.printer.command.UpdatePrinterQueueState_CMD;
import de.profiforms.spooler.printer.command.UpdatePrinter_CMD;
import de.profiforms.spooler.printer.queue.command.GetPrinterDisplayInfo_CMD;
import de.profiforms.spooler.printer.queue.command.GetPrinterInfo_CMD;
import de.profiforms.spooler.printer.queue.command.MoveQueueItemTop_CMD;
import de.profiforms.spooler.printer.queue.command.OpenQueueView_CMD;
import de.profiforms.spooler.printer.queue.command.SetPrinterDisplayInfo_CMD;
import de.profiforms.spooler.printer.queue.command.SetPrinterInfo_CMD;
import de.profiforms.spooler.printer.raw.RAWPrinterDriverDescriptor;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Printers, queue view, printer import, printer info and
 * SAP connections of the admin client, on a server created in this JVM with lpd3 started directly
 * (the licence gate stays), and stand-ins for a RAW printer with its SNMP agent and an SAP gateway.
 */
public class PrinterProtocolTest {
  /**
   * Shared by all tests and read directly for printers, queues and their descriptors.
   */
  private static Spooler spooler;
  private static String home;

  @BeforeClass
  public static void start() throws Exception {
    TestServer.install();
    // Ends with the separator, so home + "out.prn" names a file in the install home.
    home = TestServer.home.getPath() + File.separator;
    // Raw1 points at the RAW printer helper on port 19100, while File1 and Held write to files;
    // Held is the only one built with the final flag true, and its jobs wait in its queue until
    // the queue test unpauses it.
    String printers = JobPipelineTest.printer("Raw1", JobPipelineTest.raw("127.0.0.1", 19100, true), false)
        + JobPipelineTest.printer("File1", JobPipelineTest.raw(home + "out.prn", 0, false), false)
        + JobPipelineTest.printer("Held", JobPipelineTest.raw(home + "held.prn", 0, false), true);
    // Jobs and SpoolIn become absolute paths under home, so they do not depend on this JVM's
    // working directory. The SAP replace must match the sample's text exactly, newline and
    // indentation included; otherwise nothing changes and SAP stays inactive. Two hosts are listed
    // so the SAP test sees one connection made and one refused.
    JobPipelineTest.write("etc/config.xml", TestServer.read("etc/config.xml").replace(">Jobs<", ">" + home + "Jobs<")
        .replace(">SpoolIn<", ">" + home + "SpoolIn<").replace("<printers></printers>", "<printers>" + printers + "</printers>")
        .replace("<activ>false</activ>\n    <HostName></HostName>\n    <SystemNo></SystemNo>",
            "<activ>true</activ><HostName>127.0.0.1;127.0.0.2</HostName><SystemNo>00</SystemNo>"));
    // Input to the held task goes to Held, where it stays queued until the queue test releases it.
    JobPipelineTest.write("etc/tasks.xml", "<tasks><programs/>" + JobPipelineTest.task("held", JobPipelineTest.toPrinter("Held"))
        + "<InputTasks><InputTask>held</InputTask></InputTasks></tasks>");
    // The RAW printer helper listens on 19100 and writes what it gets to raw.prn; the SNMP agent
    // on 161 answers with the listed values, which the printer-info test reads back.
    JobPipelineTest.standIn("RawPrinter", "19100", home + "raw.prn");
    JobPipelineTest.standIn("SnmpAgent", "161", "1.3.6.1.2.1.2.2.1.7.1=1", "1.3.6.1.2.1.25.3.2.1.3.1=Stand-in Laser",
        "1.3.6.1.2.1.25.3.2.1.5.1=2", "1.3.6.1.2.1.25.3.5.1.1.1=3", "1.3.6.1.2.1.43.16.5.1.2.1.1=READY",
        "1.3.6.1.4.1.11.2.3.9.1.1.7.0=CMD:PJL,PCL");
    JobPipelineTest.standIn("SapGateway", "3300");
    // The server must exist before LPD starts on JobPipelineTest.LPD, the port the queue test's
    // lpr calls send to.
    spooler = TestServer.create();
    TestServer.startLpd(spooler, JobPipelineTest.LPD);
  }

  private static TestServer.Client login(String user) throws Exception {
    TestServer.Client client = new TestServer.Client();
    client.login(user, user);
    return client;
  }

  /**
   * Takes the locator the server assigned, from its live configuration.
   */
  private static PrinterLocator locator(String printer) {
    return spooler.getConfig().getPrinter(printer).getPrinterDescriptor().getPrinterLocator();
  }

  /**
   * Waits for the document matching part and returns its first element with the given tag name.
   */
  private static Element receive(TestServer.Client client, String element, String part) throws Exception {
    return (Element) client.receive(part).getElementsByTagName(element).item(0);
  }

  /** Printer changes are kept in config.xml and go to every client; they need the privilege. */
  @Test
  public void printersAreKeptAndGoToEveryClient() throws Exception {
    // The account "user" is refused with the key "create-printer". The same descriptor sent by
    // admin is created and broadcast, and the copy the user client gets carries the
    // server-assigned locator used from then on.
    PrinterDescriptor printer = new PrinterDescriptor();
    printer.setName("New1");
    printer.setDriverDescriptor(new RAWPrinterDriverDescriptor());
    TestServer.Client user = login("user");
    user.sendMessage(new CreatePrinter_CMD(printer));
    assertEquals("create-printer", ((ShowErrorMessage_CMD) user.receiveMessage("ShowErrorMessage")).getMessage());

    TestServer.Client admin = login("admin");
    admin.sendMessage(new CreatePrinter_CMD(printer));
    printer = ((CreatePrinter_CMD) user.receiveMessage("CreatePrinter")).getPrinterDescriptor();
    assertEquals(printer.getPrinterLocator(), locator("New1"));
    // read waits for the name in config.xml, which shows the printer is saved and not only held in
    // memory.
    assertTrue(TestServer.read("etc/config.xml", "<name>New1</name>").contains("<name>New1</name>"));
    printer.setLocation("Room 1");
    admin.sendMessage(new UpdatePrinter_CMD(printer));
    assertEquals("Room 1", ((UpdatePrinter_CMD) user.receiveMessage("UpdatePrinter")).getPrinterDescriptor().getLocation());

    PrinterLocator file1 = locator("File1");
    // Three changes give three UpdatePrinter broadcasts in order; the third carries paused,
    // redirected and the redirection target File1 together.
    admin.sendMessage(new SetPrinterPaused_CMD(printer.getPrinterLocator(), true));
    admin.sendMessage(new SetPrinterRedirected_CMD(printer.getPrinterLocator(), true));
    admin.sendMessage(new RedirectPrinter_CMD(printer.getPrinterLocator(), file1));
    user.receiveMessage("UpdatePrinter");
    user.receiveMessage("UpdatePrinter");
    printer = ((UpdatePrinter_CMD) user.receiveMessage("UpdatePrinter")).getPrinterDescriptor();
    assertTrue(printer.isPaused() && printer.isRedirected());
    assertEquals(file1, printer.getRedirectionLocator());
    assertTrue(spooler.getConfig().getPrinter("New1").getPrinterDescriptor().isPaused());

    // The removal from config.xml can land after the broadcast, so the file is polled every 100 ms
    // for up to 60 s.
    admin.sendMessage(new DeletePrinter_CMD(printer.getPrinterLocator()));
    assertEquals(printer.getPrinterLocator(), ((DeletePrinter_CMD) user.receiveMessage("DeletePrinter")).getPrinterLocator());
    assertNull(spooler.getConfig().getPrinter(printer.getPrinterLocator()));
    for (int i = 0; i < 600 && TestServer.read("etc/config.xml").contains("<name>New1</name>"); i++)
      Thread.sleep(100);
    assertFalse(TestServer.read("etc/config.xml").contains("<name>New1</name>"));
  }

  /**
   * The queue view gets the queue's jobs and moves (also the old queueMove), the
   * clients its size; a redirected printer hands its jobs to the other one once it runs again.
   */
  @Test
  public void queueViewShowsTheJobsAndTheirMoves() throws Exception {
    TestServer.Client admin = login("admin");
    // The printer list is requested before the two lpr jobs; two queue-state updates follow them,
    // the second with size 2.
    PrinterLocator held = locator("Held");
    admin.sendMessage(new GetPrintersList_CMD());
    admin.receiveMessage("SetPrintersList");
    JobPipelineTest.lpr("held");
    JobPipelineTest.lpr("held");
    admin.receiveMessage("UpdatePrinterQueueState");
    assertEquals(2, ((UpdatePrinterQueueState_CMD) admin.receiveMessage("UpdatePrinterQueueState")).getQueueSize());

    // Each queued job arrives as an add entry with positions counted from 0, so the second is at
    // Pos 1; moving it to the top sends a move entry at Pos 0 for dialog d1 and puts it first in
    // the queue's Printjobs.
    admin.sendMessage(new OpenQueueView_CMD(held, "d1"));
    receive(admin, "QueueJobs", "typ=\"add\"");
    Element second = receive(admin, "QueueJobs", "typ=\"add\"");
    assertEquals("1", second.getAttribute("Pos"));
    String job = second.getElementsByTagName("JobID").item(0).getTextContent();
    String info = second.getElementsByTagName("InfoJobID").item(0).getTextContent();
    admin.sendMessage(new MoveQueueItemTop_CMD(held, "d1", new JobLocator(new Long(info), new Long(job))));
    Element move = receive(admin, "QueueJobs", "typ=\"move\"");
    assertEquals("d1", move.getAttribute("dialog-id"));
    assertEquals(info, move.getAttribute("InfoJobID"));
    assertEquals("0", move.getAttribute("Pos"));
    Queue queue = spooler.getConfig().getQueue(held);
    assertEquals(job, "" + ((SpoolJob) queue.Printjobs.get(0)).getJobID());
    // The old queueMove with distance Integer.MAX_VALUE moves the job down as far as it goes,
    // which in this two-job queue is Pos 1.
    admin.send("<queueMove distance=\"" + Integer.MAX_VALUE + "\"><job JobID=\"" + job + "\" InfoJobID=\"" + info + "\"/></queueMove>");
    assertEquals("1", receive(admin, "QueueJobs", "typ=\"move\"").getAttribute("Pos"));

    // The target is set before redirecting and unpausing; once Held runs, both jobs leave its view
    // as remove entries and are printed to File1's out.prn, emptying the queue.
    admin.sendMessage(new RedirectPrinter_CMD(held, locator("File1")));
    admin.sendMessage(new SetPrinterRedirected_CMD(held, true));
    admin.sendMessage(new SetPrinterPaused_CMD(held, false));
    receive(admin, "QueueJobs", "typ=\"remove\"");
    receive(admin, "QueueJobs", "typ=\"remove\"");
    for (int i = 0; i < 600 && !new File(home + "out.prn").exists(); i++)
      Thread.sleep(100);
    assertTrue(new File(home + "out.prn").exists());
    assertEquals(0, queue.getJobscount());
  }

  /** With "remove existing printers" the file's printers replace the server's ones. */
  @Test
  public void importReplacesThePrintersWithThoseOfTheFile() throws Exception {
    TestServer.Client admin = login("admin");
    // The first argument true removes the existing printers. Of the five entries, three import and
    // two fail: afterwards only File1, Held and Raw1 exist and Fax does not. File1 takes Room 2
    // although its driver is written in lowercase, and Held keeps Paused from its first entry.
    admin.sendMessage(new StartPrinterImport_CMD(true, "<config><printers>"
        + "<printer Name=\"Raw1\" Driver=\"RAW\" HostName=\"127.0.0.1\" Port=\"19100\" PjlActive=\"true\" PjlRequestActive=\"true\"/>"
        + "<printer Name=\"File1\" Driver=\"raw\" HostName=\"" + home + "out.prn\" Port=\"0\" Location=\"Room 2\"/>"
        + "<printer Name=\"Held\" Driver=\"RAW\" HostName=\"" + home + "held.prn\" Port=\"0\" Paused=\"true\"/>"
        + "<printer Name=\"Held\" Driver=\"RAW\"/><printer Name=\"Fax\" Driver=\"Fax\"/></printers></config>"));
    admin.receiveMessage("SetPrinterImportStarted");
    assertEquals(1, ((SetPrinterImportProgress_CMD) admin.receiveMessage("SetPrinterImportProgress")).getNumberOfPrinterImported());
    SetPrinterImportCompleted_CMD completed = (SetPrinterImportCompleted_CMD) admin.receiveMessage("SetPrinterImportCompleted");
    assertEquals(3, completed.getNumberOfPrintersImportedSuccessfully());
    assertEquals(2, completed.getNumberOfPrintersUnableToImport());
    assertEquals("[File1, Held, Raw1]", spooler.getConfig().getPrinters().toString());
    assertEquals("Room 2", spooler.getConfig().getPrinter("File1").getPrinterDescriptor().getLocation());
    assertTrue(spooler.getConfig().getPrinter("Held").getPrinterDescriptor().isPaused());
    assertEquals(19100, ((RAWPrinterDriverDescriptor) spooler.getConfig().getPrinter("Raw1").getPrinterDescriptor()
        .getDriverDescriptor()).getPort());
  }

  /** The queue view's state and the printer info come from the printer (SNMP, PJL). */
  @Test
  public void printerInfoComesFromThePrinter() throws Exception {
    // Raw1's display info is built from the SNMP agent's values: the status text with printer,
    // device and interface states at index 0, and the agent's name string at index 2.
    TestServer.Client admin = login("admin");
    admin.sendMessage(new GetPrinterDisplayInfo_CMD(locator("Raw1"), "d2"));
    String[] display = ((SetPrinterDisplayInfo_CMD) admin.receiveMessage("SetPrinterDisplayInfo")).getDisplayInfo();
    assertEquals("READY\nPrinter: Idle, device: Running, interface: Up", display[0]);
    assertEquals("Stand-in Laser", display[2]);
    // The printer info is a text of "name: value" lines; interfaceSpeed must not appear in it.
    admin.sendMessage(new GetPrinterInfo_CMD(locator("Raw1"), "d2"));
    String info = ((SetPrinterInfo_CMD) admin.receiveMessage("SetPrinterInfo")).getPrinterInfo();
    assertTrue(info, info.contains("systemDescription: stand-in printer\n"));
    assertTrue(info, info.contains("memorySize: 8388608\n") && info.contains("duplex: true\n"));
    assertFalse(info, info.contains("interfaceSpeed"));
    // File1 writes to a file, so it has no network state to show.
    admin.sendMessage(new GetPrinterDisplayInfo_CMD(locator("File1"), "d2"));
    assertEquals("No state: the printer is no network printer.",
        ((SetPrinterDisplayInfo_CMD) admin.receiveMessage("SetPrinterDisplayInfo")).getDisplayInfo()[0]);
  }

  /** The SAP state lists the connections of the SAP settings; one is removed. */
  @Test
  public void sapStateListsTheConnectionsOfTheSettings() throws Exception {
    TestServer.Client admin = login("admin");
    // restartSAP reconnects from the settings. getSAPState is then polled every 100 ms for up to
    // 30 s until the first connection is connected; if that never happens, the assertions below
    // fail on the last state received.
    admin.send("restartSAP");
    NodeList connections = null;
    for (int i = 0; i < 300; i++) {
      Thread.sleep(100);
      admin.send("getSAPState");
      connections = receive(admin, "SAPState", "<SAPState").getElementsByTagName("SAPConn");
      if (((Element) connections.item(0)).getAttribute("state").equals("connected"))
        break;
    }
    assertEquals("127.0.0.1", ((Element) connections.item(0)).getAttribute("host"));
    assertEquals("connected", ((Element) connections.item(0)).getAttribute("state"));
    assertEquals("not connected", ((Element) connections.item(1)).getAttribute("state"));
    assertTrue(((Element) connections.item(1)).getTextContent().contains("refused"));
    admin.send("<RemoveSAPConn SAPConn=\"127.0.0.1\"/>");
    admin.send("getSAPState");
    connections = receive(admin, "SAPState", "<SAPState").getElementsByTagName("SAPConn");
    assertEquals(1, connections.getLength());
    assertEquals("127.0.0.2", ((Element) connections.item(0)).getAttribute("host"));
  }
}
