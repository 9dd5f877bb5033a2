/*
 * Holds an ordered list of TaskItems, a recognition OperationList that decides whether a SpoolJob
 * matches, and a calendar-based repeat schedule, and writes all of these to and reads them from a
 * DOM node. A job handed to start is fanned out: the first item gets the job itself, and each
 * further item gets a fresh copy with its own ID and directories, raising the job's open-path
 * count to match. For timed use, startTimer computes the next firing from lastTiming and schedules
 * a one-shot daemon Timer. run then moves lastTiming to that firing, reschedules, and runs every
 * item without a job. Timed runs pass items whatever setSpooler stored, which is null until it is
 * called.
 */
package com.lh.spooler;

import com.lh.recognition.OperationList;
import com.lh.util.XmlDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class Task extends TimerTask implements ActionListener{

  static ResourceBundleWrapper res = Config.res;
  private String taskName;
  private Vector taskItems = new Vector(1,4);
  private boolean activ = true;
  /**
   * Prefix for generated item names when a requested name is taken, giving TaskItem1, TaskItem2
   * and so on.
   */
  private String rootString = "TaskItem";

  /**
   * Both function objects go into allowedFunctions in jbInit, and every OperationList built in
   * setRecognitionNode receives that vector.
   */
  private IS_Function isFunction = new IS_Function();  
  private RegExp_Function regExpFunction = new RegExp_Function();

  
  private Node recognitionNode;
  private OperationList OL;

  int restStep=0;
  long realtime=0;
  int lastrestStep=0;

  
  Timer timer;

  Vector allowedFunctions = new Vector(4,1);

  /**timing **/
  public static final int Typ_second = 0;
  public static final int Typ_minute = 1;
  public static final int Typ_hour = 2;
  public static final int Typ_day = 3;
  public static final int Typ_week = 4;
  public static final int Typ_month = 5;

  /**
   * All timing fields start at 1, so a task that no setter or XML has touched counts as monthly:
   * month is nonzero, and month wins in both startTimer and getTimingState.
   */
  int month = 1;
  int day_of_month = 1;
  int week = 1;
  int day = 1;
  int hour = 1;
  int minute = 1;
  int second = 1;
  int day_of_week = 1;


  /**
   * -1 means no run has been recorded yet; startTimer then replaces it with the current time.
   */
  private long lastTiming = -1;
  /** next timing as System-Date*/
  private long nextTiming;
  /** should this task be processed timewise **/
  private boolean timeControl = false;
  private Spooler spooler;



  public Task(String TaskName) {
    this.taskName=TaskName;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

 /**
  * allowedFunctions must be filled before setRecognitionNode, because the OperationList built
  * there receives the vector. The default recognition is an OperationList holding only an AND
  * operator.
  */
 private void jbInit() throws Exception {
  Document doc=new XmlDocument();

  allowedFunctions.addElement(isFunction);
  allowedFunctions.addElement(regExpFunction);


  Node rNode = doc.createElement("Recognition");
  Node OLNode =doc.createElement("OperationList");

  Node OperatorNode =doc.createElement("Operator");
  Text Operatordata = doc.createTextNode("AND");
  OperatorNode.appendChild(Operatordata);

  OLNode.appendChild(OperatorNode);
  rNode.appendChild(OLNode);
  setRecognitionNode(rNode);
}

/**set a timing in seconds on task**/
public void setTiming(int second)
{
  // Each setTiming overload zeroes every unit larger than its own. In startTimer the largest
  // nonzero unit picks the branch, so leftover values from an earlier setting would otherwise win.
  this.month = 0;
  this.week= 0;
  this.day =0;
  this.hour = 0;
  this.minute = 0;
  this.second = second;
}

public void setTiming(int minute,int second)
{
  this.month = 0;
  this.week= 0;
  this.day =0;
  this.hour = 0;
  this.second = second;
  this.minute = minute;
}


/**
 * Called by the timer: the next run is scheduled from this one, then the items run.
 */
public void run()
 {
  // Anchoring on the planned firing time rather than the moment this thread woke up keeps the
  // period from drifting. With a 30-second timing planned for 10:00:30, the next firing is
  // 10:01:00 even if this run started late.
  lastTiming = nextTiming;
  startTimer();
  excute();
 }

  /**set a timing in hour on task**/
  public void setTiming(int hour,int minute,int second)
  {
    this.month = 0;
    this.week= 0;
    this.day =0;
    this.hour = hour;
    this.second = second;
    this.minute = minute;
  }

/**
   * set a timing in day on task
   * with hour,minute,second
   */
 public void setTiming(int day,int hour,int minute,int second)
 {
     this.month = 0;
     this.week= 0;
     this.day =day;
     this.hour = hour;
     this.second = second;
     this.minute = minute;
  }

/**
 * set a timing in week on task
 * with day,hour,minute,second
 */
  public void setWeekTiming(int week,int day_of_week,int hour,int minute,int second)
  {
    // month and day are zeroed so the week branch is chosen. hour, minute and second set the time
    // of day within that week.
    this.month = 0;
    this.day =0;
    this.week = week;
    this.day_of_week = day_of_week;
    this.hour = hour;
    this.second = second;
    this.minute = minute;
 }


/**
 * set a timing in month on task
 * with day,hour,minute,second
 */
  public void setMonthTiming(int month,int day_of_month,int hour,int minute,int second)
  {
    // Only the smaller units are zeroed. month itself must be nonzero for the month branch to be
    // taken.
    this.day =0;
    this.week=0;
    this.month=month;
    this.day_of_month = day_of_month;
    this.hour = hour;
    this.second = second;
    this.minute = minute;
  }








 public String getTaskName() {
    return this.taskName;
 }


  public void setTaskName(String newTaskName) {
    this.taskName = newTaskName;
  }


  public void setTaskItems(Vector newTaskItems) {
    this.taskItems = newTaskItems;
  }


  public Vector getTaskItems() {
    return this.taskItems;
  }


  public void setActiv(boolean newActiv) {
    this.activ = newActiv;
  }



  public boolean isActiv() {
    return this.activ;
  }



/**
 * Returns the first item whose name matches without regard to case. Returns null when nothing
 * matches or when the list is null.
 */
public TaskItem getTaskItem(String aName) {
   if (this.taskItems==null)
     return null;

   TaskItem result=null;
   Iterator it=this.taskItems.iterator();
   while( it.hasNext() && result==null ) {
     TaskItem taskItem=(TaskItem)it.next();
     if (taskItem.getTaskItemName().equalsIgnoreCase(aName))
       result = taskItem;
   }

   return result;
}



/**
 * A taken name is replaced, not suffixed. If "Print" and "TaskItem1" both exist, adding "Print"
 * creates and returns "TaskItem2". The caller must use the returned name.
 */
public String addTaskItem(String TaskItemName) {
  String name ="";
  if (this.getTaskItem(TaskItemName)==null)
    name = TaskItemName;
  else
  {
   int i=0;
   do
  {
   i++;
  }
  while (this.getTaskItem(this.rootString+i)!=null);
  name = this.rootString+i;
  }

  TaskItem t=new TaskItem(name);
  this.taskItems.addElement(t);
  return name;
}


 public void removeTaskItem(String TaskItemName) {
   if (this.taskItems.size() >0) {
     TaskItem t=this.getTaskItem(TaskItemName);
     if (t!=null)
       this.taskItems.removeElement(t);
   }
 }

 public String changeTaskItemName(String oldName, String newName) {
  String name="";
   if (this.taskItems.size() >0) {
     // A change of case only renames the item in place. In that branch, and when the list is
     // empty, the method returns the empty string.
     if (oldName.equalsIgnoreCase(newName)) getTaskItem(oldName).setTaskItemName(newName);
     else
     {
       // Same naming rule as addTaskItem: a clashing newName is replaced by the first free
       // TaskItemN.
       if (this.getTaskItem(newName)==null)
         name = newName;
       else
       {
         int i=0;
         do
         {
           i++;
        }
        while (this.getTaskItem(this.rootString+i)!=null);
        name = this.rootString+i;
      }
     getTaskItem(oldName).setTaskItemName(name);
     }
   }
   return name;
 }

public String toString() {
  return this.taskName;
}


public void setElementNode(Node newElementNode,  Vector Programs, Vector Tasks, List aPrinters){
  try{
  // Loading replaces the item list. Fields missing from the XML keep their current values.
  if (this.taskItems.size() >0) this.taskItems.removeAllElements();

  Boolean BoolTask_activ ;
  Boolean BoolTask_timing;

  // Children are matched by name, so their order in the XML doesn't matter. Each value is the
  // trimmed text of the element's first child.
  for (Node runNode = newElementNode.getFirstChild(); runNode != null; runNode=runNode.getNextSibling()){
    if (runNode.getNodeName().equals("TaskName")) this.taskName = runNode.getFirstChild().getNodeValue().toString().trim();

    if (runNode.getNodeName().equals("Task_activ"))
    {
     BoolTask_activ =    Boolean.valueOf(runNode.getFirstChild().getNodeValue().toString().trim());
     this.activ = BoolTask_activ.booleanValue();
    }

    if (runNode.getNodeName().equals("Task_timing"))
    {
      BoolTask_timing =    Boolean.valueOf(runNode.getFirstChild().getNodeValue().toString().trim());
      this.timeControl = BoolTask_timing.booleanValue();
    }

    if (runNode.getNodeName().equals("Last_timing"))
    {
     // Restoring the last run lets startTimer continue the schedule from it instead of from now.
     lastTiming = Long.parseLong(runNode.getFirstChild().getNodeValue().toString().trim());
    }



    if (runNode.getNodeName().equals("TimeControl"))
    {
        for (Node thisNode = runNode.getFirstChild(); thisNode != null; thisNode=thisNode.getNextSibling()){
            if (thisNode.getNodeName().equals("month")) this.month = Integer.parseInt(thisNode.getFirstChild().getNodeValue().toString().trim());
            if (thisNode.getNodeName().equals("week")) this.week = Integer.parseInt(thisNode.getFirstChild().getNodeValue().toString().trim());
            if (thisNode.getNodeName().equals("day"))
            {
                this.day = Integer.parseInt(thisNode.getFirstChild().getNodeValue().toString().trim());
                if (Config.logOn)
                    System.out.println("geparste Tage"+day);
            }
            if (thisNode.getNodeName().equals("day_of_month")) this.day_of_month= Integer.parseInt(thisNode.getFirstChild().getNodeValue().toString().trim());
            if (thisNode.getNodeName().equals("day_of_week")) this.day_of_week = Integer.parseInt(thisNode.getFirstChild().getNodeValue().toString().trim());
            if (thisNode.getNodeName().equals("hour")) this.hour = Integer.parseInt(thisNode.getFirstChild().getNodeValue().toString().trim());
            if (thisNode.getNodeName().equals("minute")) this.minute = Integer.parseInt(thisNode.getFirstChild().getNodeValue().toString().trim());
            if (thisNode.getNodeName().equals("second")) this.second = Integer.parseInt(thisNode.getFirstChild().getNodeValue().toString().trim());
        }
    }

    if (runNode.getNodeName().equals("Recognition")){

        // A deep copy, so the task does not share the node with the source document.
        this.setRecognitionNode(runNode.cloneNode(true));

    }


        if (runNode.getNodeName().equals("TaskItem")){
            // The placeholder name is expected to be replaced by the item's own setElementNode.
            TaskItem newTaskItem = new TaskItem("taskitem");
            newTaskItem.setElementNode(runNode, Programs, Tasks, aPrinters);
            this.taskItems.addElement(newTaskItem);
        }
 }



  }
  catch (Exception ex)
  {
   System.err.println("Fehler beim Einlesen der Task"+this.taskName);
   ex.printStackTrace();

  }

}

public void stopTimer()
{
  // Leaves the cancelled timer in place. startTimer cancels and replaces it anyway.
  if (timer==null) return;
  timer.cancel();
 }


/**
 * start timing for the specific task
 * if the jitter is exceeded (too late)
 * give a Message
 */
public void startTimer()
{
  // On a first run with no saved timing, the schedule is computed from the current time.
  if (lastTiming==-1)
    lastTiming= System.currentTimeMillis();


  Calendar calendar = Calendar.getInstance();

  // get Timing from Task and calculate his delay time
  // 1. set time to lastTiming.
  // 2. set to new calendar Time and check if it is in the future
  //   if not than add a period
  //

  int count=0 ;
  // Each pass starts again from lastTiming. If the result lies in the past, lastTiming is moved to
  // now and the next pass recomputes from there. At most five passes are made.
  do
  {

    calendar.setTime(new Date(lastTiming));

    // add to date

    if (month!=0)
    {

        // Example: month=1, day_of_month=15, 08:00:00 from March 20 gives April 15 08:00:00.
        calendar.set(Calendar.MONTH,calendar.get(Calendar.MONTH)+month);
        calendar.set(Calendar.DAY_OF_MONTH,this.day_of_month);
        calendar.set(Calendar.HOUR_OF_DAY,this.hour);
        calendar.set(Calendar.MINUTE,this.minute);
        calendar.set(Calendar.SECOND,this.second);
     }
    else if (week!=0)
    {

        // Reading the field makes the calendar recompute after the week shift. DAY_OF_WEEK then
        // resolves inside the new week. day_of_week uses Calendar's numbering, where SUNDAY is 1.
        calendar.set(Calendar.WEEK_OF_YEAR,calendar.get(Calendar.WEEK_OF_YEAR)+week);
        // forces the calendar to recompute its fields
        calendar.get(Calendar.WEEK_OF_YEAR);
        calendar.set(Calendar.DAY_OF_WEEK,this.day_of_week);
        calendar.get(Calendar.WEEK_OF_YEAR);
        calendar.set(Calendar.HOUR_OF_DAY,this.hour);
        calendar.set(Calendar.MINUTE,this.minute);
        calendar.set(Calendar.SECOND,this.second);
     }
    else if (day!=0)
    {
        // Example: day=1, hour=6, minute=0, second=0 from 22:10 gives 06:00:00 on the next day.
        calendar.set(Calendar.DAY_OF_YEAR,calendar.get(Calendar.DAY_OF_YEAR)+day);
        calendar.set(Calendar.HOUR_OF_DAY,this.hour);
        calendar.set(Calendar.MINUTE,this.minute);
        calendar.set(Calendar.SECOND,this.second);
     }

    else if (hour!=0)
    {
        // Example: hour=2, minute=15, second=0 from 10:40:30 gives 12:15:00.
        calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY)+this.hour);
        calendar.set(Calendar.MINUTE,this.minute);
        calendar.set(Calendar.SECOND,this.second);
     }

    else if (minute!=0)
    {
        // Example: setTiming(5,0) from 10:02:17 gives 10:07:17, and the second is then set to 0,
        // giving 10:07:00.
        calendar.set(Calendar.MINUTE,calendar.get(Calendar.MINUTE)+this.minute);
        calendar.set(Calendar.SECOND,this.second);
     }

    else if (second!=0)
    {
        calendar.set(Calendar.SECOND,calendar.get(Calendar.SECOND)+this.second);
    }
    else return ;


    // A target already in the past makes the next pass start from now.
    if (calendar.getTime().getTime()<System.currentTimeMillis())
    {
      lastTiming = System.currentTimeMillis();
    }

    if (Config.logOn)
    System.out.println("alarm          :"+calendar.getTime());
    if (Config.logOn)
    System.out.println("jetzt ist es    :"+new Date());

    // check if calendar is in the past
    // if so, calculate again from the new lastTiming
    // at most 5 times



    count++;
  } while((calendar.getTime().getTime() < System.currentTimeMillis())&(count<5) );




  // Reaching five passes prints a warning naming the last computed time.
  if (count==5)
    System.err.println("Zeitsteuerung für die Task \""+this+"\" konnte nicht gestartet.\n  Der Zeitpunkt \""+calendar.getTime()+"\" zum Starten der Task ist schon verstrichen");



    long delay = Integer.MAX_VALUE;


    // resttime is the wait from now until the target and becomes the timer delay. realtime is the
    // interval from lastTiming to the target.
    long resttime = calendar.getTime().getTime()-System.currentTimeMillis();
    realtime = calendar.getTime().getTime()-lastTiming;


    // When no timer exists yet, or the target lies before lastTiming, lastTiming is reset to now
    // and realtime is recomputed from it.
    if ((realtime< 0) | (timer==null))
    {
      lastTiming = System.currentTimeMillis();
      realtime = calendar.getTime().getTime()-lastTiming;
    }


    if (Config.logOn)
    System.out.println("now     :"+calendar.getTime());
    if (Config.logOn)
    System.out.println("last    :"+new Date(lastTiming));
    if (Config.logOn)
    System.out.println("realtime:"+realtime);
    if (Config.logOn)
    System.out.println("restime :"+resttime);



    // Stored so that run can promote it to lastTiming when the timer fires.
    nextTiming = calendar.getTime().getTime();
    delay=resttime;

    // A TimerTask runs only once and a cancelled Timer takes no more tasks, so each schedule gets
    // new ones.
    if (timer!=null)
      timer.cancel();
    // A daemon timer thread does not keep the JVM alive on its own.
    timer = new Timer(true);
    timer.schedule(new TimerTask() {
      public void run() {
        Task.this.run();
      }
    }, delay);

    if (Config.logOn)
    System.out.println(timer);



    if (Config.logOn)
    System.out.println("Delay"+delay);



}
/**checks the recognition of the job **/
public synchronized boolean recognitionTest(SpoolJob SpoolJob)
{
  // Uses the OperationList built by the most recent setRecognitionNode. That is the AND-only
  // default from jbInit until XML or a caller supplies another one.
  boolean returnvalue = OL.getReturnValue(SpoolJob);

  return returnvalue;
}

  /**build the xml node of this task **/
  public Node getElementNode(Document doc){
    // Child elements mirror the names read in setElementNode, so a written node can be loaded back
    // unchanged.
    Node TaskNode= doc.createElement("Task");
    try
    {

      Node TimeControlNode = doc.createElement("TimeControl");
      TaskNode.appendChild(XmlDocument.createNode(doc,"TaskName",this.taskName));
      TaskNode.appendChild(XmlDocument.createNode(doc,"Task_activ",""+this.activ));
      TaskNode.appendChild(XmlDocument.createNode(doc,"Last_timing",""+lastTiming));
      TaskNode.appendChild(XmlDocument.createNode(doc,"Task_timing",""+this.timeControl));
      TaskNode.appendChild(TimeControlNode);
      TimeControlNode.appendChild(XmlDocument.createNode(doc,"month",""+month));
      TimeControlNode.appendChild(XmlDocument.createNode(doc,"week",""+week));
      TimeControlNode.appendChild(XmlDocument.createNode(doc,"day",""+day));
      TimeControlNode.appendChild(XmlDocument.createNode(doc,"day_of_week",""+this.day_of_week));
      TimeControlNode.appendChild(XmlDocument.createNode(doc,"day_of_month",""+this.day_of_month));
      TimeControlNode.appendChild(XmlDocument.createNode(doc,"hour",""+hour));
      TimeControlNode.appendChild(XmlDocument.createNode(doc,"minute",""+minute));
      TimeControlNode.appendChild(XmlDocument.createNode(doc,"second",""+second));

      // The cast requires doc to be an XmlDocument. The clone goes through changeNodeOwner before
      // it is appended, because a DOM node can only be appended within its own document.
      XmlDocument doc1 = (XmlDocument)doc;
      Node recNode = this.recognitionNode.cloneNode(true);
      Node importNode = doc1.changeNodeOwner(recNode);
      TaskNode.appendChild(importNode);


      for(int i=0;i < this.taskItems.size();i++)
      {
        TaskItem iTaskItem = (TaskItem)this.taskItems.elementAt(i);
        TaskNode.appendChild(iTaskItem.getElementNode(doc));
      }
    }

    catch (Exception ex)
    {
      System.err.println("Fehler beim Erstellen des XML-TaskNode"+this.taskName);
      ex.printStackTrace();
    }
    return TaskNode;
  }



  /**
   * The OperationList is rebuilt from the OperationList child. If there is no such child, the
   * previous OL stays in use.
   */
  public void setRecognitionNode(Node  newRecognitionNode){
      this.recognitionNode = newRecognitionNode;

      for (Node runNode = this.recognitionNode.getFirstChild(); runNode != null; runNode=runNode.getNextSibling()){
        if (runNode.getNodeName().equals("OperationList")) OL = new OperationList(runNode, allowedFunctions);
      }

  }

  public Node getRecognitionNode() {
      return this.recognitionNode;
  }

  /** Runs every item without a job. */
  public void excute() {
     // Every item is started with a null job. This is the path taken by timer firings and by
     // actionPerformed.
     for (int i = 0; i < taskItems.size(); i++)
       ((TaskItem)taskItems.elementAt(i)).start(null ,spooler);
     if (Config.logOn)
     System.out.println("Task: "+this +" wurde ausgeführt um "+Calendar.getInstance().get(Calendar.HOUR_OF_DAY)+":" +
       Calendar.getInstance().get(Calendar.MINUTE)+":"
       +Calendar.getInstance().get(Calendar.SECOND));
     if (Config.logOn)
     System.out.println("auf Thread :"+Thread.currentThread().getName());

    }



    public void actionPerformed(ActionEvent e)
    {
      this.excute();
    }

    public void setLastTiming(long newLastTiming) {
       this.lastTiming = newLastTiming;
    }
    public long getLastTiming() {
        return this.lastTiming;
    }

    /** set next timing as System-Date value*/
    public void setNextTiming(long newNextTiming) {
       this.nextTiming = newNextTiming;
    }
    /** get next timing as System-Date value*/
    public long getNextTiming() {
        return this.nextTiming;
    }

    public void setTimeControl(boolean newTimeControl) {
        this.timeControl = newTimeControl;
    }

    public boolean isTimeControl() {
        return this.timeControl;
    }

    /**
     * Uses the same priority as startTimer. When all units are zero it returns 0, which equals
     * Typ_second.
     */
    public int getTimingState()
    {
        int timingState=0;
        

        if (this.month!=0)
            timingState = Task.Typ_month;
        else if (this.week!= 0)
            timingState = Task.Typ_week;
        else if (this.day!=0)
            timingState = Task.Typ_day;
        else if (this.hour!=0)
            timingState = Task.Typ_hour;
        else if (this.minute!=0)
            timingState = Task.Typ_minute;
        else if (this.second!=0)
            timingState = Task.Typ_second;
        return timingState;
    }

    public int getTimingSecond()
    {
        return this.second;
    }
    public int getTimingMinute()
    {
        return this.minute;
    }
    public int getTimingHour()
    {
        return this.hour;
    }
  public int getTimingDay()
  {
      return this.day;
  }
  public int getTimingDay_of_Week ()
  {
    return this.day_of_week ;
  }
  public int getTimingDay_of_Month()
  {
    return this.day_of_month;
  }
    public int getTimingWeek()
      {
        return this.week;
    }
    public int getTimingMonth()
    {
        return this.month;
    }
    
 public synchronized void start(SpoolJob SpoolJob,Spooler spooler) {
    if (Config.logOn)
    System.out.println("SpoolJob "+SpoolJob.getJobID() +",Task "+this+" wird ausgeführt" );
  
  TaskItem itaskItem = null;
  
  // if TaskItems size is zero, state should be set to "finished"
  
    boolean notfound=true;
  // With no items this block is skipped, and the job is closed further down.
  if (this.taskItems!=null && this.taskItems.size()>0)
  {  
    // For a fresh job, item 0 gets the original and items 1 to n-1 get copies. With 3 items, open
    // paths rise by 2, two copies are made, and item 0 gets the job itself.
    if (SpoolJob.isReprint()==false && SpoolJob.isloaded()==false)
    {
      if (this.taskItems.size()>1)
      {
        // increase job.open_paths
        SpoolJob.getInfoJob().increase_Open_paths(this.taskItems.size()-1);
        for(int i=1;i < this.taskItems.size();i++)
        {
            itaskItem = (TaskItem)this.taskItems.elementAt(i);
            this.startSpoolJobCopy(SpoolJob,spooler,itaskItem);
        }
      }
      itaskItem = (TaskItem)this.taskItems.elementAt(0);
      itaskItem.start(SpoolJob, spooler);
    }
    else
    {
      // For an item-level reprint, only the item whose name matches exactly (case-sensitive,
      // unlike getTaskItem) is started.
      if(SpoolJob .isTaskItemReprint())
      {

        for(int i=0;i < this.taskItems.size();i++)
        {
          itaskItem = (TaskItem)this.taskItems.elementAt(i);
          if (itaskItem.getTaskItemName().equals(SpoolJob.getTaskitemName()))
          {
            itaskItem.start(SpoolJob, spooler);
            notfound=false;
            break;
          }
        }
      }
      // A reprint that is not item-level, or one whose item is no longer present, fans out to all
      // items.
      if(SpoolJob .isTaskItemReprint()==false || notfound)
      {
      // starte alle
        if (this.taskItems.size()>1)
          SpoolJob.getInfoJob().increase_Open_paths(this.taskItems.size()-1);
        for(int i=1;i < taskItems.size();i++)
        {
            itaskItem = (TaskItem)this.taskItems.elementAt(i);
            this.startSpoolJobCopy(SpoolJob,spooler,itaskItem);
        }
        itaskItem = (TaskItem)this.taskItems.elementAt(0);
        // && binds tighter than ||. Item 0 therefore gets a copy when the job is a reprint and not
        // a sub-job, or whenever it has a printer; otherwise item 0 gets the original.
        if (SpoolJob.isSubSpooljob()== false  && 
            SpoolJob.isReprint()==true ||
            SpoolJob.getPrinter()!=null )
          
        {
          this.startSpoolJobCopy(SpoolJob,spooler,itaskItem);
        } 
        else
          itaskItem.start(SpoolJob, spooler);
      }
    }
  }
  // A task without items closes one open path on the job and sets state 5, the finished state
  // noted above.
  if (this.taskItems.size()<1)
  {
    SpoolJob.addHistory(Config.res.getString("Task_No_TaskItem_defined"));
    SpoolJob.setVar("ShowName",getTaskName());
    
    // decrease job open_paths
    SpoolJob.getInfoJob().close_Open_paths();
    // job is finished
    SpoolJob.setState(5);
  }

  
 }


 /**
  * Builds a new job from orgJob for one item. It takes a fresh ID from the spooler's JobID
  * counter, creates the input and job directories, and copies the data to <in>/<id>/<id>.in. It
  * then carries over variables and flags and passes the same info job and global variables.
  * Finally it registers, saves and starts the copy.
  */
 private void startSpoolJobCopy(SpoolJob orgJob,Spooler spooler, TaskItem taskitem)
 {
  
    long JobID;
    
    // NEW Job ID
    JobID = spooler.getVariables().getNewUniqueNumber ("JobID");
  

    SpoolJob sj;
    // A sub-job copy stays under the same parent and keeps its allowed and standard tasks. A
    // top-level copy is created in the configured directories and recorded as a start job on the
    // info job.
    if (orgJob.isSubSpooljob()== true)
    {
        SubSpooljob orgSubJob = (SubSpooljob)orgJob;
        sj = new SubSpooljob(orgSubJob.getParentSpoolJob(),JobID);
        SubSpooljob sjSubJob = (SubSpooljob)sj;
        sjSubJob.setAllowedTasks(orgSubJob.getAllowedTasks());
        sjSubJob.setStandardTask(orgSubJob.getStandardTask());
    }
    else
    {
        // its not subjob
        String JobsPath = spooler.getConfig().getSpoolJobsDirectory();
        String InputPath = spooler.getConfig().getSpoolInputDirectory();
        
        
        sj = new SpoolJob(JobID,JobsPath,InputPath);
        orgJob.getInfoJob().setStartJob(sj);
    }
    sj.setSourceName(orgJob.getSourceName());
    sj.setDataTyp(orgJob.getDataType());
    sj.setJobPrinter_fix(orgJob.isJobPrinter_fix());

  

    // Both directories must exist before copyto writes the .in file into the input one.
    this.makeDir(sj.getInPath()+sj.getJobID());
    this.makeDir(sj.getJobPath()+sj.getJobID());

   
            
    
    sj.copyto(sj.getInPath()+sj.getJobID()+File.separator+sj.getJobID()+".in");
  
    // set incoming size 
    File f = new File(sj.getSourceName());
  
    // File.length is 0 when the source file is missing.
    sj.setIncomingSize(f.length());
    
    sj.setSpooler(spooler);
    // copy is true only while the variables are transferred, marking those setVar calls as part of
    // copying.
    sj.copy=true;
    Object[] iVar;
    for (int j=0;j<orgJob.varList.size();j++)
    {
      iVar = (Object[])orgJob.varList.elementAt(j);
      sj.setVar(iVar[0].toString(),iVar[1].toString());
    }
    sj.copy=false;
  
    sj.setSapjob(orgJob.isSapjob());
    sj.setUPSjob(orgJob.isUPSjob());
    sj.setIntSapNumber(orgJob.getIntSapNumber());
    sj.setSortVar(orgJob.getSortVar());
    
    sj.setQueueName(orgJob.getQueueName());

    sj.setReprint(orgJob.isReprint());
    spooler.getJobHandler().getSpoolJobs().addElement(sj);

    sj.setInfoJob(orgJob.getInfoJob());
    sj.setGlobalVariables(orgJob.getGlobalVariables());
    // State 4 is set and saved before the item starts, so the copy is already registered and
    // stored when its item runs.
    sj.setState(4);
    sj.save();
    taskitem.start(sj, spooler);
  }
  
  public void setSpooler(Spooler newSpooler) {
    this.spooler = newSpooler;
  }


  public Spooler getSpooler() {
    return this.spooler;
  }

  /**
   * Returns true if the directory already exists or mkdirs created it. On failure it prints the
   * path and returns false; startSpoolJobCopy ignores the result.
   */
  public boolean makeDir(String dir) {
     File f=new File(dir);
     
     if (! f.exists() )
     {    
       if (! f.mkdirs() )
       {
         System.err.println("Verzeichnis \""+f.toString()+"\" konnte nicht angelegt werden");
         return false;
       }    
     }
     return true;
   }
  
}
