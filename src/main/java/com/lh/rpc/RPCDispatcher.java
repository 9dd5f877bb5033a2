package com.lh.rpc;

import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Executes the commands of an RPC message (see RPCUtil) on a target object.
 */
public class RPCDispatcher {
	/**
	 * Calls, for each child element of lh in order, the public method target.&lt;element name&gt;(Element)
	 * with the child element.
	 *
	 * @throws NoSuchMethodException if the target has no such method; the commands before it have run
	 * @throws InvocationTargetException if a method throws; the later commands are not run
	 */
	public static void execute(Object target, Element lh) throws NoSuchMethodException, InvocationTargetException, Exception {
		for (Node n = lh.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				target.getClass().getMethod(n.getNodeName(), Element.class).invoke(target, n);
			}
		}
	}
}
