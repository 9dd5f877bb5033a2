package com.lh.spooler;

import com.lh.recognition.OperationList;
import com.lh.util.XmlDocument;

import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Named event with an active flag, next start, period, time-to-live and a recognition XML tree,
 * written by getElementNode and read back by setElementNode.
 */
public class PFEvent
  {
  private String eventName;
  private boolean activ = true;

  public final static int Typ_minute = 0;
  public final static int Typ_hour = 1;
  public final static int Typ_day = 2;

  /**
   * Indexed by the Typ_ constants, so the order must stay minute, hour, day; checkType maps back
   * the other way.
   */
  public static String [] typeArr = {"m", "h", "d"}; 
  
  int day = 1;
  int hour = 1;
  int minute = 1;

  private String nextTiming;
  
  private Node recognitionNode;
  Vector allowedFunctions = new Vector(4, 1);
  
  private boolean recognitionActiv = false;
  public static final String DATE_FORMAT_KEY = "dd.MM.yy HH:mm";
  SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_KEY);
  private String periode = "1";
  int periodeType = Typ_day;
  private String timeToLife = "1";
  private int timeToLifeType = Typ_day;
  /** Milliseconds of a minute, an hour and a day, indexed by the Typ_ constants. */
  private static final long[] UNIT = {60000L, 3600000L, 86400000L};
  private Timer timer;
  private Spooler spooler;

  /**
   * An exception from jbInit is only printed, which leaves the defaults it sets partly unset.
   */
  public PFEvent(String EventName)
    {
    eventName = EventName;
    try {
      jbInit();
      }
    catch(Exception e) {
      e.printStackTrace();
      }
    } // public PFEvent(String EventName)

  /**
   * Default recognition is Recognition/OperationList/Operator "AND"; next start is now plus one
   * hour, e.g. at 14:05 it is "dd.MM.yy 15:05".
   */
  private void jbInit() throws Exception
    {
    Document doc = new XmlDocument();

    allowedFunctions.addElement(new IS_Function());
    allowedFunctions.addElement(new RegExp_Function());

    Node rNode = doc.createElement("Recognition");
    Node OLNode = doc.createElement("OperationList");
    Node OperatorNode = doc.createElement("Operator");
    Text Operatordata = doc.createTextNode("AND");
    OperatorNode.appendChild(Operatordata);
    OLNode.appendChild(OperatorNode);
    rNode.appendChild(OLNode);
    setRecognitionNode(rNode);

    Calendar c = Calendar.getInstance();
    c.setTime(new Date());
    c.add(Calendar.HOUR, 1);
    nextTiming = sdf.format(c.getTime());
    } // private void jbInit() throws Exception

  public String getEventName()
    {
    return eventName;
    } // public String getEventName()

  public void setEventName(String newEventName)
    {
    eventName = newEventName;
    } // public void setEventName(String newEventName)

  public void setActiv(boolean newActiv)
    {
    activ = newActiv;
    } // public void setActiv(boolean newActiv)

  public boolean isActiv()
    {
    return activ;
    } // public boolean isActiv()

  @Override
  public String toString()
    {
    return eventName;
    } // public String toString()

  public Node getElementNode(XmlDocument doc)
    {
    Element eventElement = doc.createElement("Event");

    eventElement.appendChild(XmlDocument.createNode(doc, "name", eventName));
    eventElement.setAttribute("activ", String.valueOf(activ));
    eventElement.appendChild(XmlDocument.createNode(doc, "next_start", nextTiming));
    
    Element periodeEle = (Element) XmlDocument.createNode(doc, "periode", periode);
    // periodeType and timeToLifeType must be 0..2 or the lookup throws.
    periodeEle.setAttribute("type", typeArr[ periodeType]); 
    eventElement.appendChild(periodeEle);
    
    Element timeToLifeEle = (Element) XmlDocument.createNode(doc, "timeToLife", timeToLife);
    timeToLifeEle.setAttribute("type", typeArr[ timeToLifeType]);
    eventElement.appendChild(timeToLifeEle);
    
    // Deep clone so setting "activ" leaves the stored node untouched.
    Element recNode = (Element) recognitionNode.cloneNode(true);
    recNode.setAttribute("activ", String.valueOf(recognitionActiv));

    	// The clone still belongs to the recognition node's document, so it is imported before it
    	// is appended to doc.
    	Node importNode = doc.importNode(recNode, true);
    eventElement.appendChild(importNode);


    return eventElement;
    } // public Node getElementNode(XmlDocument doc)

  /**
   * Every child must be an Element, and named children need a text child. Names match
   * case-insensitively, unknown children are skipped and absent ones keep their values.
   */
  public void setElementNode(Element newElementNode)
    {
    // Only "true" in any case activates; an absent attribute gives false.
    activ = "true".equalsIgnoreCase(newElementNode.getAttribute("activ"));

    for (Element runNode = (Element) newElementNode.getFirstChild(); runNode != null; runNode = (Element) runNode.getNextSibling()) {
      if (runNode.getNodeName().equalsIgnoreCase("name")) {
        eventName = runNode.getFirstChild().getNodeValue().toString().trim();
        }
      else if (runNode.getNodeName().equalsIgnoreCase("next_start")) {
        nextTiming = runNode.getFirstChild().getNodeValue().toString().trim();
        }
      else if (runNode.getNodeName().equalsIgnoreCase("periode")) {
        periode =  runNode.getFirstChild().getNodeValue().toString().trim();
        periodeType = checkType( runNode.getAttribute("type"));
        }
      else if (runNode.getNodeName().equalsIgnoreCase("timeToLife")) {
        timeToLife =  runNode.getFirstChild().getNodeValue().toString().trim();
        timeToLifeType =  checkType( runNode.getAttribute("type"));
        }
      else if (runNode.getNodeName().equalsIgnoreCase("Recognition")) {
        // Stored as given, not copied; getElementNode clones it when writing.
        setRecognitionNode(runNode);
        String activStr = runNode.getAttribute("activ");
        recognitionActiv = (activStr != null) && activStr.equalsIgnoreCase("true");
        }
      } // for (Element runNode = (Element) newElementNode.getFirstChild(); runNode != null; runNode = (Element) runNode.getNextSibling()) {
    } // public void setElementNode(Element newElementNode)

  public void setNextTiming(String newNextTiming)
    {
		nextTiming = newNextTiming;  
    } // public void setNextTiming(String newNextTiming)

  public String getNextTiming()
    {    
    return nextTiming;
    } // public String getNextTiming()

  public int getTimingState()
    {
    // Day, hour, then minute are checked and the first non-zero one wins; all zero gives Typ_day,
    // and so do the defaults of 1.
    int timingState = Typ_day;
    
    // kleinste gesetzte Zeiteinheit bestimmen
    if (day != 0) timingState = Typ_day;
    else if (hour != 0) timingState = Typ_hour;
    else if (minute != 0) timingState = Typ_minute;
    return timingState;
    } // public int getTimingState()

  public void setTimeToLifeType(int newTimeToLifeType)
    {
    timeToLifeType = newTimeToLifeType;
    } // public void setTimeToLifeType(int newTimeToLifeType)

  public int getTimeToLifeType()
    {
    return timeToLifeType;
    } // public int getTimeToLifeType()

  public Node getRecognitionNode()
    {
    return recognitionNode;
    } // public Node getRecognitionNode()

  public void setRecognitionNode(Node newRecognitionNode)
    {
    recognitionNode = newRecognitionNode;
    } // public void setRecognitionNode(Node newRecognitionNode)

  public boolean isTimeControl() {
    return true;
  }

  public void setRecognitionActiv(boolean recognitionActiv)
    {
    this.recognitionActiv = recognitionActiv;
    } // public void setRecognitionActiv(boolean recognitionActiv)

  public boolean isRecognitionActiv()
    {
    return recognitionActiv;
    } // public boolean isRecognitionActiv()

  public String getPeriode()
    {
    return periode;
    } // public String getPeriode()

  public void setPeriode(String periode)
    {
    this.periode = periode;
    } // public void setPeriode(String periode)

  public int getPeriodeType()
    {
    return periodeType;
    } // public int getPeriodeType()

  public void setPeriodeType(int periodeType)
    {
    this.periodeType = periodeType;
    } // public void setPeriodeType(int periodeType)

  public String getTimeToLife()
    {
    return timeToLife;
    } // public String getTimeToLife()

  public void setTimeToLife(String timeToLife)
    {
    this.timeToLife = timeToLife;
    } // public void setTimeToLife(String timeToLife)

  // "m" = Minute, "h" = Stunde, sonst Tag
  private int checkType(String typestr)
    {
    // Anything else, including an empty or absent type attribute, counts as day; typestr must not
    // be null.
    if (typestr.equalsIgnoreCase("m")) return Typ_minute;
    if (typestr.equalsIgnoreCase("h")) return Typ_hour;
    return Typ_day;
    } // private int checkType(String typestr)

  public void stopTimer()
    {
    if (timer != null) timer.cancel();
    } // public void stopTimer()

  /**
   * Runs the event at the next start and then every periode; a next start already past runs at
   * once.
   */
  public void startTimer()
    {
    stopTimer();
    try {
      Date first = sdf.parse(nextTiming);
      timer = new Timer(true);
      timer.schedule(new TimerTask() {
        public void run() {
          PFEvent.this.run();
          }
        }, first, Long.parseLong(periode.trim()) * UNIT[periodeType]);
      }
    catch (ParseException e) {
      System.err.println("Event " + eventName + ": " + e.getMessage());
      }
    } // public void startTimer()

  public void actionPerformed(ActionEvent e)
    {
    run();
    } // public void actionPerformed(ActionEvent e)

  /**
   * Removes the jobs created more than timeToLife ago; with active recognition only those it
   * accepts.
   */
  public void run()
    {
    long oldest = System.currentTimeMillis() - Long.parseLong(timeToLife.trim()) * UNIT[timeToLifeType];
    OperationList ol = null;
    for (Node n = recognitionNode.getFirstChild(); recognitionActiv && n != null; n = n.getNextSibling())
      if (n.getNodeName().equals("OperationList")) ol = new OperationList(n, allowedFunctions);
    JobHandler jobHandler = spooler.getJobHandler();
    Object[] jobs = jobHandler.getInfoJobs().toArray();
    for (int i = 0; i < jobs.length; i++) {
      InfoJob job = (InfoJob) jobs[i];
      if (job.getCreateTime() < oldest && (ol == null || ol.getReturnValue(job))) job.remove(jobHandler);
      }
    } // public void run()

  public PFEvent(String EventName, EventHandler eventHandler)
    {
    this(EventName);
    } // public PFEvent(String EventName, EventHandler eventHandler)

  public void setSpooler(Spooler spooler)
    {
    this.spooler = spooler;
    } // public void setSpooler(Spooler spooler)
}
