package com.lh.spooler_client.printer.importer.wizard;

import com.lh.spooler_client.Resources;

import java.util.ResourceBundle;

import javax.swing.Icon;

import org.pietschy.wizard.AbstractWizardStep;

/**
 * Superclass for all steps of the printer import wizard.
 */
public abstract class AbstractPrinterImportWizardStep extends AbstractWizardStep {
    /**
     * Bundle used by getResource; null until a constructor or setResourceBundle supplies one.
     */
    private ResourceBundle resourceBundle;

    /**
     * Creates a new AbstractPrinterImportWizardStep object with the given name
     * and summary.
     */
    public AbstractPrinterImportWizardStep(String aName, String aSummary) {
        super(aName, aSummary);
    }

    /**
     * Creates a new AbstractPrinterImportWizardStep object with the given name,
     * summary and icon.
     */
    public AbstractPrinterImportWizardStep(String aName, String aSummary, Icon aIcon) {
        super(aName, aSummary, aIcon);
    }

    /**
     * Create a new AbstractPrinterImportWizardStep with a specified resource.
     * 
     * @param aResourceBundle
     */
    public AbstractPrinterImportWizardStep(ResourceBundle aResourceBundle) {
        // Name and summary start empty; subclasses set them from the bundle after this constructor
        // has stored it.
        super("", "");

        setIcon(Resources.getIconImportPrinter());
        this.resourceBundle = aResourceBundle;
    }

    /**
     * Uses whichever bundle is set at call time; texts already fetched in constructors do not
     * change when setResourceBundle is called later.
     */
    public String getResource(String key, String defValue) {
        return Resources.getResource(resourceBundle, key, defValue);
    }

    /**
     * @param aResourceBundle the resourceBundle to set
     */
    public void setResourceBundle(ResourceBundle aResourceBundle) {
        resourceBundle = aResourceBundle;
    }

    /**
     * @return the resourceBundle
     */
    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    /**
     * Each step needs to be able to reset itself.
     */
    public abstract void resetGUI();
}
