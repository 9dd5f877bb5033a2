/*
 * Builds the settings panel for the UPSIn options. Its controls are filled from the shared
 * configuration when the panel is built, and callers read them back through isActive, isSSLActive
 * and getPort. The constructor stores the owning frame before jbInit runs, because jbInit reads
 * the configuration through that frame. Nothing in this panel writes the widget values back into
 * the configuration.
 */
package com.lh.spooler_client;

import com.lh.spooler.Config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class UPSIn_Panel
        extends JPanel {
    private static final Logger log = Logger.getLogger("spooler.client.ups-in-panel");
    /**
     * Fallback port that getPort returns whenever the port text cannot be parsed as an integer.
     */
    public static int DEFAULT_PORT = 1200;
    private SpoolerFrame spoolerframe;
    private JCheckBox checkBoxActive = new JCheckBox();
    private JLabel labelPort = new JLabel();
    private JTextField textFieldPort = new JTextField();
    private JCheckBox checkBoxSSLActive = new JCheckBox();
    private JPanel jPanel1 = new JPanel();

    public UPSIn_Panel(SpoolerFrame aFrame) {
        spoolerframe = aFrame;
        try {
            jbInit();
        }
        catch (Exception ex) {
            // A failure while building the widgets is only printed, so the panel stays in whatever
            // partly built state it had reached.
            ex.printStackTrace();
        }
    }

    private Config getConfig() {
        return spoolerframe.config;
    }

    private void jbInit() throws Exception {
        GridBagLayout layout = new GridBagLayout();
        this.setLayout(layout);
        checkBoxActive.setText(spooler_client.res.getString("activ"));
        checkBoxActive.setSelected(getConfig().isUPSIn_activ());
        checkBoxSSLActive.setSelected(getConfig().isUPSInSSL());

        labelPort.setHorizontalTextPosition(SwingConstants.LEFT);
        labelPort.setText(spooler_client.res.getString("UPSIn_Panel_UPSPort"));
        textFieldPort.setText(String.valueOf(getConfig().getUPSIn_Port()));
        // Pressing Enter in the port field only moves focus to the next component; it does not
        // apply or save anything.
        textFieldPort.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                jTextField_UPSIn_Port_keyPressed(e);
            }
        });


        // The active checkbox spans three columns in row 0. The port label and field share row 1,
        // and only the field has weights of 1.0, so it alone takes the extra width and height.
        this.add(checkBoxActive, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(labelPort, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 3), 0, 0));
        this.add(textFieldPort, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    public boolean isActive() {
        return checkBoxActive.isSelected();
    }

    public boolean isSSLActive() {
        return checkBoxSSLActive.isSelected();
    }

    /**
     * The trimmed text is parsed again on every call. An empty or non-numeric entry such as "12a"
     * is logged and yields DEFAULT_PORT, so callers get an int rather than an exception.
     */
    public int getPort() {
        try {
            return Integer.parseInt(textFieldPort.getText().trim());
        }
        catch (Exception e) {
            log.warn("can not parse text-field (" + e.getMessage() + "), default port value will be used: " +
                     DEFAULT_PORT);
            return DEFAULT_PORT;
        }
    }

    void jTextField_UPSIn_Port_keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            textFieldPort.transferFocus();
    }
}
