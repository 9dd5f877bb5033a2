package com.lh.spooler_client.job;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lh.gui.MinimumSizeListener;
import com.lh.gui.SimpleKeyAdapter;
import com.lh.spooler.command.GenericMessageBrokerInt;
import com.lh.spooler_client.GlobalDialogSettings;
import com.lh.spooler_client.Resources;

import de.profiforms.spooler.job.command.FindJob_CMD;
import de.profiforms.spooler.job.command.StopJobSearch_CMD;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.apache.regexp.RE;

/**
 * This class implementeds a dialog to place a <code>de.profiforms.spooler.job.command.FindJob_CMD</code>.
 */
public class FindJobDialog extends JDialog {
  /** The counter for the search id */
  private static int SEARCH_COUNTER = 1;
  
  private JLabel               labelJobId;
  private JLabel               labelVariableName;
  private JLabel               labelVariableValue;

  private JTextField           jobIDField;
  private JTextField           varNameField;
  private JTextField           varValueField;

  private JButton              buttonOk;
  private JButton              buttonCancel;

  private JTabbedPane          tabbedPane;

  /** The title for the dialog. */
  public static final String   TITLE                 = "!find";
  public static final String   TITLE_KEY             = "label.find.title";
  /** The label text to display in in the job-id mode. */
  public static final String   LABEL_JOBID           = "!JobID to find:";
  public static final String   LABEL_JOBID_KEY       = "label.find.findJobId";
  /** The label to display in the variable-name mode. */
  public static final String   LABEL_VAR_NAME        = "!Variable to find:";
  public static final String   LABEL_VAR_NAME_KEY    = "label.find.findVariableName";
  /** The label to display in the variable value mode. */
  public static final String   LABEL_VAR_VALUE       = "!Variable value:";
  public static final String   LABEL_VAR_VALUE_KEY   = "label.find.findVariableValue";
  /** Text for OK button */
  public static final String   OK                    = "!find";
  public static final String   OK_KEY                = "common.find";
  /** Text for the CANCEL button */
  public static final String   CANCEL                = "!cancel";
  public static final String   CANCEL_KEY            = "common.cancel";
  /** Text for the simple tab */
  public static final String   SIMPLE                = "!Standard";
  public static final String   SIMPLE_KEY            = "label.find.titleSimpleSearch";
  /** Text for the advanced tab */
  public static final String   ADVANCED              = "!Advanced";
  public static final String   ADVANCED_KEY          = "label.find.titleAdvancedSearch";

  private static Dimension     componentDimension;

  private static final boolean COMPONENT_RESIZEABLE  = true;
  private static final int     COMPONENT_HEIGHT      = 190;
  private static final int     COMPONENT_WIDTH       = 260;
  private static final int     COMPONENT_MIN_HEIGHT  = 190;
  private static final int     COMPONENT_MIN_WIDTH   = 260;

  /** The current active resourcebundle */
  ResourceBundle               resourceBundle;
  /** The history of searches from job-id */
  private TextFieldHistory     historyJobID;
  /** The history of searches from variable name */
  private TextFieldHistory     historyVariableName;
  /** The history of searches from variable value */
  private TextFieldHistory     historyVariableValue;

  private GenericMessageBrokerInt           messageBroker;

  /** The current search id. May be sent to the spooler_server to kill this search */
  private String                          searchID;

  /**
   * Constructs the dialog container. The owner frame must by non-null, otherwise
   * the frame center position may be unpredictable.
   * 
   * @param aOwner
   *          the dialogs parent frame
   */
  public FindJobDialog(Frame aOwner, ResourceBundle aResource, GenericMessageBrokerInt aBroker) {
    // Modal, so show() blocks the calling thread until the dialog is hidden.
    super(aOwner, true);

    this.messageBroker = aBroker;

    this.historyJobID = new TextFieldHistory();
    this.historyVariableName = new TextFieldHistory();
    this.historyVariableValue = new TextFieldHistory();
    // The bundle must be set before init(), which reads the title from it, and the histories must
    // exist before initWidgets() reads their last items.
    this.resourceBundle = aResource;
    init();
    // The key handlers look up the buttons only when a key is pressed, so this may run before
    // initWidgets() creates them.
    initKeyControl();
    initWidgets();

    // createGUI() places the widgets, so it must run after initWidgets().
    getContentPane().add(createGUI());

  }

  /** initializes the gui */
  protected void init() {
    super.setTitle(getTitleText());
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

    // restore the last size for this dialog
    componentDimension = componentDimension == null ? new Dimension(COMPONENT_WIDTH, COMPONENT_HEIGHT) : componentDimension;
    // The size is static and shared by every instance, so all instances start with the same stored
    // size, 260 by 190 by default.
    setSize(componentDimension);
    setResizable(COMPONENT_RESIZEABLE);
    addComponentListener(new MinimumSizeListener(COMPONENT_MIN_WIDTH, COMPONENT_MIN_HEIGHT));

    // set location above vice component
    Component owner = getOwner();
    // Without an owner the dialog is centred on its own root pane.
    owner = owner != null ? owner : getRootPane();
    setLocationRelativeTo(owner);
  }

  /** Do init display widgets */
  protected void initWidgets() {
    this.labelJobId = new JLabel(getLabelJobIdText());
    this.labelVariableName = new JLabel(getLabelVariableNameText());
    this.labelVariableValue = new JLabel(getLabelVariableValueText());

    this.jobIDField = new JTextField();
    // Selecting all on focus lets new typing replace the previous search text.
    this.jobIDField.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jobIDField.selectAll();
      }
    });

    try {
      // An empty history throws IndexOutOfBoundsException, which the catch below turns into an
      // empty field.
      String str = this.historyJobID.getLastHistoryItem().toString();
      this.jobIDField.setText(str);
    }
    catch (IndexOutOfBoundsException e) {
      ; // do nothing, just no history exist
    }
    this.varNameField = new JTextField();
    this.varNameField.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        varNameField.selectAll();
      }
    });
    try {
      String str = this.historyVariableName.getLastHistoryItem().toString();
      this.varNameField.setText(str);
    }
    catch (IndexOutOfBoundsException e) {
      ; // do nothing, just no history exist
    }
    this.varValueField = new JTextField();
    this.varValueField.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        varValueField.selectAll();
      }
    });
    try {
      String str = this.historyVariableValue.getLastHistoryItem().toString();
      this.varValueField.setText(str);
    }
    catch (IndexOutOfBoundsException e) {
      ; // do nothing, just no history exist
    }
    
    this.buttonOk = new JButton(getButtonOkText());
    this.buttonOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onOk();
      }
    });
    this.buttonCancel = new JButton(getButtonCancelText());
    this.buttonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCancel();
      }
    });

    this.tabbedPane = new JTabbedPane();
  }
  
  /** Add keyboard control */
  protected void initKeyControl() {
    // Enter and Escape go through doClick(), so they take the same path as clicking OK or Cancel.
    SimpleKeyAdapter keyContr = new SimpleKeyAdapter() {
      public void onEnterPressed() {
        buttonOk.doClick();
      }

      public void onEnterReleased() {
      }

      public void onEscapePressed() {
        buttonCancel.doClick();
      }

      public void onEscapeReleased() {
      }
    };
    // Attached to the root pane so the keys work whichever field has the focus.
    keyContr.attach(getRootPane());
  }

  // label text methods

  protected String getLabelJobIdText() {
    return getResource(LABEL_JOBID_KEY, LABEL_JOBID);
  }

  protected String getLabelVariableNameText() {
    return getResource(LABEL_VAR_NAME_KEY, LABEL_VAR_NAME);
  }

  protected String getLabelVariableValueText() {
    return getResource(LABEL_VAR_VALUE_KEY, LABEL_VAR_VALUE);
  }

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
   * Return the string in the resource bundle based on the key <code>key</code>.
   * If the key is not found, the <code>defValue</code> is returned.
   * 
   * @param key
   *          the resource key to return
   * @param defValue
   *          the default value to use when the resourcebundle not contain the
   *          key
   * @return the value of the resource key
   */
  public String getResource(String key, String defValue) {
    return Resources.getResource(this.resourceBundle, key, defValue);
  }

  public void setResourceBundle(ResourceBundle bundle) {
    this.resourceBundle = bundle;
    updateGUI();
  }

  public ResourceBundle getResourceBundle() {
    return this.resourceBundle;
  }

  /**
   * Called after set a new resourcebundle.
   */
  protected void updateGUI() {
    this.labelJobId.setText(getLabelJobIdText());
    this.labelVariableName.setText(getLabelVariableNameText());
    this.labelVariableValue.setText(getLabelVariableValueText());

    this.buttonOk.setText(getButtonOkText());
    this.buttonCancel.setText(getButtonCancelText());
    super.setTitle(getTitleText());
  }

  /** create the visual presentation */
  protected JPanel createGUI() {
    String columns = "fill:default:grow";
    // Tab area grows and is at least 59dlu high, then a 5dlu gap, then the button bar.
    String rows = "fill:min(default;59dlu):grow, 5dlu, default";

    FormLayout layout = new FormLayout(columns, rows);
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);

    CellConstraints cc = new CellConstraints();
    // The simple tab must be added first: onOk() treats tab index 0 as job-id mode and any other
    // index as variable mode.
    tabbedPane.add(getResource(SIMPLE_KEY, SIMPLE), createFindJobPanel());
    tabbedPane.add(getResource(ADVANCED_KEY, ADVANCED), createFindVariablePanel());
    builder.add(tabbedPane, cc.xy(1, 1));

    JPanel buttons = ButtonBarFactory.buildOKCancelBar(buttonOk, buttonCancel);
    builder.add(buttons, cc.xy(1, 3));

    return builder.getPanel();
  }

  /** Create the variable search panel. */
  protected JPanel createFindVariablePanel() {
    String columns = "right:default, 3dlu, fill:default:grow";
    String rows = "fill:default, 3dlu, fill:default";

    FormLayout layout = new FormLayout(columns, rows);
    // Rows 1 and 3 form a group and so get the same height.
    layout.setRowGroups(new int[][] {
      { 1, 3 }
    });

    PanelBuilder builder = new PanelBuilder(layout);
    builder.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);

    CellConstraints cc = new CellConstraints();
    builder.add(labelVariableName, cc.xy(1, 1));
    builder.add(varNameField, cc.xy(3, 1));

    builder.add(labelVariableValue, cc.xy(1, 3));
    builder.add(varValueField, cc.xy(3, 3));

    return builder.getPanel();
  }

  /** Create the simple search panel. */
  protected JPanel createFindJobPanel() {
    String columns = "right:default, 3dlu, fill:default:grow";
    String rows = "default";

    FormLayout layout = new FormLayout(columns, rows);
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);

    CellConstraints cc = new CellConstraints();
    builder.add(labelJobId, cc.xy(1, 1));
    builder.add(jobIDField, cc.xy(3, 1));
    
    return builder.getPanel();
  }

  /**
   * The server has already ended the search, so no stop message is sent; the fields are re-enabled
   * for a new try.
   */
  public void searchFailed() {
    stopSearch(false);
    
    JOptionPane.showMessageDialog(this, "Can not find job", "Search failed", JOptionPane.ERROR_MESSAGE);
  }

  public void searchSucced() {
    // searchID is cleared here, so the stopSearch(true) inside hide() finds no search and sends no
    // stop message.
    stopSearch(false);
    hide();
  }
  
  private void onOk() {
    boolean retval = false;
    // Index 0 is the simple tab (job id); any higher index means the variable tab.
    boolean findByJobID = tabbedPane.getModel().getSelectedIndex() < 1;
    Map variables = new HashMap();
    if ( findByJobID ) {
      String id = jobIDField.getText().toString();
      // An empty id passes this check, because the digit loop never runs.
      retval = verifyInputOnJobID(id);
      if ( retval ) {
        variables = new HashMap();
        variables.put("JOBID", id);
        historyJobID.addHistoryItem(id);
      }
      else {
        // On a non-digit id the field is cleared and refocused, and no search is sent.
        jobIDField.setText(null);
        jobIDField.requestFocus();
      }
    }
    else {
      String name = varNameField.getText().toString();
      // The name must be written as "@NAME."; "@CUSTOMER." becomes the key "CUSTOMER". Any other
      // form sends nothing and shows no message.
      retval = name.startsWith("@") && name.endsWith(".");
      if ( retval ) {
        // "@." gives an empty key; the value is not checked, so it may be empty.
        name = name.substring(1, name.length() - 1);
        String value = varValueField.getText().toString();
        variables = new HashMap();
        variables.put(name, value);
        
        // The history keeps the name as typed, with "@" and ".", so a recalled entry passes the
        // check again.
        historyVariableName.addHistoryItem(varNameField.getText().toString());
        historyVariableValue.addHistoryItem(value);
      }
    }
    
    if ( retval ) {
      startSearch(variables);
    }
  }

  /**
   * Calc the next search id. The search id is built from the hash code of this dialog and a counter.
   * @return the next search id
   */
  private String getNextSearchID () {
    // Hash code, "@" and counter: hash 4711 with counter 3 gives "4711@3" and leaves the counter
    // at 4. The counter is static, so it runs across all dialogs.
    return hashCode()+"@"+SEARCH_COUNTER++;
  }
  
  /**
   * Start a search. 
   * 
   * The search id will set and the input fields are disabled. The button cancel will send 
   * a message to the spooler_server to kill the current search.
   * 
   * @param aVariables the search map. This map is free to choose for the calling object
   */
  private synchronized void startSearch(Map aVariables) {
    // The id is stored before sending so a later hide() can name this search in its stop message.
    searchID = getNextSearchID();
    messageBroker.sendMessage(new FindJob_CMD(aVariables, searchID));
    // The fields stay disabled until stopSearch() re-enables them; the buttons remain usable.
    enableFields(false);
  }

  /**
   * Stops a search. 
   * 
   * The search id will invalidated and the input fields are enabled.
   * 
   * @param aSendMessage if true send the abort message to the spooler_server else not
   */
  private synchronized void stopSearch (boolean aSendMessage) {
    // A stop message goes out only for a running search; clearing the id below makes a second stop
    // send nothing.
    if ( aSendMessage && searchID != null ) {
      messageBroker.sendMessage(new StopJobSearch_CMD(searchID));
    }
    searchID = null;
    enableFields(true);
  }

  /**
   * Enable or disable input fields.
   * @param b true to enable, false to disable
   */
  public void enableFields (boolean b) {
    // Only fields whose own visible flag is set are changed.
    if ( jobIDField.isVisible() ) jobIDField.setEnabled(b);
    if ( varNameField.isVisible() ) varNameField.setEnabled(b);
    if ( varValueField.isVisible() ) varValueField.setEnabled(b);
  }
  
  public void hide () {
    // Any running search is aborted on the server before the dialog disappears. With
    // HIDE_ON_CLOSE, the close button also comes through here via setVisible(false).
    stopSearch(true);
    super.hide();
  }
  
  /**
   * Called when hits the ESC key or closes the dialog. Just discard all
   * modifications.
   */
  private void onCancel() {
    hide();
  }

  /**
   * Simple input check. This set only checked for digits.
   * @param input
   * @return true input matched, otherwise false
   */
  private boolean verifyInputOnJobID(String input) {
    boolean retval = true;
    for (int i = 0; i < input.length(); i++) {
      char ch = input.charAt(i);
      retval &= Character.isDigit(ch);
    }
    return retval;
  }

  private boolean verifyInputOnVariableName (String input) {
    RE re = new RE("@[:alnum:].");
    return re.match(input);
  }
  
  /**
   * Shows the dialog, resets any running search state and enables the input fields.
   */
  public void show() {
    super.show();
    stopSearch(false);
    
    // request the focus only on visible fields
    if ( this.jobIDField.isVisible() ) this.jobIDField.requestFocus();
    if ( this.varNameField.isVisible() ) this.varNameField.requestFocus();
  }

  public String getSearchID() {
    return searchID;
  }

  public void setMessageBroker (GenericMessageBrokerInt aBroker) {
    this.messageBroker = aBroker;
  }
  
  // ------- some internal classes

  class FindDialogListener extends ComponentAdapter {
    /**
     * Invoked when the component has been resized; remembers the new size.
     */
    public void componentResized(ComponentEvent e) {
      super.componentResized(e);

      if (componentDimension == null) {
        componentDimension = new Dimension();
      }
      componentDimension.setSize(getWidth(), getHeight());
    }
  }
}

 /*
  *  Local Variables:
  *  mode: java
  *  c-basic-offset: 2
  *  tab-width: 2
  *  End:
  */
