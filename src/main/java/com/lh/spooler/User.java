/*
 * Holds one user's client settings (table column definitions, viewer programs, language,
 * compression flag, window frame, window title and named filters) and moves them between an XML
 * user file and memory. load reads the user file, or first copies a default file into its place,
 * and hands the DOM to parse, which clears columns and filters and refills the fields. save builds
 * a fresh DOM with createDocument and writes it to the same file name. setUserDocument and
 * getUserDocument expose the same two conversions for a DOM passed in from elsewhere. Columns are
 * six-slot string arrays shared by addColumn, parse, createDocument and getColumn, and the
 * selected filter is looked up by name after all filters are loaded.
 */
package com.lh.spooler;

import com.lh.spooler.util.SpoolerUtil;
import com.lh.util.XmlDocument;
import com.lh.util.osutil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
* Kapselt die in den Userdateien gespeicherten Benutzereinstellungen.
*
*/

public class User {

	/**
	 * Starts at 2 * 1024 * 1024 = 2097152; a parseable maxViewSize element replaces it, and an
	 * unparseable one leaves it unchanged.
	 */
	long maxViewSize = 2 * 1024 * 1024;
	/**
	 * Each element is a String[6]: name, variable string, standard string, size (may be null),
	 * sort pattern, sort-as-string flag; initial capacity 10, growing by 5.
	 */
	private Vector columns = new Vector(10, 5); // Spaltendefinitionen
	private String PCLViewer = "";
	private String PDFViewer = "";
	private String PSViewer = "";
	private String XMLViewer = "";
	private String AFPViewer = "";
	private String standardViewer = "";
	/**
	 * Null until parsed or set, and written as attributes only when non-null; after parse they
	 * hold "" if the attribute is absent, because DOM getAttribute returns an empty string for a
	 * missing attribute.
	 */
	private String NameWidth = null;
	private String Namepos = null;
	String fileName = "unknownUser.xml";
	/**
	 * Starts as the JVM default locale's language and is replaced by a Language element.
	 */
	private String lang = java.util.Locale.getDefault().getLanguage();
	private boolean compressCommunication = true;
	/**
	 * Either null or four ints x, y, width, height; createDocument writes FrameRec only when it is
	 * non-null.
	 */
	private int [] frameRec = null;
	private String customWindowTitle = "";
	private boolean showCustomWindowTitle = false;

	/**
	 * The value "none" (any case) makes getSelectedFilter return null.
	 */
	private String selectedFilterName ="none";
	private Vector filters = new Vector(10);
	/**
	 * The constructor puts this initial filter into filters, so the list starts with one entry.
	 */
	private ClientFilter selectedFilter = new ClientFilter();

	/**
	 * fileName is the path used by both load and save; nothing is read until load is called.
	 */
	public User(String filename) {
		fileName = filename;
		filters.add(selectedFilter);
	}
	//--------------------------------------------------
	public synchronized Vector getColumns() {
		// Returns the live vector, so changes the caller makes to it are written by the next save.
		return columns;
	}
	/**Erfragt die Liste der vom Benutzer angegebenen Variablennamen
	 *
	 * @return Map aus den Namen
	 */
	public Map getRequestedFields(){
		// The map works as a set: keys are upper-cased variable names and every value is null.
		// JOBID, STATE and DATATYPE are always present, then SpoolerUtil.getVariables splits each
		// column's variable string (slot 1) and each name is added, so duplicates collapse into
		// one key.
		Map fMap = new HashMap();
		fMap.put("JOBID".toUpperCase(), null);
		fMap.put("STATE".toUpperCase(), null);
		fMap.put("DATATYPE".toUpperCase(), null);

		Iterator it = getColumns().iterator();
		while (it.hasNext()) {
			String[] column = (String[])it.next();
			List vars = SpoolerUtil.getVariables(column[1]);
			Iterator itt = vars.iterator();
			while(itt.hasNext()){
				String aVar = (String)itt.next();
				fMap.put(aVar.toUpperCase(), null);
			}
		}
		return fMap;
	}
	//--------------------------------------------------
	public synchronized void setColumns(Vector newColumns) {
		columns = newColumns;
	}
	//--------------------------------------------------
	public synchronized void addColumn(String cName, String cVarString, String standardString, String size) {
		// Appends at the end; the variable string also serves as the sort pattern, and
		// sortAsString defaults to "true".
		addColumn(columns.size(), cName, cVarString, standardString, size, cVarString, "true");
	}
	//--------------------------------------------------
	public synchronized void addColumn(int index, String cName, String cVarString, String StandardString, String Size,
			String sortPattern, String sortAsString) {
		String[] arr = new String[6];
		arr[0] = cName;
		arr[1] = cVarString;
		arr[2] = StandardString;
		arr[3] = Size;
		arr[4] = sortPattern;
		arr[5] = sortAsString;
		// index must lie between 0 and the current size, otherwise Vector throws
		// ArrayIndexOutOfBoundsException.
		columns.add(index, arr);
	}
	//--------------------------------------------------
	public synchronized void removeColumn(int index) {
		columns.removeElementAt(index);
	}
	//--------------------------------------------------
	//Userdokument parsen
	private synchronized void parse(Document doc) {
		// Clearing first makes parse a full replacement of columns and filters rather than a
		// merge, and resets the selected filter name to its default.
		filters.clear();
		columns.clear();
		selectedFilterName = "none";
		// getElementsByTagName finds Column elements at any depth, so it also finds the columns
		// that createDocument nests inside the Columns element.
		NodeList columnNL = doc.getElementsByTagName("Column");

		for (int i = 0; i < columnNL.getLength(); i++) {
			//Attribute des Spalteneintrags lesen
			String[] arr = new String[]{
					"", "", "", null,
					"", ""
			};
			// Child elements that are missing or empty keep the defaults set above: empty strings,
			// except Size, which stays null so that createDocument omits it again.
			for (Node runNode = columnNL.item(i).getFirstChild(); runNode != null; runNode = runNode.getNextSibling()) {
				if (runNode.getNodeName().equals("cName") && runNode.getFirstChild() != null) {
					arr[0] = runNode.getFirstChild().getNodeValue().toString().trim();
				}
				else if (runNode.getNodeName().equals("cVarString") && runNode.getFirstChild() != null) {
					arr[1] = runNode.getFirstChild().getNodeValue().toString().trim();
				}
				else if (runNode.getNodeName().equals("StandardString") && runNode.getFirstChild() != null) {
					arr[2] = runNode.getFirstChild().getNodeValue().toString().trim();
				}
				else if (runNode.getNodeName().equals("Size") && runNode.getFirstChild() != null) {
					arr[3] = runNode.getFirstChild().getNodeValue().toString().trim();
				}
				else if (runNode.getNodeName().equals("sortPattern") && runNode.getFirstChild() != null) {
					arr[4] = runNode.getFirstChild().getNodeValue().toString().trim();
				}
				else if (runNode.getNodeName().equals("sortAsString") && runNode.getFirstChild() != null) {
					arr[5] = runNode.getFirstChild().getNodeValue().toString().trim();
				}

			}
			columns.add(arr);
		}
		// Only direct children of the root are examined here, and most branches require a text
		// child, so an empty element leaves its field unchanged.
		for (Node runNode = doc.getDocumentElement().getFirstChild(); runNode != null; runNode = runNode.getNextSibling()) {
			if (runNode.getNodeName().equals("PCLViewer") && runNode.getFirstChild() != null) {
				PCLViewer = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			else if (runNode.getNodeName().equals("Columns")) {
				Element ColsElement = (Element) runNode;
				NameWidth = ColsElement.getAttribute("NameWidth");
				Namepos = ColsElement.getAttribute("Namepos");
			}
			else if (runNode.getNodeName().equals("PSViewer") && runNode.getFirstChild() != null) {
				PSViewer = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			else if (runNode.getNodeName().equals("PDFViewer") && runNode.getFirstChild() != null) {
				PDFViewer = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			else if (runNode.getNodeName().equals("XMLViewer") && runNode.getFirstChild() != null) {
				XMLViewer = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			else if (runNode.getNodeName().equals("AFPViewer") && runNode.getFirstChild() != null) {
				AFPViewer = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			else if (runNode.getNodeName().equals("StandardViewer") && runNode.getFirstChild() != null) {
				standardViewer = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			else if (runNode.getNodeName().equals("SelectedFilter") && runNode.getFirstChild() != null) {
				// A blank SelectedFilter keeps "none".
				if(runNode.getFirstChild().getNodeValue().toString().trim().length()>0)
					selectedFilterName = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			else if (runNode.getNodeName().equals("CompressCom") && runNode.getFirstChild() != null) {
				// Boolean(String) yields true only for "true" in any case, so values such as "yes"
				// or "1" turn compression off.
				Boolean compressBool = new Boolean(runNode.getFirstChild().getNodeValue().toString().trim());
				compressCommunication = compressBool.booleanValue();
			}
			else if (runNode.getNodeName().equals("Language") && runNode.getFirstChild() != null) {
				lang = runNode.getFirstChild().getNodeValue().toString().trim();
			}
			else if (runNode.getNodeName().equals("windowTitle") && runNode.getFirstChild() != null) {
				NodeList list = runNode.getChildNodes();
				for(int i = 0; i < list.getLength(); i++)
				{
					Node n = list.item(i);
					if(n != null && n.getNodeName().equals("showCustomText")) {
						boolean value;
						try {
							// An empty showCustomText has no child; the resulting
							// NullPointerException is caught and gives false.
							value = Boolean.valueOf(n.getFirstChild().getNodeValue()).booleanValue();
						} catch (Exception e) {
							value = false;
						}
						this.setShowCustomWindowTitle(value);
					}
					else if(n != null && n.getNodeName().equals("customText")) {
						String value = null;
						// An empty customText sets the title to null rather than "".
						if(n.getFirstChild() != null)
							value = n.getFirstChild().getNodeValue() ;
						this.setCustomWindowTitle(value);
					}

				}
			}
			else if (runNode.getNodeName().equals("maxViewSize") && runNode.getFirstChild() != null) {
				try {
					// A non-numeric value prints a stack trace and keeps the previous maxViewSize.
					maxViewSize = Long.parseLong(runNode.getFirstChild().getNodeValue().toString().trim());
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				// Elements not matched above land here. For FrameRec, missing children default to
				// 0, 0, 640, 480; a non-numeric value throws NumberFormatException, which is not
				// caught in parse and so makes load return false through its generic handler.
				if(runNode.getNodeName().equals("FrameRec") && runNode.getFirstChild() != null){
					int x = 0;
					int y = 0;
					int width = 640;
					int height = 480;
					for (Node thisNode = runNode.getFirstChild(); thisNode != null; thisNode = thisNode.getNextSibling()) {
						if (thisNode.getNodeName().equals("x") && thisNode.getFirstChild() != null) {
							x = Integer.parseInt(thisNode.getFirstChild().getNodeValue().toString().trim());
						}
						else if (thisNode.getNodeName().equals("y") 
								&& thisNode.getFirstChild() != null) {
							y = Integer.parseInt(thisNode.getFirstChild().getNodeValue().toString().trim());
						}
						else if (thisNode.getNodeName().equals("width") 
								&& thisNode.getFirstChild() != null) {
							width = Integer.parseInt(thisNode.getFirstChild().getNodeValue().toString().trim());
						}
						else if (thisNode.getNodeName().equals("height") 
								&& thisNode.getFirstChild() != null) {
							height = Integer.parseInt(thisNode.getFirstChild().getNodeValue().toString().trim());
						}
					}
					setFrameRec(x, y, width, height);
				}
				if(runNode.getNodeName().equals("Filter") && runNode.getFirstChild() != null){
					ClientFilter filter = new ClientFilter();
					// The new filter reads its own settings from the Filter element.
					filter.setElementNode((Element)runNode);
					filters.add(filter);
				}

				// Runs for every root child that reaches this else branch, not only after a Filter
				// was added; sorting requires the ClientFilter elements to be mutually comparable.
				Collections.sort(filters);
			}
		}
		// When the document had no Filter elements, the filter held in selectedFilter before
		// parsing is put back so the list is not empty.
		if(filters.size() < 1)
			filters.add(selectedFilter);
		// This comes last because filters must be complete before the name lookup; an unknown name
		// leaves selectedFilter null while the name is still stored.
		setSelectedFilter(selectedFilterName);
	}

	public String getSelectedFilterName(){
		return selectedFilterName;
	}
	//--------------------------------------------------
	public String getNamepos() {
		return Namepos;
	}
	public void setNamepos(int pos) {
		// Stored as decimal text, e.g. 120 becomes "120", the same form parse reads from the
		// attribute.
		Namepos = "" + pos;
	}
	//--------------------------------------------------
	public String getNameWidth() {
		return NameWidth;
	}
	public void setNameWidth(int width) {
		NameWidth = "" + width;
	}
	//--------------------------------------------------
	public void setXMLViewer(String XMLViewer) {
		this.XMLViewer = XMLViewer;
	}
	public String getXMLViewer() {
		return XMLViewer;
	}
	//--------------------------------------------------
	public void setAFPViewer(String AFPViewer) {
		this.AFPViewer = AFPViewer;
	}
	public String getAFPViewer() {
		return AFPViewer;
	}
	//--------------------------------------------------
	//Einstellungen -> User-Dokument
	private synchronized Document createDocument() {
		// parse matches elements by name, so the order in which they are appended here does not
		// matter for reading them back.
		Document doc = new XmlDocument();
		Node userNode = doc.createElement("User");
		doc.appendChild(userNode);
		Element columnsNode = doc.createElement("Columns");
		if (NameWidth != null) {
			columnsNode.setAttribute("NameWidth", NameWidth);
		}
		if (Namepos != null) {
			columnsNode.setAttribute("Namepos", Namepos);
		}
		// The Columns element is appended before its Column children are added further down; since
		// it is appended by reference, those children still appear in the output.
		userNode.appendChild(columnsNode);
		userNode.appendChild(XmlDocument.createNode(doc, "PCLViewer", PCLViewer));
		userNode.appendChild(XmlDocument.createNode(doc, "PSViewer", PSViewer));
		userNode.appendChild(XmlDocument.createNode(doc, "PDFViewer", PDFViewer));
		userNode.appendChild(XmlDocument.createNode(doc, "XMLViewer", XMLViewer));
		userNode.appendChild(XmlDocument.createNode(doc, "AFPViewer", AFPViewer));
		userNode.appendChild(XmlDocument.createNode(doc, "StandardViewer", standardViewer));
		// Booleans and numbers are written as text, e.g. "true" and "2097152", which are the forms
		// parse reads back.
		userNode.appendChild(XmlDocument.createNode(doc, "CompressCom", "" + compressCommunication));
		userNode.appendChild(XmlDocument.createNode(doc, "maxViewSize", "" + maxViewSize));
		userNode.appendChild(XmlDocument.createNode(doc, "Language", lang));
		Node windowTitleNode = doc.createElement("windowTitle");
		windowTitleNode.appendChild(XmlDocument.createNode(doc, "showCustomText", String.valueOf(this.isShowCustomWindowTitle())));
		windowTitleNode.appendChild(XmlDocument.createNode(doc, "customText", this.getCustomWindowTitle()));
		userNode.appendChild(windowTitleNode);
		for (int i = 0; i < columns.size(); i++) {
			Node ColumnNode = doc.createElement("Column");
			String[] arr = (String[]) columns.elementAt(i);
			ColumnNode.appendChild(XmlDocument.createNode(doc, "cName", arr[0]));
			ColumnNode.appendChild(XmlDocument.createNode(doc, "cVarString", arr[1]));
			ColumnNode.appendChild(XmlDocument.createNode(doc, "StandardString", arr[2]));
			// A null Size is skipped rather than written, matching the null default that parse
			// gives a Column without Size.
			if (arr[3] != null) {
				ColumnNode.appendChild(XmlDocument.createNode(doc, "Size", arr[3]));
			}
			ColumnNode.appendChild(XmlDocument.createNode(doc, "sortPattern", arr[4]));
			ColumnNode.appendChild(XmlDocument.createNode(doc, "sortAsString", arr[5]));
			columnsNode.appendChild(ColumnNode);
		}
		if(frameRec != null){
			Element frameRecNode = doc.createElement("FrameRec");
			frameRecNode.appendChild(XmlDocument.createNode(doc, "x", frameRec[0]+""));
			frameRecNode.appendChild(XmlDocument.createNode(doc, "y", frameRec[1]+""));
			frameRecNode.appendChild(XmlDocument.createNode(doc, "width", frameRec[2]+""));
			frameRecNode.appendChild(XmlDocument.createNode(doc, "height", frameRec[3]+""));
			userNode.appendChild(frameRecNode);
		}
		// Each filter serializes itself into this document; parse turns these Filter elements back
		// into ClientFilter objects.
		for(int i = 0; i < filters.size(); i++){
			ClientFilter ifilter = (ClientFilter)filters.elementAt(i);
			Node filterNode = ifilter.getElementNode(doc);
			userNode.appendChild(filterNode);
		}

		return doc;
	}
	//--------------------------------------------------
	public void setPCLViewer(String newPCLViewer) {
		PCLViewer = newPCLViewer;
	}
	public String getPCLViewer() {
		return PCLViewer;
	}
	//--------------------------------------------------
	public void setPDFViewer(String newPDFViewer) {
		PDFViewer = newPDFViewer;
	}
	public String getPDFViewer() {
		return PDFViewer;
	}
	//--------------------------------------------------
	public void setPSViewer(String newPSViewer) {
		PSViewer = newPSViewer;
	}
	public String getPSViewer() {
		return PSViewer;
	}
	//--------------------------------------------------
	//Benutzer laden, gibt false zurück wenn die Datei nicht gelesen werden konnte
	public boolean load(Spooler spooler, String configdir) {
		File f = new File(fileName);

		// When the user file is unusable, defaultclient.xml from configdir is copied to fileName
		// and then the default file f is parsed, so later saves go to the user's own file.
		// configdir is concatenated directly, so it must end with a path separator.
		if (!f.exists() || !f.isFile() || !f.canRead()) {
			f = new File(configdir + "defaultclient.xml");
			if (!f.exists() || !f.isFile() || !f.canRead())
				return false;
			else
				osutil.copyto(f.toString(), fileName);
		}
		Document loaddoc;
		try {
			loaddoc = new XmlDocument(f);
			loaddoc.getDocumentElement().normalize();
			// A document whose first node is not User is only reported: load still returns true
			// and the fields keep their current values.
			if (!loaddoc.getFirstChild().getNodeName().equals("User")) {
				System.err.println(" Der erste <Tag> "+" ist nicht \"User\"");
			}
			else {
				parse(loaddoc);
			}
		}
		catch (SAXParseException err) {
			// Caught before the generic handler because SAXParseException carries the position of
			// the syntax error.
			System.err.println("Xml-Syntax-Fehler Userdatei");
			System.err.println ("** Parsing error, column " + err.getColumnNumber ()
					+ ", line " + err.getLineNumber ()
					+ ", uri " + err.getSystemId ());
			if (Config.logOn)
				System.out.println("   " + err.getMessage());
			return false;
		}
		catch (Exception e) {
			// Any other failure ends here and returns false, including a NumberFormatException
			// thrown by parse.
			if (f.exists()) {
				System.err.println("Die Datei \"" + fileName + "\" konnte ge\u00ef\u00bf\u00bdffnet werden");
			}
			else {
				System.err.println("Die Datei \"" + fileName + "\" wurde nicht gefunden");
			}
			e.printStackTrace();
			return false;
		}

		return true;
	}
	//--------------------------------------------------
	public void save() {
		// The cast works because createDocument always builds an XmlDocument.
		XmlDocument savedoc = (XmlDocument) createDocument();
		try {
			savedoc.getDocumentElement().normalize();
			// Write errors are reported only on stderr; the caller gets no signal that saving
			// failed.
			savedoc.write(fileName);
			if (Config.logOn)
				System.out.println("Datei \"" + fileName + "\" wurde geschrieben.");
		}
		catch (Exception e) {
			System.err.println("Fehler beim Schreiben der Datei \"" + fileName + "\".");

		}

	}
	//--------------------------------------------------
	public void setUserDocument(Document newUserDocument) {
		// Uses the same parse as load, so current columns and filters are replaced, not merged.
		parse(newUserDocument);
	}
	//--------------------------------------------------
	public Document getUserDocument() {
		// Builds a new DOM on every call, so editing it does not change this User.
		return createDocument();
	}
	public void setStandardViewer(String newStandardViewer) {
		standardViewer = newStandardViewer;
	}
	//--------------------------------------------------
	public String getStandardViewer() {
		return standardViewer;
	}

	public void setLang(String newLang) {
		lang = newLang;
	}

	public String getLang() {
		return lang;
	}

	public void setCompressCommunication(boolean newCompressCommunication) {
		compressCommunication = newCompressCommunication;
	}
	public boolean isCompressCommunication() {
		return compressCommunication;
	}
	/**Liefert die Spaltendefinition mit dem angegebenen Spaltennamen aus columns
	 * 
	 * @param cName Spaltenname, Groß-/Kleinschreibung wird ignoriert
	 * @return Spaltendefinition oder null
	 */
	public synchronized String[] getColumn(String cName){
		for(int i = 0; i < columns.size(); i++){
			String[] iarr = ( String[] ) columns.get(i);
			// Names are compared ignoring case, and the first match wins; returns null when no
			// column has that name.
			if(iarr[0].equalsIgnoreCase(cName)) return iarr;
		}
		return null;
	}
	public void setFrameRec(int x, int y, int width, int height) {
		int [] newFrameRec = new int[] { x, y, width, height };
		frameRec = newFrameRec;
	}
	/**
	 * @param frameRec The frameRec to set.
	 */
	public void setFrameRec(int[] frameRec) {
		// Stores the caller's array itself; createDocument reads indices 0 to 3, so the array
		// needs at least four elements.
		this.frameRec = frameRec;
	}

	public int[] getFrameRec() {
		return frameRec;
	}

	public void setSelectedFilter(String SelectedFilterName){
		// getFilter returns null for an unknown name, so selectedFilter may become null while the
		// name still changes.
		selectedFilter = getFilter(SelectedFilterName);
		selectedFilterName = SelectedFilterName;
	}

	public ClientFilter getSelectedFilter(){
		// Returns null for "none" even if a filter object is stored.
		if(selectedFilterName.equalsIgnoreCase("none")) return null;
		return selectedFilter;
	}

	public ClientFilter getFilter(String FilterName){
		ClientFilter f = null;
		for(int i = 0; i < filters.size(); i++){
			// Filters are matched by their toString value, ignoring case; the loop stops at the
			// first match, and null is returned when none matches.
			if( FilterName.equalsIgnoreCase(filters.elementAt(i).toString()) ){
				f = (ClientFilter) filters.elementAt(i);
				break;
			}
		}
		return f;
	}

	public ClientFilter getFilterByID(Object filterID){
		for(int i = 0; i < filters.size(); i++){
			ClientFilter f = (ClientFilter) filters.get(i);
			Object fID = f.getID();
			// A null filterID matches the first filter whose ID is null; otherwise equals decides.
			if((fID == null && filterID == null) ||
					(fID != null && fID.equals(filterID) ) )
				return f;

		}
		return null;
	}


	public void addClientFilter(ClientFilter filter){
		// Appends without sorting or checking for duplicates; the list is only sorted again during
		// parse.
		filters.add(filter);
	}

	public void removeClientFilter(ClientFilter filter){
		filters.remove(filter);
	}

	public void removeClientFilter(String Name){
		ClientFilter filter = getFilter(Name);
		// An unknown name gives null, and Vector.remove(null) then removes the first null element,
		// if there is one.
		removeClientFilter(filter);
	}

	public Vector getFilters(){
		// Returns the live vector; changes made through it are written by the next save.
		return filters;
	}

	public long getMaxViewSize() {
		return maxViewSize;
	}
	/**
	 * @param maxViewSize The maxViewSize to set.
	 */
	public void setMaxViewSize(long maxViewSize) {
		this.maxViewSize = maxViewSize;
	}
	/**
	 * @param aTitle the customWindowTitle to set
	 */
	public void setCustomWindowTitle(String aTitle) {
		this.customWindowTitle = aTitle;
	}
	/**
	 * @param aIsShown boolean for shown custom title set
	 */
	public void setShowCustomWindowTitle(boolean aIsShown) {
		this.showCustomWindowTitle = aIsShown;
	}
	/**
	 * @return the customWindowTitle
	 */
	public String getCustomWindowTitle() {
		return customWindowTitle;
	}
	/**
	 * @return the showCustomWindowTitle
	 */
	public boolean isShowCustomWindowTitle() {
		return showCustomWindowTitle;
	}
}
