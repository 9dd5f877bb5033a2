/*
 * Base for recognition functions that hold a name, "IS" unless changed, and a list of parameters,
 * and convert both to and from XML. setParameters splits text on whitespace and getParameters
 * joins the tokens with single spaces, so "a  b\tc" comes back as "a b c". setXMLNode reads each
 * child named Parameters, the last one winning, and getXMLNode writes an element named after the
 * function with one Parameters child, the shape setXMLNode reads back.
 */
package com.lh.recognition;

import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public abstract class DefaultRecFunction
    implements RecFunction {

    private Node recFunctionXmlNode;

    public DefaultRecFunction(){

    }
    public DefaultRecFunction(String Parameters){
        setParameters(Parameters);
    }
    private String functionName = "IS";     //standard function name
    public String getFunctionName(){
        return functionName;
    }
    public void setFunctionName(String newFunctionName){
        functionName = newFunctionName;
    }

    private String[] parameters;
    public void setParameters(String newParameters){
        StringTokenizer st=new StringTokenizer(newParameters);
        parameters= new String[st.countTokens()];
        for(int i=0;i<parameters.length;i++)
            parameters[i]=st.nextToken();
        if(parameters==null)
            paramcount=0;
        else
            paramcount=parameters.length;
    }
    public String getParameters(){
        if(paramcount>0){
            String ReturnString=parameters[0];
            for(int i=1; i<paramcount; i++)
                ReturnString+=" "+parameters[i];
            return ReturnString;
        }
        else
            return "";
    }

    /**
     * Set to parameters.length by setParameters; while it is 0, getParameters returns an empty
     * string.
     */
    private int paramcount=0;

    public void setXMLNode(Node newRecFunctionXmlNode){
        for(Node runNode=newRecFunctionXmlNode.getFirstChild() ; runNode!=null; runNode=runNode.getNextSibling() ){
            if(runNode.getNodeName().equals("Parameters"))
                setParameters(runNode.getFirstChild()==null ? "" : runNode.getFirstChild().getNodeValue().toString().trim());
        }
    }

    public Node getXMLNode(Document doc){
        Node recFunctionXmlNode=doc.createElement(functionName);
        Node ParameterNode=createNode(doc,"Parameters",getParameters());
        recFunctionXmlNode.appendChild(ParameterNode);
        return  recFunctionXmlNode;
    }

    public String toString(){
        return functionName+" "+getParameters();
    }
    private Node createNode(Document doc, String Name, String Value){
      Node node=doc.createElement(Name);
      Text ValueNode=doc.createTextNode(Value);
      node.appendChild(ValueNode);
      return node;
    }

}
