/*
 * Represents a spool job nested under a parent job, whose job and input directories are the
 * parent's directories extended by the parent's job ID. It can be built fresh from a parent
 * (copying the parent's variables and flags), from an already parsed DOM document, or by loading
 * an XML file. Parsing reads the common fields through the superclass, then the allowedTask and
 * StandardTask elements, and registers the job with its parent. createSpoolJobDocument writes
 * those same elements back, plus a parent attribute.
 */
package com.lh.spooler;

import com.lh.util.XmlDocument;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

public class SubSpooljob extends SpoolJob
{
  SpoolJob parent;
  /**
   * Known tasks; parse keeps only those allowedTask names that match an entry here.
   */
  Vector tasks;
  Spooler spooler;

  // Liste der möglichen nachfolgenden Tasks
  private Vector allowedTasks = new Vector(5, 5);

  // Name des Standard-Task
  private String standardTask;

  /**
   * Konstruktor für einen Unterspoolauftrag.
   * @param ParentSpooljob
   * @param JobID
   */
  public SubSpooljob(SpoolJob ParentSpooljob, long JobID)
  {
    // For a parent with job path "/jobs/" and ID 42, the job path becomes "/jobs/42/" plus
    // File.separator; the input path is built the same way.
    super(JobID, ParentSpooljob.getJobPath() + ParentSpooljob.getJobID() + File.separator,
          ParentSpooljob.getInPath() + ParentSpooljob.getJobID() + File.separator);
    parent = ParentSpooljob;
    subSpooljob = true;
    try
    {
      // Exceptions from jbInit1 are printed and not rethrown, so the constructor still returns an
      // object.
      jbInit1();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Der Konstruktor wird beim Parsen benutzt.
   * @param doc           Document,      das Dokument
   * @param ParentSpooljob SpoolJob,     der Eltern-Auftrag
   * @param tasks         Vector,        die Liste der möglichen Tasks
   */
  public SubSpooljob(Document doc, SpoolJob ParentSpooljob, Vector tasks)
  {
    parent = ParentSpooljob;
    this.JobsPath = ParentSpooljob.getJobPath() + ParentSpooljob.getJobID() + File.separator;
    this.InputPath = ParentSpooljob.getInPath() + ParentSpooljob.getJobID() + File.separator;
    // tasks must be set before parse runs, because parse matches allowedTask names against it.
    this.tasks = tasks;
    subSpooljob = true;
    setSapjob(ParentSpooljob.isSapjob());
    setUPSjob(ParentSpooljob.isUPSjob());
    parse(doc);
  }

  public SubSpooljob(String FileName, SpoolJob ParentSpooljob, Vector tasks, Spooler spooler, long JobID)
  {
    jobID = JobID;
    this.spooler = spooler;
    parent = ParentSpooljob;
    this.JobsPath = ParentSpooljob.getJobPath() + ParentSpooljob.getJobID() + File.separator;
    this.InputPath = ParentSpooljob.getInPath() + ParentSpooljob.getJobID() + File.separator;
    setInfoJob(ParentSpooljob.getInfoJob());
    this.tasks = tasks;

    subSpooljob = true;

    // jobID, tasks and the parent must already be set here, because load parses and then updates
    // the parent's info job.
    this.load(FileName, spooler);
}

  @Override
  public boolean load(String filename, Spooler spooler)
  {
    isloaded = true;
    this.filename = filename;
    File f = new File(filename);
    try
    { 
      try
      {
      // Einlesen des xml Dokuments
      Document loaddoc = new XmlDocument(f);
      loaddoc.getDocumentElement().normalize();
      // Überprüfung, ob der Auftrag korrekt ist, über das erste Tag:
      if (!loaddoc.getFirstChild().getNodeName().equals("spooljob"))
        System.err.println(" Der erste <Tag>  ist nicht \"spooljob\" in der Datei\"" + filename + "\".");
      else
      {
        // Jobdaten einlesen
        parse(loaddoc);

        // nach dem Import des SpoolJobs werden die notwendigen Operationen auf den SpoolJob-Status ausgeführt
        if (getState() == 15)
          setState(13);

        // For any state other than 8, 3, 5, 7 or 13, the open-path count goes up by one.
        // getInfoJob returns the parent's info job, so the count is shared along the chain.
        if (!((getState() == 8) ||
              (getState() == 3) ||
              (getState() == 5) ||
              (getState() == 7) ||
              (getState() == 13))
           )
         getInfoJob().increase_Open_paths(1);

       }
      } catch (SAXParseException err) {
       // On an XML syntax error, this prints the position and returns false before subdir is set.
       System.err.println ("Xml-Syntax-Fehler in der Datei \"" + filename + "\"");
       System.err.println ("** Parsing error"
           + ", column " + err.getColumnNumber()
           + ", line " + err.getLineNumber()
           + ", uri " + err.getSystemId());
       if (Config.logOn) System.out.println("   " + err.getMessage());
      return false;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any other failure prints a message chosen by whether the file exists, then returns false.
      if (f.exists())
        System.err.println("Die Datei \"" + filename + "\" konnte ge\u00f6ffnet werden");
      else
        System.err.println("Die Datei \"" + filename + "\" wurde nicht gefunden");

      return false;
    }

    subdir = f.getParentFile();
    return true;
  }

  @Override
  public String toString() {
    // Recurses through the parents: a job with ID 5 under job 3, which itself is under job 7,
    // prints "7_3_5".
    String ParentS = ""+parent+"_";
    return ParentS + getJobID();
  }

  public void jbInit1() throws Exception
  {
    // The superclass initialises first; then this job is registered with the parent and the
    // parent's variables are copied.
    super.jbInit();
    parent.addSubSpooljobs(this);

    // Kopieren der Variablen aus dem Eltern-Job
    copy = true;
    int n = parent.varList.size();
    for (int i = 0; i < n; i++)
    {
      Object []iVar = (Object [])(Object [])parent.varList.elementAt(i);
      setVar(iVar[0].toString(), iVar[1].toString());
    }
    copy = false;

    // Set after the copy loop, so any ShowName taken from the parent is overwritten.
    setVar("ShowName", "Unknown");

    setUPSjob(parent.isUPSjob());
    setIntSapNumber(parent.getIntSapNumber());
    setQueueName(parent.getQueueName());
    setReprint(parent.isReprint());
    setJobPrinter_fix(parent.isJobPrinter_fix());
    setNoSetPrio(parent.isNoSetPrio());
  }

  public SpoolJob getParentSpoolJob()
  {
    return parent;
  }

  /**
   * Gibt den ersten Auftrag der hierarchischen Kette zurück.
   * @return SpoolJob
   */
  public SpoolJob getStartSpooljob()
  {
    SpoolJob startSpoolJob = parent;
    // The cast below assumes every job that reports isSubSpooljob is a SubSpooljob.
    while (startSpoolJob.isSubSpooljob())
    {
      SubSpooljob tempSpoolJob = (SubSpooljob) startSpoolJob;
      startSpoolJob = tempSpoolJob.getParentSpoolJob();
    }
    return startSpoolJob;
  }

  public void setAllowedTasks(Vector newAllowedTasks)
  {
    // Stores the given vector itself and notifies listeners.
    allowedTasks = newAllowedTasks;
    fireSpooljobChange();
  }

  /**
   * Liefert die Liste der erlaubten Tasks.
   * @return erlaubte Tasks als Vector
   */
  public Vector getAllowedTasks()
  {
    return allowedTasks;
  }

  /**
   * Liefert den Namen des Standard-Task.
   * @return Standard-Task als String
   */
  public String getStandardTask()
  {
    return standardTask;
  }

  public void setStandardTask(String newStandardTask)
  {
    standardTask = newStandardTask;
    fireSpooljobChange();
  }

  @Override
  public InfoJob getInfoJob()
  {
    // Always the parent's info job, so every job in the chain shares one.
    return parent.getInfoJob();
  }

  /**
   * Erzeugt das DOM-Dokument des Auftrags.
   * @return Document
   */
  @Override
  public Document createSpoolJobDocument()
  {
    Document doc = super.createSpoolJobDocument();
    doc.getDocumentElement().setAttribute("parent", ""+parent.getJobID());

    // The container element is written even when the list is empty; each entry is written via
    // toString, which parse later matches case-insensitively.
    Node allowedTasksNode = doc.createElement("allowedTasksNode");
    if(allowedTasks != null)
    {
      for(int i = 0; i < allowedTasks.size(); i++)
      {
        allowedTasksNode.appendChild(XmlDocument.createNode(doc, "allowedTask", allowedTasks.elementAt(i).toString()));
      }
    }
    doc.getDocumentElement().appendChild(allowedTasksNode);

    if(standardTask != null)
      doc.getDocumentElement().appendChild(XmlDocument.createNode(doc, "StandardTask", standardTask));

    return doc;
  }

  public void parse(Document doc)
  {
    super.parse(doc.getDocumentElement());

    // Liste der möglichen Tasks
    if (tasks != null && tasks.size()>0)
    {
      NodeList NL = doc.getElementsByTagName("allowedTask");
      String TaskName;
      for (int i = 0; i < NL.getLength(); i++)
      {
        TaskName = NL.item(i).getFirstChild().getNodeValue().toString().trim();
        for(int j = 0; j < tasks.size(); j++)
        {
          if (TaskName.equalsIgnoreCase(tasks.elementAt(j).toString()))
          {
            allowedTasks.addElement(tasks.elementAt(j));
            break;
          }
        }
      }
    }

    // Standard-Task
    NodeList NL = doc.getElementsByTagName("StandardTask");
    // Only the first StandardTask element is used; getFirstChild expects it to hold text.
    if(NL != null && NL.getLength() > 0 && NL.item(0) != null)
      standardTask = NL.item(0).getFirstChild().getNodeValue().toString().trim();

    parent.addSubSpooljobs(this);
  }

  void removeSelfAtParentSpoolJob()
  {
    // Removes this job from the parent's list of sub-jobs.
    parent.subSpooljobs.removeElement(this);
  }

}
