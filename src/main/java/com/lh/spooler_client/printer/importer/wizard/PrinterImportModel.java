package com.lh.spooler_client.printer.importer.wizard;

import java.util.Iterator;

import org.pietschy.wizard.WizardStep;
import org.pietschy.wizard.models.StaticModel;

/**
 * Model which contains all options and variables and behaviour the user chose
 * or entered during the wizard for importing printers.
 */
public abstract class PrinterImportModel extends StaticModel {

    private boolean clearExistingData; // true if existing printer should be
                                       // deleted

    private String fileLocation; // contains the full path to the import file
    private int numberOfPrinters; // number of printers to be imported
    private String xmlStructure; // contains the xml structure in a string

    private int numberOfPrintersSuccessfullyImported;
    private int numberOfPrintersUnableToImport;

    private boolean importCanceled; // true if the import was canceled by user

    /**
     * Called from FileChooserStep.applyState after the file location and the clear flag are set;
     * any exception is shown as an invalid import file.
     */
    public abstract void validateImport() throws Exception;

    /**
     * Called from VerifyAcknowledgeStep.applyState. The test model reports through
     * setImportStarted, setImportProgress and setImportCompleted.
     */
    public abstract void startImport() throws Exception;

    public boolean isClearExistingData() {
        return clearExistingData;
    }

    public void setClearExistingData(boolean aClearExistingData) {
        clearExistingData = aClearExistingData;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(String aFileLocation) {
        fileLocation = aFileLocation;
    }

    public int getNumberOfPrinters() {
        return numberOfPrinters;
    }

    public void setNumberOfPrinters(int aNumberOfPrinters) {
        numberOfPrinters = aNumberOfPrinters;
    }

    public String getXMLStructure() {
        return xmlStructure;
    }

    public void setXMLStructure(String aXmlStructure) {
        xmlStructure = aXmlStructure;
    }

    /**
     * Makes the bar determinate and passes the total, so numberOfPrinters must be set before this
     * call; with a total of 0 the percent stays 0.
     */
    public void setImportStarted() {
        // Does nothing when the model holds no ProcessImportStep.
        ProcessImportStep step = ((ProcessImportStep) getStep(ProcessImportStep.class));

        if (step != null) {
            step.setIndeterminateProgressBar(false);
            step.setNumberOfPrinters(getNumberOfPrinters());
        }
    }

    /**
     * Takes an absolute count, not an increment: 5 of a total of 20 shows 25%.
     */
    public void setImportProgress(int aNumberOfPrintersProcessed) {
        ProcessImportStep step = ((ProcessImportStep) getStep(ProcessImportStep.class));
        
        if (step != null) {
        	step.setCurrentNumberOfPrinters(aNumberOfPrintersProcessed);
        }
    }

    /**
     * Matches the exact class only, so subclasses are not found; if several steps match, the last
     * one wins.
     */
    private WizardStep getStep(Class aClass) {
        WizardStep res = null;

        for (Iterator it = stepIterator(); it.hasNext();) {
            WizardStep step = (WizardStep) it.next();

            if (step.getClass().equals(aClass)) {
                res = step;
            }
        }

        return res;
    }

    public int getNumberOfPrintersUnableToImport() {
        return numberOfPrintersUnableToImport;
    }

    public void setNumberOfPrintersUnableToImport(int aNumberOfPrintersUnableToImport) {
        numberOfPrintersUnableToImport = aNumberOfPrintersUnableToImport;
    }

    public int getNumberOfPrintersSuccessfullyImported() {
        return numberOfPrintersSuccessfullyImported;
    }

    public void setNumberOfPrintersSuccessfullyImported(int aNumberOfPrintersSuccessfullyImported) {
        numberOfPrintersSuccessfullyImported = aNumberOfPrintersSuccessfullyImported;
    }

    public boolean isImportCanceled() {
        return importCanceled;
    }

    /**
     * The flag must be set before lastStep, because SummaryStep reads it in prepare.
     */
    public void setImportCanceled() {
        importCanceled = true;
        lastStep();
    }

    /**
     * The import process has finished.
     */
    public void setImportCompleted() {
        // Cleared before moving, so a run after a canceled one does not show the canceled text.
        importCanceled = false;
        lastStep();
    }

    @Override
    public void reset() {
    	// super.reset returns to the first step; then every step of this wizard clears its
    	// widgets. Other step types are left as they are.
    	super.reset();
    	
		// Reset each step's view
		for (Iterator it = stepIterator(); it.hasNext();)
		{
			WizardStep step = (WizardStep) it.next();

			if ((step instanceof AbstractPrinterImportWizardStep))
			{
				((AbstractPrinterImportWizardStep) step).resetGUI();
			}
		}
	}

	/**
     * Go to the previous step. If in the last wizard step: reset all steps and
     * start the complete wizard from the beginning.
     */
    @Override
    public void previousStep() {
        // From the summary, Previous restarts the whole wizard instead of going back to the
        // progress step, since the import has already run.
        if (getActiveStep() instanceof SummaryStep) {
            reset();
        } else {
            super.previousStep();
        }
    }
}
