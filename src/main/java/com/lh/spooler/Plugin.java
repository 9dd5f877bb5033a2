package com.lh.spooler;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

/**
 *
 * Title: ThinSpoolServer
 *
 * Description: Plug in Handling
 *
 */
public class Plugin extends Program {


    // Liste aller "Laufenden" Plugints
    public static Vector PluginThreads = new Vector(20, 20);
    // zaeler fÃ¼r die PID
    static int num = 100000;
    // ist ein Thread aktiv
    public boolean isrunning = false;
    // Methode  die Aufgerufen wird
    String mainMethodeStr = "pluginStart";
    // die Plugin-Klasse
    Class mainClass;
    // loader zum laden der Klasse
    URLClassLoader uCL;
    // Zeit der letzen Aenderung
    long lastModified;
    // die Methode die Aufgerufen wird
    Method mainMethode;
    // Dateiname ohne Pfad und Endung
    String BaseName;

    public Plugin() {
        super();
        ispulgin = true;
    }

    /**
     * getNewNumber()
     *
     * Verwaltung der PID
     *
     * @return int alte Nummer
     */
    public static synchronized int getNewNumber() {
        // PIDs run from 100000 to 199999. After 199999 is handed out, the next call starts again
        // at 100000.
        if (num > 199999) num = 100000;
        return num++;
    }

    /**
     * killPlugin
     *
     * @param pid int PID
     */
    public static void killPlugin(int pid) {
        // Only a thread whose name is exactly "Plugin" plus the PID is stopped. The whole list is
        // scanned, so every matching thread is stopped.
        String pidStr = String.valueOf(pid);
        for (int i = 0; i < PluginThreads.size(); i++) {
            Thread t = (Thread)PluginThreads.get(i);
            //suchen nach passenden Thread
            if (t.getName().endsWith(pidStr) & t.getName().equals("Plugin" +
                pidStr)) t.stop(); //stop
        }
    }

    /**
     * setClassLoader
     *
     * speichert die Plugin klasse
     *
     * @param f File
     */
    public void setClassLoader(File f) {
        // Zeitstempel merken
        lastModified = f.lastModified();
        //Basenamen ermitteln
        BaseName = f.getName();
       // Trenner finden
        int start = BaseName.lastIndexOf(File.separator);
        // Without a separator the base name starts at index 0.
        if (start < 0) start = 0;
       // Endung suchen
        int end = BaseName.lastIndexOf(".");
        // keine vorhanden
        if (end < 0) end = BaseName.length();
        // basisnamen 
        BaseName = BaseName.substring(start, end);
        // The class is loaded by the file's base name from the file's own URL, with this class's
        // loader as parent. For example, "Export.jar" loads class "Export". On failure the trace
        // is only printed and the previous class and method stay in place.
        try {
            // url bilden
            URL[] u = {f.toURL()};
            // classloader
            uCL = new URLClassLoader(u, getClass().getClassLoader());
            // Klasse laden
            mainClass = uCL.loadClass(BaseName);
             // laden der methode 
            Class[] types = {Vector.class};
            // The method must be declared on the plugin class itself, take exactly one Vector, and
            // return a Vector of Object[] {name, value} pairs.
            mainMethode = mainClass.getDeclaredMethod(mainMethodeStr, types);
        }
        catch (Exception ex) {ex.printStackTrace(); }
    }

    /**
     * Synchronized on the plugin, so building Vars and the singular check never interleave for the
     * same plugin.
     */
    public synchronized void execute(SpoolJob spj, Spooler spooler,
                                     Vector nextTasks) {
        SpoolJob job = null;
        this.spooler = spooler;
        Vector Vars;
        // war es ein Job
        if (spj != null) {
            // Referenz speichern
            job = spj;
            // State 4 is set before the singular check, so a job that has to wait already shows
            // state 4.
            spj.setState(4);
            // die evtl. mitgeschickten parameter hinzufuegen
            job.setVar("PluginParameter",
                       job.getNoVariableString(getParameters()));
            // SourcePath is the in-path plus the job ID plus a separator. For example,
            // "/spool/in/" and job 42 give "/spool/in/42/". local_afterexecute later receives this
            // path.
            job.setVar("SourcePath", job.getInPath() + job.getJobID() +
                       File.separator);
            // check ob der Plugin Singular ist, wen ja darf nur ein Thread
            // dieses Plugin abgearbeitet werden, sonst Wartet der Job
            if (isSingular() & isrunning) {
                waitingJobs.add(spj);
                return;
            }
            // Variables abfuellen
            Vars = new Vector(SpoolJob.FixedVars.length + spj.varList.size() +
                              1, 10);
            // Each entry is an Object[] {name, value}. The fixed variables come first and the
            // job's own variables follow. The capacity covers exactly these entries plus one.
            for (int i = 0; i < SpoolJob.FixedVars.length; i++) {
                // Variables aus dem SpoolJob Extrahieren
                Object[] arr = {
                    SpoolJob.FixedVars[i],
                    spj.getVar(SpoolJob.FixedVars[i])
                };
                Vars.add(arr);
            }
            // Eventuelle eigene 
            Vars.addAll(spj.varList);
        }
        // Plugin ohne Job, Standart ausfuehren
        else {
            // A run without a job gets only PluginParameter.
            Vars = new Vector(10, 10);
            // nur Parameter uebergeben
            Object[] arr = {"PluginParameter", getParameters()};
            Vars.add(arr);
        }
        // check ob der Plugin Singular ist, wen ja darf nur ein Thread
        // dieses Plugin abgearbeitet werden, sonst Wartet der Job
        if (isSingular() & isrunning) {
            // Job in Warte-liste packen
            Object[] arr = {Vars, spj};
            //setzen
            waitingJobs.add(arr);
            // The queued entry is {Vars, spj}, with spj null for a run without a job. The running
            // thread starts it when it finishes.
            return;
        }
        // Plugin starten
        isrunning = true;
        startPlugin(Vars, spj, nextTasks);
    }

    /**
     * setVars
     *
     * setzt die Eigenschaften
     *
     * @param job SpoolJob
     *
     * @param Vars Vector
     */
    public void setVars(SpoolJob job, Vector Vars) {
        // The first pass adds every ReturnMessage to the history and keeps the last one as msg.
        // The second pass applies ReturnState and copies every pair into the job.
        boolean foundReturnState = false;
        String msg = "";
        // suchen nach Return nachricht
        for (int ii = 0; ii < Vars.size(); ii++) {
            // einzelner eintrag
            Object[] arr = (Object[])Vars.get(ii);
            // finden
            if (arr[0] != null &&
                arr[0].toString().equalsIgnoreCase("ReturnMessage")) {
                job.addHistory(arr[1].toString());
                msg = arr[1].toString();
            }
        }
        for (int ii = 0; ii < Vars.size(); ii++) {
            Object[] arr = (Object[])Vars.get(ii);
            if (arr[0] != null) {
                // check ob es leer ist
                if (arr[1] == null)
                    arr[1] = "";
                // suchen der ReturnState
                if (arr[0].toString().equalsIgnoreCase("ReturnState")) {
                    //gefunden
                    foundReturnState = true;
                    // Valid states run from 0 to StateName.length - 1. State 8 only records msg as
                    // the last error and does not call setState.
                    try {
                        // state Parsen
                        int state = Integer.parseInt(arr[1].toString());
                        // nur gueltige Status-Nummern zulassen
                        if (state <= -1 ||
                            state >= SpoolJob.StateName.length) throw new
                                Exception("Invalid Plugin ReturnState");
                        else if (state == 8)
                            job.setLastError(msg);
                        else
                            job.setState(state);
                    }
                    catch (Exception ex) {
                        job.setLastError("Plugin ReturnState Error" +
                                         ex.getMessage());
                        // Returning here skips the remaining pairs and the "No ReturnState" check.
                        return;
                    }

                }
                // Entries with a null name are skipped, and null values are stored as "".
                // ReturnState and ReturnMessage are copied as ordinary variables too.
                job.setVar(arr[0].toString(), arr[1].toString());
            }
        }
        if (!foundReturnState)
            job.setLastError("Plugin: No ReturnState");
        if (job.getState() == 8)
            job.setLastError(msg);
    }

    /**
     * startPlugin
     *
     * Startet den Thread zum ausfuehren
     *
     * @param Vars Vector
     * @param job SpoolJob
     * @param nextTasks Vector
     */
    public void startPlugin(Vector Vars, SpoolJob job, Vector nextTasks) {
        // Thread genrieren
        PluginThread thread = new PluginThread("Plugin" + getProgramFile(), Vars, job,
                                               nextTasks);
        // neue PID holen
        int pid = getNewNumber();
        // job referenz und nummer setzen
        if (job != null)
            job.setVar("SpoolPID", String.valueOf(pid));
        // den namen setzen
        thread.setName("Plugin" + pid);
        // eintragen
        PluginThreads.add(thread);
        // Starten
        thread.start();

    }

    /**
     * invokePlugin()
     *
     * Methode zum eigentlihen starten
     *
     * @return Vector Varaibles
     * @throws Exception
     */
    public Vector invokePlugin(Vector arg) throws Exception {
        // laden
        File f = new File(getProgramFile());
        // neu noetig
        if (f.lastModified() != lastModified)
            setClassLoader(f);
        // und starten
        Object[] args = {arg};
        // The class reloads whenever the file's modification time differs from the one recorded,
        // including a change to an older time. Each call creates a new instance, so the plugin
        // class needs an accessible no-argument constructor.
        return (Vector)mainMethode.invoke(mainClass.newInstance(), args);
    }


    /**
     * The thread shares isrunning and waitingJobs with the enclosing plugin.
     */
    class PluginThread
        extends Thread {

        // der Job
        SpoolJob job;
        Vector Vars;
        // naechsten job listen
        Vector nextTasks;

        public PluginThread(String Name, Vector Vars, SpoolJob job, Vector nextTasks) {
            super.setName(Name);
            this.job = job;
            this.Vars = Vars;
            this.nextTasks = nextTasks;
        }

        /**
         * run()
         * Methode welche das Plugin ausfuehrt
         *
         */
        public void run() {
            // check auf Laufend
            isrunning = true;
            //Laufe mache den job
            try {
                // If the call throws, Vars keeps the input vector. setVars then sees the variables
                // that were passed in, not a plugin result.
                Vars = invokePlugin(Vars);
            }
            // Fehler in der Plugin ausfuerung 
            catch (Exception ex) {
                if (job != null)
                    job.setLastError("Plugin Error" + ex.getClass() + ":" +
                                     ex.getMessage());
                System.err.println("Plugin Error" + ex.getClass() + ":" +
                                   ex.getMessage());
                ex.printStackTrace();
            }
            // Results are written back only for job runs. A run without a job discards them.
            if (job != null) {
                // Eigenschaften setzen
                setVars(job, Vars);
                //mach die angeforderten aen noetigen Sachen
                local_afterexecute(job, nextTasks, (short)-1,
                                   job.getVar("SourcePath"));
            }
            // raus aus der Liste der Laufendenden
            PluginThreads.remove(this);
            // job Warte-Liste
            if (waitingJobs.size() > 0) {
                // Waiting entries start oldest first. isrunning stays true while the next thread
                // takes over.
                Object entry = waitingJobs.get(0);
                waitingJobs.remove(0);
                // ein wartender Job ohne Variablen wird neu ausgefuehrt
                if (entry instanceof SpoolJob) {
                    isrunning = false;
                    execute((SpoolJob)entry, spooler, nextTasks);
                    return;
                }
                Object[] arr = (Object[])entry;
                // mit job (normal)
                if (arr[1] != null)
                    startPlugin((Vector)arr[0], (SpoolJob)arr[1], nextTasks);
                // evtl. mit Par-Einstellungs job
                else
                    startPlugin((Vector)arr[0], null, null);
            }
            // nichts mehr zum tuen
            else
                isrunning = false;
        }

    } // class PluginThread
}
