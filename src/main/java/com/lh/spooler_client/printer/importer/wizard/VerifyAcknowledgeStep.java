package com.lh.spooler_client.printer.importer.wizard;

import java.util.ResourceBundle;

import org.pietschy.wizard.InvalidStateException;

/**
 * The user chose a valid import file; confirm tasks which will be performed
 * after pressing NEXT.
 * 
 * @see PrinterImportModel
 */
public class VerifyAcknowledgeStep extends SimpleWizardStep {
    private static final String TEXT_NAME_KEY = "label.printer.import.verifyAcknowledge";
    private static final String TEXT_NAME = "!Verify and acknowledge";
    private static final String TEXT_SUMMARY_KEY = "label.printer.import.verifyAcknowledgeDescription";
    private static final String TEXT_SUMMARY = "!Your import file was verified as valid. Please confirm the following tasks.";
    private static final String TEXT_TASK = "!The following task will be performed:";
    private static final String TEXT_TASK_KEY = "label.printer.import.followingTask";
    private static final String TEXT_PERFORM_TASK = "!Press NEXT to perform the task.";
    private static final String TEXT_PERFORM_TASK_KEY = "label.printer.import.performTask";
    private static final String TEXT_TASK_ADD_PRINTERS = "!printers will be added from import file";
    private static final String TEXT_TASK_ADD_PRINTERS_KEY = "label.printer.import.taskAddPrinters";
    private static final String TEXT_TASK_DELETE_PRINTERS = "!All existing printers will be removed (all existing printers will be lost forever)";
    private static final String TEXT_TASK_DELETE_PRINTERS_KEY = "label.printer.import.taskDeletePrinters";

    /**
     * @see SimpleWizardStep#SimpleWizardStep(java.util.ResourceBundle)
     */
    public VerifyAcknowledgeStep(ResourceBundle aResourceBundle) {
        super(aResourceBundle);
    }

    /**
     * @see org.pietschy.wizard.WizardStep#applyState()
     */
    @Override
    public void applyState() throws InvalidStateException {
        // Pressing Next here runs the import through the model; any failure becomes
        // InvalidStateException with a fixed English message, not a bundle text.
        try {
            getModel().startImport();
        } catch (Exception e) {
            throw new InvalidStateException("Unable to process import", e);
        }
    }

    /**
     * @see org.pietschy.wizard.WizardStep#prepare()
     */
    @Override
    public void prepare() {
        setName(getResource(TEXT_NAME_KEY, TEXT_NAME));

        setSummary(getResource(TEXT_SUMMARY_KEY, TEXT_SUMMARY));

        // Built in prepare, so it shows the options and the printer count left by the file chooser
        // step's validation.
        getTextComponent().setText(getImportQuestionText());

        // Complete at once; confirming only needs Next.
        setComplete(true);
    }

    /**
     * Get the text explaining the tasks which will be done after pressing NEXT.
     * 
     * @return text explaining the tasks to be done
     */
    private String getImportQuestionText() {
        String res = "";

        // The header line comes first; the task lines are appended after it.
        res = getResource(TEXT_TASK_KEY, TEXT_TASK) + "\n";

        // all existing data will be deleted
        if (getModel().isClearExistingData()) {
            // The delete line appears only when the user ticked the checkbox, and it is listed
            // before the add line.
            res += "- " + getResource(TEXT_TASK_DELETE_PRINTERS_KEY, TEXT_TASK_DELETE_PRINTERS) + "\n";
        }

        // add printers
        res += "- " + getModel().getNumberOfPrinters() + " "
                + getResource(TEXT_TASK_ADD_PRINTERS_KEY, TEXT_TASK_ADD_PRINTERS) + "\n\n";

        // NEXT to perform the tasks
        res += getResource(TEXT_PERFORM_TASK_KEY, TEXT_PERFORM_TASK);

        // For 20 printers without clearing: the header, "- 20 " plus the add text, a blank line,
        // then the line asking the user to press Next.
        return res;
    }
}
