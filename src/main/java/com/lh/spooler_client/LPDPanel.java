/*
 * Builds a small form for the LPD settings: an active checkbox, a port field and a timeout field
 * in seconds, each prefilled from the frame's Config when the panel is constructed. Each field is
 * checked when it loses focus, and Enter moves focus on so that the check runs; an out-of-range
 * value is reported in a dialog and replaced by the default. Callers read the edited values
 * through isActive, getPort and getTimeout, which fall back to the defaults when a field does not
 * parse.
 */
package com.lh.spooler_client;

import com.lh.spooler.Config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class LPDPanel extends JPanel {

    private final static Logger log = Logger.getLogger ("spooler.client.lpd-panel");

    /**
     * These fallbacks are used both when a field does not parse and when a value is out of range.
     * They are static, so they are shared by every panel.
     */
    public static int DEFAULT_TIMEOUT = 1200; //20 min;
    public static int DEFAULT_PORT = 515;

    private SpoolerFrame spoolerframe;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JCheckBox checkBoxActive = new JCheckBox();
    private JLabel jLabel1 = new JLabel();
    private JTextField textFieldPort = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JTextField textFieldTimeout = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JOptionPane opane = new JOptionPane();
    private JPanel jPanel1 = new JPanel();


    public LPDPanel( SpoolerFrame aFrame ) {
        super();
        spoolerframe = aFrame;
        // Exceptions from building the form are only printed, so a failure leaves a partly built
        // panel instead of stopping construction.
        try {
            jbInit();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }


    /**
     * Config is reached through the frame on each call, so the frame and its config must be set
     * before jbInit runs.
     */
    private com.lh.spooler.Config getConfig() {
        return spoolerframe.config;
    }


    private void jbInit() throws Exception {
        checkBoxActive.setText(spooler_client.res.getString("activ"));
        // Values are taken from Config only once, here; later Config changes do not refresh the
        // fields.
        checkBoxActive.setSelected(getConfig().isLPDactiv());
        setLayout( gridBagLayout1 );
        jLabel1.setHorizontalTextPosition(SwingConstants.LEFT);
        jLabel1.setText(spooler_client.res.getString("LPDPanel_port"));
        textFieldPort.setColumns(10);
        textFieldPort.addFocusListener(new FocusAdapter() {

                    public void focusLost( FocusEvent e ) {
                        jTextField_Port_focusLost(e);
                    }
                });
        textFieldPort.addKeyListener(new KeyAdapter() {

                    public void keyPressed( KeyEvent e ) {
                        jTextField_Port_keyPressed(e);
                    }
                });
        // setText must come after setDocument, since a new document starts empty and would discard
        // text set earlier.
        textFieldPort.setDocument(new NumberDocument(6));
        textFieldPort.setText("" + getConfig().getLPDPort() );
        jLabel2.setText(spooler_client.res.getString("LPDPanel_timeout"));
        // The timeout field gets no NumberDocument, so non-numeric text reaches the focus-loss
        // check and getTimeout.
        textFieldTimeout.setText( "" + getConfig().getLPDTimeout() );
        textFieldTimeout.addFocusListener(new FocusAdapter() {
                    public void focusLost( FocusEvent e ) {
                        jTextField1_focusLost(e);
                    }
                });
        textFieldTimeout.addKeyListener(new KeyAdapter() {
                    public void keyPressed( KeyEvent e ) {
                        jTextField1_keyPressed(e);
                    }
                });
        jLabel3.setHorizontalTextPosition(SwingConstants.LEFT);
        jLabel3.setText(spooler_client.res.getString("second_s_"));
        add(checkBoxActive,
                new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
        add(jLabel1,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 3), 0, 0));
        add(textFieldPort,
                new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
        add(jLabel2,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 5), 0, 0));
        add(textFieldTimeout,
                new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
        add(jLabel3,
                new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
        add(jPanel1,
                new GridBagConstraints(1, 8, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
    }


    public boolean isActive() {
        return checkBoxActive.isSelected();
    }


    /**
     * Parses the field as typed. Empty or non-numeric text yields DEFAULT_PORT with a logged
     * warning; the range check is done only on focus loss.
     */
    public int getPort() {
        try {
            return Integer.parseInt(textFieldPort.getText());
        } catch (Exception e ) {
            log.warn("can not parse text-field ("+ e.getMessage() +"), default port value will be used: "+ DEFAULT_PORT );
            return DEFAULT_PORT;
        }
    }


    public int getTimeout() {
        try {
            return Integer.parseInt(textFieldTimeout.getText());
        } catch (Exception e ) {
            log.warn("can not parse text-field ("+ e.getMessage() +"), default timeout value will be used: "+ DEFAULT_TIMEOUT );
            return DEFAULT_TIMEOUT;
        }
    }


    /**
     * Enter moves focus to the next component, which triggers jTextField_Port_focusLost and thus
     * the range check.
     */
    void jTextField_Port_keyPressed( KeyEvent e ) {
        if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
            textFieldPort.transferFocus();
        }
    }


    /**
     * Example: 70000 fails the 0..65535 check, shows the warning and resets the field to 515. An
     * empty field shows the no-value warning but keeps its text, so getPort later falls back to
     * 515.
     */
    void jTextField_Port_focusLost(FocusEvent e) {
        try {
            int port = Integer.parseInt(textFieldPort.getText());
            if ( port < 0 || port > 65535 ) {
                opane.showMessageDialog(this,spooler_client.res.getString("LPDPanel_port_between"),spooler_client.res.getString("Error"),JOptionPane.WARNING_MESSAGE);
                textFieldPort.setText("" + DEFAULT_PORT);
            }
        } catch (Exception ex) {
            opane.showMessageDialog(this,spooler_client.res.getString("LPDPanel_Errormsg_no_value_port"),spooler_client.res.getString("Error"),JOptionPane.WARNING_MESSAGE);
        }
    }


    void jTextField1_keyPressed( KeyEvent e ) {
        if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
            textFieldTimeout.transferFocus();
        }
    }


    void jTextField1_focusLost(FocusEvent e) {
        try {
            int timeout = Integer.parseInt(textFieldTimeout.getText());
            // The accepted range is 1 to 2147483, and the upper bound is also passed as a message
            // argument. Example: 0 shows the warning and resets the field to 1200. "ten" shows the
            // no-value warning and keeps its text, so getTimeout later returns 1200.
            if ( timeout < 1 || timeout > 2147483 ) {
                opane.showMessageDialog(this,spooler_client.res.getString("LPDPanel_Errormsg_timeout",new String[]{""+2147483}),spooler_client.res.getString("Error"),JOptionPane.WARNING_MESSAGE);
                textFieldTimeout.setText("" + DEFAULT_TIMEOUT);
            }
        } catch (Exception ex) {
            opane.showMessageDialog(this,spooler_client.res.getString("LPDPanel_Errormsg_no_value"),spooler_client.res.getString("Error"),JOptionPane.WARNING_MESSAGE);
        }
    }

}
