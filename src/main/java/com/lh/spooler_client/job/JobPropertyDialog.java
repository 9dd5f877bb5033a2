/*
 * Shows a non-modal dialog for one job with two tabs, a read-only sortable table of its variables
 * and a history pane loaded from a URL, above an OK button. Both constructors run the same steps
 * in the same order: init sets title, size, position and listeners; initKeyControl binds keys to
 * the OK button and refresh; initWidgets creates the table, history panel and button; createGUI
 * lays them out. initWidgets must run before createGUI, which reads those fields. setJobProperty
 * then fills the table and the history pane for one job and can be called again for another job.
 * The static INITIAL_DIMENSION is shared by every instance and follows the last resize.
 */
package com.lh.spooler_client.job;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lh.gui.MinimumSizeListener;
import com.lh.gui.component.table.IconableRenderer;
import com.lh.spooler_client.GlobalDialogSettings;
import com.lh.spooler_client.Resources;
import com.lh.spooler_client.preview.JobPreviewHandler;
import com.lh.spooler_client.spooler_client;

import de.profiforms.spooler.job.command.JobProperty;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JobPropertyDialog
        extends JDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Direction of the last sort. sortColumn flips it before sorting, so the first sort after
     * construction is ascending and each later sort reverses it, whatever the column.
     */
    boolean sortAscending;

    private JButton buttonOk;

    private JTable variablesTable;

    private JPanel historyPanel;

    public static final String SEPERATOR = "------------------------";

    public static final String LABEL_DIALOG_TITLE = "!job properties";

    public static final String LABEL_DIALOG_TITLE_KEY = "label.jobProperties.title";

    public static final String LABEL_LOGS = "!logs";

    public static final String LABEL_LOGS_KEY = "common.logs";

    public static final String LABEL_JOB_HISTORY = "!history";

    public static final String LABEL_JOB_HISTORY_KEY = "common.history";

    public static final String LABEL_VARIABLES = "!variables";

    public static final String LABEL_VARIABLES_KEY = "common.variables";

    public static final String LABEL_VARIABLE_NAME = "!name";

    public static final String LABEL_VARIABLE_NAME_KEY = "common.name";

    public static final String LABEL_VARIABLE_VALUE = "!value";

    public static final String LABEL_VARIABLE_VALUE_KEY = "common.value";

    public static final String LABEL_OK = "!ok";

    public static final String LABEL_OK_KEY = "common.ok";

    ResourceBundle resourceBundle;

    /**
     * Size given to each new dialog. It is not final because the resize listener overwrites it, so
     * a dialog opened later starts at the size the last one was resized to.
     */
    private static Dimension INITIAL_DIMENSION = new Dimension(480, 340);

    /**
     * init passes this with the width to MinimumSizeListener as 220 by 160.
     */
    private static final int COMPONENT_MIN_HEIGHT = 160;  // Values for the minimum size of the dialog, smaller size no sensefull anymore

    private static final int COMPONENT_MIN_WIDTH = 220;

    /**
     * Creates a new JobPropertyDialog object.
     */
    public JobPropertyDialog(Frame owner, ResourceBundle resources)
                      throws Exception {
        // false makes the dialog non-modal, so the owner stays usable while it is open. The steps
        // must stay in this order: init reads resourceBundle, and createGUI uses the widgets that
        // initWidgets makes.
        super(owner, false);
        resourceBundle = resources;
        init();
        initKeyControl();
        initWidgets();
        getContentPane().add(createGUI());
    }

    /**
     * Creates a new JobPropertyDialog object.
     */
    public JobPropertyDialog(Dialog owner, ResourceBundle resources)
                      throws Exception {
        super(owner, false);
        resourceBundle = resources;
        init();
        initKeyControl();
        initWidgets();
        getContentPane().add(createGUI());
    }

    /**
     * Computes and sets the initial position of the dialog.
     *
     */
    public void setCentered() {         // Center to the parent frame.
        // Example: for an owner at (100, 50) sized 800 by 600 and a 480 by 340 dialog, the
        // location becomes (260, 180).
        Window owner = getOwner();

        // Only a visible owner larger than 100 pixels each way is used. Otherwise the location is
        // left unchanged.
        if ((owner != null) && owner.isVisible() && (owner.getSize().width > 100)
                    && (owner.getSize().height > 100)) {
            Rectangle parentFrameBounds = owner.getBounds();
            // getSize returns a new Dimension, so the clamping below only affects the centering
            // math and not the dialog's real size. A dialog wider than its owner therefore starts
            // at the owner's left edge.
            Dimension dialogSize = getSize();

            if (dialogSize.height > parentFrameBounds.height) {
                dialogSize.height = parentFrameBounds.height;
            }

            if (dialogSize.width > parentFrameBounds.width) {
                dialogSize.width = parentFrameBounds.width;
            }

            setLocation((parentFrameBounds.width - dialogSize.width) / 2
                        + parentFrameBounds.x,
                        (parentFrameBounds.height - dialogSize.height) / 2
                        + parentFrameBounds.y);
        }
    }

    /**
     * Sets the dialogs initial location.
     *
     */
    private void setInitialLocation() {
        setCentered();
    }

    /**
     * Sets the dialogs initial Dimension.
     *
     */
    private void setInitialDimension() {
        setSize(INITIAL_DIMENSION);
    }

    /**
     * Initializes the dialog.
     *
     */
    private void init() {
        super.setTitle(getResource("label.jobProperties.title",
                                   LABEL_DIALOG_TITLE));
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        // The size is set before centering because setCentered uses getSize. The owner may not be
        // visible yet at this point, so setLocationRelativeTo below also positions the dialog.
        setInitialDimension();
        setInitialLocation();
        setResizable(true);
        addComponentListener(new MinimumSizeListener(COMPONENT_MIN_WIDTH,
                                                     COMPONENT_MIN_HEIGHT));

        // Falls back to the dialog's own root pane when there is no owner, so the calls below
        // always get a component.
        Component owner = getOwner();
        owner = owner != null ? owner : getRootPane();
        setLocationRelativeTo(owner);

        JLayeredPane pane = getLayeredPane();
        pane.setLayer(owner, Integer.MIN_VALUE);

        // Added after setSize, so later resizes by the user are written into the shared
        // INITIAL_DIMENSION.
        addComponentListener(new JobPropertiyDialogListener());
    }

    protected void initKeyControl() {
        // Enter and Escape behave alike. Pressing either key shows the OK button as pressed, and
        // releasing it clicks the button, which runs onOk. Releasing F5 calls onRefresh.
        JobPropertyKeyAdapter keyContr = new JobPropertyKeyAdapter() {
                public void onEnterPressed() {
                    buttonOk.getModel().setPressed(true);
                }

                public void onEnterReleased() {
                    buttonOk.doClick();
                }

                public void onEscapePressed() {
                    buttonOk.getModel().setPressed(true);
                }

                public void onEscapeReleased() {
                    buttonOk.doClick();
                }

                public void onF5Released() {
                    onRefresh();
                }
            };

        // Make shure to nitialize the Keys to the rootpane
        keyContr.attach(this.getRootPane());
    }

    /**
     * Initializes all buttons of the dialog with buttonClicked  callback.
     *
     */
    private void initWidgets() {
        historyPanel = new JPanel();
        // Cells are never editable, so a double-click in the table body starts no editor, and
        // values change only through setJobProperty.
        variablesTable =
                new JTable() {
                    public boolean isCellEditable(int row, int column) {
                        return false;
                    }
                };

        // Ctrl+C is bound in the table's default input map, so it acts while the table has focus
        // and copies just the selected cell through onCopyToClipboard.
        InputMap inputMap = variablesTable.getInputMap();
        ActionMap actionMap = variablesTable.getActionMap();
        final String COPY = "control C";
        inputMap.put(KeyStroke.getKeyStroke(COPY), COPY);
        actionMap.put(COPY, new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                onCopyToClipboard();
            }
        });

        variablesTable.getTableHeader().addMouseListener(new MouseAdapter() {

            public void mouseReleased(MouseEvent e) {
                super.mouseReleased(e);

                // Only a double-click on a header sorts. The view column under the pointer is
                // mapped to its model index because the view and model column orders can differ.
                if (e.getClickCount() == 2) {
                    JTableHeader header = (JTableHeader) e.getSource();
                    TableColumnModel columnModel = header.getColumnModel();
                    int tableColumnIndex =
                            columnModel.getColumnIndexAtX(e.getX());
                    int modelColumnIndex =
                            columnModel.getColumn(tableColumnIndex)
                                       .getModelIndex();

                    sortColumn(modelColumnIndex, tableColumnIndex);
                }
            }
        });

        // Its listener runs onOk, and the Enter and Escape bindings act through doClick on this
        // same button.
        buttonOk = new JButton(getResource("common.ok", LABEL_OK));
        buttonOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onOk();
            }
        });
    }

    /**
     * Builds and returns the jobproperty gui.
     */
    protected JPanel createGUI()
                        throws Exception {
        // One growing column. The rows are the tabbed pane, which takes all spare height, then a
        // gap of 5 dialog units, then the button bar at its preferred height.
        String columns = "fill:default:grow";
        String rows = "fill:default:grow, 5dlu, fill:pref";
        FormLayout layout = new FormLayout(columns, rows);
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);

        CellConstraints cc = new CellConstraints();

        // Matches the history panel's background to the table's, so both tabs look alike.
        historyPanel.setBackground(variablesTable.getBackground());

        JScrollPane historyPane = new JScrollPane(historyPanel);
        JScrollPane variablesPane = new JScrollPane(variablesTable);
        JTabbedPane pane = new JTabbedPane();
        pane.add(getResource("common.history", LABEL_JOB_HISTORY),
                 historyPane);
        pane.add(getResource("common.variables", LABEL_VARIABLES),
                 variablesPane);
        builder.add(pane, cc.xy(1, 1));

        JPanel buttonBar = ButtonBarFactory.buildOKBar(buttonOk);
        builder.add(buttonBar, cc.xy(1, 3));

        return builder.getPanel();
    }

    protected void updateGUI() {
    }

    /**
     * Delegates to Resources with the current bundle and passes along the '!'-prefixed default
     * text.
     */
    public String getResource(String key, String defValue) {
        return Resources.getResource(resourceBundle, key, defValue);
    }

    public void setResourceBundle(ResourceBundle resource) {
        resourceBundle = resource;
        updateGUI();
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    /**
     * Loads variables from the jobproperties xml document.
     */
    protected Map generateVariablesMap(Element variablesNode) {
        // Example: for <variables><a>x</a><b/></variables> the map is {a="x", b=null}.
        Map varMap = new HashMap();
        NodeList childs = variablesNode.getChildNodes();

        for (int i = 0; i < childs.getLength(); i++) {
            Node child = childs.item(i);
            // Takes only the first child's value. A child with no children maps to null. Text
            // nodes between elements are visited too and land under the key "#text". A repeated
            // name keeps the last value.
            String varValue = child.hasChildNodes()
                              ? child.getFirstChild().getNodeValue() : null;
            varMap.put(child.getNodeName(), varValue);
        }

        return varMap;
    }

    protected String generateHistory(Element historyNode) {
        // Example: one message with timestamp "t1" and text "hi" gives "t1\nhi\n\n". A null or
        // childless node gives "".
        StringBuffer sb = new StringBuffer();

        if ((historyNode != null) && historyNode.hasChildNodes()) {
            NodeList messages = historyNode.getChildNodes();

            for (int i = 0; i < messages.getLength(); i++) {
                Node child = messages.item(i);

                // The name is matched case-insensitively. Other nodes, including whitespace text
                // nodes named "#text", are skipped, so the cast only ever sees element nodes.
                if (child.getNodeName().equalsIgnoreCase("message")) {
                    Element message = (Element) child;
                    sb.append(message.getAttribute("timestamp")).append("\n");

                    if (message.hasChildNodes()) {
                        sb.append(message.getFirstChild().getNodeValue()).append("\n\n");
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * Called when OK is clicked, including through Enter or Escape. It does nothing here, so the
     * dialog stays open unless a subclass overrides it.
     */
    public void onOk() {
        // do nothing
    }

    public void onCopyToClipboard() {
        Toolkit tools = Toolkit.getDefaultToolkit();
        Clipboard clpbrd = tools.getSystemClipboard();
        // Returns without touching the clipboard when no row or no column is selected, which is
        // reported as -1.
        if ((variablesTable.getSelectedRow() < 0)
                    || (variablesTable.getSelectedColumn() < 0)) {
            return;
        }
        String s = (String) variablesTable.getValueAt(variablesTable
                                                      .getSelectedRow(),
                                                      variablesTable
                                                      .getSelectedColumn());

        StringSelection contents = new StringSelection(s);
        // The same StringSelection serves as both the clipboard content and its owner.
        clpbrd.setContents(contents, contents);
    }

    /**
     * Sorts the rows by the model column modelIndex and marks the view column tableIndex in the
     * header.
     */
    protected void sortColumn(int modelIndex, int tableIndex) {
        TableModelComparator comp = new TableModelComparator(modelIndex);
        sortAscending = !sortAscending;
        comp.setSortAscending(sortAscending);

        DefaultTableModel model = ((DefaultTableModel) variablesTable
                                   .getModel());

        // getDataVector is the model's own row storage, so sorting it reorders the rows in place.
        // Each row is a Vector, compared on modelIndex by TableModelComparator.
        Vector v = model.getDataVector();
        Collections.sort(v, comp);

        for (int i = 0; i < variablesTable.getColumnCount(); i++) {
            TableColumn column = variablesTable.getTableHeader()
                                               .getColumnModel().getColumn(i);
            // Every column gets a fresh renderer, with true passed only for the sorted view
            // column. The icon is read from sortAscending when the header paints, so it shows the
            // current direction.
            column.setHeaderRenderer(new IconableRenderer(i == tableIndex) {
                    public Icon getRendererIcon() {
                        return Resources.getSortIndicator(sortAscending);
                    }
                });
        }
    }

    /**
     * Sorts by the first view column, the name column, after mapping it to its model index, the
     * same way a header double-click does.
     */
    private void sort() {
        JTableHeader header = variablesTable.getTableHeader();
        TableColumnModel columnModel = header.getColumnModel();
        int tableColumnIndex = 0; // nameColumn
        int modelColumnIndex = columnModel.getColumn(tableColumnIndex)
                                          .getModelIndex();
        sortColumn(modelColumnIndex, tableColumnIndex);
    }

    protected void onRefresh() {
        JOptionPane.showMessageDialog(this, "onRefresh");
    }

    public void setJobProperty(JobProperty aProperty)
                        throws Exception {
        // Example: a job with ID 42 gets the title "<translated title> : job[42]".
        super.setTitle(getResource("label.jobProperties.title",
                                   LABEL_DIALOG_TITLE) + " : job["
                       + aProperty.getLocator().getJobID() + "]");

        // add values to variables table
        Object[] columnNames = new Object[2];
        columnNames[0] = getResource("common.name", LABEL_VARIABLE_NAME);
        columnNames[1] = getResource("common.value", LABEL_VARIABLE_VALUE);
        Map variables = aProperty.getVariables();
        // One row per variable, in the map's iteration order until sort() reorders them. An empty
        // map gives a table with headers and no rows.
        Object[][] data = new Object[variables.size()][2];

        Iterator it = variables.entrySet().iterator();
        for (int j = 0; it.hasNext(); j++) {
            Map.Entry variable = (Map.Entry) it.next();
            data[j][0] = variable.getKey();
            data[j][1] = variable.getValue();
        }

        // A new model replaces the old one, dropping any earlier order. The renderers are then
        // reset so that no column shows as sorted until sort() marks the name column.
        variablesTable.setModel(new DefaultTableModel(data, columnNames));

        for (int j = 0; j < variablesTable.getColumnCount(); j++) {
            TableColumn column = variablesTable.getTableHeader()
                                               .getColumnModel().getColumn(j);
            column.setHeaderRenderer(new IconableRenderer(false));
        }

        // Orders by name, and like any sort it flips sortAscending.
        sort();

        // Clears the previous job's editor pane so that repeated calls don't stack panes.
        historyPanel.removeAll();

        // The parent is the scroll pane's viewport and its parent is the scroll pane built in
        // createGUI, so the panel takes the scroll pane's background.
        historyPanel.setBackground(historyPanel.getParent().getParent()
                                   .getBackground());

        URL url = aProperty.getJobHistoryURL();

        String columns = "fill:default:grow";
        String rows = "fill:default:grow";
        FormLayout layout = new FormLayout(columns, rows);
        // Passing historyPanel makes the builder install the one-cell layout on that panel and add
        // the editor pane to it.
        PanelBuilder builder = new PanelBuilder(layout, historyPanel);
        CellConstraints cc = new CellConstraints();

        JEditorPane editorPane;
        // If the URL can't be read, the history tab says so and the dialog still shows.
        try {
            editorPane = new JEditorPane(url);
        } catch (IOException e) {
            editorPane = new JEditorPane("text/plain", "can't access url[" + url + "]: " + e);
        }

        // Only ACTIVATED events, that is clicks, open a preview. Hover enter and exit events are
        // ignored.
        editorPane.addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent aEvent) {
                    if (aEvent.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
                        URL url = aEvent.getURL();
                        spooler_client client =
                                spooler_client.getInstance();
                        // The clicked link's URL is handed to JobPreviewHandler with the client's
                        // preview directory, with isCompressed overridden to false.
                        new JobPreviewHandler(url,
                                                     client.getPreviewDirectory(),
                                                     client) {
                                 public boolean isCompressed() {
                                     return false;
                                 }
                             }.showPreviewAssync();
                    }
                }
            });
        // Read-only, so links in loaded HTML receive hyperlink events instead of being edited.
        editorPane.setEditable(false);
        editorPane.setBackground(historyPanel.getBackground());
        builder.add(editorPane, cc.xy(1, 1));
    }

    /**
     * Remembers the current dialog size as the initial size for dialogs created later.
     */
    class JobPropertiyDialogListener
            extends ComponentAdapter {
        /**
         * Each resize stores the dialog's new width and height in the static INITIAL_DIMENSION, so
         * dialogs created later open at that size.
         */
        public void componentResized(ComponentEvent e) {
            super.componentResized(e);
            INITIAL_DIMENSION =
                    new Dimension(JobPropertyDialog.this.getWidth(),
                                  JobPropertyDialog.this.getHeight());
        }
    }
}
