package com.lh.spooler;

import com.lh.recognition.OperationList;
import com.lh.util.DOM;
import com.lh.util.XmlDocument;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

 /**
  * Beschreibung Klasse für einen clientspezifischen Filter
  *
  */
 public class ClientFilter implements Comparable {
    
    private Object id;
    private Element relativeTumblingNode = null;
    private Node userFilterNode;
    
    private OperationList OL;
    Vector allowedFunctions = new Vector(4, 1);
    
    /**
     * Bit mask with one bit per job state, bit n for state n. This is the default set of states
     * that pass when the state filter is active.
     */
    private int StateFilterValue = 0xdf5f;
    
    private boolean userFilterActiv =false;
    private boolean stateFilterActiv =false;


    private long realtivMilliSecond;
    private boolean relativTimeFilterActiv =false;
    
    private long starttime;
    private long endtime;
    private boolean absolutTimeFilterActiv =false;
    private String Name = "Standard";
    
    public ClientFilter()  {
        try
        {
           jbInit();
        } catch(Exception e)
        {
           e.printStackTrace();
        }
    }
 
    /**
     * liefert die ID des Filters
     *
     * @return Objekt Id
     **/    
    public Object getID() {
        return id;
    }
    
    /**
     * setzt die ID des Filters
     *
     * @param id ID des Filters
     **/    
    public void setID(Object id) {
        this.id = id;
    }
    private void jbInit() throws Exception
    {
        // The default user filter is a Recognition node holding an OperationList with operator AND
        // and no operations. OperationList gets only IS_Function and RegExp_Function as allowed
        // functions.
        Document doc = new XmlDocument();
        allowedFunctions.addElement(new IS_Function());
        allowedFunctions.addElement(new RegExp_Function());
        Node rNode = doc.createElement("Recognition");
        Node OLNode = doc.createElement("OperationList");
        Node OperatorNode =doc.createElement("Operator");
        Text Operatordata = doc.createTextNode("AND");
        OperatorNode.appendChild(Operatordata);
        OLNode.appendChild(OperatorNode);
        rNode.appendChild(OLNode);
        setUserFilterNode(rNode);
    }
    
    
    /**
     * testet ein SpoolJob Objekt gegen die gesetzten Filterkriterien
     *
     * @param testObject zu testendes Objekt eigendlich SpoolJob
     * @return true wenn der Job alle aktiven Filter passiert
     **/    
    public boolean accept(Object testObject){
        SpoolJob job = (SpoolJob) testObject;
        boolean allow = true;
        
        // Every active filter must pass and inactive ones are skipped, so with none active every
        // job is accepted.
        if (userFilterActiv && !OL.getReturnValue(testObject)) allow = false;
        if (stateFilterActiv && !isFilterState(job.getState())) allow = false;
        // Jobs created before now minus realtivMilliSecond are rejected. With realtivMilliSecond
        // 3600000, only jobs from the last hour pass.
        if (relativTimeFilterActiv && job.getCreateTime() < ((System.currentTimeMillis()) - realtivMilliSecond)) allow = false;
        // Both bounds are inclusive: a job created exactly at starttime or endtime passes.
        if (absolutTimeFilterActiv && (job.getCreateTime() < starttime || job.getCreateTime() > endtime)) allow = false;
        return allow;
    }
    
    
    
    /**
     * liefert den XML Knoten der Benutzereigenendenregeln
     *
     * @return XML Knoten
     **/    
    public Node getUserFilterNode() {
        return userFilterNode;
    }
    
    /**
     * setzt den XML Knoten der Benutzereigenendenregeln
     *
     * @param newUserFilterNode neuen XML Knoten
     **/    
    public void setUserFilterNode(Node newUserFilterNode) {
        userFilterNode = newUserFilterNode;
        // OL is rebuilt from each OperationList child, so the last one wins. Without one, OL keeps
        // its previous value.
        for(Node runNode = userFilterNode.getFirstChild(); runNode != null; runNode =  runNode.getNextSibling()) { 
         if(runNode.getNodeName().equals("OperationList")) { 
          OL = new OperationList(runNode, allowedFunctions); 
       } 
      }
    }
    
    /**
     * liefert den XML Knoten mit den Daten dieses Filter
     *
     * @return XML Knoten
     **/    
    public Node getElementNode(Document doc) {
        
        Element filterNode = doc.createElement("Filter");
        filterNode.setAttribute("name", Name);
        if (id !=null) filterNode.setAttribute("id", id.toString());
        

        Element userFilterNode = doc.createElement("userFilter");
        userFilterNode.setAttribute("isActive",String.valueOf(userFilterActiv));      
        // doc must be an XmlDocument, otherwise this cast throws ClassCastException.
        XmlDocument doc1 = (XmlDocument) doc;
        // Cloned first so the filter's own node stays in place and only the copy moves into doc.
        Node userNode = this.userFilterNode.cloneNode(true);
        Node importNode = doc1.changeNodeOwner(userNode);            
         userFilterNode.appendChild(importNode);

        filterNode.appendChild(userFilterNode);


        // Written as binary digits and read back with radix 2, e.g. 0b1011 becomes "1011".
        Element stateFilterNode = (Element) XmlDocument.createNode(doc,"stateFilter",Integer.toBinaryString(StateFilterValue));      
       stateFilterNode.setAttribute("isActive",String.valueOf(stateFilterActiv));
        

        filterNode.appendChild(stateFilterNode);



        Element timeFiltersNode = doc.createElement("timeFilters");

        // Relative wins when both flags are set. With neither set, the active attribute is left
        // out.
        if (relativTimeFilterActiv) {
            timeFiltersNode.setAttribute("active", "relativeSliding");
        } else if (absolutTimeFilterActiv) {
           timeFiltersNode.setAttribute("active", "absolute");
        }
        
        // relativeSliding and absolute are always written, so their values survive while inactive.
        Element relativeSlidingNode = doc.createElement("relativeSliding");
        Element durationNode = doc.createElement("duration");
        durationNode.setAttribute("milliseconds", String.valueOf(realtivMilliSecond));
        relativeSlidingNode.appendChild(durationNode);
        timeFiltersNode.appendChild(relativeSlidingNode);
        
        // relativeTumbling is only carried through from parsed XML; accept does not evaluate it.
        if (relativeTumblingNode != null) {
          try {
        Node newNode = doc.importNode(relativeTumblingNode, true);
             timeFiltersNode.appendChild(newNode);
          } catch (Exception e) {e.printStackTrace();}
        }
        
        
        Element absoluteNode = doc.createElement("absolute");
        absoluteNode.setAttribute("start", String.valueOf(starttime));
        absoluteNode.setAttribute("end", String.valueOf(endtime));
        timeFiltersNode.appendChild(absoluteNode);
        
        
        
        
        filterNode.appendChild(timeFiltersNode);
        
        return filterNode;
    }    
    
    /**
     * setzt Daten aus einem XML Knoten
     *
     * @param newElementNode  XML Filterknoten
     **/      
    public void setElementNode(Element newElementNode) {
        
        // Only the legacy format has a capitalized "Name"; the current format uses "name". DOM
        // getAttribute returns an empty string for a missing attribute, so an empty value selects
        // parseXML.
        String name = newElementNode.getAttribute("Name");
        if (name != null && name.length() > 0) {
            parseLegacyXML(name, newElementNode);
        } else {
            parseXML(newElementNode);
        }
    }

    private void parseLegacyXML(String aFilterName, Element newElementNode) {
        Name = aFilterName;
        String NameStr = newElementNode.getAttribute("Name");
        if (NameStr != null && NameStr.length() > 0) {
            Name = NameStr;
        }
        String filterID = newElementNode.getAttribute("ID");
        // The literal text "null" means no id. A missing ID attribute yields an empty string
        // instead.
        filterID = filterID.equals("null")?null: filterID;
        setID(filterID);
        
        String activStr;
        Element runNode;
        try {
            // Every child must be an element. A text child such as indentation throws
            // ClassCastException, which ends parsing and keeps the fields read so far.
            for (runNode = (Element) newElementNode.getFirstChild(); runNode != null; runNode = (Element) runNode.getNextSibling()) {
                if (runNode.getNodeName().equals("UserFilter")) {
                    setUserFilterNode(runNode.getFirstChild().cloneNode(true));
                    // The legacy format marks activity with "activ" rather than "isActive".
                    activStr = runNode.getAttribute("activ");
                    userFilterActiv = activStr != null && activStr.equalsIgnoreCase("true");
                } else if (runNode.getNodeName().equals("StateFilter"))  {
                    StateFilterValue = Integer.parseInt(runNode.getFirstChild().getNodeValue().toString().trim(), 2);
                    activStr = runNode.getAttribute("activ");
                    stateFilterActiv = activStr != null && activStr.equalsIgnoreCase("true");
                } else if (runNode.getNodeName().equals("relativTimeFilter"))  {
                    realtivMilliSecond = Long.parseLong(runNode.getFirstChild().getNodeValue().toString().trim());
                    activStr = runNode.getAttribute("activ");
                    relativTimeFilterActiv = activStr != null && activStr.equalsIgnoreCase("true");
                } else if (runNode.getNodeName().equals("absolutTimeFilter"))  {
                    activStr = runNode.getAttribute("activ");
                    absolutTimeFilterActiv = activStr != null && activStr.equalsIgnoreCase("true");
                    // Legacy absolute times are read only when the filter is active, so an
                    // inactive one keeps the previous starttime and endtime.
                    if(absolutTimeFilterActiv)  {
                        starttime = Long.parseLong(runNode.getAttribute("StartTime"));
                        endtime = Long.parseLong(runNode.getAttribute("EndTime"));
                    }
                }
                if (runNode.getNodeName().equals("UserFilter")) {
                    setUserFilterNode(runNode.getFirstChild().cloneNode(true));
                    activStr = runNode.getAttribute("activ");
                    userFilterActiv = activStr != null && activStr.equalsIgnoreCase("true");
                } else if (runNode.getNodeName().equals("StateFilter"))  {
                    StateFilterValue = Integer.parseInt(runNode.getFirstChild().getNodeValue().toString().trim(), 2);
                    activStr = runNode.getAttribute("activ");
                    stateFilterActiv = activStr != null && activStr.equalsIgnoreCase("true");
                } else if (runNode.getNodeName().equals("relativTimeFilter"))  {
                    realtivMilliSecond = Long.parseLong(runNode.getFirstChild().getNodeValue().toString().trim());
                    activStr = runNode.getAttribute("activ");
                    relativTimeFilterActiv = activStr != null && activStr.equalsIgnoreCase("true");
                } else if (runNode.getNodeName().equals("absolutTimeFilter"))  {
                    
                    activStr = runNode.getAttribute("activ");
                    absolutTimeFilterActiv = activStr != null && activStr.equalsIgnoreCase("true");
                    
                    if(absolutTimeFilterActiv)  {
                        starttime = Long.parseLong(runNode.getAttribute("StartTime"));
                        endtime = Long.parseLong(runNode.getAttribute("EndTime"));
                    }
                }
            }
        } catch (Exception ex) {
            System.err.println("Fehler beim Einlesen des Filters");
            ex.printStackTrace();
        }
    }
        
    private void parseXML(Element newElementNode) {
        Name = "Standard";
        
        String NameStr = newElementNode.getAttribute("name");
        if (NameStr != null && NameStr.length() > 0) {
            Name = NameStr;
        }
        String filterID = newElementNode.getAttribute("id");
        filterID = filterID.equals("null")?null: filterID;
        setID(filterID);
        
        try {
            // Same rule as the legacy loop: a non-element child throws and stops parsing, and what
            // was already set is kept.
            Element runNode = (Element) newElementNode.getFirstChild();
            while (runNode != null) {
                String nodeName = runNode.getNodeName();
                
                if ("userFilter".equalsIgnoreCase(nodeName)) {
                    // Only the first child of userFilter is taken as the user filter node.
                    setUserFilterNode(runNode.getFirstChild().cloneNode(true));
                    userFilterActiv = isActive(runNode);
                } else if ("stateFilter".equalsIgnoreCase(nodeName)) {
                    StateFilterValue = Integer.parseInt(runNode.getFirstChild().getNodeValue().toString().trim(), 2);
                    stateFilterActiv = isActive(runNode);
                } else if ("timeFilters".equalsIgnoreCase(nodeName)) {
                    parseTimeFilters(runNode);
                }
                runNode = (Element) runNode.getNextSibling();
            }
            
        } catch (Exception ex) {
            System.err.println("Error while reading filter xml");
            ex.printStackTrace();

            try {
                System.err.println("node: " + DOM.toString(newElementNode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void parseTimeFilters(Element aTimeFiltersNode) {
        String activeFilterType = aTimeFiltersNode.getAttribute("active");
        Element filterNode = (Element) aTimeFiltersNode.getFirstChild();
        while (filterNode != null) {
            String nodeName = filterNode.getNodeName();
            if ("relativeSliding".equalsIgnoreCase(nodeName)) {
                Node durationNode = filterNode.getFirstChild();
                // The duration comes from a first child named duration; any other first child
                // gives 0.
                realtivMilliSecond = durationNode != null && "duration".equals(durationNode.getNodeName())? Long.parseLong(((Element) durationNode).getAttribute("milliseconds")): 0;
                // A filter is active when its element name matches the active attribute, ignoring
                // case. Flags of elements missing from the XML keep their previous values.
                relativTimeFilterActiv = nodeName.equalsIgnoreCase(activeFilterType);
            } else if ("relativeTumbling".equalsIgnoreCase(nodeName)) {
                relativeTumblingNode = filterNode;
            } else if ("absolute".equalsIgnoreCase(nodeName)) {
                absolutTimeFilterActiv = nodeName.equalsIgnoreCase(activeFilterType);
                // Both attributes are required. An empty one makes parseLong throw, which parseXML
                // catches.
                starttime = Long.parseLong(filterNode.getAttribute("start"));
                endtime = Long.parseLong(filterNode.getAttribute("end"));
            }
            filterNode = (Element) filterNode.getNextSibling();
        }
    }

    private boolean isActive(Element aXMLElement) {
        return isTrue(aXMLElement, "isActive");
    }
    
    private boolean isTrue(Element aXMLElement, String aAttributeName) {
        String isActiveStr = aXMLElement.getAttribute(aAttributeName);
        // Surrounding blanks and letter case are ignored, so " TRUE " counts as true.
        return isActiveStr != null && isActiveStr.trim().equalsIgnoreCase("true");
    }    
    
    /**
     * setzt einen StateFilter
     *
     * @param State   Status (siehe SpoolJob)
     * @param on      true - Filter auf dem Job Status *
     **/
    public void setFilterState(int State, boolean on)
    {
        // State n maps to bit 1 << n, so state 4 is 0x10. Java uses only the low five bits of the
        // shift count, so state 33 lands on bit 1.
        if (on)
            StateFilterValue |= (1 << State);
        else
            StateFilterValue &= ~(1 << State);
    }
    
    /**
     * prüft, ob ein Status im Status Filter gesetzt ist
     * @param State Status (siehe SpoolJob)
     * @return true - Status ist im Filter gesetzt
     **/    
    public boolean isFilterState(int State)
    {
        // Uses the same bit mapping as setFilterState.
        int result = StateFilterValue & (1 << State);
        return (result != 0);
    } 
    
    /**
     * setzt einen die Filterregel Aktiv
     *
     * @param userFilterActiv   true - Filter ist Aktiv
     **/    public void setUserFilterActiv(boolean userFilterActiv) {
        this.userFilterActiv = userFilterActiv;
    }
    
    /**
     * ließt die Aktivitätdes Filterregel
     *
     * @return true - Filter ist AKtiv
     **/  public boolean isUserFilterActiv() {
        return userFilterActiv;
    }
    
    
    /**
     * setzt einen Status Filter as Aktiv
     *
     * @param stateFilterActiv true - Status Filter aktiv
     **/    public void setStateFilterActiv(boolean stateFilterActiv) {
        this.stateFilterActiv = stateFilterActiv;
    }
    
    /**
     * ließt die Aktivität des Status Filter
     *
     * @return true - Filter ist Aktiv
     **/  
    public boolean isStateFilterActiv() {
        return stateFilterActiv;
    }
    
    /**
     * liefert den Status Filter
     *
     * @return binärer Wert
     **/  
    public int getStateFilterValue() {
        return StateFilterValue;
    }
    
    /**
     * setzt den Status Filter
     *
     * @param StateFilterValue binärer Wert
     **/  
    public void setStateFilterValue(int StateFilterValue) {
        this.StateFilterValue = StateFilterValue;
    }
    
    /**
     * setzt ein relative Zeitspanne
     *
     * @param realtivMilliSecond Zeitspanne nicht älter als relativer Zeitpunkt in Millisekunden
     **/  
    public void setRealtivMilliSecond(long realtivMilliSecond) {
        this.realtivMilliSecond = realtivMilliSecond;
    }
    
    /**
     * liefert die Zeitspanne 
     *
     * @return realtivMilliSecond Zeitspanne nicht älter als relativer Zeitpunkt in Millisekunden
     **/      public long getRealtivMilliSecond() {
        return realtivMilliSecond;
    }
    
    /**
     * schaltet die Verwendung der relativen Zeitangabe ein oder aus
     *
     * @param relativTimeFilterActiv true - relative Zeit wird verwendet
     **/  
    public void setRelativTimeFilterActiv(boolean relativTimeFilterActiv) {
        this.relativTimeFilterActiv = relativTimeFilterActiv;
    }
    
    /**
     * liefert die aussage ob die relativen Zeitangabe ein oder aus
     *
     * @return true - relative Zeit wird verwendet
     **/      
    public boolean isRelativTimeFilterActiv() {
        return relativTimeFilterActiv;
    }
    
    /**
     * setzt eine absolute Startzeit für den Filter
     *
     * @param starttime Startzeit in Millisekunden
     **/  
    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }
    
    /**
     * liefert eine absoluten Startzeit 
     *
     * @return starttime Startzeit in Millisekunden
     **/  
    public long getStarttime() {
        return starttime;
    }
    
    
    /**
     * setzt eine absolute Endzeit für den Filter
     *
     * @param endtime Endzeit in Millisekunden
     **/  
    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }
    
    /**
     * liefert eine absoluten Endzeit 
     *
     * @return endtime Endzeit in Millisekunden
     **/    
    public long getEndtime() {
        return endtime;
    }
    
    /**
     * schaltet die Verwendung der absoluten Zeitangabe ein oder aus
     *
     * @param absolutTimeFilterActiv true - absolute Zeit wird verwendet
     **/      
    public void setAbsolutTimeFilterActiv(boolean absolutTimeFilterActiv) {
        this.absolutTimeFilterActiv = absolutTimeFilterActiv;
    }
    
    /**
     * liefert die aussage ob die absolute Zeitangabe ein oder aus
     *
     * @return true - absolute Zeit wird verwendet
     **/      
    public boolean isAbsolutTimeFilterActiv() {
        return absolutTimeFilterActiv;
    }

    /**
     * liefert den Benutzereigenen Namen des Filter
     *
     * @return Filtername
     **/  
    public String getName() {
        return Name;
    }
    /**
     * setzt den Benutzereigenen Namen des Filter
     *
     * @param name Filtername
     **/  
    public void setName(String name) {
        this.Name = name;
    } 
    
    /**
     * liefert den Namen des Filters
     *
     * @return filtername
     **/    
    public String toString(){
        return Name;
    }
    
   // ** Comparable **//
   
    public int compareTo(Object o) {
        // Orders filters by name, compared with the other object's toString.
        return this.Name.compareTo(o.toString());
    }
 
}
