/*
 * Keeps two lists of name/value pairs, counters that hand out rising numbers and free global
 * variables, and stores both in one XML file. load fills the lists through parse; if the file
 * cannot be read it is renamed aside, and if it does not exist an empty file is written. Each
 * change through getNewUniqueNumber, addUniqueNumberVar or setVar rewrites the whole file with
 * save, which builds a fresh document in createVariablesDocument. Names are compared
 * case-insensitively throughout.
 */
package com.lh.spooler;

import com.lh.util.XmlDocument;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.SAXParseException;

public class Variables
{
    /**
     * Relative to the working directory until setConfigdir puts the configuration directory in
     * front of it.
     */
    String filename = "variables.xml";
    /**
     * Each element is an Object[2] of name and value, the value kept as a decimal string that
     * getNewUniqueNumber parses.
     */
    Vector UniqueNumberVector = new Vector(5,5);
    /**
     * Each element is an Object[2] of name and value; the value may be null.
     */
    Vector varList = new Vector(5,5);
    private String configdir;


    public void load(Spooler spooler)
    {

        File f = new File(filename);


        // The outer catch takes every other failure, including a missing file; only there is the
        // file's existence used to choose between keeping it aside and creating it.
        try
           {
           try
            {
            Document loaddoc = new com.lh.util.XmlDocument( f);
            
			loaddoc.getDocumentElement().normalize();
			
			// Tests the first child of the document node, so anything before the root element,
			// such as a comment, also sends the file to keepUnread.
			if(!loaddoc.getFirstChild().getNodeName().equals("variables"))
			{
			    System.err.println(" Der erste <Tag>  ist nicht \"variables\"");
			    // The lists keep whatever they held before, since parse was not reached.
			    keepUnread(f);
			} 
			else
			{
			   
                
                    // Variablendaten aus Dom in Variablen speichern
                    parse(loaddoc);
			}
            }
           catch(SAXParseException err)
           {
           	System.err.println("Xml-Syntax-Fehler in Variabledatei");
            System.err.println ("** Parsing error"
                      + ", column " + err.getColumnNumber ()
                      + ", line " + err.getLineNumber ()
                      + ", uri " + err.getSystemId ());
            if (Config.logOn){System.out.println("   " + err.getMessage ());}
            keepUnread(f);
           }
           }
           catch(Exception e)
           {
				if (f.exists())
				{
					System.err.println("Die Datei \""+filename +"\" konnte nicht geöffnet werden");
					keepUnread(f);
				}
				else
				{
					System.err.println("Die Datei \""+filename +"\" wurde nicht gefunden");
					if (Config.logOn){System.out.println("Es wird eine neue Variabledatei \""+filename +"\" erzeugt");}
					// Writes the current lists, normally empty, so the file exists with both
					// sections for the next load.
					save();
				}
          }

    }


    /**
     * A file that could not be read is renamed, so the next save does not overwrite its counters
     * and variables.
     */
    private void keepUnread(File f)
    {
        // If the rename fails nothing is printed, the file stays under its name and the next save
        // overwrites it.
        if (f.renameTo(new File(filename + ".bad")))
            System.err.println("Sie bleibt als \"" + filename + ".bad\" erhalten");
    }

    /**
     * schreibt Variablen in xml-Datei
     */

    public void save()
    {
        // The cast holds because createVariablesDocument always builds a com.lh.util.XmlDocument.
        // Write errors are only printed, so callers cannot tell the file was not written.
        XmlDocument savedoc = (XmlDocument)getVariablesDocument() ;
        try { savedoc.getDocumentElement().normalize();

              savedoc.write(filename);
           }
        catch(Exception e){ System.err.println("Fehler beim Schreiben der Datei \"" + filename + "\"."); }

    }

    /**
     * Erzeugt ein Document-Objekt mit den Variablendaten.
     * @return  Variablen Daten als Document
     */
    public Document getVariablesDocument()
    {
        return createVariablesDocument();
    }


    /**
     * Replaces both lists with the document's content but does not save it to the file.
     */
    public void setVariablesDocument(Document VariablesDocument)
    {
        parse(VariablesDocument);
    }

    /**
     * Erzeugt ein Document-Objekt mit den Variablendaten.
     * @return  Variablen Daten als Document
     */
    public Document createVariablesDocument()
    {
        Node variablesNode;
        Node uniqueNumberVariablesNode;
        Node globalVariablesNode;
        Document newdoc = new com.lh.util.XmlDocument();

        variablesNode = newdoc.createElement("variables");
        uniqueNumberVariablesNode = newdoc.createElement("uniqueNumberVariables");
        globalVariablesNode = newdoc.createElement("globalVariables");
        newdoc.appendChild(variablesNode);
        variablesNode.appendChild(uniqueNumberVariablesNode);
        variablesNode.appendChild(globalVariablesNode);

        if (Config.logOn){System.out.println("UniqueNumberVariablen Anzahl: " + UniqueNumberVector.size());}

        Object[] iVar;
        for(int i=0;i < UniqueNumberVector.size(); i++)
        {
            iVar = (Object[])UniqueNumberVector.elementAt(i);
            uniqueNumberVariablesNode.appendChild(makeVariableNode(newdoc,iVar[0].toString(),iVar[1].toString()));
        }
        for(int i=0;i < varList.size(); i++)
        {
            iVar = (Object[])varList.elementAt(i);
            // A null value is written as an empty value element, which parseVariable reads back as
            // null; an empty string therefore also comes back as null.
            globalVariablesNode.appendChild(makeVariableNode(newdoc,iVar[0].toString(),iVar[1] == null ? "" : iVar[1].toString()));
        }

        return newdoc;
    }

    /**
     * parst das uebergebene Document-Objekt mit Variablendaten.
     * @param VariablesDocument  Document-Objekt mit Variablendaten.
     */
    private void parse(Document VariablesDocument)
    {
        Node uniqueNumberVariablesNode;
        Node globalVariablesNode;
        // Both lists are cleared first, so if the global section is missing the counters are
        // loaded but the global list stays empty.
        if (UniqueNumberVector != null && UniqueNumberVector.size() > 0) UniqueNumberVector.removeAllElements();
        if (varList != null && varList.size() > 0) varList.removeAllElements();
        try { VariablesDocument.getDocumentElement().normalize();


                // item(0) is null when the tag is missing, and the NullPointerException on the
                // next line lands in the catch below; only the first such section is read.
                uniqueNumberVariablesNode = VariablesDocument.getElementsByTagName("uniqueNumberVariables").item(0);

                for (Node runNode = uniqueNumberVariablesNode.getFirstChild(); runNode!= null; runNode = runNode.getNextSibling())
                {
                    // Whitespace text and other children are skipped, and entries without a name
                    // are dropped; duplicate names are appended as they are, and lookups then find
                    // the first.
                    if(runNode.getNodeName().equals("variable")){Object[] Var = parseVariable(runNode); if (Var != null) UniqueNumberVector.addElement(Var);}
                }

                globalVariablesNode = VariablesDocument.getElementsByTagName("globalVariables").item(0);

                for (Node runNode = globalVariablesNode.getFirstChild() ; runNode!= null; runNode = runNode.getNextSibling())
                {
                    if(runNode.getNodeName().equals("variable")){Object[] Var = parseVariable(runNode); if (Var != null) varList.addElement(Var);}
                }


            }
        catch(Exception e)
            {
            System.err.println("Es fehlt ein oder mehrere Tag(s) in der Datei \""+filename +"\"");
            e.printStackTrace();};
    }


    /**
     * parst das Tag "variable"
     * @param VariableNode  variable-Node mit zugehoerigem name und value.
     */
    private Object[] parseVariable(Node VariableNode)
    {   Object[] Var = new Object[2];


        try
        {
            for ( Node runNode = VariableNode.getFirstChild(); runNode!= null; runNode = runNode.getNextSibling())
            {
                if(runNode.getNodeName().equals("name"))
                {
                    // Only the first child of name is read, so the name must be plain text.
                    Var[0] = runNode.getFirstChild().getNodeValue().toString().trim();
                }
                if(runNode.getNodeName().equals("value"))
                {
                    // An empty value element has no child and yields null.
                    if (runNode.getFirstChild()==null)
                    {
                        Var[1] = null;
                    }
                    else
                    {
                        Var[1] = runNode.getFirstChild().getNodeValue().toString().trim();
                    }
                }
            }
            if (Var[0] == null){return null;}
            else             {return Var;}
        }
        catch(Exception e)
            {System.err.println("Es fehlt ein oder mehrere Tag(s) unter dem Tag <variable> in der Datei \""+filename +"\"" ); e.printStackTrace(); return null;}
    }


    public long getNewUniqueNumber(String UniqueNumberVarName)
    {
        Object[] iVar;
        for(int i=0;i < UniqueNumberVector.size(); i++)
        {
            iVar = (Object[])UniqueNumberVector.elementAt(i);
            if (iVar[0].toString().equalsIgnoreCase(UniqueNumberVarName))
                {
                    long oldNumber;
                    // The read, increment and store run under a lock on the entry's name object;
                    // the search through the list and the save run outside it.
                    synchronized(iVar[0])
                    {
                        oldNumber = Long.parseLong(iVar[1].toString());
                        // The stored value is incremented and the new value returned: with "4"
                        // stored, "5" is stored and 5 returned.
                        iVar[1] =String.valueOf(oldNumber += 1l);
                    }

                    save();
                    return oldNumber;
                }
        }
        // An unknown counter is created at 0 and saved, and 0 is returned; the next call for it
        // returns 1.
        addUniqueNumberVar(UniqueNumberVarName);
        return 0l;
    }

    private void addUniqueNumberVar(String name)
    {
        addUniqueNumberVar(name, 0l);
    }

    /**
     * Does nothing if a counter with that name already exists, so an existing count is never
     * reset.
     */
    private void addUniqueNumberVar(String name, long value)
    {
        Object[] iVar;
        for(int i=0;i < UniqueNumberVector.size(); i++)
        {
            iVar = (Object[])UniqueNumberVector.elementAt(i);
            if (iVar[0].toString().equalsIgnoreCase(name))
            {return;}
        }

        Object[] Var = {name,""+ value};
        UniqueNumberVector.addElement(Var);

        save();

    }

    /**
     * Every matching entry is updated, since the loop does not stop at the first, and the file is
     * rewritten on each call.
     */
    public void setVar(String name, String value)
    {
        boolean founded =false;
        Object[] iVar;
        for(int i=0; i < varList.size(); i++)
        {
            iVar = (Object[])varList.elementAt(i);
            if (iVar[0].toString().equalsIgnoreCase(name))
                {founded =true; iVar[1] = value;}
        }
        if (! founded){Object[] Var = {name,value};
        				varList.addElement(Var);}
        save();
    }

    /**
     * Returns null both for an unknown name and for a variable whose value is null.
     */
    public String getVar(String name)
    {
        Object[] iVar;
        for(int i=0; i < varList.size(); i++)
        {
            iVar = (Object[])varList.elementAt(i);
            if (iVar[0].toString().equalsIgnoreCase(name))
                {return iVar[1] == null ? null : iVar[1].toString();}
        }
        return null;
    }




     /**
     * Erzeugt ein variable-Node mit Namen und Wert.
     * @return  Node
     */
    private Node makeVariableNode(Document doc,String name, String value)
    {
        Node variableNode;
        Node variableNameNode;
        Node variableValueNode;
        Text variableNameData;
        Text variableValueData;

        variableNode = doc.createElement("variable");
        variableNameNode = doc.createElement("name");
        variableNode.appendChild(variableNameNode);
        variableValueNode = doc.createElement("value");
        variableNode.appendChild(variableValueNode);

        variableNameData = doc.createTextNode(name);
        variableNameNode.appendChild(variableNameData);
        variableValueData = doc.createTextNode(value);
        variableValueNode.appendChild(variableValueData);
        return variableNode;
    }



    /**
     *  setzt das Konfigurationsverzeichnis im Speicher.
     *
     * @param newConfigdir  Das neue Verzeichnis.
     */
    public void setConfigdir(String newConfigdir)
    {
        configdir = newConfigdir;
        // The directory is joined without a separator, so it must end with one: "conf/" gives
        // "conf/variables.xml", "conf" gives "confvariables.xml". Once the name holds a separator,
        // later calls change only configdir.
        if (filename.indexOf(File.separator)==-1)
        {filename = configdir  +  filename;}
    }





    public String getConfigdir() { return configdir; }


}
