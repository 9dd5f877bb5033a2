package com.lh.rpc;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lh.util.DOM;

/**
 * Builds RPC messages: a document with the root element &lt;lh&gt; that holds one element per
 * command, named like the method RPCDispatcher calls on the receiving side.
 */
public class RPCUtil {
	public static Document createMessageDocument() {
		Document doc = DOM.createDomDocument();
		doc.appendChild(doc.createElement("lh"));
		return doc;
	}

	/** Appends a command element to parent and returns it. */
	public static Element addCommandNode(Element parent, String command) {
		Element res = parent.getOwnerDocument().createElement(command);
		parent.appendChild(res);
		return res;
	}

	/** A message with one command that has no arguments. */
	public static Document createSimpleCommand(String command) {
		Document doc = createMessageDocument();
		addCommandNode(doc.getDocumentElement(), command);
		return doc;
	}
}
