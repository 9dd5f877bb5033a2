/*
 * Builds the modal server-settings dialog, which edits the spooler's Config and sends it back to
 * the spooler. jbInit fills every editor from the Config and lays out the panels. Selecting a node
 * in the left ConfigTree makes jTree1_valueChanged swap the matching panel into the right half of
 * the split pane; any other second-level node is shown instead as a flat list in righttree, and a
 * selection there is mapped back into the left tree. onApply checks the directory-scan table and
 * the scan time, copies each panel's values into the Config and calls sendConfigToSpooler; onOK
 * applies and then disposes. The SAP State button asks the client for connection states, polls the
 * public sapState field from a background thread, and shows the result in a child dialog whose
 * popup can remove a connection.
 */
package com.lh.spooler_client;

import com.lh.spooler.Config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

/**
 * Extends SuperDialog, which supplies the OK and Cancel buttons, the button panel, the dialog
 * panel and setCentered that this class uses.
 */
public class ConfigDialog extends SuperDialog {

    /**
     * Fetched from the spooler client in jbInit; every editor is filled from it, and onApply
     * writes back into this same object before sending it.
     */
    Config config;

    JTabbedPane jTabbedPane1 = new JTabbedPane();
    /**
     * Lets the status thread's anonymous Thread subclass, where this means the thread, pass the
     * dialog as the parent of its error message.
     */
    ConfigDialog thisref;

    // Directory Panel
    JPanel DirPanel = new JPanel();
    /**
     * Hidden root of righttree; jTree1_valueChanged replaces its children with copies of the
     * selected left node's children.
     */
    DefaultMutableTreeNode rootnode = new DefaultMutableTreeNode("root");
    JTree righttree = new JTree(rootnode);
    SpoolerFrame spoolerFrame;
    JCheckBox jCBAktiv = new JCheckBox();
    BorderLayout borderLayout1 = new BorderLayout();
    DirScanTable dirScanTable;
    SpoolDirsPanel spoolDirsPanel;
    JButton OKButton = getOKButton();
    JButton CancelButton = getCancelButton();
    /**
     * Added to SuperDialog's button panel in jbInit; it runs onApply without closing the dialog.
     */
    JButton ApplyButton = new JButton(spooler_client.res.getString("apply")); //$NON-NLS-1$
    /**
     * Created vertical, but jbInit switches it to horizontal; the config tree sits on the left and
     * the right side is replaced on each left-tree selection.
     */
    JSplitPane jSplitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
    ConfigTree configTree;
    JTree jTree1;
    /**
     * Last path selected in jTree1. righttree_valueChanged reads it to find the node whose
     * children righttree is showing, so it must be set before righttree can have entries.
     */
    TreePath leftPath;
    /**
     * Deep copy of the Config document's root element, taken once in jbInit before any edit is
     * applied.
     */
    Node oldDocumentNode;
    /**
     * Shown on the right when the left selection matches none of the panel rules in
     * jTree1_valueChanged.
     */
    JPanel EmptyPanel = new JPanel();
    JPanel jPanel2 = new JPanel();
    JLabel jLabel1 = new JLabel();
    /**
     * Starts as 3, but jbInit overwrites it with the Config's scan time; onApply refuses the text
     * if Integer.parseInt fails.
     */
    JTextField jTextField_ScanTime =
            new JTextField(new NumberDocument(4), "" + 3, 4); //$NON-NLS-1$
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JScrollPane rightTreePanel = new JScrollPane();
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();

    // SAP Panel
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JLabel jLabel_SAPUser = new JLabel();
    JLabel jLabel_SAP_Password = new JLabel();
    JLabel jLabel_sapHost = new JLabel();
    JLabel jLabel_sapSystemNo = new JLabel();
    JLabel jLabel_mandant = new JLabel();
    JTextField jTextField_mandant =
            new JTextField(new NumberDocument(3), "000", 3); //$NON-NLS-1$
    JTextField jTextField_SAPUser = new JTextField();
    JPasswordField jTextField_SAP_Password = new JPasswordField();
    JTextField jTextField_sapHost = new JTextField();
    JTextField jTextFieldl_sapSystemNo =
            new JTextField(new NumberDocument(2), "00", 2); //$NON-NLS-1$
    JCheckBox jCheckBox_sapactiv = new JCheckBox();
    JPanel jPanel3 = new JPanel();
    Border border1;
    JLabel jLabel_ROMS = new JLabel();
    JTextField jTextField_ROMS = new JTextField();
    
    //serno Panel
    JPanel jSernoPanel = new JPanel();
    JLabel jLabel_SernoName = new JLabel(spooler_client.res.getString("Name")+":"); //$NON-NLS-1$ //$NON-NLS-2$
    JLabel jLabel_SernoCompany = new JLabel(spooler_client.res.getString("ConfigDialog_company")+":"); //$NON-NLS-1$ //$NON-NLS-2$
    JLabel jLabel_SernoKey = new JLabel(spooler_client.res.getString("ConfigDialog_pac")+":"); //$NON-NLS-1$ //$NON-NLS-2$
    JTextField jTextField_SernoName = new JTextField();
    JTextField jTextField_SernoCompany = new JTextField();
    JTextField jTextField_SernoKey = new JTextField();
    JTextArea jTextArea_SernoDescription = new JTextArea();
    
    JPanel jPanel4 = new JPanel();
    JButton jButton_State = new JButton();
    JButton jButton_Update = new JButton();
    GridLayout gridLayout1 = new GridLayout();
    /**
     * Set to null before each status request and filled through the dialog reference passed to
     * sendgetSAPState. The status thread waits for it to become non-null, and the table model in
     * showSAPState reads it on every call; column 0 holds the system name used for removal.
     */
    public String[][] sapState = null;
    /**
     * Column titles of the status table; its length is the model's column count.
     */
    public Object[] header;
    /**
     * Child dialog for the SAP connection table, created anew by every showSAPState call.
     */
    SuperDialog SAPdia;
    JTable jTable1 = null;
    JPopupMenu popup;
    /**
     * Appended to the status dialog title; nothing in this class assigns it beyond the initial
     * empty string.
     */
    String state = ""; //$NON-NLS-1$
    JMenuItem jMenuItem_remove;

    // LPD Panel
    private LPDPanel lpdPanel;
    
    /**
     * SAP tab laid out with gridBagLayout2: the active checkbox in row 0, then client, user,
     * password, host, system number and ROMS in rows 1 to 6, and the buttons in row 7.
     */
    JPanel SAP = new JPanel();
    SortPanel sortPanel;
    /**
     * Shown for the third-level "Input" node: the source tabs in the center and the sort panel
     * below them.
     */
    JPanel InputPanel = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    /**
     * Shown for the third-level "Output" node; holds only the reporting panel.
     */
    JPanel OutputPanel = new JPanel();
    BorderLayout borderLayout4 = new BorderLayout();
	private UPSIn_Panel upsInPanel;
	private ReportingPanel reportingPanel;


    //******************************************************* ConfigDialog()
    public ConfigDialog(SpoolerFrame ParentFrame) {
        // The true flag makes the dialog modal, so the parent frame is blocked while it is open.
        super(ParentFrame, spooler_client.res.getString("ServerSetting"), true); //$NON-NLS-1$
        this.spoolerFrame = ParentFrame;
        // Both panels are created before jbInit because jbInit adds them as tabs.
        this.lpdPanel = new LPDPanel(ParentFrame);
        this.upsInPanel = new UPSIn_Panel(ParentFrame);
        this.thisref = this;
        // A failure in jbInit is only printed, so the dialog still exists but may be only partly
        // built.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //****************************************************** end:ConfigDialog()

    //******************************************************************* jbInit
    private void jbInit() throws Exception {
        // Must come first: the sort panel and every field setter below read this Config.
        this.config = this.spoolerFrame.getSpoolerClient().getConfig();
        this.sortPanel = new SortPanel(this.config);
        border1 = BorderFactory.
                createEtchedBorder(Color.white, new Color(134, 134, 134));
        // The root is hidden so righttree shows only the mirrored children as a flat list.
        righttree.setRootVisible(false);
        righttree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                righttree_valueChanged(e);
            }
        });
        ApplyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onApply();
            }
        });
        jButton_State.setMargin(new Insets(1, 1, 1, 1));
        jButton_State.setText(spooler_client.res.getString("state")); //$NON-NLS-1$
        jButton_State.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_State_actionPerformed(e);
            }
        });
        jButton_Update.setMargin(new Insets(1, 1, 1, 1));
        jButton_Update.setText(spooler_client.res.getString("ConfigDialog_SAP_Update")); //$NON-NLS-1$
        jButton_Update.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_Update_actionPerformed(e);
            }
        });
        jPanel4.setLayout(gridLayout1);
        InputPanel.setLayout(borderLayout3);
        sortPanel.setMinimumSize(new Dimension(10, 180));
        sortPanel.setPreferredSize(new Dimension(10, 180));
        OutputPanel.setLayout(borderLayout4);
        reportingPanel = new ReportingPanel(this.spoolerFrame.getSpoolerClient());
        OutputPanel.add(reportingPanel, BorderLayout.CENTER);
        getButtonPanel().add(ApplyButton);

        // SAP fields start from the stored Config values; onApply reads them back from these same
        // fields.
        jCheckBox_sapactiv.setSelected(this.config.isSAPactiv());
        jTextField_mandant.setText(this.config.getSAPMandant());
        jTextFieldl_sapSystemNo.setText(this.config.getSAPSystemNo());
        jTextField_sapHost.setText(this.config.getSAPHostName());
        jTextField_SAPUser.setText(this.config.getSAPUser());
        jTextField_SAP_Password.setText(this.config.getSAPPassword());
        jTextField_ROMS.setText(this.config.getROMS());

        InputPanel.setPreferredSize(new Dimension(200, 300));
        jPanel1.setLayout(borderLayout2);

        // Both panels receive the Config and read their initial values from it; onApply later
        // pulls their edited values through getters.
        this.dirScanTable = new DirScanTable(this.config);
        this.spoolDirsPanel = new SpoolDirsPanel(this.config);

        this.configTree = new ConfigTree();
        this.configTree.setMinimumSize(new Dimension(150, 150));
        // jTree1 is the tree inside ConfigTree; its selection listener below drives the right side
        // of the split pane.
        jTree1 = this.configTree.getTree();

        jTree1.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                jTree1_valueChanged(e);
            }
        });
        // cloneNode(true) copies the whole subtree, so later edits to the Config document do not
        // reach this copy.
        oldDocumentNode = this.config.getConfigDocument().getDocumentElement().
                cloneNode(true);
        jTextField_ScanTime.setText("" + this.config.getScanTime()); //$NON-NLS-1$
        this.setSize(new Dimension(500, 470));
        this.setCentered();
        jCBAktiv.setText(spooler_client.res.getString("activ")); //$NON-NLS-1$
        jCBAktiv.setSelected(this.config.isDirectoryScan());
        DirPanel.setLayout(borderLayout1);
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOK();
            }
        });

        // Overrides the vertical split given at construction: the tree goes on the left and the
        // panels on the right.
        jSplitPane1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        jSplitPane1.setLeftComponent(configTree);
        jPanel2.setLayout(gridBagLayout1);
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setLabelFor(jTextField_ScanTime);
        jLabel1.setText(spooler_client.res.getString("ConfigDialog_scan_frequency")); //$NON-NLS-1$
        jTextField_ScanTime.setColumns(4);
        getDialogPanel().setLayout(new BorderLayout());

        CancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CancelButton_actionPerformed(e);
            }
        });
        SAP.setLayout(gridBagLayout2);
        jLabel_SAPUser.setText(spooler_client.res.getString("ConfigDialog_user_name")); //$NON-NLS-1$
        jLabel_SAP_Password.setText(spooler_client.res.getString("password")); //$NON-NLS-1$
        jLabel_sapHost.setText(spooler_client.res.getString("ConfigDialog_hostname")); //$NON-NLS-1$
        jLabel_sapSystemNo.setText(spooler_client.res.getString("ConfigDialog_system_No_")); //$NON-NLS-1$
        jLabel_mandant.setText(spooler_client.res.getString("ConfigDialog_client")); //$NON-NLS-1$
        jCheckBox_sapactiv.setText(spooler_client.res.getString("activ")); //$NON-NLS-1$
        jTextField_mandant.setColumns(3);
        jLabel_ROMS.setText(spooler_client.res.getString("ConfigDialog_real_OMS")); //$NON-NLS-1$

        getDialogPanel().add(jSplitPane1, BorderLayout.CENTER);
        // JTabbedPane uses a String constraint as the tab title, so the tabs start as "DirPanel",
        // "SAP", "LPD" and "OMS"; only tabs 0 and 3 get localized titles.
        jTabbedPane1.add(DirPanel, "DirPanel"); //$NON-NLS-1$
        jTabbedPane1.setTitleAt(0, spooler_client.res.getString("ConfigDialog_directory_scan")); //$NON-NLS-1$
        
        DirPanel.add(jPanel2, BorderLayout.NORTH);
        // Directory tab header: the active checkbox spans two columns in row 0, and the
        // scan-frequency label and field share row 1.
        jPanel2.add(jCBAktiv,
                new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(jLabel1,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(jTextField_ScanTime,
                new GridBagConstraints(1, 1, 1, 2, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        DirPanel.add(dirScanTable, BorderLayout.CENTER);
        // Tabs are added in a fixed order; the setTitleAt index 3 below depends on the OMS panel
        // being the fourth tab.
        jTabbedPane1.add(SAP, "SAP"); //$NON-NLS-1$
        
        jTabbedPane1.add(this.lpdPanel, "LPD"); //$NON-NLS-1$
        
        jTabbedPane1.add(this.upsInPanel, "OMS"); //$NON-NLS-1$
        jTabbedPane1.setTitleAt(3, spooler_client.res.getString("OMS")); //$NON-NLS-1$
        
        InputPanel.add(jTabbedPane1, BorderLayout.CENTER);
        InputPanel.add(sortPanel, BorderLayout.SOUTH);

        SAP.add(jLabel_SAPUser,
                new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        SAP.add(jLabel_SAP_Password,
                new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        SAP.add(jLabel_sapHost,
                new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        SAP.add(jLabel_sapSystemNo,
                new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        SAP.add(jLabel_mandant,
                new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        SAP.add(jTextField_mandant,
                new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        SAP.add(jTextField_SAPUser,
                new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        SAP.add(jTextField_SAP_Password,
                new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        SAP.add(jTextField_sapHost,
                new GridBagConstraints(2, 4, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        SAP.add(jTextFieldl_sapSystemNo,
                new GridBagConstraints(2, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The checkbox is added last, but its gridy 0 still puts it at the top of the SAP grid.
        SAP.add(jCheckBox_sapactiv,
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Empty panel in row 8 with weighty 1.0 takes all spare height, which pushes the SAP rows
        // to the top.
        SAP.add(jPanel3,
                new GridBagConstraints(0, 8, 4, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        SAP.add(jLabel_ROMS,
                new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        SAP.add(jTextField_ROMS,
                new GridBagConstraints(2, 6, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        // jPanel4 uses a default GridLayout, a single row, so the Update and State buttons sit
        // side by side in column 2.
        SAP.add(jPanel4,
                new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanel4.add(jButton_Update, null);
        jPanel4.add(jButton_State, null);
        // The right-hand tree is wrapped in jPanel1 inside a scroll pane; jTree1_valueChanged
        // shows rightTreePanel for plain second-level nodes.
        rightTreePanel.getViewport().add(jPanel1, null);
        jPanel1.add(righttree, BorderLayout.CENTER);
        
        
        
        jTextArea_SernoDescription.setLineWrap(true);
        // Uses the same GridBagLayout instance as jPanel2; the constraints are stored per
        // component, so the two panels' cells stay separate.
        jSernoPanel.setLayout(this.gridBagLayout1);
        jSernoPanel.add(jLabel_SernoName, 
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE, 
                        new Insets(0, 0, 0, 0), 0, 0));
        jSernoPanel.add(jTextField_SernoName, 
                new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, 
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, 
                        new Insets(0, 0, 0, 0), 0, 0));
        jSernoPanel.add(jLabel_SernoCompany, 
                new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, 
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE, 
                        new Insets(17, 0, 0, 0), 0, 0));
        jSernoPanel.add(jTextField_SernoCompany, 
                new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0, 
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, 
                        new Insets(0, 0, 0, 0), 0, 0));
        jSernoPanel.add(jLabel_SernoKey, 
                new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, 
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE, 
                        new Insets(17, 0, 0, 0), 0, 0));
        jSernoPanel.add(jTextField_SernoKey,
                new GridBagConstraints(0, 6, 1, 1, 
                        1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, 
                        new Insets(0, 0, 0, 0), 0, 0));
        // Empty filler with weighty 0.5 keeps a gap between the key field and the description
        // text.
        jSernoPanel.add(new JPanel(),
                new GridBagConstraints(0, 7, 1, 1, 
                        0.0, 0.5, GridBagConstraints.CENTER,
                        GridBagConstraints.NONE, 
                        new Insets(0, 0, 0, 0), 0, 0));
        jSernoPanel.add(jTextArea_SernoDescription,
                new GridBagConstraints(0, 8, 1, 1, 
                        0.0, 0.0, GridBagConstraints.CENTER, 
                        GridBagConstraints.HORIZONTAL, 
                        new Insets(0, 0, 0, 0), 0, 0));
        
        jTextField_SernoName.setText(config.getSernoName());
        jTextField_SernoCompany.setText(config.getSernoCompany());
        jTextField_SernoKey.setText(config.getSernoKey());
        jTextArea_SernoDescription.setRows(4);
        // With the label's background and the text field's font, and with editing turned off, the
        // description reads like label text, not like an input.
        jTextArea_SernoDescription.setBackground(jLabel_SernoKey.getBackground());
        jTextArea_SernoDescription.setFont(jTextField_SernoKey.getFont());
        jTextArea_SernoDescription.setEditable(false);
        jTextArea_SernoDescription.setText(this.config.getSernoDescription());
        
        this.getDialogPanel().validate();
        this.getDialogPanel().repaint();
        // Selecting row 0 fires jTree1_valueChanged, so the right side shows a panel as soon as
        // the dialog opens; this needs the listener and all panels to be in place first.
        this.jTree1.setSelectionRow(0);
    }
    //********************************************************* end:jbInit

    //******************************************************** filloff_to()
    public String filloff_to(int to, char chr, String str) {
        //**** Prepends '0' characters until the length exceeds 'to'
        String returnString = str;

        // Prepends a zero for each index from length-1 up to to-1, giving a string of length to+1.
        // Example with to=2: "5" gets zeros for i=0 and i=1 and becomes "005", and "" becomes
        // "000". A string that is already three or more characters long is returned unchanged. The
        // chr argument is not read.
        if (str.length() - 1<to) {
            for (int i=str.length()-1;i<to;i++) {
                returnString = "0" + returnString; //$NON-NLS-1$
            }
        }
        return returnString;
    }
    //************************************************** end:filloff_to()


    //************************************************* jTree1_valueChanged()
    void jTree1_valueChanged(TreeSelectionEvent e) {
        // Stored for righttree_valueChanged, which maps a right-hand selection back to a child of
        // this node.
        leftPath = e.getPath();
        Component rightComponent = this.EmptyPanel;
        // Depth 3 means root, category and leaf; the leaf's text is compared with the localized
        // "Input" and "Output" labels, so the tree must use the same resource strings.
        if (leftPath.getPathCount() == 3 &&
            leftPath.getLastPathComponent().toString().
            equals(spooler_client.res.getString("Input"))) { //$NON-NLS-1$
            rightComponent = InputPanel;
        } else if (leftPath.getPathCount() == 3 &&
                   leftPath.getLastPathComponent().toString().
                   equals(spooler_client.res.getString("Output"))) { //$NON-NLS-1$
            rightComponent = OutputPanel;
        } else if (leftPath.getPathCount() == 2 &&
                   leftPath.getLastPathComponent().toString().
                   equals(spooler_client.res.getString("spool_directories"))) { //$NON-NLS-1$
            rightComponent = spoolDirsPanel;
        } else if (leftPath.getPathCount() == 2 &&
                   leftPath.getLastPathComponent().toString().
                   equals(spooler_client.res.getString("User_Info"))) { //$NON-NLS-1$
            rightComponent = jSernoPanel;
        } else if (leftPath.getPathCount() == 2) {
            DefaultMutableTreeNode selectedNode;
            selectedNode = (DefaultMutableTreeNode) leftPath.getLastPathComponent();
            // The previous mirror is cleared first, so entries from an earlier selection never
            // pile up.
            if (rootnode.getChildCount() > 0) {
                rootnode.removeAllChildren();
            }
            
            DefaultMutableTreeNode iNode;
            DefaultMutableTreeNode copyNode;
            for (int i = 0; i < selectedNode.getChildCount(); i++) {
                iNode = (DefaultMutableTreeNode) selectedNode.getChildAt(i);
                // Only the user object is copied, so the right-hand tree is one level deep even if
                // the left child has children of its own.
                copyNode = new DefaultMutableTreeNode(iNode.getUserObject());
                rootnode.add(copyNode);
            }
            righttree.validate();
            // The nodes were changed directly, not through the tree model, so updateUI makes the
            // tree rebuild its display from the current nodes.
            righttree.updateUI();
            righttree.expandPath(new TreePath(rootnode));
            righttree.repaint();
            rightComponent = rightTreePanel;
        }
        // Any path that matches no rule, including deeper leaves other than Input and Output,
        // leaves EmptyPanel on the right.
        jSplitPane1.setRightComponent(rightComponent);
    }
    //********************************************* end:jTree1_valueChanged()

    //************************************************************** onOK()
    void onOK() {
        // options anpassen und Config an Spooler schicken

        this.onApply();

        // Runs after onApply has returned, whether onApply sent the Config or stopped at one of
        // its checks.
        this.dispose();
        spoolerFrame.repaint();
    }
    //************************************************* end:onOK()


//********************************************* CancelButton_actionPerformed()
    void CancelButton_actionPerformed(ActionEvent e) {
        // This handler writes nothing to the Config, so edits left in the fields are not sent.
        spoolerFrame.repaint();
    }
    //********************************************* end:CancelButton_actionPerformed()

    //**************************************************** righttree_valueChanged()
    void righttree_valueChanged(TreeSelectionEvent e) {
        TreePath rightPath = e.getPath();

        // Uses the node stored by the last left-tree selection; its children are the originals of
        // righttree's copies.
        DefaultMutableTreeNode ParentNode =
                (DefaultMutableTreeNode) this.leftPath.getLastPathComponent();
        DefaultMutableTreeNode thisNode =
                (DefaultMutableTreeNode) rightPath.getLastPathComponent();

        for (int i = 0; i < ParentNode.getChildCount(); i++) {
            // Matches by display text, because righttree holds copies, not the same node objects.
            // If several children share a text, each is selected in turn and the last one stays
            // selected.
            if (ParentNode.getChildAt(i).toString().equals(thisNode.toString())) {
                DefaultMutableTreeNode childNode =
                        (DefaultMutableTreeNode) ParentNode.getChildAt(i);
                // Selecting in jTree1 fires jTree1_valueChanged with the deeper path, which then
                // picks the right-hand panel for that child.
                jTree1.setSelectionPath(new TreePath(childNode.getPath()));
            }
        }
    }
    //************************************************ end:righttree_valueChanged()

    //******************************************************************** onApply()
    void onApply() {
        //**** Verzeichinstablelle
        TableCellEditor tCE = this.dirScanTable.jTable1.getCellEditor();
        // Ends an edit still open in the directory table, so getTableData also sees the value
        // typed last.
        if (tCE != null) {
            tCE.stopCellEditing();
        }
        Object[][] table = this.dirScanTable.getTableData();
        // A single row with an empty file-type column (index 1) stops the whole apply with a
        // warning, before anything is written to the Config.
        for (int i = 0; i < table.length; i++) {
            String filter = table[i][1].toString();
            if(filter.equalsIgnoreCase("")) {
                JOptionPane.showMessageDialog(this,
                                              spooler_client.res.getString("ConfigDialog_Errormsg_wrong_FileTyp"),spooler_client.res.getString("Warning"),
                                              JOptionPane.WARNING_MESSAGE);
                return;
            } 
        }
        
        // An empty or non-numeric scan time is refused like an empty file type, before anything
        // is written to config.
        int scanTime;
        // A scan time that parseInt cannot read, for example an empty field, stops the apply the
        // same way.
        try {
            scanTime = Integer.parseInt(jTextField_ScanTime.getText());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this,
                                          spooler_client.res.getString("LPDPanel_Errormsg_no_value"),spooler_client.res.getString("Warning"),
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }
        // All checks have passed at this point; from here on each panel's values are copied into
        // the Config.
        config.setDirectory(table);
        config.setScanTime(scanTime);
        config.setDirectoryScan(jCBAktiv.isSelected());
        
        //**** SpoolDirs Panel
        config.setSpoolJobsDirectory(this.spoolDirsPanel.getSpoolJobsDirectory());
        config.setSpoolInputDirectory(this.spoolDirsPanel.getSpoolInputDirectory());
        config.setSAPDirectory(this.spoolDirsPanel.getSAPDirectory());
        
        //**** SAP Panel
        config.setSAPactiv(this.jCheckBox_sapactiv.isSelected());
        config.setSAPHostName(this.jTextField_sapHost.getText());
        // Example: a client entered as "1" is stored as "001", see filloff_to.
        config.setSAPMandant(this.filloff_to(2, '0',
                                             this.jTextField_mandant.getText()));
        config.setSAPSystemNo(this.jTextFieldl_sapSystemNo.getText());
        config.setSAPUser(this.jTextField_SAPUser.getText());
        // JPasswordField returns a char array, which is turned into a String for the Config.
        config.setSAPPassword(String.valueOf(this.jTextField_SAP_Password.
                getPassword()));
        config.setROMS(this.jTextField_ROMS.getText().toUpperCase());
        // The field is set back from the Config, so the user sees the upper-cased value that was
        // stored.
        this.jTextField_ROMS.setText(this.config.getROMS());
        
        //**** User Info Panel
        config.setSernoName(this.jTextField_SernoName.getText());
        config.setSernoCompany(this.jTextField_SernoCompany.getText());
        config.setSernoKey(this.jTextField_SernoKey.getText());
        
        
        //**** Input Panel
        config.setsingularActiv(this.sortPanel.isSingularActive());
        config.setsingularAll(this.sortPanel.isSingularAll());
        config.setsingularQueues(this.sortPanel.getSingularQueues());
        config.setSortVarsString(this.sortPanel.getSortVarString());
        
        //**** LPD Panel
        config.setLPDactiv(this.lpdPanel.isActive());
        config.setLPDPort(this.lpdPanel.getPort());
        config.setLPDTimeout(this.lpdPanel.getTimeout());
        
        // **** OMS Panel
        config.setUPSIn_activ(this.upsInPanel.isActive());
        config.setUPSInSSL(this.upsInPanel.isSSLActive());
        config.setUPSIn_Port(this.upsInPanel.getPort());
        // The server language changes only when the reporting panel has a selection; otherwise the
        // Config keeps its current value.
        if (reportingPanel.getSelectedLang() != null) config.setServerlanguage(reportingPanel.getSelectedLang());
        
        
        //*** Send the configuration to the spooler
        this.spoolerFrame.getSpoolerClient().sendConfigToSpooler(this.config);
		

        // Repaints the parent frame once the Config has been sent to the spooler.
        spoolerFrame.repaint();
    }
    //************************************************* end:onApply()

    //********************************************** jButton_Update_actionPerformed()
    void jButton_Update_actionPerformed(ActionEvent e) {
        // Only asks the spooler client to send a SAP restart; nothing is read from or written to
        // the Config.
        this.spoolerFrame.getSpoolerClient().sendrestartSAP();
    }
    //************************************* end:jButton_Update_actionPerformed()

    //**************************************** jButton_State_actionPerformed()
    void jButton_State_actionPerformed(ActionEvent e) {
        // Cleared first, so the wait loop below notices only the answer to this request.
        this.sapState = null;
        // The dialog itself is passed along, so the reply can be stored in the public sapState
        // field.
        this.spoolerFrame.getSpoolerClient().sendgetSAPState(this);
        Thread thread = new Thread("jButton_State_actionPerformed") { //$NON-NLS-1$
            public void run() {
                // Disabled while waiting, which blocks a second overlapping request from the same
                // button.
                jButton_State.setEnabled(false);
                // Checks every 100 ms for at most 600 rounds, about 60 seconds, and stops early as
                // soon as sapState is set.
                for(int i=0;i<600;i++){
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    if(sapState!=null)break;
                }
                jButton_State.setEnabled(true);
                // After the time is used up without a reply, an error is shown and no table is
                // built.
                if(sapState==null){
                    JOptionPane.showMessageDialog(thisref,spooler_client.res.getString("ConfigDialog_Errormsg_Cannt_Load_Sap_State"),spooler_client.res.getString("Error"),JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                }
                else{
                    showSAPState();
                }
            }
        };
        thread.start();

    }
    //************************************* end:jButton_State_actionPerformed()

    //********************************************************** showSAPState()
    public void showSAPState() {
        // Three columns: SAP system, state and error; sapState rows must have at least three
        // entries.
        this.header = new Object[] {spooler_client.res.getString("ConfigDialog_SAP_system"), spooler_client.res.getString("state"), spooler_client.res.getString("Error") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        this.popup = new JPopupMenu();
        this.jMenuItem_remove = new JMenuItem(spooler_client.res.getString("ConfigDialog_remove_Connection")); //$NON-NLS-1$
        JScrollPane jScrollPane1 = new JScrollPane();

        // SAP Verbindungen Dialog
        this.SAPdia = new SuperDialog(this, spooler_client.res.getString("state")+" "+this.state,true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        this.popup.add(this.jMenuItem_remove);
        JButton SapDiaOKButton = SAPdia.getOKButton();
        // Only the OK button is shown, so this child dialog can only be closed, not cancelled.
        SAPdia.getCancelButton().setVisible(false);
        SAPdia.setSize(new Dimension(400, 200));
        // The model keeps no copy: row count and cells are read from sapState on each call, so
        // replacing the array changes what a repaint shows.
        TableModel tableModel = new AbstractTableModel() {
            public int getColumnCount() {
                return header.length;
            }

            public int getRowCount() {
                return sapState.length;
            }

            public Object getValueAt(int row, int col) {
                return sapState[row][col];
            }

            public String getColumnName(int column) {
                return (String) header[column];
            }

            public Class getColumnClass(int c) {
                return String.class;
            }

            // All cells are read-only, and setValueAt ignores any value it is given.
            public boolean isCellEditable(int row, int col) {
                return false;
            }

            public void setValueAt(Object aValue, int row, int column) {
            }
        };
        // The table is built from the arrays and then given the model above, which from then on
        // supplies all of its data.
        this.jTable1 = new JTable(this.sapState, this.header);
        jTable1.setModel(tableModel);
        this.jTable1.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //$NON-NLS-1$
        // Content panel of the child dialog, into which the scroll pane with the table is placed.
        DialogPanel = SAPdia.getDialogPanel();
        DialogPanel.setLayout(new BorderLayout());
        SapDiaOKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SAPdia.dispose();
            }
        });
        this.jTable1.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                jTable1_mouseMoved(e);
            }
        });
        this.jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        this.jMenuItem_remove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItem_remove_actionPerformed(e);
            }
        });

        // Tooltips
      javax.swing.ToolTipManager.sharedInstance().
                registerComponent(this.jTable1);
        // These settings change the shared ToolTipManager, so tips throughout the application
        // appear at once and stay visible for 30 seconds.
        javax.swing.ToolTipManager.sharedInstance().setInitialDelay(0);
        javax.swing.ToolTipManager.sharedInstance().setDismissDelay(30000);
        this.jTable1.setEnabled(true);
        this.jTable1.setRowSelectionAllowed(true);

        // The table sits in panel1 rather than directly in the viewport, so its header has to be
        // placed in the scroll pane's column header by hand.
        jScrollPane1.setColumnHeaderView(jTable1.getTableHeader());
        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.add(jTable1, BorderLayout.NORTH);

        DialogPanel.add(jScrollPane1,BorderLayout.CENTER);
        jScrollPane1.getViewport().add(panel1);
        
        SAPdia.setCentered();
        // The child dialog is modal, so this call returns only after OK closes it.
        SAPdia.setVisible(true);
    }
    //******************************************************* end:showSAPState()

    //****************************************************** jTable1_mouseMoved()
    void jTable1_mouseMoved(MouseEvent e) {
        int row = jTable1.rowAtPoint(e.getPoint());
        int col = jTable1.columnAtPoint(e.getPoint());
        // rowAtPoint and columnAtPoint return -1 outside the cells; then, and over empty or
        // non-String cells, the previous tooltip stays in place.
        if(row !=-1 && col!=-1){
            Object cell = jTable1.getValueAt(row,col);
            if(cell!=null && cell.getClass().equals(String.class) && !cell.toString().equals("")){ //$NON-NLS-1$
                                StringBuffer buff = new StringBuffer("<html> <font face=\"\"Verdana,Arial,Geneva\"\" size=-1>"); //$NON-NLS-1$
                                buff.append(cell.toString());
                                // Each newline becomes an HTML line break, so an error text "a\nb"
                                // shows on two lines. The search restarts at i+1, inside the
                                // inserted "<br>", which holds no newline.
                                for(int i=buff.toString().indexOf('\n');i > -1;i=buff.toString().indexOf('\n',i+1)){
                                    buff.replace(i,i+1,"<br>"); //$NON-NLS-1$
                                }
                                jTable1.setToolTipText(buff.append("</font> </html>").toString()); //$NON-NLS-1$
            }

        }
    }
    //************************************************* end:jTable1_mouseMoved()

    //**************************************************** jTable1_mouseClicked()
    void jTable1_mouseClicked(MouseEvent e) {
        int row = jTable1.rowAtPoint(e.getPoint());
        // A click below the last row disables the remove item, which keeps it from acting without
        // a selected row.
        if(row<0) {
            this.jMenuItem_remove.setEnabled(false);
        }
        else{
            this.jMenuItem_remove.setEnabled(true);
            this.jTable1.setRowSelectionInterval(row,row);
        }
        // The modifiers must equal exactly 4, the right-button mask, so the popup opens only on a
        // right click made with no other modifier key held.
        if (e.getModifiers() == 4) {
            popup.show(this.jTable1, e.getX(), e.getY());
        }
    }
    //************************************************* end:jTable1_mouseClicked()

    //******************************************* jMenuItem_remove_actionPerformed()
    void jMenuItem_remove_actionPerformed(ActionEvent e) {

        Object[] options = {
            spooler_client.res.getString("yes"), //$NON-NLS-1$
            spooler_client.res.getString("no") //$NON-NLS-1$
        };
        // The question names the system from column 0 of the selected row, and the removal request
        // uses that same value.
        int returnvalue = JOptionPane.showOptionDialog(SAPdia,
                spooler_client.res.getString("ConfigDialog_Question_kill_SAPConncetion", new String[] {this.sapState[jTable1.getSelectedRow()][0]}), //$NON-NLS-1$
                spooler_client.res.getString("ConfigDialog_remove_Connection"), 
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);
        // Index 0 is the "yes" option; "no", or closing the prompt, sends nothing.
        if (0 == returnvalue) {
            this.spoolerFrame.getSpoolerClient().sendRemoveSAPConn(this.
                    sapState[jTable1.getSelectedRow()][0]);
        }
        // sapState is not changed here, so the row stays in the table until the states are fetched
        // again.
        this.jTable1.repaint();

    }
    //*************************************** end:jMenuItem_remove_actionPerformed()
}
//******************************************************************* ConfigDialog
