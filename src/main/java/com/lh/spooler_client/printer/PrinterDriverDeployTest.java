package com.lh.spooler_client.printer;

import com.lh.util.DOM;

import java.beans.BeanInfo;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JFrame;

import junit.framework.TestCase;

import org.apache.commons.io.CopyUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Needs drivers.jar under the fixed DIR. The round trip writes tmp.jar into the same directory.
 */
public class PrinterDriverDeployTest extends TestCase {

    private Logger log = Logger.getLogger("spooler.printer.test");
    
    public static final String DIR = "c:\\temp\\data\\";
    public static final String FILENAME_XML_FILE = "deployment.xml";
    public static final String FILENAME_JAR_FILE = DIR + "drivers.jar";
    public static final String FILENAME_TMP_JAR_FILE = DIR + "tmp.jar";
    public static final String BEAN_INFO = "BeanInfo";
    
	/**
	 * Jar bytes go into an XML node, back out to a jar file, then into a class loader that lists
	 * the drivers shown in the dialog.
	 */
	public void testPrinterDriverDeploy() throws Exception {
        Document doc = getDocumentFromJarFile(new File(FILENAME_JAR_FILE));
        File file = getJarFileFromDocument(doc, FILENAME_TMP_JAR_FILE);
        Collection driverList = getPrinterDriverList(file, FILENAME_XML_FILE);
        // Oberflächen Test
		PrinterPropertyDialog p = new PrinterPropertyDialog(new JFrame(), null);
		p.setDriverDescriptorList(driverList);
		p.show();
	}
	
	/**
	 * Baut aus den einer Jar-Datei ein XML-Document, dessen Treiber-Element dann
	 * den Daten der Jar-Datei entsprechen.
	 * @param aJarFile Jar-Datei, welche in ein XML-Document umgewandelt werden soll. 
	 * @return Hat sich beim Erstellen eine Fehler ergeben, so wird NULL zurückgegeben.
	 * Ansonsten erhält man ein Document, welches die Treiber-Element enthält, die die
	 * Jar-Datei repäsentieren.
	 */
	protected Document getDocumentFromJarFile(File aJarFile) {
		Document res = DOM.createDomDocument();
		// Lokales Root-Element hinzufügen
		Element lhNode = res.createElement("lh");
		res.appendChild(lhNode);
        Element binaryNode = getElementFromJarFile(res, aJarFile);
        // Returns null rather than a document without a "bin" element when the jar could not be
        // read.
        if (binaryNode == null) {
            return null;
        }
        binaryNode.setAttribute("fileName", aJarFile.getName());
        lhNode.appendChild(binaryNode);
		return res;
	}
	
	protected Element getElementFromJarFile(Document doc, File aJarFile) {
		Element res = null;
        FileInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
        	in = new FileInputStream(aJarFile);
        	out = new ByteArrayOutputStream();
        	CopyUtils.copy(in, out);
    		// The whole file is held in memory. The charset "Cp1252" must match the one used in
    		// parseCompressedBinaryNode.
    		res = DOM.createCompressedBinaryNode(doc, "bin", out.toByteArray(), "Cp1252");
		} catch (Exception e) {
			log.error("Unable to create xml-document out of given file", e);
			return res;
		} finally {
			closeStream(in);
			closeStream(out);
		}
		return res;
	}
	
	private void closeStream(InputStream aStream) {
		try {
			aStream.close();
		} catch (NullPointerException e) {
			log.warn("Unable to close stream - stream can't be null", e);
		} catch (Exception e) {
			log.warn("Unable to close stream", e);
		}
	}

	private void closeStream(OutputStream aStream) {
		try {
			aStream.close();
		} catch (NullPointerException e) {
			log.warn("Unable to close stream - stream can't be null", e);
		} catch (Exception e) {
			log.warn("Unable to close stream", e);
		}
	}
	
	/**
	 * Erzeugt aus dem übergebenen Document eine Jar-Datei unter dem angegebenen
	 * Dateinamen.
	 * 
	 * @param doc Document mit den binären Daten der Jar-Datei.
	 * @param aDestinationFileName Name der zu erzeugenden Datei.
	 */
	protected File getJarFileFromDocument(Document doc, String aDestinationFileName) {
		File res = null;
        ByteArrayInputStream in = null;
        FileOutputStream out = null;
        try {
        	NodeList nodes = doc.getElementsByTagName("bin");
    		// Every "bin" element is written to the same destination file, so only the last one
    		// remains.
    		for (int i = 0; (nodes != null) && (i < nodes.getLength()); i++) {
    			Node node = nodes.item(i);
    			if (node instanceof Element) {
    				Element binaryNode = (Element) node;
    	        	byte[] data = DOM.parseCompressedBinaryNode(binaryNode, "Cp1252");
    	        	res = new File(aDestinationFileName);
    	        	in = new ByteArrayInputStream(data);
    	        	out = new FileOutputStream(res);
    	        	CopyUtils.copy(in, out);
    			}
    		}
		} catch (Exception e) {
			log.error("Unable to create file out of given xml-document", e);
			// On failure, null is returned.
			return null;
		} finally {
			closeStream(in);
			closeStream(out);
		}
		return res;
	}	
	
	/**
	 * Lädt alle in einer Jar-Datei befindlichen Drucker mit der Hilfe einer 
	 * xml-Datei.
	 * <p>Innerhalb der Jar-Datei muss dabei eine XML-Datei mit dem übergebenen
	 * Namen vorhanden sein, in der aufgeführt ist, welche Element von-welchem
	 * Hersteller nun für welchen Drucker benutzt werden soll.
	 * 
	 * @param aJarFile Jar-Datei aus welcher alle Druckertreiber ausgelesen werden
	 * sollen
	 * @param aDeployFileName Innerhalb der Jar-Datei befindlichen Deploy-Datei.
	 * @return Ergebnisliste.
	 * @throws Exception Wird geworfen, wenn einer der aufgeführten Drucker nicht
	 * geladen werden konnte.    
	 */
	protected List getPrinterDriverList(File aJarFile, String aDeployFileName) throws Exception {
		List res = new ArrayList();
		// The deployment file is read through this loader, so its name is resolved inside the jar.
		ClassLoader loader = new URLClassLoader(new URL[] { aJarFile.toURL() });
		Document doc = DOM.parseInputStream(loader.getResourceAsStream(aDeployFileName), false);
		NodeList childs = doc.getDocumentElement().getElementsByTagName("printer");
		for (int i=0; i<childs.getLength(); i++) {
			Node childNode = childs.item(i);
			if (childNode instanceof Element) {
				Element child = (Element) childNode;
				// Each "printer" element names a bean class in "class". A class with the same name
				// plus "BeanInfo" must also exist, and both need public no-arg constructors. Any
				// failure propagates to the caller.
				String beanName = child.getAttribute("class");
				String beanInfoName = beanName + BEAN_INFO;
				Class beanClass = loader.loadClass(beanName);
				Object obj = beanClass.newInstance();
				Class beanInfoClass = loader.loadClass(beanInfoName);
				BeanInfo info = (BeanInfo) beanInfoClass.newInstance();
				res.add(obj);
			}
		}
		return res;
	}
	
	public void testDoTest() {
		try {
			doTest(FILENAME_XML_FILE, FILENAME_JAR_FILE);
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		}
	}
	
	public void doTest(String aDeployFileName, String aJarFileName) throws Exception {
		List res = getPrinterDriverList(new File(aJarFileName), aDeployFileName);
		// Expects exactly two drivers from the deployment file.
		assertEquals(2, res.size());
	}
	
}
