/*
 * A modal Swing dialog for viewing and editing one printer's settings. setPrinterDescriptor copies
 * a PrinterDescriptor into text fields and into a property sheet built from its driver's bean
 * properties. The user edits them and may pick another driver through an item chooser, and
 * getPrinterDescriptor builds a new descriptor from the current field contents. The printer
 * locator, redirection locator, paused flag and redirected flag have no widgets; private fields
 * carry them unchanged from the incoming descriptor to the outgoing one. Callers give the driver
 * choices with setDriverDescriptorList, then call setPrinterDescriptor and show the dialog, and
 * read the result only when isSet reports that OK passed its checks.
 */
package com.lh.spooler_client.printer;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Size;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.propertysheet.PropertySheetTableModel;
import com.lh.gui.MinimumSizeListener;
import com.lh.gui.SimpleKeyAdapter;
import com.lh.gui.chooser.ItemChooserDialog;
import com.lh.spooler_client.GlobalDialogSettings;
import com.lh.spooler_client.Resources;

import de.profiforms.spooler.printer.AbstractPrinterDriverDescriptor;
import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.PrinterLocator;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class PrinterPropertyDialog extends JDialog {


  private static Logger log = Logger.getLogger("spooler.printer.propertyDialog");

  /**
   * Each visible text has a bundle key and a fallback; getResource passes both to
   * Resources.getResource with the current bundle.
   */
  public static final String TITLE = "!Printer properties";
  public static final String TITLE_KEY = "label.printer.properties.title";

  public static final String OK = "!Ok";
  public static final String OK_KEY = "common.ok";

  public static final String CANCEL = "!Cancel";
  public static final String CANCEL_KEY = "common.cancel";

  public static final String ID = "!System ID";
  public static final String ID_KEY = "common.systemID";

  public static final String NAME = "!Name";
  public static final String NAME_KEY = "common.name";

  public static final String MODEL = "!Model";
  public static final String MODEL_KEY = "common.model";

  public static final String LOCATION = "!Location";
  public static final String LOCATION_KEY = "common.location";

  public static final String DESCRIPTION = "!Description";
  public static final String DESCRIPTION_KEY = "common.description";

  public static final String CONFIGURATION = "!Configuration";
  public static final String CONFIGURATION_KEY = "common.configuration";

  public static final String DATA_CONVERTER = "!Data converter";
  public static final String DATA_CONVERTER_KEY = "label.printer.dataConverter";

  public static final String DRIVER = "!Driver";
  public static final String DRIVER_KEY = "common.driver";

  public static final String CHOOSE = "!Choose...";
  public static final String CHOOSE_KEY = "common.choose...";

  public static final String ENTER_PRINTER_NAME = "!Please enter a printer name";
  public static final String ENTER_PRINTER_NAME_KEY = "label.printer.enterPrinterName";

  public static final String ENTER_DRIVER_NAME = "!Please select a printer driver";
  public static final String ENTER_DRIVER_NAME_KEY = "label.printer.selectPrinterDriver";

  /**
   * Static, so every instance of the dialog shares it; init fills it with the 400x520 default only
   * the first time, and no shown code writes the dialog's later size back into it.
   */
  private static Dimension componentDimension;

  private static final boolean COMPONENT_RESIZEABLE = true;
  private static final int COMPONENT_HEIGHT = 520;
  private static final int COMPONENT_WIDTH = 400;
  private static final int COMPONENT_MIN_HEIGHT = 520;
  private static final int COMPONENT_MIN_WIDTH = 400;

  private ResourceBundle resourceBundle;

  /**
   * This becomes true only when OK passes validation; each new descriptor and cancel reset it.
   */
  private boolean set;

  private PrinterLocator printerLocator;
  private JButton buttonOk;
  private JButton buttonCancel;
  private JButton buttonChooseDriver;

  private JTextField printerIDTextField;
  private JTextField printerNameTextField;
  private JTextField printerModelTextField;
  private JTextField printerLocationTextField;
  private JTextArea printerDescriptionTextArea;
  private JTextField printerConfigTextField;
  private JTextField dataConverterTextField;
  private JTextField driverNameTextField;

  private ItemChooserDialog driverDialog;
  private PropertySheetPanel driverPropertyPanel;

  /**
   * These three values, like printerLocator, are only copied in setPrinterDescriptor and copied
   * out in getPrinterDescriptor, because no widget edits them.
   */
  private PrinterLocator redirectionLocator;
  private boolean redirected;
  private boolean paused;

  /**
   * Guarded by a null check in init, so the repeated init calls from updateGUI do not add a second
   * listener.
   */
  private MinimumSizeListener minimumSizeListener;

  /**
   * The order matters: initWidgets must create the fields and buttons before createGUI places
   * them, and before initKeyControl refers to the buttons.
   */
  public PrinterPropertyDialog(Frame owner, ResourceBundle rb) {
    super(owner, true);
    resourceBundle = rb;
    set = false;
    initWidgets();
    getContentPane().add(createGUI());
    initKeyControl();
    init();
  }


  private void init() {
    super.setTitle(getTitleText());
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    componentDimension = (componentDimension == null ? new Dimension(COMPONENT_WIDTH, COMPONENT_HEIGHT) : componentDimension);
    setSize(componentDimension);
    setResizable(COMPONENT_RESIZEABLE);
    if (minimumSizeListener == null) {
      minimumSizeListener = new MinimumSizeListener(COMPONENT_MIN_WIDTH, COMPONENT_MIN_HEIGHT);
      addComponentListener(minimumSizeListener);
    }
    // Falls back to the dialog's own root pane when there is no owner, so setLocationRelativeTo
    // always gets a component.
    Component owner = getOwner();
    owner = owner != null ? owner : getRootPane();
    setLocationRelativeTo(owner);
  }

  private void initKeyControl() {
    // Enter and Escape act like the OK and Cancel buttons: the key press only shows the button as
    // pressed, and the release calls doClick, so the same action listeners run as for a mouse
    // click.
    final SimpleKeyAdapter keyContr = new SimpleKeyAdapter() {

      public void onEnterPressed() {
        buttonOk.getModel().setPressed(true);
      }

      public void onEnterReleased() {
        buttonOk.doClick();
      }

      public void onEscapePressed() {
        buttonCancel.getModel().setPressed(true);
      }

      public void onEscapeReleased() {
        buttonCancel.doClick();
      }

    };
    keyContr.attach(getRootPane());
  }

  private void initWidgets() {
    buttonOk = new JButton(getButtonOkText());
    buttonOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onOk();
      }
    });

    buttonCancel = new JButton(getButtonCancelText());
    buttonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCancel();
      }
    });

    buttonChooseDriver = new JButton(getResource(CHOOSE_KEY, CHOOSE));
    buttonChooseDriver.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onChooseDriver();
      }
    });
    // The driver chooser is built once, with this dialog as its parent and the same bundle. Its
    // current selection is what getPrinterDescriptor reads, whether it was set by the user or by
    // setPrinterDescriptor.
    driverDialog = new ItemChooserDialog(this,getResourceBundle()) {
      public Size getWidgetButtonSpan(){
                return GlobalDialogSettings.SPAN_WIDGETS_BUTTON_IN_DLU ;
      }
    };
    // Disabled, so the driver name changes only through onChooseDriver or setPrinterDescriptor,
    // never by typing.
    driverNameTextField = new JTextField();

    driverNameTextField.setEnabled(false);

    // Shows the printer locator as text for reference only; getPrinterDescriptor returns the
    // stored printerLocator field, not this text.
    printerIDTextField = new JTextField();
    printerIDTextField.setEnabled(false);

    printerNameTextField = new JTextField();
    // Selecting all text on focus lets a typed value replace the old one; the other editable
    // fields below do the same.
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
    // The description area consumes the Enter release, because the dialog-wide key handling clicks
    // OK when Enter is released.
    printerDescriptionTextArea.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent aEvent) {
        if (aEvent.getKeyCode() == KeyEvent.VK_ENTER) {
          aEvent.consume();
        }
      }
    });

    // Makes plain Tab and Shift+Tab move focus out of the text area instead of inserting a tab
    // character.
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

    // Stays empty until setDriverProperty fills it from a driver descriptor.
    driverPropertyPanel = createProperyPanel();
  }


  private PropertySheetPanel createProperyPanel() {
    PropertySheetPanel res = new PropertySheetPanel();
    res.setSortingProperties(true);
    res.setSortingCategories(true);
    // flat list view
    res.setMode(0);
    res.setDescriptionVisible(true);
    res.setToolBarVisible(false);
    // JTable commits or stops a cell edit when the table loses focus. This way a value still being
    // typed in the sheet is stored before OK is clicked and writeToObject reads it.
    res.getTable().putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    return res;
  }

  private JScrollPane createScrollPane(JComponent aComponent) {
    return new JScrollPane(aComponent, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  }

  private JPanel createGUI() {
    // Columns: label, gap, a field that takes the spare width, gap, and a column sized for the
    // Choose button. Fields span columns 3 to 5 except on the driver row.
    String columns = "fill:default, 3dlu, fill:default:grow, 3dlu, fill:default";
    // Odd rows hold content and even rows are 3dlu gaps. Row 9 (description) has a fixed 40dlu
    // height, row 17 (property sheet) takes the spare height, and row 19 holds the buttons after a
    // 5dlu gap.
    String rows = "fill:default, 3dlu, fill:default, 3dlu, fill:default, 3dlu, fill:default, 3dlu, "
            + "fill:40dlu, 3dlu, fill:default, 3dlu, fill:default, 3dlu, fill:default, 3dlu, fill:default:grow, 5dlu, default";

    FormLayout layout = new FormLayout(columns, rows);
    // The first group gives the single-line field rows one shared height. The second group keeps
    // the 3dlu gap rows equal.
    layout.setRowGroups(new int[][]{{1, 3, 5, 7, 11, 13}, {2, 4, 6, 8, 10, 12, 14, 16}});
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);

    CellConstraints cc = new CellConstraints();
    // Steps by 2 to skip the gap rows: ID 1, name 3, model 5, location 7, description 9,
    // configuration 11, data converter 13, driver 15, property sheet 17, buttons 19.
    int rowCounter = 1;

    builder.addLabel(getResource(ID_KEY, ID), cc.xy(1, rowCounter, CellConstraints.LEFT, CellConstraints.TOP));
    builder.add(printerIDTextField, cc.xywh(3, rowCounter, 3, 1));

    rowCounter += 2;
    builder.addLabel(getResource(NAME_KEY, NAME), cc.xy(1, rowCounter, CellConstraints.LEFT, CellConstraints.TOP));
    builder.add(printerNameTextField, cc.xywh(3, rowCounter, 3, 1));

    rowCounter += 2;
    builder.addLabel(getResource(MODEL_KEY, MODEL), cc.xy(1, rowCounter, CellConstraints.LEFT, CellConstraints.TOP));
    builder.add(printerModelTextField, cc.xywh(3, rowCounter, 3, 1));

    rowCounter += 2;
    builder.addLabel(getResource(LOCATION_KEY, LOCATION), cc.xy(1, rowCounter, CellConstraints.LEFT, CellConstraints.TOP));
    builder.add(printerLocationTextField, cc.xywh(3, rowCounter, 3, 1));

    rowCounter += 2;
    builder.addLabel(getResource(DESCRIPTION_KEY, DESCRIPTION), cc.xy(1, rowCounter, CellConstraints.LEFT, CellConstraints.TOP));
    builder.add(createScrollPane(printerDescriptionTextArea), cc.xywh(3, rowCounter, 3, 1));

    rowCounter += 2;
    builder.addLabel(getResource(CONFIGURATION_KEY, CONFIGURATION), cc.xy(1, rowCounter, CellConstraints.LEFT, CellConstraints.TOP));
    builder.add(printerConfigTextField, cc.xywh(3, rowCounter, 3, 1));

    rowCounter += 2;
    builder.addLabel(getResource(DATA_CONVERTER_KEY, DATA_CONVERTER), cc.xy(1, rowCounter, CellConstraints.LEFT, CellConstraints.TOP));
    builder.add(dataConverterTextField, cc.xywh(3, rowCounter, 3, 1));

    rowCounter += 2;
    builder.addLabel(getResource(DRIVER_KEY, DRIVER), cc.xy(1, rowCounter, CellConstraints.LEFT, CellConstraints.TOP));
    // The driver field takes only column 3 here, leaving column 5 for its Choose button.
    builder.add(driverNameTextField, cc.xy(3, rowCounter));
    builder.add(buttonChooseDriver, cc.xy(5, rowCounter));

    rowCounter += 2;
    builder.add(driverPropertyPanel, cc.xywh(1, rowCounter, 5, 1));

    rowCounter += 2;
    JPanel buttons = ButtonBarFactory.buildOKCancelBar(buttonOk, buttonCancel);
    builder.add(buttons, cc.xywh(1, rowCounter, 5, 1));
    return builder.getPanel();
  }

  /**
   * Rebuilds the layout so labels and button texts come from the current bundle. The existing
   * field objects are reused, so their contents survive. init then resets the size and position.
   */
  public void updateGUI() {
    buttonOk.setText(getButtonOkText());
    buttonCancel.setText(getButtonCancelText());
    buttonChooseDriver.setText(getResource(CHOOSE_KEY, CHOOSE));
    Container contentPane = getContentPane();
    contentPane.removeAll();
    contentPane.add(createGUI());
    init();
  }

  /**
   * Replaces the component's focus traversal keys with sets that hold only Tab (forward) and
   * Shift+Tab (backward).
   */
  private void setTraversableFocus(JComponent aComponent) {
    Set forwardKeys = new HashSet();
    forwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
    aComponent.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.unmodifiableSet(forwardKeys));

    Set backwardsKeys = new HashSet();
    backwardsKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.SHIFT_MASK));
    aComponent.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.unmodifiableSet(backwardsKeys));
  }

  /**
   * With a null bean or null descriptors, the sheet is cleared by giving its table model an empty
   * property array. Otherwise the sheet builds its rows from the descriptors and reads the current
   * values from the bean.
   */
  private void setDriverProperty(Object aBean, PropertyDescriptor[] aPropertyDescriptors) {
    if (aBean == null || aPropertyDescriptors == null) {
      PropertySheetTableModel model = (PropertySheetTableModel) driverPropertyPanel.getTable().getModel();
      model.setProperties(new Property[0]);
    } else {
      driverPropertyPanel.setProperties(aPropertyDescriptors);
      driverPropertyPanel.readFromObject(aBean);
    }
  }

  //
  // Texts and resources
  //

  protected String getButtonOkText() {
    return getResource(OK_KEY, OK);
  }

  protected String getButtonCancelText() {
    return getResource(CANCEL_KEY, CANCEL);
  }

  protected String getTitleText() {
    return getResource(TITLE_KEY, TITLE);
  }

  /**
   * The bundle may be null, as the test launcher passes, in which case Resources.getResource
   * receives null.
   */
  public String getResource(String key, String defValue) {
    return Resources.getResource(resourceBundle, key, defValue);
  }

  /**
   * Changing the bundle at once rebuilds the whole layout through updateGUI.
   */
  public void setResourceBundle(ResourceBundle bundle) {
    resourceBundle = bundle;
    updateGUI();
  }

  public ResourceBundle getResourceBundle() {
    return resourceBundle;
  }

  //
  // GUI Controls
  //

  private boolean isSetDriverName() {
    // Only an empty text counts as unset; whitespace-only text passes this check.
    String driverName = driverNameTextField.getText();
    return driverName != null && driverName.length() > 0;
  }

  private boolean isSetPrinterName() {
    String printerName = printerNameTextField.getText();
    return printerName != null && printerName.length() > 0;
  }


  /**
   * Checks the name before the driver, so at most one message appears. On failure, set keeps its
   * old value and the dialog stays open.
   */
  private void onOk() {
    if (!isSetPrinterName()) {
      JOptionPane.showMessageDialog(this, getResource(ENTER_PRINTER_NAME_KEY, ENTER_PRINTER_NAME));
    } else if (!isSetDriverName()) {
      JOptionPane.showMessageDialog(this, getResource(ENTER_DRIVER_NAME_KEY, ENTER_DRIVER_NAME));
    } else {
      set = true;
      doOk();
    }

  }

  /**
   * onOk calls this after set has become true, and onCancel calls doCancel after set is reset.
   * Overriding either changes only how the dialog closes, not the flag.
   */
  public void doOk() {
    dispose();
  }


  private void onCancel() {
    set = false;
    doCancel();
  }

  public void doCancel() {
    dispose();
  }

  /**
   * Reads the chooser's result after show returns. Only when the chooser reports isSet and a
   * non-null item are the driver field and sheet replaced; cancelling keeps the current driver.
   * The sheet is filled from the chooser's own item object.
   */
  private void onChooseDriver() {
    driverDialog.show();
    if (driverDialog.isSet()) {
      AbstractPrinterDriverDescriptor selectedDriver = (AbstractPrinterDriverDescriptor) driverDialog.getSelectedItem();
      if (selectedDriver != null) {
        driverNameTextField.setText(selectedDriver.getShortDescription());
        setDriverProperty(selectedDriver, selectedDriver.getBeanInfo().getPropertyDescriptors());
      }
    }
  }

  /**
   * Supplies the items the chooser offers; the test launcher passes an empty list.
   */
  public void setDriverDescriptorList(Collection aPrinterDriverDescriptorList) {
    driverDialog.setItems(aPrinterDriverDescriptorList);
  }

  /**
   * Resets set, so an earlier OK does not carry over to the next edit. A null descriptor clears
   * the flags and redirection locator and fills the fields from a new PrinterDescriptor.
   */
  public void setPrinterDescriptor(PrinterDescriptor aDescriptor) {
    set = false;
    redirectionLocator = aDescriptor == null ? null : aDescriptor.getRedirectionLocator();
    paused = aDescriptor == null ? false : aDescriptor.isPaused();
    redirected = aDescriptor == null ? false : aDescriptor.isRedirected();
    if (aDescriptor == null) {
      aDescriptor = new PrinterDescriptor();
    }
    printerLocator = aDescriptor.getPrinterLocator();
    // String.valueOf gives the text "null" when the locator is null.
    printerIDTextField.setText(String.valueOf(printerLocator));
    printerNameTextField.setText(aDescriptor.getName());
    printerModelTextField.setText(aDescriptor.getModel());
    printerLocationTextField.setText(aDescriptor.getLocation());
    printerDescriptionTextArea.setText(aDescriptor.getDescription());
    printerConfigTextField.setText(aDescriptor.getConfiguration());
    dataConverterTextField.setText(aDescriptor.getPrintDataConvertor());
    AbstractPrinterDriverDescriptor driverDescriptor = aDescriptor.getDriverDescriptor();
    if (driverDescriptor != null) {
      // The locale is set before toString and the bean info are read from the driver. A null
      // bundle gives a null locale.
      driverDescriptor.setLocale(resourceBundle != null ? resourceBundle.getLocale() : null);
    }
    driverNameTextField.setText(driverDescriptor == null ? "" : driverDescriptor.toString());
    // Keeps the chooser's selection in step with the shown driver, so getPrinterDescriptor returns
    // it even if the chooser is never opened.
    driverDialog.setSelectedDriverDescriptor(driverDescriptor);


    setDriverProperty(driverDescriptor, driverDescriptor == null ? null : driverDescriptor.getBeanInfo().getPropertyDescriptors());

    printerNameTextField.requestFocus();
  }


  /**
   * Returns a new descriptor on each call. The driver is not the chooser's object but a new
   * instance of its class made with the no-argument constructor. It gets the bundle locale and
   * then the values from the sheet. Any failure, such as the class lacking an accessible
   * no-argument constructor, is rethrown as a RuntimeException. With no selected driver, no driver
   * descriptor is set.
   */
  public PrinterDescriptor getPrinterDescriptor() {
    PrinterDescriptor res = new PrinterDescriptor();
    res.setRedirected(redirected);
    res.setRedirectionLocator(redirectionLocator);
    res.setPaused(paused);
    res.setPrinterLocator(printerLocator);
    res.setName(printerNameTextField.getText());
    res.setModel(printerModelTextField.getText());
    res.setLocation(printerLocationTextField.getText());
    res.setDescription(printerDescriptionTextArea.getText());
    res.setConfiguration(printerConfigTextField.getText());
    res.setPrintDataConvertor(dataConverterTextField.getText());
    Object selectedDriver = driverDialog.getSelectedItem();
    if (selectedDriver != null) {
      try {
        AbstractPrinterDriverDescriptor driverDescriptor = (AbstractPrinterDriverDescriptor) selectedDriver.getClass().newInstance();
        Locale locale = resourceBundle != null ? resourceBundle.getLocale() : null;
        driverDescriptor.setLocale(locale);
        driverPropertyPanel.writeToObject(driverDescriptor);
        res.setDriverDescriptor(driverDescriptor);
      } catch (Exception e) {
        throw new RuntimeException("can't set driver descriptor", e);
      }
    }
    return res;
  }

  /**
   * True only after OK passed validation and before the next setPrinterDescriptor call or cancel.
   */
  public boolean isSet() {
    return set;
  }

}
