package com.lh.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Base64;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Static helpers to create, parse and write DOM documents (JAXP, namespace-unaware).
 */
public class DOM {

	static DocumentBuilder createBuilder(boolean validate) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validate);
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Errors (also validation errors) are thrown as SAXParseException instead of being printed.
			builder.setErrorHandler(new DefaultHandler() {
				public void error(SAXParseException e) throws SAXParseException {
					throw e;
				}
			});
			return builder;
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Document createDomDocument() {
		return createBuilder(false).newDocument();
	}

	/** Parse errors and read errors are thrown as IllegalArgumentException, with the cause. */
	public static Document parseXmlString(String xml, boolean validate) {
		return parse(new InputSource(new StringReader(xml)), validate);
	}

	public static Document parseInputStream(InputStream in, boolean validate) {
		return parse(new InputSource(in), validate);
	}

	private static Document parse(InputSource source, boolean validate) {
		try {
			return createBuilder(validate).parse(source);
		} catch (SAXException e) {
			throw new IllegalArgumentException(e);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Merges adjacent text nodes and removes the text nodes that hold only whitespace, in the whole
	 * subtree.
	 */
	public static void normalize(Node node) {
		node.normalize();
		for (Node child = node.getFirstChild(); child != null;) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0) {
				node.removeChild(child);
			} else {
				normalize(child);
			}
			child = next;
		}
	}

	/**
	 * Writes the node as XML, without indentation. Only a document gets an XML declaration.
	 */
	public static void serialize(Node node, Writer writer) throws IOException {
		transform(node, new StreamResult(writer), node instanceof Document);
		writer.flush();
	}

	public static String toString(Node node) {
		StringWriter w = new StringWriter();
		try {
			serialize(node, w);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return w.toString();
	}

	static void transform(Node node, Result result, boolean declaration) throws IOException {
		if (node instanceof XmlDocument) {
			node = ((XmlDocument) node).doc;
		}
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, declaration ? "no" : "yes");
			t.transform(new DOMSource(node), result);
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Creates an element whose text is the deflated data in Base64, written in the given charset.
	 */
	public static Element createCompressedBinaryNode(Document doc, String tagName, byte[] data, String charset) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DeflaterOutputStream out = new DeflaterOutputStream(bytes);
		out.write(data);
		out.close();
		Element res = doc.createElement(tagName);
		res.appendChild(doc.createTextNode(new String(Base64.getEncoder().encode(bytes.toByteArray()), charset)));
		return res;
	}

	/**
	 * Returns the data of an element made by createCompressedBinaryNode with the same charset.
	 */
	public static byte[] parseCompressedBinaryNode(Element element, String charset) throws IOException {
		byte[] text = element.getTextContent().getBytes(charset);
		try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(text)))) {
			ByteArrayOutputStream res = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				res.write(buf, 0, n);
			}
			return res.toByteArray();
		}
	}
}
