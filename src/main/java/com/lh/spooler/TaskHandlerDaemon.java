/*
 * Holds the spooler's tasks, program definitions, standard task name and input tasks, and moves
 * them between memory and an XML file. load reads the file, checks the first node's name and
 * passes the document to parse. parse rebuilds programs and tasks in two passes over the root's
 * children. createDocument does the reverse for save and getTasksDocument. getTaskforSpooljob
 * matches a spool job by trying each active task's recognition test in list order, then falls back
 * to the standard task. setConfigdir changes the file path only for calls made after it.
 */
package com.lh.spooler;

import com.lh.util.XmlDocument;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXParseException;

public class TaskHandlerDaemon {

    /**
     * List order matters: getTaskforSpooljob returns the first matching task, and the second pass
     * of parse pairs tasks with Task elements by position.
     */
    Vector tasks = new Vector(5, 5);
    private Vector Programs = new Vector(5,5);
    /**
     * Relative name until setConfigdir puts the directory in front of it.
     */
    String filename = "tasks.xml";
    Config config;
    Spooler spooler;
    private String standardTask;
    private String configdir;
    private Vector inputTasks = new Vector(5,5);

    public TaskHandlerDaemon(Spooler spooler) {
       config = spooler.getConfig();
       this.spooler = spooler;
       try {
         jbInit();
       }
       catch (Exception e) {
         e.printStackTrace();
       }
    }

   private void jbInit() throws Exception {
   }

   public void load() {
     XmlDocument doc;
     File f = new File(filename);
     try {
         try {
           doc = new XmlDocument(f);
           doc.getDocumentElement().normalize();
           // Compared case-insensitively, so the lowercase "tasks" root written by createDocument
           // passes this check.
           String DocStart = doc.getFirstChild().getNodeName();
           if (!DocStart.equalsIgnoreCase("Tasks")) {
             System.err.println(" Der erste <Tag>  ist nicht \"tasks\"");
           } else {
             parse(doc);
           }

         }
         catch (SAXParseException err) {
           System.err.println("Xml-Syntax-Fehler Taskdatei");
           System.err.println("** Parsing error" + ", column " +
                              err.getColumnNumber() +
                              ", line " + err.getLineNumber() +
                              ", uri " + err.getSystemId());
           if (Config.logOn) System.out.println("   " + err.getMessage());

         }

     }
     catch (Exception e) {
       // f.exists() is used to tell an unreadable file from a missing one.
       if (f.exists()){
         System.err.println("Die Datei \"" + filename + "\" konnte nicht geöffnet werden");
       }
       else {
         System.err.println("Die Datei \"" + filename + "\" wurde nicht gefunden");
       }
       e.printStackTrace();
     }
   }

   public void save() {
     // A fresh document is built from the current state on every save; it is cast because write
     // belongs to XmlDocument.
     XmlDocument doc = (XmlDocument)getTasksDocument();
     try {
       doc.write(filename);
     }
     catch (Exception e){
       // A write failure is only reported and is not rethrown to the caller.
       System.err.println("Fehler beim Schreiben der Datei \""+filename+"\".");
     }
   }


  private Document createDocument(){
    Document doc = new XmlDocument();
    Node TasksNode = doc.createElement("tasks");
    Node ProgramsNode = doc.createElement("programs");
    // setPrograms can replace the vector with null, so the loop is guarded.
    if (Programs!=null){
      for (int i = 0; i < Programs.size(); i++) {
        Program iprogram = (Program)Programs.elementAt(i);
        ProgramsNode.appendChild(iprogram.getProgramNode(doc));
      }
    }
    doc.appendChild(TasksNode);
    TasksNode.appendChild(ProgramsNode);

    for (int i = 0; i < tasks.size(); i++) {
      Task iTask = (Task)tasks.elementAt(i);
      TasksNode.appendChild(iTask.getElementNode(doc));
    }
    // The output order is programs, then tasks, then StandardTask, then InputTasks. A null
    // standard task is written as an empty element, and parse reads that back as null because the
    // element has no child.
    Node StandardTaskNode = doc.createElement("StandardTask");
    String stTask = "";
    if (standardTask!=null){
      stTask = standardTask;
    }
    Node InputTasksNode = doc.createElement("InputTasks");
    for (int i = 0; i < inputTasks.size(); i++) {
      Task iTask = (Task)inputTasks.elementAt(i);
      // Input tasks are stored by name only, and parse resolves them again through getTask.
      InputTasksNode.appendChild(XmlDocument.createNode(doc,"InputTask",iTask.getTaskName()));
    }
    Text StandardTaskData = doc.createTextNode(stTask);
    StandardTaskNode.appendChild(StandardTaskData);
    TasksNode.appendChild(StandardTaskNode);
    TasksNode.appendChild(InputTasksNode);
    return doc;
  }

  private synchronized void parse(Document doc) {
    if (Programs == null)   {
      Programs = new Vector(5,5);
    }
    else {
      Programs.removeAllElements();
    }
    // Timers of the old tasks are stopped before the list is cleared, because the discarded
    // objects are no longer reachable from here.
    for (int i = 0; i < tasks.size(); i++)
      ((Task)tasks.elementAt(i)).stopTimer();
    tasks.removeAllElements();
    //Programs anlegen
    NodeList programsNL = doc.getElementsByTagName("program");
    for (int i = 0; i < programsNL.getLength(); i++) {
      Program iprogram = null;
      Element iprogramNode = (Element)programsNL.item(i);
      String isPluginStr = iprogramNode.getAttribute("isplugin");
      // Only an isplugin value of "true", in any letter case, produces a Plugin.
      if (isPluginStr != null && isPluginStr.equalsIgnoreCase("true")){
        iprogram = new Plugin();
      }
      else {
        iprogram = new Program();
      }
      iprogram.setProgramNode(iprogramNode);
      Programs.addElement(iprogram);
    }

    if (inputTasks!=null && inputTasks.size()>0)
      inputTasks.removeAllElements();
    standardTask = null;

    // erst alle Tasks mit Namen anlegen, danach die Inhalte setzen
    for(Node runNode=doc.getDocumentElement().getFirstChild();runNode != null;
        runNode=runNode.getNextSibling())
    {
      if (runNode.getNodeName().equals("Task")){

        // All tasks must exist before any content is set, because the second pass passes the full
        // tasks list to setElementNode and a task can then refer to tasks defined later in the
        // file.
        Task task = new Task("task");

        Element runElement = (Element) runNode;
        Node TaskNameNode = (Node)runElement.getElementsByTagName("TaskName").item(0);
        // Each Task element needs a TaskName child that contains text; the name is trimmed.
        String taskName = TaskNameNode.getFirstChild().getNodeValue().toString().trim();
        task.setTaskName(taskName);

        addTask(task);
      }
    }

    // i follows the order of the first pass, since both loops visit the same Task children and
    // tasks was cleared at the start.
    int i=0;

    for(Node runNode=doc.getDocumentElement().getFirstChild();runNode != null;
        runNode=runNode.getNextSibling())
    {
      if (runNode.getNodeName().equals("Task")){

        Task task = (Task)tasks.get(i++);
        task.setSpooler(spooler);

        task.setElementNode(runNode,Programs,tasks,config.getPrinters());
        // A timer is started only for tasks that are both active and time-controlled.
        if (task.isActiv() && task.isTimeControl())
          task.startTimer();
      }
      if (runNode.getNodeName().equals("StandardTask")) {
        if (runNode.getFirstChild()!=null){
           standardTask = runNode.getFirstChild().getNodeValue().toString().trim();
        }
        else {
           standardTask = null;
        }
      }
      if (runNode.getNodeName().equals("InputTasks")){
        for (Node thisNode=runNode.getFirstChild();thisNode!=null;thisNode=thisNode.getNextSibling()){
          if (thisNode.getNodeName().equals("InputTask")){
             if (thisNode.getFirstChild()!=null){
               String iTaskName = thisNode.getFirstChild().getNodeValue().toString().trim();
               // Names are resolved case-insensitively, and names that match no task are dropped.
               Task iTask = getTask(iTaskName);
               if (iTask != null)
                 inputTasks.addElement(iTask);
             }
          }
        }
      }
    }
  }

  public void addTask(Task newTask){
    tasks.addElement(newTask);
  }

  public void removeTask(Task t){
    tasks.removeElement(t);
  }

  public void removeTask(int index){
    tasks.removeElementAt(index);
  }

  // Diese Methode sucht aus der Liste allen Tasks den
  // Task der dem Job entspricht, gleichzeitig wird der
  // Task zurückgegeben
  public synchronized Task getTaskforSpooljob(SpoolJob spoolJob, Vector tasks, String standardTask) {
    // diese Methode sucht aus der Liste allen Tasks den Task der dem Job entspricht
    for (int i = 0; i < tasks.size(); i++) {
      Task itask = (Task)tasks.elementAt(i);
      // The caller's list is searched, but the standard task is looked up in this object's tasks.
      // For example, with A inactive and B active and matching, B is returned.
      if (itask.isActiv() && itask.recognitionTest(spoolJob))
        return itask;
    }
    if (standardTask!=null) {
      Task stask = getTask(standardTask);
      // In this overload the standard task is returned only if it is active.
      if (stask!=null && stask.isActiv()){
        return stask;
      }
      else {
        return  null;
      }
    }
    return null;
  }

  public synchronized Task getTaskforSpooljob(SpoolJob SpoolJob) {
    // diese Methode sucht aus der Liste allen Tasks den Task der dem Job entspricht
    for (int i = 0; i < tasks.size(); i++) {
      Task itask = (Task)tasks.elementAt(i);
      if (itask.isActiv() && itask.recognitionTest(SpoolJob))
        return itask;
    }
    // Unlike the other overload, this one returns the standard task even when it is inactive.
    if (standardTask!=null)
      return getTask(standardTask);
    else
      return  null;
  }

  public void setTasksDocument(Document newTasksDocument) {
    parse(newTasksDocument);
  }

  public Document getTasksDocument() {
    return createDocument();
  }

  public Task getTask(String TaskName) {
    // Durchsucht Tasks nach Namen
    if (tasks !=null){
      for (int i = 0; i < tasks.size(); i++) {
        Task iTask = (Task)tasks.elementAt(i);
          // The match ignores case, and with duplicate names the first task wins.
          if (iTask.getTaskName().equalsIgnoreCase(TaskName))
            return iTask;
      }
    }
    return null;
  }

  public void setStandardTask(String newStandardTask) {
    standardTask = newStandardTask;
  }

  public String getStandardTask() {
    return standardTask;
  }

  public Vector getTasks() {
    return tasks;
  }

  public void setConfigdir(String newConfigdir) {
    configdir = newConfigdir;
    // configdir is joined without a separator, so it must end with one, for example "conf/" +
    // "tasks.xml". A second call does not prefix again, because filename then contains a
    // separator.
    if (filename.indexOf(File.separator) == -1){
      filename = configdir+filename;

    }
  }

  public String getConfigdir() {
    return configdir;
  }

  public void setInputTasks(Vector newInputTasks) {
    // The given vector is used directly, so the next parse clears the caller's vector.
    inputTasks = newInputTasks;
  }

  public Vector getInputTasks() {
    return inputTasks;
  }

  public void setPrograms(Vector newPrograms) {
    this.Programs = newPrograms;
  }

  public Vector getPrograms() {
    return Programs;
  }
}
