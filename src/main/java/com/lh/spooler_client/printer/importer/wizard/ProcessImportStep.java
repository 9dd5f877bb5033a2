package com.lh.spooler_client.printer.importer.wizard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lh.spooler_client.GlobalDialogSettings;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;

/**
 * The user has confirmed the import and is shown information about the process
 * of the current import.
 * 
 * @see PrinterImportModel
 */
public class ProcessImportStep extends AbstractPrinterImportWizardStep {
	public static final String TEXT_TITLE = "!Importing printers";
	public static final String TEXT_TITLE_KEY = "label.printer.import.importing";
	public static final String TEXT_INFO_MESSAGE = "!Please wait while importing printers. This process might take a while.";
	public static final String TEXT_INFO_MESSAGE_KEY = "label.printer.import.waitMessage";
	public static final String TEXT_PROGRESS_LABEL = "!Progress:";
	public static final String TEXT_PROGRESS_LABEL_KEY = "label.preview.progress";

	// display a progress bar
	private JProgressBar progressBar;
	private JLabel labelCurrentNumberOfPrinters;
	private JLabel labelTotalNumberOfPrinters;

	// current number / total number to display progress
	private int numberOfPrinters;
	private int currentNumberOfPrinters;

	private PrinterImportModel model;

	/**
	 * @see AbstractPrinterImportWizardStep#AbstractPrinterImportWizardStep(java.util.ResourceBundle)
	 */
	public ProcessImportStep(ResourceBundle aResourceBundle) {
		super(aResourceBundle);

		setName(getResource(TEXT_TITLE_KEY, TEXT_TITLE));
		setSummary(getResource(TEXT_INFO_MESSAGE_KEY, TEXT_INFO_MESSAGE));
	}

	/**
	 * @see org.pietschy.wizard.WizardStep#init(org.pietschy.wizard.WizardModel)
	 */
	@Override
	public void init(WizardModel aWizardModel) {
		// The model is required to be a PrinterImportModel; any other type fails at init.
		if (!(aWizardModel instanceof PrinterImportModel)) {
			throw new IllegalArgumentException("Given wizard model not of type PrinterImportModel");
		}

		model = (PrinterImportModel) aWizardModel;

		initWidgets();
		setView(createGUI());
	}

	/**
	 * Create all the widgets required for this step.
	 */
	private void initWidgets() {
		progressBar = createProgressBar();
		// Labels start from the current counters, which are 0 unless they were set before init.
		labelTotalNumberOfPrinters = new JLabel(String.valueOf(getNumberOfPrinters()));
		labelCurrentNumberOfPrinters = new JLabel(String.valueOf(getCurrentNumberOfPrinters()));
	}

	/**
	 * Create already configured progress bar.
	 * 
	 * @return new progress bar
	 */
	private JProgressBar createProgressBar() {
		JProgressBar res = new JProgressBar();
		// Starts determinate at 0; setImportStarted keeps it determinate once the total is known.
		res.setIndeterminate(false);
		res.setValue(0);

		return res;
	}

	/**
	 * Create the GUI for this step.
	 * 
	 * @return GUI of this step
	 */
	private JPanel createGUI() {
		// Column 2 is right-aligned, so the total sits at the right edge and the current count at
		// the left of the same row.
		String column = "fill:default:grow, right:default";
		String row = "fill:default, 3dlu, fill:default, 3dlu, fill:default";
		FormLayout layout = new FormLayout(column, row);
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);

		CellConstraints cc = new CellConstraints();
		builder.addLabel(getResource(TEXT_PROGRESS_LABEL_KEY, TEXT_PROGRESS_LABEL), cc.xywh(1, 1, 2, 1));
		builder.add(progressBar, cc.xywh(1, 3, 2, 1));
		builder.add(labelCurrentNumberOfPrinters, cc.xy(1, 5));
		builder.add(labelTotalNumberOfPrinters, cc.xy(2, 5));

		return builder.getPanel();
	}

	/**
	 * Refresh all the states on the GUI. This method is invoked if the model or
	 * the model contents has been changed.
	 */
	private void updateGUI() {
		// The null checks allow resetGUI to run from the model's reset before init.
		// setNumberOfPrinters and setIndeterminateProgressBar have no such checks and must only be
		// called after init.
		if (labelCurrentNumberOfPrinters != null) {
			labelCurrentNumberOfPrinters.setText(String.valueOf(getCurrentNumberOfPrinters()));
		}

		if (progressBar != null) {
			// Only the current count and the bar are refreshed here; the total label is set by
			// setNumberOfPrinters.
			progressBar.setValue(getCurrentPercent());
		}
	}

	/**
	 * @see org.pietschy.wizard.WizardStep#applyState()
	 */
	@Override
	public void applyState() throws InvalidStateException {
		// Clears the busy state set in prepare when this step is left.
		setBusy(false);
	}

	/**
	 * @see org.pietschy.wizard.WizardStep#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		return getView().getPreferredSize();
	}

	/**
	 * @see org.pietschy.wizard.WizardStep#prepare()
	 */
	@Override
	public void prepare() {
		// The wizard is marked busy while this step is active.
		setBusy(true);
	}

	/**
	 * Reset the GUI: refresh all widgets.
	 * 
	 * @see com.lh.spooler_client.printer.importer.wizard.AbstractPrinterImportWizardStep#resetGUI()
	 */
	@Override
	public void resetGUI() {
		// With the total at 0, getCurrentPercent returns 0 until a new total is set.
		numberOfPrinters = 0;
		currentNumberOfPrinters = 0;
		updateGUI();
	}

	/**
	 * @return the numberOfPrinters
	 */
	public int getNumberOfPrinters() {
		return numberOfPrinters;
	}

	/**
	 * @param aNumberOfPrinters
	 *            the numberOfPrinters to set
	 */
	public void setNumberOfPrinters(int aNumberOfPrinters) {
		numberOfPrinters = aNumberOfPrinters;
		// Requires init, which creates this label.
		labelTotalNumberOfPrinters.setText(String.valueOf(numberOfPrinters));
	}

	/**
	 * @return the currentNumberOfPrinters
	 */
	public int getCurrentNumberOfPrinters() {
		return currentNumberOfPrinters;
	}

	/**
	 * @param aCurrentNumberOfPrinters
	 *            the currentNumberOfPrinters to set
	 */
	public void setCurrentNumberOfPrinters(int aCurrentNumberOfPrinters) {
		currentNumberOfPrinters = aCurrentNumberOfPrinters;
		updateGUI();
	}

	/**
	 * Get the current percent of imported printers.
	 * 
	 * @return percent of imported printers, 0 if no total number is set
	 */
	public int getCurrentPercent() {
		int size = getNumberOfPrinters();
		int currentSize = getCurrentNumberOfPrinters();

		// Whole percent, rounded down: 7 of 20 gives 700 / 20 = 35, 1 of 3 gives 33. A total of 0
		// returns 0 instead of dividing by zero.
		return (size != 0) ? ((currentSize * 100) / size) : 0;
	}

	/**
	 * Should the progress bar be indeterminate. If true the progress bar shows
	 * infinite loop; if false the progress bar shows definite progress. Do not
	 * forget: if set to false - specify the total number of printers.
	 * 
	 * @param aIndeterminate
	 */
	public void setIndeterminateProgressBar(boolean aIndeterminate) {
		// Requires init, which creates the progress bar.
		progressBar.setIndeterminate(aIndeterminate);
	}
}
