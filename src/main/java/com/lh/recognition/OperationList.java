package com.lh.recognition;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Class for linking the Methods in RecFunction Interface with logic like 
 * AND, OR, NAND, NOR
 *
 */
public class OperationList
	extends Vector
	implements OperationListElement {
	/**
	 * Logical operator AND
	 * the OperationList only return true 
	 * if every Operationelement in the OperationList retuns true
	 * @see com.lh.recognition.OperationList#OperationList(int)
	 */
	public static final int AND = 0;
	/**
	 * Logical operator OR
	 * the OperationList returns true 
	 * if at least one Operationelement in the OperationList returns true
	 * @see com.lh.recognition.OperationList#OperationList(int)
	 */
	public static final int OR = 1;
	/**
	 * Logical operator NAND
	 * the OperationList return true 
	 * if not every Operationelement in the OperationList retuns true
	 * @see com.lh.recognition.OperationList#OperationList(int)
	 */
	public static final int NAND = 2;
	/**
	 * Logical operator NOR
	 * the OperationList return true
	 * if not at least one single Operationelement in the OperationList retuns true
	 * @see com.lh.recognition.OperationList#OperationList(int)
	 */
	public static final int NOR = 3;

	/**
	 * Static, so it is shared by every OperationList. toString, getXMLNode and setXMLNode all use
	 * it, and renaming operators changes both the XML written and the names accepted on reading.
	 */
	private static String[] ListOperatorNames =
		{ "AND", "OR", "NAND", "NOR" };
	private int listOperator = AND;
	/**
	 * Starting value for combining results: true for AND/NAND, false for OR/NOR. It is also the
	 * result for an empty list.
	 */
	private boolean StandardReturn = true;

	/**
	 * Constructor for the OperationList.
	 * Subelements or od Methods have to be added all seperately
	 * @see java.util.Vector#add(Object)
	 * @see com.lh.recognition.OperationList#setListOperator(int)
	 */
	public OperationList() {
	}

    public OperationList(Node   OperationListNode, Vector allowedFunctions){
		setXMLNode(OperationListNode, allowedFunctions);
    }

	/**
	 * Constructor for the OperationList.
	 * Subelements or od Methods have to be added all seperately
	 * @param listOperator - the linking logic for all subelements and methods 
	 * Operator - AND, OR, NAND, NOR
	 * @see com.lh.recognition.OperationList#AND
	 * @see com.lh.recognition.OperationList#OR
	 * @see com.lh.recognition.OperationList#NAND
	 * @see com.lh.recognition.OperationList#NOR
	 */

	public OperationList(int listOperator) {
		setListOperator(listOperator);
	}

	/**
	 * 
	 * @param ListOperator the index of the Operator
	 * @return the name of the given Operator, by default one of
	 * <CODE>{ "AND", "OR", "NAND", "NOR" }
	 * </CODE>
	 */
	public static final String getListOperatorName(int ListOperator) {
		// ListOperator must be 0..3 or the array index fails.
		return ListOperatorNames[ListOperator];
	}

	/**
	 * returns the actual Operator which describes the linking of the 
	 * subElements and methods 
	 * @return the index of the Operator
	 * @see com.lh.recognition.OperationList#AND
	 * @see com.lh.recognition.OperationList#OR
	 * @see com.lh.recognition.OperationList#NAND
	 * @see com.lh.recognition.OperationList#NOR
	 */
	public int getListOperator() {
		return listOperator;

	}
	/**
	 * sets the actual Operator which describes the linking of the 
	 * subElements and methods 
	 * @param newListOperator the Operator forlinking
	 * @see com.lh.recognition.OperationList#AND
	 * @see com.lh.recognition.OperationList#OR
	 * @see com.lh.recognition.OperationList#NAND
	 * @see com.lh.recognition.OperationList#NOR
	 */
	public void setListOperator(int newListOperator) {
		listOperator = newListOperator;
    	if (AND == listOperator || NAND == listOperator)
    		StandardReturn = true;
    	else
    		StandardReturn = false;
	}

	public boolean getReturnValue(Object testObject) {
		// An empty list returns StandardReturn without negation: AND and NAND give true, OR and
		// NOR give false.
		if (this.size() < 1)
			return StandardReturn;
		// The cases use the literal values of AND, OR, NAND and NOR. Any other operator value
		// falls through to false.
		switch (listOperator) {
			case 0 : {
				boolean returnValue = StandardReturn;
				for (int i = 0; i < size(); i++) {
					OperationListElement OLE =
						(OperationListElement) elementAt(i);
					returnValue = and(returnValue, OLE, testObject);
					// AND stops at the first element that returns false.
					if (!returnValue)
						return returnValue;
				}
				return returnValue;
			}
			case 1 : {
				boolean returnValue = StandardReturn;
				for (int i = 0; i < size(); i++) {
					OperationListElement OLE =
						(OperationListElement) elementAt(i);
					returnValue = or(returnValue, OLE, testObject);
					if (returnValue)
						return returnValue;
				}
				return returnValue;
			}
			// NAND evaluates every element, then negates. For example, true and false combine to
			// false, so the result is true.
			case 2 : {
				boolean returnValue = StandardReturn;
				for (int i = 0; i < size(); i++) {
					OperationListElement OLE =
						(OperationListElement) elementAt(i);
					returnValue = and(returnValue, OLE, testObject);
				}
				return !returnValue;
			}
			case 3 : {
				boolean returnValue = StandardReturn;
				for (int i = 0; i < size(); i++) {
					OperationListElement OLE =
						(OperationListElement) elementAt(i);
					returnValue = or(returnValue, OLE, testObject);
					// NOR stops at the first true element and returns false.
					if (returnValue)
						return !returnValue;
				}
				return !returnValue;
			}
		}
		return false;
	}

	private boolean and(
		boolean Value,
		OperationListElement OLE,
		Object testObject) {
		// Non-short-circuit & and |, so the element is always evaluated.
		return Value & OLE.getReturnValue(testObject);
	}
	private boolean or(
		boolean Value,
		OperationListElement OLE,
		Object testObject) {
		return Value | OLE.getReturnValue(testObject);

	}
	public String toString() {
		return ListOperatorNames[listOperator];
	}

	public void setXMLNode(Node newOperationListNode, Vector allowedFunctions){
		for(Node runNode=newOperationListNode.getFirstChild() ; runNode!=null; runNode=runNode.getNextSibling() ){
			if(runNode.getNodeName().equals("Operator")){
				// An unrecognised operator name falls back to AND. Matching ignores case but uses
				// the current, possibly renamed, names.
				int newListOperator=0;
				String ListOperatorName=runNode.getFirstChild().getNodeValue().toString().trim();
				for(int i=0;i<ListOperatorNames.length;i++){
					if(ListOperatorName.equalsIgnoreCase(ListOperatorNames[i])){
						newListOperator=i;
						break;
					}
				}
				// Several Operator children may appear; the last one sets the operator.
				this.setListOperator(newListOperator);
			}
			if(runNode.getNodeName().equals("OperationList")){
				OperationList OL=new OperationList(runNode, allowedFunctions);
				this.addElement(OL);
			}
			// Every other child, including text nodes, is looked up by function name in
			// allowedFunctions. Each matching entry adds one new instance. With null
			// allowedFunctions such children are ignored.
			if(!runNode.getNodeName().equals("OperationList")&&!runNode.getNodeName().equals("Operator")){
				if(allowedFunctions!=null){
					for(int i=0; i<allowedFunctions.size(); i++){
						RecFunction iRecFunction=(RecFunction) allowedFunctions.elementAt(i);
						if(iRecFunction.getFunctionName().trim().equals(runNode.getNodeName().trim())){
							try{
								// Needs an accessible no-arg constructor. On failure the child is
								// logged and skipped.
								RecFunction newRecFunction=(RecFunction) iRecFunction.getClass().newInstance();
								newRecFunction.setXMLNode(runNode);
								this.addElement(newRecFunction);
							}
							catch(Exception e){
								System.err.println("Fehler beim Erstellen der eingelesen Funktion "+runNode.getNodeName());
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	public Node getXMLNode(Document doc){
		Node operationListNode=doc.createElement("OperationList");
		Node OperatorNode=createNode(doc,"Operator",this.toString());
		operationListNode.appendChild(OperatorNode);
		for(int i=0;i<this.size() ;i++){
			// Only elements of exactly this class are written as nested lists; every other element
			// must be a RecFunction.
			if(this.elementAt(i).getClass().getName().equals(this.getClass().getName())){
				OperationList OL=(OperationList) this.elementAt(i);
				operationListNode.appendChild(OL.getXMLNode(doc));
			}
			else{
				RecFunction recFunction=(RecFunction)this.elementAt(i);
				operationListNode.appendChild(recFunction.getXMLNode(doc));
			}
		}
		return operationListNode;
	}
  	private Node createNode(Document doc, String Name, String Value){
  		Node node=doc.createElement(Name);
  	  	Text ValueNode=doc.createTextNode(Value);
  	  	node.appendChild(ValueNode);
  	  	return node;
  	}

	/**
	 * Sets the texts which represent the operators in the return of the Method toString() STATICALLY!!!
	 * @param AND_OR_NAND_NOR - Array of Strings
	 *        AND_OR_NAND_NOR[AND] - the text for the standard AND value
	 *        AND_OR_NAND_NOR[OR] - the text for the standard OR value
	 *        AND_OR_NAND_NOR[NAND] - the text for the NAND value
	 *        AND_OR_NAND_NOR[NOR] - the text for the NOR value
	 * @see com.lh.recognition.OperationList#toString()
	 */
	public void setOperatorNames(String[] AND_OR_NAND_NOR){
		// Replaces the names for all instances, not just this one. The given array is stored as is
		// and needs entries at indexes 0..3.
		ListOperatorNames= AND_OR_NAND_NOR;
	}

	/**
	 * 
	 * @return the String-array currently statically used for toString()
	 */
	public String[] getOperatorNames(){
		return ListOperatorNames;
	}
}
