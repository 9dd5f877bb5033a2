package com.lh.spooler_client.connection;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lh.gui.JTextFieldHelperDialog;
import com.lh.gui.MinimumSizeListener;
import com.lh.gui.SimpleKeyAdapter;
import com.lh.spooler_client.GlobalDialogSettings;
import com.lh.spooler_client.Resources;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * ProfileDialog.
 * Dialog to edit profiles.
 */
public class ProfileDialog extends JDialog
{
    /**
     * Text field for server ip address
     */
    protected JTextField inputIPAddress;
    
    /**
     * Text field for user name
     */
    protected JTextField inputUserName;
    
    /**
     * Password field
     */
    protected JPasswordField inputPassword;
    
    /**
     * Check box to decide if to remember password.
     */
    protected JCheckBox inputRememberPassword;
    
    /**
     * Input helper to show some hints if edit fields
     * contain no values.
     */
    protected JTextFieldHelperDialog inputHelper;

    /**
     * Label before ip address input field.
     */
    protected JLabel labelIPAddress;
    
    /**
     * Label before user name input field.
     */
    protected JLabel labelUserName;
    
    /**
     * Label before password input field.
     */
    protected JLabel labelPassword;
    
    /**
     * Push button to exit this dialog and accept changes
     */
    protected JButton buttonOk;

    /**
     * Push button to exit this dialog without accepting changes.
     */
    protected JButton buttonCancel;
    
    /**
     * @label !Profile
     * @resource-key common.profile
     */
    private static final String
        LABEL_DIALOG_TITLE = "!Profile",
        LABEL_DIALOG_TITLE_KEY = "common.profile";

    /**
     * @label !IP address
     * @resource-key common.ipAddress
     */
    private static final String
        LABEL_IP_ADDRESS = "!IP address",
        LABEL_IP_ADDRESS_KEY = "common.ipAddress";
    
    /**
     * @label !User name
     * @resource-key common.userName
     */
    private static final String
        LABEL_USER_NAME = "!User name",
        LABEL_USER_NAME_KEY = "common.userName";

    /**
     * @label !Password
     * @resource-key common.password
     */
    private static final String
        LABEL_PASSWORD = "!Password",
        LABEL_PASSWORD_KEY = "common.password";

    /**
     * @label !Remember password
     * @resource-key common.remeberPassword
     */
    private static final String
        LABEL_REMEMBER_PASSWORD = "!Remember password",
        LABEL_REMEMBER_PASSWORD_KEY = "common.remeberPassword";

    /**
     * @label !Ok
     * @resource-key common.ok
     */
    private static final String
        OK = "!Ok",
        OK_KEY = "common.ok";

    /**
     * @label !Cancel
     * @resource-key common.cancel
     */
    private static final String
        CANCEL = "!Cancel",
        CANCEL_KEY = "common.cancel";


    /**
     * If this is true, dialog is resizeable.
     */
    private static final boolean COMPONENT_RESIZEABLE = true;

    /**
     * Default height of this dialog in pixel.
     */
    private static final int COMPONENT_HEIGHT = 200;

    /**
     * Default width of this dialog in pixel.
     */
    private static final int COMPONENT_WIDTH = 280;
    
    /**
     * Minimum height of this dialog in pixel.
     */
    private static final int COMPONENT_MIN_HEIGHT = 200;
    
    /**
     * Minimum width of this dialog in pixel.
     */
    private static final int COMPONENT_MIN_WIDTH = 280;
    
    /**
     * Resource bundle to display human readable text.
     */
    ResourceBundle resourceBundle;

    /**
     * Master profile for this dialog.
     */
    private Profile profile;

    /**
     * Flag to check is profile setting has been commited.
     */
    private boolean isSet;

    /**
     * @param owner
     * @param rb 
     * @param profile
     */
    public ProfileDialog(
            Frame owner, ResourceBundle rb, Profile profile)
    {
        // Modal dialog: showing it blocks the caller until onOk() or onCancel() disposes it.
        super(owner, true);
        // A null profile starts the dialog from a new Profile. Otherwise all edits go to
        // profile.clone(), so callers must read the result through getProfile(), not through the
        // object they passed in.
        this.profile = (profile == null) ? new Profile() : (Profile) profile.clone();
        this.isSet = false;
        // The bundle must be set before init(), because init() reads the title through
        // getResource().
        this.resourceBundle = rb;
        init();
        // The key adapter uses buttonOk and buttonCancel, which only exist after initWidgets().
        // This works because they are dereferenced on key events only, not while attaching.
        initKeyControl();
        initWidgets();
        // createGUI() only places the widgets built by initWidgets(), so initWidgets() must run
        // first.
        getContentPane().add(createGUI());
    }

    /**
     * Initialize this dialog. 
     */
    private void init()
    {
        super.setTitle(getResource(LABEL_DIALOG_TITLE_KEY, LABEL_DIALOG_TITLE));
        
        // Closing from the window frame is routed through onCancel(), so isSet stays false and the
        // profile fields stay unchanged.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                onCancel();
            }
        });

        setSize(COMPONENT_WIDTH, COMPONENT_HEIGHT);
        setResizable(COMPONENT_RESIZEABLE);
        // The listener is given the same 280x200 as the default size, so the dialog opens at its
        // minimum and can only grow.
        addComponentListener(new MinimumSizeListener(COMPONENT_MIN_WIDTH, COMPONENT_MIN_HEIGHT));

        Component owner = this.getOwner();
        // Without an owner frame, the dialog is placed relative to its own root pane instead.
        owner = owner != null ? owner : this.getRootPane();
        this.setLocationRelativeTo(owner);
    }
    
    
    /**
     * Initialize key bindings. 
     */
    protected void initKeyControl()
    {
        // A key press only shows the button as pressed. The action fires on release through
        // doClick(), which invokes the same listener as a mouse click (onOk() or onCancel()).
        SimpleKeyAdapter keyContr = new SimpleKeyAdapter() {
            public void onEnterPressed()
            { buttonOk.getModel().setPressed(true); }

            public void onEnterReleased()
            { buttonOk.doClick(); }

            public void onEscapePressed()
            { buttonCancel.getModel().setPressed(true); }

            public void onEscapeReleased()
            { buttonCancel.doClick(); }

        };
        // Enter and Escape are bound on this dialog's root pane, not on a single field.
        keyContr.attach(this.getRootPane());
    }

    
    /**
     * Initialize all widgets.
     */
    protected void initWidgets()
    {
        // Hints are registered for the IP address and user name fields only. The password field
        // gets none.
        this.inputHelper = new JTextFieldHelperDialog(this, getResourceBundle());

        this.inputIPAddress = new JTextField();
        this.inputIPAddress.setText(profile.getServerIP());
        // Selecting all text on focus lets typing replace the stored value instead of appending to
        // it.
        this.inputIPAddress.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e)
            {
                super.focusGained(e);
                inputIPAddress.selectAll();
            }
        });
        this.inputHelper.registerSlave(
                this.inputIPAddress, 
                getResource(LABEL_IP_ADDRESS_KEY, LABEL_IP_ADDRESS));
        
        this.inputUserName = new JTextField();
        this.inputUserName.setText(profile.getUserName());
        this.inputUserName.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e)
            {
                super.focusGained(e);
                inputUserName.selectAll();
            }
        });
        this.inputHelper.registerSlave(
                this.inputUserName, 
                getResource(LABEL_USER_NAME_KEY, LABEL_USER_NAME));
        
        
        this.inputPassword = new JPasswordField();
        this.inputPassword.setText(profile.getUserPassword());
        this.inputPassword.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e)
            {
                super.focusGained(e);
                inputPassword.selectAll();
            }
        });

        // The check box starts from the profile's stored remember-password flag.
        this.inputRememberPassword = new JCheckBox(
                getResource(LABEL_REMEMBER_PASSWORD_KEY, LABEL_REMEMBER_PASSWORD),
                profile.isRememberPassword());

        this.labelUserName = new JLabel(getResource(LABEL_USER_NAME_KEY, LABEL_USER_NAME));
        this.labelIPAddress = new JLabel(getResource(LABEL_IP_ADDRESS_KEY, LABEL_IP_ADDRESS));
        this.labelPassword = new JLabel(getResource(LABEL_PASSWORD_KEY, LABEL_PASSWORD));
        
        this.buttonOk = new JButton(getResource(OK_KEY, OK));
        this.buttonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            { onOk(); }
        });

        this.buttonCancel = new JButton(getResource(CANCEL_KEY, CANCEL));
        this.buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            { onCancel(); }
        });
    }
    
    
    /**
     * Create main widgets for this dialog.
     * 
     * @return Container containing the widgets.
     * 
     * @see PanelBuilder
     */
    protected JPanel createGUI()
    {
        /* Layout the ProfileDialog:
         * right-aligned labels in the first column, input widgets in the
         * third column, button bar spanning all columns in the last row.
         */
        String columns = "right:pref, 3dlu, fill:default:grow";
        String rows =
            "fill:default, 3dlu, fill:default, 3dlu, fill:default, " +
            "3dlu, fill:default, 5dlu:grow, fill:default";
        FormLayout layout = new FormLayout(columns, rows);
        // Content rows 1, 3, 5 and 7 share one height, and gap rows 2, 4 and 6 share another. Row
        // 8 (5dlu:grow) takes all extra height, so the button bar in row 9 stays at the bottom
        // when the dialog is resized.
        layout.setRowGroups(new int[][] {{1, 3, 5, 7}, {2, 4, 6}});

        PanelBuilder builder = new PanelBuilder(layout);

        builder.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);

        CellConstraints cc = new CellConstraints();

        builder.add(labelIPAddress, cc.xy(1, 1));
        builder.add(inputIPAddress, cc.xy(3, 1));
        
        builder.add(labelUserName, cc.xy(1, 3));
        builder.add(inputUserName, cc.xy(3, 3));

        builder.add(labelPassword, cc.xy(1, 5));
        builder.add(inputPassword, cc.xy(3, 5));

        // Column 3 with no label, so the check box lines up under the input fields.
        builder.add(inputRememberPassword, cc.xy(3, 7));
        
        JPanel buttons = ButtonBarFactory.buildOKCancelBar(buttonOk, buttonCancel);
        // The button bar spans columns 1 to 3 of row 9.
        builder.add(buttons, cc.xywh(1, 9, 3, 1));

        return builder.getPanel();
    }
    
    
    /**
     * Updates the texts of labels, check box, buttons and the dialog
     * title from the current resource bundle.
     */
    protected void updateGUI()
    {
        // Only labels, check box, buttons and title are refreshed. The hint texts given to
        // inputHelper in initWidgets() are not set again here.
        labelIPAddress.setText(getResource(LABEL_IP_ADDRESS_KEY, LABEL_IP_ADDRESS));
        labelUserName.setText(getResource(LABEL_USER_NAME_KEY, LABEL_USER_NAME));
        labelPassword.setText(getResource(LABEL_PASSWORD_KEY, LABEL_PASSWORD));
        inputRememberPassword.setText(getResource(LABEL_REMEMBER_PASSWORD_KEY, LABEL_REMEMBER_PASSWORD));
        buttonOk.setText(getResource(OK_KEY, OK));
        buttonCancel.setText(getResource(CANCEL_KEY, CANCEL));
        super.setTitle(getResource(LABEL_DIALOG_TITLE_KEY, LABEL_DIALOG_TITLE));
    }

    
    /**
     * Retrieve the localized template for this dialog.
     * 
     * @param key
     * @param defValue use this value if key can't be found.
     * @return template for translation matching the given key.
     */
    public String getResource(String key, String defValue)
    {
        return Resources.getResource(resourceBundle, key, defValue);
    }
    
    /**
     * Set current resource bundle for this dialog and updates widets.
     * 
     * @param resource resource bundle for this dialog.
     */
    public void setResourceBundle(ResourceBundle resource)
    {
        this.resourceBundle = resource;
        // The dialog can be relabelled after construction. The widgets already exist, so their
        // texts are updated in place.
        updateGUI();
    }
    
    /**
     * Retrieve the current resource bundle.
     * 
     * @return the current resource bundle.
     */
    public ResourceBundle getResourceBundle()
    {
        return resourceBundle;
    }
    
    /**
     * Called when ok-button has been pressed to exit this dialog.
     * The current profile will be updated from the input fields.
     */
    public void onOk()
    {
        // The profile is written only here. The char[] from the password field is turned into a
        // String for the profile.
        profile.setServerIP(inputIPAddress.getText());
        profile.setUserName(inputUserName.getText());
        profile.setUserPassword(new String(inputPassword.getPassword()));
        profile.setRememberPassword(inputRememberPassword.isSelected());
        // Set before dispose(), so a caller reading isSet() after the modal call returns sees
        // true.
        this.isSet = true;
        dispose();
    }

    
    /**
     * Called when cancel-button has been pressed to exit this dialog.
     */
    public void onCancel()
    {
        // Also reached from the window close button and the Escape key.
        this.isSet = false;
        dispose(); 
    }


    /**
     * Retrieve the current profile settings.
     * Returned profile will correspond to current profile only
     * if isSet() == true, otherwise these settings could be changed
     * if dialog has been canceled.
     * 
     * @return current profile
     */
    public Profile getProfile()
    {
        // Returns the dialog's working profile. After a cancel it still holds the values the
        // dialog was opened with.
        return profile;
    }


    /**
     * If this method returns true, commit button has been pressed and
     * profile has been updated. In this case next call of getProfile()
     * will return the changed profile settings.
     * 
     * @return true if current profile has been changed.
     */
    public boolean isSet()
    {
        return isSet;
    }
}
