package com.lh.spooler_client;

import com.lh.gui.SimpleKeyAdapter;

import de.profiforms.util.HashUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Der Passwort-Dialog. Darüber können das Passwort für Benutzer UND Adminstrator eingegeben oder geändert werden.
 */
public class PasswdDialog extends SuperDialog {
    /**
     * SVUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Admin-Password
     */
    public static final int TYPE_INPUT_PASSWORD = 0;
    /**
     * Aendern des Admin-Passwortes
     */
    public static final int TYPE_CHANGE_ADMIN_PASSWORD = 1;
    /**
     * Aendern des Benutzer-Password
     */
    public static final int TYPE_CHANGE_USER_PASSWORD = 2;

    /**
     * Used both for the padding around the fields and by the title component.
     */
    private static final int BORDER_WIDTH = 8;

    private final JPanel diaPanel = getDialogPanel();
    private final SpoolerFrame spoolerframe;
    private final JComponent titleComponent;
    private final JPanel viewPanel;
    private final JPanel mainContainer;
    private final JPanel overviewContainer;

    private JLabel pwdLabel;
    private JPasswordField pwdField;
    private JLabel newPwdLabel;
    private JPasswordField newPwdField;
    private JLabel newPwdConfirmLabel;
    private JPasswordField newPwdConfirmField;
    private JLabel errorLabel;

    private JComponent focusComponent;

    private final int inputType;

    /**
     * Erzeugt ein PasswdDialog. Je nach dem mit welchen Parametern dieser Konstruktor aufgerufen wurde, wird ein anderer Dialog für genau
     * den gewählten Verwendungszweck (Eingabe, Änderung des Admin-Passwortes oder Ändern des Benutzerpassworts) erstellt.
     *
     * @param aSpoolerFrame Referenz auf den SpoolerFrame, dem der Dialog zugeordnet werden soll. Darf nicht null sein.
     * @param aInputType    Welcher Dialog wird erstellt: Eingabe des Passworts oder Aendern des Passwortes (Admin/Benutzer)?
     */
    public PasswdDialog(final SpoolerFrame aSpoolerFrame, final int aInputType) {
        // The title is computed statically because no instance field can be used before super
        // returns.
        super(aSpoolerFrame, getDialogTitle(aInputType), true);
        this.spoolerframe = aSpoolerFrame;
        this.inputType = aInputType;

        this.diaPanel.setLayout(new BorderLayout());
        // Must stay after inputType is assigned, since calculatePreferredSize reads the field, not
        // its argument.
        this.setSize(this.calculatePreferredSize(aInputType));

        this.titleComponent = this.createTitleComponent(aInputType);

        this.mainContainer = new JPanel(new BorderLayout());
        this.overviewContainer = new JPanel(new BorderLayout());

        this.viewPanel = new JPanel(new GridBagLayout());
        this.viewPanel.setBorder(BorderFactory.createEmptyBorder(2, 15, 2, 15));
        this.mainContainer.add(titleComponent, BorderLayout.NORTH);

        final JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createEmptyBorder(BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH));
        p.add(viewPanel, BorderLayout.CENTER);

        this.mainContainer.add(p, BorderLayout.CENTER);

        final JPanel commandPanel = new JPanel(new BorderLayout());

        commandPanel.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.NORTH);
        this.mainContainer.add(commandPanel, BorderLayout.SOUTH);

        this.diaPanel.add(mainContainer, BorderLayout.CENTER);
        this.diaPanel.add(overviewContainer, BorderLayout.WEST);

        this.configureViewPanel();
        this.setCentered();
        this.setResizable(false);
    }

    @Override
    protected void initKeyControl() {
        // Pressing shows the button as pressed and the click follows on release, so the release
        // can't reach a dialog opened by the click. doClick fires no action while validateInput
        // keeps OK disabled.
        final SimpleKeyAdapter keyContr = new SimpleKeyAdapter() {
            @Override
            public void onEnterPressed() {
                jButtonOK.getModel().setPressed(true);
            }

            @Override
            public void onEnterReleased() {
                jButtonOK.doClick();
            }

            @Override
            public void onEscapePressed() {
                jButtonCancel.getModel().setPressed(true);
            }

            @Override
            public void onEscapeReleased() {
                jButtonCancel.doClick();
            }
        };

        keyContr.attach(this.getRootPane());
    }

    /**
     * Ermittelt den Titel des Dialogs.
     *
     * @param aInputType Eingabetyp: Anmeldung, Benutzerpasswort-Aenderung, Administratorpasswort-Aenderung
     * @return Titel des Dialogs
     */
    private static String getDialogTitle(final int aInputType) {
        // Any type other than the two change types, including unknown values, gets the plain
        // password title.
        if (aInputType == TYPE_CHANGE_ADMIN_PASSWORD) {
            return spooler_client.res.getString("admin_password");
        } else if (aInputType == TYPE_CHANGE_USER_PASSWORD) {
            return spooler_client.res.getString("user_password");
        }

        return spooler_client.res.getString("password");
    }

    /**
     * Ermitelt die Erklärungstext für den Dialog.
     *
     * @param aInputType Eingabetyp: Anmeldung, Benutzerpasswort-Aenderung, Administratorpasswort-Aenderung
     * @return Die Erklärung für den Dialog
     */
    private static String getDialogMessage(final int aInputType) {
        if (aInputType == TYPE_CHANGE_ADMIN_PASSWORD) {
            return spooler_client.res.getString("PasswdDialog_msg_change_admin_password");
        } else if (aInputType == TYPE_CHANGE_USER_PASSWORD) {
            // Needs an active user session, since the current user name is inserted into the
            // message.
            return spooler_client.res.getString("PasswdDialog_msg_change_user_password",
                    new String[] {spooler_client.getInstance().getUserSession().getDescriptor().getUserName()});
        }

        return spooler_client.res.getString("PasswdDialog_msg_enter_admin_password");
    }

    /**
     * Erstellt die Anzeigekomponente mit Dialogtitel, Instruktionen und schönem Symbol.
     *
     * @param aInputType Eingabetyp: Anmeldung, Benutzerpasswort-Aenderung, Administratorpasswort-Aenderung
     * @return Die Anzeigekomponente mit Dialogtitel, Instruktionen und schönem Symbol
     */
    private JComponent createTitleComponent(final int aInputType) {
        return new DialogTitleComponent(getDialogTitle(aInputType), getDialogMessage(aInputType),
                Resources.getIconPassword(), BORDER_WIDTH);
    }

    /**
     * Ermittelt die bevorzugte Fenstergröße.
     *
     * @param aInputType Dialog-Art
     * @return Grösse
     */
    private Dimension calculatePreferredSize(final int aInputType) {
        // The entry dialog has one field and needs less height than the three-field change
        // dialogs.
        if (inputType == TYPE_INPUT_PASSWORD) {
            return new Dimension(450, 230);
        } else {
            return new Dimension(450, 300);
        }
    }

    /**
     * Konfiguriert und erstellt den View fuer den Dialog.
     */
    private void configureViewPanel() {
        errorLabel = new JLabel();
        // A single space rather than empty text keeps the label one line tall, so the layout does
        // not shift when a message appears.
        errorLabel.setText(" ");
        errorLabel.setForeground(Color.RED);

        if ((this.inputType == TYPE_CHANGE_ADMIN_PASSWORD) || (this.inputType == TYPE_CHANGE_USER_PASSWORD)) {
            this.spoolerframe.setHelpKey(this, "Change_Password");

            pwdLabel = new JLabel(spooler_client.res.getString("PasswdDialog_old_password"));
            pwdField = new JPasswordField();
            newPwdLabel = new JLabel(spooler_client.res.getString("PasswdDialog_new_password"));
            newPwdField = new JPasswordField();
            newPwdConfirmLabel = new JLabel(spooler_client.res.getString("PasswdDialog_re_new_password"));
            newPwdConfirmField = new JPasswordField();

            // das Validation-Listener überwacht die Veränderung der Eingabefelder und prüft deren Richtigkeit
            this.addValidationListener(pwdField);
            this.addValidationListener(newPwdField);
            this.addValidationListener(newPwdConfirmField);

            // Column 0 holds right-aligned labels and column 1 the fields. Only the first field
            // has a horizontal weight, which lets column 1 take the spare width for every row.
            this.viewPanel.add(pwdLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
            this.viewPanel.add(pwdField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));
            // The larger top inset separates the old password from the new pair.
            this.viewPanel.add(newPwdLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(20, 0, 0, 0), 0, 0));
            this.viewPanel.add(newPwdField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(20, 0, 0, 0), 0, 0));
            this.viewPanel.add(newPwdConfirmLabel,
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
            this.viewPanel.add(newPwdConfirmField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 0, 0, 0), 0, 0));
            // Spans both columns in row 3. In the entry layout rows 1 and 2 stay empty, and
            // GridBagLayout gives empty rows no height.
            this.viewPanel.add(errorLabel,
                    new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), 0,
                            0));
        } else {
            this.spoolerframe.setHelpKey(this, "Password");

            pwdLabel = new JLabel(spooler_client.res.getString("PasswdDialog_enter_password"));
            pwdField = new JPasswordField();

            addValidationListener(pwdField);

            this.viewPanel.add(pwdLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
            this.viewPanel.add(pwdField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));
            this.viewPanel.add(errorLabel,
                    new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), 0,
                            0));
        }

        // Both layouts create pwdField, so focus on opening always goes to the first field.
        this.focusComponent = pwdField;

        // Run once on build so OK starts disabled while the fields are empty.
        this.validateInput();
        this.getOKButton().addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                OKButton_actionPerformed(e);
            }
        });
    }

    /**
     * Fügt zu der angegebenen JTextField einen Listener zum Überwachen der Änderungen in dieser Komponete hinzu.
     *
     * @param aTextField Textfeld, dessen Änderungen überwacht werden sollen
     */
    private void addValidationListener(final JTextField aTextField) {
        aTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(final DocumentEvent e) {
                validateInput();
            }

            public void removeUpdate(final DocumentEvent e) {
                validateInput();
            }

            public void insertUpdate(final DocumentEvent e) {
                validateInput();
            }
        });
    }

    /**
     * Prüft, ob alle Eingabenfelder richtig ausgefüllt sind. Je nach Lage wird das Fehlermeldungslabel angepasst und der OK-Button
     * aktiviert/deaktiviert.
     */
    private void validateInput() {
        String errorMessage = " ";

        if (this.inputType == TYPE_CHANGE_ADMIN_PASSWORD || this.inputType == TYPE_CHANGE_USER_PASSWORD) {
            // The order of checks decides which single message is shown: missing fields first,
            // then a mismatched confirmation, then an unchanged password. Empty means whitespace
            // only, but the equality checks compare the exact, untrimmed text.
            if (this.isFieldEmpty(pwdField) || this.isFieldEmpty(newPwdField) || this.isFieldEmpty(newPwdConfirmField)) {
                errorMessage = spooler_client.res.getString("PasswdDialog_empty_passwd");
            } else if (!this.areFieldsEquals(newPwdField, newPwdConfirmField)) {
                errorMessage = spooler_client.res.getString("PasswdDialog_same_passwd");
            } else if (this.areFieldsEquals(newPwdField, pwdField)) {
                errorMessage = spooler_client.res.getString("PasswdDialog_old_new_diff_passwd");
            }
        } else {
            if (this.isFieldEmpty(pwdField)) {
                errorMessage = spooler_client.res.getString("PasswdDialog_empty_passwd");
            }
        }

        this.errorLabel.setText(errorMessage);

        // OK is enabled exactly when no error text was set.
        this.getOKButton().setEnabled(errorMessage.trim().length() == 0);
    }

    /**
     * Behandelt das Drücken des OK-Buttons.
     *
     * @param e Event
     */
    void OKButton_actionPerformed(final ActionEvent e) {
        // Entry mode: a matching hash unlocks the settings and closes the dialog. A wrong password
        // shows an error and clears the field, which disables OK again through the document
        // listener.
        if (this.inputType == TYPE_INPUT_PASSWORD) {
            if (this.isOldPasswordsMatch(new String(pwdField.getPassword()))) {
                this.spoolerframe.unlockSettings(true);

                this.dispose();
            } else {
                JOptionPane.showMessageDialog(this, spooler_client.res.getString("PasswdDialog_Errormsg_incorrect_passwd"),
                        spooler_client.res.getString("PasswdDialog_incorrect_password"), JOptionPane.ERROR_MESSAGE);
                this.resetTextField(pwdField);
            }
        } else {
            final String pwdOld = new String(pwdField.getPassword());
            final String pwdNew = new String(newPwdField.getPassword());

            // prüfen, ob das alte Passwort richtig eingegeben wurde:
            if (!this.isOldPasswordsMatch(pwdOld)) {
                JOptionPane.showMessageDialog(this, spooler_client.res.getString("PasswdDialog_Errormsg_incorrect_old_passwd"),
                        spooler_client.res.getString("PasswdDialog_incorrect_old_password"), JOptionPane.ERROR_MESSAGE);
                this.resetTextField(pwdField);
            } else {
                // The change request gets the untrimmed old and new text. The dialog is not closed
                // on this path.
                if (this.inputType == TYPE_CHANGE_ADMIN_PASSWORD) {
                    // die Änderung des Passworts anfordern
                    this.spoolerframe.getSpoolerClient().requestAdminPasswordChange(pwdOld, pwdNew);
                } else if (this.inputType == TYPE_CHANGE_USER_PASSWORD) {
                    this.spoolerframe.getSpoolerClient().requestUserPasswordChange(pwdOld, pwdNew);
                } else {
                    throw new IllegalArgumentException("incorrect input type used");
                }
            }
        }
    }

    /**
     * Prüft, ob das eingegebene Passwort mit dem in der Konfiguration hinterlegten Passwort-Hash übereinstimmt. Beim Ändern des
     * Benutzerpassworts wird immer true geliefert.
     *
     * @param aOldPassword Das Passwort, das vom Benutzer eingegeben wurde
     * @return true = die Passwörter stimmen überein, false = die Passwörter stimmen nicht überein
     */
    private boolean isOldPasswordsMatch(final String aOldPassword) {
        boolean res = false;

        // Only the entry and admin-change types are checked against the configured hash. The
        // user-change type has no local check and always passes.
        if (this.inputType == TYPE_INPUT_PASSWORD || this.inputType == TYPE_CHANGE_ADMIN_PASSWORD) {
            try {
                // Surrounding whitespace is dropped before hashing, and a blank entry never
                // matches.
                final String oldPassword = aOldPassword.trim();

                // Plain String equals, so the stored hash must be in the same hex form that
                // HashUtil.sha256Hex returns.
                res = oldPassword.length() > 0 && HashUtil.sha256Hex(oldPassword).equals(this.spoolerframe.getSpoolerClient().getConfig().getPasswordHash());

            } catch (final Exception e) {
                // Any failure while hashing or reading the configuration becomes an
                // IllegalStateException rather than a false result.
                throw new IllegalStateException("can't calculate SHA hash", e);
            }
        } else if (this.inputType == TYPE_CHANGE_USER_PASSWORD) {
            res = true;
        } else {
            throw new IllegalArgumentException("incorrect input type used");
        }

        return res;
    }

    /**
     * Behandelt das Öffnen und Schließen des Fensters.
     *
     * @param e Event
     */
    @Override
    protected void processWindowEvent(final WindowEvent e) {
        // super.processWindowEvent is not called, so registered WindowListeners get no events, and
        // closing is handled only through the cancel handler below.
        if (e.getID() == WindowEvent.WINDOW_OPENED) // Focus in gewuenschte Komponente setzen
        {
            this.focusComponent.grabFocus();

            return;
        }

        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            // null is passed in place of an event, so the cancel handler must not use its
            // argument.
            this.jButtonCancel_actionPerformed(null);

            return;
        }
    }

    /**
     * Leert das angegebene TextField und zeichnet es neu.
     *
     * @param aTextField Das TextField, das geleert werden soll
     */
    private void resetTextField(final JTextField aTextField) {
        // Clearing the text fires removeUpdate, so validateInput runs again and OK is disabled.
        aTextField.setText("");
        aTextField.validate();
        aTextField.updateUI();
        aTextField.repaint();
    }

    /**
     * Prüft, ob in dem angegebenen Textfeld ein Text eingegeben wurde.
     *
     * @param aTextField Das zu prüfende Textfeld
     * @return true = das Textfeld ist leer, false = das Textfeld ist nicht leer
     */
    private boolean isFieldEmpty(final JTextField aTextField) {
        return aTextField.getText().trim().length() == 0;
    }

    /**
     * Vergleicht zwei übergebene Textfelder.
     *
     * @param aFirstField  Textfeld 1
     * @param aSecondField Textfeld 2
     * @return true = beide Felder stimmen überein, false = die Felder sind unterschiedlich
     */
    private boolean areFieldsEquals(final JTextField aFirstField, final JTextField aSecondField) {
        return aFirstField.getText().equals(aSecondField.getText());
    }
}
