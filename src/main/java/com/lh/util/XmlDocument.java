/*
 * Wraps a DOM Document so it can be built from a file, a path or a stream and written back as XML
 * text. Each constructor ends by storing one Document in doc. The parsing constructors build it
 * with DOM.createBuilder(false), chain to the wrapping constructor, and then pass the result
 * through DOM.normalize. write and toString both go through DOM.transform with the same flag. The
 * Document and Node methods delegate to doc, and unwrap is used where another node is compared, so
 * a wrapper and its own document count as the same node.
 */
package com.lh.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.w3c.dom.UserDataHandler;
import org.xml.sax.SAXException;

/**
 * A DOM document that can be read from and written to XML files and streams.
 * <p>
 * It wraps a JAXP document and forwards every Document and Node method to it, so all nodes it
 * creates, parses or imports belong to the wrapped document and can be appended to each other.
 * Parsing drops the text nodes that hold only whitespace; writing adds an XML declaration
 * (UTF-8) and no indentation.
 */
public class XmlDocument implements Document {
	/**
	 * Final, so a wrapper stays bound to one document for its whole life; every node created or
	 * imported through this wrapper has doc as its owner.
	 */
	final Document doc;

	public XmlDocument() {
		doc = DOM.createDomDocument();
	}

	/** Wraps the given document; no copy is made. */
	public XmlDocument(Document aDocument) {
		// Unwrapping keeps wrappers from nesting: new XmlDocument(new XmlDocument(d)) holds d
		// itself, so forwarded calls reach d directly and the unwrap comparisons below still
		// match.
		doc = aDocument instanceof XmlDocument ? ((XmlDocument) aDocument).doc : aDocument;
	}

	/** Parses the file; malformed XML throws SAXParseException, a missing file an IOException. */
	public XmlDocument(File file) throws SAXException, IOException {
		// The parse has to sit inside the this(...) call because a chained constructor call must
		// come first; normalize then runs on the document already stored in doc.
		this(DOM.createBuilder(false).parse(file));
		DOM.normalize(doc);
	}

	/**
	 * A relative path is resolved by java.io.File against the working directory; the same parse
	 * and normalize steps then apply.
	 */
	public XmlDocument(String fileName) throws SAXException, IOException {
		this(new File(fileName));
	}

	public XmlDocument(InputStream in) throws SAXException, IOException {
		// Same order as the File constructor: parse inside the chained call, then normalize the
		// stored document.
		this(DOM.createBuilder(false).parse(in));
		DOM.normalize(doc);
	}

	/** Writes the document to the stream and flushes it; the stream stays open. */
	public void write(OutputStream out) throws IOException {
		// Passes the same flag as toString, so file, stream and string output match; the flush
		// pushes out anything the transform left buffered in out.
		DOM.transform(doc, new StreamResult(out), true);
		out.flush();
	}

	public void write(String fileName) throws IOException {
		// FileOutputStream creates the file or truncates an existing one before anything is
		// written, so a transform that fails midway leaves a partial file.
		OutputStream out = new FileOutputStream(fileName);
		try {
			write(out);
		} finally {
			// Closing in finally releases the file handle even when the write throws.
			out.close();
		}
	}

	/** Returns a deep copy of the node that belongs to this document. */
	public Node changeNodeOwner(Node node) {
		// With deep set to true, the node and all its descendants are copied; the source node and
		// its document stay unchanged, and the copy has no parent until it is appended somewhere.
		return doc.importNode(node, true);
	}

	/** Creates an element of doc with one text child; a null text gives an empty text. */
	public static Node createNode(Document doc, String name, String text) {
		Element res = doc.createElement(name);
		// Mapping null to "" means the element always has exactly one text child, so
		// getCDATAContent on it returns "" rather than null.
		res.appendChild(doc.createTextNode(text == null ? "" : text));
		return res;
	}

	/** Returns the value of the node's first CDATA or text child, or null if it has none. */
	public static String getCDATAContent(Node node) {
		// Only direct children are checked, in document order, and any comments or elements before
		// the text are skipped: <a><!--x-->hi</a> gives "hi".
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == CDATA_SECTION_NODE || child.getNodeType() == TEXT_NODE) {
				// Returns at the first match, so text split around a child element only yields its
				// first piece: <a>x<b/>y</a> gives "x".
				return child.getNodeValue();
			}
		}
		return null;
	}

	/** The document as XML text, with declaration. */
	public String toString() {
		StringWriter w = new StringWriter();
		try {
			// The third argument matches the one in write.
			DOM.transform(doc, new StreamResult(w), true);
		} catch (IOException e) {
			// toString cannot declare the checked IOException, so one from DOM.transform is
			// rethrown unchecked as IllegalStateException.
			throw new IllegalStateException(e);
		}
		return w.toString();
	}

	/**
	 * Applied only to nodes that are compared with doc; other Node arguments, such as those of
	 * appendChild or insertBefore, are passed on unchanged.
	 */
	private static Node unwrap(Node node) {
		return node instanceof XmlDocument ? ((XmlDocument) node).doc : node;
	}

	// ---- Document, forwarded
	public DocumentType getDoctype() { return doc.getDoctype(); }
	public DOMImplementation getImplementation() { return doc.getImplementation(); }
	public Element getDocumentElement() { return doc.getDocumentElement(); }
	public Element createElement(String tagName) { return doc.createElement(tagName); }
	public DocumentFragment createDocumentFragment() { return doc.createDocumentFragment(); }
	public Text createTextNode(String data) { return doc.createTextNode(data); }
	public Comment createComment(String data) { return doc.createComment(data); }
	public CDATASection createCDATASection(String data) { return doc.createCDATASection(data); }
	public ProcessingInstruction createProcessingInstruction(String target, String data) { return doc.createProcessingInstruction(target, data); }
	public Attr createAttribute(String name) { return doc.createAttribute(name); }
	public EntityReference createEntityReference(String name) { return doc.createEntityReference(name); }
	public NodeList getElementsByTagName(String tagname) { return doc.getElementsByTagName(tagname); }
	public Node importNode(Node node, boolean deep) { return doc.importNode(node, deep); }
	public Element createElementNS(String uri, String qName) { return doc.createElementNS(uri, qName); }
	public Attr createAttributeNS(String uri, String qName) { return doc.createAttributeNS(uri, qName); }
	public NodeList getElementsByTagNameNS(String uri, String localName) { return doc.getElementsByTagNameNS(uri, localName); }
	public Element getElementById(String id) { return doc.getElementById(id); }
	public String getInputEncoding() { return doc.getInputEncoding(); }
	public String getXmlEncoding() { return doc.getXmlEncoding(); }
	public boolean getXmlStandalone() { return doc.getXmlStandalone(); }
	public void setXmlStandalone(boolean standalone) { doc.setXmlStandalone(standalone); }
	public String getXmlVersion() { return doc.getXmlVersion(); }
	public void setXmlVersion(String version) { doc.setXmlVersion(version); }
	public boolean getStrictErrorChecking() { return doc.getStrictErrorChecking(); }
	public void setStrictErrorChecking(boolean check) { doc.setStrictErrorChecking(check); }
	public String getDocumentURI() { return doc.getDocumentURI(); }
	public void setDocumentURI(String uri) { doc.setDocumentURI(uri); }
	public Node adoptNode(Node source) { return doc.adoptNode(source); }
	public DOMConfiguration getDomConfig() { return doc.getDomConfig(); }
	public void normalizeDocument() { doc.normalizeDocument(); }
	public Node renameNode(Node n, String uri, String qName) { return doc.renameNode(n, uri, qName); }

	// ---- Node, forwarded
	public String getNodeName() { return doc.getNodeName(); }
	public String getNodeValue() { return doc.getNodeValue(); }
	public void setNodeValue(String value) { doc.setNodeValue(value); }
	public short getNodeType() { return doc.getNodeType(); }
	public Node getParentNode() { return doc.getParentNode(); }
	public NodeList getChildNodes() { return doc.getChildNodes(); }
	public Node getFirstChild() { return doc.getFirstChild(); }
	public Node getLastChild() { return doc.getLastChild(); }
	public Node getPreviousSibling() { return doc.getPreviousSibling(); }
	public Node getNextSibling() { return doc.getNextSibling(); }
	public NamedNodeMap getAttributes() { return doc.getAttributes(); }
	public Document getOwnerDocument() { return doc.getOwnerDocument(); }
	public Node insertBefore(Node newChild, Node refChild) { return doc.insertBefore(newChild, refChild); }
	public Node replaceChild(Node newChild, Node oldChild) { return doc.replaceChild(newChild, oldChild); }
	public Node removeChild(Node oldChild) { return doc.removeChild(oldChild); }
	public Node appendChild(Node newChild) { return doc.appendChild(newChild); }
	public boolean hasChildNodes() { return doc.hasChildNodes(); }
	/**
	 * The copy is wrapped again, so cloning an XmlDocument gives another XmlDocument with its own
	 * separate document rather than a bare Document.
	 */
	public Node cloneNode(boolean deep) { return new XmlDocument((Document) doc.cloneNode(deep)); }
	public void normalize() { doc.normalize(); }
	public boolean isSupported(String feature, String version) { return doc.isSupported(feature, version); }
	public String getNamespaceURI() { return doc.getNamespaceURI(); }
	public String getPrefix() { return doc.getPrefix(); }
	public void setPrefix(String prefix) { doc.setPrefix(prefix); }
	public String getLocalName() { return doc.getLocalName(); }
	public boolean hasAttributes() { return doc.hasAttributes(); }
	public String getBaseURI() { return doc.getBaseURI(); }
	/**
	 * other is unwrapped so that comparing with a wrapper compares with the document it holds;
	 * isSameNode and isEqualNode below do the same.
	 */
	public short compareDocumentPosition(Node other) { return doc.compareDocumentPosition(unwrap(other)); }
	public String getTextContent() { return doc.getTextContent(); }
	public void setTextContent(String text) { doc.setTextContent(text); }
	public boolean isSameNode(Node other) { return doc.isSameNode(unwrap(other)); }
	public String lookupPrefix(String uri) { return doc.lookupPrefix(uri); }
	public boolean isDefaultNamespace(String uri) { return doc.isDefaultNamespace(uri); }
	public String lookupNamespaceURI(String prefix) { return doc.lookupNamespaceURI(prefix); }
	public boolean isEqualNode(Node other) { return doc.isEqualNode(unwrap(other)); }
	public Object getFeature(String feature, String version) { return doc.getFeature(feature, version); }
	public Object setUserData(String key, Object data, UserDataHandler handler) { return doc.setUserData(key, data, handler); }
	public Object getUserData(String key) { return doc.getUserData(key); }
}
