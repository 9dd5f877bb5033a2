package com.lh.spooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The server started by Spooler.main reloads its jobs and its printers from config.xml. */
public class JobReloadTest {

  private static String var(String name, String value) {
    return "<variable name=\"" + name + "\"><value>" + value + "</value></variable>";
  }

  /** A job the server had not finished before its stop is printed after the start; an input task
   * that names no task is passed over; a variables file that cannot be read is kept. */
  @Test
  public void unfinishedJobIsPrintedAfterStart() throws Exception {
    TestServer.install();
    JobPipelineTest.write("etc/config.xml", TestServer.read("etc/config.xml").replace("<printers></printers>",
        "<printers>" + JobPipelineTest.printer("File1", JobPipelineTest.raw("out.prn", 0, false), false) + "</printers>"));
    JobPipelineTest.write("etc/tasks.xml", "<tasks>" + JobPipelineTest.task("file", JobPipelineTest.toPrinter("File1"))
        + "<InputTasks><InputTask>gone</InputTask><InputTask>file</InputTask></InputTasks></tasks>");
    TestServer.file("Jobs/7").mkdirs();
    TestServer.file("SpoolIn/7").mkdirs();
    JobPipelineTest.write("SpoolIn/7/7.in", "data");
    JobPipelineTest.write("Jobs/7/7.xml", "<spooljob InfoJobID=\"8\"><variables>" + var("JobPrinter", "file")
        + "</variables><fixedVariables>" + var("JobID", "7") + var("SourceName", "SpoolIn/7/7.in") + var("State", "4")
        + "</fixedVariables><history/></spooljob>");
    JobPipelineTest.write("etc/variables.xml", "<variables><uniqueNumberVariables>");
    Process server = TestServer.launch();
    try {
      String xml = TestServer.read("Jobs/7/7.xml", var("State", "5"));
      assertTrue(xml, xml.contains(var("State", "5")));
      assertEquals("data", TestServer.read("out.prn"));
      // a variables file the server cannot read is kept, not overwritten
      assertEquals("<variables><uniqueNumberVariables>", TestServer.read("etc/variables.xml.bad"));
    } finally {
      TestServer.stop(server);
    }
  }
}
