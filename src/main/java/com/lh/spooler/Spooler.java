/*
 * Starts and wires together a print spooler service. The constructor parses command-line switches,
 * loads configuration, variables and saved jobs, then creates the job, task, UPS, LPD, user,
 * client, program and event components in a fixed order. Each startup failure is reported both on
 * stderr and through a small answer file. Non-negative codes let startup continue, while negative
 * codes end the process with that code. Components reach the running instance through the static
 * accessor, and accessors hand out the shared handlers. Importing and reloading jobs rebuild spool
 * jobs from per-job directories and link jobs that shared an info job.
 */
package com.lh.spooler;

import com.lh.printerstatus.printerStatus;
import com.lh.util.osutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class Spooler {
  ClientDaemon clientDaemon;
  String[] parameters;
  /**
   * Both directory fields read Config.SystemDir when the object is built, which is why main sets
   * the install directories before constructing a Spooler.
   */
  String configdir = Config.SystemDir + "etc" + File.separator;
  String logdir = Config.SystemDir + "log" + File.separator;
  /**
   * Fifteen minutes in milliseconds: 1000 * 60 * 15 = 900000.
   */
  int gcdelay = 1000 * 60 * 15;
  int i = 0;
  String configFileName = configdir + "config.xml";
  private Config config;
  private Variables variables;
  private JobHandler jobHandler;
  private TaskHandlerDaemon taskHandler;
  private EventHandler eventHandler;
  private ProgramDaemon programDaemon;
  private UPSDaemon upsDaemon;
  private UPSPrinterDaemon upsPrinterDaemon;
  private Vector SingQueues;
  private lpd3 LPD;
  private UserManager userManager;
  String[] SapConfig;
  String[] SapUserData;

  private printerStatus printerStatusDaemon;
  Thread startThread;

  String oldServerlang = "";
  /**
   * The answer file only appears under this name after startup ends or a fatal error is written;
   * until then results accumulate in the temp file below.
   */
  private String answerfilename = logdir + "spooler.ans";
  private File answerfiletemp = new File(logdir + "spooler_ans.tmp");

  InetAddress localAddress;
  private boolean dhcpOn = false;
  private boolean STDOn = false;

  private static Spooler thisref;

  /**
   * thisref is assigned before jbInit so that components created during startup can already reach
   * this instance through getSpoolerInstance.
   */
  public Spooler(String[] Parameters) {

    parameters = Parameters;
    thisref = this;

    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {

    for (int i = 0; i < parameters.length; i++) {
      parameters[i] = parameters[i].trim();
      // 12 is the length of "-configfile=". Without it the config file follows -configdir.
      if (parameters[i].startsWith("-configfile="))
        configFileName = parameters[i].substring(12, parameters[i].length());

      if (parameters[i].startsWith("-configdir=")) {
        // 11 is the length of "-configdir=". For example "-configdir=/opt/sp" becomes "/opt/sp/"
        // once the separator is appended.
        String configdir_temp = parameters[i].substring(11, parameters[i].length());
        if (!configdir_temp.endsWith(File.separator))
          configdir_temp = configdir_temp + File.separator;

        File file = new File(configdir_temp);
        if (file.isDirectory()) {
          // The config file moves into the new directory only while it still has its default path,
          // so an explicit -configfile keeps its value. A directory that does not exist leaves
          // both configdir and the config file unchanged.
          if (configFileName.equals(configdir + "config.xml"))
            configFileName = configdir_temp + "config.xml";
          configdir = configdir_temp;
        }
        else
          System.err.println("Konfigurationverzeichnis \"" + configdir_temp + "\"nicht gefunden.");
      }
      if (parameters[i].equalsIgnoreCase("-dhcp")) {
        dhcpOn = true;
      }
      if (parameters[i].equalsIgnoreCase("-std")) {
        STDOn = true;
      }

    }
    //vorhandene answer Datei löschen
    try {
      // Stale answer files must go first: writeSpooler_ans writes only while the temp file is
      // absent, so a leftover temp file would hide every code from this run.
      File f = new File(answerfilename);
      if (f.exists()) {
        boolean ret = f.delete();
        if (!ret) {
          System.err.println(answerfilename + " konnte nicht gelï¿½scht werden.");
        }
      }
      if (answerfiletemp.exists() && !answerfiletemp.delete()) {
        System.err.println(answerfiletemp.toString() + " konnte nicht gelï¿½scht werden.");
      }
    }
    catch (Exception ex) {
      System.err.println(answerfilename + " konnte nicht gelï¿½scht werden.");
      ex.printStackTrace();
    }

    try {
      // A bundle is loaded under the JVM default locale before config exists, so messages during
      // config loading have resources; setLanguageResource reloads it afterwards.
      Config.res = new ResourceBundleWrapper(ResourceBundle.getBundle(getClass().getPackage().getName() + ".lang"));
      config = new Config(configFileName);
      config.setConfigdir(configdir);
      config.load(this);
      //language resource nachladen nach dem load von config,damit config geladen is
      setLanguageResource();

    }
    catch (Exception e) {
      System.err.println("Configuration cannot be loaded");
      writeSpooler_ans(101, "Configuration cannot be loaded");
      e.printStackTrace();
    }

    //timeouts aus den System-Properties übernehmen
    Properties systemProperties = System.getProperties();
    // A JVM system property, when set, overrides the configured timeout. The chosen value is then
    // written back to both the system properties and config, so both agree. A non-numeric property
    // makes parseInt throw out of jbInit, and the constructor prints that exception.
    String timeout = System.getProperty("sun.net.client.defaultConnectTimeout",
                                        String.valueOf(config.getHttpConnectionTimeout()));
    systemProperties.setProperty("sun.net.client.defaultConnectTimeout", timeout);
    config.setHttpConnectionTimeout(Integer.parseInt(timeout));

    timeout = System.getProperty("sun.net.client.defaultReadTimeout",
                                 String.valueOf(config.getHttpReadTimeout()));
    systemProperties.setProperty("sun.net.client.defaultReadTimeout", timeout);
    config.setHttpReadTimeout(Integer.parseInt(timeout));

    try {
      localAddress = InetAddress.getByName(config.getLocalAddress());
    }
    catch (Exception e) {
      // When the configured address cannot be resolved, the spooler falls back to the local host
      // and records code 114, then continues.
      localAddress = InetAddress.getLocalHost(); //localhost
      System.err.println("IPAddress not valid");
      writeSpooler_ans(114, "IPAddress not valid");

      e.printStackTrace();
    }
    config.checkDN();
    // Besides this code 113, the same check later decides whether LPD is started at all.
    if (!config.isSernoOK())
      writeSpooler_ans(113, "The Product Authorization Code is not valide.");

    try {
      variables = new Variables();
      variables.setConfigdir(configdir);
      variables.load(this);
      variables.setVar("SPOOLERHOME", Config.InstallDir);
      variables.setVar("FS", File.separator);
    }
    catch (Exception e) {
      System.err.println("Variable File cannot be loaded");
      writeSpooler_ans(102, "Variable File cannot be loaded");
      e.printStackTrace();
    }

    try {
      jobHandler = new JobHandler(this);
      jobHandler.setSorting(config.issingularActiv());
      jobHandler.setSortingAll(config.issingularAll());
      // The returned queue list is kept because LPD later gets it, but only when singular sorting
      // is active and not applied to all queues.
      SingQueues = jobHandler.setSortString(config.getsingularQueues());
    }
    catch (Exception e) {
      System.err.println("JobHandler cannot be started");
      e.printStackTrace();
      writeSpooler_ans( -103, "JobHandler cannot be started");
      // writeSpooler_ans already exits on a negative code. This exit is reached only when writing
      // the answer file threw, so the process still stops with the same code.
      System.exit( -103);
    }

    try {
      taskHandler = new TaskHandlerDaemon(this);
      taskHandler.setConfigdir(configdir);
      taskHandler.load();
    }
    catch (Exception e) {
      System.err.println("TaskHandler cannot be started");
      e.printStackTrace();
      writeSpooler_ans( -104, "TaskHandler cannot be started");
      System.exit( -104);
    }

    try {
      upsPrinterDaemon = new UPSPrinterDaemon(this, localAddress);

      if (config.isUPSOut_activ()) {
        upsPrinterDaemon.start();
      }

    }
    catch (Exception e) {
      System.err.println("UPSPrinterDaemon cannot be started");
      writeSpooler_ans(117, "UPSPrinterDaemon cannot be started");
      e.printStackTrace();
    }

    try {
      upsDaemon = new UPSDaemon(this, localAddress);

      if (config.isUPSIn_activ()) {
        upsDaemon.start();
      }

    }
    catch (Exception e) {
      System.err.println("O2ODaemon cannot be started");
      writeSpooler_ans(116, "O2ODaemon cannot be started");
      e.printStackTrace();
    }

    try {
      // Saved jobs are loaded before LPD and the client daemon exist, so those components start
      // with the job handler already filled.
      loadingSpoolJobs();
    }
    catch (Exception e) {
      System.err.println("Fehler beim Laden der SpoolJobs");
      e.printStackTrace();
    }
    config.addDataChangedListener(new DataChangedListener() {
      public void dataChanged(DataChangedEvent e) {
        config_dataChanged(e);
      }
    });

    printerStatusDaemon = new printerStatus();

    try {
      LPD = new lpd3(this);
      LPD.set_address(localAddress);
      LPD.setport(config.getLPDPort());
      // The configured LPD timeout is multiplied by 1000, so a value of 30 becomes 30000.
      LPD.settimeout(config.getLPDTimeout() * 1000);
      LPD.setsort(config.issingularActiv());
      if (!config.issingularAll() && config.issingularActiv() && SingQueues != null && SingQueues.size() > 0) {
        LPD.setqueuesort(SingQueues);
      }
      if (Config.logOn)
        System.out.println("Spooler.SingQueues=" + SingQueues);

      // LPD starts only when it is enabled and the authorization check passed. Return codes -1, -2
      // and -3 add a reason to the message; any other negative code gives just "LPD cannot be
      // started." with code 106.
      if (config.isLPDactiv() && config.isSernoOK()) {
        int returncode = LPD.start(0, config.getSpoolInputDirectory(), config.getSpoolJobsDirectory());
        if (returncode < 0) {
          String error = "LPD cannot be started";
          switch (returncode) {
            case -1:
              error += ", because LPD allready started";
              break;
            case -2:
              error += ", because cannot create root directory :" + config.getSpoolInputDirectory();
              break;
            case -3:
              error += ", because port 515 in use (Serversocket fails)";
              break;

          }
          error += ".";
          System.err.println(error);
          writeSpooler_ans(106, error);
        }
      }
    }
    catch (Exception e) {
      System.err.println("LPD cannot be started");
      writeSpooler_ans(106, "LPD cannot be started");
      e.printStackTrace();
    }

    try {
      userManager = new UserManager(this);
      userManager.setConfigdir(configdir);
    }
    catch (Exception e) {
      System.err.println("UserManager cannot be started");
      writeSpooler_ans(108, "UserManager cannot be started");
      e.printStackTrace();
    }

    try {
      clientDaemon = new ClientDaemon(this);
      clientDaemon.setJobHandler(jobHandler);
    }
    catch (Exception e) {
      System.err.println("ClientDaemon cannot be started");
      writeSpooler_ans(109, "ClientDaemon cannot be started");
      e.printStackTrace();
    }

    if (Config.logOn) {
      System.out.println("SpoolIn, SpoolJob " + config.getSpoolInputDirectory() + "," +
                         config.getSpoolJobsDirectory());
    }

    try {
      programDaemon = new ProgramDaemon();

    }
    catch (Exception e) {
      System.err.println("ProgramDaemon cannot be started");
      e.printStackTrace();
      writeSpooler_ans( -110, "ProgramDaemon cannot be started");
      System.exit( -110);
    }

    try {
      eventHandler = new EventHandler(this);
      eventHandler.setConfigdir(configdir);
      eventHandler.load();
    }
    catch (Exception e) {
      System.err.println("EventHandler cannot be started");
      e.printStackTrace();
      writeSpooler_ans( -112, "EventHandler cannot be started");
      System.exit( -112);
    }
    // Directory scanning is started here as a separate daemon and is not kept in a field.
    if (config.isDirectoryScan())
      new DirScanDaemon(this).start();
    restartSAP();
    addShutdownhook();

    if (this.STDOn) {
      // With -std, typing QUIT (case-insensitive, surrounding spaces ignored) on standard input
      // runs shutdown and ends the process with code 0. Any other line is only echoed with its
      // length.
      Thread thread = new Thread("STDonThread") {
        public void run() {
          BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
          try {
            String line;
            while ((line = br.readLine()) != null) {
              System.out.println("line=" + line + line.length());
              if (line.trim().equalsIgnoreCase("QUIT")) {
                shutdown();
                System.out.println("System.exit");
                System.exit(0);

              }
            }
          }
          catch (IOException e) {
            e.printStackTrace();
          }

        }
      };
      thread.start();
    }
    // Code 0 is stored only if no earlier non-fatal error created the temp file. For example,
    // after code 101 was written, this call leaves 101 in place and the rename below publishes
    // 101.
    writeSpooler_ans(0, "OK. Spooler is started.");
    boolean ret = answerfiletemp.renameTo(new File(answerfilename));
    if (!ret) {
      System.err.println(answerfiletemp.toString() + " kann nicht umbenannt werden zu " + answerfilename);
    }
  }

  /**
   * Only prints diagnostic information: the current thread group and, for each thread, its alive,
   * daemon and interrupted flags.
   */
  public void shutdown() {
    System.err.println("Shutdown wurde aufgerufen");
    ThreadGroup tg = Thread.currentThread().getThreadGroup();
    System.err.println("tg=" + tg);
    tg.list();

    // enumerate may fill fewer slots than activeCount reported, leaving nulls at the end; the
    // empty NullPointerException catch below skips those slots.
    Thread[] tarr = new Thread[tg.activeCount()];
    tg.enumerate(tarr);

    for (int i = 0; i < tarr.length; i++) {
      try {

        System.err.println("Thread=" + tarr[i].toString() + ",isAlive()=" + tarr[i].isAlive() + ",isDaemon()=" +
                           tarr[i].isDaemon() + ",isInterrupted()=" + tarr[i].isInterrupted());
        if (Thread.currentThread() != tarr[i]) {
          tarr[i].sleep(1);
        }
      }
      catch (NullPointerException e) {}
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

//-- HOOKS
  // remember start thread
  public void addShutdownhook() {
    startThread = Thread.currentThread();

    // calls shutdown() when the JVM exits
    Runtime.getRuntime().addShutdownHook(new Thread() {
      public void run() {
        try {
          shutdown();
        }
        catch (Exception exc) {
          exc.printStackTrace();
        }
      }
    });
  }

  public static void main(String[] args) {
    // Must run before the constructor, because Spooler's field initializers build paths from
    // Config.SystemDir.
    Config.setDirectorysFormInstall();
    new Spooler(args);
  }

  public void setConfig(Config newConfig) {
    config = newConfig;
  }

  public Config getConfig() {
    return config;
  }

  public Variables getVariables() {
    return variables;
  }

  public void setVariables(Variables newVariables) {
    variables = newVariables;
  }

  public JobHandler getJobHandler() {
    return jobHandler;
  }

  /**
   * Optionally backs up the three directories into Jobs, SpoolIn and sapfiles under BackupDir,
   * then imports every job directory and optionally deletes the sources. Returns an empty string
   * on success. A non-empty string from a copy or delete step is returned at once as the error,
   * which skips all later steps.
   */
  public String importSpoolJobs(String JobDirectory, String SpoolDir,
                                String SAPDir, String BackupDir,
                                boolean makebackup, boolean delete) {
    String ret = "";
    if (makebackup) {
      if (!BackupDir.endsWith(File.separator))
        BackupDir += File.separator;
      ret = osutil.xcopy(JobDirectory, BackupDir + "Jobs");
      if (ret.length() > 0)
        return ret;
      ret = osutil.xcopy(SpoolDir, BackupDir + "SpoolIn");
      if (ret.length() > 0)
        return ret;
      ret = osutil.xcopy(SAPDir, BackupDir + "sapfiles");
      if (ret.length() > 0)
        return ret;
    }

    File JobDirs = new File(JobDirectory);
    if (!JobDirs.exists()) {
      ret = "Verzeichnis\"" + JobDirs.toString() + "\" konnte nicht gefunden werden";
      System.err.println(ret);
      return ret;

    }
    String[] allfile = JobDirs.list(new DirFilter());
    // The array is indexed like allfile, so a directory that fails to load leaves a null slot,
    // which searchOldInfoJob skips.
    SpoolJob[] importedJobs = new SpoolJob[allfile.length];

    for (int i = 0; i < allfile.length; i++) {
      File JobDir = new File(JobDirs.toString() + File.separator +
                             allfile[i]);
      SpoolJob spj = loadSpoolJob(JobDir, allfile[i]);

      if (spj == null){
        System.err.println("Can not import PrintJob "+allfile[i]);
        continue;
      }

      // This adjustment must happen before the info job lookup below, which reads the job's
      // oldInfoJobID variable.
      spj.manipulationForImport(variables, SpoolDir);

      InfoJob info;
      System.out.println("oldsearchID1=" +spj.getVar("oldInfoJobID"));

      //passenden InfoJob unter den bereits importierten Jobs suchen
      info = searchOldInfoJob(importedJobs, spj);
      // Jobs that carried the same old info job ID before export end up sharing the InfoJob of the
      // latest earlier imported match. A job without a match keeps its own.
      if (info != null) {
        spj.setInfoJob(info);

      }
      jobHandler.addSpoolJob(spj);

      // The loading flag is set for the duration of path closing and sub-job loading and cleared
      // right after, mirroring loadingSpoolJobs.
      spj.getInfoJob().setLoading(true);

      importedJobs[i] = spj;

      // Open paths are closed only for these five state codes; jobs in any other state keep them.
      if (spj.getState() == 8 || spj.getState() == 3 || spj.getState() == 5 || spj.getState() == 7 ||
           spj.getState() == 13) {
        spj.getInfoJob().close_Open_paths();
      }

      spj.startloadSubSpooljob(true,SpoolDir);
      spj.getInfoJob().setLoading(false);
    } //for

    // Deletion runs only after every directory was processed, so a failed load of one job does not
    // stop the removal of the source trees.
    if (delete) {
      ret = osutil.deltree(JobDirectory);
      if (ret.length() > 0)
        return ret;
      ret = osutil.deltree(SpoolDir);
      if (ret.length() > 0)
        return ret;
      ret = osutil.deltree(SAPDir);
      if (ret.length() > 0)
        return ret;
    }
    return "";
  }

  /**
   * Scans backwards so the most recently imported match wins. For example, with slots [A id 5,
   * null, B id 5] and spj id 5, B's InfoJob is returned. It returns null if spj has no ID or
   * nothing matches.
   */
  public InfoJob searchOldInfoJob(SpoolJob[] Jobs, SpoolJob spj) {
    String spjInfoId = spj.getVar("oldInfoJobID");
    if (spjInfoId == null) {
      return null;
    }
    //Aktuelle Jobliste rückwärts durchsuchen
    for (int i = Jobs.length - 1; i > -1; i--) { //mit der Liste rückwärts durchsuchen
      SpoolJob ispj = Jobs[i];
      if (ispj == null)
        continue;
      String oldInfoId = ispj.getVar("oldInfoJobID");
      System.out.println("oldsearchID=" +spjInfoId+",old_i_ID="+oldInfoId+",ispj.getInfoJob()="+ispj.getInfoJob());

      if(oldInfoId==null)continue;

      if (spjInfoId.equals(oldInfoId)) {
        return ispj.getInfoJob();
      }

    }

    return null;
  }

  public SpoolJob loadSpoolJob(File JobDir, String JobIDStr) {
    String[] xmlFiles = JobDir.list(new JobFileFilter());
    // Only the first file accepted by JobFileFilter is used. A null list, for example from an
    // unreadable directory, is treated like an empty one and yields null.
    if (xmlFiles != null && xmlFiles.length > 0) {
      String xmlFile = xmlFiles[0];
      long jobID = -1;
      //JobIDStr=allfile[i]
      try {
        // A directory name that is not a number leaves jobID at -1, but the job is still built and
        // returned.
        jobID = Long.parseLong(JobIDStr);
      }
      catch (Exception ex) {
        System.err.println("Ungï¿½ltiges Verzeichnis gefunden :" + JobIDStr);
      }
      SpoolJob spj = new SpoolJob(JobDir + File.separator + xmlFile,
                                  config.getSpoolJobsDirectory(),
                                  config.getSpoolInputDirectory(), this, jobID);
      return spj;

    }
    else {
      System.err.println("keine zum Job gehï¿½rende XmlDatei gefunden im Verzeichnis" +
                         JobDir.getAbsolutePath());
      return null;
    }
  }

  /**
   * Rebuilds all saved jobs from the spool jobs directory at startup, creating the directory when
   * missing, and registers each one with the job handler.
   */
  public void loadingSpoolJobs() {
    System.out.println("start loading Print jobs");
    File JobDirs = new File(config.getSpoolJobsDirectory());
    String sJobDirs = config.getSpoolJobsDirectory();
    if (!JobDirs.exists()) {
      if (!JobDirs.mkdirs()) {
        System.err.println("Verzeichnis\"" + JobDirs.toString() +
                           "\" konnte nicht angelegt werden");
      }
    }
    String[] allfile = JobDirs.list(new DirFilter());
    System.out.println(allfile.length + " Directories found");
    // tenPercent is zero when there are fewer than 10 directories, which turns the percentage
    // lines off.
    int i,nDir=allfile.length,tenPercent=nDir/10;
    for (i = 0; i < nDir; i++) {
      // Prints a dash every 10 directories as progress output.
      if ( i % 10 == 0 & i !=0 ) {
        System.out.print("-");
        System.out.flush();
      }
      // Because & binds tighter than &&, the tenPercent > 0 test guards the modulo against
      // division by zero. With 250 directories, tenPercent is 25, and i = 125 prints "5" followed
      // by "0% loaded", that is "50% loaded". The loop ends at i = 249, so the last line printed
      // is 90%.
      if ( tenPercent >0 && i % tenPercent == 0 & i !=0 &&i/tenPercent<11) {
        System.out.println("\n"+i/tenPercent+"0% loaded");
      }

      File JobDir = new File(sJobDirs + File.separator + allfile[i]);
      SpoolJob spj = loadSpoolJob(JobDir, allfile[i]);
      if (spj != null) {
        jobHandler.addSpoolJob(spj);
        spj.getInfoJob().setLoading(true);

        int iState = spj.getState();

        if (iState == 8 || iState == 3 || iState == 5 || iState == 7 ||
            iState == 13) {
          spj.getInfoJob().close_Open_paths();
        }

        // Unlike an import, reloading passes false and no spool directory, so sub-jobs load from
        // the configured locations.
        spj.startloadSubSpooljob(false,null);

        spj.getInfoJob().setLoading(false);
      } //if
    } //for
  }

  public TaskHandlerDaemon getTaskHandler() {
    return taskHandler;
  }

  public EventHandler getEventHandler() {
    return eventHandler;
  }

  public ClientDaemon getClientDaemon() {
    return clientDaemon;

  }

  public printerStatus getPrinterStatusDaemon() {
    return printerStatusDaemon;

  }

  /**
   * Synchronized so that concurrent callers cannot run two restarts of the SAP connections at the
   * same time.
   */
  public synchronized void restartSAP() {
    SAPConnections.restart(config);
  }

  public ProgramDaemon getProgramDaemon() {
    return programDaemon;

  }

  void config_dataChanged(DataChangedEvent e) {}

  public UserManager getUserManager() {
    return userManager;
  }

  /**
   * Reports whether the JCo class can be loaded by this class's loader. A missing class is printed
   * and returns false rather than throwing.
   */
  public boolean jcocheck() {

    try {
      getClass().getClassLoader().loadClass("com.sap.mw.jco.JCO");
      if (Config.logOn)
        System.out.println("jCO exist");
      return true;
    }
    catch (Exception ex) {
      System.err.println("JCO not installed");
      ex.printStackTrace();
      return false;
    }

  }

  /**
   * Keeps the first non-negative code of a run: the temp file is written only while it does not
   * exist. A negative code always overwrites it, renames it to the answer file and exits with that
   * code. Write failures are only printed, so the caller continues.
   */
  public void writeSpooler_ans(int errcode, String msg) {
    try {
      if (!answerfiletemp.exists() || errcode < 0) {
        FileWriter fw = new FileWriter(answerfiletemp);
        fw.write("" + errcode + '\n' + msg);
        fw.close();
        if (errcode < 0) {
          boolean ret = answerfiletemp.renameTo(new File(answerfilename));
          if (!ret) {
            System.err.println(answerfiletemp.toString() + " kann nicht umbenannt werden zu " + answerfilename);
          }
          System.exit(errcode);
        }
      }
    }
    catch (Exception ex) {
      System.err.println(answerfilename + " kann nicht geschrieben werden");
      ex.printStackTrace();
    }

  }

  public void setLanguageResource() {
    String lang = config.getServerlanguage();
    Vector aLangs=config.getAvailableLanguage();
    boolean found=false;
    for(int i=0;i<aLangs.size();i++){
      // Matching is exact and case-sensitive against each available language's string form.
      if(aLangs.get(i).toString().equals(lang))found=true;
    }
    // An unavailable server language falls back to "en" and is saved back to the configuration.
    // For example, "fr" not in the list becomes "en", giving the locale en_US.
    if(!found){
      config.setServerlanguage("en");
      config.save();
    }
    // Only "de" (any case) gets the country DE; every other language is paired with US.
    String country = "DE";
    if (!config.getServerlanguage().equalsIgnoreCase("de"))
      country = "US";
    Locale.setDefault(new Locale(config.getServerlanguage(), country));

    // The bundle is reloaded after the default locale changes, so lookups follow the configured
    // language instead of the one used at startup.
    Config.res = new ResourceBundleWrapper(ResourceBundle.getBundle(getClass().getPackage().getName() + ".lang"));
  }

  public void setDhcpOn(boolean dhcpOn) {
    this.dhcpOn = dhcpOn;
  }

  public boolean isDhcpOn() {
    return dhcpOn;
  }

  public UPSDaemon getUPSDaemon(){
    return upsDaemon;
  }

  public UPSPrinterDaemon getUPSPrinterDaemon(){
    return upsPrinterDaemon;
  }
  /**
   * Returns the instance most recently constructed, or null before any Spooler exists.
   */
  public static Spooler getSpoolerInstance(){
    return thisref;
  }

}
