/*
 * Shows a non-modal download dialog with an info text and icon, a progress bar, a current-size
 * label, a total-size label and a Cancel button. The constructor stores the resource bundle first,
 * because init and initWidgets read every visible text through getResource. It then builds the
 * widgets before createGUI stacks them into an info panel, a progress panel and a button bar.
 * Callers report progress by passing byte counts as decimal strings to setFileSize and
 * setCurrentFileSize, and the latter recomputes the percentage and the size label. Strings that do
 * not parse as integers leave the bar unchanged, and setInfiniteProgress switches the bar to
 * indeterminate mode, which stops percentage updates.
 */
package com.lh.spooler_client.preview;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lh.gui.MinimumSizeListener;
import com.lh.spooler_client.GlobalDialogSettings;
import com.lh.spooler_client.Resources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Erzeugt einen neuen Dialog gezeigt werden, der darauf hinweist, dass gerade 
 * eine große Datei heruntergeladen wird.
 */
public class PreviewProgressDialog extends JDialog {

	/** 
	 * Oberflächen-Text für Info-Text im ProgressDialog. Geht auf Ressource-Element
	 * <code>label.preview.info</code> zurück.
	 */
    public static final String TEXT_INFO_MESSAGE = "!Please wait while downloading preview file. For lager files this might take a while.";
    /** Ressource-Key für <code>TEXT_INFO_MESSAGE</code> */
    public static final String TEXT_INFO_MESSAGE_KEY = "label.preview.info";
    
	/** 
	 * Oberflächen-Text für Progres-Panel. Geht auf Ressource-Element
	 * <code>label.preview.progress</code> zurück.
	 */
    public static final String TEXT_PROGRESS_LABEL = "!Progress:";
    /** Ressource-Key für <code>TEXT_PROGRESS_LABEL</code> */
    public static final String TEXT_PROGRESS_LABEL_KEY = "label.preview.progress";
    
	/** 
	 * Oberflächen-Text für Progress-Dialog-Title. Geht auf Ressource-Element
	 * <code>label.preview.title</code> zurück.
	 */
    public static final String TEXT_TITLE = "!Downloading preview";
    /** Ressource-Key für <code>TEXT_TITLE</code> */
    public static final String TEXT_TITLE_KEY = "label.preview.title";
    
    /** Oberflächen-Text für Cancel-Button. */
    public static final String TEXT_BUTTON_CANCEL = "!Cancel";
    /** Ressource-Text für <code>TEXT_BUTTON_CANCEL</code>. */
    public static final String TEXT_BUTTON_CANCEL_KEY = "common.cancel";
    
    private JButton buttonCancel;
    private JProgressBar progressBar;
    private JLabel labelInfo;
    private JLabel labelIconInfo;
    private JLabel labelCurrentFileSize;
    private JLabel labelFileSize;
    
    private ResourceBundle resourceBundle;
    /**
     * Both hold the strings exactly as passed in, expected to be byte counts in decimal, and start
     * as "0kb" until a setter runs.
     */
    private String fileSize, currentFileSize;

    /**
     * Static, so every instance shares it: the first dialog created sets it to COMPONENT_WIDTH by
     * COMPONENT_HEIGHT, and later dialogs reuse that value.
     */
    private static Dimension componentDimension;
    
    // Generelles Aussehen
    /** Wird Bildschirm-Größe verändert? */
    private static final boolean COMPONENT_RESIZEABLE = false;
    /** Höhe des Komponenten - PreferedSize */
    private static final int COMPONENT_HEIGHT = 200;
    /** Breite des Komponenten - PreferedSize */
    private static final int COMPONENT_WIDTH = 380;
    /** Minimale Höhe - Wird ein Dialog verkleinert, so darf die <code>COMPONENT_MIN_HEIGHT</code> nie unter diesen Wert fallen */
    private static final int COMPONENT_MIN_HEIGHT = 200;
    /** Minimale Breite - Wird ein Dialog verkleinert, so darf die <code>COMPONENT_MIN_WIDTH</code> nie unter diesen Wert fallen */
    private static final int COMPONENT_MIN_WIDTH = 380;
    
    public PreviewProgressDialog(Frame owner, ResourceBundle aResourceBundle) throws HeadlessException {
        // false makes the dialog non-modal, so showing it does not block the caller, which can
        // keep feeding progress while the download runs.
        super(owner, false);
        // Must be assigned before init and initWidgets, because both look up texts through
        // getResource.
        resourceBundle = aResourceBundle;
        fileSize   = "0kb";
        currentFileSize = "0kb";
    	init();
        // Initialisiere Oberflächenelemente
        initWidgets();
        // Hinzufügen der Widget-Macher
        getContentPane().add(createGUI());
    }
    
    private void init() {
        setTitle(getResource(TEXT_TITLE_KEY, TEXT_TITLE));
    	setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        componentDimension = componentDimension == null  ? new Dimension(COMPONENT_WIDTH, COMPONENT_HEIGHT) : componentDimension;
        setSize(componentDimension);
        setResizable(COMPONENT_RESIZEABLE);
        addComponentListener(new MinimumSizeListener(COMPONENT_MIN_WIDTH, COMPONENT_MIN_HEIGHT));
        // Haben wir einen (Vater-Frame?)
        Component owner = getOwner();
        // Falls back to the dialog's own root pane when getOwner returns null.
        owner = (owner != null) ? owner : getRootPane();
        setLocationRelativeTo(owner);    	
    }
    
    private void initWidgets() {
        buttonCancel = createButtonCancel();
        progressBar  = createProgressBar();
        // The "<html>" prefix makes the JLabel render the text as HTML, so a long message wraps
        // within its column instead of running on one line.
        labelInfo      = new JLabel("<html>" + getResource(TEXT_INFO_MESSAGE_KEY, TEXT_INFO_MESSAGE));
        labelIconInfo = new JLabel(Resources.getIconPreviewTransfer());
        // Both labels start from the stored "0kb" values; setFileSize and setCurrentFileSize
        // replace the text later.
        labelFileSize = new JLabel(getFileSize());
        labelCurrentFileSize = new JLabel(getCurrentFileSize());
    }
    
    private JPanel createGUI() {
        String column = "fill:default, fill:default:grow";
        // Rows are the info panel, a 3dlu gap, the progress panel, a growing gap that takes extra
        // height and keeps the button bar at the bottom, and the button bar.
        String row = "fill:default, 3dlu, fill:default, 5dlu:grow, default";
        FormLayout layout = new FormLayout(column, row);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        builder.add(createInfoPanel(),     cc.xy(1, 1));
        builder.add(createProgressPanel(), cc.xy(1, 3));
        builder.add(createButtonPanel(),   cc.xy(1, 5));
        return builder.getPanel();
    }
    
    protected JPanel createButtonPanel() {
        JPanel panel = ButtonBarFactory.buildRightAlignedBar(buttonCancel);
        panel.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);
        return panel;
    }
    
    private JPanel createProgressPanel() {
        String column = "fill:default:grow, right:default";
        String row    = "fill:default, 3dlu, fill:default, 3dlu, fill:default";
        FormLayout layout = new FormLayout(column, row);
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);
        CellConstraints cc = new CellConstraints();
        // The heading and the bar span both columns; below them the current size sits in the
        // growing left column and the total size is right-aligned in column 2.
        builder.addLabel(getResource(TEXT_PROGRESS_LABEL_KEY, TEXT_PROGRESS_LABEL), cc.xywh(1, 1, 2, 1));
        builder.add(progressBar, cc.xywh(1, 3, 2, 1));
        builder.add(labelCurrentFileSize, cc.xy(1, 5));
        builder.add(labelFileSize,        cc.xy(2, 5));
        return builder.getPanel();
    }

    /**
     * Stellt dem Benutzer die letzten Dateigrößen dar.
     * @see #setCurrentFileSize
     */
    private void rebuildProgressPanel(){
    	// Versuch den ProgressBar zu setzen
    	if (!progressBar.isIndeterminate()) {
	    	try {
	    	    // Runs only while the bar is determinate. With fileSize "2048" and current "512"
	    	    // the bar is set to 25. If either string is not an integer, such as the initial
	    	    // "0kb", parseInt throws, the bar keeps its old value and the exception line is
	    	    // printed instead.
	    	    progressBar.setValue(getCurrentPercent());
	    	    System.out.println(getCurrentFileSize() + " - " + getCurrentPercent());
	    	} catch (Exception e) {
	    		System.out.println(getCurrentFileSize() + " - exception!");
	    	}
    	}
        // Jetzt noch soll die aktuelle Größe gesetzt werden
   	    try {
    	    // If the string does not parse, the label keeps its previous text.
    	    labelCurrentFileSize.setText(toKiloByte(getCurrentFileSize()));    		
    	} catch (Exception e) {
    	    /* ignore - no old format */	
    	}
    }

    private JPanel createInfoPanel() {
    	// The icon column gets the icon's pixel width, or 32 px when getIconInfo returns null, and
    	// the text column takes the remaining width.
    	int iconWidth = (getIconInfo() != null) ? getIconInfo().getIconWidth() : 32;
        String column = "fill:default:grow, 5dlu, " + iconWidth + "px";
        String row = "fill:default:grow";
        FormLayout layout = new FormLayout(column, row);
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);
        CellConstraints cc = new CellConstraints();
        builder.add(labelInfo,      cc.xy(1, 1));
        builder.add(labelIconInfo, cc.xy(3, 1));
        JPanel panel = builder.getPanel();
        panel.setBackground(Color.white);
        return panel;
    }

    private JButton createButtonCancel() {
        JButton res = new JButton(getResource(TEXT_BUTTON_CANCEL_KEY, TEXT_BUTTON_CANCEL));
        res.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// onCancel is public, so a subclass can override it; the default disposes the
				// dialog, while the window's close box only hides it (HIDE_ON_CLOSE).
				onCancel();
			}
        });
		return res;
	}
    
    private JProgressBar createProgressBar() {
        JProgressBar res = new JProgressBar();
        // A new JProgressBar uses the default range 0 to 100, which matches the percentage
        // returned by getCurrentPercent.
        res.setIndeterminate(false);
        res.setValue(0);
	    return res;
	}
    
    // Aktionen    
    public void onCancel() {
    	dispose();
    }

    // Getter & Setter
    
    public Icon getIconInfo(){
    	return Resources.getIconPreviewTransfer();
    }
    
    public String getResource(String key, String defValue) {
        return Resources.getResource(resourceBundle, key, defValue);
    }
    
    public void setResourceBundle(ResourceBundle bundle){
    	resourceBundle = bundle;
    }
    
    public ResourceBundle getResourceBundle(){
    	return resourceBundle; 
    }

    public String getFileSize() {
        return fileSize;
    }
    
    public void setFileSize(String aFileSize) {
    	fileSize = aFileSize;
    	try {
    		// "3072" is shown as "3kb"; a value that is not an integer, such as "unknown", is
    		// shown unchanged.
    		labelFileSize.setText(toKiloByte(fileSize));
    	} catch (Exception e) {
    		labelFileSize.setText(aFileSize);
    	}
    }

    public String getCurrentFileSize() {
        return currentFileSize;
    }
    
    public void setCurrentFileSize(String aCurrentFileSize) {
        currentFileSize = aCurrentFileSize;
        // Each update refreshes the bar and the current-size label at once.
        rebuildProgressPanel();
    }
    
    public int getCurrentPercent() throws Exception{
    	// Gesamtgröße in kb
        float size   = Integer.parseInt(getFileSize()) / 1024f;
        // Dividing both sizes by 1024 cancels out, so the result is current/total*100, truncated
        // toward zero: 512 of 2048 bytes gives 0.25*100 = 25. Both strings must parse with
        // Integer.parseInt, so sizes above Integer.MAX_VALUE bytes throw NumberFormatException.
        float currentSize = Integer.parseInt(getCurrentFileSize()) / 1024f;
        // Ergebnis der Berechnung
        return (int) ((currentSize / size) * 100);
    }
    
    private String toKiloByte(String aNumberOfBytes) throws Exception {
    	// Integer division truncates: "1536" gives "1kb" and anything under 1024 gives "0kb"; a
    	// string that is not an integer throws NumberFormatException.
    	return (Integer.parseInt(aNumberOfBytes) / 1024) +  "kb";
    }
    
    public void setInfiniteProgress(boolean aInfinite) {
    	// While set to true, rebuildProgressPanel leaves the bar value alone and only updates the
    	// size label.
    	progressBar.setIndeterminate(aInfinite);
    }

}
