/*
 * Represents one spool job: its state, its data source, a case-insensitive list of job variables
 * and a capped event history, stored as an XML file named after the job ID inside the job's own
 * directory under JobsPath. Jobs come from a constructor that creates the directories, from a
 * saved XML file through load and parse, or from a vol descriptor through parseVol; setDataTyp
 * then fills variables from the detected data type. State changes go through setState, which
 * reports them to the InfoJob and queues the job in the spooler's job handler as changed.
 * getNoVariableStringArray expands @-references in command strings from global, unique, date and
 * job variables. Sub jobs live in subSpooljobs, are loaded from numbered subdirectories after
 * load, and are torn down with the parent by remove.
 */
package com.lh.spooler;

import com.lh.util.StringUtil;
import com.lh.util.XmlDocument;
import com.lh.util.osutil;

import de.profiforms.spooler.printer.lpr.LPRPrinterDriverDescriptor;
import de.profiforms.spooler.printer.raw.RAWPrinterDriverDescriptor;
import de.profiforms.spooler.printer.ups.UPSPrinterDriverDescriptor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.SAXParseException;


public class SpoolJob extends AbstractJob implements Comparable
{
  /**
   * Resource bundle taken from Config.res when the class loads.
   */
  static ResourceBundleWrapper res = com.lh.spooler.Config.res;

  /**
   * Name of the task item; saved and read back as the fixed variable TaskItem, and left unchanged
   * by setTaskItem(null).
   */
  private String taskitemName;

  private boolean taskItemReprint;

  /**
   * When true, setVar ignores PRIORITY, so neither the priority field nor the stored variable
   * changes.
   */
  private boolean nosetPrio = false;

  /**
   * Set by load before parsing; setInfoJob counts an open path on the InfoJob only for loaded
   * jobs.
   */
  public boolean isloaded = false;

  /**
   * Data type number from DataTyp; setDataTyp detects it from the source, and parse recomputes it
   * from the DataType variable.
   */
  int type = 0;


  /**
   * Directory prefix joined to the job ID with no separator added: with "Jobs/" and job 42 the job
   * directory is "Jobs/42", and save writes "Jobs/42/42.xml".
   */
  public String JobsPath = "Jobs";

  private boolean isaccounted = false;

  /**
   * Child jobs, held as SpoolJob elements and cast to SubSpooljob by getSubSpoolJob; capacity
   * starts at 5 and grows by 5.
   */
  public Vector subSpooljobs = new Vector(5, 5);

  /**
   * Input directory prefix, joined to the job ID like JobsPath; the job's data file is moved or
   * copied under it.
   */
  public String InputPath = "";

  /**
   * Stored by setVar in place of null when an existing variable is updated with null.
   */
  public String EmptyString = "";

  long jobID;

  /**
   * XML file of the job, set by load and recomputed by save; also used in parse error messages.
   */
  String filename = "";

  /**
   * Parent directory of the loaded XML file; loadSubSpoolJobs searches it for sub-job directories,
   * so it is null until load has run.
   */
  File subdir;

  /**
   * When true, setting JobPrinter does not derive JobPrinterType and JobPrinterDevice.
   */
  boolean copy = false;

  /**
   * When true, setVar drops any new JobPrinter value, so the printer stays as it is.
   */
  boolean jobPrinter_fix = false;


  /**
   * Free job variables as two-element Object arrays {name, value}; lookups are linear and ignore
   * case, and setVar keeps one entry per name.
   */
  Vector varList = new Vector(10, 2);

  /**
   * Events as String pairs {time in milliseconds as text, message}; addHistory caps the size.
   */
  Vector HistoryList = new Vector(2, 5);

  /**
   * Display names indexed by state number 0 to 15; both 13 and 15 show as POSSIBLEPRINTED, and
   * getStateName handles 17 to 19 apart from this array.
   */
  public static String[] StateName =
      {
      "NON", "CREATE NEW", "WAITINGINQUEUE", "ABORTED", "PROCESSING",
      "PRINTED", "REPROCESSING", "REPRINTED", "FAILED", "DELETING",
      "UPTATED", "DELIVERYPROBLEM", "PRINTING", "POSSIBLEPRINTED",
      "PRINTERHOLDON", "POSSIBLEPRINTED"
  };

  /**
   * Prefixes in row 0 map by column to the variable names in row 1: a job parameter "-zLP1" sets
   * JFPRINTER to "LP1", and "-allx.log" sets JFLOGFILE to "x.log".
   */
  String[][]parameterdetect=
      {
      {"-z","-afp","-all","-aii"},
      {"JFPRINTER","JFFORMSPATH","JFLOGFILE","JFINIPATH"}
  };


  boolean subSpooljob = false;

  /**
   * True when the loaded XML carries InfoJobID -1, which marks the job as an InfoJob; remove
   * treats such jobs differently.
   */
  boolean infoSpooljob = false;

  private String SourceName;

  /**
   * Last error text; setLastError also stamps lastErrorTime and sets FAILED.
   */
  private String lastError = "noError";

  /**
   * ID of the InfoJob, -1 when there is none; saved as the InfoJobID attribute of the root
   * element.
   */
  private long infoJobID = -1;

  private long lastErrorTime;

  private int state;

  private long incomingSize;

  private Variables variables;

  private long createTime;

  private Printer printer;

  /**
   * May be null; fireSpooljobChange then does nothing, while getPrinterTyp and getPrinterDevice
   * need it set.
   */
  Spooler spooler;

  private InfoJob infoJob;

  private String queueName;

  /**
   * Lower-cased by setSortVar; parse stores the saved value as read.
   */
  private String sortVar;

  private boolean sapjob;

  private int intSapNumber;

  private boolean reprint = false;

  /**
   * Names served from fields: getVar answers them directly, setVar silently ignores them, and
   * createSpoolJobElement writes them under fixedVariables instead of variables.
   */
  public static final String[] FixedVars =
      {
      "JobID", "SourceName", "LastErrorMessage", "LastErrorTime", "State",
      "IncomingSize", "CreateTime", "QueueName", "SortVar", "TaskItem",
      "InfoJobID"};

  public Boolean isImported = null;

  /**
   * State numbers; 16 has no constant, and 17 to 19 lie beyond StateName, so getStateName names
   * them itself.
   */
  public static final int NON = 0;

  public static final int CREATENEW = 1;

  public static final int WAITINGFORPRINTER = 2;

  public static final int ABORTED = 3;

  public static final int PROCESSING = 4;

  public static final int PRINTED = 5;

  public static final int REPROCESSING = 6;

  public static final int REPRINTED = 7;

  public static final int FAILED = 8;

  public static final int DELETING = 9;

  public static final int UPDATED = 10;

  public static final int DELIVERYPROBLEM = 11;

  public static final int PRINTING = 12;

  public static final int POSSIBLEPRINTED = 13;

  public static final int PRINTERHOLDON = 14;

  public static final int POSSIBLEPRINTED_YELLOW = 15;

  public static final int CONVERTING = 17;

  public static final int SCHEDULED = 18;

  public static final int SCHEDULEDFORPRINTER = 19;

  /**
   * State before the latest setState call.
   */
  int laststate = NON;

  /**
   * Job priority, 0 to 99 as enforced by setVar; starts at 1, and jbInit copies it into the
   * PRIORITY variable.
   */
  private int priority = 1;

  private TaskItem taskItem;


  /**
   * Saved and read back as the fixed variable UPSJob.
   */
  private boolean upsjob = false;

  /**
   * Creates a new job: records the creation event, then jbInit makes the job directory, sets the
   * create time and stores PRIORITY; a failure there is printed, not thrown.
   */
  public SpoolJob (long JobID, String Jobspath, String Inputpath,
                   Spooler spooler)
  {
    this.spooler = spooler;
    jobID = JobID;
    JobsPath = Jobspath;
    InputPath = Inputpath;
    addHistory (com.lh.spooler.Config.res.getString ("Spooljob_Job_created"));
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Same as the constructor above but without a spooler, so change events are not sent until
   * setSpooler is called.
   */
  public SpoolJob (long JobID, String Jobspath, String Inputpath)
  {
    jobID = JobID;
    JobsPath = Jobspath;
    InputPath = Inputpath;
    addHistory (com.lh.spooler.Config.res.getString ("Spooljob_Job_created"));
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Does no setup beyond the field initializers; callers set the job up afterwards.
   */
  public SpoolJob()
  {
  }

  /**
   * Builds the job from a saved document; no directories are created and no spooler is set.
   */
  public SpoolJob (Document doc)
  {
    setSpoolJobDocument (doc);
  }

  public SpoolJob (Element SpjNode)
  {
    setSpoolJobDocument (SpjNode);
  }

  /**
   * Reads the job from its XML file; load sets the spooler and marks the job as loaded, and a
   * JobID stored in the file replaces the one given here.
   */
  public SpoolJob (String filename, String Jobspath, String Inputpath,
                   Spooler spooler, long JobID)
  {
    jobID = JobID;
    JobsPath = Jobspath;
    InputPath = Inputpath;
    load (filename, spooler);
  }

  /**
   * Stores a free job variable, ignoring case in the name. JobPrinter also derives JobPrinterType
   * and JobPrinterDevice unless copy is set, and is dropped entirely when jobPrinter_fix is set.
   * PRIORITY is checked against 0 to 99 and updates the priority field; an invalid value is
   * replaced by the current priority, so "150" or "x" with priority 1 stores "1". Names in
   * FixedVars are ignored. Updating with null stores EmptyString, while a new entry keeps null.
   */
  public void setVar (String name, String value)
  {
    boolean founded = false;
    if (copy == false)
    {
      if (name.equalsIgnoreCase ("JobPrinter"))
      {
        if (jobPrinter_fix)
        {
          return;
        }
        // Both lookups go through spooler.getConfig(), so the spooler must be set; an unknown
        // printer yields "" for each.
        setVar ("JobPrinterType", getPrinterTyp (value));
        setVar ("JobPrinterDevice", getPrinterDevice (value));
      }
    }
    if (name.equalsIgnoreCase ("PRIORITY"))
    {
      if (nosetPrio)
      {
        return;
      }
      try
      {
        int Intvalue = Integer.parseInt (value);
        if (Intvalue >= 0 && Intvalue <= 99)
        {
          priority = Intvalue;
        }
        else
        {
          value = "" + priority;
        }
      }
      catch (Exception ex)
      {
        value = "" + priority;
      }
    }
    // Checked after the PRIORITY handling; PRIORITY is not a fixed name, so it continues into the
    // list.
    for (int i = 0; i < FixedVars.length; i++)
    {
      if (name.equalsIgnoreCase (FixedVars[i]))
      {
        return;
      }
    }
    for (int i = 0; i < varList.size(); i++)
    {
      Object[] iVar = (Object[]) (Object[]) varList.elementAt (i);
      if (iVar[0].toString().equalsIgnoreCase (name))
      {
        founded = true;
        if (value == null)
        {
          iVar[1] = EmptyString;
        }
        else
        {
          iVar[1] = value;
        }
        break;
      }
    }
    if (founded == false)
    {
      Object[] Var =
          {
          name, value};
      varList.addElement (Var);
    }
  }

  public void setSpoolJobDocument (Document SpoolJobDocument)
  {
    parse (SpoolJobDocument.getDocumentElement());
  }

  public void setSpoolJobDocument (Element SpoolJobElement)
  {
    parse (SpoolJobElement);
  }

  public void setSourceName (String newSourceName)
  {
    SourceName = newSourceName;
  }

  /**
   * Records an error, sets FAILED and saves at once, so the error is written to the job file; a
   * null error resets lastErrorTime to -1 without a history entry. A failing save is printed, not
   * thrown.
   */
  public void setLastError (String newLastError)
  {
    lastError = newLastError;
    setState (FAILED);
    if (lastError != null)
    {
      lastErrorTime = System.currentTimeMillis();
      addHistory (lastError);
    }
    else
    {
      lastErrorTime = -1;
    }

    try
    {
      save();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Sets the state and reports it to the InfoJob (not to itself, an InfoJob has no InfoJob of its
   * own). The job is not saved here; callers save when the state must be kept.
   */
  public void setState (int newState)
  {
    laststate = state;
    state = newState;
    if (infoJob != null && infoJob != this)
    {
      infoJob.setState (newState, jobID);
    }
    // Adds the job to the job handler's changed list when a spooler is set.
    fireSpooljobChange();
  }
  
  public void setIncomingSize (long newIncomingSize)
  {
    incomingSize = newIncomingSize;
  }

  public int getDataType()
  {
    return type;
  }

  public void setDataTyp (int Type)
  {
    type = Type;
  }

  /**
   * Detects the data type of the source file through DataTyp and turns the parameters found there
   * into job variables. The parameter getters take no arguments and are called under the same lock
   * as getTyp, so they are read together with this job's detection. Types 5, 4 and 7, and the type
   * whose name matches type 8, each feed their own set of variables.
   */
  public void setDataTyp()
  {
    synchronized (DataTyp.syncObj)
    {
      type = DataTyp.getTyp (SourceName);
      setVar ("DataType", DataTyp.getTypName (DataTyp.getTyp (SourceName)));
      // Type 5: a first parameter not starting with "-" is the job name, and the rest are matched
      // against parameterdetect; ["INV", "-zLP1", "x"] sets JFJobName to "INV", JFPRINTER and
      // JobPrinter to "LP1", and JFJobParameter2 to "x", the suffix being the parameter's index.
      if (type == 5)
      {
        String[] JFparms = DataTyp.getjfparms();
        if (JFparms != null)
        {
          if (!JFparms[0].startsWith ("-"))
          {
            setVar ("JFJobName", JFparms[0]);
            if (JFparms.length > 1)
            {
              for (int i = 1; i < JFparms.length; i++)
              {
                boolean nothingfounded = true;
                for (int j=0;j<parameterdetect[0].length;j++)
                {
                  if (JFparms[i].startsWith (parameterdetect[0][j].toLowerCase()))
                  {
                    setVar (parameterdetect[1][j],
                            JFparms[i].substring (parameterdetect[0][j].length(), JFparms[i].length()));
                       if (j==0)
                       {
                         // Only in this branch does the "-z" value also become JobPrinter, which
                         // through setVar sets JobPrinterType and JobPrinterDevice too.
                         setVar ("JobPrinter",
	                             JFparms[i].substring (parameterdetect[0][j].length(), JFparms[i].length()));
                       }
                       nothingfounded = false;
                  }
                }
                if (nothingfounded)
                {
                  setVar ("JFJobParameter" + i, JFparms[i]);
                }
              }
            }
          }
          else
          {
            // A leading "-" means there is no job name; scanning then starts at index 0, and a
            // "-z" value sets JFPRINTER but not JobPrinter.
            setVar ("JFJobName", null);
            for (int i = 0; i < JFparms.length; i++)
            {
              boolean nothingfounded = true;
              for (int j=0;j<parameterdetect[0].length;j++)
              {
                if (JFparms[i].startsWith (parameterdetect[0][j]))
                {
                  setVar (parameterdetect[1][j],
                                        JFparms[i].substring (parameterdetect[0][j].length(), JFparms[i].length()));
                  nothingfounded = false;
                }
              }
              if (nothingfounded)
              {
                setVar ("JFJobParameter" + i, JFparms[i]);
              }
            }
          }
        }
        else
        {
          setVar ("JFJobName", null);
        }
      }
      // Type 4: non-blank entries become trimmed variables named by their index through
      // DataTyp.getRDIName; the entry at index 11 is also copied to JobPrinter.
      if (type == 4)
      {
        String[] RDIparms = DataTyp.getRDIparms();
        if (RDIparms != null)
        {
          for (int i = 0; i < RDIparms.length; i++)
          {
            if (!RDIparms[i].trim().equals (""))
            {
              setVar (DataTyp.getRDIName (i), RDIparms[i].trim());
              if (i == 11)
              {
                setVar ("JobPrinter", RDIparms[i].trim());
              }
            }
          }
        }
      }
      // Reset on every call, so a job re-detected as another type loses an earlier "1".
      setVar ("PJL_USE", "0");
      // Type 7: PJL_USE becomes "1", and a second parameter matching the name of type 1 or type 3
      // switches both type and DataType to that type, so later steps see the embedded type;
      // PJL_JOBNAME is set only from a non-blank first parameter.
      if (type == 7)
      {
        setVar ("PJL_USE", "1");
        String[] parms = DataTyp.getPJLparms();
        if (parms != null)
        {
          if (!parms[0].trim().equals (""))
          {
            setVar ("PJL_JOBNAME", parms[0]);
          }
          if (parms[1].equalsIgnoreCase (DataTyp.getTypName (1)))
          {
            setVar ("DataType", DataTyp.getTypName (1));
            type = 1;
          }
          else if (parms[1].equalsIgnoreCase (DataTyp.getTypName (3)))
          {
            setVar ("DataType", DataTyp.getTypName (3));
            type = 3;
          }
        }
      }
      // Compares the DataType variable, which the type 7 branch may just have changed, with the
      // name of type 8; the parameters come as name/value pairs, so {"A", " 1 "} sets A to "1",
      // and a blank name skips its pair.
      if (getVar ("DataType").equalsIgnoreCase (DataTyp.getTypName (8)))
      {
        String[] parms = DataTyp.getXMLparms();
        if (parms != null)
        {
          for (int i = 0; i < parms.length; i += 2)
          {
            if (!parms[i].trim().equals (""))
            {
              setVar (parms[i], parms[i + 1].trim());
            }
          }
        }
      }
    }
  }

  public void setGlobalVariables (Variables newVariables)
  {
    variables = newVariables;
  }

  public void setCreateTime (long newCreateTime)
  {
    createTime = newCreateTime;
  }

  /**
   * ShowName is set from the printer's name before the field is assigned; a null printer throws.
   */
  public void setPrinter (Printer newPrinter)
  {
    setVar ("ShowName", newPrinter.getName());
    printer = newPrinter;
  }

  /**
   * Links the job to its InfoJob and reports the current state to it. For a loaded top-level job
   * whose state is not PRINTED, REPRINTED, POSSIBLEPRINTED or POSSIBLEPRINTED_YELLOW, the
   * InfoJob's open path count rises by one; ABORTED and FAILED jobs count as open here. Passing
   * null just resets infoJobID to -1.
   */
  public void setInfoJob (InfoJob newInfoJob)
  {
    infoJob = newInfoJob;
    if (infoJob == null)
    {
      infoJobID = -1;
      return;
    }
    infoJobID = infoJob.getJobID();
    if (isloaded && (subSpooljob == false) && (state != POSSIBLEPRINTED_YELLOW && state != POSSIBLEPRINTED  && state != PRINTED && state != REPRINTED))
    {
      infoJob.increase_Open_paths (1);
    }
    infoJob.setState (state, jobID);
  }

  public void setQueueName (String newQueueName)
  {
    queueName = newQueueName;
  }

  public void setSpooler (Spooler spool)
  {
    spooler = spool;
  }

  /**
   * A null value keeps the previous sort key; "ABC" is stored as "abc".
   */
  public void setSortVar (String newSortVar)
  {
    if (newSortVar == null)
    {
      return;
    }
    sortVar = newSortVar.toLowerCase();
  }

  public void setSapjob (boolean newSapjob)
  {
    sapjob = newSapjob;
  }

  public void setIntSapNumber (int newIntSapNumber)
  {
    intSapNumber = newIntSapNumber;
  }

  public void setReprint (boolean newReprint)
  {
    reprint = newReprint;
  }

  public void setJobPrinter_fix (boolean fix)
  {
    jobPrinter_fix = fix;
  }

  public long getJobID()
  {
    return jobID;
  }

  /**
   * Resolves a name, ignoring case: fixed names come from the fields, with numbers as decimal text
   * (state 5 gives "5"); Size is an alias of IncomingSize, and Sended and sent are aliases of
   * CreateTime. Other names are looked up in varList, and an unknown name gives null.
   */
  public String getVar (String name)
  {
    boolean founded = false;
    if (name.equalsIgnoreCase ("JobID"))
    {
      return "" + getJobID();
    }
    if (name.equalsIgnoreCase ("SourceName"))
    {
      return getSourceName();
    }
    if (name.equalsIgnoreCase ("LastErrorMessage"))
    {
      return getLastError();
    }
    if (name.equalsIgnoreCase ("LastErrorTime"))
    {
      return "" + getLastErrorTime();
    }
    if (name.equalsIgnoreCase ("State"))
    {
      return "" + getState();
    }
    if (name.equalsIgnoreCase ("IncomingSize")
        || name.equalsIgnoreCase ("Size"))
    {
      return "" + getIncomingSize();
    }
    if (name.equalsIgnoreCase ("CreateTime")
        || name.equalsIgnoreCase ("Sended")
        || name.equalsIgnoreCase ("sent"))
    {
      return "" + getCreateTime();
    }
    if (name.equalsIgnoreCase ("QueueName"))
    {
      return getQueueName();
    }
    if (name.equalsIgnoreCase ("TaskItem"))
    {
      return getTaskitemName();
    }
    if (name.equalsIgnoreCase ("SortVar"))
    {
      return getSortVar();
    }
    if (name.equalsIgnoreCase ("InfoJobID"))
    {
      return String.valueOf (getInfoJobID());
    }
    for (int i = 0; i < varList.size(); i++)
    {
      Object[] iVar = (Object[]) (Object[]) varList.elementAt (i);
      if (iVar[0].toString().equalsIgnoreCase (name))
      {
        if (iVar[1] == null)
        {
          return null;
        }
        return iVar[1].toString();
      }
    }
    return null;
  }

  /**
   * Builds a fresh document on each call; changes to it do not reach the job.
   */
  public Document getSpoolJobDocument()
  {
    return createSpoolJobDocument();
  }

  public String getSourceName()
  {
    return SourceName;
  }

  /**
   * Returns the field itself, so callers share the list that addHistory changes.
   */
  public Vector getHistory()
  {
    return HistoryList;
  }

  /**
   * Appends this job's history to hList, framed by a separator, a header line "jobID ShowName",
   * another separator and a trailing blank entry, then recurses depth-first into the sub jobs. The
   * added frame rows carry time "0"; the same list is returned.
   */
  public Vector getHistoryForInfoJob (Vector hList)
  {
    String time = String.valueOf (0);
    String[] Item1 ={time, "--------------------------------------------------------------"};
    hList.add (Item1);
    String[] Item2 ={time, String.valueOf (getJobID()) + " " + getVar ("Showname")};
    hList.add (Item2);
    hList.add (Item1);
    hList.addAll (HistoryList);
    String[] Item3 ={time, ""};
    hList.add (Item3);
    for (int i = 0; i < subSpooljobs.size(); i++)
    {
      SpoolJob spj = (SpoolJob)subSpooljobs.get (i);
      spj.getHistoryForInfoJob (hList);
    }
    return hList;
  }

  public String getLastError()
  {
    return lastError;
  }

  public long getLastErrorTime()
  {
    return lastErrorTime;
  }

  public int getState()
  {
    return state;
  }

  /**
   * Values other than 17 to 19 index StateName directly, so a number outside 0 to 15 throws
   * ArrayIndexOutOfBoundsException.
   */
  public String getStateName (int State)
  {
    if (State == CONVERTING) return "CONVERTING";
    if (State == SCHEDULED) return "SCHEDULED";
    if (State == SCHEDULEDFORPRINTER) return "SCHEDULEDFORPRINTER";
    return StateName[State];
  }

  public long getIncomingSize()
  {
    return incomingSize;
  }

  /**
   * Returns the field itself, which addSubSpooljobs changes in place.
   */
  public Vector getSubSpooljobs()
  {
    return subSpooljobs;
  }

  /**
   * Splits on spaces; see the two-argument form.
   */
  public synchronized String[] getNoVariableStringArray (String VariablenString)
  {
    return getNoVariableStringArray (VariablenString, " ");
  }

  public synchronized String[] getNoVariableStringArray(String VariablenString, String delim)
  {
    StringTokenizer tokens = new StringTokenizer (VariablenString, delim);
    int count = tokens.countTokens();
    String[] arr = new String[count];
    for (int i = 0; i < count; i++)
    {
      int end = 0;
      int lastfoundend = 0;
      int lastglobalfoundend = 0;
      int lastuniquefoundend = 0;
      int lastdatefoundend = 0;
      boolean found = true;
      String runString = tokens.nextToken();
      // One reference is replaced per round, global first, then unique, then date; each kind
      // resumes searching after the text it inserted, so an inserted value is not rescanned for
      // its own kind but may still hold references of a later kind or a job variable.
      do
      {
        if ( ((runString.indexOf ("@global.", lastglobalfoundend) > -1) & (variables != null)))
        {
          int begin = runString.toString().indexOf ("@global.",
              lastglobalfoundend);
          end = runString.toString().indexOf (".", begin + 8);
          if (end == -1)
          {
            end = runString.length();
          }
          String varString = runString.substring (begin + 8, end);
          varString = variables.getVar (varString);
          if (varString == null)
          {
            varString = "";
          }
          StringBuffer runStringBuffer = new StringBuffer (runString);
          if (end != runString.length())
          {
            end++;
          }
          runStringBuffer.delete (begin, end);
          runStringBuffer.insert (begin, varString);
          runString = runStringBuffer.toString();
          // The resume point is the end of the inserted value in the new string, e.g. begin 0 and
          // "/tmp" give 4.
          lastglobalfoundend = begin + varString.length();
        }
        else
        {
          if (((runString.indexOf ("@unique.", lastuniquefoundend) > -1)
               & (variables != null)))
          {
            int begin = runString.indexOf ("@unique.", lastuniquefoundend);
            end = runString.indexOf (".", begin + 8);
            if (end == -1)
            {
              end = runString.length();
            }
            String varString = runString.substring (begin + 8, end);
            // getNewUniqueNumber is called once per occurrence, so a name that appears twice draws
            // twice.
            varString = "" + variables.getNewUniqueNumber (varString);
            StringBuffer runStringBuffer = new StringBuffer (runString);
            if (end != runString.length())
            {
              end++;
            }
            runStringBuffer.delete (begin, end);
            runStringBuffer.insert (begin, varString);
            runString = runStringBuffer.toString();
            lastuniquefoundend = begin + varString.length();
          }
          else
          {
            if ( (runString.indexOf ("@date.", lastdatefoundend) > -1))
            {
              int begin = runString.indexOf ("@date.", lastdatefoundend);
              int lastdatefound = begin + 6;
              // The pattern ends at the first "." not preceded by a backslash, so "\." inside it
              // is a literal dot: "@date.yyyy\.MM" yields the pattern "yyyy.MM", formatted with
              // the current time.
              do
              {
                end = runString.indexOf (".", lastdatefound);
                lastdatefound = end + 1;
              }
              while (end > -1 && runString.charAt (end - 1) == '\\');

              if (end == -1)
              {
                end = runString.length();
              }
              String varString = runString.substring (begin + 6, end);
              varString = StringUtil.replace (varString, "\\.", ".");

              varString = formattedDate (varString);
              StringBuffer runStringBuffer = new StringBuffer (runString);
              if (end != runString.length())
              {
                end++;
              }
              runStringBuffer.delete (begin, end);
              runStringBuffer.insert (begin, varString);
              runString = runStringBuffer.toString();
              lastdatefoundend = begin + varString.length();
            }
            else
            {
              // No reference of any kind is left past the resume points, so the first pass ends.
              found = false;
            }
          }
        }
      }
      while (found);
      lastfoundend = 0;
      // Second pass, for job variables: a backslash before "@" is removed and the "@" kept as
      // text, with the search resuming after it.
      do
      {
        if (runString.indexOf ("@", lastfoundend) > -1)
        {
          int begin;
          begin = runString.indexOf ("@", lastfoundend);
          if (begin > 0)
          {
            if (runString.charAt (begin - 1) == '\\')
            {
              StringBuffer runStringBuffer = new StringBuffer (runString);
              runStringBuffer.delete (begin - 1, begin);
              runString = runStringBuffer.toString();
              lastfoundend = begin;
              // an escaped "@" stays literal unless the backslash itself was escaped
              if (begin > 1 && runString.charAt (begin - 2) == '\\')
              {
                // Trace for "a\\@X.": the first backslash is deleted, leaving "a\@X."; the
                // remaining backslash stays as text and "@X." is replaced by X's value, giving
                // "a\" followed by that value.
                begin--;
              }
              else
              {
                continue;
              }
            }
          }
          end = runString.indexOf (".", begin + 1);
          if (end == -1)
          {
            end = runString.length();
          }
          String varString = runString.substring (begin + 1, end);
          // getVar covers the fixed names too, so "@JobID." becomes the job number; an unknown
          // name becomes "".
          varString = getVar (varString);
          if (varString == null)
          {
            varString = "";
          }
          StringBuffer runStringBuffer = new StringBuffer (runString);
          if (end != runString.length())
          {
            end++;
          }
          runStringBuffer.delete (begin, end);
          runStringBuffer.insert (begin, varString);
          runString = runStringBuffer.toString();
          lastfoundend = begin + varString.length();
        }
        else
        {
          end = runString.length();
        }
      }
      while (end < runString.length());
      arr[i] = runString.toString();
    }
    return arr;
  }

  /**
   * Joins the expanded tokens with one space, so runs of spaces in the input collapse: "a  b"
   * gives "a b".
   */
  public String getNoVariableString (String VariablenString)
  {
    String[] arr = getNoVariableStringArray (VariablenString);
    StringBuffer buffi = new StringBuffer();
    for (int i = 0; i < arr.length; i++)
    {
      buffi.append (arr[i]);
      if (i < arr.length - 1)
      {
        buffi.append (" ");
      }
    }
    return buffi.toString();
  }

  public Variables getGlobalVariables()
  {
    return variables;
  }

  /**
   * The rows are the stored pair arrays themselves, so writing into a row changes the job's
   * variable.
   */
  public Object[][] getSpoolJobVariables()
  {
    Object[][] arr = new Object[varList.size()][];
    for (int i = 0; i < varList.size(); i++)
    {
      arr[i] = (Object[]) (Object[]) varList.elementAt (i);
    }
    return arr;
  }

  public long getCreateTime()
  {
    return createTime;
  }

  public String getJobPath()
  {
    return JobsPath;
  }

  public String getInPath()
  {
    return InputPath;
  }

  public boolean isSubSpooljob()
  {
    return subSpooljob;
  }

  public SubSpooljob getSubSpoolJob (long JobID)
  {
    for (int i = 0; i < subSpooljobs.size(); i++)
    {
      SubSpooljob spj = (SubSpooljob) subSpooljobs.elementAt (i);
      if (spj.getJobID() == JobID)
      {
        return spj;
      }
    }
    return null;
  }

  public Printer getPrinter()
  {
    return printer;
  }

  public InfoJob getInfoJob()
  {
    return infoJob;
  }

  public String getQueueName()
  {
    return queueName;
  }

  public boolean isInfojob()
  {
    return infoSpooljob;
  }

  public Vector getVarList()
  {
    return varList;
  }

  public String getSortVar()
  {
    return sortVar;
  }

  public boolean isSapjob()
  {
    return sapjob;
  }

  public int getIntSapNumber()
  {
    return intSapNumber;
  }

  /**
   * Needs the spooler to be set; returns "" for an unknown printer, otherwise its JF type trimmed.
   */
  public String getPrinterTyp (String Printer1)
  {
    Printer iprinter = spooler.getConfig().getPrinter (Printer1);
    if (iprinter != null)
    {
      return iprinter.getJFTyp().trim();
    }
    return "";
  }

  /**
   * Where the printer's data goes: "host:port" (RAW, UPS), the file (RAW with port 0) or
   * "queue@host:port" (LPR); "" for an unknown printer.
   */
  public String getPrinterDevice (String Printer)
  {
    Printer iprinter = spooler.getConfig().getPrinter (Printer);
    if (iprinter == null)
    {
      return "";
    }
    Object driver = iprinter.getPrinterDescriptor().getDriverDescriptor();
    if (driver instanceof LPRPrinterDriverDescriptor)
    {
      LPRPrinterDriverDescriptor lpr = (LPRPrinterDriverDescriptor) driver;
      return lpr.getQueueName() + "@" + lpr.getHostName() + ":" + lpr.getPort();
    }
    if (driver instanceof UPSPrinterDriverDescriptor)
    {
      UPSPrinterDriverDescriptor ups = (UPSPrinterDriverDescriptor) driver;
      return ups.getHostName() + ":" + ups.getPort();
    }
    // A driver that is neither LPR nor UPS is taken as RAW; a port below 1 gives the host name
    // alone, so host "out.prn" with port 0 yields "out.prn", while host "h" with port 2000 yields
    // "h:2000".
    RAWPrinterDriverDescriptor raw = (RAWPrinterDriverDescriptor) driver;
    return raw.getPort() < 1 ? raw.getHostName() : raw.getHostName() + ":" + raw.getPort();
  }

  public boolean isReprint()
  {
    return reprint;
  }

  public boolean isJobPrinter_fix()
  {
    return jobPrinter_fix;
  }

  public long getInfoJobID()
  {
    return infoJobID;
  }

  /**
   * Creates JobsPath and the job directory under it, then stamps the create time and copies the
   * priority into the PRIORITY variable. A failed directory creation is only printed, not thrown.
   */
  public void jbInit() throws Exception
  {
    File f = new File(JobsPath);
    if (!f.exists())
    {
      if (!f.mkdirs())
      {
        System.err.println ("Verzeichnis \"" + f.toString() +
                            "\" konnte nicht angelegt werden");
      }
    }
    File fjobdir = new File(JobsPath + jobID + File.separator);
    if (!fjobdir.exists())
    {
      if (!fjobdir.mkdirs())
      {
        System.err.println ("Verzeichnis \"" + fjobdir.toString() +
                            "\" konnte nicht angelegt werden");
      }
    }
    createTime = System.currentTimeMillis();
    setVar ("PRIORITY", "" + priority);
  }

  /**
   * An empty result from osutil.moveto counts as success, and SourceName follows the file; any
   * other text is recorded through setLastError, which sets FAILED and saves.
   */
  public void moveto (String DestinationName)
  {
    String ret = osutil.moveto (SourceName, DestinationName);
    if (ret.length() == 0)
    {
      setSourceName (DestinationName);
    }
    else
    {
      setLastError (ret);
    }
  }

  /**
   * Reads and parses the job's XML file. It also returns true when the root is not "spooljob", in
   * which case nothing is parsed and a message is printed. The spooler, isloaded, filename and
   * subdir are set first, so startloadSubSpooljob can run afterwards. On a syntax error or an
   * unreadable file the error goes through setLastError, which sets FAILED and saves, and false is
   * returned.
   */
  public boolean load (String filename, Spooler spooler)
  {
    this.spooler = spooler;
    isloaded = true;
    this.filename = filename;
    File f = new File(filename);
    subdir = f.getParentFile();
    try
    {
      Document loaddoc;
      try
      {
        loaddoc = new XmlDocument (f);
        if (loaddoc.getFirstChild().getNodeName().equals (
            "spooljob") == false)
        {
          System.err.println ("Der erste <Tag>  ist nicht" + " \"spooljob\" " +
                              "in der Datei" + filename + "\".");
        }
        else
        {
          parse (loaddoc.getDocumentElement());
          if (state == POSSIBLEPRINTED_YELLOW)
          {
            // Set on the field, not through setState, so a loaded POSSIBLEPRINTED_YELLOW becomes
            // plain POSSIBLEPRINTED without a further notice to the InfoJob or the job handler.
            state = POSSIBLEPRINTED;
          }
        }
        return true;
      }
      catch (SAXParseException err)
      {
        setLastError (com.lh.spooler.Config.res.getString ("Spooljob_read_error_xml_file__",
                                     new String[]{filename}) +
                      "** Parsing error, column " +
                      err.getColumnNumber() +
                      ", line " + err.getLineNumber() + ", uri " +
                      err.getSystemId());
        System.err.println ("Xml-Syntax-Fehler in der Datei \"" + filename +
                            "\"");
        System.err.println ("** Parsing error, column " +
                            err.getColumnNumber() + ", line " +
                            err.getLineNumber() + ", uri " + err.getSystemId());
        if (com.lh.spooler.Config.logOn)
        {
          System.out.println ("   " + err.getMessage());
        }
        return false;
      }
    }
    catch (Exception e)
    {
      // Each setLastError call saves; the message chosen below depends on whether the file exists
      // and replaces this one.
      setLastError (com.lh.spooler.Config.res.getString ("Spooljob_read_error_xml_file__",
                                   new String[]{filename}));
      e.printStackTrace();
      if (f.exists())
      {
        setLastError (com.lh.spooler.Config.res.getString ("Spooljob_file_can_not_open",
                                     new String[]{filename}));
        System.err.println ("Die Datei \"" + filename + "\" konnte ge\u00f6ffnet " +
                            "werden");
      }
      else
      {
        setLastError (com.lh.spooler.Config.res.getString ("Spooljob_file__not_found",
                                     new String[]{filename}));
        System.err.println ("Die Datei \"" + filename +
                            "\" wurde nicht gefunden");
      }
      return false;
    }
  }

  public void startloadSubSpooljob (boolean isimport, String OldWorkdir)
  {
    // Needs load to have run, since the sub-job directories are searched in subdir, which load
    // sets.
    loadSubSpoolJobs (subdir, spooler, isimport, OldWorkdir);
  }

  /**
   * Writes the job to its XML file inside the job directory, skipping the write while the InfoJob
   * is being deleted. A write failure sets FAILED and adds a history entry but does not throw.
   */
  public synchronized void save()
  {

    if (infoJob != null)
    {
      if (infoJob.isDeleting())
      {
        return;
      }
    }

    filename = JobsPath + jobID + File.separator + jobID + ".xml";
    XmlDocument savedoc = (XmlDocument) getSpoolJobDocument();
    try
    {
      savedoc.getDocumentElement().normalize();
      savedoc.write (filename);
    }
    catch (Exception e)
    {
      setState (FAILED);
      addHistory ("Fehler beim Schreiben der Datei \"" + filename + "\".");
      System.err.println ("Fehler beim Schreiben der Datei \"" +
                          filename + "\".");
    }
  }

  public Document createSpoolJobDocument()
  {
    Document newdoc = new XmlDocument();
    newdoc.appendChild (createSpoolJobElement (newdoc));
    return newdoc;
  }

  /**
   * Builds the "spooljob" element with the InfoJobID attribute and child sections for free
   * variables, fixed variables and history. Fixed values come from getVar; SapJob and UPSJob are
   * written as "true" or "false", and LFN only for SAP jobs. Null values are written as empty
   * text, so they read back as "".
   */
  public Node createSpoolJobElement (Document newdoc)
  {
    Element spooljobNode = newdoc.createElement ("spooljob");
    spooljobNode.setAttribute ("InfoJobID", "" + getInfoJobID());
    Node variablesNode = newdoc.createElement ("variables");
    spooljobNode.appendChild (variablesNode);
    Node fixedVariablesNode = newdoc.createElement ("fixedVariables");
    spooljobNode.appendChild (fixedVariablesNode);
    Node historyNode = newdoc.createElement ("history");
    spooljobNode.appendChild (historyNode);
    for (int i = 0; i < FixedVars.length; i++)
    {
      fixedVariablesNode.appendChild (makeVariableNode (newdoc, FixedVars[i],
          getVar (FixedVars[i])));
    }
    fixedVariablesNode.appendChild (makeVariableNode (newdoc, "SapJob",
        "" + sapjob));
    fixedVariablesNode.appendChild (makeVariableNode (newdoc, "UPSJob",
        "" + upsjob));
    if (sapjob)
    {
      fixedVariablesNode.appendChild (makeVariableNode (newdoc, "LFN",
          "" + intSapNumber));
    }
    // Appending a node that is already a child moves it to the end under DOM rules, so the saved
    // order is fixedVariables, history, variables; parse finds the sections by tag name, so the
    // order does not matter to it.
    spooljobNode.appendChild (variablesNode);


    for (int i = 0; i < varList.size(); i++)
    {
      Object[] iVar = (Object[]) (Object[]) varList.elementAt (i);
      Node iVarNode = makeVariableNode (newdoc, iVar[0].toString(),
                                        iVar[1] == null ? null : iVar[1].toString());
      variablesNode.appendChild (iVarNode);
    }

    for (int i = 0; i < HistoryList.size(); i++)
    {
      String[] iEvent = (String[]) (String[]) HistoryList.elementAt (i);
      Node iEventNode = makeEventNode (newdoc, iEvent[0], iEvent[1]);
      historyNode.appendChild (iEventNode);
    }

    return spooljobNode;
  }

  /**
   * Returns {time, message} from an event element, or null when there is no time element or
   * reading fails. A message whose content is null becomes "", while an event without a message
   * element leaves the message null.
   */
  public String[] parseEvent (Node EventNode)
  {
    String[] Var = new String[2];
    try
    {
      for (Node runNode = EventNode.getFirstChild(); runNode != null;
           runNode = runNode.getNextSibling())
      {
        if (runNode.getNodeName().equals ("time"))
        {
          Var[0] = runNode.getFirstChild().getNodeValue().toString().trim();
        }
        else if (runNode.getNodeName().equals ("message"))
        {
          Var[1] = XmlDocument.getCDATAContent(runNode);
          if (Var[1] == null)
          {
            Var[1] = "";
          }
        }
      }
      if (Var[0] == null)
      {
        return null;
      }
      return Var;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Stamps the event with the current time in milliseconds.
   */
  public void addHistory (String Event)
  {
    String[] Item =
        {
        "" + System.currentTimeMillis(), Event};
    HistoryList.addElement (Item);
    // Trimming starts when the 101st entry is added and leaves 81.
    if (HistoryList.size() > 100)
    {
      // drop the 20 oldest entries
      for (int i = 0; i < 20; i++)
      {
        HistoryList.removeElementAt (0);
      }
    }
  }

  public void addSubSpooljobs (SubSpooljob newSubSpooljob)
  {
    subSpooljobs.addElement (newSubSpooljob);
    // Fires a change so the job handler sees the new child.
    fireSpooljobChange();
  }

  @Override
  public String toString()
  {
    return "" + jobID;
  }

  public void remove (JobHandler jobHandler)
  {
    remove (jobHandler, false);
  }

  /**
   * Removes the job with its sub jobs from the lists, its printer queue and the disk (Jobs and
   * SpoolIn folders), and ends its program. With onlyPrinted a job that is not finished stays, and
   * false is returned; the removal then goes to the clients in bulk. An InfoJob removes its start
   * jobs; the last one takes the InfoJob out of the job handler.
   */
  synchronized public boolean remove (JobHandler jobHandler, boolean onlyPrinted)
  {
    // InfoJobs skip this check and depend on their start jobs; isFinished(true) also counts
    // POSSIBLEPRINTED_YELLOW, ABORTED and FAILED as finished.
    if (onlyPrinted && !isInfojob() && !isFinished (true))
    {
      return false;
    }
    boolean removed = true;
    // Iterating from the end keeps the indices of entries not yet visited valid if a sub job takes
    // itself out of this vector while being removed.
    for (int i = subSpooljobs.size() - 1; i > -1; i--)
    {
      // A single sub job that stays makes removed false, which keeps this job as well.
      removed &= ((SpoolJob) subSpooljobs.elementAt (i)).remove (jobHandler, onlyPrinted);
    }
    if (isInfojob())
    {
      // The InfoJob is taken out only when all its jobs went and the handler maps this ID to this
      // very instance.
      if (removed && jobHandler.getInfoJobs (jobID) == this)
      {
        jobHandler.removeSpoolJob (this, onlyPrinted);
      }
      return removed;
    }
    if (!removed)
    {
      return false;
    }
    // The job's program is stopped before the job leaves its queue and before its directories are
    // deleted.
    killProcess();
    Queue queue = queue();
    if (queue != null)
    {
      queue.removeSpooljob (this);
    }
    if (isSubSpooljob())
    {
      ((SubSpooljob) this).removeSelfAtParentSpoolJob();
    }
    if (getInfoJob() != null)
    {
      getInfoJob().remove (this);
    }
    jobHandler.removeSpoolJob (this, onlyPrinted);
    // Deletes both the job directory and the input directory, named by JobsPath and InputPath
    // joined to the job ID.
    osutil.deltree (JobsPath + jobID);
    osutil.deltree (InputPath + jobID);
    return true;
  }

  /** The printer queue the job was handed to (variable LocalQueue), or null. */
  private Queue queue()
  {
    // Uses the spooler singleton rather than the spooler field, so it does not depend on
    // setSpooler having been called.
    Config config = Spooler.getSpoolerInstance().getConfig();
    String name = getVar ("LocalQueue");
    Printer printer = name == null ? null : config.getPrinter (name);
    return printer == null ? null : config.getQueue (printer.getPrinterDescriptor().getPrinterLocator());
  }

  /**
   * Like moveto, but the source stays in place; SourceName then names the copy.
   */
  public void copyto (String DestinationName)
  {
    String ret = osutil.copyto (SourceName, DestinationName);
    if (ret.length() == 0)
    {
      setSourceName (DestinationName);
    }
    else
    {
      setLastError (ret);
    }
  }

  /**
   * Fills the job from a spooljob element: the InfoJobID attribute (-1 marks an InfoJob), then
   * free variables, fixed variables and history. Priority goes through setVar for its range check;
   * other free variables are added as read, without the duplicate check, the FixedVars filter or
   * the JobPrinter derivation. An exception, such as a missing section, a non-numeric value or a
   * variable without a value element, stops the rest with a printed message, but the data type is
   * still recomputed and a change fired.
   */
  void parse (Element spooljobNode)
  {
    try
    {
      // DOM getAttribute returns "" for a missing attribute, and parsing "" throws, so a file
      // without InfoJobID parses nothing else.
      infoJobID = Long.parseLong (((org.w3c.dom.Element)spooljobNode).
                                  getAttribute ("InfoJobID"));
      if (infoJobID == -1)
      {
        infoSpooljob = true;
      }
      Node VariablesNode = spooljobNode.getElementsByTagName ("variables").
          item (0);
      for (Node runNode = VariablesNode.getFirstChild(); runNode != null;
           runNode = runNode.getNextSibling())
      {
        if (runNode.getNodeName().equals ("variable"))
        {
          Object[] VarObjectarr = parseVariable ((org.w3c.dom.Element)runNode);
          String[] Var =
              {
              VarObjectarr[0].toString(), VarObjectarr[1].toString()};
          if (Var[0].equalsIgnoreCase ("Priority"))
          {
            setVar (Var[0], Var[1]);
          }
          else
          {
            varList.addElement (Var);
          }
        }
      }
      Node fixedVariablesNode = spooljobNode.getElementsByTagName (
          "fixedVariables").item (0);
      for (Node runNode = fixedVariablesNode.getFirstChild(); runNode != null;
           runNode = runNode.getNextSibling())
      {
        if (runNode.getNodeName().equals ("variable"))
        {
          Object[] VarObjectarr = parseVariable ( (org.w3c.dom.Element)runNode);
          String[] Var =
              {
              VarObjectarr[0].toString(), VarObjectarr[1].toString()};
          if (Var[0].equalsIgnoreCase ("JobID"))
          {
            jobID = Long.parseLong (Var[1]);
          }
          else if (Var[0].equalsIgnoreCase ("SourceName"))
          {
            SourceName = Var[1];
          }
          else if (Var[0].equalsIgnoreCase ("LastErrorMessage"))
          {
            lastError = Var[1];
          }
          else if (Var[0].equalsIgnoreCase ("LastErrorTime"))
          {
            lastErrorTime = Long.parseLong (Var[1]);
          }
          else if (Var[0].equalsIgnoreCase ("State"))
          {
            // Goes through setState, so the InfoJob and the job handler hear of the loaded state,
            // and laststate takes the previous value.
            setState (Integer.parseInt (Var[1]));
          }
          else if (Var[0].equalsIgnoreCase ("IncomingSize"))
          {
            incomingSize = Long.parseLong (Var[1]);
          }
          else if (Var[0].equalsIgnoreCase ("CreateTime"))
          {
            createTime = Long.parseLong (Var[1]);
          }
          else if (Var[0].equalsIgnoreCase ("QueueName"))
          {
            queueName = Var[1];
          }
          else if (Var[0].equalsIgnoreCase ("TaskItem"))
          {
            taskitemName = Var[1];
          }
          else if (Var[0].equalsIgnoreCase ("SortVar"))
          {
            sortVar = Var[1];
          }
          else if (Var[0].equalsIgnoreCase ("LFN"))
          {
            intSapNumber = Integer.parseInt (Var[1]);
          }
          else if (Var[0].equalsIgnoreCase ("SortVar"))
          {
            sortVar = Var[1];
          }
          else if (Var[0].equalsIgnoreCase ("UPSJob"))
          {
            Boolean UPSJobBool = new Boolean (Var[1]);
            upsjob = UPSJobBool.booleanValue();
          }
          else if (Var[0].equalsIgnoreCase ("SapJob"))
          {
            Boolean SapJobBool = new Boolean (Var[1]);
            sapjob = SapJobBool.booleanValue();
          }
        }
      }
      Node HistoryNode = spooljobNode.getElementsByTagName ("history").
          item (0);
      // The history is replaced by the file's events, not merged.
      if (HistoryList.size() > 0)
      {
        HistoryList.removeAllElements();
      }
      for (Node runNode = HistoryNode.getFirstChild(); runNode != null;
           runNode = runNode.getNextSibling())
      {
        if (runNode.getNodeName().equals ("event"))
        {
          String[] Var = parseEvent (runNode);
          HistoryList.addElement (Var);
        }
      }
    }
    catch (Exception e)
    {
      System.err.println ("Es fehlt ein oder mehrere Tag(s) in der Datei \"" +
                          filename + "\"");
      e.printStackTrace();
    }
    // Runs even after a parse failure; the type number follows the saved DataType name.
    type = DataTyp.typeName2Typ (getVar ("DataType"));
    fireSpooljobChange();
  }

  /**
   * Loads a sub job from each numbered subdirectory of jobDir that holds a file accepted by
   * JobFileFilter, using the first file listed; File.list gives no fixed order, so with several
   * such files the choice is not stable. A non-numeric directory name is skipped with a message,
   * and a directory without a job file adds a history entry. Each sub job is adjusted for import
   * before it is added to the job handler and then loads its own sub jobs, so parents are imported
   * before their children.
   */
  void loadSubSpoolJobs (File jobDir, Spooler spooler, boolean isImport,
                         String OldWorkdir)
  {
    String[] jobSubDirs = jobDir.list (new DirFilter());
    if (jobSubDirs == null)
    {
      return;
    }
    int n = jobSubDirs.length;
    String sJobDir = jobDir.toString();
    for (int k = 0; k < n; k++)
    {
      File JobSubDir = new File(sJobDir + File.separator + jobSubDirs[k]);
      String[] xmlFiles = JobSubDir.list (new JobFileFilter());
      if (xmlFiles != null && xmlFiles.length > 0)
      {
        String xmlFile = xmlFiles[0];
        long JobID = -1;
        try
        {
          JobID = Long.parseLong (jobSubDirs[k]);
        }
        catch (Exception ex)
        {
          System.err.println ("Ung\u00fcltiges Verzeichnis gefunden :" +
                              jobSubDirs[k]);
          continue;
        }
        SubSpooljob subspj = new SubSpooljob (JobSubDir + File.separator +
                                              xmlFile, this,
                                              spooler.getTaskHandler().getTasks(),
                                              spooler, JobID);
        if (isImport)
        {
          subspj.manipulationForImport (spooler.getVariables(), OldWorkdir);
        }
        spooler.getJobHandler().addSpoolJob (subspj);
        subspj.startloadSubSpooljob (isImport, OldWorkdir);
      }
      else
      {
        addHistory (com.lh.spooler.Config.res.getString (
            "Spooljob_sub_print_job_in_directory___can_not_loaded",
            new String[]{JobSubDir.toString()}));
      }
    }
  }

  /**
   * Returns {name, trimmed text of the first value element}, "" for an empty value element, and
   * null when the value element is missing.
   */
  private Object[] parseVariable (Element VariableNode)
  {
    Object[] Var = new Object[2];
    Var[0] = VariableNode.getAttribute ("name");
    try
    {
      Node valueNode = VariableNode.getElementsByTagName ("value").item (0);
      if (valueNode.getFirstChild() == null)
      {
        Var[1] = "";
      }
      else
      {
        Var[1] = valueNode.getFirstChild().getNodeValue().toString().trim();
      }
      return Var;
    }
    catch (Exception e)
    {
      System.err.println ("Es fehlt ein oder mehrere Tag(s) unter " +
                          "dem Tag <variable> in der Datei \"" + filename +
                          "\"");
      System.err.println ("Variablenname ist \"" + Var[0] + "\"");
      e.printStackTrace();
      return null;
    }
  }

  /**
   * A null value is written as empty text, so null and "" cannot be told apart after reloading.
   */
  private Node makeVariableNode (Document doc, String name, String value)
  {
    Element variableNode = doc.createElement ("variable");

    variableNode.setAttribute ("name", name);
    if (value == null)
    {
      value = "";
    }
    Node variableValueNode = doc.createElement ("value");
    variableNode.appendChild (variableValueNode);
    Text variableValueData = doc.createTextNode (value);
    variableValueNode.appendChild (variableValueData);

    return variableNode;

  }

  /**
   * The message goes into a CDATA section, so markup characters in it need no escaping; parseEvent
   * reads it back with getCDATAContent.
   */
  private Node makeEventNode (Document doc, String Time, String Message)
  {
    Node eventNode = doc.createElement ("event");
    Node timeNode = doc.createElement ("time");
    eventNode.appendChild (timeNode);
    Node messageNode = doc.createElement ("message");
    eventNode.appendChild (messageNode);
    Text timeData = doc.createTextNode (Time);
    timeNode.appendChild (timeData);
    CDATASection messageData = doc.createCDATASection (Message);
    messageNode.appendChild (messageData);
    return eventNode;
  }

  public void setTaskitemName (String newTaskitemName)
  {
    taskitemName = newTaskitemName;
  }

  public String getTaskitemName()
  {
    return taskitemName;
  }

  public void setTaskItemReprint (boolean newTaskItemReprint)
  {
    taskItemReprint = newTaskItemReprint;
  }

  public boolean isTaskItemReprint()
  {
    return taskItemReprint;
  }

  /**
   * Orders by job ID against either another SpoolJob or a bare Long, so a sorted collection can be
   * searched with an ID alone: job 7 against Long 9 gives -1. Any other argument type throws
   * ClassCastException.
   */
  @Override
  public int compareTo (Object anotherSpj)
  {
    if (anotherSpj instanceof Long)
    {
      Long spjID = (Long)anotherSpj;
      if (this.jobID > spjID.longValue())
      {
        return 1;
      }
      else
      {
        if (this.jobID < spjID.longValue())
        {
          return -1;
        }
        else
        {
          return 0;
        }
      }
    }
    SpoolJob spj = (SpoolJob)anotherSpj;
    if (this.jobID > spj.getJobID())
    {
      return 1;
    }
    else
    {
      if (this.jobID < spj.getJobID())
      {
        return -1;
      }
      else
      {
        return 0;
      }
    }
  }

  public boolean isloaded()
  {
    return isloaded;
  }

  /**
   * Does nothing without a spooler, as for jobs built from XML before setSpooler.
   */
  public void fireSpooljobChange()
  {
    if (spooler != null)
    {
      spooler.getJobHandler().addChangedJob(this);
    }
  }

  /**
   * Turns a loaded job into a new job of this spooler: the old IDs are kept as oldJobID and
   * oldInfoJobID, a new ID comes from the unique counter "JobID", and the source is looked up
   * under WorkDir by the old IDs, copied into the new input directory, and the job saved. A sub
   * job takes its paths and InfoJob from its parent, so parents must be imported first; a
   * top-level job takes the configured directories and drops its InfoJob ID.
   */
  public void manipulationForImport (Variables variables, String WorkDir)
  {
    this.variables = variables;
    long oldJobID = jobID;
    if (WorkDir.endsWith (File.separator) == false)
    {
      WorkDir += File.separator;
    }
    setVar ("oldJobID", "" + jobID);
    setVar ("oldInfoJobID", "" + infoJobID);
    jobID = variables.getNewUniqueNumber ("JobID");
    // The base name is the text after the last "/" or, failing that, the last "\":
    // "/w/12/data.prn" gives "data.prn". A separator at position 0 or at the end leaves the name
    // whole.
    String SourceBaseName = SourceName;
    int lastSlashPos = SourceBaseName.lastIndexOf ("/");
    if (lastSlashPos < 0)
    {
      lastSlashPos = SourceBaseName.lastIndexOf ("\\");
    }
    if (lastSlashPos > 0 && lastSlashPos < SourceBaseName.length() - 1)
    {
      SourceBaseName = SourceBaseName.substring (lastSlashPos + 1,
                                                 SourceBaseName.length());
    }
    if (infoJob != null)
    {
      infoJob.removeID (oldJobID);
    }
    if (isSubSpooljob())
    {
      SubSpooljob subspj = (SubSpooljob) this;
      JobsPath = subspj.getParentSpoolJob().getJobPath() +
          subspj.getParentSpoolJob().getJobID() + File.separator;
      InputPath = subspj.getParentSpoolJob().getInPath() +
          subspj.getParentSpoolJob().getJobID() + File.separator;
      // The old source path is rebuilt from the old IDs up the parent chain: with WorkDir "/imp/",
      // start job 10, its sub job 11, that job's sub job 12 and base "a.prn", job 12 gets
      // "/imp/10/11/12/a.prn" and job 11 gets "/imp/10/11/a.prn".
      StringBuffer ParentString = new StringBuffer (oldJobID + File.separator +
          SourceBaseName);
      String StartjobOldID = null;
      if (subspj.getParentSpoolJob().isSubSpooljob())
      {
        SubSpooljob Parentjob = (SubSpooljob) subspj.getParentSpoolJob();
        while (Parentjob != null)
        {
          ParentString.insert (0,
                               Parentjob.getVar ("oldJobID") + File.separator);
          if (Parentjob.getParentSpoolJob().isSubSpooljob() == false)
          {
            StartjobOldID = ((SpoolJob) Parentjob.getParentSpoolJob()).getVar(
                "oldJobID");
            break;
          }
          Parentjob = (SubSpooljob) Parentjob.getParentSpoolJob();
        }
      }
      else
      {
        StartjobOldID = ( (SpoolJob) subspj.getParentSpoolJob()).getVar(
            "oldJobID");
      }
      SourceName = WorkDir + StartjobOldID + File.separator +
          ParentString.toString();
      // setInfoJob reports the state to the parent's InfoJob and may raise its open path count.
      setInfoJob (subspj.getParentSpoolJob().getInfoJob());
    }
    else
    {
      JobsPath = spooler.getConfig().getSpoolJobsDirectory();
      InputPath = spooler.getConfig().getSpoolInputDirectory();
      SourceName = WorkDir + oldJobID + File.separator + SourceBaseName;
      infoJobID = -1;
    }
    File f;
    f = new File(JobsPath + jobID);
    if (f.exists() == false)
    {
      if (f.mkdirs() == false)
      {
        System.err.println ("Verzeichnis \"" + f.toString() +
                            "\" konnte nicht angelegt werden");
      }
    }
    f = new File(InputPath + jobID);
    if (f.exists() == false)
    {
      if (f.mkdirs() == false)
      {
        System.err.println ("Verzeichnis \"" + f.toString() +
                            "\" konnte nicht angelegt werden");
      }
    }
    // copyto points SourceName at the copy inside the new input directory before the job is saved
    // under its new ID.
    copyto (f.toString() + File.separator + SourceBaseName);
    save();
  }

  /**
   * True once manipulationForImport has stored oldJobID; the variable is saved with the job, so
   * the mark survives a reload.
   */
  public boolean isimported()
  {
    if (getVar ("oldJobID") != null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public int getPriority()
  {
    return priority;
  }

  public boolean isNoSetPrio()
  {
    return nosetPrio;
  }

  public void setNoSetPrio (boolean flag)
  {
    nosetPrio = flag;
  }

  /**
   * Formats the current time with the pattern in the default locale; an invalid pattern is printed
   * and returned unchanged.
   */
  public String formattedDate (String format)
  {
    String formattedDate = format;
    try
    {
      SimpleDateFormat dateFormat =
          new SimpleDateFormat (format, Locale.getDefault());
      formattedDate = dateFormat.format (new Date());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return formattedDate;
  }

  /**
   * A null item leaves taskitemName as it was.
   */
  public void setTaskItem (TaskItem taskItem)
  {
    this.taskItem = taskItem;
    if (taskItem != null)
    {
      taskitemName = taskItem.getTaskItemName();
    }
  }

  public TaskItem getTaskItem()
  {
    return taskItem;
  }

  /**
   * Starts a job from a vol descriptor whose FileLink names the data file. When the file exists,
   * its name, size and the vol's variables are stored through setVar; BaseName, ShowName and,
   * unless the vol set it, JobPrinter are derived from the file name; and the file is moved into
   * the job's input directory with state CREATENEW. A missing data file or an unreadable vol sets
   * FAILED, and an unreadable vol is itself moved into InputPath.
   */
  public void parseVol (File Volfile)
  {
    Document volDoc = loadVol (Volfile);
    if (volDoc != null)
    {
      Node FileLinkNode = volDoc.getElementsByTagName ("FileLink").item (0);
      String filename = FileLinkNode.getFirstChild().getNodeValue().toString().
          trim();
      File f = new File(filename);
      if (f.exists())
      {
        setVar ("IncomingName", "" + f.toString());
        setIncomingSize (f.length());
        Node variablesNode = volDoc.getElementsByTagName ("variables").item (0);
        if (variablesNode.getFirstChild() != null)
        {
          for (Node runNode = variablesNode.getFirstChild(); runNode != null;
               runNode = runNode.getNextSibling())
          {
            if (runNode.getNodeName().equals ("variable"))
            {
              Object[] iVar = parseVariable ( (org.w3c.dom.Element)runNode);
              setVar (iVar[0].toString(), iVar[1].toString());
            }
          }
        }
        String Fname = f.getName();
        String BaseName = Fname;
        // Only the last extension is cut, and a leading dot does not count: "inv.01.prn" gives
        // "inv.01", while ".prn" stays ".prn".
        if (Fname.lastIndexOf (".") > 0)
        {
          BaseName = Fname.substring (0, Fname.lastIndexOf ("."));
        }
        setSpooler (spooler);
        setVar ("BaseName", BaseName);
        // Checked after the vol's variables are applied, so a JobPrinter from the vol wins over
        // the base name.
        if (getVar ("JobPrinter") == null)
        {
          setVar ("JobPrinter", BaseName);

        }
        setVar ("ShowName", BaseName);
        String Pathname = f.getPath();
        int lastSlashPos = Pathname.lastIndexOf (File.separatorChar);
        // Keeps the trailing separator: "/in/inv.prn" gives "/in/".
        Pathname = Pathname.substring (0, lastSlashPos + 1);
        setVar ("IncomingPathName", Pathname);
        setSourceName (f.toString());
        File fdir = new File(InputPath + getJobID());
        if (!fdir.mkdirs())
        {
          System.err.println ("Das Verzeichnis \"" + fdir.toString() +
                              "\" war noch nicht und konnte nicht erzeugt werden");
        }
        moveto (InputPath + getJobID() + File.separator + f.getName());
        setState (CREATENEW);
      }
      else
      {
        setLastError (com.lh.spooler.Config.res.getString ("DirScanDaemon_vol_file_filelink_error",
                                     new String[]{Volfile.toString(),
                                     f.toString()}));
        setState (FAILED);
      }
    }
    else
    {
      setSourceName (Volfile.toString());
      moveto (InputPath + Volfile.getName());
      setLastError (com.lh.spooler.Config.res.getString ("DirScanDaemon_vol_file_error",
                                   new String[]{Volfile.toString()}));
      setState (FAILED);
    }
  }

  /**
   * Returns the parsed vol document, also when its root is not "vol" (that case is only printed);
   * when parsing or reading fails, the constructor throws before loaddoc is set, so null is
   * returned.
   */
  private Document loadVol (File file)
  {
    Document loaddoc = null;
    String filename = file.toString();
    try
    {
      try
      {
        loaddoc = new XmlDocument (file);
        loaddoc.getDocumentElement().normalize();
        if (loaddoc.getFirstChild().getNodeName().equals ("vol") ==
            false)
        {
          System.err.println (" Der erste <Tag>  ist nicht \"vol\"");
        }
        return loaddoc;
      }
      catch (SAXParseException err)
      {
        System.err.println ("Xml-Syntax-Fehler in der Datei \"" + filename +
                            "\"");
        System.err.println ("** Parsing error, column " +
                            err.getColumnNumber() + ", line " +
                            err.getLineNumber() + ", uri " + err.getSystemId());
        System.err.println ("   " + err.getMessage());
        return loaddoc;
      }
    }
    catch (Exception e)
    {
      System.err.println ("Fehler beim Lesen der Datei \"" + filename +
                          "\". ");
      return loaddoc;
    }
  }

  
  /**
   * ABORTED and FAILED count as finished along with the printed states; the flag adds
   * POSSIBLEPRINTED_YELLOW.
   */
  public boolean isFinished (boolean with_POSSIBLEPRINTED_YELLOW)
  {
    if (with_POSSIBLEPRINTED_YELLOW)
    {
      return state == REPRINTED || state == PRINTED || state == POSSIBLEPRINTED
          || state == POSSIBLEPRINTED_YELLOW || state == ABORTED || state == FAILED;
    }
    return state == REPRINTED || state == PRINTED || state == POSSIBLEPRINTED
        || state == ABORTED || state == FAILED;
  }

  public void setUPSjob (boolean upsjob)
  {
    this.upsjob = upsjob;
  }

  public boolean isUPSjob()
  {
    return upsjob;
  }

  /**
   * Acts only while the job is PROCESSING or REPROCESSING, using the process number in the
   * SpoolPID variable. A missing or non-numeric SpoolPID is printed, and nothing is stopped;
   * numbers below 100000 go to ProgramDaemon.kill, larger ones to Plugin.killPlugin.
   */
  public void killProcess()
  {
    if (state == PROCESSING || state == REPROCESSING)
    {
      int num = -1;
      try
      {
        num = Integer.parseInt (getVar ("SpoolPID"));
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      if (num > -1)
      {
        if (num < 100000)
        {
        	spooler.getProgramDaemon();
            ProgramDaemon.kill ( (short) num);
            System.out.println ("kill auf SpoolPID:" + num);
        }
        else
        {
          Plugin.killPlugin (num);
        }
      }
    }
  }

  /** Stops the job's program, takes it out of its printer queue and sets it to ABORTED. */
  public void abortJob()
  {
    killProcess();
    Queue queue = queue();
    if (queue != null)
    {
      queue.abortJob (this);
    }
    // The state and history change come before the save, so the abort is written to the job file.
    setState (ABORTED);
    addHistory (Config.res.getString ("Spooljob_Job_aborted"));
    save();
  }
}
