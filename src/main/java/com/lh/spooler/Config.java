/*
 * Holds the spooler's settings in memory and moves them to and from an XML document whose root
 * element is config. load() reads the file named by filename: parse() fills the fields,
 * loadPrinters() adds the stored printers, and then the serial-number fields are refreshed. save()
 * and createConfigDocument() build the XML back from the fields. Printers and their lazily created
 * queues live in a Vector and a Map keyed by PrinterLocator. Listeners are told of changes through
 * fireDataChanged(). The static directory fields must be set by setDirectorysFormInstall() before
 * any instance is built, because the instance field initializers read them.
 */
package com.lh.spooler;

import com.lh.spooler_client.spooler_client;
import com.lh.util.DOM;
import com.lh.util.XmlDocument;

import de.profiforms.io.SerializerFactory;

import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.PrinterLocator;
import de.profiforms.spooler.printer.ups.UPSPrinterDriverDescriptor;
import de.profiforms.util.HashUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXParseException;

/**
 * One instance serves both sides. After load() it acts as the server config (isServer true) and
 * answers printer queries from its own list. Otherwise getPrinters() asks the spooler_client
 * singleton's printer model.
 */
public class Config {
    private static final Logger log = Logger.getLogger("spooler.client.config");

    public static ResourceBundleWrapper res;
    /**
     * Process-wide base directories, all starting empty. setDirectorysFormInstall() fills them
     * from the install file, and instance field initializers and save() read them. Derived paths
     * such as ConfigDir end in File.separator, so callers add file names without a separator.
     */
    public static String InstallDir = "";
    public static String SystemDir = "";
    public static String DataDir = "";
    public static String ConfigDir = "";
    public static String LogDir = "";
    public static String WorkDir = "";

    /**
     * Verzeichniss wo das laufdirecory stehen soll
     * Hier werden die temparören Druckausgaben gespeichert
     */
    private String spoolJobsDirectory = DataDir + "Jobs" + File.separator;
    /**
     * Like spoolJobsDirectory, this default is built from DataDir once, when the instance is
     * created. A later change to DataDir does not move an existing instance, and an empty DataDir
     * leaves a relative path such as "SpoolIn/".
     */
    private String spoolInputDirectory = DataDir + "SpoolIn" + File.separator;
    private boolean directoryScan = false;
    /**
     * Rows of {path, file pattern}, each written as a directory element. parse() replaces the
     * whole array and uses {"data", "*.dat"} for any row whose path or fileTyp child is missing.
     */
    private Object[][] directory = {{InstallDir + "scan", "*.dat"}};
    /** The server's printers (PrinterDescriptor) and their queues by locator (see getQueue). */
    private Vector printers = new Vector(5, 5);
    /**
     * Maps a PrinterLocator to the Queue that getQueue() created for it. removePrinter() drops the
     * entry, and updatePrinter() swaps the printer inside an existing queue rather than replacing
     * it.
     */
    private Map queues = new HashMap();
    /**
     * Path of the config file. Both constructors set it, and setConfigdir() may prefix it with a
     * directory.
     */
    String filename;
    private int scanTime = 5;
    private int LPDPort = 515;
    private boolean LPDactiv = true;
    private int LPDTimeout = 1200;
    private int httpConnectionTimeout = 10000;
    private int httpReadTimeout = 10000;
    private boolean singularActiv = false;
    /**
     * Stored as hex text under the PictureType element. parse() fills it either directly or, for
     * older files, by hashing the decoded Picture element.
     */
    private String passwordHash = "";
    /**
     * Copy-on-write list: add and remove swap in a modified clone, so fireDataChanged() can walk
     * the current Vector without locking. It stays null until the first listener is added.
     */
    private transient Vector DataChangedListeners;
    private String SAPDirectory = WorkDir + "sapfiles";
    private String UPSDirectory = WorkDir + "O2O";
    private String singularQueues = "";
    private String configdir = "";
    private boolean singularAll = false;
    private String SAPUser = "";
    private String SAPPassword = "";
    private String SAPHostName = "";
    private String SAPSystemNo = "";
    private String SAPMandant = "";
    private boolean SAPactiv = false;
    private String localAddress;
    private String ROMS = "";
    private boolean printerErrorStopOn = false;
    private String SernoName = "";
    private String SernoCompany = "";
    private String SernoKey = "";
    private String SernoDescription = "";
    private boolean SernoIsOK = false;
    private boolean SernoBC_XOM = false;
    private boolean SernoBC_XOM_Load_Balancing = false;
    private boolean SernoTestInstallation = false;
    /**
     * Shared by all instances; when false, load() prints no notice that it is creating a new
     * config file.
     */
    public static boolean logOn = true;
    /**
     * Defaults to the JVM locale's language code. parse() overwrites it from the serverlanguage
     * element when that element has text.
     */
    private String serverlanguage = (java.util.Locale.getDefault()).getLanguage();
    /**
     * Comma-separated language codes. load() rebuilds it from getAvailableLanguage() with a
     * trailing comma, e.g. "de,en,", replacing any value that parse() read.
     */
    private String avaibleServerLanguages = "en";
    /**
     * ISO 639 codes from Locale. getAvailableLanguage() uses them only when the class directory
     * cannot be listed.
     */
    String[] languages = java.util.Locale.getISOLanguages();
    private String titleDescription = "";
    private String sortVarsString = "@Sortvar";
    //UPS-Job
    private int UPSIn_Port = 12100;
    private int UPSOut_Port = 12101;
    private boolean UPSInSSL = false;
    private boolean UPSOutSSL = false;
    private int UPSOutEncryptionMode;
    private boolean UPSIn_activ = true;
    private boolean UPSOut_activ = false;
    /**
     * Set only by load(). It decides whether parse() appends a trailing separator to directory
     * paths and whether getPrinters() reads the local printer list or the client's model.
     */
    private boolean isServer = false;
    private DevNullImplementation DN;
    private boolean jobPreviewUseContentDisposition = false;

    /**
     * Uses "config.xml" relative to the working directory and leaves localAddress null.
     */
    public Config() {
        filename = "config.xml";
    }

    /**
     * Besides the file name, records this host's IP address as a string. If the lookup fails, the
     * error is printed and localAddress stays null.
     */
    public Config(String FileName) {
        filename = FileName;
        try {
            localAddress = InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            System.err.println("Keinen LocalHost gefunden");
            java.lang.Throwable trace = e;
            trace.printStackTrace();
        }

    }

    /**
     * The spooler argument is not used in this method. The order matters: isServer is set before
     * parse() so the directory paths get their trailing separators. Printers are loaded only after
     * parse() has finished. The serial-number refresh and the language list run even when reading
     * failed.
     */
    public void load(Spooler spooler) {
        java.io.File f;

        isServer = true;
        f = new java.io.File(filename);
        try {

            // A parse error is caught below as SAXParseException and only reported. In that case
            // no fields change and no new file is written.
            Document loaddoc = new XmlDocument(f);
            loaddoc.getDocumentElement().normalize();
            // The document's first child must be named config. Otherwise nothing is parsed and the
            // fields keep their constructor defaults.
            if (!loaddoc.getFirstChild().getNodeName().equals("config")) {
                System.err.println(" Der erste <Tag> ist nicht \"config\"");
            } else {
                this.parse(loaddoc);
                this.loadPrinters(loaddoc);
            }
        } catch (SAXParseException err) {
            System.err.println("Xml-Syntax-Fehler in Konfigurationsdatei");
            System.err.println("** Parsing error, column " + err.getColumnNumber()
                    + ", line " + err.getLineNumber() + ", uri " + err.getSystemId());
            System.err.println("   " + err.getMessage());
        } catch (Exception e) {
            if (f.exists()) {
                System.err.println("Die Datei \"" + filename + "\" konnte ge\u00ef\u00bf\u00bdffnet werden");
            } else {
                System.err.println("Die Datei \"" + filename + "\" wurde nicht gefunden");
                if (logOn) {
                    System.out.println("Es wird eine neue Konfigurationsdatei \"" + filename + "\" erzeugt");
                }
                this.save();
            }
        }
        // Serial-number state is always taken from a freshly created DevNullImplementation,
        // overwriting any values parse() read from the serno element.
        DN = new DevNullImplementation();
        SernoIsOK = DN.getSerNoInformations("");
        SernoName = DN.getName();
        SernoCompany = DN.getCompany();
        SernoKey = DN.getKey();
        SernoDescription = DN.getDiscription();
        SernoBC_XOM = DN.getBC_XOM();
        SernoBC_XOM_Load_Balancing = DN.getBC_XOM_Load_balancing();
        SernoTestInstallation = DN.getTestInstallation();

        // Joins the codes with a comma after each one, e.g. ["de","en"] gives "de,en,". An empty
        // list gives "".
        StringBuffer buf = new StringBuffer();
        Vector aLangvec = this.getAvailableLanguage();
        for (int i = 0; i < aLangvec.size(); i++) {
            buf.append(aLangvec.get(i).toString());
            buf.append(',');
        }
        avaibleServerLanguages = buf.toString();
    }

    /**
     * Synchronized together with the printer methods, so the printer Vector cannot change while it
     * is being written out. Errors while writing are only printed, and the old file may then be
     * left as it was.
     */
    public synchronized void save() {
        // With a non-empty key, the stored name, company and key are first handed to
        // DevNullImplementation, and all serial fields are then re-read from it. The install
        // directories passed along come from the static fields.
        if (SernoKey.length() > 0) {
            if (DN == null) {
                DN = new DevNullImplementation();
            }
            DN.setInstallDir(InstallDir);
            DN.setSystemDir(SystemDir);
            DN.setDataDir(DataDir);
            DN.setSerNoInformation(SernoName, SernoCompany, SernoKey, "");
            SernoIsOK = DN.getSerNoInformations("");
            SernoName = DN.getName();
            SernoCompany = DN.getCompany();
            SernoKey = DN.getKey();
            SernoDescription = DN.getDiscription();
            SernoBC_XOM = DN.getBC_XOM();
            SernoBC_XOM_Load_Balancing = DN.getBC_XOM_Load_balancing();
            SernoTestInstallation = DN.getTestInstallation();
        }

        // Uses the variant without the serno element, so save() does not write serial data to the
        // file. The cast relies on createConfigDocumentWithoutAdditionalTags() creating an
        // XmlDocument.
        XmlDocument savedoc = (XmlDocument) createConfigDocumentWithoutAdditionalTags();

        try {
            // The printers element is created empty by the document builder and is filled here.
            // Each PrinterDescriptor is turned into XML text by the serializer and parsed into a
            // separate DOM.
            Node printersNode = savedoc.getElementsByTagName("printers").item(0);
            for (int i = 0; i < printers.size(); i++) {
                String xml = SerializerFactory.getSerializer().toXML(printers.get(i));
                // The parsed root belongs to another Document. DOM forbids appending a foreign
                // node, so it is moved into savedoc with changeNodeOwner first.
                printersNode.appendChild(savedoc.changeNodeOwner(DOM.parseXmlString(xml, false).getDocumentElement()));
            }
            savedoc.getDocumentElement().normalize();
            // normalize() merges adjacent text nodes before the document is written to filename,
            // overwriting the file.
            savedoc.write(filename);
        } catch (Exception e) {
            System.err.println("Fehler beim Schreiben der Datei \"" + filename + "\".");

        }
    }

    /**
     * Returns the fuller document, including the serno element, built fresh on each call.
     */
    public Document getConfigDocument() {
        return createConfigDocument();
    }

    /**
     * Applies a whole document to the fields through parse(), which notifies listeners at its end.
     * Printers inside it are not loaded.
     */
    public void setConfigDocument(Document ConfigDocument) {
        parse(ConfigDocument);
    }

    /**
     * Extends the base document with a serno element. Name, company and key are stored via
     * encode() while the description stays plain text. Any exception while adding it is swallowed,
     * so the base document is still returned.
     */
    public Document createConfigDocument() {
        Document newdoc = null;
        newdoc = createConfigDocumentWithoutAdditionalTags();

        try {
            Node ConfigNode = newdoc.getFirstChild();
//--------------------------------------------node serno-----------------------------------------------
            Node SernoNode = newdoc.createElement("serno");
            ConfigNode.appendChild(SernoNode);
            SernoNode.appendChild(XmlDocument.createNode(newdoc, "name", encode(SernoName)));
            SernoNode.appendChild(XmlDocument.createNode(newdoc, "company", encode(SernoCompany)));
            SernoNode.appendChild(XmlDocument.createNode(newdoc, "key", encode(SernoKey)));
            SernoNode.appendChild(XmlDocument.createNode(newdoc, "description", SernoDescription));
            // titleDescription is written only for an invalid serial or a test installation.
            // parse() resets titleDescription to "" whenever the element is absent.
            if ((isSernoOK() == false) || isTestInstallation() == true) {
                SernoNode.appendChild(XmlDocument.createNode(newdoc, "titleDescription", SernoDescription));
            }

        } catch (Exception e) {
        }
        return newdoc;
    }

    /**
     * Builds a new document from the current field values. Its printers element is left empty, and
     * save() fills it. Child order under config is LocalAddress, input, printers, output,
     * spoolerDirectorys, SAP, http, UPS, serverlanguage, PictureType, jobPreview. parse() finds
     * elements by tag name anywhere in the tree, so the order only affects the written file.
     */
    public Document createConfigDocumentWithoutAdditionalTags() {
        Document newdoc = new XmlDocument();
        Node ConfigNode = newdoc.createElement("config");
        Node InputNode = newdoc.createElement("input");
        Node OutputNode = newdoc.createElement("output");
        Node PrintersNode = newdoc.createElement("printers");
        Node spoolerDirsNode = newdoc.createElement("spoolerDirectorys");
        Node spoolJobsDirNode = newdoc.createElement("spoolJobsDirectory");
        Node spoolInputNode = newdoc.createElement("spoolInDirectory");
        Node directoryScanNode = newdoc.createElement("directoryScan");
        Node LPDNode = newdoc.createElement("LPD");
        Node httpNode = newdoc.createElement("http");
        Node SAPNode = newdoc.createElement("SAP");
        Node scanNode = newdoc.createElement("scan");
        // Booleans and ints are written as their Java string forms, e.g. "true" or "5". parse()
        // reads them back with Boolean and Integer.parseInt.
        Text scanData = newdoc.createTextNode("" + directoryScan);
        Node scanTimeNode = newdoc.createElement("scanTime");
        Text scanTimeData = newdoc.createTextNode("" + scanTime);
        Node LPRNode = newdoc.createElement("LPR");
        // Output only carries LPR, whose single child printerErrorStopOn is the one setting
        // parse() reads back from this branch.
        OutputNode.appendChild(LPRNode);
        LPRNode.appendChild(XmlDocument.createNode(newdoc, "printerErrorStopOn", "" + printerErrorStopOn));

        //ConfigNode am Document anhängen
        newdoc.appendChild(ConfigNode);
        //LocalAddress anhängen
        ConfigNode.appendChild(XmlDocument.createNode(newdoc, "LocalAddress", localAddress));
        // weitere Nodes anhängen
        ConfigNode.appendChild(InputNode);
        // Printers, output and the rest are attached to config before being filled. DOM appends by
        // reference, so children added later still end up in the tree.
        ConfigNode.appendChild(PrintersNode);
        ConfigNode.appendChild(OutputNode);
        ConfigNode.appendChild(spoolerDirsNode);
        ConfigNode.appendChild(SAPNode);
        ConfigNode.appendChild(httpNode);
        // The UPS element comes from getUPSNode(), the counterpart of parseUPSNode().
        ConfigNode.appendChild(this.getUPSNode(newdoc));

//--------------------------------------------node spoolerDirectorys-----------------------------------
//spoolJobsDirectory
        spoolerDirsNode.appendChild(spoolJobsDirNode);
        spoolerDirsNode.appendChild(spoolInputNode);
        spoolerDirsNode.appendChild(XmlDocument.createNode(newdoc, "SAPDirectory", SAPDirectory));
        Text spoolJobsDirData = newdoc.createTextNode(this.spoolJobsDirectory);
        Text spoolInputData = newdoc.createTextNode(this.spoolInputDirectory);
        spoolJobsDirNode.appendChild(spoolJobsDirData);
        spoolInputNode.appendChild(spoolInputData);

        // input
        InputNode.appendChild(directoryScanNode);
        InputNode.appendChild(LPDNode);
        // The singular flags are stored as attributes, while the queue list and sort variables are
        // child elements. parse() reads them the same way.
        Element singularNode = newdoc.createElement("singular");
        singularNode.setAttribute("activ", "" + singularActiv);
        singularNode.setAttribute("singularAll", "" + singularAll);
        singularNode.appendChild(XmlDocument.createNode(newdoc, "singularQueues", "" + singularQueues));
        singularNode.appendChild(XmlDocument.createNode(newdoc, "singularVars", "" + sortVarsString));
        InputNode.appendChild(singularNode);
        LPDNode.appendChild(XmlDocument.createNode(newdoc, "Port", "" + LPDPort));
        LPDNode.appendChild(XmlDocument.createNode(newdoc, "activ", "" + LPDactiv));
        LPDNode.appendChild(XmlDocument.createNode(newdoc, "Timeout", "" + LPDTimeout));
        SAPNode.appendChild(XmlDocument.createNode(newdoc, "activ", "" + SAPactiv));
        SAPNode.appendChild(XmlDocument.createNode(newdoc, "HostName", SAPHostName));
        SAPNode.appendChild(XmlDocument.createNode(newdoc, "SystemNo", SAPSystemNo));
        SAPNode.appendChild(XmlDocument.createNode(newdoc, "Mandant", SAPMandant));
        SAPNode.appendChild(XmlDocument.createNode(newdoc, "User", SAPUser));
        // Only the SAP password is run through encode(). parse() reverses it with decode(), so an
        // empty password is written as encode()'s fixed default text.
        SAPNode.appendChild(XmlDocument.createNode(newdoc, "Password", encode(SAPPassword)));
        SAPNode.appendChild(XmlDocument.createNode(newdoc, "ROMS", ROMS));
        httpNode.appendChild(XmlDocument.createNode(newdoc, "connectionTimeout", "" + httpConnectionTimeout));
        httpNode.appendChild(XmlDocument.createNode(newdoc, "readTimeout", "" + httpReadTimeout));
// SPRACHE
        Element langNode = (Element) XmlDocument.createNode(newdoc, "serverlanguage", serverlanguage);
        langNode.setAttribute("avaibleServerLanguages", avaibleServerLanguages);

        ConfigNode.appendChild(langNode);
        // The element name PictureType holds the password hash. parse() looks for this name first
        // and falls back to the older Picture element.
        ConfigNode.appendChild(XmlDocument.createNode(newdoc, "PictureType", passwordHash));
        ConfigNode.appendChild(createJobPreviewNode(newdoc));
// directoryScan
        directoryScanNode.appendChild(scanNode);
        scanNode.appendChild(scanData);
        directoryScanNode.appendChild(scanTimeNode);
        scanTimeNode.appendChild(scanTimeData);
        // Writes one directory element per row. Each row needs non-null path and pattern entries,
        // because toString() is called on both.
        for (int i = 0; i < directory.length; i++) {
            Node directoryNode = newdoc.createElement("directory");
            directoryScanNode.appendChild(directoryNode);
            Node pathNode = newdoc.createElement("path");
            directoryNode.appendChild(pathNode);
            Text pathData = newdoc.createTextNode(directory[i][0].toString());
            pathNode.appendChild(pathData);
            Node fileTypNode = newdoc.createElement("fileTyp");
            directoryNode.appendChild(fileTypNode);
            Text fileTypData = newdoc.createTextNode(directory[i][1].toString());
            fileTypNode.appendChild(fileTypData);
        }
        return newdoc;
    }

    /**
     * Reads the values element by element inside one outer try. If a required element is absent,
     * such as scan, spoolerDirectorys or singular, the resulting exception stops the rest of
     * parsing. Fields not yet reached then keep their old values, and only a message is printed.
     * fireDataChanged() runs in every case except the System.exit path.
     */
    private void parse(Document ConfigDocument) {
        // Cleared first so that a document without titleDescription leaves it empty rather than
        // keeping an old value.
        titleDescription = "";
        try {
            // normalize() merges adjacent text nodes, so getFirstChild() on a value element
            // returns the whole text.
            ConfigDocument.getDocumentElement().normalize();
            //LocalAddress
            Node LocalAddressNode = ConfigDocument.getElementsByTagName("LocalAddress").item(0);
            if (LocalAddressNode != null && LocalAddressNode.getFirstChild() != null) {
                this.localAddress = LocalAddressNode.getFirstChild().getNodeValue().toString().trim();
            }
            //scanNode
            Node scanNode = ConfigDocument.getElementsByTagName("scan").item(0);
            // The Boolean string constructor yields true only for "true" in any letter case. "yes"
            // or "1" give false.
            Boolean dSBoolean = new Boolean(scanNode.getFirstChild().getNodeValue().toString().trim());
            this.directoryScan = dSBoolean.booleanValue();
            //scanTimeNode
            Node scanTimeNode = ConfigDocument.getElementsByTagName("scanTime").item(0);
            if (scanTimeNode != null) {
                // The scanTime value is optional, but when present its text must be an int.
                // Otherwise parseInt throws and the remaining settings are skipped.
                this.scanTime = Integer.parseInt(scanTimeNode.getFirstChild().getNodeValue().toString().trim());
            }
            //directoryNode
            NodeList directoryNL = ConfigDocument.getElementsByTagName("directory");
            // The array is sized by all directory elements anywhere in the document, and each row
            // starts from the defaults {"data", "*.dat"}.
            this.directory = new Object[directoryNL.getLength()][2];
            for (int i = 0; i < directoryNL.getLength(); i++) {
                // A fresh default row per element, so rows never share one array.
                Object arr[] = {"data", "*.dat"};
                this.directory[i] = arr;
                // Walks the direct children in order. If an element has two path children, the
                // later one wins.
                for (Node runNode = directoryNL.item(i).getFirstChild(); runNode != null; runNode = runNode.getNextSibling()) {
                    if (runNode.getNodeName().equals("path")) {
                        this.directory[i][0] = runNode.getFirstChild().getNodeValue().toString().trim();
                    } else if (runNode.getNodeName().equals("fileTyp")) {
                        this.directory[i][1] = runNode.getFirstChild().getNodeValue().toString().trim();
                    }
                }
            }
            //spoolerDirectorys
            Node spoolerDirsNode = ConfigDocument.getElementsByTagName("spoolerDirectorys").item(0);
            // On the server, each directory path gets a trailing separator, e.g. "/srv/jobs"
            // becomes "/srv/jobs/" on Unix. Callers can then append file names directly. A client
            // keeps the text as written.
            for (Node runNode = spoolerDirsNode.getFirstChild(); runNode != null; runNode = runNode.getNextSibling()) {
                if (runNode.getNodeName().equals("spoolJobsDirectory")
                        && runNode.getFirstChild().getNodeValue().toString() != null) {
                    spoolJobsDirectory = runNode.getFirstChild().getNodeValue().toString().trim();
                    if (isServer && !this.spoolJobsDirectory.endsWith(File.separator)) {
                        this.spoolJobsDirectory = this.spoolJobsDirectory + File.separator;
                    }
                } else if (runNode.getNodeName().equals("spoolInDirectory")
                        && runNode.getFirstChild().getNodeValue().toString() != null) {
                    spoolInputDirectory = runNode.getFirstChild().getNodeValue().toString().trim();
                    if (isServer && !this.spoolInputDirectory.endsWith(File.separator)) {
                        this.spoolInputDirectory = this.spoolInputDirectory + File.separator;
                    }
                } else if (runNode.getNodeName().equals("SAPDirectory")
                        && runNode.getFirstChild().getNodeValue().toString() != null) {
                    SAPDirectory = runNode.getFirstChild().getNodeValue().toString().trim();
                    if (isServer && !this.SAPDirectory.endsWith(File.separator)) {
                        this.SAPDirectory = this.SAPDirectory + File.separator;
                    }
                }
            }
            // Each LPD child is read as text and matched by name. Unknown names are ignored, and
            // Port and Timeout must be ints.
            Node LPDNode = ConfigDocument.getElementsByTagName("LPD").item(0);
            if (LPDNode != null) {
                for (Node runNode = LPDNode.getFirstChild(); runNode != null; runNode = runNode.getNextSibling()) {
                    String nodeValue = runNode.getFirstChild().getNodeValue().toString().trim();
                    if (runNode.getNodeName().equals("Port")) {
                        this.LPDPort = Integer.parseInt(nodeValue);
                    } else if (runNode.getNodeName().equals("activ")) {
                        this.LPDactiv = new Boolean(nodeValue).booleanValue();
                    } else if (runNode.getNodeName().equals("Timeout")) {
                        this.LPDTimeout = Integer.parseInt(nodeValue);
                    }
                }
            }
            // The HTTP timeouts are read when present. Missing children leave the defaults of
            // 10000.
            Node httpNode = ConfigDocument.getElementsByTagName("http").item(0);
            if (httpNode != null) {

                for (Node runNode = httpNode.getFirstChild(); runNode != null; runNode = runNode.getNextSibling()) {
                    if (runNode.getNodeName().equals("connectionTimeout")) {
                        this.httpConnectionTimeout = Integer.parseInt(runNode.getFirstChild().getNodeValue().toString().trim());
                    } else if (runNode.getNodeName().equals("readTimeout")) {
                        this.httpReadTimeout = Integer.parseInt(runNode.getFirstChild().getNodeValue().toString().trim());
                    }
                }
            }
            // getAttribute returns "" for a missing attribute, so an absent flag reads as false.
            Element singularNode = (Element) ConfigDocument.getElementsByTagName("singular").item(0);
            String activStr = singularNode.getAttribute("activ");
            this.singularActiv = activStr != null && activStr.equalsIgnoreCase("true");
            activStr = singularNode.getAttribute("singularAll");
            this.singularAll = activStr != null && activStr.equalsIgnoreCase("true");
            Node QueuesNode = singularNode.getElementsByTagName("singularQueues").item(0);
            // If singularQueues is missing or empty, it becomes "" rather than keeping an older
            // value.
            if (QueuesNode != null && QueuesNode.getFirstChild() != null && QueuesNode.getFirstChild().getNodeValue() != null) {
                this.singularQueues = QueuesNode.getFirstChild().getNodeValue().toString().trim();
            } else {
                this.singularQueues = "";
            }
            // Without singularVars text, sortVarsString gets this fixed fallback, which differs
            // from the field's initial value in letter case.
            Node SortVarNode = singularNode.getElementsByTagName("singularVars").item(0);
            if (SortVarNode != null && SortVarNode.getFirstChild() != null && SortVarNode.getFirstChild().getNodeValue() != null) {
                this.sortVarsString = SortVarNode.getFirstChild().getNodeValue().toString().trim();
            } else {
                this.sortVarsString = "@SortVar";
            }
            // Name, company and key pass through decode(), which ends the process on an empty
            // string. The description is taken as plain text. load() later overwrites all of them
            // from DevNullImplementation.
            Node SernoNode = ConfigDocument.getElementsByTagName("serno").item(0);
            if (SernoNode != null) {
                for (Node runNode = SernoNode.getFirstChild(); runNode != null; runNode = runNode.getNextSibling()) {
                    if (runNode.getNodeName().equals("name") && runNode.getFirstChild() != null && runNode.getFirstChild().getNodeValue() != null) {
                        SernoName = this.decode(runNode.getFirstChild().getNodeValue().toString().trim());
                    } else if (runNode.getNodeName().equals("company") && runNode.getFirstChild() != null && runNode.getFirstChild().getNodeValue() != null) {
                        SernoCompany = decode(runNode.getFirstChild().getNodeValue().toString().trim());
                    } else if (runNode.getNodeName().equals("key") && runNode.getFirstChild() != null && runNode.getFirstChild().getNodeValue() != null) {
                        SernoKey = decode(runNode.getFirstChild().getNodeValue().toString().trim());
                    } else if (runNode.getNodeName().equals("description") && runNode.getFirstChild() != null && runNode.getFirstChild().getNodeValue() != null) {
                        SernoDescription = runNode.getFirstChild().getNodeValue().toString().trim();
                    } else if (runNode.getNodeName().equals("titleDescription") && runNode.getFirstChild() != null && runNode.getFirstChild().getNodeValue() != null) {
                        titleDescription = runNode.getFirstChild().getNodeValue().toString().trim();
                    }
                }
            }
            Node SAPNode = ConfigDocument.getElementsByTagName("SAP").item(0);
            if (SAPNode != null) {
                for (Node runNode = SAPNode.getFirstChild(); runNode != null; runNode = runNode.getNextSibling()) {
                    if (runNode.getNodeName().equals("activ")) {
                        Boolean SAPactivBool = new Boolean(runNode.getFirstChild().getNodeValue().toString().trim());
                        this.SAPactiv = SAPactivBool.booleanValue();
                    } else if (runNode.getNodeName().equals("HostName") && runNode.getFirstChild() != null) {
                        SAPHostName = runNode.getFirstChild().getNodeValue().toString().trim();
                    } else if (runNode.getNodeName().equals("SystemNo") && runNode.getFirstChild() != null) {
                        SAPSystemNo = runNode.getFirstChild().getNodeValue().toString().trim();
                    } else if (runNode.getNodeName().equals("Mandant") && runNode.getFirstChild() != null) {
                        SAPMandant = runNode.getFirstChild().getNodeValue().toString().trim();
                    } else if (runNode.getNodeName().equals("User") && runNode.getFirstChild() != null) {
                        SAPUser = runNode.getFirstChild().getNodeValue().toString().trim();
                    } else if (runNode.getNodeName().equals("Password") && runNode.getFirstChild() != null) {
                        // The password is stored encoded and is turned back with decode().
                        // decode() maps the text noPassword to "".
                        SAPPassword = decode(runNode.getFirstChild().getNodeValue().toString().trim());
                    } else if (runNode.getNodeName().equals("ROMS") && runNode.getFirstChild() != null) {
                        ROMS = runNode.getFirstChild().getNodeValue().toString().trim();
                    }
                }
            }

            // The UPS settings are optional. parseUPSNode() reads only known child names.
            Node UPSNode = ConfigDocument.getElementsByTagName("UPS").item(0);
            if (UPSNode != null) {
                this.parseUPSNode(UPSNode);
            }

            Node printerErrorStopOnNode = ConfigDocument.getElementsByTagName("printerErrorStopOn").item(0);
            if (printerErrorStopOnNode != null && printerErrorStopOnNode.getFirstChild() != null) {
                Boolean printerErrorStopOnBool = new Boolean(printerErrorStopOnNode.getFirstChild().getNodeValue().toString().trim());
                this.printerErrorStopOn = printerErrorStopOnBool.booleanValue();
            }
            // The serverlanguage element must have text before either its attribute or its value
            // is read. Otherwise both keep their current values.
            Node serverlanguageNode = ConfigDocument.getElementsByTagName("serverlanguage").item(0);
            if (serverlanguageNode != null && serverlanguageNode.getFirstChild() != null) {
                Element serverlanguageElement = (Element) serverlanguageNode;
                avaibleServerLanguages = serverlanguageElement.getAttribute("avaibleServerLanguages");
                this.setServerlanguage(serverlanguageElement.getFirstChild().getNodeValue().toString().trim());
            }
            // jobPreview is optional; without it the flag keeps its current value.
            this.readJobPreviewNode(ConfigDocument);

//PAsswortHash
            try {
                // Has its own try because any failure here is treated as tampering. It prints a
                // notice and ends the JVM with status -20 instead of continuing.
                Node passwdNode = ConfigDocument.getElementsByTagName("PictureType").item(0);
                if (passwdNode == null) {
                    // Altes VErfahren passwort-decodieren
                    passwdNode = ConfigDocument.getElementsByTagName("Picture").item(0);
                    // Older files kept the encoded password under Picture. It is decoded, and its
                    // SHA-256 hex is stored instead, so from then on only the hash is held. The
                    // next save() writes it as PictureType.
                    passwordHash = HashUtil.sha256Hex(decode(passwdNode.getFirstChild().getNodeValue().toString().trim()));
                } else {
                    // A PictureType element with no text gives an empty hash.
                    passwordHash = passwdNode.getFirstChild() == null ? "" : passwdNode.getFirstChild().getNodeValue().toString().trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.err.println("Passwort wurde manipuliert");
                System.exit(-20);
            }

        } catch (Exception e) {
            // Reached for any missing element or bad number before the password step. The stack
            // trace is printed, and the fields set so far stay set.
            System.err.println("Es fehlt ein oder mehrere Tag(s) in der Datei \"" + filename + "\"");
            java.lang.Throwable trace = e;
            trace.printStackTrace();
        }
        // Listeners are notified once per parse, even after a partial failure.
        fireDataChanged();
    }

    /**
     * Of the setters, only setDirectoryScan, setDirectory and setScanTime notify listeners,
     * together with parse and the printer add, update and remove methods.
     */
    public void setDirectoryScan(boolean newDirectoryScan) {
        directoryScan = newDirectoryScan;
        fireDataChanged();
    }

    public boolean isDirectoryScan() {
        return directoryScan;
    }

    /**
     * Stores the caller's array itself, and getDirectory() hands the same reference back. Changes
     * made through it are not announced.
     */
    public void setDirectory(Object[][] newDirectory) {
        directory = newDirectory;
        fireDataChanged();
    }

    public Object[][] getDirectory() {
        return directory;
    }

    /**
     * Create the <code>jobPreview</code> node. Example:<br/>
     * <pre>&lt;jobPreview
     *   useContentDisposition="false">
     * </pre>
     *
     * @param aParentDocument the {@link Document Document} object.
     * @return the <code>jobPreview</code> node.
     */
    private Element createJobPreviewNode(Document aParentDocument) {
        // The attribute is written as "true" or "false" via String.valueOf.
        Element node = aParentDocument.createElement("jobPreview");

        node.setAttribute("useContentDisposition", String.valueOf(this.jobPreviewUseContentDisposition));

        return node;
    }

    /**
     * Read the <code>jobPreview</code> node. Example:<br/>
     * <pre>&lt;jobPreview
     *   useContentDisposition="false">
     * </pre>
     *
     * @param aParentDocument the {@link Document Document} object.
     */
    private void readJobPreviewNode(Document aParentDocument) {
        Element node = (Element) aParentDocument.getElementsByTagName("jobPreview").item(0);

        if (node != null) {
            // Boolean.parseBoolean accepts "true" in any case. A missing attribute reads as "" and
            // so gives false.
            this.jobPreviewUseContentDisposition = Boolean.parseBoolean(node.getAttribute("useContentDisposition"));
        }
    }

    /**
     * Builds a new list on each call, wrapping every descriptor in a new Printer and sorting with
     * Printer's natural order. The server copies its Vector first, so the loop is not hit by
     * concurrent changes to it. Any exception is logged and yields whatever was collected so far,
     * possibly an empty list.
     */
    public List getPrinters() {
        // The printers list in the PrinterTableModel is used to access PrinterDescriptor informations.
        final List result = new ArrayList();
        try {
            // On a client this depends on spooler_client.getInstance() having a printer model. If
            // it does not, the exception is caught and logged below.
            final Collection printers = isServer ? new ArrayList(this.printers) : spooler_client.getInstance().getPrinterModel().getPrinters().values();
            for(final Iterator it=printers.iterator(); it.hasNext(); ) {
                result.add(new Printer((PrinterDescriptor) it.next()));
            }
            java.util.Collections.sort(result);
        } catch (final Exception ex) {
            log.error("can't get printers from printer-table-model ", ex);
        }
        return result;
    }

    /**
     * Scans the sorted printer list for the first descriptor whose locator equals aLocator. It
     * returns a new Printer around that descriptor, or null if there is no match. Printers without
     * a locator are skipped.
     */
    public Printer getPrinter(final PrinterLocator aLocator) {
        Printer res = null;

        for(final Iterator it = getPrinters().iterator(); it.hasNext(); ) {
            final Printer printer = (Printer) it.next();
            final PrinterLocator locator = printer.getPrinterDescriptor().getPrinterLocator();
            if (locator != null && locator.equals(aLocator)) {
                res = new Printer(printer.getPrinterDescriptor());
                break;
            }
        }
        return res;
    }

    /**
     * Looks up by binary search with the name string as the key. This works only as far as
     * Printer's ordering compares against a String in name order. A negative index means no match
     * and yields null with a warning, and a failing comparison is logged and also yields null.
     */
    public Printer getPrinter(final String aName) {
        Printer result = null;
        try {
            final List printers = getPrinters();
            // getPrinters() has already sorted the list. binarySearch needs that order, so this
            // sort keeps the precondition even if getPrinters() changes.
            java.util.Collections.sort(printers);
            final int index = java.util.Collections.binarySearch(printers, aName);
            if (index >= 0) {
                result = (Printer) printers.get(index);
            } else {
                log.warn("can not find printer by name: " + aName);
            }
        } catch (final Exception e) {
            log.error("can not find printer by name: " + aName, e);
            result = null;
        }
        return result;
    }

    public void setScanTime(int newScanTime) {
        scanTime = newScanTime;
        fireDataChanged();
    }

    public int getScanTime() {
        return scanTime;
    }

    /**
     * Copy-on-write removal: a clone without l replaces the list. A listener that was never added
     * causes no change.
     */
    public synchronized void removeDataChangedListener(DataChangedListener l) {
        if (DataChangedListeners != null && DataChangedListeners.contains(l)) {
            Vector v = (Vector) DataChangedListeners.clone();
            v.removeElement(l);
            DataChangedListeners = v;
        }
    }

    /**
     * Adding the same listener twice is ignored, since the list is only replaced when l is new.
     * The first add creates a Vector with room for 2.
     */
    public synchronized void addDataChangedListener(DataChangedListener l) {
        Vector v = (DataChangedListeners == null) ? new Vector(2) : (Vector) DataChangedListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            DataChangedListeners = v;
        }
    }

    /**
     * Not synchronized. It reads the current list reference once and calls every listener on the
     * caller's thread, in the order they were added. A listener that throws stops the rest from
     * being told.
     */
    protected void fireDataChanged() {
        DataChangedEvent e = new DataChangedEvent(this);
        if (DataChangedListeners != null) {
            Vector listeners = DataChangedListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((DataChangedListener) listeners.elementAt(i)).dataChanged(e);
            }
        }
    }

    public String getSpoolJobsDirectory() {
        return spoolJobsDirectory;
    }

    public String getSpoolInputDirectory() {
        return spoolInputDirectory;
    }

    /**
     * Stored as given: unlike parse(), the directory setters add no trailing separator and do not
     * notify listeners.
     */
    public void setSpoolJobsDirectory(String newSpoolJobsDirectory) {
        spoolJobsDirectory = newSpoolJobsDirectory;
    }

    public void setSpoolInputDirectory(String newSpoolInputDirectory) {
        spoolInputDirectory = newSpoolInputDirectory;
    }

    /**
     * A reversible character shift. Each char below 128 gets 128 added, and every other char loses
     * 128. For example "ab" (97, 98) becomes the chars 225 and 226, and applying the same shift
     * again gives "ab" back. Null or empty input returns the fixed text set on the next line.
     */
    public String encode(String pwd) {
        String returnString = "\u00ee\u00ef\u00d0\u00e1\u00f3\u00f3\u00f7\u00ef\u00f2\u00e4";

        if (pwd != null && pwd.length() > 0) {
            returnString = "";
            for (int i = 0; i < pwd.length(); i++) {
                if ((int) pwd.charAt(i) < 128) {
                    returnString = returnString + (char) ((int) pwd.charAt(i) + 128);
                } else {
                    returnString = returnString + (char) ((int) pwd.charAt(i) - 128);
                }
            }
        }
        return returnString;
    }

    /**
     * Applies the same ±128 shift as encode(), so decode(encode(s)) equals s for chars below 256.
     * Null or empty input is treated as tampering and ends the JVM with status -20. A result equal
     * to noPassword is returned as "".
     */
    public String decode(String pwd) {
        if (pwd == null || pwd.length() == 0) {
            System.err.println("Passwort wurde manipuliert");
            System.exit(-20);
        }
        String returnString = "";
        for (int i = 0; i < pwd.length(); i++) {
            if ((int) pwd.charAt(i) < 128) {
                returnString = returnString + (char) ((int) pwd.charAt(i) + 128);
            } else {
                returnString = returnString + (char) ((int) pwd.charAt(i) - 128);
            }
        }
        if (returnString.equals("noPassword")) {
            return "";
        } else {
            return returnString;
        }
    }

    public void setLPDactiv(boolean newLPDactiv) {
        LPDactiv = newLPDactiv;
    }

    public boolean isLPDactiv() {
        return LPDactiv;
    }

    public void setLPDPort(int newLPDPort) {
        LPDPort = newLPDPort;
    }

    public int getLPDPort() {
        return LPDPort;
    }

    public void setsingularActiv(boolean singularActiv) {
        this.singularActiv = singularActiv;
    }

    public boolean issingularActiv() {
        return singularActiv;
    }

    public void setLPDTimeout(int newLPDTimeout) {
        LPDTimeout = newLPDTimeout;
    }

    public int getLPDTimeout() {
        return LPDTimeout;
    }

    public int getHttpConnectionTimeout() {
        return httpConnectionTimeout;
    }

    public void setHttpConnectionTimeout(int aValue) {
        this.httpConnectionTimeout = aValue;
    }

    public int getHttpReadTimeout() {
        return httpReadTimeout;
    }

    public void setHttpReadTimeout(int aValue) {
        this.httpReadTimeout = aValue;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setsingularQueues(String newsingularQueues) {
        singularQueues = newsingularQueues;
    }

    public String getsingularQueues() {
        return singularQueues;
    }

    /**
     * Prefixes the file name with the directory only while filename contains no File.separator. A
     * second call therefore leaves the path alone. newConfigdir must end with a separator itself,
     * e.g. "/etc/sp/" + "config.xml".
     */
    public void setConfigdir(String newConfigdir) {
        configdir = newConfigdir;
        if (filename.indexOf(File.separator) == -1) {
            filename = configdir + filename;
        }
    }

    public String getConfigdir() {
        return configdir;
    }

    public void setsingularAll(boolean singularAll) {
        this.singularAll = singularAll;
    }

    public boolean issingularAll() {
        return singularAll;
    }

    public void setSAPUser(String newSAPUser) {
        SAPUser = newSAPUser;
    }

    public String getSAPUser() {
        return SAPUser;
    }

    public void setSAPPassword(String newSAPPassword) {
        SAPPassword = newSAPPassword;
    }

    public String getSAPPassword() {
        return SAPPassword;
    }

    public void setSAPHostName(String newSAPHostName) {
        SAPHostName = newSAPHostName;
    }

    public String getSAPHostName() {
        return SAPHostName;
    }

    public void setSAPSystemNo(String newSAPSystemNo) {
        SAPSystemNo = newSAPSystemNo;
    }

    public String getSAPSystemNo() {
        return SAPSystemNo;
    }

    public void setSAPMandant(String newSAPMandant) {
        SAPMandant = newSAPMandant;
    }

    public String getSAPMandant() {
        return SAPMandant;
    }

    public void setSAPactiv(boolean newSAPactiv) {
        SAPactiv = newSAPactiv;
    }

    public boolean isSAPactiv() {
        return SAPactiv;
    }

    public void setROMS(String newROMS) {
        ROMS = newROMS;
    }

    public String getROMS() {
        return ROMS;
    }

    public void setLocalAddress(String newLocalAddress) {
        localAddress = newLocalAddress;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public String getSernoName() {
        return SernoName;
    }

    public void setSernoName(String sernoname) {
        SernoName = sernoname;
    }

    public String getSernoCompany() {
        return SernoCompany;
    }

    public void setSernoCompany(String sernocompany) {
        SernoCompany = sernocompany;
    }

    public String getSernoKey() {
        return SernoKey;
    }

    public void setSernoKey(String sernokey) {
        SernoKey = sernokey;
    }

    public String getSernoDescription() {
        return SernoDescription;
    }

    public void setPrinterErrorStopOn(boolean newPrinterErrorStopOn) {
        printerErrorStopOn = newPrinterErrorStopOn;
    }

    public boolean isPrinterErrorStopOn() {
        return printerErrorStopOn;
    }

    /**
     * The descriptor is matched by equals() in the Vector and its locator is the key in the queue
     * map. A queue already handed out is only dropped from the map, not stopped here.
     */
    public synchronized void removePrinter(Printer pr) {
        printers.removeElement(pr.getPrinterDescriptor());
        queues.remove(pr.getPrinterDescriptor().getPrinterLocator());
        fireDataChanged();
    }

    /**
     * Adds a printer of the server. A printer without locator gets the next free one.
     */
    public synchronized void addPrinter(PrinterDescriptor aPrinter) {
        // The new locator is one above the largest existing one, and at least 1. For example,
        // locators 3 and 7 give 8, and an empty list gives 1. Every existing locator's toString()
        // must parse as a long.
        if (aPrinter.getPrinterLocator() == null) {
            long id = 1;
            for (int i = 0; i < printers.size(); i++) {
                id = Math.max(id, Long.parseLong(((PrinterDescriptor) printers.get(i)).getPrinterLocator().toString()) + 1);
            }
            aPrinter.setPrinterLocator(new PrinterLocator(new Long(id)));
        }
        printers.add(aPrinter);
        fireDataChanged();
    }

    /** Replaces the printer that has the same locator; its queue goes on with the new settings. */
    public synchronized void updatePrinter(PrinterDescriptor aPrinter) {
        // Every stored descriptor whose locator equals the new one's is replaced. An unknown
        // locator changes no entry but still fires the change event.
        for (int i = 0; i < printers.size(); i++) {
            if (((PrinterDescriptor) printers.get(i)).getPrinterLocator().equals(aPrinter.getPrinterLocator())) {
                printers.set(i, aPrinter);
            }
        }
        Queue queue = (Queue) queues.get(aPrinter.getPrinterLocator());
        if (queue != null) {
            // The running queue keeps its identity and from now on uses a Printer built from the
            // new descriptor.
            queue.printer = new Printer(aPrinter);
        }
        fireDataChanged();
    }

    /**
     * The queue of the server's printer with this locator, started on first use (a UPSQueue for a
     * UPS printer); null when there is no such printer.
     */
    public synchronized Queue getQueue(PrinterLocator aLocator) {
        // Synchronized so two callers cannot both create a queue for the same locator. An existing
        // queue is returned even if getPrinter() no longer finds the printer.
        Queue queue = (Queue) queues.get(aLocator);
        Printer printer = getPrinter(aLocator);
        if (queue == null && printer != null) {
            // The queue type follows the printer's driver descriptor: UPS drivers get a UPSQueue,
            // all others a PrinterQueue.
            queue = printer.getPrinterDescriptor().getDriverDescriptor() instanceof UPSPrinterDriverDescriptor
                    ? (Queue) new UPSQueue(printer) : new PrinterQueue(printer);
            queues.put(aLocator, queue);
        }
        return queue;
    }

    /** Adds the printers kept in the printers element of config.xml. */
    private void loadPrinters(Document doc) {
        // Without a printers element, nothing is added. Only element children are deserialized, so
        // whitespace text between them is skipped.
        Node printersNode = doc.getElementsByTagName("printers").item(0);
        for (Node n = printersNode == null ? null : printersNode.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                // Each element is turned back into text and handed to the same serializer save()
                // used. addPrinter() then assigns a locator if the stored one is missing.
                addPrinter((PrinterDescriptor) SerializerFactory.getSerializer().fromXML(DOM.toString(n)));
            }
        }
    }

    public boolean isSernoOK() {
        return SernoIsOK;
    }

    public boolean isBC_XOM_ON() {
        return SernoBC_XOM;
    }

    public boolean isBC_XOM_Load_Balancing() {
        return SernoBC_XOM_Load_Balancing;
    }

    public boolean isTestInstallation() {
        return SernoTestInstallation;
    }

    public void setServerlanguage(String newserverlanguage) {
        serverlanguage = newserverlanguage;
    }

    public String getServerlanguage() {
        return serverlanguage;
    }
    /**
     * Returns the comma-separated list as load() built it or parse() read it, trailing comma
     * included.
     */
    public String getAvailableServerlanguage() {
        return avaibleServerLanguages;
    }


    /**
     * Finds the language codes that have a lang_xx.properties file next to this class. It first
     * lists the class's own resource directory, then falls back to probing each ISO code by name.
     */
    public java.util.Vector getAvailableLanguage() {
        URL urldir = getClass().getResource(".");
        Vector vec = new Vector(3, 3);
        if (urldir != null) {
            File dir;
            try {
                // If the URL cannot be turned into a URI, its raw path is used instead.
                dir = new File(urldir.toURI());
            } catch (Exception e) {
                dir = new File(urldir.getPath());
            }
            // dir.list() returns null when the path is not a readable directory, which makes the
            // loop below throw.
            String[] files = dir.list();
            for (int i = 0; i < files.length; i++) {
                if (files[i].startsWith("lang_") && files[i].endsWith(".properties")) {
                    // Takes the two characters after "lang_", e.g. "lang_de.properties" gives
                    // "de". A longer code such as "lang_deu" would be cut to "de".
                    String locale = files[i].substring(5, 7);
                    vec.add(locale);
                }
            }
        } else {
            // Only resources that exist are added, in the order of Locale.getISOLanguages().
            for (int i = 0; i < languages.length; i++) {
                if (getClass().getResource("lang_" + languages[i] + ".properties") != null) {
                    vec.add(languages[i]);
                }
            }
        }
        return vec;
    }




    public void setTitleDescription(String titleDescription) {
        this.titleDescription = titleDescription;
    }

    public String getTitleDescription() {
        return titleDescription;
    }

    /**
     * Reloads every serial-number field from a new DevNullImplementation, the same refresh load()
     * ends with.
     */
    void checkDN() {
        DN = new DevNullImplementation();
        SernoIsOK = DN.getSerNoInformations("");
        SernoName = DN.getName();
        SernoCompany = DN.getCompany();
        SernoKey = DN.getKey();
        SernoDescription = DN.getDiscription();
        SernoBC_XOM = DN.getBC_XOM();
        SernoBC_XOM_Load_Balancing = DN.getBC_XOM_Load_balancing();
        SernoTestInstallation = DN.getTestInstallation();
    }

    public void setSAPDirectory(String SAPDirectory) {
        this.SAPDirectory = SAPDirectory;
    }

    public String getSAPDirectory() {
        return this.SAPDirectory;
    }

    public void setSortVarsString(String sortVarsString) {
        this.sortVarsString = sortVarsString;
    }

    public String getSortVarsString() {
        return sortVarsString;
    }

    public void setUPSIn_Port(int UPSIn_Port) {
        this.UPSIn_Port = UPSIn_Port;
    }

    public int getUPSIn_Port() {
        return UPSIn_Port;
    }

    public void setUPSOut_Port(int UPSOut_Port) {
        this.UPSOut_Port = UPSOut_Port;
    }

    public int getUPSOut_Port() {
        return UPSOut_Port;
    }

    public void setUPSInSSL(boolean UPSInSSL) {
        this.UPSInSSL = UPSInSSL;
    }

    public boolean isUPSInSSL() {
        return UPSInSSL;
    }

    public void setUPSOutSSL(boolean UPSOutSSL) {
        this.UPSOutSSL = UPSOutSSL;
    }

    public boolean isUPSOutSSL() {
        return UPSOutSSL;
    }

    public void setUPSOutEncryptionMode(int UPSOutEncryptionMode) {
        this.UPSOutEncryptionMode = UPSOutEncryptionMode;
    }

    public int getUPSOutEncryptionMode() {
        return UPSOutEncryptionMode;
    }

    /**
     * Writes the seven UPS settings as text children under a new UPS element, in the form
     * parseUPSNode() reads back. Nothing is attached to the document here.
     */
    public Node getUPSNode(Document newdoc) {
        Node UPSNode = newdoc.createElement("UPS");

        UPSNode.appendChild(XmlDocument.createNode(newdoc, "UPSIn_activ", String.valueOf(this.UPSIn_activ)));
        UPSNode.appendChild(XmlDocument.createNode(newdoc, "UPSIn_Port", String.valueOf(this.UPSIn_Port)));
        UPSNode.appendChild(XmlDocument.createNode(newdoc, "UPSInSSL", String.valueOf(this.UPSInSSL)));

        UPSNode.appendChild(XmlDocument.createNode(newdoc, "UPSOut_activ", String.valueOf(this.UPSOut_activ)));
        UPSNode.appendChild(XmlDocument.createNode(newdoc, "UPSOut_Port", String.valueOf(this.UPSOut_Port)));
        UPSNode.appendChild(XmlDocument.createNode(newdoc, "UPSOutSSL", String.valueOf(this.UPSOutSSL)));
        UPSNode.appendChild(XmlDocument.createNode(newdoc, "UPSOutEncryptionMode", String.valueOf(this.UPSOutEncryptionMode)));

        return UPSNode;
    }

    /**
     * Reads the known UPS children by name and skips unknown or empty ones. Flags are true only
     * for "true" in any case. A non-numeric port or mode throws NumberFormatException to the
     * caller, which in parse() ends parsing early.
     */
    public void parseUPSNode(Node UPSNode) {
        for (Node runNode = UPSNode.getFirstChild(); runNode != null; runNode = runNode.getNextSibling()) {
            if (runNode.getNodeName().equals("UPSIn_activ") && runNode.getFirstChild() != null) {
                this.UPSIn_activ = "true".equalsIgnoreCase(runNode.getFirstChild().getNodeValue().toString().trim());
            } else if (runNode.getNodeName().equals("UPSIn_Port") && runNode.getFirstChild() != null) {
                this.UPSIn_Port = Integer.parseInt(runNode.getFirstChild().getNodeValue().toString().trim());
            } else if (runNode.getNodeName().equals("UPSInSSL") && runNode.getFirstChild() != null) {
                this.UPSInSSL = "true".equalsIgnoreCase(runNode.getFirstChild().getNodeValue().toString().trim());
            } else if (runNode.getNodeName().equals("UPSOut_activ") && runNode.getFirstChild() != null) {
                this.UPSOut_activ = "true".equalsIgnoreCase(runNode.getFirstChild().getNodeValue().toString().trim());
            } else if (runNode.getNodeName().equals("UPSOut_Port") && runNode.getFirstChild() != null) {
                this.UPSOut_Port = Integer.parseInt(runNode.getFirstChild().getNodeValue().toString().trim());
            } else if (runNode.getNodeName().equals("UPSOutSSL") && runNode.getFirstChild() != null) {
                this.UPSOutSSL = "true".equalsIgnoreCase(runNode.getFirstChild().getNodeValue().toString().trim());
            } else if (runNode.getNodeName().equals("UPSOutEncryptionMode") && runNode.getFirstChild() != null) {
                this.UPSOutEncryptionMode = Integer.parseInt(runNode.getFirstChild().getNodeValue().toString().trim());
            }
        }
    }

    public void setUPSIn_activ(boolean UPSIn_activ) {
        this.UPSIn_activ = UPSIn_activ;
    }

    public boolean isUPSIn_activ() {
        return UPSIn_activ;
    }

    public void setUPSOut_activ(boolean UPSOut_activ) {
        this.UPSOut_activ = UPSOut_activ;
    }

    public boolean isUPSOut_activ() {
        return UPSOut_activ;
    }

    public String getUPSDirectory() {
        return UPSDirectory;
    }

    public void setUPSDirectory(String UPSDirectory) {
        this.UPSDirectory = UPSDirectory;
    }

    public boolean getJobPreviewUseContentDisposition() {
        return jobPreviewUseContentDisposition;
    }

    /**
     * The install file path is relative to the working directory, so the process must be started
     * one level below the install root's etc directory.
     */
    private static DevNullImplementation getDN() {
        DevNullImplementation DNI = new DevNullImplementation();
        DNI.readInstallXML(".." + File.separator + "etc" + File.separator + "spoolerinst.xml");
        return DNI;
    }

    /**
     * Must run before any Config is constructed: instance fields such as spoolJobsDirectory copy
     * DataDir, InstallDir and WorkDir when the object is created.
     */
    public static void setDirectorysFormInstall() {
        DevNullImplementation DN = Config.getDN();
        Config.InstallDir = DN.getInstallDir();
        Config.SystemDir = DN.getSystemDir();
        Config.DataDir = DN.getDataDir();
        // The derived directories assume SystemDir and DataDir end in a separator. For example,
        // SystemDir "/opt/sp/" gives ConfigDir "/opt/sp/etc/" and LogDir "/opt/sp/log/".
        Config.ConfigDir = Config.SystemDir + "etc" + File.separator;
        Config.LogDir = Config.SystemDir + "log" + File.separator;
        Config.WorkDir = Config.DataDir + "work" + File.separator;
    }

}
