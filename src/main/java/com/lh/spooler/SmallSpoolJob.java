/*
 * Holds one row of a job list, with ids, tree index, state, data type and a list of column
 * strings, and child rows form a tree. createXmlNode writes the row as a row element holding its
 * fields, col elements in column order and nested row elements for children. parseXmlNode reads
 * the same shape back, replacing the columns and adding children created with the runtime class of
 * this object. toString shows the first column, or Create when there is none.
 */
package com.lh.spooler;

import com.lh.util.XmlDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SmallSpoolJob implements SmallJob{
   private int treeIndex = -1;    // Index tree
   private long jobID = -1;       // Job id
   private long infoJobID = -1;       // Jobinfo id 
   private long cacheNumber = -1; // Cache number
   private int datatype = 0;      // Data type
   /**
    * Child rows in display order; filled by parseXmlNode and written out by createXmlNode.
    */
   public ArrayList childJobs = new ArrayList(10);
   private ArrayList columns = new ArrayList(20);
   private SmallSpoolJob parent;
   private int state=0;
   private String EmptyString = "";
   private boolean leaf=false;

   /**
    * Columns must be filled in order: an index equal to the size appends, and a larger one throws
    * IndexOutOfBoundsException from ArrayList, so with 2 columns index 2 appends and index 3
    * throws.
    */
   public void setValueAtColumn(String Value, int Column)
   {
      if (Column == columns.size())
      {
         columns.add(Value);
      }
      columns.set(Column, Value);
   }




   /**
    * Out-of-range or null columns read as an empty string, so callers never get null.
    */
   public String getValueAtColumn(int Column)
   {
      if (Column >= columns.size())
         return EmptyString;
      Object val = columns.get(Column);
      if (val == null)
         return EmptyString;
      return val.toString();
   }

   public Object getchildAt(int index){
      if (index >= childJobs.size())
         return null;
      return childJobs.get(index);
   }

   public int getChildCount(){
      return childJobs.size();
   }

   public int getIndex(SmallSpoolJob smallspj){
      return childJobs.indexOf(smallspj);
   }

   public boolean getAllowsChildren(){
      return true;
   }

   public boolean isLeaf(){
      return true;
   }



   /**
    * Children are written recursively as nested row elements after the columns; cacheNumber and
    * parent are not written.
    */
   public Node createXmlNode(Document doc)
   {
      Node rowNode = doc.createElement("row");
      rowNode.appendChild(XmlDocument.createNode(doc,"JobID", String.valueOf(jobID)));
      rowNode.appendChild(XmlDocument.createNode(doc,"InfoJobID", String.valueOf(infoJobID)));
      rowNode.appendChild(XmlDocument.createNode(doc,"Tindex",String.valueOf(treeIndex)));
      rowNode.appendChild(XmlDocument.createNode(doc,"state",String.valueOf(state)));
      rowNode.appendChild(XmlDocument.createNode(doc,"datatype",String.valueOf(datatype)));
      for (int i = 0; i < columns.size(); i++)
         rowNode.appendChild(XmlDocument.createNode(doc,"col", getValueAtColumn(i)));
         
      for (int i=0;i<childJobs.size();i++){
          SmallSpoolJob ismallSpj = (SmallSpoolJob)getchildAt(i);
          if(ismallSpj!=null)
            rowNode.appendChild(ismallSpj.createXmlNode(doc));
      }
      return rowNode;
   }

   public void parseXmlNode(Node rowNode){
    // Columns are replaced, but children are appended to any already present, and fields without a
    // matching element keep their values.
    columns.removeAll(columns);

    for (Node runNode = rowNode.getFirstChild(); runNode != null;runNode = runNode.getNextSibling())
    {
            if (runNode.getNodeName().equals("JobID"))
               jobID = Long.parseLong(runNode.getFirstChild().getNodeValue().toString().trim());
            else if (runNode.getNodeName().equals("InfoJobID"))
               infoJobID = Long.parseLong(runNode.getFirstChild().getNodeValue().toString().trim());
            else if (runNode.getNodeName().equals("Tindex"))
               treeIndex = Integer.parseInt(runNode.getFirstChild().getNodeValue().toString().trim());
            else if (runNode.getNodeName().equals("datatype"))
               datatype = Integer.parseInt(runNode.getFirstChild().getNodeValue().toString().trim());
            else if (runNode.getNodeName().equals("state"))
               state = Integer.parseInt(runNode.getFirstChild().getNodeValue().toString().trim());
            else if (runNode.getNodeName().equals("col"))
            {
               String col = "";
               // An empty col element yields an empty string, keeping later columns at their
               // positions.
               if(runNode.getFirstChild() != null)
                  col = runNode.getFirstChild().getNodeValue().toString().trim();
               columns.add(col);
            }else if(runNode.getNodeName().equals("row"))
            {
                SmallJob newsmallSpoolJob = null;
                try{
                    // Children are built with the runtime class of this object, which needs an
                    // accessible no-argument constructor.
                    newsmallSpoolJob = (SmallJob) this.getClass().newInstance();
                }catch(Exception ex){
                    ex.printStackTrace();
                }

                newsmallSpoolJob.parseXmlNode(runNode);
                childJobs.add(newsmallSpoolJob);

               
            }
    }//for
  }

  public Enumeration children(){
    return Collections.enumeration(childJobs);
  }

   public void setTreeIndex(int TreeIndex)
   {
      treeIndex = TreeIndex;
   }

   public int getTreeIndex()
   {
      return treeIndex;
   }


   public long getInfoJobID()
   {
      return infoJobID;
   }

   public void setInfoJobID(long infoJobID)
   {
      this.infoJobID = infoJobID;
   }


   public long getJobID()
   {
      return jobID;
   }

   public void setJobID(long JobID)
   {
      jobID = JobID;
   }

   public long getCacheNumber()
   {
      return cacheNumber;
   }

   public void setCacheNumber(long CacheNumber)
   {
      cacheNumber = CacheNumber;
   }

   public int getState()
   {
      return state;
   }

   public void setState(int State)
   {
      this.state = State;
   }

   public int getDataType()
   {
      return datatype;
   }

   public void setDataType(int DataType)
   {
      datatype = DataType;
   }

   public String toString(){
    if(columns.size()>0){
      return columns.get(0).toString();
    }
    return "Create";
   }



}
