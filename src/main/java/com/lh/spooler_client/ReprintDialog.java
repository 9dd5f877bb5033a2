/*
 * Modal dialog that collects reprint options for one or more spool jobs: a page range (all pages,
 * a from–to range, or a free-text document list), a target printer picked from a combo box filled
 * from the printer model, and a flag to ignore the job's own printer. Each working constructor
 * stores the job metadata, derives the default range from the page-count string, then calls
 * initKeyControl and initDialog in that order. initDialog builds the combo, preselects the printer
 * named by the caller and lays out the panels. The OK button, when enabled, validates the range
 * and calls onOk, which resolves printerTo; callers then read the getters. OK stays disabled, with
 * a red hint shown, while no printer is selected and the checkbox is clear.
 */
package com.lh.spooler_client;

import com.lh.gui.SimpleKeyAdapter;
import com.lh.spooler.Printer;
import com.lh.spooler.SpoolJob;
import com.lh.spooler_client.printer.PrinterModelProvider;

import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.PrinterLocator;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.border.TitledBorder;
import javax.swing.text.PlainDocument;
import javax.swing.tree.TreePath;

public class ReprintDialog extends SuperDialog {


	private static final long serialVersionUID = 1L;
	Dialog dia = null;
	JButton OKButton = getOKButton();
	JButton CancelButton = getCancelButton();
	JPanel diaPanel = getDialogPanel();
	
	String fromStr = null;
  String toStr = null;
  SpoolJob spj;
  String IDList;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JTextArea jLabel_info = new JTextArea();
	JRadioButton jRadioButton_all_Pages = new JRadioButton();
	JRadioButton jRadioButton_from_to = new JRadioButton();
  JRadioButton jRadioButton_docs = new JRadioButton();
	JTextField jTextField_from = new JTextField();
	JLabel jLabel_to = new JLabel();
	JTextField jTextField_to = new JTextField();
  JTextField jTextField_docs = new JTextField();
	JLabel jLabel1 = new JLabel();
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
  ButtonGroup rbg = new ButtonGroup();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JLabel jLabel_Printer = new JLabel();
  JComboBox jComboBox_Printers;
	JLabel jLabel_Statue = new JLabel();
	JLabel jLabel_Statue_Value = new JLabel();
	JLabel jLabel_Typ = new JLabel();
	JLabel jLabel_Typ_Value = new JLabel();
	JLabel jLabel_Place = new JLabel();
	JLabel jLabel_Place_Value = new JLabel();
	JLabel jLabel_Comment = new JLabel();
	JLabel jLabel_Comment_Value = new JLabel();
  JTreeTable printjobtable;
  JTree tree;
  boolean loaded=true;
  int[] selectedIndexs;
  TreePath tp;
  boolean redirect = false;
	JCheckBox jCheckBox_nofixPrinter = new JCheckBox();
	Printer selectedPrinter = null;
	private List jobLocators;
	private int numberOfPages;
	private int pageFrom;
	private int pageTo;
  private String docs;
  private int jobState;
	private boolean isInfoJob;
	private boolean isJetform;
	private String responsiblePrinter;
	private JTextArea labelOkPressable;
	private Printer printerFrom;
	private Printer printerTo;
	/**
	 * First page used as the default start of the from–to range.
	 */
	private final static int DEFAULT_PAGE_FROM = 1;
	/**
	 * Sentinel for a page count or page number that could not be read, or a range that was not
	 * requested.
	 */
	private final static int DEFAULT_PAGE_UNKNOWN = -1;
	/**
	 * Shown in a page field instead of a negative value, so the field never starts as -1.
	 */
	private final static int DEFAULT_PAGE_DISPLAY = 1;
  
	/**
	 * Read once, when the class is initialised, from the client's resource bundle.
	 */
	private static final String TEXT_OK_PRESSABLE = spooler_client.res.getString("ReprintDialog_infoOkPressable");
   private PrinterModelProvider printerModelProvider;

	/**
	 * Takes the printer model from the given provider and stores the job data. pageTo starts at
	 * the parsed page count, so "12" gives the range 1 to 12, while an unreadable count gives -1.
	 * initKeyControl and initDialog run last, because they read these fields.
	 */
	public ReprintDialog(Frame owner,
			PrinterModelProvider aModelProvider,
			String dialogName,
			List aJobLocators,
			boolean isInfoJob,
			boolean isJetForm,
			int jobState,
			String numberPages,
			String printer) {
		super(owner, dialogName, true);
		this.printerModelProvider = aModelProvider;
		this.numberOfPages = this.getPageNumber(numberPages);
		this.pageFrom = DEFAULT_PAGE_FROM;
		this.pageTo = this.numberOfPages;
		this.jobLocators = aJobLocators;
		this.jobState = jobState;
		this.isInfoJob = isInfoJob;
		this.isJetform = isJetForm;
		this.responsiblePrinter = printer;
    this.docs = "";
		this.initKeyControl();
		this.initDialog();
		
	}

	/**
	 * Same as the first constructor, but owned by a dialog, and the printer model comes from the
	 * frame's spooler client.
	 */
	public ReprintDialog(SpoolerFrame spoolerFrame, Dialog owner, String dialogName,
			                 List aJobLocators, boolean isInfoJob, boolean isJetForm, 
			                 int jobState, String numberPages, String printer) {
		super(owner, dialogName, true);
		this.printerModelProvider = spoolerFrame.getSpoolerClient();
		this.numberOfPages = getPageNumber(numberPages);
		this.pageFrom = DEFAULT_PAGE_FROM;
		this.pageTo = this.numberOfPages;
		this.jobLocators = aJobLocators;
		this.jobState = jobState;
		this.isInfoJob = isInfoJob;
		this.isJetform = isJetForm;
		this.responsiblePrinter = printer;
    this.docs = "";
		this.initKeyControl();
		this.initDialog();
	}
	
	/**
	 * Same as the first constructor, but owned by the spooler frame, which also supplies the
	 * printer model.
	 */
	public ReprintDialog(SpoolerFrame spoolerFrame, String dialogName, 
			                 List aJobLocators, boolean isInfoJob, boolean isJetForm, 
			                 int jobState, String numberPages, String printer) {
		super(spoolerFrame, dialogName, true);
		this.printerModelProvider = spoolerFrame.getSpoolerClient();
		this.numberOfPages = getPageNumber(numberPages);
		this.pageFrom = DEFAULT_PAGE_FROM;
		this.pageTo = this.numberOfPages;
		this.jobLocators = aJobLocators;
		this.jobState = jobState;
		this.isInfoJob = isInfoJob;
		this.isJetform = isJetForm;
		this.responsiblePrinter = printer;
    this.docs = "";
		this.initKeyControl();
		this.initDialog();
	}

	@Override
	protected void initKeyControl() {
		// Enter and Escape act on key release; the press only shows the button as pushed.
		SimpleKeyAdapter keyContr = new SimpleKeyAdapter() {
			
			@Override
			public void onEnterPressed() {
				jButtonOK.getModel().setPressed(true);
			}
			
			@Override
			public void onEnterReleased() {
				// Enter runs OK only while it is enabled, so the printer rule in setOkPresssable
				// also holds for the keyboard.
				if (OKButton.isEnabled()) {
					OKButton.doClick();
				}
			}
			
			@Override
			public void onEscapePressed() {
				jButtonCancel.getModel().setPressed(true);
			}
			
			@Override
			public void onEscapeReleased() {
				// Escape closes the dialog through onCancel, with no printer resolved.
				onCancel();
			}
		};
		keyContr.attach(this.getRootPane());
	}

	/**
	 * Returns -1 unless the from–to option is selected; text that is not a number also gives -1,
	 * because the parse error is swallowed.
	 */
	public int getPageFrom() {
		int res = DEFAULT_PAGE_UNKNOWN;
		if (this.jRadioButton_from_to.isSelected()) {
			try {
        res = Integer.parseInt(this.jTextField_from.getText());
			}
			catch (Exception e) {}
		}
		return res;
	}
	
	/**
	 * Same rules as getPageFrom, applied to the "to" field.
	 */
	public int getPageTo() {
		int res = DEFAULT_PAGE_UNKNOWN;
		if (this.jRadioButton_from_to.isSelected()) {
			try {
        res = Integer.parseInt(this.jTextField_to.getText());
			}
			catch (Exception e) {}
		}
		return res;
	}

  /**
   * Null unless the documents option is selected; otherwise the raw text, which may be empty.
   */
  public String getDocs() {
    String res = null;
    if (this.jRadioButton_docs.isSelected()) {
        res = this.jTextField_docs.getText();
    }
    return res;
  }

  public List getJobLocators() {
		return this.jobLocators;
	}

  public int getJobState() {
    return this.jobState;
  }
	
	public boolean isJetform() {
		return this.isJetform;
	}
	
	public boolean isInfoJob() {
		return this.isInfoJob;
	}
	
	public String getResponsiblePrinter() {
		return this.responsiblePrinter;
	}
	
	/**
	 * True when the user chose to ignore the job's fixed printer, the same checkbox that allows OK
	 * with no printer selected.
	 */
	public boolean isPrinterChangeAllocation() {
		return this.jCheckBox_nofixPrinter.isSelected();
	}

	/**
	 * Wraps every descriptor in the model's printer map in a Printer and sorts the list by
	 * Printer's natural order. On any exception the stack trace is printed and the list built so
	 * far is returned, which may be empty or unsorted.
	 */
	public List getPrinters() {
		List result = new ArrayList();
		try {
			Collection printers =  this.printerModelProvider.getPrinterModel().getPrinters().values();
			Iterator it = printers.iterator();
			while (it.hasNext()) {
				result.add(new Printer((PrinterDescriptor)it.next()));
			}
			Collections.sort(result);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Linear search by locator over a freshly built printer list; printers without a locator are
	 * skipped. A match returns a new Printer around the same descriptor; no match returns null.
	 */
	public Printer getPrinter(PrinterLocator aLocator) {
		Printer res = null;
		Iterator it = this.getPrinters().iterator();
		while (it.hasNext()) {
			Printer printer = (Printer)it.next();
			PrinterLocator locator = printer.getPrinterDescriptor().getPrinterLocator();
			if (locator != null && locator.equals(aLocator)) {
				res = new Printer(printer.getPrinterDescriptor());
				break;
			}
		}
		return res;
	}
	
	/**
	 * Looks up by name with a binary search, passing the String itself as the key, so it depends
	 * on Printer's compareTo accepting a String in the same order used for sorting. A negative
	 * index means no match and gives null; any exception also gives null.
	 */
	public Printer getPrinter(String aName) {
		Printer result = null;
		try {
			List printers = this.getPrinters();
			Collections.sort(printers);
			int index = Collections.binarySearch(printers, aName);
			if (index >= 0) {
				result = (Printer)printers.get(index);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Takes the combo's current item as the new responsible printer. If the empty first entry is
	 * selected, toString throws, the exception is caught and the name given to the constructor is
	 * kept. printerTo is then looked up by that name and stays null if it is not found.
	 */
	public void onOk() {
		try {
			this.responsiblePrinter = this.jComboBox_Printers.getSelectedItem().toString();
		}
		catch (NullPointerException e) {}
		
		try {
			this.printerTo = this.getPrinter(this.responsiblePrinter);
		}
		catch (Exception e) {}
	}
	
	public Printer getPrinterFrom() {
		return this.printerFrom;
	}
	
	public Printer getPrinterTo() {
		return this.printerTo;
	}

	public void onCancel() {
		this.dispose();
	}
	
	/**
	 * Lets the anonymous listeners below pass the dialog itself as the message-box parent, since
	 * 'this' inside them is the listener.
	 */
	private ReprintDialog getDialog() {
		return this;
	}
	
	private void initDialog() {
		String info = spooler_client.res.getString("ReprintDialog_info");
		
		titledBorder1 = new TitledBorder(spooler_client.res.getString("ReprintDialog_print_range"));
		
		// Must exist before the combo's item listener can fire, because onPrinterChanged calls
		// setOkPresssable, which changes this label.
		this.labelOkPressable = new JTextArea(this.getTextOkPressable());
		this.labelOkPressable.setLineWrap(true);
		this.labelOkPressable.setOpaque(false);
		this.labelOkPressable.setEditable(false);
		this.labelOkPressable.setForeground(Color.red);
		this.labelOkPressable.setVisible(false);
		// A leading null entry lets the combo show "no printer", which onPrinterChanged treats as
		// a missing choice.
		Vector items = new Vector();
		items.add(null);
		items.addAll(this.getPrinters());
		this.jComboBox_Printers = new JComboBox(items);
		// Registered before the preselection below, so selecting the printer already runs
		// onPrinterChanged and fills the status labels.
		this.jComboBox_Printers.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				onPrinterChanged();
			}
		});
		// printerFrom is the printer named by the caller; if that name is not in the model,
		// nothing is selected and OK starts disabled.
		this.printerFrom = this.getPrinter(this.responsiblePrinter);
		if (this.printerFrom != null) {
			this.setSelectedPrinter(this.printerFrom);
			this.setOkPresssable(true);
		}
		else {
			this.setSelectedPrinter(null);
			this.setOkPresssable(false);
		}
		this.jCheckBox_nofixPrinter.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onNoFixPrinterSelected();
			}
		});
		titledBorder2 = new TitledBorder(spooler_client.res.getString("printer"));
		this.jLabel_info.setLineWrap(true);
		this.jLabel_info.setOpaque(false);
		this.jLabel_info.setFont(this.jRadioButton_all_Pages.getFont());
		this.jLabel_info.setText(info);
		this.jLabel_info.setEditable(false);
		this.diaPanel.setLayout(gridBagLayout1);
		this.jRadioButton_all_Pages.setText(
				spooler_client.res.getString("ReprintDialog_all_pages"));
		this.jRadioButton_from_to.setText(
				spooler_client.res.getString("ReprintDialog_pages_of"));
    this.jRadioButton_docs.setText(
        spooler_client.res.getString("ReprintDialog_docs"));
		// The page fields are enabled when a radio button gains focus, not when its selection
		// changes; the last lines of this method set the initial disabled state.
		this.jRadioButton_all_Pages.addFocusListener(new FocusAdapter() {
			
			@Override
			public void focusGained(FocusEvent e) {
				jTextField_from.setEnabled(false);
				jTextField_to.setEnabled(false);
        jTextField_docs.setEnabled(false);
			}
			
		});
		this.jRadioButton_from_to.addFocusListener(new FocusAdapter() {
			
			@Override
			public void focusGained(FocusEvent e) {
				jTextField_from.setEnabled(true);
				jTextField_to.setEnabled(true);
        jTextField_docs.setEnabled(false);
			}
			
		});
    this.jRadioButton_docs.addFocusListener(new FocusAdapter() {
      
      @Override
      public void focusGained(FocusEvent e) {
        jTextField_from.setEnabled(false);
        jTextField_to.setEnabled(false);
        jTextField_docs.setEnabled(true);
      }
      
    });
		// Both page fields reject a value that is not a non-negative integer when focus leaves
		// them, subject to PageVerifier.shouldYieldFocus.
		this.jTextField_from.setInputVerifier(
				new PageVerifier(this.jRadioButton_from_to));
		this.jTextField_to.setInputVerifier(
				new PageVerifier(this.jRadioButton_from_to));
		this.OKButton.addActionListener(new java.awt.event.ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// A field that is empty or not a number parses to -1 here, so "from" left blank
				// shows the error and onOk is not called.
				if (jRadioButton_from_to.isSelected() 
						&& (getPageNumber(jTextField_from.getText()) < 0 
								|| getPageNumber(jTextField_to.getText()) < 0)) {
					JOptionPane.showMessageDialog(getDialog(), 
							spooler_client.res.getString("ReprintDialog_invalidPageNumber"), "Error", JOptionPane.ERROR_MESSAGE);
				}
				else {
					onOk();
				}
			}
			
		});
		this.jPanel3.setLayout(this.gridBagLayout3);
		this.jLabel_Printer.setText(spooler_client.res.getString("ReprintDialog_name"));
		this.jPanel3.setBorder(titledBorder2);
		this.jLabel_Statue.setText(spooler_client.res.getString("ReprintDialog_state_"));
		this.jLabel_Typ.setText(spooler_client.res.getString("ReprintDialog_typ_"));
		this.jLabel_Place.setText(spooler_client.res.getString("ReprintDialog_place"));
		this.jLabel_Comment.setText(spooler_client.res.getString("comment"));
		this.jCheckBox_nofixPrinter.setText(spooler_client.res.getString("ReprintDialog_ingnore_JOBPRINTER"));
    this.rbg.add(jRadioButton_all_Pages);
    this.rbg.add(jRadioButton_from_to);
    this.rbg.add(jRadioButton_docs);
    this.jTextField_from.setDocument(new NumberDocument(9));
		this.jTextField_from.setColumns(5);
		this.jLabel_to.setText(spooler_client.res.getString("ReprintDialog_to"));
		this.jTextField_to.setDocument(new NumberDocument(9));
		this.jTextField_to.setColumns(5);
    this.jTextField_docs.setDocument(new PlainDocument());
    this.jTextField_docs.setColumns(27);
    // With numberPages "12" the fields show 1 and 12. If the count was unreadable, pageTo is -1
    // and the "to" field shows 1 instead.
    this.jTextField_from.setText(
				String.valueOf(this.pageFrom >= 0 ? this.pageFrom : DEFAULT_PAGE_DISPLAY));
		this.jTextField_to.setText(
				String.valueOf(this.pageTo >= 0 ? this.pageTo : DEFAULT_PAGE_DISPLAY));
    this.jTextField_docs.setText(String.valueOf(this.docs));
		this.jLabel1.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("com/lh/spooler_client/Warn.png")));
		this.jPanel1.setLayout(gridBagLayout2);
		this.jPanel1.setBorder(titledBorder1);
		
		// Dialog height grows with each optional row: 220 plus 80 for the warning, 80 for the
		// range panel, 20 for the checkbox and 40 for the hint. An info job therefore gets 440,
		// and other jobs get 360.
		int height = 220;
		// warning row for info jobs and for job states 5 and 7
		if (!redirect && (this.isInfoJob 
				|| this.jobState == 5
        || this.jobState == 7)) {
			diaPanel.add(this.jLabel1,
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							  GridBagConstraints.NONE, new Insets(0, 12, 0, 12), 0, 0));
			diaPanel.add(this.jLabel_info,
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
							  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			height += 80;
		}
				
		// Placed at row 99 with the only non-zero weighty, so this panel takes any extra height
		// and keeps the rows above it at the top.
		diaPanel.add(this.jPanel2,
				new GridBagConstraints(0, 99, 99, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
						  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		diaPanel.add(this.jPanel3,
				new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		this.jPanel3.add(this.jComboBox_Printers,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.jPanel3.add(this.jLabel_Printer,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 0, 5, 12), 0, 0));
		this.jPanel3.add(this.jLabel_Statue,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.jPanel3.add(this.jLabel_Statue_Value,
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.jPanel3.add(this.jLabel_Typ,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.jPanel3.add(this.jLabel_Typ_Value,
				new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.jPanel3.add(this.jLabel_Place,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.jPanel3.add(this.jLabel_Place_Value,
				new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.jPanel3.add(this.jLabel_Comment,
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		this.jPanel3.add(this.jLabel_Comment_Value,
				new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		diaPanel.add(this.jPanel1,
				new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		height += 80;

		this.jPanel1.add(this.jRadioButton_all_Pages,
				new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE,
										  new Insets(0, 0, 0, 0), 0, 0));
		this.jPanel1.add(this.jRadioButton_from_to,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE,
										  new Insets(0, 0, 0, 0), 0, 0));
		this.jPanel1.add(this.jTextField_from,
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						  GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.jPanel1.add(this.jLabel_to,
				new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						  GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.jPanel1.add(this.jTextField_to,
				new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
						  GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
    this.jPanel1.add(this.jRadioButton_docs,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.jPanel1.add(this.jTextField_docs,
        new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // The checkbox row is added only outside redirect mode, and the height grows only in that
    // case.
    if (!redirect) {
			diaPanel.add(this.jCheckBox_nofixPrinter,
					new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			height += 20;
		}
		diaPanel.add(this.labelOkPressable,
				new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		height += 40;
		
		// Called again after layout to update OK and the status labels for the current selection,
		// whether or not the preselection fired the listener.
		this.onPrinterChanged();
		this.setSize(450,height);
		this.setCentered();
    // Starts on "all pages" with every input field disabled, whatever the focus listeners did
    // while the dialog was being built.
    this.jRadioButton_all_Pages.setSelected(true);
    this.jTextField_from.setEnabled(false);
    this.jTextField_to.setEnabled(false);
    this.jTextField_docs.setEnabled(false);
	}
	
	/**
	 * Matches combo entries by display text, ignoring case; if several match, the last one wins. A
	 * null argument or no match selects the empty first entry.
	 */
	private void setSelectedPrinter(Printer aPrinter) {
		Printer selectPrinter = null;
		if (aPrinter != null) {
			ListModel model = this.jComboBox_Printers.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				Object element = model.getElementAt(i);
				if (aPrinter.toString().equalsIgnoreCase(String.valueOf(element))) {
					selectPrinter = (Printer)element;
				}
			}
		}
		this.jComboBox_Printers.setSelectedItem(selectPrinter);
	}
	
  public ReprintDialog(SpoolerFrame spoolerFrame, PrintJobTable printJobTable) {
		this(spoolerFrame, printJobTable, false);
	}

  public ReprintDialog(SpoolerFrame spoolerFrame, PrintJobTable printJobTable, boolean redirect) {
  }
	
	public ReprintDialog(SpoolerFrame spoolerFrame, 
			                 PrintJobTable printJobTable, Dialog dia) {
		this(spoolerFrame, printJobTable, dia, false);
	}

  public ReprintDialog(SpoolerFrame spoolerFrame, PrintJobTable printJobTable, Dialog dia, boolean redirect) {
  }

  @Override
  void jButtonCancel_actionPerformed(ActionEvent e) {
    onCancel();
  }

	/**
	 * OK is disabled only when no printer is chosen and the checkbox is clear. Status and comment
	 * labels change only for a real printer, so choosing the empty entry leaves the previous
	 * printer's values on screen.
	 */
	void onPrinterChanged() {
		this.selectedPrinter = (Printer)this.jComboBox_Printers.getSelectedItem();
		if (this.selectedPrinter == null && !this.jCheckBox_nofixPrinter.isSelected()) {
			this.setOkPresssable(false);
		}
		else {
			this.setOkPresssable(true);
			if (this.selectedPrinter != null) {
				if (this.selectedPrinter.getPrinterDescriptor().isPaused()) {
					this.jLabel_Statue_Value.setText(
							spooler_client.res.getString("ReprintDialog_paused"));
				}
				else {
					this.jLabel_Statue_Value.setText(
							spooler_client.res.getString("ReprintDialog_ready"));
				}
				if (this.selectedPrinter.getPrinterDescriptor().isRedirected()) {
					// For a redirected printer whose target is found by locator, the status text
					// gets a "redirected to" suffix with the target's name.
					PrinterLocator redirectionLocator = this.selectedPrinter.getPrinterDescriptor().getRedirectionLocator();
					if (redirectionLocator != null) {
						Printer redirectionPrinter = this.getPrinter(redirectionLocator);
						if (redirectionPrinter != null) {
							this.jLabel_Statue_Value.setText(
									this.jLabel_Statue_Value.getText() + 
										spooler_client.res.getString("ReprintDialog_redirected_to") + " " +  
										redirectionPrinter.getName());
						}
					}
				}
				this.jLabel_Comment_Value.setText(
						this.selectedPrinter.getPrinterDescriptor().getDescription());
			}
		}
	}
	
	/**
	 * Checking the box always enables OK. Clearing it disables OK only when no printer is
	 * selected, so a chosen printer keeps OK enabled.
	 */
	protected void onNoFixPrinterSelected() {
		if (this.jCheckBox_nofixPrinter.isSelected()) {
			this.setOkPresssable(true);
		}
		else {
			if (!this.jCheckBox_nofixPrinter.isSelected() 
					&& this.jComboBox_Printers.getSelectedItem() == null) {
				this.setOkPresssable(false);
			}
		}
	}
	
	/**
	 * Keeps the red hint and the OK button in opposite states: the hint is visible exactly when OK
	 * is disabled.
	 */
	private void setOkPresssable(boolean aIsPressable) {
		this.labelOkPressable.setVisible(!aIsPressable);
		this.OKButton.setEnabled(aIsPressable);
	}
	
	public String getTextOkPressable() {
		return TEXT_OK_PRESSABLE;
	}
	
	/**
	 * Any string that does not parse, including null or an empty string, gives -1. Note that the
	 * input "-1" also gives -1, the same value as an unreadable number.
	 */
	private int getPageNumber(String pageNumber) {
		int res;
		try {
			res = Integer.parseInt(pageNumber);
		}
		catch (Exception e) {
			res = DEFAULT_PAGE_UNKNOWN;
		}
		return res;
	}

	/**
	 * Checks a page text field against the from–to radio button it belongs to.
	 */
	protected class PageVerifier extends InputVerifier {

		private JRadioButton button;
		
		public PageVerifier(JRadioButton aButton) {
			this.button = aButton;
		}
		
		@Override
		public boolean verify(JComponent input){
			try {
				boolean res = Integer.parseInt(((JTextField)input).getText()) >= 0;
				return res;
			}
			catch (Exception e) {
				return false;
			}
		}
		
		@Override
		public boolean shouldYieldFocus(JComponent input){
			boolean res;
			if (!this.button.hasFocus()) {
				res = true; 
			}
			else {
				res = super.shouldYieldFocus(input);
			}
			return res;
		}		
	}

	/**
	 * Lets callers tell the documents option apart from a null getDocs result.
	 */
	public boolean isSelectedDocs() {
	  return this.jRadioButton_docs.isSelected();
	}
}
