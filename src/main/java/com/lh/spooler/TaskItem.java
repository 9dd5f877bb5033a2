/*
 * Holds the settings of one spooler service: its name, main program, pre- and post-processing
 * programs, printer choice, variable table, accounting settings, and a table that routes each of
 * the program's return files to follow-up tasks. setElementNode fills these from an XML element,
 * and getElementNode writes the same element shape back, so the tag names in the two methods must
 * stay in step. start runs the service on a SpoolJob. It loads the variable table into the job,
 * runs the pre-processing program, then runs either the main program or a printer queue, and
 * afterwards can append an accounting CSV row and run a post-processing program chosen by the
 * job's final state.
 */
package com.lh.spooler;

import com.lh.util.StringUtil;
import com.lh.util.XmlDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class TaskItem {

	/**
	 * Element names used both when writing and when reading; reading compares them ignoring case.
	 */
	public static final String PREPROCESSING_PROGRAM_NODE = "PreProcessingProgram";
	public static final String POSTPROCESSING_PROGRAM_OK_NODE = "PostProcessingProgramOk";
	public static final String POSTPROCESSING_PROGRAM_FAILED_NODE = "PostProcessingProgramFailed";
	/**
	 * The two values of give_On_Typ; start treats any value other than TYP_PROGRAM as printer
	 * output.
	 */
	public static final int TYP_PROGRAM = 0;
	public static final int TYP_PRINTER = 1;

	static int count = 0;

	static ResourceBundleWrapper res = Config.res;

	private String taskItemName = "";
	private String comment = "";
	private Program program;
	/**
	 * Each entry is an Object[3] built by parseReturnFile: [0] the return-file name, [1] a Vector
	 * of the follow-up tasks, [2] the standard task name or null. setNextTasks keeps only entries
	 * whose name matches one of the program's return files.
	 */
	private Vector nextTasks = new Vector(3, 3);

	private int give_On_Typ;				//Unter welchen Umständen weiter vergeben?  (0 = Ouput-Files, 1 = Druckerauswahl))
	private boolean dynamicPrinter_on;		//Aufgrund von Job-Eigenschaften einen anderen Drucker auswählen
	private String dynamic_Printer = "@JobPrinter"; //Mit welchem Job-Kriterium?  oder der Standarddrucker
	private Printer standardPrinter;		//Der Standarddrucker

	private boolean sapImport;			//SAP-Warengruppen bearbeiten
	/**
	 * Rows are {name, value}. A row whose variable could not be parsed stays {null, null}, and
	 * getElementNode and start skip rows with a null name.
	 */
	private Object[][] vartab = new Object[0][2];			//Variablentabelle in der sich alle Variablen des jeweiligen TaskItems befinden
	private String file = "";
	private String row = "";

	private boolean accountActiv = false;	//Sollen bei diesem Dienst Abrechungsdaten erzeugt werden?
	private String header;

	private Program preProcessingProgram;
	private Program postProcessingProgramOk;
	private Program postProcessingProgramFailed;

	/**
	 * The names of related tasks are not cloned. The program, printer and pre/post programs are
	 * shared with the original. The nextTasks Vector is new, but its Object[] entries are shared,
	 * so changing an entry's task list affects both copies. The rows of vartab are copied cell by
	 * cell, so a change to one table's cells leaves the other alone.
	 */
	public TaskItem deepClone() {
		TaskItem clone = new TaskItem(taskItemName);
		clone.comment = comment;
		clone.program = program;
		clone.nextTasks = new Vector(nextTasks);

		clone.give_On_Typ = give_On_Typ;
		clone.dynamicPrinter_on = dynamicPrinter_on;
		clone.dynamic_Printer = dynamic_Printer;
		clone.standardPrinter = standardPrinter;
		clone.sapImport = sapImport;

		clone.vartab = new Object[vartab.length][2];
		for (int i = 0; i < vartab.length; i++)
			for (int j = 0; j < vartab[i].length; j++)
				clone.vartab[i][j] = vartab[i][j];

		clone.file = file;
		clone.row = row;
		clone.accountActiv = accountActiv;
		clone.header = header;
		clone.preProcessingProgram = preProcessingProgram;
		clone.postProcessingProgramOk = postProcessingProgramOk;
		clone.postProcessingProgramFailed = postProcessingProgramFailed;

		return clone;
	}

	public TaskItem(String aTaskItemName) {
		taskItemName = aTaskItemName;
	}

	public void setTaskItemName(String newTaskItemName) {
		taskItemName = newTaskItemName;
	}

	public String getTaskItemName() {
		return taskItemName;
	}

	public Program getProgram() {
		return program;
	}

	public Program getPostProcessingProgramFailed() {
		return postProcessingProgramFailed;
	}

	public void setPostProcessingProgramFailed(Program postProcessingProgramFailed) {
		this.postProcessingProgramFailed = postProcessingProgramFailed;
	}

	public Program getPostProcessingProgramOk() {
		return postProcessingProgramOk;
	}

	public void setPostProcessingProgramOk(Program postProcessingProgramOk) {
		this.postProcessingProgramOk = postProcessingProgramOk;
	}

	public Program getPreProcessingProgram() {
		return this.preProcessingProgram;
	}

	public void setPreProcessingProgram(Program preProcessingProgram) {
		this.preProcessingProgram = preProcessingProgram;
	}

	public void setComment(String newComment) {
		comment = newComment;
	}

	public String getComment() {
		return comment;
	}

	public void setProgram(Program newProgram) {
		program = newProgram;
	}

	public String toString() {
		return getTaskItemName();
	}

	/**
	 * The passed Vector itself is changed and then kept as the field. Without a program the call
	 * returns at once and the argument is ignored. Entries are compared by name with equals; an
	 * entry whose name is null never matches and is dropped.
	 */
	public void setNextTasks(Vector newNextTasks) {
		if (program == null) return;
		Vector returnfiles = program.getReturnFiles();
		for (int i = 0; i < newNextTasks.size(); i++) {
			Object[] nTask = (Object[]) newNextTasks.get(i);
			boolean found = false;
			for (int j = 0; j < returnfiles.size(); j++) {
				Object[] rFile = (Object[]) returnfiles.get(j);
				if (rFile[0].equals(nTask[0])) {
					found = true;
				}
			}
			if (found == false) {
				// Decrementing i keeps the loop on the element that shifted into the freed slot.
				// For entries [A, X, B] and return files {A, B}: X is removed at i=1, i goes back
				// to 0, the loop moves it to 1, and B is checked there.
				newNextTasks.remove(i--);
			}
		}
		nextTasks = newNextTasks;
	}

	public Vector getNextTasks() {
		return nextTasks;
	}

	/**
	 * Builds <variable><name>…</name><value>…</value></variable>, the shape that parseVariable
	 * reads back.
	 */
	private Node makeVariableNode(Document doc, String name, String value) {
		Node variableNode = doc.createElement("variable");

		Node variableNameNode = doc.createElement("name");
		variableNode.appendChild(variableNameNode);

		Node variableValueNode = doc.createElement("value");
		variableNode.appendChild(variableValueNode);

		Text variableNameData = doc.createTextNode(name);
		variableNameNode.appendChild(variableNameData);

		Text variableValueData = doc.createTextNode(value);
		variableValueNode.appendChild(variableValueData);

		return variableNode;
	}

	/**
	 * @param programs - alle bisher durchgearbeiteten Programme
	 * @param Tasks - alle bisher durchgearbeiteten Dienste
	 */

	public void setElementNode(Node newElementNode, Vector programs, Vector Tasks, List aPrinters) {
		// Only the direct children are walked. Each tag check is independent, so a repeated tag
		// overwrites the earlier value. A field whose tag is absent keeps its previous value,
		// except nextTasks, which is reset here. Any exception, for example an empty TaskItemName
		// or a non-numeric Give_On_Typ, stops the walk at that child, skips the final
		// setNextTasks, and is only logged.
		nextTasks = new Vector(3, 3);
		try {
			Node runNode = newElementNode.getFirstChild();
			while (runNode != null) {
				if (runNode.getNodeName().equals("TaskItemName")) taskItemName = runNode.getFirstChild().getNodeValue().toString().trim();

				if (runNode.getNodeName().equals("Give_On_Typ")) {
					give_On_Typ = Integer.parseInt(runNode.getFirstChild().getNodeValue().toString().trim());
				}
				if (runNode.getNodeName().equals("DynamicPrinterON")) {
					// new Boolean(String) is true only for "true" in any case; every other text
					// gives false.
					Boolean BooldPrinter = new Boolean(runNode.getFirstChild().getNodeValue().toString().trim());
					dynamicPrinter_on = BooldPrinter.booleanValue();
				}
				if (runNode.getNodeName().equals("SapImport")) {
					Boolean BoolSapImport = new Boolean(runNode.getFirstChild().getNodeValue().toString().trim());
					sapImport = BoolSapImport.booleanValue();
				}
				if (runNode.getNodeName().equals("VarTable")) {
					Element VarTableElement = (Element) runNode;
					// getElementsByTagName also finds <variable> elements nested at any depth
					// below VarTable, and they are returned in document order.
					NodeList NL = VarTableElement.getElementsByTagName("variable");

					vartab = new Object[NL.getLength()][2];
					for (int i = 0; i < NL.getLength(); i++) {
						Object[] row = parseVariable(NL.item(i));
						if (row == null) continue;
						vartab[i] = row;
					}
				}

				if (runNode.getNodeName().equals("DynamicPrinterName")) {
					if (runNode.getFirstChild() != null) dynamic_Printer = runNode.getFirstChild().getNodeValue().toString().trim();
					else dynamic_Printer = "";
				}
				if (runNode.getNodeName().equals("StandardPrinter")) {
					// The caller's list is sorted in place so that binarySearch can work on it.
					// When no printer matches the trimmed name, the result is negative and
					// standardPrinter keeps its earlier value.
					if (aPrinters != null && aPrinters.size() > 0 && runNode.getFirstChild() != null) {
						Collections.sort(aPrinters);
						int i = Collections.binarySearch(aPrinters, runNode.getFirstChild().getNodeValue().toString().trim());
						if (i > -1) standardPrinter = (Printer) aPrinters.get(i);
					}
				}

				if (runNode.getNodeName().equals("Comment")) {
					if (runNode.getFirstChild() != null) comment = runNode.getFirstChild().getNodeValue().toString().trim();
					else comment = "";
				}
				if (runNode.getNodeName().equals("AccountingActiv")) {
					Boolean BoolAccountActiv = new Boolean(runNode.getFirstChild().getNodeValue().toString().trim());
					accountActiv = BoolAccountActiv.booleanValue();
				}
				if (runNode.getNodeName().equals("File")) {
					if (runNode.getFirstChild() != null) file = runNode.getFirstChild().getNodeValue().toString().trim();
					else file = "";
				}
				if (runNode.getNodeName().equals("Row")) {
					if (runNode.getFirstChild() != null) row = runNode.getFirstChild().getNodeValue().toString().trim();
					else row = "";
				}
				if (runNode.getNodeName().equals("Header")) {
					if (runNode.getFirstChild() != null) header = runNode.getFirstChild().getNodeValue().toString().trim();
					else header = "";
				}

				// Programs are matched by their toString ignoring case, and the first match wins.
				// When none matches, the field keeps its earlier value. The program lookups
				// therefore need the programs to have been read before the tasks.
				if (runNode.getNodeName().equals("TaskItemProgram") && programs != null) for (int i = 0; i < programs.size(); i++) {
					if (programs.elementAt(i).toString().equalsIgnoreCase(runNode.getFirstChild().getNodeValue().toString().trim())) {
						program = (Program) programs.elementAt(i);
						break;
					}
				}
				if (runNode.getNodeName().equals("ReturnFile")) {
					// Tasks should hold the tasks read so far. parseReturnFile keeps only the
					// NextTask names it finds there, and it drops the others without notice.
					nextTasks.add(parseReturnFile(runNode, Tasks));
				}

				if (programs != null) {
					if (runNode.getNodeName().equalsIgnoreCase(TaskItem.PREPROCESSING_PROGRAM_NODE)) {
						for (int i = 0; i < programs.size(); i++) {
							if (programs.elementAt(i).toString().equalsIgnoreCase(runNode.getFirstChild().getNodeValue().toString().trim())) {
								preProcessingProgram = (Program) programs.elementAt(i);
								break;
							}
						}
					}
					if (runNode.getNodeName().equalsIgnoreCase(TaskItem.POSTPROCESSING_PROGRAM_OK_NODE)) {
						for (int i = 0; i < programs.size(); i++) {
							if (programs.elementAt(i).toString().equalsIgnoreCase(runNode.getFirstChild().getNodeValue().toString().trim())) {
								postProcessingProgramOk = (Program) programs.elementAt(i);
								break;
							}
						}
					}
					if (runNode.getNodeName().equalsIgnoreCase(TaskItem.POSTPROCESSING_PROGRAM_FAILED_NODE)) {
						for (int i = 0; i < programs.size(); i++) {
							if (programs.elementAt(i).toString().equalsIgnoreCase(runNode.getFirstChild().getNodeValue().toString().trim())) {
								postProcessingProgramFailed = (Program) programs.elementAt(i);
								break;
							}
						}
					}
				}

				runNode = runNode.getNextSibling();
			}

			// Filters the routing entries against the return files of the program just read. A
			// PRINTER-INPUT entry therefore survives only when no program is set, or when the
			// program has a return file of that name.
			setNextTasks(nextTasks);
		} catch (Exception ex) {
			System.err.println("Fehler beim Einlesen des TaskItems " + taskItemName);
			ex.printStackTrace();
		}
	}

	public Node getElementNode(Document doc) {
		Node taskItemNode = doc.createElement("TaskItem");
		try {
			Node ReturnFileNode;
			Node VariableNode;
			Node VarTableNode = doc.createElement("VarTable");

			// The element order here does not matter to setElementNode, which checks each child by
			// name.
			taskItemNode.appendChild(XmlDocument.createNode(doc, "TaskItemName", taskItemName));
			taskItemNode.appendChild(XmlDocument.createNode(doc, "Comment", comment));
			taskItemNode.appendChild(XmlDocument.createNode(doc, "Give_On_Typ", "" + give_On_Typ));
			taskItemNode.appendChild(XmlDocument.createNode(doc, "DynamicPrinterON", "" + dynamicPrinter_on));
			taskItemNode.appendChild(XmlDocument.createNode(doc, "SapImport", "" + sapImport));

			taskItemNode.appendChild(XmlDocument.createNode(doc, "DynamicPrinterName", "" + dynamic_Printer));
			// With no standard printer, the text "null" is written.
			taskItemNode.appendChild(XmlDocument.createNode(doc, "StandardPrinter", "" + standardPrinter));
			taskItemNode.appendChild(XmlDocument.createNode(doc, "AccountingActiv", "" + accountActiv));

			taskItemNode.appendChild(XmlDocument.createNode(doc, "File", file));
			taskItemNode.appendChild(XmlDocument.createNode(doc, "Row", row));
			taskItemNode.appendChild(XmlDocument.createNode(doc, "Header", header));

			// Rows without a name are left out, and a null value is written as an empty string.
			for (int j = 0; j < vartab.length; j++) {
				if (vartab[j][0] == null) continue;
				String varname = vartab[j][0].toString();
				String varvalue = "";
				if (vartab[j][1] != null) varvalue = vartab[j][1].toString();
				VariableNode = makeVariableNode(doc, varname, varvalue);
				VarTableNode.appendChild(VariableNode);
			}
			taskItemNode.appendChild(VarTableNode);

			// Return files are written only when give_On_Typ is 0 and a program is set. They are
			// written in the program's order, not in the order of nextTasks.
			if (program != null && give_On_Typ == 0) {
				taskItemNode.appendChild(XmlDocument.createNode(doc, "TaskItemProgram", program.getProgramName()));

				if (nextTasks != null && program.getReturnFiles() != null) {
					for (int i = 0; i < program.getReturnFiles().size(); i++) {
						ReturnFileNode = doc.createElement("ReturnFile");
						taskItemNode.appendChild(ReturnFileNode);

						Object[] progRetarr = (Object[]) program.getReturnFiles().elementAt(i);
						ReturnFileNode.appendChild(XmlDocument.createNode(doc, "ReturnFileName", progRetarr[0].toString()));
						// Entries in nextTasks are paired with the program's return files by
						// name. A return file without a matching entry gets no NextTask elements.
						Object[] arr = null;
						for (int k = 0; k < nextTasks.size(); k++) {
							Object[] cand = (Object[]) nextTasks.elementAt(k);
							if (cand[0] != null && progRetarr[0].toString().equals(cand[0].toString())) {
								arr = cand;
								break;
							}
						}
						if (arr != null) {
							Vector TaskVector = (Vector) arr[1];
							for (int j = 0; j < TaskVector.size(); j++) {
								ReturnFileNode.appendChild(XmlDocument.createNode(doc, "NextTask", TaskVector.elementAt(j).toString()));
							}
							if (arr[2] != null) ReturnFileNode.appendChild(XmlDocument.createNode(doc, "StandardTask", arr[2].toString()));
						}
					}
				}
			}
			else if (give_On_Typ == TYP_PRINTER && nextTasks != null) {
				ReturnFileNode = doc.createElement("ReturnFile");
				taskItemNode.appendChild(ReturnFileNode);

				// The printer case stores its routing under the fixed return-file name
				// PRINTER-INPUT.
				ReturnFileNode.appendChild(XmlDocument.createNode(doc, "ReturnFileName", "PRINTER-INPUT"));

				// Only the first entry is written. If nextTasks is empty, elementAt throws, the
				// exception is caught and logged below, and the node is returned as far as it was
				// built.
				Object[] arr = (Object[]) nextTasks.elementAt(0);
				Vector TaskVector = (Vector) arr[1];
				for (int j = 0; j < TaskVector.size(); j++) {
					ReturnFileNode.appendChild(XmlDocument.createNode(doc, "NextTask", TaskVector.elementAt(j).toString()));
				}
				if (arr[2] != null) ReturnFileNode.appendChild(XmlDocument.createNode(doc, "StandardTask", arr[2].toString()));
			}

			if (preProcessingProgram != null) taskItemNode.appendChild(XmlDocument.createNode(doc, PREPROCESSING_PROGRAM_NODE, getPreProcessingProgram().getProgramName()));
			if (postProcessingProgramOk != null) taskItemNode.appendChild(XmlDocument.createNode(doc, POSTPROCESSING_PROGRAM_OK_NODE, getPostProcessingProgramOk().getProgramName()));
			if (postProcessingProgramFailed != null) taskItemNode.appendChild(XmlDocument.createNode(doc, POSTPROCESSING_PROGRAM_FAILED_NODE, getPostProcessingProgramFailed().getProgramName()));

		} catch (Exception ex) {
			System.err.println("Fehler beim Erstellen des XML-taskItemNode:" + taskItemName);
			ex.printStackTrace();
		}
		return taskItemNode;
	}

	/**
	 * Builds an entry of nextTasks. A NextTask name is compared with each task's toString ignoring
	 * case, and every match is added, so two tasks with the same name both end up in the list. A
	 * missing ReturnFileName leaves [0] null, and setNextTasks then drops the entry.
	 */
	private Object[] parseReturnFile(Node ReturnFileNode, Vector Tasks) {
		Object[] arr = new Object[3];
		Vector TaskVector = new Vector(1, 2);
		Node runNode = ReturnFileNode.getFirstChild();
		while (runNode != null) {
			if (runNode.getNodeName().equals("ReturnFileName")) {
				arr[0] = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			if (runNode.getNodeName().equals("NextTask") & Tasks != null) {
				for (int i = 0; i < Tasks.size(); i++) {
					if (Tasks.elementAt(i).toString().equalsIgnoreCase(runNode.getFirstChild().getNodeValue().toString().trim())) {
						TaskVector.addElement(Tasks.elementAt(i));
					}
				}
			}
			if (runNode.getNodeName().equals("StandardTask")) {
				arr[2] = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			runNode = runNode.getNextSibling();
		}
		arr[1] = TaskVector;
		return arr;
	}

	/**
	 * Returns null when <name> is missing or empty, so the caller leaves that row of vartab empty.
	 * A missing <value> tag leaves the value null; an empty <value> gives "".
	 */
	private Object[] parseVariable(Node VariableNode) {
		Object[] Var = new Object[2];
		try {
			Node runNode = VariableNode.getFirstChild();
			while (runNode != null) {
				if (runNode.getNodeName().equals("name") && runNode.getFirstChild() != null) {
					Var[0] = runNode.getFirstChild().getNodeValue().toString().trim();
				}
				if (runNode.getNodeName().equals("value")) {
					if (runNode.getFirstChild() != null) {
						Var[1] = runNode.getFirstChild().getNodeValue().toString().trim();
					}
					else Var[1] = "";
				}

				runNode = runNode.getNextSibling();
			}
			if (Var[0] == null) return null;
		} catch (Exception e) {
			System.err.println("Es fehlt ein oder mehrere Tag(s) unter dem Tag <variable>");
			e.printStackTrace();
			return null;
		}
		return Var;
	}

	/**
	 * Runs this service on the job: sets the variable table (also on the InfoJob, which reads
	 * ReadyDelete), runs the pre-processing program and waits for it, then starts the program or
	 * hands the job to the printer (the one named by the dynamic printer variable, else the
	 * standard printer), writes the accounting row and runs the post-processing program for
	 * success or failure. Without a job (a timed task) only the program runs, a plain one in the
	 * server's folder.
	 */
	public synchronized void start(SpoolJob SpoolJob, Spooler spooler) {
		// A timed run with no job: a plugin program gets the routing table directly, and any other
		// program runs as a plain command in the current folder.
		if (SpoolJob == null) {
			if (program != null && program.isPulgin()) program.execute(null, spooler, nextTasks);
			else if (program != null) runProgram(program, null);
			return;
		}
		SpoolJob.setTaskItem(this);
		// Each value is passed through the job's getNoVariableString before it is set, and a null
		// value is treated as "".
		for (int i = 0; i < vartab.length; i++)
			if (vartab[i][0] != null) SpoolJob.setVar(vartab[i][0].toString(), SpoolJob.getNoVariableString(vartab[i][1] == null ? "" : vartab[i][1].toString()));
		SpoolJob.getInfoJob().setVarList(SpoolJob.getVarList());
		// When the pre-processing program fails, the main step is skipped, but accounting and
		// post-processing still run below.
		if (preProcessingProgram == null || runProgram(preProcessingProgram, SpoolJob)) {
			if (give_On_Typ == TYP_PROGRAM) {
				program.execute(SpoolJob, spooler, nextTasks);
			}
			else {
				// The dynamic printer name is first resolved through the job's variables. If the
				// resulting lookup finds no printer, the standard printer is used, and if that is
				// null too, print records an error on the job.
				Printer printer = dynamicPrinter_on ? spooler.getConfig().getPrinter(SpoolJob.getNoVariableString(dynamic_Printer)) : null;
				print(printer == null ? standardPrinter : printer, SpoolJob);
			}
		}
		if (accountActiv) accountJob(SpoolJob);
		// Which post-processing program runs depends on the job state left by the steps above.
		Program post = SpoolJob.getState() == SpoolJob.FAILED ? postProcessingProgramFailed : postProcessingProgramOk;
		if (post != null) runProgram(post, SpoolJob);
	}

	/** Hands the job to the printer's queue; a missing printer or queue fails the job. */
	public void print(Printer printer, SpoolJob job) {
		// The queue comes from the singleton Spooler's config and is looked up by the printer's
		// locator. The printer is set on the job only after its queue has been found.
		Queue queue = printer == null ? null : Spooler.getSpoolerInstance().getConfig().getQueue(printer.getPrinterDescriptor().getPrinterLocator());
		if (queue == null) {
			job.setLastError(Config.res.getString("TaskItem_no_printer__", new String[] {"" + printer}));
			return;
		}
		job.setPrinter(printer);
		queue.print(job);
	}

	/**
	 * Runs a pre- or post-processing program in the job's folder and waits for its end. Its
	 * messages go to the history; a reported error fails the job and gives false.
	 */
	private boolean runProgram(Program aProgram, SpoolJob job) {
		// Without a job, the program file and parameters are joined unchanged. With a job, both
		// are first resolved against the job's variables.
		String command = job == null ? aProgram.getProgramFile() + " " + aProgram.getParameters()
				: job.getNoVariableString(aProgram.getProgramFile()) + " " + job.getNoVariableString(aProgram.getParameters());
		// In console error-output mode, the stdout error string is used as the error pattern;
		// otherwise the program's own error string is used.
		String errorString = aProgram.getErrorOut() == Program.ERROR_OUT_CONSOLE ? aProgram.getStdout_ErrorString() : aProgram.getErrorString();
		short num = ProgramDaemon.start(command, (byte) aProgram.getErrorOut(), aProgram.isSingular(), aProgram.getErrorFile(), errorString,
				aProgram.getProgramName(), job == null ? "." : job.getInPath() + job.getJobID(), "", "", null, aProgram.getLogFile());
		// Polls every 100 ms until the daemon reports the run as finished. If the thread is
		// interrupted, the interrupt flag is restored and false is returned, and no message is
		// recorded on the job.
		while (!ProgramDaemon.isfinished(num)) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		// Success is decided by gettaskcounter returning 0 for this run.
		boolean ok = ProgramDaemon.gettaskcounter(num, true) == 0;
		if (job != null && ok)
			job.addHistory(ProgramDaemon.getmessages(num, false));
		else if (job != null)
			job.setLastError(ProgramDaemon.getmessages(num, false));
		return ok;
	}

	public void setGive_On_Typ(int newGive_On_Typ) {
		give_On_Typ = newGive_On_Typ;
	}

	public int getGive_On_Typ() {
		return give_On_Typ;
	}

	public void setDynamicPrinter_on(boolean newDynamicPrinter_on) {
		dynamicPrinter_on = newDynamicPrinter_on;
	}

	public boolean isDynamicPrinter_on() {
		return dynamicPrinter_on;
	}

	public void setDynamic_Printer(String newDynamic_Printer) {
		dynamic_Printer = newDynamic_Printer;
	}

	public String getDynamic_Printer() {
		return dynamic_Printer;
	}

	public void setStandardPrinter(Printer aPrinter) {
		standardPrinter = aPrinter;
	}

	public Printer getStandardPrinter() {
		return standardPrinter;
	}

	public void setSapImport(boolean newSapImport) {
		sapImport = newSapImport;
	}

	public boolean isSapImport() {
		return sapImport;
	}

	public void setVartab(Object[][] newVartab) {
		vartab = newVartab;
	}

	public Object[][] getVartab() {
		// Returns the table itself, so changes made by the caller alter this task; setVartab
		// likewise keeps the array it is given.
		return vartab;
	}

	public void setFile(String newFile) {
		file = newFile;
	}

	public String getFile() {
		return file;
	}

	public void setRow(String newRow) {
		row = newRow;
	}

	public String getRow() {
		return row;
	}

	public void setAccountActiv(boolean newAccountActiv) {
		accountActiv = newAccountActiv;
	}

	public boolean isAccountActiv() {
		return accountActiv;
	}

	/**
	 * Splits the line at ";" through the job's variable resolution. Each cell is wrapped in double
	 * quotes with inner quotes doubled, and the cells are joined by commas. With no variables,
	 * a;b"c becomes "a","b""c".
	 */
	public String toCSVLine(String line, SpoolJob spj) {
		String RowCells[] = spj.getNoVariableStringArray(line, ";");
		StringBuffer RowBuff = new StringBuffer();
		for (int i = 0; i < RowCells.length; i++) {
			RowBuff.append("\"");
			RowCells[i] = StringUtil.replace(RowCells[i], "\"", "\"\"");

			RowBuff.append(RowCells[i]);

			RowBuff.append("\"");
			if (i < RowCells.length - 1) {
				RowBuff.append(",");
			}
		}
		return RowBuff.toString();
	}

	public void accountJob(SpoolJob spj) {
		// The file name may contain job variables. Missing parent folders are created before the
		// file is opened for appending.
		String FileName = spj.getNoVariableString(file);
		String Row = toCSVLine(row, spj);
		File f = new File(FileName);
		File Path = f.getParentFile();
		if (Path != null && !Path.exists()) Path.mkdirs();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(FileName, true);

			// The length is read after the stream has opened and created the file, so the header
			// is written only when the file was empty. It is written only if the header is also
			// set and not empty. The header goes through the same CSV conversion as the row.
			if (f.length() < 1 && header != null && header.length() > 0) {
				fos.write(toCSVLine(header, spj).getBytes());
				fos.write("\r\n".getBytes());
			}

			// Lines end with CRLF, and getBytes uses the platform's default charset. Write errors
			// are only printed, and the job is not told about them.
			fos.write(Row.getBytes());
			fos.write("\r\n".getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getHeader() {
		return header;
	}

}
