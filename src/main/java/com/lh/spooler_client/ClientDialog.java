/*
 * Modal settings dialog that edits the current User's viewer programs, preview size limit,
 * compression flag, language and custom window title. The constructor takes the user from the
 * frame's spooler client and builds three stacked panels whose fields start from the user's
 * values. OK and Apply both run onApply, which copies every field back into the user, calls the
 * spooler client's sendUser and refreshes the frame title; OK then disposes the dialog. Six browse
 * buttons share one lazily created file chooser, and a language listener flags a language switch
 * so that Apply shows a warning.
 */
package com.lh.spooler_client;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lh.gui.LanguageListener;
import com.lh.gui.LanguagePanel;
import com.lh.spooler.User;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Dialogfeld für die Client-Einstellungen
 */
public class ClientDialog extends SuperDialog implements LanguageListener {
  private static Logger log = Logger.getLogger("spooler.client.client-dialog");

  private static final String TEXT_BROWSE = "...";

  private SpoolerFrame spoolerFrame;
  private User user;

  private JLabel labelPCLViewer;
  private JLabel labelPSViewer;
  private JLabel labelPDFViewer;
  private JLabel labelXMLViewer;
  private JLabel labelAFPViewer;
  private JLabel labelStandardViewer;
  private JLabel labelPreviewSizeLimit;
  private JLabel labelPreviewSizeUnit;
  private JLabel labelCompressed;

  private JTextField inputPCLViewer;
  private JTextField inputPSViewer;
  private JTextField inputPDFViewer;
  private JTextField inputXMLViewer;
  private JTextField inputAFPViewer;
  private JTextField inputStandardViewer;
  private JCheckBox inputCompression;
  private JTextField inputPreviewSizeLimit;

  private JButton buttonBrowsePCL;
  private JButton buttonBrowsePS;
  private JButton buttonBrowsePDF;
  private JButton buttonBrowseXML;
  private JButton buttonBrowseAFP;
  private JButton buttonBrowseStandard;
  private JFileChooser fileChooser;

  private LanguagePanel languagePanel;
  /**
   * Maps each offered Locale to the language code stored in the user; it has to cover every locale
   * added to the language panel, because HashMap.get gives null for an unmapped one.
   */
  private Map languageMap;
  /**
   * Set by the language panel's callback and cleared again after Apply has shown the warning, so
   * each switch produces one warning.
   */
  private boolean languageChanged = false;

  private JCheckBox inputShowCustomText;
  private JTextField inputCustomText;

  public ClientDialog(SpoolerFrame aSpoolerFrame) {
    super(aSpoolerFrame, spooler_client.res.getString("client_settings"), true);

    user = aSpoolerFrame.getSpoolerClient().getUser();
    spoolerFrame = aSpoolerFrame;

    languageMap = createLanguageMap();

    // Setup errors are logged rather than thrown, so the constructor still returns a dialog,
    // possibly with parts missing.
    try {
      initDialog();
    }
    catch (Exception ex) {
      log.error("Unable to init dialog", ex);
    }
  }


  /**
   * Wires OK to onOk, adds an Apply button to the superclass's button panel, and lays out the
   * viewer, language and custom-title panels.
   */
  private void initDialog() throws Exception {
    getOKButton().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onOk();
      }
    });

    // Apply stores and sends the settings but keeps the dialog open.
    JButton applyButton = new JButton(spooler_client.res.getString("apply"));
    applyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onApply();
      }
    });
    getButtonPanel().add(applyButton);

    languagePanel = createLanguagePanel();

    getDialogPanel().setLayout(new BorderLayout());
    getDialogPanel().add(createViewerPanel(), BorderLayout.NORTH);
    getDialogPanel().add(languagePanel, BorderLayout.CENTER);
    getDialogPanel().add(createWindowTitleCustomTextPanel(), BorderLayout.SOUTH);

    setSize(620, 470);
    setCentered();

    // UIManager keys are global defaults, so these labels affect every JFileChooser created later
    // in the application, not only this dialog's; the chooser here is built lazily on the first
    // browse click, after these values are set.
    UIManager.put("FileChooser.openButtonText", spooler_client.res.getString("open"));
    UIManager.put("FileChooser.cancelButtonText", spooler_client.res.getString("cancel"));
    UIManager.put("FileChooser.lookInLabelText", spooler_client.res.getString("FileChooser.lookInLabelText"));
    UIManager.put("FileChooser.filesOfTypeLabelText", spooler_client.res.getString("FileChooser.filesOfTypeLabelText"));
    UIManager.put("FileChooser.fileNameLabelText", spooler_client.res.getString("FileChooser.fileNameLabelText"));
    UIManager.put("FileChooser.upFolderToolTipText", spooler_client.res.getString("FileChooser.upFolderToolTipText"));
    UIManager.put("FileChooser.homeFolderToolTipText", spooler_client.res.getString("FileChooser.homeFolderToolTipText"));
    UIManager.put("FileChooser.newFolderToolTipText", spooler_client.res.getString("FileChooser.newFolderToolTipText"));
    UIManager.put("FileChooser.listViewButtonToolTipText", spooler_client.res.getString("FileChooser.listViewButtonToolTipText"));
    UIManager.put("FileChooser.detailsViewButtonToolTipText", spooler_client.res.getString("FileChooser.detailsViewButtonToolTipText"));
    UIManager.put("FileChooser.openButtonToolTipText", spooler_client.res.getString("FileChooser.openButtonToolTipText"));
    UIManager.put("FileChooser.cancelButtonToolTipText", spooler_client.res.getString("FileChooser.cancelButtonToolTipText"));
    UIManager.put("FileChooser.acceptAllFileFilterText", spooler_client.res.getString("FileChooser.acceptAllFileFilterText"));
  }


  /**
   * Supplies the bundle the language panel is built with.
   */
  public ResourceBundle getResourceBundle() {
    return Resources.getResourceBundle();
  }

  private JPanel createViewerPanel() {
    // Six columns: label, gap, two growing columns with a gap between them, and a last column for
    // the browse button; text fields span columns 3 to 5.
    String columns = "fill:default, 3dlu, fill:default:grow, 3dlu, fill:default:grow, default";
    // Eight content rows at the odd indices 1 to 15, separated by 3dlu gaps, fifteen rows in all.
    String rows = "top:default,3dlu, " +
                  "top:default, 3dlu, " +
                  "top:default, 3dlu, " +
                  "top:default, 3dlu, " +
                  "top:default, 3dlu, " +
                  "top:default, 3dlu, " +
                  "top:default, 3dlu, " +
                  "top:default";

    FormLayout layout = new FormLayout(columns, rows);
    CellConstraints cc = new CellConstraints();
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setBorder(new TitledBorder(spooler_client.res.getString("ClientDialog_viewer")));

    labelPCLViewer = new JLabel(spooler_client.res.getString("ClientDialog_PCLViewer"));
    // Each field starts from the user's current value, and its browse button overwrites the same
    // field with the chosen file's path.
    inputPCLViewer = new JTextField(user.getPCLViewer());
    buttonBrowsePCL = new JButton(TEXT_BROWSE);
    buttonBrowsePCL.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onBrowsePCL();
      }
    });

    labelPSViewer = new JLabel(spooler_client.res.getString("ClientDialog_PSViewer"));
    inputPSViewer = new JTextField(user.getPSViewer());
    buttonBrowsePS = new JButton(TEXT_BROWSE);
    buttonBrowsePS.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onBrowsePS();
      }
    });

    labelPDFViewer = new JLabel(spooler_client.res.getString("ClientDialog_PDFViewer"));
    inputPDFViewer = new JTextField(user.getPDFViewer());
    buttonBrowsePDF = new JButton(TEXT_BROWSE);
    buttonBrowsePDF.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onBrowsePDF();
      }
    });

    labelXMLViewer = new JLabel(spooler_client.res.getString("ClientDialog_XMLViewer"));
    inputXMLViewer = new JTextField(user.getXMLViewer());
    buttonBrowseXML = new JButton(TEXT_BROWSE);
    buttonBrowseXML.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onBrowseXML();
      }
    });

    labelAFPViewer = new JLabel(spooler_client.res.getString("ClientDialog_AFPViewer"));
    inputAFPViewer = new JTextField(user.getAFPViewer());
    buttonBrowseAFP = new JButton(TEXT_BROWSE);
    buttonBrowseAFP.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onBrowseAFP();
      }
    });

    labelStandardViewer = new JLabel(spooler_client.res.getString("ClientDialog_standard_viewer"));
    inputStandardViewer = new JTextField(user.getStandardViewer());
    buttonBrowseStandard = new JButton(TEXT_BROWSE);
    buttonBrowseStandard.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onBrowseStandard();
      }
    });

    labelPreviewSizeLimit = new JLabel(spooler_client.res.getString("ClientDialog_transmit_limit"));
    // Shown in whole megabytes by integer division, so 5,000,000 bytes appears as 4, and the next
    // Apply stores 4 * 1024 * 1024 = 4,194,304 bytes.
    inputPreviewSizeLimit = new JTextField(String.valueOf(user.getMaxViewSize() / (1024 * 1024)));
    labelPreviewSizeUnit = new JLabel(spooler_client.res.getString("ClientDialog_MB"));

    labelCompressed = new JLabel("Data transfer");
    // Starts from the user's compression setting and is written back on Apply.
    inputCompression = new JCheckBox("compressed", user.isCompressCommunication());

    builder.add(labelPCLViewer, cc.xy(1, 1));                  builder.add(inputPCLViewer, cc.xywh(3, 1, 3, 1));       builder.add(buttonBrowsePCL, cc.xy(6, 1));
    builder.add(labelPSViewer, cc.xy(1, 3));                   builder.add(inputPSViewer, cc.xywh(3, 3, 3, 1));        builder.add(buttonBrowsePS, cc.xy(6, 3));
    builder.add(labelPDFViewer, cc.xy(1, 5));                  builder.add(inputPDFViewer, cc.xywh(3, 5, 3, 1));       builder.add(buttonBrowsePDF, cc.xy(6, 5));
    builder.add(labelXMLViewer, cc.xy(1, 7));                  builder.add(inputXMLViewer, cc.xywh(3, 7, 3, 1));       builder.add(buttonBrowseXML, cc.xy(6, 7));
    builder.add(labelAFPViewer, cc.xy(1, 9));                  builder.add(inputAFPViewer, cc.xywh(3, 9, 3, 1));       builder.add(buttonBrowseAFP, cc.xy(6, 9));
    builder.add(labelStandardViewer, cc.xy(1, 11));            builder.add(inputStandardViewer, cc.xywh(3, 11, 3, 1)); builder.add(buttonBrowseStandard, cc.xy(6, 11));
    // The size field takes only column 3 so that the unit label can sit in column 5.
    builder.add(labelPreviewSizeLimit, cc.xy(1, 13));          builder.add(inputPreviewSizeLimit, cc.xy(3, 13));       builder.add(labelPreviewSizeUnit, cc.xy(5, 13));
    builder.add(labelCompressed, cc.xy(1, 15));                builder.add(inputCompression, cc.xy(3, 15));

    return builder.getPanel();
  }

  private JPanel createWindowTitleCustomTextPanel() {
    String columns = "fill:default:grow";
    String rows = "fill:default, 3dlu, " +
                  "fill:default";

    FormLayout layout = new FormLayout(columns, rows);
    CellConstraints cc = new CellConstraints();
    PanelBuilder builder = new PanelBuilder(layout);

    builder.setBorder(new TitledBorder(spooler_client.res.getString("ClientDialog_windowTitleCustomText")));
    inputCustomText = new JTextField();
    inputShowCustomText = new JCheckBox(spooler_client.res.getString("ClientDialog_showCustomText"));
    inputShowCustomText.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        inputCustomText.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
      }
    });

    inputShowCustomText.setSelected(user.isShowCustomWindowTitle());
    inputCustomText.setText(user.getCustomWindowTitle());
    // setSelected fires the item listener only when the state actually changes, so an unchecked
    // saved value would never reach the listener; this line sets the enabled state in both cases.
    inputCustomText.setEnabled(inputShowCustomText.isSelected());

    builder.add(inputShowCustomText, cc.xy(1, 1));
    builder.add(inputCustomText,     cc.xy(1, 3));

    return builder.getPanel();
  }

  private Map createLanguageMap() {
    Map res = new HashMap();

    res.put(Locale.ENGLISH, "en");
    res.put(Locale.GERMAN, "de");

    return res;
  }

  private LanguagePanel createLanguagePanel() {
    LanguagePanel res = new LanguagePanel(getResourceBundle());

    res.addLanguage(Locale.ENGLISH);
    res.addLanguage(Locale.GERMAN);
    // Any stored code other than "de", ignoring case, selects English; for example "DE" gives
    // German and "fr" gives English.
    res.setSelectedLanguage(user.getLang().toLowerCase().equals("de") ? Locale.GERMAN : Locale.ENGLISH);
    // Registered after setSelectedLanguage, so the initial selection is made before this dialog
    // starts listening.
    res.addLanguageListener(this);
    res.setBorder(new TitledBorder(spooler_client.res.getString("language")));

    return res;
  }

  /**
   * Only records that a switch happened; the chosen locale itself is read from the panel on Apply.
   */
  public void languageChanged(Locale locale) {
    languageChanged = true;
  }


  /**
   * Apply runs first so the fields are read and sent while the dialog still exists.
   */
  public void onOk() {
    onApply();
    dispose();
  }



  /**
   * Copies every field into the user in one pass, checking only the size limit, so the user is
   * sent once with all values updated.
   */
  public void onApply() {
    user.setCustomWindowTitle(inputCustomText.getText());
    user.setShowCustomWindowTitle(inputShowCustomText.isSelected());

    user.setPCLViewer(inputPCLViewer.getText());
    user.setPSViewer(inputPSViewer.getText());
    user.setPDFViewer(inputPDFViewer.getText());
    user.setXMLViewer(inputXMLViewer.getText());
    user.setAFPViewer(inputAFPViewer.getText());
    user.setStandardViewer(inputStandardViewer.getText());


    // Fallback when the text is not an integer, for example empty or "2.5": the limit becomes 2
    // MB, that is 2 * 1024 * 1024 = 2,097,152 bytes.
    int max = 2;
    try {
      max = Integer.parseInt(inputPreviewSizeLimit.getText());
    }
    catch (Exception ex) {
      log.warn("Can't update max view size for preview.", ex);
    }
    // The multiplication is done in long, so values from 2048 MB upward stay positive.
    user.setMaxViewSize(max * 1024L * 1024);
    user.setCompressCommunication(inputCompression.isSelected());

    // Converts the selected Locale back to its code through languageMap.
    String selectedLanguage = (String)languageMap.get(languagePanel.getSelectedLanguage());
    user.setLang(selectedLanguage);

    spoolerFrame.getSpoolerClient().sendUser();

    if (languageChanged) {
      JOptionPane.showMessageDialog(this, spooler_client.res.getString("ClientDialog_change_lang"), spooler_client.res.getString("Warning"), JOptionPane.WARNING_MESSAGE);
      // Negating a flag that is known to be true resets it to false, so a later Apply without a
      // new switch shows no warning.
      languageChanged = !languageChanged;
    }
    // Runs last so the title reflects the custom-title values just stored.
    spoolerFrame.refreshTitle();
  }

  /**
   * All six browse handlers use the same chooser and differ only in the target field; cancelling
   * leaves the field's text unchanged.
   */
  private void onBrowsePCL() {
    JFileChooser chooser = getFileChooser();
    if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(spoolerFrame)) {
      inputPCLViewer.setText(chooser.getSelectedFile().toString());
    }
  }

  private void onBrowsePS() {
    JFileChooser chooser = getFileChooser();
    if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(spoolerFrame)) {
      inputPSViewer.setText(chooser.getSelectedFile().toString());
    }
  }

  private void onBrowsePDF() {
    JFileChooser chooser = getFileChooser();
    if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(spoolerFrame)) {
      inputPDFViewer.setText(chooser.getSelectedFile().toString());
    }
  }

  private void onBrowseXML() {
    JFileChooser chooser = getFileChooser();
    if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(spoolerFrame)) {
      inputXMLViewer.setText(chooser.getSelectedFile().toString());
    }
  }

  private void onBrowseAFP() {
    JFileChooser chooser = getFileChooser();
    if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(spoolerFrame)) {
      inputAFPViewer.setText(chooser.getSelectedFile().toString());
    }
  }

  private void onBrowseStandard() {
    JFileChooser chooser = getFileChooser();
    if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(spoolerFrame)) {
      inputStandardViewer.setText(chooser.getSelectedFile().toString());
    }
  }

  /**
   * Created on first use and then reused, so the chooser keeps the last browsed folder across the
   * viewer fields and across clicks.
   */
  private JFileChooser getFileChooser() {
    if (fileChooser == null) {
      fileChooser = new JFileChooser();
      fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
      fileChooser.setDialogTitle(spooler_client.res.getString("ClientDialog_use_viewer"));
    }

    return fileChooser;
  }
}
