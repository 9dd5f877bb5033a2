package com.lh.spooler;

import com.lh.util.XmlDocument;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;

/**
 * Titel:        OMS<br>
 * Beschreibung: ist der Event-Verwalter<br>
 */

public class EventHandler
{

  /**
   * Container für Events
   */
    Vector Events = new Vector(5,5);
 /**
  * name der Datei mit den Events
  */
    String filename = "events.xml";
 /**
  * hält Rerferenz auf die Spooler-Instanz
  */
   Spooler spooler;
 /**
  * hält Referenz auf config-Objekt
  */
   Config config;
 /**
  * hält Refernz auf Konfigurationsverzeichnis
  */
   private String configdir;


  public EventHandler(Spooler spooler)
  {
    config = spooler.getConfig();
    this.spooler = spooler;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
  }
 /**
  * lädt die Datei filename in das Document
  */
  public void load()
  {
   java.io.File f = new File(filename);
   try
   {
     Document loaddoc = new XmlDocument(f);
     loaddoc.getDocumentElement().normalize();
     // The first node must be Events; otherwise the current events are kept unchanged.
     if(!loaddoc.getFirstChild().getNodeName().equals("Events"))
     {
       System.err.println( " Der erste <Tag>  ist nicht \"Events\"" );
     }
     else parse(loaddoc);
   }
   catch (SAXParseException err)
   {
     System.err.println ("Xml-Syntax-Fehler in Eventsdatei");
      System.err.println ("** Parsing error" +
           ", column " + err.getColumnNumber ()
           + ", line " + err.getLineNumber ()
           + ", uri " + err.getSystemId ());
      System.err.println ("   " + err.getMessage ());
   }
   catch (Exception e)
   {
     if (f.exists()) System.err.println("Die Datei \"" + filename + "\" konnte geöffnet werden");
     else System.err.println("Die Datei \"" + filename + "\" wurde nicht gefunden" );
   }

  }
 /**
  * speichert den Dokumenten Baum in die Datei filaname
  */
  public void save()
  {
    // The document is rebuilt from the current Events list on every save; the cast holds because
    // createDocument always builds an XmlDocument.
    XmlDocument savedoc = (XmlDocument) getEventsDocument();
    try
    {
      savedoc.getDocumentElement().normalize();
      savedoc.write(filename);
      if (Config.logOn)  System.out.println("Datei \"" + filename + "\" wurde geschrieben.");
    }
    catch (Exception e)
    {
      System.err.println("Fehler beim Schreiben der Datei \"" + filename + "\".");
    }
  }
 /**
  * hilfsmethode zum erzeugen des Document-Baumes
  */
  private Document createDocument()
  {
    Document doc = new XmlDocument();
    Node EventsNode = doc.createElement("Events");
    doc.appendChild(EventsNode);
    for (int i = 0;i < Events.size();i++)
    {
      PFEvent iEvent = (PFEvent) Events.elementAt(i);
      EventsNode.appendChild(iEvent.getElementNode((XmlDocument)doc));
    }
    return doc;
  }
 /**
  * Parsen eines Dokument, Knoten <Event> einlesen->neues PFEvent
  * für jeden Event wird ein PFEvent Objekt in Events gespeichert,
  * vorher wird der alte Events-Container geleert
  */
  private void parse(Document doc)
  {
     // stoppt alle alten Timer
     if (Events!= null && Events.size()>0)
     {
       // Timers of the old events are stopped before the list is cleared, so replaced events are
       // not left running.
       for(int i = 0;i < Events.size();i++)
       {
         PFEvent e = (PFEvent) Events.elementAt(i);
         if(e.isActiv()&& e.isTimeControl()) e.stopTimer();
       }
       Events.removeAllElements();
     }
   //jetzt neue speichern
   for(Node runNode = doc.getDocumentElement().getFirstChild();
        runNode != null; runNode=runNode.getNextSibling())
   {
     if (runNode.getNodeName().equals("Event"))
     {
        PFEvent event = new PFEvent("Event",this);
        event.setSpooler(spooler);
        event.setElementNode((Element) runNode);
        addEvent(event);
        // Only active, time-controlled events get a timer, the same test used when stopping them.
        if(event.isActiv()&& event.isTimeControl()) event.startTimer();
     }
   }
  }

 /**
  * fügt ein Event hinzu
  */
  public void addEvent(PFEvent newEvent)
  {
    Events.addElement(newEvent);
  }
 /**
  * entfernt klon
  */
  public void removeEvent(PFEvent klon)
  {
    Events.removeElement(klon);
  }
 /**
  * entfernet Event mit Index index
  */
  public void removeEvent(int index)
  {
    Events.removeElementAt(index);
  }
 /**
  * Es wird das übergebene Document geparsed
  * und der event-Container neu qufgebaut
  */
  public void setEventsDocument(Document newEventsDocument)
  {
    parse(newEventsDocument);
  }
 /**
  * liefert das gesamte Document von allen Events
  */
  public Document getEventsDocument()
  {
    return createDocument();
  }
 /**
  * liefert Eventobjekt
  * @return Event mit übergebenem Namen
  */
  public PFEvent getEvent(String EventName)
  {
    if (Events != null)
    {
      for(int i = 0;i < Events.size();i++)
      {
        PFEvent iEvent = (PFEvent) Events.elementAt(i);
        // Names match ignoring case and the first match wins; null is returned when none matches.
        if((iEvent.getEventName()).equalsIgnoreCase(EventName))
        {
          return iEvent;
        }
      }
    }
    return null;
  }

  public void setConfigdir(String newConfigdir)
  {
    this.configdir = newConfigdir;
    // Only a name without a separator gets the prefix, so once it has one, later calls leave it
    // alone; the directory needs its own trailing separator, e.g. "conf/" gives "conf/events.xml"
    // but "conf" gives "confevents.xml".
    if(filename.indexOf(File.separator) == -1) filename = configdir+filename;
  }
  public String getConfigdir(){return configdir;}
}
