package de.profiforms.spooler.command;

import java.io.Serializable;

/**
 * Starts the import of the printers in an XML document, optionally after deleting the existing
 * ones.
 */
public class StartPrinterImport_CMD implements Serializable {

    private boolean clearExistingData;
    private String xmlStructure;

    public StartPrinterImport_CMD(boolean aClearExistingData, String aXmlStructure) {
        clearExistingData = aClearExistingData;
        xmlStructure = aXmlStructure;
    }

    public boolean isClearExistingData() {
        return clearExistingData;
    }

    public String getXMLStructure() {
        return xmlStructure;
    }
}
