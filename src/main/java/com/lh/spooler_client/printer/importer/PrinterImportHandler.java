package com.lh.spooler_client.printer.importer;

import com.lh.spooler_client.Resources;
import com.lh.spooler_client.printer.importer.wizard.FileChooserStep;
import com.lh.spooler_client.printer.importer.wizard.PrinterImportModel;
import com.lh.spooler_client.printer.importer.wizard.ProcessImportStep;
import com.lh.spooler_client.printer.importer.wizard.SummaryStep;
import com.lh.spooler_client.printer.importer.wizard.VerifyAcknowledgeStep;
import com.lh.spooler_client.spooler_client;
import com.lh.util.DOM;

import de.profiforms.spooler.command.CancelPrinterImport_CMD;
import de.profiforms.spooler.command.StartPrinterImport_CMD;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.pietschy.wizard.Wizard;
import org.pietschy.wizard.WizardStep;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Handler, der eine XML-Liste von Druckern importiert.
 * 
 */
public class PrinterImportHandler
{
  ///Schlüssel für die Ressource "Drucker-Importieren"
  private static final String LABEL_IMPORT_PRINTERS_KEY =
    "label.printer.import.title";
  
  private static final String LABEL_IMPORT_PRINTERS = "!Import printers";
  
  ///Die Resource-Bundle zum Auslesen von Beschriftungen.
  private ResourceBundle resourceBundle;
  
  ///Der Spooler-Client
  private spooler_client spoolerClient;
  
  ///Der Wizard für den Import
  private Wizard wizard;
  
  ///Die SessionID in der der Druckerimport abläuft
  private Object sessionID;
  
  /**
   * Konstruktor.
   * @param aSpoolerClient Der SpoolerClient.
   */
  public PrinterImportHandler(
      spooler_client aSpoolerClient, 
      ResourceBundle aResourceBundle)
   
  {
    this.resourceBundle = aResourceBundle;
    this.spoolerClient = aSpoolerClient;
    // The ID stays null until setImportStarted delivers it, so a cancel sent before then carries
    // null.
    sessionID = null;
    wizard = createWizard();
  }
  
  /**
   * Ertsellt den Wizard für den Import der Drucker.
   */
  private Wizard createWizard()
  {
    PrinterImportModel model = new PrinterImportModel() 
    {
      public void validateImport() throws Exception
      {
        // File and parse errors propagate to the caller. The whole document is kept as an XML
        // string, and startImport sends that string, so validation must run before the import
        // starts.
        Importer importer = new Importer(getFileLocation());
        importer.validate();      
        setNumberOfPrinters(importer.getNumberOfPrinters());
        setXMLStructure(DOM.toString(importer.getDocument()));
      }

      public void startImport()
      {
        // The command sends the XML captured during validation rather than the file, so changes
        // made to the file after validation are not imported.
        StartPrinterImport_CMD command = 
          new StartPrinterImport_CMD(isClearExistingData(), getXMLStructure());
        spoolerClient.sendMessage(command);
      }

    };
    model.setLastVisible(false);
    // The wizard shows the steps in the order they are added: choose file, verify, run import,
    // summary.
    model.add(new FileChooserStep(getResourceBundle()));
    model.add(new VerifyAcknowledgeStep(getResourceBundle()));
    model.add(new ProcessImportStep(getResourceBundle()));
    model.add(new SummaryStep(getResourceBundle())); 
    
    Wizard res = new Wizard(model)
    {   
      public void cancel()
      {
        // While the import runs, cancel does not close the wizard. After confirmation it only
        // sends an abort request with the current session ID. Declining leaves the import running.
        // Every other step uses the default cancel.
        WizardStep step = getModel().getActiveStep();
        if (step!=null && step instanceof ProcessImportStep)
        {
          if (confirmAbort())
          {
            CancelPrinterImport_CMD command = 
              new CancelPrinterImport_CMD(getSessionID());
            spoolerClient.sendMessage(command);
          }
        }
        else
        {
          super.cancel();
        }
      }
    };
    res.setOverviewVisible(false);
    res.setDefaultExitMode(2);
    return res;
  }
  
  /**
   * Startet den Import
   */
  public void start() throws Exception
  {
    // This clears the previous session and resets the wizard, so one handler can be reused for
    // further imports.
    setSessionID(null);
    wizard.reset();
    wizard.showInDialog(
        getResource(LABEL_IMPORT_PRINTERS_KEY, LABEL_IMPORT_PRINTERS),
        spoolerClient.getSpoolerFrame(), 
        false);
  }
  
  private Object getSessionID()
  {
    return sessionID;
  }
  
  private void setSessionID(Object aSessionID)
  {
    sessionID = aSessionID;
  }
  
  /**
   * Callback, der vom Kommando aufgerufen wird, das den Import startet.
   */
  public void setImportStarted(Object aSessionID)
  {
    // The session ID is stored before the model is told the import started, so any cancel from
    // that point on carries it.
    setSessionID(aSessionID);
    PrinterImportModel model = (PrinterImportModel) wizard.getModel();
    model.setImportStarted();
  }
  
  /**
   * Callback, der vom Kommando aufgerufen wird, das den Import durchführt.
   * Dieser Callback wird periodisch aufgerufen, um den Fortschritt des Imports
   * anzuzeigen.
   */
  public void setImportProgress(int aNumberOfPrintersProcessed)
  {
    PrinterImportModel model = (PrinterImportModel) wizard.getModel();
    model.setImportProgress(aNumberOfPrintersProcessed);
  }
  
  /**
   * Callback, der aufgerufen wird, wenn nach Anweisung das aktuell laufende
   * Kommando abgebrochen wird.
   */
  public void setImportCanceled(
    int aNumberOfPrintersSuccessfullyImported, 
    int aNumberOfPrintersUnableToImport)
  {
    PrinterImportModel model = (PrinterImportModel) wizard.getModel();
    // The counts are set before the state change, so the model already holds them when it switches
    // to canceled.
    model.setNumberOfPrintersSuccessfullyImported(
      aNumberOfPrintersSuccessfullyImported);
    model.setNumberOfPrintersUnableToImport(aNumberOfPrintersUnableToImport);
    model.setImportCanceled();
  }
  
  /**
   * Callback, der aufgerufen wird, wenn der Importvorgang vollständig
   * durchlaufen und fertiggestellt wurde.
   */
  public void setImportCompleted(
      int aNumberOfPrintersSuccessfullyImported, 
      int aNumberOfPrintersUnableToImport)
  {
    PrinterImportModel model = (PrinterImportModel) wizard.getModel();
    // The counts are set before the state change, so the model already holds them when it switches
    // to completed.
    model.setNumberOfPrintersSuccessfullyImported(
      aNumberOfPrintersSuccessfullyImported);
    model.setNumberOfPrintersUnableToImport(aNumberOfPrintersUnableToImport);
    model.setImportCompleted();
  }
  
  /**
   * Sucht eine Beschriftung mittels Schlüssel raus.
   * Die Beschriftung wird je nach verwendeter Sprache aus bestimmten 
   * Konfigurationsdateien genommen.
   * 
   * @param key Der Schlüssel für die gesuchte Beschriftung.
   * @param defValue Der Fallbackwert, falls die Beschriftung nicht gefunden
   * wird.
   * @return Die gefundene Beschreibung. Ist keine gefunden wird die übergebene 
   * Fallbackbeschreibung zurückgegeben.
   */
  public String getResource(String key, String defValue)
  {
    return Resources.getResource(getResourceBundle(), key, defValue);
  }
  
  public ResourceBundle getResourceBundle()
  {
    return resourceBundle;
  }
  
  /**
   * Importeur der mittels DOM Drucker importiert.
   * 
   */
  private class Importer
  {
    
    /**
     * XML-Attribut, dass den Druckernamen enthält.
     */
    private static final String NAME_ATTR = "Name";
    
    ///Filename der Impord-Datei
    private String importFileName;
    
    ///Liste von Druckernamen
    private List printerNames;
    
    ///XML-Document
    private Document document;
    
    /**
     * Konstruktor.
     * @param aImportFileName Filename der Import-Datei.
     */
    public Importer(String aImportFileName)
    {
      importFileName = aImportFileName;
      printerNames = new ArrayList();
      document = null;
    }
    
    /**
     * Validator der die XML-Datei überprüft.
     * The XML-File is parsed into a DOM document for further processing
     *
     */
    public void validate() throws Exception
    {
      document = DOM.parseInputStream(new FileInputStream(importFileName), false);
      // This matches printer elements at any depth, in document order. Each one is counted even if
      // its Name attribute is missing or repeats another.
      NodeList printerNodes = document.getElementsByTagName("printer");
      // The list is cleared so that a repeated validate does not collect the names twice.
      printerNames.clear();
      printerNames.addAll(getPrinterNames(printerNodes));
    }
    
    /**
     * Ermittelt die Anzahl der Drucker, die in der Importdatei enthalten sind.
     * @return Anzahl der Drucker.
     */
    public int getNumberOfPrinters()
    {
      return printerNames.size();
    }
    
    /**
     * Ermittelt die Namen der Drucker, die in der XML-Datei stehen.
     */
    private List getPrinterNames(NodeList aPrinterElements)
    {
      List res = new ArrayList();
      for (int i = 0; i < aPrinterElements.getLength(); i++)
      {
        Node node = aPrinterElements.item(i);
        if (node instanceof Element)
        {
          res.add(((Element) node).getAttribute(NAME_ATTR));
        }
      }
      return res;
    }

    /**
     * @return Returns the document.
     */
    public Document getDocument()
    {
      return document;
    }

  }
}
