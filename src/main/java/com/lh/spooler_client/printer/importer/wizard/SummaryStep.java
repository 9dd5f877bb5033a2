package com.lh.spooler_client.printer.importer.wizard;

import java.util.ResourceBundle;

import org.pietschy.wizard.InvalidStateException;

/**
 * Show a summary of the import; including information about how many printers
 * could be imported.
 * 
 * @see PrinterImportModel
 */
public class SummaryStep extends SimpleWizardStep {
	private static final String TEXT_NAME_KEY = "label.printer.import.summary";
	private static final String TEXT_NAME = "!Summary";
	private static final String TEXT_SUMMARY_KEY = "label.printer.import.summaryDescription";
	private static final String TEXT_SUMMARY = "!Import done.";
	private static final String LABEL_IMPORT_COMPLETED = "!Import completed.";
	private static final String LABEL_IMPORT_COMPLETED_KEY = "label.printer.import.importCompleted";
	private static final String LABEL_UNABLE_TO_IMPORT = "!printers were unable to import.";
	private static final String LABEL_UNABLE_TO_IMPORT_KEY = "label.printer.import.unableToImport";
	private static final String LABEL_PRINTERS_IMPORTED = "!printers imported.";
	private static final String LABEL_PRINTERS_IMPORTED_KEY = "label.printer.import.printersImported";
	private static final String LABEL_IMPORT_CANCELED = "!Import canceled.";
	private static final String LABEL_IMPORT_CANCELED_KEY = "label.printer.import.importCanceled";

	/**
	 * @see SimpleWizardStep#SimpleWizardStep(java.util.ResourceBundle)
	 */
	public SummaryStep(ResourceBundle aResourceBundle) {
		super(aResourceBundle);
	}

	/**
	 * @see org.pietschy.wizard.WizardStep#prepare()
	 */
	@Override
	public void prepare() {
		// Name and summary are set in prepare instead of the constructor, so they use the bundle
		// current when the step is shown.
		setName(getResource(TEXT_NAME_KEY, TEXT_NAME));

		setSummary(getResource(TEXT_SUMMARY_KEY, TEXT_SUMMARY));

		// The flag was set by setImportCanceled or setImportCompleted right before the model moved
		// here.
		String text = (getModel().isImportCanceled()) ? getCanceledText() : getCompletedText();
		getTextComponent().setText(text);

		// Complete at once; this step needs no input.
		setComplete(true);
	}

	/**
	 * Get the text to be displayed if the import was completed.
	 * 
	 * @return summary text of the completed import
	 */
	private String getCompletedText() {
		// For 18 imported and 2 failed this gives the completed line, "18 " plus the imported
		// text, then "2 " plus the failure text, each on its own line.
		String res = getResource(LABEL_IMPORT_COMPLETED_KEY, LABEL_IMPORT_COMPLETED) + "\n"
				+ getModel().getNumberOfPrintersSuccessfullyImported() + " "
				+ getResource(LABEL_PRINTERS_IMPORTED_KEY, LABEL_PRINTERS_IMPORTED);

		// The failure line only appears when at least one printer failed.
		if (getModel().getNumberOfPrintersUnableToImport() > 0) {
			res += "\n" + getModel().getNumberOfPrintersUnableToImport() + " "
					+ getResource(LABEL_UNABLE_TO_IMPORT_KEY, LABEL_UNABLE_TO_IMPORT);
		}

		return res;
	}

	/**
	 * Get the text to be displayed if the import was canceled.
	 * 
	 * @return summary text of the canceled import
	 */
	private String getCanceledText() {
		// Same layout as the completed text apart from the first line; the counts are those
		// reported before canceling.
		String res = getResource(LABEL_IMPORT_CANCELED_KEY, LABEL_IMPORT_CANCELED) + "\n"
				+ getModel().getNumberOfPrintersSuccessfullyImported() + " "
				+ getResource(LABEL_PRINTERS_IMPORTED_KEY, LABEL_PRINTERS_IMPORTED);

		if (getModel().getNumberOfPrintersUnableToImport() > 0) {
			res += "\n" + getModel().getNumberOfPrintersUnableToImport() + " "
					+ getResource(LABEL_UNABLE_TO_IMPORT_KEY, LABEL_UNABLE_TO_IMPORT);
		}

		return res;
	}

	/**
	 * @see org.pietschy.wizard.WizardStep#applyState()
	 */
	@Override
	public void applyState() throws InvalidStateException {
		// nothing to do here
	}
}
