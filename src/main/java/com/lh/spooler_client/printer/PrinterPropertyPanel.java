/*
 * Builds a Swing form for showing and editing a printer's properties: single-line fields, a
 * scrolling description area, a driver row with a choose button, a property sheet and an OK/Cancel
 * bar. The constructor stores the resource bundle, creates every widget in initWidgets and only
 * then lays them out in createGUI. That order matters because createGUI reads the widget fields.
 * Every visible caption is resolved through getResource from a bundle key and a fallback text.
 */
package com.lh.spooler_client.printer;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.lh.gui.chooser.ItemChooserDialog;
import com.lh.spooler_client.GlobalDialogSettings;
import com.lh.spooler_client.Resources;

import de.profiforms.spooler.printer.PrinterLocator;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class PrinterPropertyPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Captions come in pairs: the _KEY constant is looked up in the resource bundle, and the plain
	 * constant is handed to Resources.getResource as the fallback.
	 */
	public final static String TITLE = "!Printer properties"; 
	public final static String TITLE_KEY = "label.printer.properties.title"; 
	public final static String OK = "!Ok"; 
	public final static String OK_KEY = "common.ok"; 
	public final static String CANCEL = "!Cancel"; 
	public final static String CANCEL_KEY = "common.cancel"; 
	public final static String ID = "!System ID"; 
	public final static String ID_KEY = "common.systemID"; 
	public final static String NAME = "!Name"; 
	public final static String NAME_KEY = "common.name"; 
	public final static String MODEL = "!Model"; 
	public final static String MODEL_KEY = "common.model"; 
	public final static String LOCATION = "!Location"; 
	public final static String LOCATION_KEY = "common.location"; 
	public final static String DESCRIPTION = "!Description"; 
	public final static String DESCRIPTION_KEY = "common.description"; 
	public final static String CONFIGURATION = "!Configuration"; 
	public final static String CONFIGURATION_KEY = "common.configuration"; 
	public final static String DATA_CONVERTER = "!Data converter"; 
	public final static String DATA_CONVERTER_KEY = "label.printer.dataConverter"; 
	public final static String DRIVER = "!Driver"; 
	public final static String DRIVER_KEY = "common.driver"; 
	public final static String CHOOSE = "!Choose..."; 
	public final static String CHOOSE_KEY = "common.choose...";
	
	/**
	 * Messages for a missing printer name or driver, kept in the same key and fallback form as the
	 * captions.
	 */
	public final static String ENTER_PRINTER_NAME = "!Please enter a printer name";
	public final static String ENTER_PRINTER_NAME_KEY = "label.printer.enterPrinterName"; 
	public final static String ENTER_DRIVER_NAME = "!Please select a printer driver";
	public final static String ENTER_DRIVER_NAME_KEY = "label.printer.selectPrinterDriver"; 

	private ResourceBundle resourceBundle;
	private PrinterLocator printerLocator;
	
	private JButton buttonOk;
	private JButton buttonCancel;
	private JButton buttonChooseDriver;

	private JTextField printerIDTextField;
	private JTextField printerNameTextField;
	private JTextField printerModelTextField;
	private JTextField printerLocationTextField;
	private JTextArea  printerDescriptionTextArea; 
	private JTextField printerConfigTextField;
	private JTextField dataConverterTextField;
	private JTextField driverNameTextField;
	
	private ItemChooserDialog driverDialog;
	/**
	 * Configured by createProperyPanel and placed across the full width of the growing row below
	 * the driver row.
	 */
	private PropertySheetPanel driverPropertyPanel;
	private PrinterLocator redirectionLocator;
	
	private boolean redirected;
	private boolean paused;

	/** Builds the form with the captions of the given bundle. */
	public PrinterPropertyPanel(ResourceBundle aResourceBundle) {
		// Because the later add passes no constraint, the BorderLayout puts the built form in the
		// center, so it fills the whole panel.
		super(new BorderLayout());
		resourceBundle = aResourceBundle;
		initWidgets();
		// createGUI places the components that initWidgets created, so it must run second.
		add(createGUI());
	}

	/**
	 * Builds all widgets before createGUI places them. Captions are read from the resource bundle
	 * here, so the constructor sets the bundle first; without one every caption falls back to its
	 * default.
	 */
	private void initWidgets() {
		buttonOk = new JButton(getButtonOkText());
		buttonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		buttonCancel = new JButton(getButtonCancelText());
		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		
		buttonChooseDriver = new JButton(getResource(CHOOSE_KEY, CHOOSE));
		buttonChooseDriver.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		
		// The driver and ID fields are disabled, so the user can neither type into them nor focus
		// them.
		driverNameTextField = new JTextField();
		driverNameTextField.setEnabled(false);
		
		printerIDTextField = new JTextField();
		printerIDTextField.setEnabled(false);
		
		printerNameTextField = new JTextField();
		// Each editable field selects its whole text when it gains focus, so typing replaces the
		// value instead of appending to it.
		printerNameTextField.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				printerNameTextField.selectAll();
			}
		});
		
		printerModelTextField = new JTextField();
		printerModelTextField.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				printerModelTextField.selectAll();
			}
		});
		
		printerLocationTextField = new JTextField();
		printerLocationTextField.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				printerLocationTextField.selectAll();
			}
		});
		
		printerDescriptionTextArea = new JTextArea();
		printerDescriptionTextArea.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				printerDescriptionTextArea.selectAll();
			}
		});
		printerDescriptionTextArea.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent aEvent) {
		        if (aEvent.getKeyCode() == KeyEvent.VK_ENTER) {
		            aEvent.consume();
		        }
			}
		});
		// By default a JTextArea keeps plain Tab for itself, so this hands Tab and Shift+Tab back
		// to focus traversal, and the user can leave the description with the keyboard.
		setTraversableFocus(printerDescriptionTextArea);
		
		printerConfigTextField = new JTextField();
		printerConfigTextField.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				printerConfigTextField.selectAll();
			}
		});
		
		dataConverterTextField = new JTextField();
		dataConverterTextField.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				dataConverterTextField.selectAll();
			}
		});
		
		driverPropertyPanel = createProperyPanel();
	}

	/**
	 * The caption getters are protected so that a subclass can swap a caption; each one resolves
	 * its key through getResource.
	 */
	protected String getButtonOkText() {
		return getResource(OK_KEY, OK);
	}

	protected String getButtonCancelText() {
		return getResource(CANCEL_KEY, CANCEL);
	}

	protected String getTitleText() {
		return getResource(TITLE_KEY, TITLE);
	}

	public String getResource(String aKey, String aDefault) {
		return Resources.getResource(resourceBundle, aKey, aDefault);
	}
	
	/**
	 * Only affects captions resolved after the call; labels and buttons already built keep their
	 * text.
	 */
	public void setResourceBundle(ResourceBundle aResourceBundle) {
		resourceBundle = aResourceBundle;
	}

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}
	
	private JPanel createGUI() {
		// Five columns: labels in column 1, the growing field column in 3 and the choose button's
		// column in 5, with 3dlu gaps at 2 and 4. Fields span columns 3 to 5, except in the driver
		// row, where the field takes column 3 and the button column 5.
		String columns = "fill:default, 3dlu, fill:default:grow, 3dlu, fill:default";
		// Nineteen rows: odd rows hold content (ID 1, name 3, model 5, location 7, description 9
		// at a fixed 40dlu, configuration 11, data converter 13, driver 15, property sheet 17,
		// which takes the extra height, buttons 19), and even rows are gaps.
		String rows = 	"fill:default, 3dlu, fill:default, 3dlu, fill:default, 3dlu, " +
						"fill:default, 3dlu, fill:40dlu, 3dlu, fill:default, 3dlu, fill:default, 3dlu, " +
						"fill:default, 3dlu, fill:default:grow, 5dlu, default";
		
		FormLayout layout = new FormLayout (columns, rows);
		// Grouped rows get equal heights: the single-line field rows share one height and the 3dlu
		// gaps share another. Row 9 keeps its fixed 40dlu, and row 15, which also holds the
		// button, is sized on its own. The 5dlu gap at row 18 is left out so the other gaps don't
		// grow to its size.
		layout.setRowGroups(new int[][]{{1, 3, 5, 7, 11, 13}, {2, 4, 6, 8, 10, 12, 14, 16}});

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setBorder (GlobalDialogSettings.BORDER_DIALOG_DEFAULT);
		CellConstraints cc = new CellConstraints();
		
		builder.addLabel(getResource(ID_KEY, ID), cc.xy(1, 1, CellConstraints.LEFT, CellConstraints.TOP));
		builder.add(printerIDTextField, cc.xywh(3, 1, 3, 1));

		builder.addLabel(getResource(NAME_KEY, NAME), cc.xy(1, 3, CellConstraints.LEFT, CellConstraints.TOP));
		builder.add(printerNameTextField, cc.xywh(3, 3, 3, 1));
		
		builder.addLabel(getResource(MODEL_KEY, MODEL), cc.xy(1, 5, CellConstraints.LEFT, CellConstraints.TOP));
		builder.add(printerModelTextField, cc.xywh(3, 5, 3, 1));
		
		builder.addLabel(getResource(LOCATION_KEY, LOCATION), cc.xy(1, 7, CellConstraints.LEFT, CellConstraints.TOP));
		builder.add(printerLocationTextField, cc.xywh(3, 7, 3, 1));
		
		builder.addLabel(getResource(DESCRIPTION_KEY, DESCRIPTION), cc.xy(1, 9, CellConstraints.LEFT, CellConstraints.TOP));
		// Wrapped in a scroll pane so that text taller or wider than the 40dlu cell can still be
		// reached.
		builder.add(createScrollPane(printerDescriptionTextArea), cc.xywh(3, 9, 3, 1));
		
		builder.addLabel(getResource(CONFIGURATION_KEY, CONFIGURATION), cc.xy(1, 11, CellConstraints.LEFT, CellConstraints.TOP));
		builder.add(printerConfigTextField, cc.xywh(3, 11, 3, 1));
		
		builder.addLabel(getResource(DATA_CONVERTER_KEY, DATA_CONVERTER), cc.xy(1, 13, CellConstraints.LEFT, CellConstraints.TOP));
		builder.add(dataConverterTextField, cc.xywh(3, 13, 3, 1));
		
		builder.addLabel(getResource(DRIVER_KEY, DRIVER), cc.xy(1, 15, CellConstraints.LEFT, CellConstraints.TOP));
		builder.add(driverNameTextField, cc.xy(3, 15));
		builder.add(buttonChooseDriver, cc.xy(5, 15));
		
		// Spans all five columns of the growing row 17, so the sheet gets whatever height the
		// window has beyond the fixed rows.
		builder.add(driverPropertyPanel, cc.xywh(1, 17, 5, 1));

		JPanel buttons = ButtonBarFactory.buildOKCancelBar(buttonOk, buttonCancel);
		builder.add(buttons, cc.xywh(1, 19, 5, 1));
		return builder.getPanel();
	}
	
	private JScrollPane createScrollPane(JComponent aComponent) {
		return new JScrollPane (aComponent, 
								ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
								ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	/**
	 * Shows properties as one flat list, with properties and categories sorted, the description
	 * pane visible and the toolbar hidden.
	 */
	private PropertySheetPanel createProperyPanel() {
		PropertySheetPanel res = new PropertySheetPanel();
		res.setSortingProperties(true);
		res.setSortingCategories(true);
		res.setMode(PropertySheetPanel.VIEW_AS_FLAT_LIST);
		res.setDescriptionVisible(true);
		res.setToolBarVisible(false);
		// Ends any open cell edit when the table loses focus, for example when the user clicks
		// elsewhere in the dialog, so a typed value isn't left sitting in the editor.
		res.getTable().putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		return res;
	}

	/**
	 * Replaces the component's whole forward and backward traversal sets, which drops any other
	 * traversal keys it had, such as a text area's Ctrl+Tab.
	 */
	private void setTraversableFocus(JComponent aComponent) {
		Set forwardKeys = new HashSet();
		forwardKeys.add (AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
		aComponent.setFocusTraversalKeys (KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.unmodifiableSet(forwardKeys));

		Set backwardsKeys = new HashSet();
		// Both the old and the extended shift masks are passed; getAWTKeyStroke normalises them
		// into one Shift+Tab stroke.
		backwardsKeys.add (AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK | KeyEvent.SHIFT_DOWN_MASK));
		aComponent.setFocusTraversalKeys (KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.unmodifiableSet(backwardsKeys));
	}
}
