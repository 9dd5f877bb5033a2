package com.lh.recognition;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A named test function of a recognition rule with whitespace-separated parameters.
 * Implementations need a public no-argument constructor, because OperationList and
 * RecFunctionDialog create new instances of the same class.
 */
public interface RecFunction extends OperationListElement {
	String getFunctionName();

	void setParameters(String newParameters);

	String getParameters();

	void setXMLNode(Node newRecFunctionXmlNode);

	Node getXMLNode(Document doc);

	/**
	 * @return "" if the parameters are valid, otherwise the error text
	 */
	String checkSyntax();
}
