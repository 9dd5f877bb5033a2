package com.lh.spooler_client.printer.importer.wizard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lh.spooler_client.GlobalDialogSettings;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import org.pietschy.wizard.WizardModel;

/**
 * Superclass to be used for wizard steps which only display simple text to the
 * user. Typical scenario: Showing a confirmation/acknowledge message to the
 * user after some action.
 * 
 * @see AbstractPrinterImportWizardStep
 */
public abstract class SimpleWizardStep extends AbstractPrinterImportWizardStep {
	// required fields
	private PrinterImportModel model;

	// widgets on GUI
	private JTextArea textArea;

	/**
	 * @see AbstractPrinterImportWizardStep#AbstractPrinterImportWizardStep(java.util.ResourceBundle)
	 */
	public SimpleWizardStep(ResourceBundle aResourceBundle) {
		// Subclasses fill the text in prepare through getTextComponent and read the options
		// through getModel.
		super(aResourceBundle);
	}

	/**
	 * @see org.pietschy.wizard.WizardStep#init(org.pietschy.wizard.WizardModel)
	 */
	@Override
	public void init(WizardModel aWizardModel) {
		// The model is required to be a PrinterImportModel; any other type fails at init.
		if (!(aWizardModel instanceof PrinterImportModel)) {
			throw new IllegalArgumentException("WizardModel instace not of type PrinterImportModel");
		}

		model = (PrinterImportModel) aWizardModel;

		initWidgets();
		setView(createGUI());
	}

	/**
	 * Initialize all widgets on this GUI and set a proper initial state.
	 */
	private void initWidgets() {
		textArea = createTextArea();
	}

	/**
	 * Create a non-opaque text area.
	 * 
	 * @return new text area
	 */
	private JTextArea createTextArea() {
		JTextArea res = new JTextArea();
		// Non-opaque, so the text takes the panel's background and reads as a message.
		res.setOpaque(false);

		return res;
	}

	/**
	 * Generate the GUI.
	 * 
	 * @return the GUI
	 */
	private Component createGUI() {
		String columns = "fill:default:grow";
		String rows = "fill:default";
		FormLayout layout = new FormLayout(columns, rows);
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);

		CellConstraints cc = new CellConstraints();
		// One cell that grows with the width of the dialog.
		builder.add(textArea, cc.xy(1, 1));

		return builder.getPanel();
	}

	/**
	 * @see com.lh.spooler_client.printer.importer.wizard.AbstractPrinterImportWizardStep#resetGUI()
	 */
	@Override
	public void resetGUI() {
		// The null check allows a reset before init has built the text area.
		if (textArea != null) {
			textArea.setText("");
		}
	}

	/**
	 * @see org.pietschy.wizard.WizardStep#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		return getView().getPreferredSize();
	}

	/**
	 * @return the textArea
	 */
	protected JTextComponent getTextComponent() {
		// Exposed as JTextComponent; subclasses only set its text.
		return textArea;
	}

	/**
	 * @return the model
	 */
	protected PrinterImportModel getModel() {
		// Null until init.
		return model;
	}
}
