/*
 * First step of the printer import wizard. The user types a path or browses for an import file,
 * and can tick whether existing printers should be removed. Next is enabled only while the path
 * text is non-empty. When Next is pressed, applyState copies both choices into the shared
 * PrinterImportModel and calls validateImport, turning any failure into an InvalidStateException.
 * init must run first, because it binds the model and builds the widgets that every later method
 * uses.
 */
package com.lh.spooler_client.printer.importer.wizard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lh.spooler_client.GlobalDialogSettings;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;

/**
 * Enables the user to choose a file to import printers from.
 * 
 * @see PrinterImportModel
 */
public class FileChooserStep extends AbstractPrinterImportWizardStep {
    /**
     * Each default text below is paired with the _KEY constant after it, and the two are always
     * passed together to getResource.
     */
    public static final String TEXT_NAME = "!Choose import file";
    public static final String TEXT_NAME_KEY = "label.printer.import.chooseFile";
    public static final String TEXT_SUMMARY = "!Please choose the file where you want import the printers from (e.g. config.xml).";
    public static final String TEXT_SUMMARY_KEY = "label.printer.import.chooseFileDescription";
    public static final String TEXT_BROWSE = "!Browse...";
    public static final String TEXT_BROWSE_KEY = "common.browse...";
    public static final String TEXT_CLEAR_PRINTERS = "!Remove existing printers";
    public static final String TEXT_CLEAR_PRINTERS_KEY = "label.printer.import.clearExistingPrinters";
    public static final String TEXT_DESCRIPTION = "!Enter location of xml file to import";
    public static final String TEXT_DESCRIPTION_KEY = "label.printer.import.description";
    public static final String TEXT_BROWSE_FOR_IMPORT_FILE = "!Browse for import file";
    public static final String TEXT_BROWSE_FOR_IMPORT_FILE_KEY = "label.printer.import.browse.title";
    public static final String TEXT_IMPORT_FILE_NOT_VALID = "!The given file is not a valid import file.";
    public static final String TEXT_IMPORT_FILE_NOT_VALID_KEY = "label.printer.import.fileNotValid";

    private JLabel description;
    private JTextField fileLocation;
    private JCheckBox clearPrinters;
    private JButton buttonBrowse;
    private JFileChooser fileChooser;

    /**
     * Bound in init. applyState writes the user's choices into it, and later steps read them back.
     */
    private PrinterImportModel model;

    /**
     * @see AbstractPrinterImportWizardStep#AbstractPrinterImportWizardStep(java.util.ResourceBundle)
     */
    public FileChooserStep(ResourceBundle aResourceBundle) {
        // The super constructor stores the bundle, so the getResource calls below can only work
        // after it has run.
        super(aResourceBundle);

        this.setName(getResource(TEXT_NAME_KEY, TEXT_NAME));
        this.setSummary(getResource(TEXT_SUMMARY_KEY, TEXT_SUMMARY));
    }

    /**
     * @see org.pietschy.wizard.WizardStep#init(org.pietschy.wizard.WizardModel)
     */
    @Override
    public void init(WizardModel aWizardModel) {
        // Only a PrinterImportModel is accepted, because applyState needs setFileLocation and
        // validateImport.
        if (!(aWizardModel instanceof PrinterImportModel)) {
            throw new IllegalArgumentException("WizardModel instace not of type PrinterImportModel");
        }

        model = (PrinterImportModel) aWizardModel;

        // The widgets must exist before createGUI places them into the panel.
        initWidgets();
        setView(createGUI());
    }

    /**
     * Create all the widgets required for this step.
     */
    private void initWidgets() {
        description = new JLabel(getResource(TEXT_DESCRIPTION_KEY, TEXT_DESCRIPTION));
        fileLocation = new JTextField();
        // The check runs on every key release, so Next follows typing. For example, deleting the
        // last character disables Next again.
        fileLocation.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                checkForComplete();
            }
        });

        clearPrinters = new JCheckBox(getResource(TEXT_CLEAR_PRINTERS_KEY, TEXT_CLEAR_PRINTERS));

        buttonBrowse = new JButton(getResource(TEXT_BROWSE_KEY, TEXT_BROWSE));
        buttonBrowse.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                onBrowse();
            }
        });
    }

    /**
     * @see com.lh.spooler_client.printer.importer.wizard.AbstractPrinterImportWizardStep#resetGUI()
     */
    @Override
    public void resetGUI() {
        // resetGUI can run before init has created the widgets, so each widget is null-checked.
        if (fileLocation != null) {
            fileLocation.setText("");
        }
        // Next waits for a path again
        setComplete(false);

        if (clearPrinters != null) {
            clearPrinters.setSelected(false);
        }
    }

    /**
     * Create the GUI for this step.
     * 
     * @return GUI of this step
     */
    private JPanel createGUI() {
        // The columns are a growing text field column, a 3dlu gap and the browse button column.
        // Rows 1, 3 and 5 hold the description, the field with its button, and the checkbox. The
        // growing 3dlu row 6 pushes this content to the top.
        String columns = "fill:default:grow, 3dlu, fill:default";
        String rows = "fill:default, 3dlu, fill:default, 3dlu, fill:default, 3dlu:grow, default";
        FormLayout layout = new FormLayout(columns, rows);
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);

        CellConstraints cc = new CellConstraints();
        // The description and the checkbox span all three columns.
        builder.add(description, cc.xywh(1, 1, 3, 1));
        builder.add(fileLocation, cc.xy(1, 3));
        builder.add(buttonBrowse, cc.xy(3, 3));
        builder.add(clearPrinters, cc.xywh(1, 5, 3, 1));

        return builder.getPanel();
    }

    /**
     * @see org.pietschy.wizard.WizardStep#prepare()
     */
    @Override
    public void prepare() {
        // nothing to do here
    }

    /**
     * The user has clicked the 'Next'-Button: update the model with the
     * entered values and validate the import file.
     * 
     * @throws InvalidStateException if the import file is not valid
     */
    @Override
    public void applyState() throws InvalidStateException {
        // finally clears the busy state on both success and failure of the validation.
        setBusy(true);

        // Both values are stored before validateImport is called.
        model.setClearExistingData(clearPrinters.isSelected());
        model.setFileLocation(fileLocation.getText());

        try {
            model.validateImport();
        } catch (Exception e) {
            // Any exception, checked or not, is rethrown with a localized message, and the
            // original exception is kept as the cause.
            throw new InvalidStateException(getResource(TEXT_IMPORT_FILE_NOT_VALID_KEY, TEXT_IMPORT_FILE_NOT_VALID), e);
        } finally {
            setBusy(false);
        }
    }

    /**
     * @see org.pietschy.wizard.WizardStep#getPreferredSize()
     */
    @Override
    public Dimension getPreferredSize() {
        // getView is set only in init, so this needs init to have run.
        return getView().getPreferredSize();
    }

    /**
     * The user has clicked on the Browse-Button to choose a file.
     */
    public void onBrowse() {
        JFileChooser chooser = getFileChooser();

        // Cancelling the dialog leaves the current path untouched.
        if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(getView())) {
            // String.valueOf turns the chosen File into its path string.
            fileLocation.setText(String.valueOf(chooser.getSelectedFile()));
            // setText from code fires no key event, so completeness has to be checked again here.
            checkForComplete();
        }
    }

    /**
     * The button for going to next step may only be pressed if a file
     * location is entered.
     */
    private void checkForComplete() {
        String text = fileLocation.getText();
        // Any non-empty text counts, so a path of only spaces, such as " ", still enables Next.
        setComplete((text != null) && (text.length() > 0));
    }

    /**
     * Get the already created file chooser or create it if necessary.
     * 
     * @return file chooser
     */
    private JFileChooser getFileChooser() {
        // The chooser is created once and reused, so the next browse opens in the folder used last
        // time.
        if (fileChooser == null) {
            fileChooser = new JFileChooser();
            fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            fileChooser.setDialogTitle(getResource(TEXT_BROWSE_FOR_IMPORT_FILE_KEY, TEXT_BROWSE_FOR_IMPORT_FILE));
        }

        return fileChooser;
    }
}
