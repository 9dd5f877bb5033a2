/*
 * Checks that a User's XML viewer setting shows up as an element directly under the root of the
 * document that getUserDocument builds.
 */
package com.lh.spooler;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserTest extends TestCase{
	User user;
	@Override
	protected void setUp() throws Exception {
		user=new User("userTest.xml");
		
	}
    @Override
	protected void tearDown() throws Exception {
	}
	public void test_getUserDocument(){
    	user.setXMLViewer("this is a path");
    	Document doc=user.getUserDocument();
    	Element elem=doc.getDocumentElement();
    	NodeList childs=elem.getChildNodes();
    	boolean isXML=false;
    	for (int i = 0; i < childs.getLength(); i++) {
			Node child=childs.item(i);
			// Any root child whose name starts with "XML" counts, so the XMLViewer element written
			// by createDocument satisfies the assertion.
			isXML|=child.getNodeName().startsWith("XML");
		}
    	assertTrue("xml appended", isXML);
    }
}
