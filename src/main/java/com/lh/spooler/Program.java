/*
 * Holds the settings for one external program that the spooler runs for spool jobs, and runs that
 * program. The settings are read from a "program" XML element by setProgramNode and written back
 * by getProgramNode. execute builds a command line with the job's variables resolved and starts it
 * through ProgramDaemon.start. A started job is recorded in activJobs under the returned number; a
 * start that returns -1 is queued in waitingJobs. When after_execute receives that number, it
 * finishes the job through local_afterexecute, which filters the result files with createlist and
 * turns each one into a sub job with createSubSpooljob.
 */
package com.lh.spooler;

import com.lh.util.XmlDocument;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
*  <p><b>Programm-Klassen</b><br>

*  <h3>Aufgaben:</h3>
* <ul><i>Hier koennen mehrere Programmkonfigurationen
* fuer ein Programm hinterlegt werden.</i></ul>
*/


public class Program implements Cloneable,tcb.execute_interface{

	static ResourceBundleWrapper res = Config.res;
	private String programName			= "Programm1";
	private String programFile			= "executable";
	private String parameters			= "@SourceName.";
	/**
	 * The default 2 is ERROR_OUT_FILE. execute casts this value to byte for ProgramDaemon.start,
	 * and the value ERROR_JETFORM_RSP makes local_afterexecute read response values.
	 */
	private int errorOut		= 2;		// Fehlerausgabe
	private String errorFile			= "error.log";	// Fehlerfile
	private String errorString			= "Error";	// Fehlerstring
	private int errorValue		= 0;		// Fehlerwert

	/**
	 * These are the codes for errorOut. For ERROR_OUT_CONSOLE, execute passes stdout_ErrorString
	 * instead of errorString. Only ERROR_JETFORM_RSP makes local_afterexecute fetch response pairs
	 * with ProgramDaemon.getrsp.
	 */
	public static final int ERROR_OUT_CONSOLE	= 0;
	public static final int ERROR_OUT_ERRORVALUE= 1;
	public static final int ERROR_OUT_FILE		= 2;
	public static final int ERROR_JETFORM_RSP	= 3;

	private String stdout_ErrorString	= "Error";
	private boolean jetform_rsp			= true;
	/**
	 * When true, execute appends a page range option to the command line if the job carries usable
	 * StartPage or EndPage values.
	 */
	private boolean jfmergebool		= true;
	/**
	 * Each element is an Object[3]: processing type, file filter, and a Boolean "required" flag,
	 * where null counts as true. In local_afterexecute, element i is paired with element i of the
	 * nextTasks vector.
	 */
	private Vector returnfiles			= new Vector(2,2);

	/**
	 * Set in execute from spooler.getProgramDaemon(). The start call itself goes through the
	 * static ProgramDaemon.start.
	 */
	ProgramDaemon exe;
	Spooler spooler;
	/**
	 * Each entry is an Object[5]: the daemon number as a String, the SpoolJob, nextTasks,
	 * returnfiles and the work directory. after_execute finds an entry by parsing element 0 back
	 * to a short.
	 */
	Vector activJobs = new Vector(5,50);
	/**
	 * Each entry is an Object[3]: the SpoolJob, nextTasks and the Program. Entries are kept in
	 * order, and only the head is retried, once for each after_execute call.
	 */
	Vector waitingJobs = new Vector(100,100);
	/**
	 * Used as the work directory only when singular is true and this value is neither null nor
	 * empty.
	 */
	private String workingPath	= null;
	private String logFile		= "";
	private boolean singular;
	/**
	 * When true, result files come from listing the work directory instead of from
	 * ProgramDaemon.getnewfiles, and daemon messages are not added to the job.
	 */
	boolean ispulgin=false;



	/**
	* Liefert den „Programm-Name“.
	* @return Programmmname
	* @see #setProgramName()
	* @see #getProgramFile()
	* @see #getParameters()
	*/
	public String getProgramName() {
		return programName;
	}


	/**
	* Setzt den „Programm-Name“.
	* <i>Name des Programmes im Programm-Manager</i>
	* @param newProgramName Programmmname
	* @see #getProgramName()
	* @see #setProgramFile()
	* @see #setParameters()
	*/
	public void setProgramName(String newProgramName) {
		programName = newProgramName;
	}


	/**
	* Setzt den „Programm-File“ und damit, ob das Programm ein Jetformmerge-Programm ist.
	* @param newProgramFile danach wird entschieden, ob das Programm ein JetForm Merge-Programm ist.
	* @see #setJFMerge(boolean)
	* @see #isJFMerge()
	*/
	public void setProgramFile(String newProgramFile) {
			programFile = newProgramFile;
			// For example, " /opt/bin/JFMERGE.EXE " becomes "/opt/bin/jfmerge.exe", which ends
			// with "jfmerge.exe", so the flag is true. Each call recomputes the flag, so a value
			// from setJFMerge lasts only until the next setProgramFile.
			String testProgramFile = newProgramFile.trim().toLowerCase();
			jfmergebool = (testProgramFile.endsWith("jfmerge")||testProgramFile.endsWith("jfmerge.exe"));
	}

	/**
	* Liefert den „Programm-File“.
	* @return den Programmfile
	* @see #setProgramFile()
	* @see #setProgramName()
	* @see #getParameters()
	*/
	public String getProgramFile() {
		return programFile;
	}

	/**
	* Setzt ob das Programm ein Jetformmerge-Programm ist.
	* @param isjfmerge danach wird entschieden, ob das Programm ein JetForm-Merge-Programm ist.
	*  @see #setProgramFile(String)
	* @see #isJFMerge()
	*/
	public void setJFMerge(boolean isjfmerge){
		// This overrides what setProgramFile detected, until setProgramFile is called again.
		jfmergebool = isjfmerge;

	}

	/**
	* Liefert, ob das Programm ein JeForm-Merge-Programm ist.
	* @return jfmerge Programm?
	* @see #setProgramFile(String)
	* @see #setJFMerge(boolean)
	*/
	public boolean isJFMerge(){
		return jfmergebool;
	}


	/**
	* Setzt die „Parameter“.
	* @param newParameters mit opt. Platzhaltern
	* @see #getParameters()
	* @see #setProgramFile()
	* @see #setProgramName()
	*/
	public void setParameters(String newParameters) {
		parameters = newParameters;
	}

	/**
	* Liefert die „Parameter“.
	* @return Parameter
	* @see #setParameters()
	* @see #getProgramFile()
	* @see #getProgramName()
	*/
	public String getParameters() {
		return parameters;
	}


	/**
	* Setzt Fehler-Ausgabe-Ort.
	* <i>Console,Datei oder Fehlerwert</i>
	* @param newErrorOut Ausgabe-Ort
	* @see #getErrorOut()
	* @see #setErrorFile()
	* @see #setErrorString()
	* @see #setErrorValue()
	* @see #setStdout_ErrorString()
	*/
	public void setErrorOut( int newErrorOut) {
		// The value is not range checked. Any int is stored here and later cast to byte in
		// execute.
		errorOut = newErrorOut;
	}

	/**
	* Liefert Fehler-Ausgabe-Ort.
	* <i>Console,Datei oder Fehlerwert</i>
	* @return Ausgabe-Ort
	* @see #setErrorOut()
	* @see #getErrorFile()
	* @see #getErrorString()
	* @see #getErrorValue()
	* @see #getStdout_ErrorString()
	*/
	public int getErrorOut() {
		return errorOut;
	}

	/**
	* Setzt <i>ErrorFile-Name</i>
	* @param newErrorFile ErrorFile-Name
	* @see #getErrorFile()
	* @see #setErrorOut()
	*/
	public void setErrorFile(String newErrorFile) {
		errorFile = newErrorFile;
	}

	/**
	* Liefert <i>ErrorFile-Name</i>
	* @return ErrorFile-Name
	* @see #setErrorFile()
	* @see #getErrorOut()
	*/
	public String getErrorFile() {
		return errorFile;
	}

	/**
	* Setzt den <i>Error-String</i>, wenn keine Konsolenausgabe benutzt wird.
	* @param newErrorString ErrorString
	* @see #getErrorString()
	* @see #getErrorOut()
	*/
	public void setErrorString(String newErrorString) {
		errorString = newErrorString;
	}

	/**
	* Liefert den <i>Error-String</i>, wenn keine Konsolenausgabe benutzt wird.
	* @return ErrorString
	* @see #setErrorString()
	* @see #getErrorOut()
	*/
	public String getErrorString() {
		return errorString;
	}

	/**
	* Setzt den <i>Fehler-Wert</i>, wenn ein Fehler-Wert ausgewertet wird.
	* @param newErrorValue ErrorValue
	* @see #getErrorValue()
	* @see #getErrorOut()
	*/
	public void setErrorValue(int newErrorValue) {
		errorValue = newErrorValue;
	}

	/**
	* Liefert den <i>Fehler-Wert</i>, wenn ein Fehler-Wert ausgewertet wird.
	* @return ErrorValue
	* @see #setErrorValue()
	* @see #getErrorOut()
	*/
	public int getErrorValue() {
		return errorValue;
	}

	/**
	* Setzt den <i>Error-String</i> fuer die Konsolenausgabe.
	* @param newStdout_ErrorString Stdout_ErrorString
	* @see #getStdout_ErrorString()
	* @see #getErrorOut()
	*/
	public void setStdout_ErrorString(String newStdout_ErrorString) {
		stdout_ErrorString = newStdout_ErrorString;
	}

	/**
	* Liefert den <i>Error-String</i> fuer die Konsolenausgabe.
	* @return Stdout_ErrorString
	* @see #setStdout_ErrorString()
	* @see #getErrorOut()
	*/
	public String getStdout_ErrorString() {
		return stdout_ErrorString;
	}


	/**
	* Setzt die Programm-Einstellungen aus dem XML-Programm-Knoten.
	* @param newProgramNode XML Knoten
	* @see #getProgramNode()
	*/
	public void setProgramNode(Node newProgramNode){

	  // DOM getAttribute returns an empty string for a missing attribute, so a missing attribute
	  // gives false. The node must be an Element or the cast throws.
	  String isPluginStr= ((Element)newProgramNode).getAttribute("isplugin");
	   ispulgin = (isPluginStr!=null&&isPluginStr.equalsIgnoreCase("true"));

	  // Walks only the direct children. Text nodes and unknown names are skipped, and a repeated
	  // element overwrites the earlier value. ReturnFiles is the exception: each one is appended
	  // to the existing returnfiles vector, which is not cleared first.
	  for(Node runNode=newProgramNode.getFirstChild(); runNode!=null; runNode=runNode.getNextSibling()){
			if(runNode.getNodeName().equals("programName")){
				// Needs a text child. An empty element makes getFirstChild() null, and this line
				// then throws a NullPointerException.
				programName = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			if(runNode.getNodeName().equals("programFile")){
				// Going through setProgramFile also recomputes jfmergebool. An empty element
				// stores "" and makes the flag false.
				if(runNode.getFirstChild() != null && runNode.getFirstChild().getNodeValue() != null)
					setProgramFile(runNode.getFirstChild().getNodeValue().toString().trim());
				else
					setProgramFile("");
			}
			if(runNode.getNodeName().equals("parameters")){
				// Reset first, so an empty parameters element clears the default instead of
				// keeping it.
				parameters = "";
				if(runNode.getFirstChild() != null && runNode.getFirstChild().getNodeValue() != null)
					parameters = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			if(runNode.getNodeName().equals("createJetform_rsp")){
				// Boolean.valueOf is true only for "true" in any case. The field is set directly
				// rather than through setJetform_rsp, so errorOut is not forced here.
				Boolean jetformRsp = Boolean.valueOf(runNode.getFirstChild().getNodeValue().toString().trim());
				jetform_rsp = jetformRsp.booleanValue();
			}
			if(runNode.getNodeName().equals("ReturnFiles")){
				returnfiles.addElement(parseOutputFiles(runNode));
			}
			if(runNode.getNodeName().equals("errorOutState")){
				// Non-numeric text throws a NumberFormatException out of setProgramNode. The same
				// holds for errorValue.
				errorOut = Integer.parseInt(runNode.getFirstChild().getNodeValue().toString().trim());
			}
			if(runNode.getNodeName().equals("errorFile")){
				errorFile = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			if(runNode.getNodeName().equals("errorString")){
				errorString = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			if(runNode.getNodeName().equals("errorValue")){
				errorValue = Integer.parseInt(runNode.getFirstChild().getNodeValue().toString().trim());
			}
			if(runNode.getNodeName().equals("console_ErrorString")){
				stdout_ErrorString = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			// WorkingPath and LogFile accept an empty element and then keep their previous values.
			if(runNode.getNodeName().equals("WorkingPath") && runNode.getFirstChild() != null){
				workingPath = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			if(runNode.getNodeName().equals("LogFile") && runNode.getFirstChild() != null)
				logFile = runNode.getFirstChild().getNodeValue().toString().trim();
			if(runNode.getNodeName().equals("singular")){
				Boolean singularValue = Boolean.valueOf(runNode.getFirstChild().getNodeValue().toString().trim());
				singular = singularValue.booleanValue();
			}
		}
	}

	/**
	* Liefert XML Knoten der Programm-Einstellungen.
	* @return Programm Knoten
	* @see #setProgramNode()
	*/
	public Node getProgramNode(Document doc){
		// ReturnFiles children are appended before the other fields, so they come first in the
		// element. setProgramNode reads children in any order.
		Element programNode = doc.createElement("program");
		programNode.setAttribute("isplugin",String.valueOf(ispulgin));
		Node	programNameNode		= XmlDocument.createNode(doc,"programName", getProgramName());
		Node	programFileNode		= XmlDocument.createNode(doc,"programFile", getProgramFile());
		Node	parametersNode		= XmlDocument.createNode(doc,"parameters", getParameters());
		Node	jetform_rspNode		= XmlDocument.createNode(doc,"createJetform_rsp", ""+isJetform_rsp());

		if(returnfiles != null) {
			for(int i=0;i<returnfiles.size();i++){
				// Elements 0 and 1 of each entry must be non-null, or toString throws.
				Object[] returnFile = (Object[])returnfiles.elementAt(i);
				Node ReturnFilesNode = doc.createElement("ReturnFiles");

				Node ProcessingTypeNode = XmlDocument.createNode(doc,"ProcessingType", returnFile[0].toString());
				Node FilesNode = XmlDocument.createNode(doc,"Files", returnFile[1].toString());
				// A missing required flag is written back into the stored entry as true, so this
				// method changes the entries of returnfiles.
				if(returnFile[2] == null)returnFile[2] = new Boolean(true);
				Node RequiredNode = XmlDocument.createNode(doc,"requires", returnFile[2].toString());

				ReturnFilesNode.appendChild(ProcessingTypeNode);
				ReturnFilesNode.appendChild(FilesNode);
				ReturnFilesNode.appendChild(RequiredNode);

				programNode.appendChild(ReturnFilesNode);
			}
		}
		Node	ErrorOutStateNode		= XmlDocument.createNode(doc,"errorOutState", ""+getErrorOut());
		Node	ErrorFileNode		= XmlDocument.createNode(doc,"errorFile", getErrorFile());
		Node	ErrorStringNode		= XmlDocument.createNode(doc,"errorString", getErrorString());
		Node	ErrorValueNode		= XmlDocument.createNode(doc,"errorValue", ""+getErrorValue());
		Node	Stdout_ErrorNode		= XmlDocument.createNode(doc,"console_ErrorString", getStdout_ErrorString());


		programNode.appendChild(programNameNode);
		programNode.appendChild(programFileNode);
		programNode.appendChild(parametersNode);

		programNode.appendChild(jetform_rspNode);
		programNode.appendChild(ErrorOutStateNode);
		programNode.appendChild(ErrorFileNode);
		programNode.appendChild(ErrorStringNode);
		programNode.appendChild(ErrorValueNode);
		programNode.appendChild(Stdout_ErrorNode);

		// WorkingPath is left out when it is null, so reading the element back keeps it null.
		// LogFile and singular are always written.
		if(workingPath != null)
			programNode.appendChild(XmlDocument.createNode(doc,"WorkingPath", getWorkingPath()));
		programNode.appendChild(XmlDocument.createNode(doc,"LogFile", logFile));
		programNode.appendChild(XmlDocument.createNode(doc,"singular", ""+isSingular()));

		return programNode;
	}


	/**
	* Setzt ob eine Jetform Response Datei angelegt werden soll.
	* @param newJetform_rsp Soll Response-Datei angelegt werden.
	* @see #isJetform_rsp()
	*/
	public void setJetform_rsp(boolean newJetform_rsp) {
		jetform_rsp = newJetform_rsp;
		// Turning the response file on forces errorOut to ERROR_JETFORM_RSP. Turning it off leaves
		// errorOut as it was.
		if(jetform_rsp) errorOut = ERROR_JETFORM_RSP;
	}


	/**
	* Liefert ob eine Jetform Response Datei angelegt werden soll.
	* @return Soll Response-Datei angelegt werden?
	* @see #setJetform_rsp()
	*/
	public boolean isJetform_rsp() {
		return jetform_rsp;
	}


	/**
	* Liefert die Rueckgabedatei-Definitionen (Verarbeitungstyp, Dateifilter, erforderlich).
	* @see #setReturnFiles(Vector)
	*/
	public Vector getReturnFiles() {
		// Returns the field itself, so a caller's changes to the vector affect this program and
		// every job started later.
		return returnfiles;
	}

	/**
	* Liest eine Rueckgabedatei-Definition aus dem XML-Knoten.
	* @param OutputFilesNode XML Knoten
	* @return Verarbeitungstyp, Dateifilter und ob die Dateien erforderlich sind
	*/
	private Object[] parseOutputFiles(Node OutputFilesNode){
		// A child that is missing leaves its slot null. The "requires" text becomes true only for
		// "true" in any case, and a null slot 2 is later treated as required.
		Object[] returnFile = new Object[3];
		for(Node runNode=OutputFilesNode.getFirstChild(); runNode!=null; runNode=runNode.getNextSibling()){
			if(runNode.getNodeName().equals("ProcessingType")){
				returnFile[0] = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			else if(runNode.getNodeName().equals("Files")){
				returnFile[1] = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			else if(runNode.getNodeName().equals("requires")){
				returnFile[2] =  new Boolean(runNode.getFirstChild().getNodeValue().toString().trim());
			}
		}
		return returnFile;
	}



	public String toString(){
		return programName;
	}

	/**
	* Setzt die Rueckgabedatei-Definitionen.
	* @see #getReturnFiles()
	*/
	public void setReturnFiles(Vector newReturnFiles) {
		// execute stores this same vector reference in every active job entry.
		returnfiles = newReturnFiles;
	}



	/** Programm ausfuehren und Programm aendert Jobzustand.
	 */
	public synchronized void execute(SpoolJob spoolJob,Spooler spooler,Vector nextTasks) {
	    if(Config.logOn)System.out.println("___----Program____----___nextTasks "+nextTasks);

		// Kept for after_execute and createSubSpooljob, which both use the most recent spooler.
		this.spooler = spooler;
		//Pfad aktuellen Job
    	String WorkDir = spoolJob.getInPath()+spoolJob.getJobID();
		// The default work directory is the job's input path followed by its job ID. A singular
		// program with a non-empty workingPath uses that one directory for every job.
		if(singular && workingPath != null && !workingPath.equals(""))	{
			WorkDir = workingPath;
		}

		// State 4 is set before the start. local_afterexecute later moves the job to 5 unless the
		// job is in state 3 or 8.
		spoolJob.setState(4);
  		// SourcePath is set before the program file and parameters are resolved below.
  		spoolJob.setVar("SourcePath",WorkDir);

		String programFileStr = spoolJob.getNoVariableString(programFile);
		StringBuffer ProgramStringBuff = new StringBuffer(programFileStr);
		String param_arr = spoolJob.getNoVariableString(parameters);
		// The command line is the resolved program file, a space, then the resolved parameters.
		ProgramStringBuff.append(" ").append(param_arr);

		String StartPage = spoolJob.getVar("StartPage");
		String EndPage = spoolJob.getVar("EndPage");

		// A page value counts only if it is non-null, not "-1", non-empty and all digits. For
		// example, "12" passes, while "-1" and "1a" fail.
		boolean isStartPageOK = (StartPage != null && !StartPage.equals("-1") && StartPage.length()>0 && isPageNumber(StartPage));
		boolean isEndPageOK = (EndPage != null && !EndPage.equals("-1") && EndPage.length()>0 && isPageNumber(EndPage));


		// Only for JetForm merge programs. With StartPage "3" and no EndPage, from stays "3" and
		// to keeps its default "9999", giving " -apg3/9999". Both variables are then cleared on
		// the job.
		if(jfmergebool && ( isStartPageOK || isEndPageOK)){
			String from="1"; String to="9999";
			if(isStartPageOK) from= StartPage;
			if(isEndPageOK) to= EndPage;
			ProgramStringBuff.append(" -apg").append(from).append("/").append(to);
			spoolJob.setVar("StartPage",null);
			spoolJob.setVar("EndPage",null);
		}

		String ProgramString = ProgramStringBuff.toString();

		exe = spooler.getProgramDaemon();
		if(Config.logOn)System.out.println(ProgramString);
    	File f = new File(spoolJob.getSourceName());
		 //Programm starten
		if(Config.logOn)System.out.println("\n\nProgramString="+ProgramString+" errorOut="+errorOut+" singular="+singular+" errorFile="+errorFile+" errorString="+errorString+" programName="+programName+" WorkDir="+WorkDir+" LogFile="+logFile+"\n\n");

		// Console mode passes stdout_ErrorString; every other mode passes errorString.
		String errStr = errorString;
		if(errorOut == ERROR_OUT_CONSOLE)
			errStr = stdout_ErrorString;

		// this is passed as the execute_interface object. In the branches below, a positive result
		// is handled as a started run, -1 queues the job, -3 records "cannot start", and any other
		// value records a start error.
		short num = ProgramDaemon.start(ProgramString,(byte)errorOut,singular,errorFile,errStr,programName,WorkDir,"","",this,logFile);
		if(num > 0){
			// The number is stored as a String; after_execute compares it with Short.parseShort.
			Object[] activJob = new Object[5];
			activJob[0] = ""+num;
			activJob[1] = spoolJob;
			activJob[2] = nextTasks;
			activJob[3] = returnfiles;
			activJob[4] = WorkDir;
			activJobs.add(activJob);
			spoolJob.setVar("SpoolPID",String.valueOf(num));
	    	if(Config.logOn)System.out.println("\n\n_________________Programm start"+spoolJob.getJobID()+"     "+num);
			spoolJob.addHistory(Config.res.getString("Program_program___started__",new String[] {programName, ProgramString}));
		}
		else{
			switch((int)num){
				case -3:
					spoolJob.setLastError(Config.res.getString("Program_program___can_not_started",new String[] {programName, ProgramString}));
							break;
				case -1:
					// Programm gerade belegt: Job fuer spaeteren Start vormerken
					Object[] waitJob = new Object[3];
					waitJob[0] = spoolJob;
					waitJob[1] = nextTasks;
					waitJob[2] = this;
					// No error is set on the job. It waits until an after_execute call reaches it
					// at the head of the queue.
					waitingJobs.addElement(waitJob);
			    	break;
			    default:
					spoolJob.setLastError(Config.res.getString("Program_Error_while_starting_program___",new String[] {programName, ProgramString}));
					break;
			    }
		}
  }

	/** Prueft, ob der Wert eine Seitenzahl aus Ziffern ist.
	  */
	private static boolean isPageNumber(String value) {
		// For example, "12" is true, while "", "1a" and "-1" are false.
		if(value == null || value.length() == 0) return false;
		for(int i=0;i<value.length();i++){
			char c = value.charAt(i);
			if(c < '0' || c > '9') return false;
		}
		return true;
	}

  /** afterexecute nach dem Terminieren des Programmes aufrufen.
   */
	public synchronized void after_execute(short num){

	   	// Synchronized with execute, so queue handling and the search in activJobs do not
	   	// interleave with new starts on this object.
	   	if(Config.logOn) System.out.println("\n\n_________________Programm stop     "+num);
	   	try{
			// Only the oldest waiting job is retried, and before the finished job is handled. If
			// the retry returns -1 again, execute appends a new entry at the end and the old head
			// is removed here, so the job moves to the back.
			if(waitingJobs.size() > 0){
				Object[] waitJob = (Object[])waitingJobs.elementAt(0);
				SpoolJob waitSpoolJob = (SpoolJob)waitJob[0];
				Vector Tasks = (Vector)waitJob[1];
				Program prog = (Program)waitJob[2];
				prog.execute(waitSpoolJob,spooler,Tasks);
				waitingJobs.removeElementAt(0);
			}

			int i;
			Object[] activJob;
			SpoolJob spoolJob=null;
			Vector nextTasks=null;
			String WorkDir = "";
			boolean jobfounded = false;
			// Linear search. The first entry with a matching number is finished and removed, and
			// the break makes the index shift after removal harmless.
			for(i=0;i<activJobs.size();i++){
				activJob = (Object[])activJobs.elementAt(i);
				if(Config.logOn)System.out.println("Numbers"+Short.parseShort((activJob[0]).toString())+"=="+num+"        Size"+activJobs.size());
				if(Short.parseShort(activJob[0].toString()) == num){
					spoolJob = (SpoolJob)activJob[1];
					nextTasks = (Vector)activJob[2];
					WorkDir = (String)activJob[4];
					local_afterexecute(spoolJob,nextTasks,num,WorkDir);
					activJobs.removeElementAt(i);
					jobfounded = true;
					break;
				}
			}
			// An unknown number is only logged. Any exception in this method is printed and not
			// rethrown.
			if(!jobfounded && Config.logOn)System.out.println("Number "+num+" nicht gefunden");
	   	}catch(Exception e) {System.err.println("Programm static part");e.printStackTrace();}
	}


 /** afterexecute nach dem Terminieren des Programmes aufrufen.
  */
	public void local_afterexecute(SpoolJob spoolJob, Vector nextTasks, short num,String WorkDir){
		// A suspended job returns here with no state change, no sub jobs and no open-path changes.
		// after_execute still removes its active entry.
		String suspendStr = spoolJob.getVar("suspend");
		if(suspendStr != null && suspendStr.equalsIgnoreCase("true"))
			return;
		try{
		// A result of two values sets status and message. Otherwise the values are read as
		// name/value pairs; for example, {"a","1","b","2"} sets a=1 and b=2. An odd count runs
		// past the end, and the catch below records that as the last error.
		if(num != -1 && errorOut == ERROR_JETFORM_RSP){
			String[] arr = ProgramDaemon.getrsp(num);
			if(arr != null){
				if(arr.length == 2){
					spoolJob.setVar("status",arr[0]);
					spoolJob.setVar("message",arr[1]);
				}
				else{
					for(int i = 0;i<arr.length;i+=2)
						spoolJob.setVar(arr[i],arr[i+1]);
				}
			}

		}


		// For non-plugin programs, daemon messages are attached when gettaskcounter(num,true) is
		// non-zero or the job is in state 8. They go to history in state 3 and become the last
		// error otherwise.
		if(!ispulgin){
			if(ProgramDaemon.gettaskcounter(num,true)!=0||spoolJob.getState() == 8){
				if(spoolJob.getState() == 3)
					spoolJob.addHistory("\n"+ProgramDaemon.getmessages(num,false));
				else
					spoolJob.setLastError("\n"+ProgramDaemon.getmessages(num,false));
			}
		}


		// In states 8 and 3 the job is only saved: no sub jobs are made and the open-path counts
		// stay unchanged.
		if(spoolJob.getState() == 8 || spoolJob.getState() == 3){
			spoolJob.save();
		}
		else{
			String[] allnewFiles;

			// In plugin mode the directory listing is null if WorkDir is not a readable directory.
			// createlist then returns null, which is handled like no files.
			if(!ispulgin) allnewFiles = ProgramDaemon.getnewfiles(num);
			else {
				File dir = new File(WorkDir);
				allnewFiles = dir.list();
			}
			 Vector newJobs = new Vector(1,2);
			 int NoFilesCloses=0;
			// Entry i of returnfiles needs entry i of nextTasks. That entry is an Object[] whose
			// element 1 is the allowed-tasks Vector and whose element 2 is an optional standard
			// task. Fewer nextTasks entries throw, and the catch records the error.
			if(returnfiles!=null&&returnfiles.size()>0){
				for(int i=0;i<returnfiles.size();i++){
					Object[] Program_arr = (Object[])returnfiles.elementAt(i);
					Object[] nextTasks_arr = (Object[])nextTasks.elementAt(i);

					String Returnfilter = Program_arr[1].toString();
					Boolean RequiredBool = Program_arr[2] == null ? Boolean.TRUE : (Boolean)Program_arr[2];
					Vector allowedTasks = (Vector)nextTasks_arr[1];
					String StandardTask = null;
					if(nextTasks_arr[2] != null)
						StandardTask = nextTasks_arr[2].toString();

			        if (Config.logOn&allnewFiles != null)System.out.println("Dateienanzahl im VZ" + allnewFiles.length);
 					String[] newFilesList = createlist(WorkDir,allnewFiles,Returnfilter);
           			if (Config.logOn&newFilesList != null)System.out.println("Filter" + Returnfilter + "gefundene Dateien " + newFilesList.length);

 					// With no matching file, a required entry sets the last error, while an
 					// optional entry adds a history note and is counted in NoFilesCloses.
 					if(newFilesList == null || newFilesList.length < 1){
 						if (RequiredBool)
 							spoolJob.setLastError(Config.res.getString("Program_No_files___for_processing_found_required",new String[] {Returnfilter}));
 						else{
							spoolJob.addHistory(Config.res.getString("Program_No_files___for_processing_found",new String[] {Returnfilter}));
							NoFilesCloses++;
						}
 					}

 					// The state is checked for each entry before sub jobs are made. A file that
 					// createSubSpooljob rejects with null is skipped.
 					if(!(spoolJob.getState()==8||spoolJob.getState() == 3) && newFilesList!=null){
 						for(int j=0;j<newFilesList.length;j++){
 							SubSpooljob SubSpj=createSubSpooljob(newFilesList[j].toString(),spoolJob);
 							if(SubSpj == null) continue;
 							SubSpj.setAllowedTasks(allowedTasks);
 							SubSpj.setStandardTask(StandardTask);
 							newJobs.add(SubSpj);
 					 }
 					}
				}
			}
			// For example, one entry with files gives 1 < 1, which is false, so nothing is closed.
			// One optional entry with no files gives 1 < 2, which closes the open paths. With
			// three entries, this closes only if all three were optional and empty, and the next
			// check adds 2 open paths.
			if(returnfiles.size()<1+NoFilesCloses){
				InfoJob info= spoolJob.getInfoJob();
				info.close_Open_paths();
			}
			if(returnfiles.size()>1){
				InfoJob info= spoolJob.getInfoJob();
				info.increase_Open_paths(returnfiles.size()-1);
			}
			if(!ispulgin)
				spoolJob.addHistory('\n'+ProgramDaemon.getmessages(num,false));

			if(Config.logOn)System.out.println(ProgramDaemon.getmessages(num,false));
			// Only a job still outside states 8 and 3 is marked finished with state 5, saved, and
			// has its new sub jobs handed to the job handler. Each sub job was already saved in
			// createSubSpooljob.
			if(!(spoolJob.getState()==8||spoolJob.getState() == 3)){
				 spoolJob.addHistory(Config.res.getString("Program_program_end",new String[] {programName}));
 				spoolJob.setState(5);
				spoolJob.save();
				spooler.getJobHandler().setSpoolJobs(newJobs);
			 }
		}
	}
	catch(Exception e){System.err.println("Programm"+programName);e.printStackTrace();
		// Any exception while finishing is printed and also recorded on the job as its last error,
		// prefixed with the program name.
		spoolJob.setLastError("Programm "+programName+": "+e);}
	}


	public   synchronized SubSpooljob createSubSpooljob(String FileName,SpoolJob spoolJob) {

		// The job ID is drawn before the file checks, so a rejected file still uses up an ID.
		long newJobID = spooler.getVariables().getNewUniqueNumber("JOBID");

		SubSpooljob spj = null;
		File jFile = new File(FileName);
		if(Config.logOn) System.out.println(jFile+"lesen "+jFile.canRead()+ " schreiben "+jFile.canWrite());
		// The file must be readable, writable and a regular file. Otherwise an error is printed
		// and null is returned.
		if(jFile.canRead() & jFile.canWrite() & jFile.isFile()) {
      		if(Config.logOn) System.out.println(jFile);
   			spj = new SubSpooljob(spoolJob,newJobID);
			spj.getJobPath();

			String SpoolInPath = spj.getInPath();
			// Creates the sub job's directory under its input path. A failure is only printed, and
			// processing goes on.
			File fdir = new File(SpoolInPath + spj.getJobID()+File.separator);
			if(!fdir.exists()){
			  if(!fdir.mkdirs()){
				  System.err.println("Das Verzeichnis \""+fdir.toString()+"\" war noch nicht und konnte nicht erzeugt werden");
			  }
			}
   			// A name ending in ".vol", in any case, is handed to parseVol with the spooler set.
   			// Any other file gets its incoming variables and goes to moveto.
   			if(!FileName.toLowerCase().endsWith(".vol")) {
   			    spj.setVar("IncomingName",""+jFile.toString());
				String Fname = jFile.getName();
				// For example, "report.v2.pdf" gives BaseName "report.v2", and "README" stays
				// "README".
				int dotPos = Fname.lastIndexOf(".");
				spj.setVar("BaseName",dotPos > -1 ? Fname.substring(0,dotPos) : Fname);
				String Pathname = jFile.getPath();

				// IncomingPathName keeps the trailing separator. A name with no separator gives
				// index -1 and thus an empty string.
				int lastSlashPos = Pathname.lastIndexOf(File.separatorChar);
				Pathname = Pathname.substring(0,lastSlashPos+1);
				spj.setVar("IncomingPathName",Pathname);
				spj.setSourceName(jFile.toString());
			    spj.setIncomingSize(jFile.length());
				spj.moveto(SpoolInPath+spj.getJobID()+File.separator+jFile.getName());
   			}
   			else {
				spj.setSpooler(spooler);
   				spj.parseVol(jFile);
     		}
			// State 1 is set unless the sub job is already in state 8.
			if(spj.getState() != 8)
	   				spj.setState(1);
    		spj.save();
   		} else {
			System.err.println("Auf die erzeugte Datei  \""+jFile.toString()+"\" konnte nicht zugriffen werden");
   		}
		return spj;
  }

	/** private Variable setzen
	  */
	public void setWorkingPath(String newWorkingPath){
		workingPath = newWorkingPath;
	}

	/** Liefert das private Variable
	  */
	public String getWorkingPath() {
		return workingPath;
	}

	/** private Variable setzen
	  */
	public void setLogFile(String newLogFile){
		logFile = newLogFile;
	}

	/** Liefert das private Variable
	  */
	public String getLogFile() {
		return logFile;
	}

	/** private Variable setzen
	  */
	public void setSingular(boolean newSingular){
		singular = newSingular;
	}

	/** Liefert das private Variable
	  */
	public boolean isSingular() {
		return singular;
	}


	/** Filtert die Dateiliste nach einem einfachen Platzhalter-Filter (z.B. "*.pdf" oder "abc*.ps").
	  */
	public synchronized String[] createlist(String path,String[] allFilesListe,String Filter) {
        // In this method f0 false means an empty filter, which accepts every name; punkt means the
        // filter contains a dot; f1 or f2 false means that part is "*". start1 and start2 give the
        // position of '*' in each part: -1 means an exact match, 0 a suffix match and greater than
        // 0 a prefix match.
        int lenstr1=0,lenstr2=0,pk=0,start1=0,start2=0,counter=0;
        boolean f0 = true,f1 = true,f2 = true,punkt = true;

        String filter1="",filter2="",str1="",str2="";

		// Gives path a trailing separator, since each result is path plus the bare file name.
		if(!path.endsWith(File.separator))path = path+File.separator;


		String[] newliste = allFilesListe;
		// A null list returns null. local_afterexecute treats that like no files.
		if(newliste == null)return null;


        String filter = Filter;

        if ("".equals(filter)){
           f0 = false;
        }
        else
        {
          // The filter is split at its first dot, while file names are split at their last dot.
          // For example, "abc*.ps" gives filter1 "abc" with start1 3 (a prefix match, lenstr1 3)
          // and filter2 "ps" with start2 -1 (an exact match).
          pk=filter.indexOf('.');
          if (pk==-1){
            f2 = false;
            punkt = false;
            filter1 = filter;

			start1=filter1.indexOf('*');
			// Only the first '*' counts. "*abc" becomes a suffix "abc", and "ab*c" becomes a
			// prefix "ab", dropping the text after the star.
			if(start1 == 0)
				filter1=filter1.substring(1,filter1.length());
			else if(start1>0)
				filter1=filter1.substring(0,start1);

			lenstr1 = filter1.length();
            filter1 = filter1.toLowerCase();
          }else{
            filter1 = filter.substring(0,pk);
            filter2 = filter.substring(pk+1,filter.length());
            if (filter1.equals("*")){
               f1 = false;
            }
            else
            {
            	start1=filter1.indexOf('*');
				if(start1 == 0)
					filter1=filter1.substring(1,filter1.length());
				else if(start1>0)
					filter1=filter1.substring(0,start1);

				lenstr1 = filter1.length();
            	filter1 = filter1.toLowerCase();
            }

            if (filter2.equals("*")){
               f2 = false;
            }
            else
            {
            	start2=filter2.indexOf('*');
				if(start2 == 0)
					filter2=filter2.substring(1,filter2.length());
				else if(start2>0)
					filter2=filter2.substring(0,start2);

				lenstr2 = filter2.length();
            	filter2 = filter2.toLowerCase();
            }
          }
        }

		// Sized for the case where every name matches, then copied into an array of exactly z
		// entries.
		String[] newfiles = new String[newliste.length];
		int i,z=0,index;


		for (i=0; i<newliste.length; i++){

			// The entries of the caller's array are cut down to bare names in place.
			index = newliste[i].lastIndexOf(File.separatorChar);
 			if(index > -1)
				newliste[i] = newliste[i].substring(index+1);

			if (newliste[i] != ""){
				if (!f0){
					newfiles[z++] = path+newliste[i];
				}else
				{
					String str = newliste[i].toLowerCase();
					pk = str.lastIndexOf('.');
					if (pk==-1)
					{
					   // A filter without a dot matches only names without a dot, and the reverse
					   // also holds. For example, "abc*" matches "abcd" but not "abcd.txt".
					   if (punkt)continue;
					   str1 = str;
					}else{
					   if (!punkt)continue;
					   str1 = str.substring(0,pk);
					   str2 = str.substring(pk+1,str.length());
					}

					// A prefix or suffix match needs the name part to be strictly longer than the
					// fixed text, so "abc*" rejects "abc". For example, "*.pdf" against
					// "Report.PDF" lowercases the extension to "pdf", which equals "pdf", so
					// "Report.PDF" is kept in its original case after path.
					if ((!f1 || (start1 == -1?str1.equals(filter1):str1.length()>lenstr1 && (start1 == 0?str1.endsWith(filter1):str1.startsWith(filter1)))) && (!f2 || (start2 == -1?str2.equals(filter2):str2.length()>lenstr2 && (start2 == 0?str2.endsWith(filter2):str2.startsWith(filter2))))){
						newfiles[z++] = path+newliste[i];
					}
				}
			}
		}
		String xfiles[] = new String[z];
		for(i=0;i<z;i++)
			xfiles[i] =newfiles[i];
		return xfiles;
	}

	/** Liefert ob Pulgin
	  */
	public boolean isPulgin() {
		return ispulgin;
	}

	/** Setzt ob Pulgin */
	public void setPulgin(boolean ispulgin) {
		this.ispulgin= ispulgin;
	}

	}
