/*
 * Shows the spooler's print jobs as a tree table inside a panel, with a side column of buttons and
 * a matching right-click menu for job and column commands. The job rows are the children of a
 * hidden root node: loadJobs, addJobs, updateJobs and removeJobs edit that child list and then
 * refresh the table, which reads it through the spool model wrapped in a TreeTableModelAdapter.
 * The adapter is rebuilt each time the column set changes. Passing a queue dialog switches the
 * panel to queue mode: it reuses that dialog's model, adds the redirect and move commands and
 * leaves out adding and removing columns. Each selection change runs onSelectionUpdated, which
 * enables commands from the selection, the job's data type and state, and the permissions in the
 * user session, while column widths, order and choice are read from the user object and written
 * back to the server.
 */
package com.lh.spooler_client;

import com.lh.spooler.JobLocator;
import com.lh.spooler.User;
import com.lh.spooler.command.JobTableBrokerInt;

import de.profiforms.user.UserDescriptor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class PrintJobTable extends JPanel implements IJobTable {

    SpoolerFrame spoolerFrame;
    /**
     * Either built in jbInit or taken from the queue dialog; in both cases refreshUser rewrites
     * its column list.
     */
    SpoolModel spoolModel;
    /**
     * Tree half of the tree table, taken from the adapter; table rows and tree rows line up, so
     * the code turns a selected table row into a job with tree.getPathForRow.
     */
    JTree tree;
    String emptyString = "";
    int eventindex = -1;
    TreeNode eventNode = null;
    int clickcolumn;

    /**
     * Row selection of the table; every change to it runs onSelectionUpdated.
     */
    ListSelectionModel LSModel;
    /**
     * Column model of the table; its column selection decides whether a column may be removed, and
     * its column order is what sendJobTableProperties saves.
     */
    DefaultTableColumnModel DTCModel;

    /**
     * Cached user with viewer settings and saved columns; refreshUser replaces it with the
     * client's current user.
     */
    User user;

    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTreeTable printJobTable;
    /**
     * Hidden root whose child list holds the job rows shown in the table.
     */
    RootJob rootNode = new RootJob();

    BorderLayout borderLayout2 = new BorderLayout();
    /**
     * Context menu whose entries depend on the mode and are added in jbInit; each entry calls the
     * same handler as its button.
     */
    JPopupMenu popup = new JPopupMenu();
    JMenuItem jMenuItemReprint = new JMenuItem();
    JMenuItem jMenuItemRemove = new JMenuItem();
    JMenuItem jMenuItemProp = new JMenuItem();
    JMenuItem jMenuItemaddCol = new JMenuItem();
    JMenuItem jMenuItemRemCol = new JMenuItem();
    JMenuItem jMenuItemPreView = new JMenuItem();
    JMenuItem jMenuItemMove_up = new JMenuItem();
    JMenuItem jMenuItemMove_down = new JMenuItem();
    JMenuItem jMenuItemMove_first = new JMenuItem();
    JMenuItem jMenuItemMove_last = new JMenuItem();

    JButton jButton_reprint = new JButton();
    JButton jButton_remove = new JButton();
    JButton jButton_colAdd = new JButton();
    JButton jButton_colRem = new JButton();
    JButton jButton_view = new JButton();
    JButton jButton_prop = new JButton();

    JButton jButton_move_up = new JButton();
    JButton jButton_move_down = new JButton();
    JButton jButton_move_first = new JButton();
    JButton jButton_move_last = new JButton();
    /**
     * Button strip in a 1-column, 12-row grid, placed at the top of jPanel3 on the east side.
     */
    JPanel jPanel2 = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    JPanel jPanel3 = new JPanel();

    BorderLayout borderLayout4 = new BorderLayout();
    SoftBevelBorder border = new SoftBevelBorder(BevelBorder.RAISED);

    QueueDialog queueDialog;
    public String removeJobIDS = null;
    boolean clearSelection = false;
    JMenuItem jMenuItem_refresh = new JMenuItem();
    JButton jButton_cancel = new JButton();
    JMenuItem jMenuItemCancel = new JMenuItem();
    JMenuItem jMenuItemRedirect = new JMenuItem();
    JButton jButton_redirect = new JButton();
    /**
     * Control placed above the table, obtained from TableControlFactory and given this panel
     * through setTable.
     */
    AbstractTableControl tableControl;
    Border border1;

    /**
     * the command broker
     */
    JobTableBrokerInt commandBroker;

    /**
     * The command broker and the user both come from the frame's spooler client. An exception from
     * jbInit or initDragAndDrop is only printed, so the panel may be left partly built.
     */
    public PrintJobTable(SpoolerFrame aFrame, QueueDialog aQueueDialog) {
        super();
        this.spoolerFrame = aFrame;
        this.queueDialog = aQueueDialog;
        this.commandBroker = aFrame.getSpoolerClient();
        user = aFrame.getSpoolerClient().getUser();
        try {
            jbInit();
            initDragAndDrop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TreeDragSource dragSource;

    private TreeDropTarget dropTarget;

    private void initDragAndDrop() throws Exception {
    }

    private void jbInit() throws Exception {
        border1 = BorderFactory.createEmptyBorder();
        setLayout(borderLayout1);
        setBorder(null);

        // The factory is asked with false; the control is linked back to this panel before it is
        // added in the north slot.
        tableControl = TableControlFactory.getInstance(false);
        tableControl.setTable(this);

        jScrollPane1.getViewport().setBackground(Color.white);
        jScrollPane1.setBorder(border1);

        // Labels the root node in column 0; the label is never seen because the root row is hidden
        // below.
        this.rootNode.setValueAtColumn("root", 0);

        // Without a queue dialog a fresh model is built on rootNode; in queue mode the dialog's
        // model is shared, so both views read the same model object.
        if (queueDialog == null) {
            spoolModel = new SpoolModel(rootNode, spoolerFrame.getSpoolerClient());
        } else {
            spoolModel = queueDialog.spoolModel;
        }
        printJobTable = new JTreeTable(spoolModel);


        DefaultTableCellRenderer cellRenderer;
                
        // Assumes the default renderer for JLabel cells is a DefaultTableCellRenderer; centering
        // it centers every cell that uses it.
        cellRenderer = (DefaultTableCellRenderer)printJobTable.getDefaultRenderer(JLabel.class);                
        cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
                    
        
        TreeTableModelAdapter treeTableModel = ((TreeTableModelAdapter)printJobTable.getModel());
        tree = treeTableModel.getTree();
        // the rows are the root's jobs: row i is job i of the queue
        tree.setRootVisible(false);
        
        // Derives a font one point smaller and applies it to the table, its header and the tree,
        // so row text and tree labels match.
        Font font = printJobTable.getFont();
        Font newFont = new Font(font.getName(), font.getStyle(), font.getSize()-1);
        printJobTable.setFont(newFont);
        printJobTable.getTableHeader().setFont(newFont);
        
        tree.setFont(newFont);

        LSModel = printJobTable.getSelectionModel();
        DTCModel = (DefaultTableColumnModel)printJobTable.getColumnModel();

        jMenuItemReprint.setText(spooler_client.res.getString("Reprint"));
        jMenuItemReprint.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemReprint_actionPerformed(e);
                    }
                });
        jMenuItemRemove.setText(spooler_client.res.getString("PrintJobTable_delete_job"));
        jMenuItemRemove.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemRemove_actionPerformed(e);
                    }
                });
        jMenuItemMove_up.setText(spooler_client.res.getString("PrintJobTable_move_up"));
        jMenuItemMove_up.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemMove_up_actionPerformed(e);
                    }
                });
        jMenuItemMove_down.setText(spooler_client.res.getString("PrintJobTable_move_down"));
        jMenuItemMove_down.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemMove_down_actionPerformed(e);
                    }
                });
        jMenuItemMove_first.setText(spooler_client.res.getString("PrintJobTable_move_first"));
        jMenuItemMove_first.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemMove_first_actionPerformed(e);
                    }
                });
        jMenuItemMove_last.setText(spooler_client.res.getString("PrintJobTable_move_last"));
        jMenuItemMove_last.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemMove_last_actionPerformed(e);
                    }
                });
        jMenuItemProp.setText(spooler_client.res.getString("properties"));
        jMenuItemProp.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemProp_actionPerformed(e);
                    }
                });
        jMenuItemaddCol.setText(spooler_client.res.getString("add_column"));
        jMenuItemaddCol.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemaddCol_actionPerformed(e);
                    }
                });
        jMenuItemRemCol.setText(spooler_client.res.getString("PrintJobTable_delete_column"));
        jMenuItemRemCol.setEnabled(false);
        jMenuItemRemCol.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemRemCol_actionPerformed(e);
                    }
                });
        jMenuItemPreView.setEnabled(false);
        jMenuItemPreView.setText(spooler_client.res.getString("PrintJobTable_view"));
        jMenuItemPreView.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemPreView_actionPerformed(e);
                    }
                });

     

        // Single clicks go to Printjobtable_mouseClicked, which expands subtrees or opens the
        // popup depending on the buttons held.
        printJobTable.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                Printjobtable_mouseClicked(e);
            }
        });

        LSModel.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                onSelectionUpdated();
            }
        });

        printJobTable.setMinimumSize(new Dimension(100, 100));

        // Listens only for column selection changes, so the remove-column commands follow the
        // selected column.
        DTCModel.addColumnModelListener(new TableColumnModelListener() {

            public void columnAdded(TableColumnModelEvent e) {
            }

            public void columnRemoved(TableColumnModelEvent e) {
            }

            public void columnMoved(TableColumnModelEvent e) {
            }

            public void columnMarginChanged(ChangeEvent e) {

            }

            public void columnSelectionChanged(ListSelectionEvent e) {
                DTCModel_columnSelectionChanged(e);
            }
        });

        // Second listener only reacts to column moves, because a move can put the protected first
        // column under the current selection.
        DTCModel.addColumnModelListener(new TableColumnModelListener() {

            public void columnAdded(TableColumnModelEvent e) {
            }

            public void columnRemoved(TableColumnModelEvent e) {
            }

            public void columnMoved(TableColumnModelEvent e) {
                DTCModel_columnMoved(e);
            }

            public void columnMarginChanged(ChangeEvent e) {

            }

            public void columnSelectionChanged(ListSelectionEvent e) {

            }
        });

        jMenuItem_refresh.setText(spooler_client.res.getString("refresh"));
        jMenuItem_refresh.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItem_refresh_actionPerformed(e);
                    }
                });

        jMenuItemCancel.setText(spooler_client.res.getString("QueueDialog_cancel_Job"));
        jMenuItemCancel.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemCancel_actionPerformed(e);
                    }
                });

        jMenuItemRedirect.setText(spooler_client.res.getString("QueueDialog_Redirect_Job"));
        jMenuItemRedirect.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemRedirect_actionPerformed(e);
                    }
                });

        // Redirect is offered only in queue mode and comes first in the menu.
        if (queueDialog != null) {
            popup.add(jMenuItemRedirect);
        }
        jButton_reprint.setPreferredSize(new Dimension(51, 24));

        popup.add(jMenuItemReprint);
        popup.add(jMenuItemCancel);
        popup.add(jMenuItemRemove);
        popup.addSeparator();
        // Column add and remove belong only to the plain job table; queue mode gets the four move
        // entries in their place.
        if (queueDialog == null) {
            popup.add(jMenuItemaddCol);
            popup.add(jMenuItemRemCol);
        }
        popup.addSeparator();
        popup.add(jMenuItemPreView);
        if (queueDialog != null) {
            popup.add(jMenuItemMove_first);
            popup.add(jMenuItemMove_up);
            popup.add(jMenuItemMove_down);
            popup.add(jMenuItemMove_last);
        } else {
            popup.addSeparator();
        }
        popup.addSeparator();
        popup.add(jMenuItem_refresh);
        popup.addSeparator();
        popup.add(jMenuItemProp);



        jPanel2.setLayout(gridLayout1);

        jButton_reprint.setToolTipText(spooler_client.res.getString("Reprint"));
        // Icons are loaded relative to this class's package; a missing resource makes getResource
        // return null.
        jButton_reprint.setIcon(new ImageIcon(getClass().getResource("printer16x16.png")));


        jButton_reprint.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemReprint_actionPerformed(e);
                    }
                });


        jButton_redirect.setToolTipText(spooler_client.res.getString("QueueDialog_Redirect_Job"));
        jButton_redirect.setIcon(new ImageIcon(getClass().getResource("signpost16x16.png")));
        jButton_redirect.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemRedirect_actionPerformed(e);
                    }
                });

        jButton_cancel.setToolTipText(spooler_client.res.getString("QueueDialog_cancel_Job"));
        jButton_cancel.setIcon(new ImageIcon(getClass().getResource("stop16x16.png")));
        jButton_cancel.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemCancel_actionPerformed(e);
                    }
                });


        jButton_remove.setToolTipText(spooler_client.res.getString("PrintJobTable_delete_job"));
        jButton_remove.setIcon(new ImageIcon(getClass().getResource("delete216x16.png")));
        jButton_remove.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemRemove_actionPerformed(e);
                    }
                });

        jButton_move_up.setToolTipText(spooler_client.res.getString("PrintJobTable_move_up"));
        jButton_move_up.setIcon(new ImageIcon(getClass().getResource("navigate_up16x16.png")));
        jButton_move_up.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemMove_up_actionPerformed(e);
                    }
                });
        jButton_move_down.setToolTipText(spooler_client.res.getString("PrintJobTable_move_down"));
        jButton_move_down.setIcon(new ImageIcon(getClass().getResource("navigate_down16x16.png")));
        jButton_move_down.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemMove_down_actionPerformed(e);
                    }
                });
        jButton_move_first.setToolTipText(spooler_client.res.getString("PrintJobTable_move_first"));
        jButton_move_first.setIcon(new ImageIcon(getClass().getResource("navigate_up216x16.png")));
        jButton_move_first.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemMove_first_actionPerformed(e);
                    }
                });

        jButton_move_last.setToolTipText(spooler_client.res.getString("PrintJobTable_move_last"));
        jButton_move_last.setIcon(new ImageIcon(getClass().getResource("navigate_down216x16.png")));
        jButton_move_last.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemMove_last_actionPerformed(e);
                    }
                });
        // Twelve single-column rows give room for the most buttons either mode adds, which is at
        // most ten.
        gridLayout1.setColumns(1);
        gridLayout1.setRows(12);



        jPanel3.setLayout(borderLayout4);


        jButton_colAdd.setToolTipText(spooler_client.res.getString("add_column"));
        jButton_colAdd.setIcon(new ImageIcon(getClass().getResource("ColumnInsertAfter16.gif")));
        jButton_colAdd.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemaddCol_actionPerformed(e);
                    }
                });
        jButton_colRem.setEnabled(false);
        jButton_colRem.setToolTipText(spooler_client.res.getString("PrintJobTable_delete_column"));
        jButton_colRem.setIcon(new ImageIcon(getClass().getResource("ColumnDelete16.gif")));
        jButton_colRem.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemRemCol_actionPerformed(e);
                    }
                });
        jButton_view.setEnabled(false);
        jButton_view.setToolTipText(spooler_client.res.getString("PrintJobTable_print_preview"));
        jButton_view.setIcon(new ImageIcon(getClass().getResource("document_view16x16.png")));
        jButton_view.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemPreView_actionPerformed(e);
                    }
                });

        jButton_prop.setToolTipText(spooler_client.res.getString("properties"));
        jButton_prop.setIcon(new ImageIcon(getClass().getResource("preferences16x16.png")));
        jButton_prop.addActionListener(new
                java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jMenuItemProp_actionPerformed(e);
                    }
                });



        jPanel3.setMaximumSize(new Dimension(30, 30));
        jPanel3.setMinimumSize(new Dimension(30, 30));
        jPanel3.setPreferredSize(new Dimension(30, 30));
        jPanel3.setAlignmentY((float)1.0);


        // Layout: table control on top, button panel on the right, scroll pane with the table
        // filling the center.
        add(tableControl, BorderLayout.NORTH);
        add(jPanel3, BorderLayout.EAST);
        jPanel3.add(jPanel2, BorderLayout.NORTH);
        // Buttons are added in the same order and with the same mode checks as the popup entries.
        if (queueDialog != null) {
            jPanel2.add(jButton_redirect, null);
        }
        jPanel2.add(jButton_reprint, null);
        jPanel2.add(jButton_cancel, null);
        jPanel2.add(jButton_remove, null);
        if (queueDialog == null) {
            jPanel2.add(jButton_colAdd, null);
            jPanel2.add(jButton_colRem, null);
        }

        jPanel2.add(jButton_view, null);
        if (queueDialog != null) {
            jPanel2.add(jButton_move_first, null);
            jPanel2.add(jButton_move_up, null);
            jPanel2.add(jButton_move_down, null);
            jPanel2.add(jButton_move_last, null);
        }

        jPanel2.add(jButton_prop, null);
        add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(printJobTable);

        // Job commands start disabled; onSelectionUpdated turns them on once rows are selected and
        // the rights are granted.
        jButton_prop.setEnabled(false);
        jMenuItemProp.setEnabled(false);

        jButton_remove.setEnabled(false);
        jMenuItemRemove.setEnabled(false);

        jButton_move_up.setEnabled(false);
        jMenuItemMove_up.setEnabled(false);
        jButton_move_down.setEnabled(false);
        jMenuItemMove_down.setEnabled(false);
        jButton_move_first.setEnabled(false);
        jMenuItemMove_first.setEnabled(false);
        jButton_move_last.setEnabled(false);
        jMenuItemMove_last.setEnabled(false);

        jButton_cancel.setEnabled(false);
        jMenuItemCancel.setEnabled(false);

        jButton_reprint.setEnabled(false);
        jMenuItemReprint.setEnabled(false);

        jButton_redirect.setEnabled(false);
        jMenuItemRedirect.setEnabled(false);



        // Runs last because it needs printJobTable and tree, both set above, to install a new
        // adapter.
        refreshUser();
    }

    /**
     * Rebuilds the column list from the user's saved columns and installs a new adapter so the
     * table shows the new set.
     */
    public void refreshUser() {
        // Counting down to 1 keeps column 0, which selectedColumnChanged also protects, and
        // removing from the end keeps the lower indices valid while looping.
        for (int i = spoolModel.cNamesVec.size() - 1; i > 0; i--) { //remove all columns without Name
            spoolModel.removeColumn(i);
        }
        user = spoolerFrame.getSpoolerClient().getUser();
        // Each entry is a String array whose element 0 is the column name; only the names are used
        // here, and widths are applied through setColumnWidth.
        Vector cols = user.getColumns();
        for (int i = 0; i < cols.size(); i++) { //add all columns saved in the current user
            String[] arr = (String[])cols.get(i);
            spoolModel.addColumn(arr[0]);
        }
        if (printJobTable != null) {
            // A new adapter is needed because the table builds its columns from the model it is
            // given, not from later changes to spoolModel.
            printJobTable.setModel(new TreeTableModelAdapter(spoolModel, tree));
            repaint();
        }
    }

    /**
     * Adds the column to the model, reinstalls the adapter, then sets the width; the width must
     * come last because getTableColumn finds the column by header only after the adapter has
     * created it.
     */
    public void addColumn(String cName, String Width) {
        spoolModel.addColumn(cName);
        printJobTable.setModel(new TreeTableModelAdapter(spoolModel, tree));
        setColumnWidth(cName, Width);
    }

    public void removeColumn(int Column) {
        // User columns are stored without the model's fixed columns, so the index is shifted: with
        // 3 fixed columns, table column 5 is user entry 2. The updated user is sent to the server
        // before the model changes.
        user.removeColumn(Column - spoolModel.getColumnFixCount());
        spoolerFrame.getSpoolerClient().sendUser();
        spoolModel.removeColumn(Column);
        printJobTable.setModel(new TreeTableModelAdapter(spoolModel, tree));
        repaint();
    }

    public SpoolModel getSpoolModel() {
        return spoolModel;
    }

    public JTreeTable getTreeTable() {
        return printJobTable;
    }

    void jButton_mouseExited(MouseEvent e) {
        JButton thisButton = (JButton)e.getSource();
        // Clears the button border when the pointer leaves it.
        thisButton.setBorder(null);
    }

    void vBar_adjustmentValueChanged(AdjustmentEvent e) {
    }

    public JScrollPane getScrollPanel() {
        return jScrollPane1;
    }

    public JTree getTree() {
        return tree;
    }

    public void updateUI() {
        // Swing calls updateUI from the JPanel constructor, before field initializers run and
        // before jbInit, so tree can still be null here.
        if (tree != null) {
            tree.updateUI();
        }
        super.updateUI();
    }

    /**
     * Replaces the whole job list: clears the root's children and then adds the collection.
     */
    public void loadJobs(Collection coll) {
        rootNode.getChildJobList().clear();
        addJobs(coll);
    }

    public void addJobs(Collection coll) {
        // Appends in the collection's iteration order; updateUI makes the table re-read the rows.
        rootNode.getChildJobList().addAll(coll);
        printJobTable.updateUI();
    }

    /**
     * Each element must be a SmallSpoolJob_g whose job ID is already in the list; it replaces the
     * old job at that index, so row positions stay the same.
     */
    public void updateJobs(Collection coll) {
        if (!coll.isEmpty()) {
            Iterator iterator = coll.iterator();
            while (iterator.hasNext()) {
                SmallSpoolJob_g iJob = (SmallSpoolJob_g)iterator.next();
                int idx = rootNode.getIndexOfID(iJob.getJobID());
                rootNode.getChildJobList().set(idx, iJob);
            }
        }
        printJobTable.updateUI();
    }

    /**
     * Elements must be Long job IDs; the index is searched again for each ID, so earlier removals
     * that shift later rows do not matter.
     */
    public void removeJobs(Collection coll) {
        if (!coll.isEmpty()) {
            Iterator iterator = coll.iterator();
            while (iterator.hasNext()) {
                Long iJobID = (Long)iterator.next();
                int idx = rootNode.getIndexOfID(iJobID);
                rootNode.getChildJobList().remove(idx);
            }
        }
        printJobTable.updateUI();
    }

    /**
     * Root node whose children are the job rows; it adds lookup by job ID over the inherited child
     * list.
     */
    class RootJob extends SmallSpoolJob_g {

        /**
         * Refers to the same list object as the inherited childJobs field, so edits made through
         * getChildJobList change the root's children.
         */
        ArrayList joblist = this.childJobs;

        public ArrayList getChildJobList() {
            return joblist;
        }

        // linear search from the end; -1 if no job has this ID
        public int getIndexOfID(long ID) {
            // If two jobs share an ID, the one with the highest index is returned.
            for (int i = joblist.size() - 1; i > -1; i--) {
                SmallSpoolJob_g iJob = (SmallSpoolJob_g)joblist.get(i);
                if (iJob.getJobID() == ID) {
                    return i;
                }
            }
            return -1;
        }

    }

    /**
     * Row under the pointer, or -1 if the click is below the last row.
     */
    void Printjobtable_mouseClicked(MouseEvent e) {
        int srow = printJobTable.rowAtPoint(e.getPoint());

        // A click with any other combination than plain left, plain right, Ctrl+left or Shift+left
        // (a middle click, for example) expands the clicked row and all of its descendants.
        if (((e.getModifiers() != InputEvent.BUTTON1_MASK) &
                (e.getModifiers() != InputEvent.BUTTON3_MASK) &
                (e.getModifiers() != (InputEvent.BUTTON1_MASK |
                InputEvent.CTRL_MASK)) &
                (e.getModifiers() != (InputEvent.BUTTON1_MASK |
                InputEvent.SHIFT_MASK))) == true) {
            if (srow > -1) {
                expandAll(tree.getPathForRow(srow));
            }
        }

        // Plain right and Shift+right both open the popup; only a plain right click first moves
        // the selection to the clicked row, so Shift+right keeps a multi-row selection.
        if ((e.getModifiers() == InputEvent.BUTTON3_MASK |
                e.getModifiers() == (InputEvent.BUTTON3_MASK |
                InputEvent.SHIFT_MASK) == true)) {

            if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
                setSelectedRow(srow);
            }

            // x and y are turned into offsets inside the visible part of the table, so the screen
            // check below can add them to the scroll pane's screen position.
            Point screenPoint = jScrollPane1.getLocationOnScreen();

            int y = e.getY() - printJobTable.getVisibleRect().y;
            int x = e.getX() - printJobTable.getVisibleRect().x;

            // Keeps the popup on screen: with a screen width of 1280, scroll pane at x 1000, popup
            // 200 wide and an offset of 150, 1000+150+200 = 1350 exceeds 1280, so x becomes
            // 1280-1200 = 80 and the popup ends at the right edge.
            java.awt.Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            if (screenPoint.x + x + popup.getSize().width > screen.width) {
                x = screen.width - (screenPoint.x + popup.getSize().width);
            }
            // At the bottom the popup is lifted an extra 50 pixels above the screen edge.
            if (screenPoint.y + y + popup.getSize().height > screen.height) {
                y = screen.height - 50 -
                        (screenPoint.y + popup.getSize().height);
            }
            // Selects the clicked column so remove-column acts on the column that was
            // right-clicked.
            int scol = printJobTable.columnAtPoint(e.getPoint());
            clearSelection = true;
            DTCModel.getSelectionModel().setSelectionInterval(scol, scol);
            popup.show(printJobTable,
                    printJobTable.getVisibleRect().x + x,
                    printJobTable.getVisibleRect().y + y);
        }
    }

    /**
     * Both reprint controls are disabled while the dialog runs on its own thread and are enabled
     * again once show returns, or at once if the dialog did not load. Queue mode passes the queue
     * dialog to ReprintDialog.
     */
    void jMenuItemReprint_actionPerformed(ActionEvent e) {
        jMenuItemReprint.setEnabled(false);
        jButton_reprint.setEnabled(false);
        Thread thread = new Thread("jMenuItemReprint_actionPerformed") {

        	@Override
            public void run() {
                ReprintDialog dia;
                if (queueDialog == null) {
                    dia = new ReprintDialog(spoolerFrame, PrintJobTable.this);
                } else {
                    dia = new ReprintDialog(spoolerFrame, PrintJobTable.this, queueDialog);
                }
                if (dia.loaded) {
                    dia.show();
                }
                jMenuItemReprint.setEnabled(true);
                jButton_reprint.setEnabled(true);
            }
        };
        thread.start();
    }

    void jMenuItemRemove_actionPerformed(ActionEvent e) {
        // Sets the global Swing flag that makes the default button follow focus, so Enter confirms
        // whichever option has the focus.
        UIManager.put("Button.defaultButtonFollowsFocus", Boolean.TRUE);
        // Labels come from the frame's resource bundle; the strings after the keys are fallbacks.
        Object[] options = {this.getResource("common.yes", "!Yes"), this.getResource(
                "common.no", "!No")};
        
        int choice = JOptionPane.showOptionDialog(
            this, 
            this.getResource("label.job.delete","!Are you sure to delete selected jobs from the server?"), 
            this.getResource("common.deleteJobs", "!Delete jobs"),
            JOptionPane.YES_NO_OPTION, 
            JOptionPane.QUESTION_MESSAGE, 
            null, 
            options, 
            this.getResource("common.yes", "!Yes")
        );
        
        // Only Yes removes anything; No or closing the dialog leaves the jobs alone.
        if (choice == JOptionPane.YES_OPTION) {
          ArrayList list = new ArrayList();
          int[] rows = printJobTable.getSelectedRows();
          for (int i = 0; i < rows.length; i++) {
              TreePath path = tree.getPathForRow(rows[i]);
              SmallSpoolJob_g job = (SmallSpoolJob_g)path.getLastPathComponent();
              // Each job is sent as a JobLocator holding its info job ID and its job ID, in
              // ascending row order.
              list.add(new JobLocator(new Long(job.getInfoJobID()), new Long(job.getJobID())));
          }
          getBroker().removeJobs(list);
        }
        
    }
    
    
    /**
     * Looks the key up in the frame's resource bundle through Resources, passing the fallback
     * text.
     */
    public String getResource(String aKey, String aDefaultValue) {
        return Resources.getResource(spoolerFrame.getResourceBundle(), aKey, aDefaultValue);
    }


    void jMenuItemProp_actionPerformed(ActionEvent e) {
    }

    void jMenuItemaddCol_actionPerformed(ActionEvent e) {
        // Opens ColumnDialog on this table; adding a column goes through addColumn.
        ColumnDialog dia = new ColumnDialog(spoolerFrame, this);
        dia.setVisible(true);
    }

    void jMenuItemRemCol_actionPerformed(ActionEvent e) {
        clearSelection = false;
        // Option index 0 is yes; -1 is JOptionPane.DEFAULT_OPTION, with the two given options as
        // the only buttons.
        Object[] options = {spooler_client.res.getString("yes"),
                           spooler_client.res.getString("no")};
        // Name of the first selected column in view order; remove-column is enabled only when a
        // column is selected.
        String colName = printJobTable.getColumnName(DTCModel.getSelectedColumns()[0]);
        int returnvalue = JOptionPane.showOptionDialog(this,
                spooler_client.res.getString("PrintjobTable_ask_delete_column"),
                spooler_client.res.getString("PrintJobTable_column") + ": " + colName, -1 , JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);


        if (0 == returnvalue) {
            int scol = -1;
            // Converts the header name back to a model index by case-insensitive name, because the
            // view order differs from the model order once columns have been dragged.
            for (int i = 0; i<spoolModel.getColumnCount(); i++) {
                if (spoolModel.getColumnName(i).equalsIgnoreCase(colName)) {
                    scol = i;
                    break;
                }
            }

            removeColumn(scol);
        }
        // Repaints the visible area whether the column was removed or not.
        printJobTable.repaint(printJobTable.getVisibleRect());
    }

    void jMenuItemPreView_actionPerformed(ActionEvent e) {
    	throw new RuntimeException("this feature is not supported in current verison");
    }

    /**
     * notify this table of an updated user session
     */
    public void userSessionUpdated() {
        onSelectionUpdated();
    }

    /** update the job buttons and menu items depend on server permissions */
    void onSelectionUpdated() {
        // select at least one column in the table
            int index = 0;
            // When no column is selected, column 0 is selected, so selectedColumnChanged always
            // has a column to test.
            if (DTCModel.getSelectedColumns().length > 0) {
                index = DTCModel.getSelectedColumns()[0];
            }  
        DTCModel.getSelectionModel().setSelectionInterval(index, index);
        selectedColumnChanged();
        

        // The tree selection gives the lead job; setSelectedRow keeps it in step with the table
        // rows.
        TreePath tp = tree.getSelectionPath();
        if (tp != null) {
            SmallSpoolJob_g smallspj = (SmallSpoolJob_g)tp.getLastPathComponent();
            if (this.user != null) {
                // we have to enable/disable some job buttons
                boolean view = false;
                // Preview needs a selection and either a row below a top-level job (path longer
                // than root plus one job) or queue mode.
                if (tp != null && (tp.getPathCount() > 2 || queueDialog != null) && !LSModel.isSelectionEmpty() == true) {
                    // A standard viewer enables preview for any data type; otherwise a viewer for
                    // the job's own type is needed.
                    if (user.getStandardViewer() != null && user.getStandardViewer().length()>0) {
                        view = true;
                    } else {
                        // data type: 1 = PCL, 2 = PDF, 3 = PS
                        switch (smallspj.getDataType()) {
                        case 1:
                            if (user.getPCLViewer().length() > 0) {
                                view = true;
                            }
                            break;
                        case 2:
                            if (user.getPDFViewer().length() > 0) {
                                view  = true;
                            }
                            break;
                        case 3:
                            if (user.getPSViewer().length() > 0) {
                                view = true;
                            }
                            break;
                        default:
                            break;
                        }
                    }
                }
                // Even with a usable viewer, preview also needs the preview-job right.
                jButton_view.setEnabled(view && isGranted("preview-job"));
                jMenuItemPreView.setEnabled(view && isGranted("preview-job"));
            }

            // Cancel is enabled for rows below a top-level job whose state is 2, 4, 6, 11, 12, 14
            // or 15, or for any row in queue mode, and then only with the abort-job right.
            if ((tp.getPathCount() > 2 && ((smallspj.getState() == 4 || smallspj.getState() == 6 || smallspj.getState() == 12 || smallspj.getState() == 14 || smallspj.getState() == 11 || smallspj.getState() == 15 || smallspj.getState() == 2)) || queueDialog != null)) {
                jButton_cancel.setEnabled(isGranted("abort-job"));
                jMenuItemCancel.setEnabled(isGranted("abort-job"));
            } else {
                jButton_cancel.setEnabled(false);
                jMenuItemCancel.setEnabled(false);
            }
        }

        // These commands depend only on whether any row is selected, not on the lead row found
        // above.
        boolean selected = !LSModel.isSelectionEmpty();
        jButton_prop.setEnabled(selected);
        jMenuItemProp.setEnabled(selected);
        
        // Delete, reprint and redirect each need a selection plus their own right from the user
        // session.
        boolean granted = isGranted("delete-job");
        jButton_remove.setEnabled(selected && granted);
        jMenuItemRemove.setEnabled(selected && granted);
        
        granted = isGranted("repeat-job");
        jButton_reprint.setEnabled(selected && granted);
        jMenuItemReprint.setEnabled(selected && granted);
        
        granted = isGranted("redirect-job");
        jButton_redirect.setEnabled(selected && granted);
        jMenuItemRedirect.setEnabled(selected && granted);

        // Move commands need only a selection; they are added to the panel only in queue mode.
        jButton_move_up.setEnabled(selected);
        jMenuItemMove_up.setEnabled(selected);
        jButton_move_down.setEnabled(selected);
        jMenuItemMove_down.setEnabled(selected);
        jButton_move_first.setEnabled(selected);
        jMenuItemMove_first.setEnabled(selected);
        jButton_move_last.setEnabled(selected);
        jMenuItemMove_last.setEnabled(selected);
    }
    
    
    /** 
     * checks on user session if the command is granted 
     */
    private boolean isGranted(String aCommand) {
        // A session without a descriptor denies every command.
        UserDescriptor d = spooler_client.getInstance().getUserSession().getDescriptor();
        return d == null ? false : d.isGranted(aCommand);
    }
    
    

    void DTCModel_columnSelectionChanged(ListSelectionEvent e) {
        selectedColumnChanged();
    }

    private void selectedColumnChanged() {
        // the first column cannot be removed
        if (DTCModel.getSelectedColumns().length > 0 && DTCModel.getSelectedColumns()[0] < spoolModel.cNamesVec.size() && !printJobTable.getColumnName(DTCModel.getSelectedColumns()[0]).equals(spoolModel.cNamesVec.get(0).toString())) {
            jButton_colRem.setEnabled(true);
            jMenuItemRemCol.setEnabled(true);
        } else {
            jButton_colRem.setEnabled(false);
            jMenuItemRemCol.setEnabled(false);
        }
    }

    void DTCModel_columnMoved(TableColumnModelEvent e) {
        selectedColumnChanged();
    }
    
    /**
     * @return a list of the current selected jobs<br>
     * please note: this method returns a new list with the selected jobs, but there is no indication that the jobs are
     * still valid!
     */
    public List getSelectedJobLocators() {
        // One locator per selected row in ascending row order; the list is built fresh on each
        // call.
        List locators = new LinkedList();
        int[] rows = printJobTable.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            TreePath path = tree.getPathForRow(rows[i]);
            SmallSpoolJob_g spj = (SmallSpoolJob_g)path.getLastPathComponent();
            locators.add(new JobLocator(new Long(spj.getInfoJobID()), new Long(spj.getJobID())));
        }
        return locators;
    }

    String getCleanSelectedList() {
        // builds "I<id>;" for top level jobs and "S<id>;" for all others
        int[] srows = printJobTable.getSelectedRows();
        TreePath rootPath = null;
        StringBuffer JobBuf = new StringBuffer();
        TreePath LastiPath = null;
        int lastSrow = -1;
        boolean descendant = false;
        int currents = 0;

        for (int i = 0; i < srows.length; i++) {
            if (i != 0) {
                // A row is treated as following the previous one when the two selected row numbers
                // are next to each other.
                descendant = ((srows[i - 1] == srows[i] - 1) == true);
            }
            TreePath iPath = tree.getPathForRow(srows[i]);

            if (descendant != true) {
                if (rootPath == null) {
                    rootPath = iPath;
                    // Walks up from the first selected row's path to the tree root; this is done
                    // only once per call.
                    while (rootPath.getPathCount() > 1) {
                        rootPath = rootPath.getParentPath();
                    }
                }
                Enumeration en = tree.getExpandedDescendants(rootPath);
                currents = 0;
                while (en.hasMoreElements() == true) {
                    TreePath expandedPath = (TreePath)en.nextElement();
                    int expandedRow = tree.getRowForPath(expandedPath);
                    System.out.println("expandedRow=" + expandedRow);
                    if (((expandedRow > -1) &
                            (srows[i] > expandedRow)) == true) {
                        currents++;
                    }
                }
            }

            // Path count 2 means root plus one job, so that row is a top-level job.
            if (iPath.getPathCount() != 2 || queueDialog != null) {
                if (descendant == true) {
                    currents++;
                }
                JobBuf.append('S');
                SmallSpoolJob_g spj = (SmallSpoolJob_g)iPath.
                                      getLastPathComponent();
                JobBuf.append(spj.getJobID());
                JobBuf.append(';');

            } else {
                JobBuf.append("I");
                SmallSpoolJob_g spj = (SmallSpoolJob_g)iPath.
                                      getLastPathComponent();
                JobBuf.append(spj.getJobID());
                JobBuf.append(';');
            }
            LastiPath = iPath;
        }

        return JobBuf.toString();
    }

    void jMenuItem_refresh_actionPerformed(ActionEvent e) {
        // Scrolls the table to the top.
        jScrollPane1.getVerticalScrollBar().setValue(0);
    }

    //sends the JobTable properties (e.g column width) to the server
    public void sendJobTableProperties() {
        Enumeration enu = DTCModel.getColumns();

        Vector cols = new Vector();
        // View position of each column, saved as the name column's position.
        int count = 0;
        while (enu.hasMoreElements()) {
            TableColumn tcol = (TableColumn)enu.nextElement();
            String cName = tcol.getHeaderValue().toString();
            // The name column keeps its width and position in separate user fields, not in the
            // column list.
            if (cName.equalsIgnoreCase(spooler_client.res.getString("Name"))) {
                user.setNameWidth(tcol.getWidth());
                user.setNamepos(count);
            }

            // Only columns the user already lists are kept; element 3 of the array receives the
            // current width as text.
            String[] colarr = user.getColumn(cName);
            if (colarr != null) {
                colarr[3] = "" + tcol.getWidth();
                cols.add(colarr);
            }
            count++;
        }
        // The rebuilt list replaces the user's columns, so their saved order now follows the view
        // order.
        user.setColumns(cols);

        spoolerFrame.getSpoolerClient().sendUser();
    }

    /**
     * Returns the first column whose header matches cName, ignoring case, or null if none does.
     */
    public TableColumn getTableColumn(String cName) {
        Enumeration enu = DTCModel.getColumns();
        while (enu.hasMoreElements()) {
            TableColumn tcol = (TableColumn)enu.nextElement();
            if (tcol.getHeaderValue().toString().equalsIgnoreCase(cName)) {
                return tcol;
            }
        }
        return null;
    }

    /**
     * Does nothing for a null width or an unknown column name.
     */
    public void setColumnWidth(String cName, String WidthStr) {
        if (WidthStr == null) {
            return;
        }
        TableColumn tcol = getTableColumn(cName);
        if (tcol == null) {
            return;
        }

        // Sets both the width and the preferred width so a layout pass keeps the new size; a width
        // that is not a number is ignored.
        try {
        	int width = Integer.parseInt(WidthStr);        	
            tcol.setWidth(width);
            tcol.setPreferredWidth(width);
        } catch (Exception e) {}
    }

    /**
     * Applies a saved width and position to the name column, found by the localized "Name" header.
     */
    public void setNameColumn(String ColPos, String WidthStr) {
        if (ColPos == null) {
            return;
        }
        if (WidthStr == null) {
            return;
        }

        TableColumn tcol = getTableColumn(spooler_client.res.getString("Name"));
        if (tcol == null) {
            return;
        }
        // Width and position are parsed in separate try blocks, so a bad width does not stop the
        // move.
        try {
            int width = Integer.parseInt(WidthStr);
            tcol.setWidth(width);
            tcol.setPreferredWidth(width);
        } catch (Exception e) {}

        try {
            int pos = Integer.parseInt(ColPos);
            // Moves the name column to view position pos; a value that is not a number or is out
            // of range leaves the column where it is.
            DTCModel.moveColumn(tcol.getModelIndex(), pos);
        } catch (Exception e) {}
    }

    void jMenuItemCancel_actionPerformed(ActionEvent e) {
    }

    /**
     * Works like reprint but passes true to ReprintDialog; both redirect controls stay disabled
     * until show returns or the dialog fails to load.
     */
    void jMenuItemRedirect_actionPerformed(ActionEvent e) {
        jMenuItemRedirect.setEnabled(false);
        jButton_redirect.setEnabled(false);
        Thread thread = new Thread("jMenuItemRedirect_actionPerformed") {

        	@Override
        	public void run() {
                ReprintDialog dia;
                if (queueDialog == null) {

                    dia = new ReprintDialog(spoolerFrame, PrintJobTable.this, true);

                } else {
                    dia = new ReprintDialog(spoolerFrame, PrintJobTable.this, queueDialog, true);
                }
                if (dia.loaded) {
                    dia.show();
                }

                jMenuItemRedirect.setEnabled(true);
                jButton_redirect.setEnabled(true);
            }
        };
        thread.start();

    }

    void jMenuItemMove_up_actionPerformed(ActionEvent e) {
        // Sends the selected jobs with an offset of -1; move down sends +1.
        spoolerFrame.getSpoolerClient().sendQueueMove(getSelectedJobLocators(), -1);
    }

    void jMenuItemMove_down_actionPerformed(ActionEvent e) {
        spoolerFrame.getSpoolerClient().sendQueueMove(getSelectedJobLocators(), 1);
    }

    void jMenuItemMove_first_actionPerformed(ActionEvent e) {
        // Move to first and move to last send Integer.MIN_VALUE and Integer.MAX_VALUE as the
        // offset; the client does not work out a position in the queue.
        spoolerFrame.getSpoolerClient().sendQueueMove(getSelectedJobLocators(), Integer.MIN_VALUE);
    }

    void jMenuItemMove_last_actionPerformed(ActionEvent e) {
        spoolerFrame.getSpoolerClient().sendQueueMove(getSelectedJobLocators(), Integer.MAX_VALUE);
    }

    public void setSelectedRow(int row) {
        // Sets the table row and the tree row together, so tree.getSelectionPath in
        // onSelectionUpdated points at the same job.
        printJobTable.getSelectionModel().setSelectionInterval(row, row);
        tree.setSelectionRow(row);
    }

    //expands the given path and all of its descendants
    public void expandAll(TreePath tp) {
        // Expands this path, then calls itself for each child path, so the recursion goes as deep
        // as the subtree; leaves only add their own expanded path.
        tree.expandPath(tp);
        TreeNode tn = (TreeNode)tp.getLastPathComponent();

        Enumeration en = tn.children();
        if (en != null) {
            while (en.hasMoreElements()) {
                tn = (TreeNode)en.nextElement();
                expandAll(tp.pathByAddingChild(tn));
            }
        }
    }

    public JobTableBrokerInt getBroker() {
        // Broker taken from the frame's spooler client in the constructor; used to send job
        // removals.
        return this.commandBroker;
    }

}
