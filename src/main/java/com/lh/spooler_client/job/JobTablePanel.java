/*
 * Shows print jobs as a Swing tree table and turns user actions on it into broker calls or
 * messages. Columns come from a list of HeaderColumn objects, and each row's cells are filled from
 * its job's variables through the columns' value patterns. Data arrives either as DOM nodes or as
 * JobEnumerator lists. Full loads, merges, additions and removals change the model while holding a
 * lock on the model, and most of them save the selection and expanded rows by job locator
 * beforehand and restore them afterwards. Column widths are kept as percentages of the table width
 * and turned back into pixels each time the header is replaced. Popups, the button bar and key
 * bindings all act on the current selection, which is passed on as job locators.
 */
package com.lh.spooler_client.job;

import com.lh.gui.component.table.IconableRenderer;
import com.lh.spooler.JobLocator;
import com.lh.spooler.command.GenericMessageBrokerInt;
import com.lh.spooler.command.JobTableBrokerInt;
import com.lh.spooler.command.JobTableProcessorInt;
import com.lh.spooler.util.SpoolerUtil;
import com.lh.spooler_client.GlobalDialogSettings;
import com.lh.spooler_client.Resources;
import com.lh.spooler_client.SecurityServiceLocalInt;
import com.lh.spooler_client.spooler_client;
import com.lh.util.DOM;
import com.lh.util.Frames;
import com.lh.util.JToolBarUtil;
import com.sun.gui.JTreeTable;
import com.sun.gui.TreeTableModel;
import com.sun.gui.TreeTableModelInt;

import de.profiforms.spooler.job.command.GetJobHomeProperty_CMD;
import de.profiforms.spooler.job.command.GetJobsProperty_CMD;
import de.profiforms.spooler.job.command.GetRepeatJobsData_CMD;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Panel showing the print jobs in a tree table together with its popups and
 * button bar.
 */
public class JobTablePanel extends JPanel implements JobTableInt {

	/**
	 * Tree table whose first column holds the job tree; its renderers color unselected rows by job
	 * state.
	 */
	private JTreeTable jobTable;

	/**
	 * Model behind jobTable; loadJobs and loadJobsFromEnumerators replace its root, and it also
	 * serves as the lock for every change to the job tree.
	 */
	private TreeTableModel jobTableModel;

	/**
	 * HeaderColumn objects in model column order: entry i defines model column i and is the
	 * pattern for field i of every JobView. setJobTableHeader(List) replaces the whole list object
	 * rather than editing it.
	 */
	protected List jobTableHeader;

	/**
	 * Holds jobTable and also receives the popup listener, so a right click on empty space below
	 * the rows opens the job popup too.
	 */
	JScrollPane scrollPane;

	/**
	 * Column popup; it is shown with a model column index, which its actions use to look up
	 * jobTableHeader.
	 */
	private HeaderColumnPopup headerPopup;

	private JobPopup jobPopup;

	private JobTableButtonBar buttonBar;

	private JobTableBrokerInt commandBroker;

	private GenericMessageBrokerInt messageBroker;

	/**
	 * Set while onFind shows the find dialog and set back to null once show returns, so
	 * getFindJobDialog returns null at any other time.
	 */
	private FindJobDialog findJobDialog;

	/**
	 * View column index whose header last got a sort indicator; resetSorting uses it to clear that
	 * indicator when data is reloaded or changed.
	 */
	private int lastColumnSorted = 0;

	/**
	 * The resources used for internationalization
	 */
	private ResourceBundle resourceBundle;

	/**
	 * Each "!" text below is the fallback that getResource returns when its paired key has no
	 * entry in the resource bundle.
	 */
	private static final String LABEL_NAME = "!Name";

	private static final String LABEL_NAME_KEY = "common.name";

	private static final String LABEL_VALUE_PATTERN = "!Value pattern";

	private static final String LABEL_VALUE_PATTERN_KEY = "common.valuePattern";

	private static final String LABEL_DEFAULT_VALUE = "!Default value";

	private static final String LABEL_DEFAULT_VALUE_KEY = "common.defaultValue";

	private static final String LABEL_SORT_PATTERN = "!Sort pattern";

	private static final String LABEL_SORT_PATTERN_KEY = "common.sortPattern";

	private static final String LABEL_SORT_AS_STRING = "!Sort as string";

	private static final String LABEL_SORT_AS_STRING_KEY = "common.sortAsString";

	private static final String LABEL_YES = "!Yes";

	private static final String LABEL_YES_KEY = "common.yes";

	private static final String LABEL_NO = "!No";

	private static final String LABEL_NO_KEY = "common.no";

	private static final String LABEL_DELETE = "!Delete jobs";

	private static final String LABEL_DELETE_KEY = "common.deleteJobs";

	private static final String LABEL_DELETE_JOBS = "!Are you sure to delete selected jobs from the server?";

	private static final String LABEL_DELETE_JOBS_KEY = "label.job.delete";

	private static final String LABEL_DELETE_ALL = "!Delete all";

	private static final String LABEL_DELETE_ALL_KEY = "common.deleteAll";

	private static final String LABEL_DELETE_ALL_JOBS = "!Do you really want to delete all print jobs from the server?";

	private static final String LABEL_DELETE_ALL_JOBS_KEY = "label.job.deleteAll";

	private static final String LABEL_REMOVE_COLUMN = "!Remove column";

	private static final String LABEL_REMOVE_COLUMN_KEY = "common.table.removeColumn";

	private static final String LABEL_REMOVE_COLUMN_QUESTION = "!Remove this column?";

	private static final String LABEL_REMOVE_COLUMN_QUESTION_KEY = "common.table.removeColumn.question";

	private static final String LABEL_CONTINUE_SEARCH_ON_SERVER = "!Desired job was not found in current page.\nWould you like to continue the search on the server?\nThis could possibly cause changes to the content of your current page.";

	private static final String LABEL_CONTINUE_SEARCH_ON_SERVER_KEY = "label.find.continueSearchOnServer";

	private static final String LABEL_START_SEARCH_ON_SERVER = "!This kind of search can only be performed on the server.\nWould you like to do that?";

	private static final String LABEL_START_SEARCH_ON_SERVER_KEY = "label.find.startSearchOnServer";

	private static final String LABEL_SEARCH_RESULT = "!Search result";

	private static final String LABEL_SEARCH_RESULT_KEY = "label.find.searchResult";

	/**
	 * Tree level of top-level rows, the direct children of the hidden root; isInfoJob compares
	 * selected nodes against it to disable preview.
	 */
	private static final int INFOJOB_LEVEL = 1;

	/**
	 * Checked by the key bindings for repeat, abort, delete and preview, and passed to the button
	 * bar.
	 */
	private SecurityServiceLocalInt security;

	/**
	 * Constructor
	 * 
	 * @param aResources
	 *            the bundle witch contains the resources
	 */
	public JobTablePanel(ResourceBundle aResources, JobTableBrokerInt aBroker,
			GenericMessageBrokerInt aGenericMessageBroker,
			SecurityServiceLocalInt aSecurity) {
		this.resourceBundle = aResources;
		this.commandBroker = aBroker;
		this.messageBroker = aGenericMessageBroker;
		this.security = aSecurity;
		// The layout must be in place before initTable adds the scroll pane at CENTER.
		this.setLayout(new BorderLayout());
		// initTable must run first, because initPopups attaches listeners to jobTable, its header
		// and scrollPane, and initKeyControl installs maps on jobTable.
		this.initTable();
		this.initPopups();
		this.initButtonBar();
		this.initKeyControl();
	}

	public String getDialogID() {
		// Sent along with the repeat, job-home and property commands so replies can be routed back
		// to this panel.
		return "job-table";
	}

	/**
	 * Returns the broker used to send the job table commands
	 */
	public JobTableBrokerInt getBroker() {
		return this.commandBroker;
	}

	/**
	 * The table starts with no columns and an empty root; real columns arrive later through
	 * setJobTableHeader or setJobTableHeaderDefault.
	 */
	private synchronized void initTable() {
		/*
		 * Create the columns for the table
		 */
		Class[] classes = new Class[0];
		String[] names = new String[0];

		/*
		 * Create and set the table model
		 */
		Object[] rootFields = {};
		// Placeholder root with no fields; the load methods replace it with a root sized to the
		// current header.
		JobView root = new JobView(rootFields);
		this.jobTableModel = this.createModel(root, classes, names);

		// Create the jobTableHeader objects;
		this.jobTableHeader = new ArrayList();

		/*
		 * Create the table
		 */

		this.jobTable = new JTreeTable(this.jobTableModel) {
			/**
			 * @see javax.swing.table.JTableHeader
			 */
			protected JTableHeader createDefaultTableHeader() {
				return new JTableHeader(columnModel) {
					// Builds an HTML tooltip describing the header column under the mouse, using
					// localized labels.
					public String getToolTipText(MouseEvent e) {
						java.awt.Point p = e.getPoint();
						int index = columnModel.getColumnIndexAtX(p.x);
						// Views can reorder columns, so the view index is turned into a model
						// index, which is the index jobTableHeader uses.
						int realIndex = columnModel.getColumn(index)
								.getModelIndex();

						List tableHeader = JobTablePanel.this.jobTableHeader;
						HeaderColumn tableHead = (HeaderColumn) tableHeader
								.get(realIndex);
						// Liefert String von HeadColumns zurück
						String toolTip = "<html>"
								+ JobTablePanel.this.getResource(
										LABEL_NAME_KEY, LABEL_NAME) + ": "
								+ tableHead.getName() + "<br>"
								+ JobTablePanel.this.getResource(
										LABEL_DEFAULT_VALUE_KEY,
										LABEL_DEFAULT_VALUE) + ": "
								+ tableHead.getDefaultValue() + "<br>"
								+ JobTablePanel.this.getResource(
										LABEL_VALUE_PATTERN_KEY,
										LABEL_VALUE_PATTERN) + ": "
								+ tableHead.getValuePattern();
						// The sort lines are added only when a sort pattern is set. Columns read
						// from XML get an empty string rather than null from getAttribute, so for
						// them these lines always appear.
						if (tableHead.getSortPattern() != null) {
							toolTip += "<br>"
									+ JobTablePanel.this.getResource(
											LABEL_SORT_PATTERN_KEY,
											LABEL_SORT_PATTERN) + ": "
									+ tableHead.getSortPattern();
							toolTip += "<br>"
									+ JobTablePanel.this.getResource(
											LABEL_SORT_AS_STRING_KEY,
											LABEL_SORT_AS_STRING) + ": ";
							// Shows the localized Yes or No for whether values are compared as
							// strings when sorting.
							toolTip += (tableHead.isSortAsString()) ? JobTablePanel.this
									.getResource(LABEL_YES_KEY, LABEL_YES)
									: JobTablePanel.this.getResource(
											LABEL_NO_KEY, LABEL_NO);
						}
						return toolTip;
					}
				};
			}

			/**
			 * Returns the renderer of the tree column, painting unselected
			 * rows in the color of the job state.
			 */
			protected TreeTableCellRenderer getTreeTableCellRenderer(
					TreeTableModelInt treeTableModel) {
				// Renderer for the tree column; it colors the row background by the state of the
				// job at that row.
				TreeTableCellRenderer r = new TreeTableCellRenderer(
						treeTableModel) {
					public Component getTableCellRendererComponent(
							JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) {
						Component c = super.getTableCellRendererComponent(
								table, value, isSelected, hasFocus, row,
								column);
						// Table rows match tree rows one to one, so the row number gives the tree
						// path; it is null for a row with no visible node.
						TreePath treePath = JobTablePanel.this.jobTable
								.getTree().getPathForRow(row);
						if (treePath != null) {
							JobView aView = (JobView) treePath
									.getLastPathComponent();
							// Selected rows keep the selection color; only unselected rows get the
							// job-state color.
							if (!isSelected && aView != null) {
								c.setBackground(Resources.getJobColor(aView
										.getState()));
							}
						}
						return c;
					}
				};
				return r;
			}

			/**
			 * Colors the cell renderer according to the state of the job in
			 * the row.
			 */
			public TableCellRenderer getCellRenderer(int row, int column) {
				// Called for every cell. The superclass renderer is cast to Component so its
				// background can be set to the job-state color before the table asks it for the
				// cell. Unlike the tree column renderer, this does not check whether the row is
				// selected.
				Component c = (Component) super.getCellRenderer(row, column);
				TreePath treePath = JobTablePanel.this.jobTable.getTree()
						.getPathForRow(row);
				if (treePath != null) {
					JobView aView = (JobView) treePath.getLastPathComponent();
					if (aView != null) {
						c.setBackground(Resources.getJobColor(aView.getState()));
					}
				}
				return (TableCellRenderer) c;
			}

		};

		// Gives each current column a header renderer without a sort icon; sortColumnAction and
		// resetSorting later swap these renderers.
		for (int i = 0; i < jobTable.getColumnCount(); i++) {
			TableColumn column = jobTable.getTableHeader().getColumnModel().getColumn(
					i);
			column.setHeaderRenderer(new IconableRenderer(false));
		}
		/*
		 * Create the cellrenderer for the table
		 */
		jobTable.getTree().setRootVisible(false);
		// Tree node renderer that replaces the default folder or leaf icon with an icon for the
		// job state.
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean sel, boolean expanded, boolean leaf,
					int row, boolean hasFocus) {

				super.getTreeCellRendererComponent(tree, value, sel, expanded,
						leaf, row, hasFocus);
				// Every node in the model is a JobView, so the cast holds for each row the tree
				// paints.
				int jobState = ((JobView) value).getState();
				this.setIcon(Resources.getIcon(jobState));
				return this;
			}

			// Non-selected nodes take the tree's own background, so the label does not paint its
			// default color over the row color set on the tree.
			public Color getBackgroundNonSelectionColor() {
				return JobTablePanel.this.jobTable.getTree().getBackground();
			}
		};

		/*
		 * Assign the cellrenderer to the table
		 */
		jobTable.getTree().setCellRenderer(renderer);

		/*
		 * Add listeners
		 */
		ListSelectionModel selectionModel = jobTable.getSelectionModel();
		// Every selection change re-evaluates which buttons are enabled (see selectionUpdated).
		selectionModel.addListSelectionListener(this.getListSelectionListener());

		jobTable.setAutoscrolls(true);
		/*
		 * Create a ScrollPane witch holds the Table and add it to pane
		 */
		scrollPane = new JScrollPane(jobTable);
		// Preferred viewport size of 500 by 70 pixels; BorderLayout.CENTER stretches the scroll
		// pane to whatever space the panel has.
		jobTable.setPreferredScrollableViewportSize(new Dimension(500, 70));

		this.add(scrollPane, BorderLayout.CENTER);

		// Client property that asks the viewport to scroll by copying already painted pixels
		// (blitting).
		scrollPane.getViewport().putClientProperty("EnableWindowBlit",
				Boolean.TRUE);
		// Lays out the panel again after the scroll pane has been added.
		this.validate();
	}

	/**
	 * Initialize the popups of the table and the table header
	 * 
	 * 
	 */
	private void initPopups() {
		// Additional commands for table header
		this.headerPopup = new HeaderColumnPopup(this.getResourceBundle()) {
			// The clicked column becomes the predecessor, so the new column is inserted after it.
			public void addColumn() {
				HeaderColumn column = (HeaderColumn) JobTablePanel.this.jobTableHeader
						.get(this.getColumnIndex());
				JobTablePanel.this.addColumnAction(column);
			}

			public void editColumn() {
				// Widths are converted to percentages first, so the column being edited shows its
				// current on-screen size.
				JobTablePanel.this.setRelativeColumnsSize();
				HeaderColumn column = (HeaderColumn) JobTablePanel.this.jobTableHeader
						.get(this.getColumnIndex());
				JobTablePanel.this.editColumnAction(column);
			}

			public void removeColumn() {
				HeaderColumn column = (HeaderColumn) JobTablePanel.this.jobTableHeader
						.get(this.getColumnIndex());
				JobTablePanel.this.removeColumnAction(column);
			}

			public void saveHeader() {
				JobTablePanel.this.saveHeaderAction();
			}
		};
		// The first argument names the popup item the icon belongs to; the same names are used to
		// enable or disable items.
		headerPopup.setItemIcon("!remove", Resources
				.getIconColumnDelete());
		headerPopup.setItemIcon("!add...", Resources
				.getIconColumnAdd());
		headerPopup.setItemIcon("!properties...", Resources
				.getIconColumnProperties());
		headerPopup.setItemIcon("!save", Resources
				.getIconSave());

		// Mouse listener on the header: right click opens the column popup, double click sorts.
		this.jobTable.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				TableColumnModel columnModel = JobTablePanel.this.jobTable
				.getColumnModel();
				// The x position gives the view index, which sortColumnAction needs for the
				// indicator; the model index selects the HeaderColumn.
				int tableColumnIndex = columnModel.getColumnIndexAtX(e.getX());
				int modelColumnIndex = columnModel.getColumn(tableColumnIndex).getModelIndex();
				// Button 3 is checked as well as isPopupTrigger, because on some platforms the
				// popup trigger comes on press rather than release.
				if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
					JobTablePanel.this.headerPopup.show(modelColumnIndex
							, e);
				} else if (e.getClickCount() == 2) {
					JobTablePanel.this.sortColumnAction(tableColumnIndex, modelColumnIndex);
				}
			}
		});

		// Each job popup item passes the current selection to the same handler that the button bar
		// and key bindings use.
		this.jobPopup = new JobPopup(this.getResourceBundle()) {
			public void abortJob() {
				JobTablePanel.this.onAbortJob(JobTablePanel.this.getSelectedNodes());
			}

			public void deleteJob() {
				JobTablePanel.this.onDeleteJob(JobTablePanel.this.getSelectedNodes());
			}

			public void updateJob() {
				JobTablePanel.this.onUpdateJob(JobTablePanel.this.getSelectedNodes());
			}

			public void repeatJob() {
				JobTablePanel.this.onRepeatJob(JobTablePanel.this.getSelectedNodes());
			}

			public void deleteAll() {
				JobTablePanel.this.onDeleteAllJobs();
			}

			public void findJob() {
				JobTablePanel.this.onFind(JobTablePanel.this.getSelectedNodes());
			}

			public void refreshTable() {
				JobTablePanel.this.onRefreshTable();
			}

			public void showPrintPreview() {
				JobTablePanel.this.onPrintPreview(JobTablePanel.this.getSelectedNodes());
			}

			public void showProperties() {
				JobTablePanel.this.onJobProperties(JobTablePanel.this.getSelectedNodes());
			}
			
			public void copyJobHomeProperty() {
				JobTablePanel.this.onCopyJobHomeProperty(JobTablePanel.this.getSelectedNodes());
			}
			
			public void enableJobMarker() {
				JobTablePanel.this.onSetJobMarker(JobTablePanel.this.getSelectedNodes(), true);
			}
			
			public void disableJobMarker() {
				JobTablePanel.this.onSetJobMarker(JobTablePanel.this.getSelectedNodes(), false);
			}			
		};
		jobPopup.setItemIcon("!abort", Resources.getIconAbort());
		jobPopup.setItemIcon("!delete", Resources.getIconDelete());
		jobPopup.setItemIcon("!delete all", Resources.getIconDeleteAll());
		jobPopup.setItemIcon("!find...", Resources.getIconSearch());
		jobPopup.setItemIcon("!preview...", Resources.getIconPreview());
		jobPopup.setItemIcon("!properties...", Resources.getIconProperties());
		jobPopup.setItemIcon("!refresh", Resources.getIconRefresh());
		jobPopup.setItemIcon("!repeat", Resources.getIconRepeat());
		jobPopup.setItemIcon("!enable-marker", Resources.getIconEnableMarker());
		jobPopup.setItemIcon("!disable-marker", Resources.getIconDisableMarker());
		// The listener is added to the table and to the scroll pane, so a right click below the
		// last row still opens the popup, then usually with nothing selected.
		this.jobTable.addMouseListener(new JobPopupListener());
		this.scrollPane.addMouseListener(new JobPopupListener());
	}

	private void initButtonBar() {
		// The button bar buttons map to the same handlers as the popup items.
		this.buttonBar = new JobTableButtonBar(this.security) {
			public void onAbort() {
				JobTablePanel.this.onAbortJob(JobTablePanel.this.getSelectedNodes());
			}

			public void onRepeat() {
				JobTablePanel.this.onRepeatJob(JobTablePanel.this.getSelectedNodes());
			}

			public void onDelete() {
				JobTablePanel.this.onDeleteJob(JobTablePanel.this.getSelectedNodes());
			}

			public void onRefresh() {
				JobTablePanel.this.onRefreshTable();
			}

			public void onProperties() {
				JobTablePanel.this.onJobProperties(JobTablePanel.this.getSelectedNodes());
			}

			public void onSearch() {
				JobTablePanel.this.onFind(JobTablePanel.this.getSelectedNodes());
			}

			public void onPreview() {
				JobTablePanel.this.onPrintPreview(JobTablePanel.this.getSelectedNodes());
			}
		};
		// Horizontal gap between button groups, taken from the global dialog settings.
		this.buttonBar.setGap(GlobalDialogSettings.SPAN_WIDGETS_GROUP_HORIZONTAL_IN_DLU);

		this.buttonBar.setTextAbort(this.getResource("common.abort",
				"!abort"));
		this.buttonBar.setToolTipTextAbort(this.getResource("tooltip.job.abort",
				"!Aborts selected jobs"));
		this.buttonBar.setIconAbort(Resources.getIconAbort());
		// Buttons that need a selection start disabled, and selectionUpdated enables them; refresh
		// and search are enabled from the start.
		this.buttonBar.setAbortEnabled(false);

		this.buttonBar.setTextRepeat(this.getResource("common.repeat",
				"!repeat"));
		this.buttonBar.setToolTipTextRepeat(this.getResource("tooltip.job.repeat",
				"!Process selected jobs another time"));
		this.buttonBar.setIconRepeat(Resources.getIconRepeat());
		this.buttonBar.setRepeatEnabled(false);

		this.buttonBar.setTextDelete(this.getResource("common.delete",
				"!delete"));
		this.buttonBar.setToolTipTextDelete(this.getResource("tooltip.job.delete",
				"!Deletes selected jobs from the server"));
		this.buttonBar.setIconDelete(Resources.getIconDelete());
		this.buttonBar.setDeleteEnabled(false);

		this.buttonBar.setTextProperties(this.getResource("common.properties3Dot",
				"!properties..."));
		this.buttonBar.setToolTipTextProperties(this.getResource(
				"tooltip.job.properties", "!Shows the properties of the selected job"));
		this.buttonBar.setIconProperties(Resources.getIconProperties());
		this.buttonBar.setPropertiesEnabled(false);

		this.buttonBar.setTextPreview(this.getResource("common.preview3Dot",
				"!preview..."));
		this.buttonBar.setToolTipTextPreview(this.getResource("tooltip.job.preview",
				"!Shows a print preview of the selected job"));
		this.buttonBar.setIconPreview(Resources.getIconPreview());
		this.buttonBar.setPreviewEnabled(false);

		this.buttonBar.setTextRefresh(this.getResource("common.refresh",
				"!refresh"));
		this.buttonBar.setToolTipTextRefresh(this.getResource("tooltip.job.refresh",
				"!Releads current page"));
		this.buttonBar.setIconRefresh(Resources.getIconRefresh());
		this.buttonBar.setRefreshEnabled(true);

		this.buttonBar.setTextSearch(this.getResource("common.find3Dot",
				"!find..."));
		this.buttonBar.setToolTipTextSearch(this.getResource("tooltip.job.find",
				"!Searches for the specified job in this page"));
		this.buttonBar.setIconSearch(Resources.getIconSearch());
		this.buttonBar.setSearchEnabled(true);
		
		// Buttons are given a uniform size before the icons are switched on and the bar is rebuilt
		// by updateGUI.
		JToolBarUtil.fixButtonsSize(buttonBar);
		this.buttonBar.setIconsEnabled(true);
		this.buttonBar.updateGUI();
	}

	private void initKeyControl() {
		// WHEN_IN_FOCUSED_WINDOW makes these shortcuts fire whichever component in the window has
		// focus. The third KeyStroke argument true binds them to key release, not key press.
		InputMap inputMap = this.jobTable.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK, true), "find");
		// F1 is bound to "help", whose action below does nothing.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true), "help");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, true), "refresh");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD,
				KeyEvent.CTRL_MASK, true), "add.column");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK, true),
				"repeat");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK, true),
				"copyJobHome");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true), "delete");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5,
				KeyEvent.CTRL_MASK, true), "update");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_B,
				KeyEvent.CTRL_MASK, true), "abort");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
				KeyEvent.ALT_MASK, true), "properties");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK, true),
				"preview");

		ActionMap actionMap = this.jobTable.getActionMap();
		actionMap.put("find", new AbstractAction("find") {
			public void actionPerformed(ActionEvent evt) {
				JobTablePanel.this.onFind(JobTablePanel.this.getSelectedNodes());
			}
		});
		actionMap.put("help", new AbstractAction("help") {
			public void actionPerformed(ActionEvent evt) {
			}
		});
		actionMap.put("refresh", new AbstractAction("refresh") {
			public void actionPerformed(ActionEvent evt) {
				JobTablePanel.this.onRefreshTable();
			}
		});
		// Uses the last HeaderColumn in the list as the predecessor, so the new column goes at the
		// end.
		actionMap.put("add.column", new AbstractAction("add.column") {
			public void actionPerformed(ActionEvent evt) {
				HeaderColumn column = (HeaderColumn) JobTablePanel.this.jobTableHeader.
				        get(JobTablePanel.this.jobTableHeader.size() - 1);
				JobTablePanel.this.addColumnAction(column);
			}
		});
		actionMap.put("repeat", new AbstractAction("repeat") {
			public void actionPerformed(ActionEvent evt) {
				// Only repeat, abort, delete and preview check a security permission; find,
				// refresh, update, copyJobHome and properties run without one.
				if (security.isGranted("repeat-job"))
					JobTablePanel.this.onRepeatJob(JobTablePanel.this.getSelectedNodes());
			}
		});
		actionMap.put("update", new AbstractAction("update") {
			public void actionPerformed(ActionEvent evt) {
				JobTablePanel.this.onUpdateJob(JobTablePanel.this.getSelectedNodes());
			}
		});
		actionMap.put("abort", new AbstractAction("abort") {
			public void actionPerformed(ActionEvent evt) {
				if (security.isGranted("abort-job"))
					JobTablePanel.this.onAbortJob(JobTablePanel.this.getSelectedNodes());
			}
		});
		actionMap.put("delete", new AbstractAction("delete") {
			public void actionPerformed(ActionEvent evt) {
				if (security.isGranted("delete-job"))
					JobTablePanel.this.onDeleteJob(JobTablePanel.this.getSelectedNodes());
			}
		});
		actionMap.put("copyJobHome", new AbstractAction("copyJobHome") {
			public void actionPerformed(ActionEvent evt) {
				JobTablePanel.this.onCopyJobHomeProperty(JobTablePanel.this.getSelectedNodes());
			}
		});
		actionMap.put("properties", new AbstractAction("properties") {
			public void actionPerformed(ActionEvent evt) {
				JobTablePanel.this.onJobProperties(JobTablePanel.this.getSelectedNodes());
			}
		});
		actionMap.put("preview", new AbstractAction("preview") {
			public void actionPerformed(ActionEvent evt) {
				if (security.isGranted("preview-job"))
					JobTablePanel.this.onPrintPreview(JobTablePanel.this.getSelectedNodes());
			}
		});

		// The same maps are installed on the panel as well, so the shortcuts also work when the
		// table itself is not part of the focused window's key handling.
		jobTable.setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW, inputMap);
		jobTable.setActionMap(actionMap);
		this.setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW, inputMap);
		this.setActionMap(actionMap);
	}

	/**
	 * Get the value of the resourceBundle identified by the key
	 * 
	 * @param key
	 *            the key of the resource
	 */
	public String getResource(String key, String defValue) {
		// Looks the key up in the current bundle, with defValue as the fallback.
		return Resources.getResource(this.resourceBundle, key, defValue);
	}

	public void setResourceBundle(ResourceBundle resource) {
		this.resourceBundle = resource;
	}

	public ResourceBundle getResourceBundle() {
		return this.resourceBundle;
	}

	/**
	 * Action of the menuitem Add Column of the HeaderColumnPopup
	 * 
	 * 
	 * @param prevColumn
	 *            The column before the new one
	 */
	protected void addColumnAction(HeaderColumn prevColumn) {
		// Passing a null column opens the dialog for a new, empty column.
		HeaderColumnPropertyDialog dialog = new HeaderColumnPropertyDialog(
				Frames.getParentFrame(this), this.getResourceBundle(),
				null) {
			public void onCancel() {
				super.onCancel();
				this.hide();
			}

			public void onOk() {
				super.onOk();
				this.hide();
			}
		};
		dialog.show();
		// isSet is read as soon as show returns, so a result is found only if show blocked until
		// the dialog closed with OK.
		if (dialog.isSet()) {
			HeaderColumn newColumn = dialog.getColumn();
			// Only the broker is called here; the table's columns are not changed by this method.
			this.getBroker().addJobTableHeaderColumn(prevColumn,
					newColumn);
		}
	}

	/**
	 * Action of the menuitem Edit Column of the HeaderColumnPopup
	 * 
	 * 
	 * @param column
	 *            Column to edit characeristics
	 */
	protected void editColumnAction(HeaderColumn column) {
		// The dialog is filled with the existing column's values.
		HeaderColumnPropertyDialog dialog = new HeaderColumnPropertyDialog(
				Frames.getParentFrame(JobTablePanel.this),
				JobTablePanel.this.getResourceBundle(),
				column) {
			protected void initWidgets() {
				super.initWidgets();
				// The name cannot be edited because updateColumn finds the column to replace by
				// its name.
				this.inputName.setEnabled(false);
			}

			public void onCancel() {
				super.onCancel();
				this.hide();
			}

			public void onOk() {
				super.onOk();
				this.hide();
			}
		};
		dialog.show();

		if (dialog.isSet()) {
			HeaderColumn updatedColumn = dialog.getColumn();
			// The edited copy goes to the broker; jobTableHeader is not changed here.
			this.getBroker().updateJobTableHeaderColumn(
					updatedColumn);
		}
	}

	/**
	 * Action of the menuitem Remove Column of the HeaderColumnPopup
	 * 
	 * 
	 * @param column
	 *            The removed column
	 */
	protected void removeColumnAction(HeaderColumn column) {
		Object options[] = { this.getResource(LABEL_YES_KEY, LABEL_YES),
				this.getResource(LABEL_NO_KEY, LABEL_NO) };
		// showOptionDialog returns the index of the chosen option, so Yes (index 0) equals
		// YES_OPTION (0); closing the dialog returns CLOSED_OPTION (-1) and removes nothing.
		int choice = JOptionPane.showOptionDialog(this, this.getResource(
				LABEL_REMOVE_COLUMN_QUESTION_KEY, LABEL_REMOVE_COLUMN_QUESTION),
				this.getResource(LABEL_REMOVE_COLUMN_KEY, LABEL_REMOVE_COLUMN),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				options, options[0]);
		if (choice == JOptionPane.YES_OPTION) {
			this.getBroker().removeJobTableHeaderColumn(column);
		}
	}

	/**
	 * Action of the menuitem Save Header of the HeaderColumnPopup
	 * 
	 * 
	 */
	protected void saveHeaderAction() {
		((JobTableProcessorInt) this.getBroker()).getJobTableHeader(null);
		// After the processor call above, which casts the broker to JobTableProcessorInt and
		// throws ClassCastException if the broker does not implement it, the header and the
		// current job scope are requested.
		this.getBroker().getJobTableHeader();
		this.getBroker().getCurrentJobScope();
	}

	/**
	 * actions when pressing the delete button
	 */
	protected void onDeleteJob(List aList) {
		// This changes a global Swing default, so from now on the Enter key triggers the focused
		// button in every option dialog of the application, not only this one.
		UIManager.put("Button.defaultButtonFollowsFocus", Boolean.TRUE);
		Object options[] = { this.getResource(LABEL_YES_KEY, LABEL_YES),
				this.getResource(LABEL_NO_KEY, LABEL_NO) };
		// Uses the question icon and offers localized Yes and No, with the Yes text as the initial
		// value.
		int choice = JOptionPane.showOptionDialog(this, this.getResource(
				LABEL_DELETE_JOBS_KEY, LABEL_DELETE_JOBS), this.getResource(
				LABEL_DELETE_KEY, LABEL_DELETE), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, this.getResource(LABEL_YES_KEY,
						LABEL_YES));
		if (choice == JOptionPane.YES_OPTION) {
			// The selected JobViews are turned into job locators; nothing is removed from the
			// table here.
			this.getBroker().removeJobs(jobViewList2LocatorList(aList));
		}
	}

	/**
	 * actions when 'updating' the selected jobs.
	 */
	protected void onUpdateJob(List aList) {
		// Asks the broker to refresh the selected jobs; an empty selection sends an empty list.
		this.getBroker().refreshJobs(jobViewList2LocatorList(aList));
	}

	/**
	 * actions when pressing the repeat button
	 */
	protected void onRepeatJob(List aList) {
		// Repeat is the only selection action that sends nothing when the list is null or empty.
		if (aList != null && aList.size() > 0) {
			this.messageBroker.sendMessage(new GetRepeatJobsData_CMD(
					jobViewList2LocatorList(aList), getDialogID()));
		}
	}

	/**
	 * actions when pressing the abort button
	 */
	protected void onAbortJob(List aList) {
		// Sends the locators of the selected jobs, even if that list is empty.
		this.getBroker().abortJobs(jobViewList2LocatorList(aList));
	}

	protected void onSetJobMarker(List aList, boolean aEnableValue) {
		// aEnableValue true sets the marker on the selected jobs and false clears it.
		this.getBroker().setJobsMarker(jobViewList2LocatorList(aList), aEnableValue);
	}
	
	/**
	 * actions when pressing the delete all button
	 */
	protected void onDeleteAllJobs() {
		Object options[] = { this.getResource(LABEL_YES_KEY, LABEL_YES),
				this.getResource(LABEL_NO_KEY, LABEL_NO) };
		// The warning icon is used and the No option (options[1]) is initially selected, so
		// pressing Enter right away does not clear the scope.
		int choice = JOptionPane.showOptionDialog(this, this.getResource(
				LABEL_DELETE_ALL_JOBS_KEY, LABEL_DELETE_ALL_JOBS),
				this.getResource(LABEL_DELETE_ALL_KEY, LABEL_DELETE_ALL),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
				options, options[1]);

		if (choice == JOptionPane.YES_OPTION) {
			// The argument is passed to the broker as it stands.
			this.getBroker().clearJobScope("NA");
		}
	}

	protected void onRefreshTable() {
		// Refreshing asks the broker for the current job scope again.
		this.getBroker().getCurrentJobScope();
	}

	protected void onPrintPreview(List aList) {
		// Requests previews for all selected jobs at once.
		this.getBroker().getJobsPreview(jobViewList2LocatorList(aList));
	}

	protected void onCopyJobHomeProperty(List aList) {
		// The current user's compression setting is sent with the command.
		boolean compressed = spooler_client.getInstance().getUser().
		        isCompressCommunication();
		GetJobHomeProperty_CMD cmd = new GetJobHomeProperty_CMD(jobViewList2LocatorList(aList),
				compressed, this.getDialogID());
		this.messageBroker.sendMessage(cmd);
	}
	
	protected void onJobProperties(List aList) {
		boolean compressed = spooler_client.getInstance().getUser().
		        isCompressCommunication();
		GetJobsProperty_CMD cmd = new GetJobsProperty_CMD(jobViewList2LocatorList(aList),
				compressed, this.getDialogID());
		// The reply is routed back with this panel's dialog ID.
		this.messageBroker.sendMessage(cmd);
	}

	/**
	 * search action
	 * 
	 */
	protected void onFind(List aList) {
		// A new find dialog is built on each call; the field refers to it only while show runs.
		this.findJobDialog = DialogFactory.getFindDialog(Frames.getParentFrame(this),
				this.getResourceBundle(), this.messageBroker);
		this.findJobDialog.show();
		this.findJobDialog = null;
	}

	/**
	 * Select the jobView represented by jobNode in the jobTable and make
	 * visible
	 * 
	 * @param jobNode
	 */
	private void selectJobView(JobView jobNode) {
		/* select and make it visible */
		JTree tree = jobTable.getTree();
		JobView parent = (JobView) jobNode.getParent();
		// Expands every ancestor from the parent up to the root. For a node at level 2 the loop
		// runs twice, expanding its level 1 parent and then the root.
		for (int i = jobNode.getLevel() - 1; i >= 0; i--) {
			tree.expandPath(new TreePath(parent.getPath()));
			parent = (JobView) parent.getParent();
		}
		// Selecting the path also selects the table row, which getCellRect below relies on.
		tree.setSelectionPath(new TreePath(jobNode.getPath()));
		JViewport viewport = scrollPane.getViewport();
				// Calc the offset relative to the view position and
				// scroll the selected cell into view
				java.awt.
				Point p = viewport.getViewPosition();
				java.awt.
				Rectangle r = jobTable.getCellRect(jobTable.
						getSelectedRow(), jobTable.getSelectedColumn(), true);
				r.setLocation(r.x - p.x, r.y - p.y);
				viewport.scrollRectToVisible(r);
		
	}

	private JobView findJobView(JobView aView, JobLocator aLocator) {
		JobView result = null;
		// A subtree is searched only when its infoJobID matches, then the job ID decides. A
		// locator whose IDs are null throws NullPointerException at the longValue calls.
		if (aView.getInfoJobID() == aLocator.getInfoJobID().longValue()) {
			if (aView.getJobID() == aLocator.getJobID().longValue()) {
				result = aView;
			} else { // search the children
				Enumeration e = aView.children();
				while (e.hasMoreElements() && result == null) {
					JobView child = (JobView) e.nextElement();
					result = findJobView(child, aLocator);
				}
			}
		}
		return result;
	}

	private JobView findJobView(JobLocator aLocator) {
		// Locked on the model so a concurrent load cannot replace the root during the search.
		synchronized (jobTableModel) {
			JobView root = (JobView) jobTableModel.getRoot();
			JobView result = null;
			root.getChilds();
			// The search starts with the top-level jobs and goes depth first; the first match
			// wins.
			Enumeration e = root.children();
			while (e.hasMoreElements() && result == null) {
				JobView child = (JobView) e.nextElement();
				result = findJobView(child, aLocator);
			}
			return result;
		}
	}

	
	/**
	 * Builds the element describing the visible columns of the job table
	 * 
	 * @return Element The element which represents the columns of the jobTable
	 */
	public synchronized Element getJobTableHeader() {
		// Percentages are brought up to date first, so the saved sizes reflect the widths now on
		// screen.
		setRelativeColumnsSize();
		Document doc = DOM.createDomDocument();
		/*
		 * <!ELEMENT columns (column+)> <!ELEMENT column EMPTY> <!ATTLIST column
		 * attributes CDATA #IMPLIED>
		 */
		Element root = doc.createElement("columns");
		// Columns are written in view order. Each header text is matched to the first HeaderColumn
		// with that name, so two columns with the same name both write the first one's settings.
		for (int i = 0; i < jobTable.getColumnCount(); i++) {
			TableColumn c = this.jobTable.getColumnModel().getColumn(i);
			String name = c.getHeaderValue().toString();
			Iterator it = jobTableHeader.iterator();
			while (it.hasNext()) {
				HeaderColumn col = (HeaderColumn) it.next();
				if (col.getName().equals(name)) {
					Element child = doc.createElement("column");
					root.appendChild(child);
					child.setAttribute("name", col.getName());
					child.setAttribute("defaultValue", col.getDefaultValue());
					child.setAttribute("valuePattern", col.getValuePattern());
					child.setAttribute("size", String.valueOf(col.getSize()));
					child.setAttribute("sortPattern", col.getSortPattern());
					child.setAttribute("sortAsString", String.valueOf(col
							.isSortAsString()));
					break;
				}

			}
		}
		return root;
	}

	/**
	 * For saving column settings
	 * 
	 */
	private void setRelativeColumnsSize() {

		// Saves each column's width as a percentage of the table width. A table that has not been
		// laid out has width 0, and the float division then gives infinite or NaN sizes.
		int n = jobTable.getColumnCount();
		if (n == 0) return;
		float w = jobTable.getWidth();
		float usedWidth = 0;
		for (int i = 0; i < n; i++) {
			TableColumn c = this.jobTable.getTableHeader().getColumnModel()
					.getColumn(i);
			float colWidth = c.getWidth();
			float colWidthP = (colWidth * 100) / w;
			// The size is stored on the HeaderColumn of the column's model index, so reordered
			// view columns still update the right entries.
			HeaderColumn col = (HeaderColumn) jobTableHeader.get(c
					.getModelIndex());
			col.setSize(colWidthP);
			usedWidth += colWidthP;
		}
		// Adds any float rounding difference to the HeaderColumn at list index n-1, so the stored
		// sizes add up to 100.
		float correctionWidth = 100 - usedWidth;
		HeaderColumn col = (HeaderColumn) jobTableHeader.get(n - 1);
		col.setSize(col.getSize() + correctionWidth);
	}

	/**
	 * For getting user settings
	 * 
	 */
	private synchronized void setAbsoluteColumnsSize() {

		int n = jobTable.getColumnCount();
		// Turns the stored percentages back into pixels using the header width. Entry i of
		// jobTableHeader is paired with column i of the column model.
		float w = jobTable.getTableHeader().getWidth();
		float rest = 0;
		for (int i = 0; i < n; i++) {
			HeaderColumn col = (HeaderColumn) jobTableHeader.get(i);
			float pWidth = col.getSize();
			TableColumn c = this.jobTable.getTableHeader().getColumnModel()
					.getColumn(i);
			// Example: 25 percent of 803 pixels is 200.75, which rounds to 201 and adds -0.25 to
			// rest. Rest keeps the signed sum of these rounding differences.
			float pxWidth = ((pWidth * w) / 100);
			int roundedWith = Math.round(pxWidth);
			rest += pxWidth - roundedWith;
			c.setWidth(roundedWith);
			c.setPreferredWidth(roundedWith);
		}
		// When rounding lost at least one pixel in total, the first columns get one extra pixel
		// each. The loop runs while i < rest, so a rest of 2.3 widens columns 0, 1 and 2. Only the
		// width is changed here, not the preferred width.
		if (rest >= 1) {
			int i = 0;
			while (i < rest) {
				TableColumn c = this.jobTable.getTableHeader().getColumnModel()
						.getColumn(i);
				c.setWidth(c.getWidth() + 1);
				i++;
			}
		}
	}

	/**
	 * Sets the table-structure and data of this jobTable according to the
	 * values supplied in the "columns"-Element.
	 * 
	 * @param collumnsNode
	 *            The skeleton element of the tables
	 */
	public synchronized void setJobTableHeader(
			Element collumnsNode) {
		// The existing list is cleared and refilled with one HeaderColumn for each element child
		// of collumnsNode.
		jobTableHeader.clear();
		NodeList childs = collumnsNode.getChildNodes();
		for (int i = 0; i < childs.getLength(); i++) {
			// Get Column name,defaultvalue and valuePattern
			Node childNode = childs.item(i);
			if (childNode instanceof Element) {
				Element child = (Element) childNode;
				String name = child.getAttribute("name");
				String dValue = child.getAttribute("defaultValue");
				String pString = child.getAttribute("valuePattern");
				String sortPattern = child.getAttribute("sortPattern");
				// Boolean.valueOf is true only for "true" in any letter case; a missing attribute
				// gives "" and so false.
				boolean sortAsString = Boolean.valueOf(
						child.getAttribute("sortAsString")).booleanValue();
				float size;
				try {
					// A missing size gives "", and Float.parseFloat throws on it, so such columns
					// default to 10 percent.
					size = Float.parseFloat(child.getAttribute("size"));
				} catch (Exception e) {
					size = 10;
				}
				// Create ColumnHeads
				HeaderColumn cln = new HeaderColumn(name,
						dValue, pString);
				cln.setSortPattern(sortPattern);
				cln.setSortAsString(sortAsString);
				cln.setSize(size);

				// Transfer ColumnHeads to ContextColumnsList
				jobTableHeader.add(cln);
			}
		}
		// The list just refilled is passed on, so the model gets matching column names before the
		// sizes are turned into pixels.
		setJobTableHeader(jobTableHeader);
		setAbsoluteColumnsSize();
	}

	/**
	 * Sets the table-structure and data of this jobTable according to the
	 * desired values
	 * 
	 * 
	 */
	public synchronized void setJobTableHeaderDefault() {
		// Replaces the header with six fixed columns; SIZE appears twice with identical settings.
		jobTableHeader.clear();
		HeaderColumn c;

		// Add Columnheads here
		c = new HeaderColumn("ID", "NA", "@JoBID. : @showname.");
		c.setSortPattern("@JoBID. : @showname.");
		c.setSortAsString(true);
		// A size of 100 means 100 percent, so setAbsoluteColumnsSize gives each of these columns
		// the full header width.
		c.setSize(100);
		jobTableHeader.add(c);

		c = new HeaderColumn("STATE", "NA", "@FSTATE.");
		c.setSortPattern("@FSTATE.");
		c.setSortAsString(true);
		c.setSize(100);
		jobTableHeader.add(c);

		c = new HeaderColumn("SIZE", "NA", "@FSIZE.");
		c.setSortPattern("@FSIZE.");
		c.setSortAsString(true);
		c.setSize(100);
		jobTableHeader.add(c);

		c = new HeaderColumn("SIZE", "NA", "@FSIZE.");
		c.setSortPattern("@FSIZE.");
		c.setSortAsString(true);
		c.setSize(100);
		jobTableHeader.add(c);

		c = new HeaderColumn("SORTVAR", "NA", "@SORTVAR.");
		c.setSortPattern("@SORTVAR.");
		c.setSortAsString(true);
		c.setSize(100);
		jobTableHeader.add(c);

		c = new HeaderColumn("CREATED", "NA", "@SENT.");
		c.setSortPattern("@SENT.");
		c.setSortAsString(true);
		c.setSize(100);
		jobTableHeader.add(c);

		// Same order as setJobTableHeader(Element): model columns first, then pixel widths.
		setJobTableHeader(jobTableHeader);
		setAbsoluteColumnsSize();
	}

	protected boolean modelHasData() {
		boolean retvalue = false;
		JobView root = (JobView) this.jobTableModel.getRoot();
		// True as soon as the root has at least one top-level job.
		if (root.getChildCount() > 0) {
			retvalue = true;
		}
		return retvalue;
	}

	/**
	 * @param oldHeader
	 *            the current columns
	 * @param newHeader
	 *            the columns to compare with
	 * @return true if the number of columns or the value pattern or default
	 *         value of a column differ
	 */
	protected boolean isHeaderDataChanged(List oldHeader, List newHeader) {
		boolean retvalue = true, sameSize = true, sameValue = true;
		// A different column count counts as changed at once, without comparing any columns.
		sameSize = (oldHeader.size() == newHeader.size());
		if (sameSize) {
			Iterator it = newHeader.iterator();
			while (it.hasNext()) {
				HeaderColumn newColumn = (HeaderColumn) it.next();
				// Columns are matched by name, not by position, so a pure reordering with the same
				// patterns and default values reports no change. Size and sort settings are not
				// compared. Example: old [ID, STATE] and new [STATE, ID] with equal patterns and
				// defaults gives false.
				HeaderColumn foundColumn = findHeaderColumn(oldHeader,
						newColumn.getName());
				if (foundColumn == null) {
					sameValue = false;
					break;
				}
				sameValue &= foundColumn.getValuePattern().equals(
						newColumn.getValuePattern());
				sameValue &= foundColumn.getDefaultValue().equals(
						newColumn.getDefaultValue());
			}
		}

		retvalue = sameSize && sameValue;

		return !retvalue;
	}

	/**
	 * @param l
	 *            the columns to search
	 * @param name
	 *            the name of the wanted column
	 * @return the first column with the given name or null
	 */
	private HeaderColumn findHeaderColumn(List l, String name) {
		// Linear search; returns null for an empty list or an unknown name.
		HeaderColumn foundColumn = null;
		Iterator it = l.iterator();
		while (it.hasNext()) {
			HeaderColumn headerColumn = (HeaderColumn) it.next();
			if (headerColumn.getName().equals(name)) {
				foundColumn = headerColumn;
				break;
			}
		}
		return foundColumn;
	}

	/**
	 * Loads a complete job table
	 * 
	 * 
	 * @param aJobs
	 *            a list of job-enumerators as a base for the table
	 */
	public void loadJobsFromEnumerators(List<JobEnumerator> aJobs) {
		// The whole rebuild runs under the model lock, so searches and other changes never see a
		// half-built tree.
		synchronized (this.jobTableModel) {
			// Clears the sort indicator, because the rows loaded next are shown in the order they
			// arrive.
			resetSorting(lastColumnSorted);
			// Selection and expanded rows are recorded by job locator, because the nodes they
			// belong to are about to be replaced.
			Map selection = getSelection();
			Map expandedNodes = new HashMap();
			JobView root = (JobView) this.jobTableModel.getRoot();
			// Expanded rows are recorded by job locator before the root is replaced, since the old tree
			// paths become useless once setRoot runs.
			saveExpandedNodes(expandedNodes, root);
			// The new root gets one field per current column, set to "A0", "A1" and so on; the
			// root itself is hidden (setRootVisible(false)).
			JobView rootNode = new JobView(new Object[jobTableHeader.size()]);
			for (int i = 0; i < jobTableHeader.size(); i++) {
				rootNode.setField("A" + i, i);
			}
			// The whole job hierarchy is built under the detached root before it is handed to the
			// model.
			parseJobEnumerators(aJobs, rootNode);
			// setRoot and nodeChanged let the tree pick up the new structure; the root is then
			// expanded so the top-level jobs become visible rows.
			this.jobTableModel.setRoot(rootNode);
			this.jobTableModel.nodeChanged(rootNode);
			this.jobTable.getTree().expandPath(this.jobTable.getPath(rootNode));
			// Rows are expanded and selected again where a node with an equal locator exists in
			// the new tree; locators with no match are dropped.
			restoreExpandedNodes(expandedNodes, rootNode);
			setSelection(selection);
		}
	}

	/**
	 * Loads a complete job table
	 * 
	 * 
	 * @param cmdNode
	 *            The node beneath which the jobs reside
	 */
	public void loadJobs(Node cmdNode) {
		// Same sequence as loadJobsFromEnumerators, but the jobs come from a DOM node and the root
		// fields stay empty.
		synchronized (this.jobTableModel) {
			resetSorting(lastColumnSorted);
			Map selection = getSelection();
			Map expandedNodes = new HashMap();
			JobView root = (JobView) this.jobTableModel.getRoot();
			saveExpandedNodes(expandedNodes, root);
			JobView rootNode = new JobView(new Object[jobTableHeader.size()]);
			// cmdNode itself is parsed like a job: its non-"job" children become the root's
			// variables and its "job" children become the top-level rows.
			parseJobNode(cmdNode, rootNode);
			this.jobTableModel.setRoot(rootNode);
			this.jobTableModel.nodeChanged(rootNode);
			this.jobTable.getTree().expandPath(this.jobTable.getPath(rootNode));
			restoreExpandedNodes(expandedNodes, rootNode);
			setSelection(selection);
		}
	}

	/**
	 * Updates a complete job table
	 * 
	 * 
	 * @param cmdNode
	 *            The node beneath which the jobs reside
	 */
	public void updateJobs(Node cmdNode) {
		JobView tmpNode;
		// Parsing reads jobTableHeader, so it runs under the panel lock; merging into the tree
		// then runs under the model lock.
		synchronized (this) {
			tmpNode = new JobView(new Object[jobTableHeader.size()]);
			parseJobNode(cmdNode, tmpNode);
		}
		synchronized (this.jobTableModel) {
			Map selection = getSelection();
			// Merge each received job into the top-level job with the same ID
			JobView root = (JobView) this.jobTableModel.getRoot();
			// The count is read once; merging never adds or removes top-level nodes, so it stays
			// valid for the loop.
			int rootLength = root.getChildCount();
			while (tmpNode.getChildCount() > 0) {
				JobView newNode = (JobView) tmpNode.getFirstChild();
				// Each received job is detached from the temporary root, which ends the while
				// loop. A job whose ID matches no top-level row is dropped.
				newNode.removeFromParent();
				for (int i = 0; i < rootLength; i++) {
					JobView originalNode = (JobView) root.getChildAt(i);
					if (originalNode.getJobID() == newNode.getJobID()) {
						Map expandedNodes = new HashMap();
						// Expansion is recorded per matched job before the merge replaces fields
						// and children.
						saveExpandedNodes(expandedNodes, originalNode);
						mergeJobView(originalNode, newNode);
						jobTableModel.nodeChanged(originalNode);
						restoreExpandedNodes(expandedNodes, newNode);
						break;
					}
				}
			}
			this.jobTableModel.nodeChanged(root);
			this.jobTable.getTree().expandPath(this.jobTable.getPath(root));
			setSelection(selection);

			// The indicator is cleared after the merge because the merged rows are not sorted
			// again.
			resetSorting(lastColumnSorted);
		}
	}

	private void mergeJobView(JobView oldJob, JobView newJob) {

		// The job's scalar data is overwritten, and the children are then matched by position, not
		// by ID.
		oldJob.setJobID(newJob.getJobID());
		oldJob.setFields(newJob.getFields());
		oldJob.setState(newJob.getState());
		oldJob.setVariables(newJob.getVariables());

		int newJobChildsCount = newJob.getChildCount();
		int oldJobChildsCount = oldJob.getChildCount();
		// Only children present on both sides are merged pairwise, with a recursive call for each
		// pair.
		int n = Math.min(newJobChildsCount, oldJobChildsCount);
		for (int i = 0; i < n; i++) {
			JobView newJobChild = (JobView) newJob.getChildAt(i);
			JobView oldJobChild = (JobView) oldJob.getChildAt(i);
			mergeJobView(oldJobChild, newJobChild);
		}
		// Inserting moves the child out of newJob, so index n is taken each time
		for (int i = n; i < newJobChildsCount; i++) {
			// Example: new has 3 children, old has 1. Then n is 1, and both iterations take new
			// child index 1 and insert it at old indices 1 and 2.
			JobView newJobChild = null;
			newJobChild = (JobView) newJob.getChildAt(n);
			jobTableModel.insertNodeInto(newJobChild, oldJob, i);
		}
		for (int i = newJobChildsCount; i < oldJobChildsCount; i++) {
			// Extra old children are removed one by one at index newJobChildsCount, because each
			// removal moves the next one into that slot. Example: old 4 and new 2 removes index 2
			// twice.
			jobTableModel.removeNodeFromParent((MutableTreeNode) oldJob.getChildAt(newJobChildsCount));
		}
	}

	private Map getSelection(){
		// Selection is kept as a set of job locators (values are null); later matching uses
		// containsKey, so locators are compared by their equals and hashCode.
		Map res = new HashMap();
		for (Iterator it = getSelectedNodes().iterator(); it.hasNext();)
			res.put(((JobView) it.next()).getJobLocator(), null);
		return res;
	}
	
	private void setSelection(Map selectedNodes){
		// Indirection over _setSelection; it adds no behavior.
		_setSelection(selectedNodes);
	}
	
	private void _setSelection(Map selectedNodes) {
		// A null map leaves the selection as it is; an empty map selects nothing.
		if (selectedNodes != null) {
			List paths = new ArrayList();
			JobView root = (JobView) this.jobTableModel.getRoot();
			// Breadth-first over the whole tree, including the root and rows under collapsed
			// parents, so every node with a recorded locator is selected.
			Enumeration e = root.breadthFirstEnumeration();
			while (e.hasMoreElements()) {
				JobView node = (JobView)e.nextElement();
				Object nodeId = node.getJobLocator();
				if (selectedNodes.containsKey(nodeId)) {
					TreePath path = new TreePath(node.getPath());
					paths.add(path);
				}
			}
			TreePath[] treePaths = new TreePath[paths.size()];
			for (int i = 0;i < treePaths.length;i++) {
				treePaths[i] = (TreePath)paths.get(i);
			}
			// The collected paths replace the current selection of the tree table.
			this.jobTable.setSelection(treePaths);
		}
	}
	
	private void restoreExpandedNodes(Map aMap, JobView aNode) {
		// Recursion stops once every recorded locator has been expanded. Each one is removed when it
		// is used.
		if (aMap.size() > 0) {
			// The map is changed by this method, so each call needs a freshly saved map.
			Object nodeID = aNode.getJobLocator();
			if (aMap.containsKey(nodeID)) {
				this.jobTable.getTree().expandPath(this.jobTable.getPath(
						aNode));
				aMap.remove(nodeID);
			} 
			for (int j = 0; j < aNode.getChildCount(); j++) {
				restoreExpandedNodes(aMap, (JobView)aNode.getChildAt(j));
			}
		}
	}

	private void saveExpandedNodes(Map aMap, JobView aNode) {
		// Every node is visited, including those under collapsed parents, so the map holds each
		// expanded node in the subtree, root included.
		if (this.jobTable.getTree().isExpanded(this.jobTable.getPath(aNode))) {
			// The map is used as a set of job locators. The values are always null.
			aMap.put(aNode.getJobLocator(), null);
		}
		for (int i = 0; i < aNode.getChildCount(); i++) {
			saveExpandedNodes(aMap, (JobView)aNode.getChildAt(i));
		}
	}
	
	/**
	 * Removes columns from the JobView
	 * 
	 * 
	 * @param cmdNode
	 *            The node/element beneath which all data for the column update
	 *            are stored
	 */
	public synchronized void removeColumn(
			Element cmdNode) {
		// A command with no child nodes leaves the header, the selection and the expanded rows
		// untouched.
		if (cmdNode.hasChildNodes()) {
			Map selection = getSelection();
			Map expandedNodes = new HashMap();
			JobView root = (JobView) this.jobTableModel.getRoot();
			saveExpandedNodes(expandedNodes, root);
			// The copy is edited so jobTableHeader stays unchanged until setJobTableHeader swaps
			// in the new list.
			List newHeader = new ArrayList(jobTableHeader); // Copy
			NodeList childs = cmdNode.getChildNodes();
			for (int i = 0; i < childs.getLength(); i++) {
				Node child = childs.item(i);

				if (child instanceof Element
						&& child.getNodeName().equals("column")) {
					// Get Name
					String name = ((Element) child).getAttribute("name");
					// Search name in new Columnlist
					for (int j = 0; j < newHeader.size(); j++) {
						HeaderColumn column = (HeaderColumn) newHeader.get(j);
						// For each column element only the first column with that name is removed;
						// unknown names are ignored.
						if (column.getName().equals(name)) {
							newHeader.remove(j);
							break;
						}
					}
				}
			}

			setJobTableHeader(newHeader);
			setAbsoluteColumnsSize();

			// The root is read again after the column change, and selection and expansion are
			// restored from it.
			root = (JobView) this.jobTableModel.getRoot();
			restoreExpandedNodes(expandedNodes, root);
			setSelection(selection);
		}
	}

	/**
	 * Updates columns in the JobView and model
	 * 
	 * 
	 * @param cmdNode
	 *            The node/element beneath which all data for the column update
	 *            are stored
	 */
	public synchronized void updateColumn(Element cmdNode) {
		// Each matching column is replaced at its position by a new HeaderColumn built from the
		// element; unknown names are ignored. Unlike removeColumn and addColumn, selection and
		// expansion are not saved or restored.
		if (cmdNode.hasChildNodes()) {
			List newHeader = new ArrayList(jobTableHeader); // Copy
			NodeList childs = cmdNode.getChildNodes();
			for (int i = 0; i < childs.getLength(); i++) {
				Node child = childs.item(i);

				if (child instanceof Element
						&& child.getNodeName().equals("column")) {
					// Get Column name,defaultvalue and valuePattern
					String name = ((Element) child).getAttribute("name");
					String defaultValue = ((Element) child)
							.getAttribute("defaultValue");
					String valuePattern = ((Element) child)
							.getAttribute("valuePattern");
					String sortPattern = ((Element) child)
							.getAttribute("sortPattern");
					boolean sortAsString = Boolean.valueOf(
							((Element) child).getAttribute("sortAsString"))
							.booleanValue();
					float size;
					try {
						// A missing or unparseable size falls back to 10 percent, as in
						// setJobTableHeader(Element).
						size = Float.parseFloat(((Element) child)
								.getAttribute("size"));
					} catch (Exception e) {
						size = 10;
					}

					// Search name in new Columnlist
					for (int j = 0; j < newHeader.size(); j++) {
						HeaderColumn column = (HeaderColumn) newHeader.get(j);
						if (column.getName().equals(name)) {
							HeaderColumn c = new HeaderColumn(name,
									defaultValue, valuePattern);
							c.setSize(size);
							c.setSortAsString(sortAsString);
							c.setSortPattern(sortPattern);
							// Replace
							newHeader.remove(j);
							newHeader.add(j, c);
							break;
						}
					}
				}
			}
			setJobTableHeader(newHeader);
			setAbsoluteColumnsSize();
		}
	}

	/**
	 * Adds columns in the JobView and model
	 * 
	 * 
	 * @param cmdNode
	 *            The node/element beneath which all data for the column update
	 *            are stored
	 */
	public synchronized void addColumn(Element cmdNode) {
		// Each "column" element names the column to insert after in previousColumnName; the new
		// column is placed right after it.
		if (cmdNode.hasChildNodes()) {
			Map selection = getSelection();
			Map expandedNodes = new HashMap();
			JobView root = (JobView) this.jobTableModel.getRoot();
			saveExpandedNodes(expandedNodes, root);
			List newHeader = new ArrayList(jobTableHeader); // Copy
			NodeList childs = cmdNode.getChildNodes();
			for (int i = 0; i < childs.getLength(); i++) {
				Node child = childs.item(i);

				if (child instanceof Element
						&& child.getNodeName().equals("column")) {
					// Get Column name,defaultvalue and valuePattern
					String prevName = ((Element) child)
							.getAttribute("previousColumnName");
					String name = ((Element) child).getAttribute("name");
					String defaultValue = ((Element) child)
							.getAttribute("defaultValue");
					String valuePattern = ((Element) child)
							.getAttribute("valuePattern");
					String sortPattern = ((Element) child)
							.getAttribute("sortPattern");
					boolean sortAsString = Boolean.valueOf(
							((Element) child).getAttribute("sortAsString"))
							.booleanValue();

					// Search prevName in old Columnlist
					for (int j = 0; j < newHeader.size(); j++) {
						HeaderColumn column = (HeaderColumn) newHeader.get(j);
						if (column.getName().equals(prevName)) {
							// Insert new column after the previous column
							HeaderColumn c = new HeaderColumn(name,
									defaultValue, valuePattern);
							c.setSortAsString(sortAsString);
							c.setSortPattern(sortPattern);
							// The new column is inserted directly after the column named by
							// previousColumnName. If no column has that name, nothing is inserted.
							// No size comes with the element: it gets the 10 percent of a loaded
							// column without size.
							c.setSize(10);
							newHeader.add(j + 1, c);
							break;
						}
					}
				}
				// These steps sit inside the child loop, so the header, widths, expanded rows and
				// selection are applied again after each child node of cmdNode, text nodes
				// included.
				setJobTableHeader(newHeader);
				setAbsoluteColumnsSize();

				root = (JobView) this.jobTableModel.getRoot();
				restoreExpandedNodes(expandedNodes, root);
				setSelection(selection);
			}
		}
	}

	/**
	 * Adds the jobtree-data contained in cmdNode to the Viewtree. Currently
	 * neither selections nor expansions of jobs are affected by this method.
	 * 
	 * @param cmdNode
	 *            The node beneath which the jobs reside
	 */
	public void addJobs(Node cmdNode) {
		JobView tmpNode;
		// The received jobs are parsed under the panel lock, because parsing reads jobTableHeader;
		// they are appended under the model lock.
		synchronized (this) {
			tmpNode = new JobView(new Object[jobTableHeader.size()]);
			parseJobNode(cmdNode, tmpNode);
		}
		synchronized (this.jobTableModel) {
			JobView root = (JobView) this.jobTableModel.getRoot();
			Map selection = getSelection();
			// Each top-level job is appended after the existing rows through the model, so the
			// tree is notified of each insert. Jobs are not checked against existing IDs.
			while (tmpNode.getChildCount() > 0) {
				MutableTreeNode child = (MutableTreeNode) tmpNode.getFirstChild();
				tmpNode.remove(0);
				this.jobTableModel.insertNodeInto(child, root, root
						.getChildCount());
			}
			jobTableModel.nodeChanged(root);
			this.jobTable.getTree().expandPath(this.jobTable.getPath(root));
			setSelection(selection);
			// The sort indicator is cleared because the appended rows are not sorted.
			resetSorting(lastColumnSorted);
		}

	}

	/**
	 * Removes the job in cmdNode from the model and table. Currently neither
	 * selections nor expansions are affected by this method.
	 * 
	 * @param cmdNode
	 *            The node beneath which the jobs that should be removed are
	 *            listed
	 */
	public void removeJobs(Node cmdNode) {
		// Only top-level rows are matched, by the "id" attribute of each "job" child. A missing or
		// non-numeric id makes new Long throw NumberFormatException.
		synchronized (this.jobTableModel) {
			NodeList childs = cmdNode.getChildNodes();
			Map idMap = new HashMap();
			for (int i = 0; i < childs.getLength(); i++) {
				Node child = childs.item(i);
				if (child.getNodeName().equals("job")
						&& child instanceof Element) {
					String id = ((Element) child).getAttribute("id");
					idMap.put(new Long(id), null);
				}
			}

			Map selection = getSelection();
			JobView root = (JobView) this.jobTableModel.getRoot();
			int i = 0;
			// The loop stops once every requested ID has been removed or all rows have been
			// checked.
			while ((idMap.size() > 0) && (root.getChildCount() > i)) {
				JobView child = (JobView) root.getChildAt(i++);
				if (idMap.containsKey(new Long(child.getJobID()))) {
					this.jobTableModel.removeNodeFromParent(child);
					idMap.remove(new Long(child.getJobID()));
					// Removing a row moves the next one into the same index, so i steps back to
					// look at it.
					i--;
				}
			}
			jobTableModel.nodeChanged(root);
			this.jobTable.getTree().expandPath(this.jobTable.getPath(root));
			setSelection(selection);
		}

	}

	/**
	 * Creates Class and column-name Array for TreeTableModel
	 * 
	 * @param newHeader
	 *            The columns with names ans valuepatterns
	 */
	private synchronized void setJobTableHeader(List newHeader) {

		new ArrayList(this.jobTableHeader);
		// Builds the names and classes for the model: every column is String except the first.
		String[] names = new String[newHeader.size()];
		Class[] classes = new Class[newHeader.size()];

		for (int i = 0; i < newHeader.size(); i++) {
			HeaderColumn col = (HeaderColumn) newHeader.get(i);
			names[i] = col.getName();
			classes[i] = String.class;
		}

		// The first column holds the tree
		if (classes.length > 0) classes[0] = TreeTableModelInt.class;
		// The list object passed in becomes the header itself, so later edits to that list change
		// the header.
		this.jobTableHeader = newHeader;
		this.jobTableModel.setCollumns(classes, names);
	}

	/**
	 * Iterates recursively through the set of jobs encapsulated in aJobs and
	 * it's children, creating appropriate rows for the jobtable and adds the
	 * jobs beneath aParent in doing so. The columns of the rows are calculated
	 * according to the valuepatterns stored in jobTableHeader.
	 */
	protected void parseJobEnumerators(List<JobEnumerator> aJobs, JobView aParent) {
		// A null list adds nothing, which also ends the recursion for jobs without children.
		if (aJobs == null) {
			return;
		}
		for (JobEnumerator job : aJobs) {
			JobView jobView = new JobView(new String[jobTableHeader.size()]);
			// The row is attached to its parent before it is filled in.
			aParent.add(jobView);
			jobView.setJobID(job.getJobID());
			jobView.setInfoJobID(job.getInfoJobID());
			jobView.setState(job.getState());

			Map<String, String> vars = new HashMap<String, String>();
			if (job.getVariables() != null) {
				for (Iterator<Map.Entry<String, String>> it =
				        job.getVariables().entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, String> entry = it.next();
					// Variable names are upper-cased, so patterns must use upper-case names.
					// Example: "JobId" is stored as "JOBID".
					vars.put(entry.getKey().toUpperCase(), entry.getValue());
				}
			}

			for (int i = 0; i < jobTableHeader.size(); i++) {
				HeaderColumn col = (HeaderColumn) jobTableHeader.get(i);
				// Each column's value pattern is filled from the job's variables; the column's
				// default value is passed as the fallback.
				String valStr = SpoolerUtil.parseVariablesPattern(col
						.getValuePattern(), vars, col.getDefaultValue());
				jobView.setField(valStr, i);
			}

			// Recurse to track the child jobs.
			parseJobEnumerators(job.getChilds(), jobView);
		}
	}

	private NodeList getEmptyNodeList() {
		// Lets parseJobNode treat a null node as one with no children: getLength is 0, so item is
		// never reached.
		return new NodeList() {

			public Node item(int index) {
				throw new RuntimeException("Illegal method call");
			}

			public int getLength() {
				return 0;
			}
		};
	}

	/**
	 * Reads the variables of aJobNode into parent and iterates recursively
	 * through its "job" children, adding a row beneath parent for each. The
	 * columns of the rows are calculated according to the valuepatterns
	 * stored in jobTableHeader.
	 */
	protected void parseJobNode(Node aJobNode, JobView parent) {
		Map varMap = new HashMap();

		// A null node gives no variables and no children, so parent only gets fields built from
		// the patterns and defaults.
		NodeList childs = (aJobNode == null) ? this.getEmptyNodeList() : aJobNode
				.getChildNodes();
		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			// First pass: each child that is not a "job" (any letter case) becomes a variable
			// named after the element, upper-cased. Example: <jobid>17</jobid> gives JOBID = "17".
			// Whitespace text nodes are kept too, under the name "#TEXT".
			if (!child.getNodeName().equalsIgnoreCase("job")) {
				String name = child.getNodeName();
				// Only the first child's value is used; an element with no children gives "".
				String value = (!child.hasChildNodes()) ? "" : child
						.getFirstChild().getNodeValue();
				varMap.put(name.toUpperCase(), value);
			}
		}

		parent.setVariables(varMap);

		Object res = varMap.get("JOBID".toUpperCase());
		if (res != null) {
			// Long.parseLong throws NumberFormatException for a value that is not a whole number,
			// and so does Integer.parseInt for STATE below.
			parent.setJobID(Long.parseLong((String) res));
		}
		
		res = varMap.get("INFOJOBID".toUpperCase());
		if (res != null) {
			parent.setInfoJobID(Long.parseLong((String) res));
		}
		
		res = varMap.get("STATE".toUpperCase());
		if (res != null) {
			parent.setState(Integer.parseInt((String) res));
		}
		
		// Cells are computed from the variables collected above, one per current header column.
		for (int i = 0; i < jobTableHeader.size(); i++) {
			HeaderColumn col = (HeaderColumn) jobTableHeader.get(i);
			String valStr = SpoolerUtil.parseVariablesPattern(col
					.getValuePattern(), varMap, col.getDefaultValue());
			parent.setField(valStr, i);
		}

		// Recurse to track the child jobs.
		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			// Second pass: each "job" child becomes a row under parent and is parsed the same way,
			// depth first, so document order is kept.
			if (child.getNodeName().equalsIgnoreCase("job")) {
				JobView current = new JobView(new String[jobTableHeader.size()]);
				parent.add(current);
				parseJobNode(child, current);
			}
		}

	}

	public TreeTableModel getModel() {
		return this.jobTableModel;
	}

	protected List getSelectedNodes() {
		List selectedNodes = new ArrayList();
		// Each selected path ends in a JobView; with no selection the result is an empty list.
		TreePath[] paths = this.jobTable.getSelection();
		if (paths != null) {
			for (int i = 0; i < paths.length; i++) {
				JobView node = (JobView) paths[i].getLastPathComponent();
				selectedNodes.add(node);
			}
		}
		return selectedNodes;
	}

	public void setBackground(Color bg) {
		super.setBackground(bg);
		// The null checks are needed because the JPanel constructor can call setBackground while
		// installing look-and-feel defaults, before these fields are set.
		if (this.scrollPane != null) {
			this.scrollPane.getViewport().setBackground(bg);
		}
		if (this.jobTable != null) {
			this.jobTable.setBackground(bg);
		}
	}

	/**
	 * Sorts a column and shows the sort indicator in its header.
	 * 
	 * 
	 * @param tableColumnIndex
	 *            The column index in the viewed table
	 * @param modelColumnIndex
	 *            The column index in the logical model
	 */
	public synchronized void sortColumnAction(int tableColumnIndex,
			int modelColumnIndex) {
		Map selection = getSelection();
		Map expandedNodes = new HashMap();
		JobView root = (JobView) this.jobTableModel.getRoot();
		// Expanded rows are recorded first, because sorting rearranges the tree.
		saveExpandedNodes(expandedNodes, root);

		HeaderColumn headerColumn = (HeaderColumn) this.jobTableHeader
				.get(modelColumnIndex);
		// Each sort flips the column's direction, so repeated double clicks alternate between
		// ascending and descending.
		headerColumn.setSortAscending(!headerColumn.isSortAscending());
		((SortedJobTableModel) this.jobTableModel).sortColumn(headerColumn);

		for (int i = 0; i < jobTable.getColumnCount(); i++) {
			TableColumn column = jobTable.getTableHeader().getColumnModel().getColumn(i);
			final boolean sortAscending = headerColumn.isSortAscending();
			// Each column gets a new renderer, and only the sorted view column shows the icon. The
			// direction is copied into a final local so the anonymous renderer can use it.
			column.setHeaderRenderer(new IconableRenderer(i == tableColumnIndex) {
				public Icon getRendererIcon() {
					return Resources.getSortIndicator(sortAscending);
				}
			});
		}
		
		// The view index is stored so resetSorting can later remove this column's indicator.
		this.lastColumnSorted = tableColumnIndex;

		root = (JobView) this.jobTableModel.getRoot();
		restoreExpandedNodes(expandedNodes, root);
		setSelection(selection);
}
	
	public void resetSorting(int columnIndex) {
		// Indexes at or above the column count are ignored, for example after columns were
		// removed; the header is repainted so the icon disappears at once.
		if (columnIndex < jobTable.getTableHeader().getColumnModel().getColumnCount()) {
			TableColumn column = jobTable.getTableHeader().getColumnModel().getColumn(columnIndex);
			column.setHeaderRenderer(new IconableRenderer(false));
			jobTable.getTableHeader().repaint();
		}
	}
	
	protected SortedJobTableModel createModel(JobView root, Class[] classes, String[] names){
		// Factory for the model; sortColumnAction casts jobTableModel to SortedJobTableModel,
		// which the return type guarantees.
		return new SortedJobTableModel(root, classes, names);
	}
	
	/**
	 * Converts a list of job views into a list of their job locators.
	 * 
	 * @param jobViewList
	 *            A List which contains JobViews, may be null
	 * @return A List containing the locators of the jobs
	 */
	private static List jobViewList2LocatorList(List jobViewList) {
		List res = new LinkedList();
		// A null list gives an empty list; the order of the views is kept.
		if (jobViewList != null) {
			for (Iterator it = jobViewList.iterator(); it.hasNext();) {
				res.add(((JobView) it.next()).getJobLocator());
			}
		}
		return res;
	}

	private boolean isInfoJob(List jobViewList) {
		boolean result = false;
		for (Iterator it = jobViewList.iterator(); it.hasNext();) {
			JobView job = (JobView) it.next();
			// True if any node is at INFOJOB_LEVEL. Example: selecting a top-level job and one of
			// its children gives true.
			result |= ((job.getLevel() == INFOJOB_LEVEL));
		}
		return result;
	}

	public void userSessionUpdated() {
		// Re-runs the button enabling for the current selection.
		this.selectionUpdated();
	}

	private void selectionUpdated() {
		if (this.jobTable.getSelectedRowCount() == 0) {
			this.buttonBar.setAbortEnabled(false);
			this.buttonBar.setRepeatEnabled(false);
			this.buttonBar.setDeleteEnabled(false);
			this.buttonBar.setPropertiesEnabled(false);
			this.buttonBar.setPreviewEnabled(false);
		} else if (this.jobTable.getSelectedRowCount() == 1) {
			this.buttonBar.setAbortEnabled(true);
			this.buttonBar.setRepeatEnabled(true);
			this.buttonBar.setDeleteEnabled(true);
			this.buttonBar.setPropertiesEnabled(true);
			this.buttonBar.setPreviewEnabled(true);
			// With a single selection, preview is enabled first and then disabled again if the row
			// is a top-level job.
			if (this.isInfoJob(this.getSelectedNodes())) {
				this.buttonBar.setPreviewEnabled(false);
			} else {
				this.buttonBar.setPreviewEnabled(true);
			}
		} else {
			// With several rows selected, the same buttons are enabled as for one row; preview
			// depends on whether any of them is top-level.
			this.buttonBar.setAbortEnabled(true);
			this.buttonBar.setRepeatEnabled(true);
			this.buttonBar.setDeleteEnabled(true);
			this.buttonBar.setPropertiesEnabled(true);
			if (this.isInfoJob(this.getSelectedNodes())) {
				this.buttonBar.setPreviewEnabled(false);
			} else {
				this.buttonBar.setPreviewEnabled(true);
			}
		}
	}

	private ListSelectionListener getListSelectionListener() {
		return new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				// Button states follow every change of the table's row selection.
				selectionUpdated();
			}
		};
	}

	class JobPopupListener extends MouseAdapter {
		public void mouseReleased(MouseEvent e) {
			this.maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			// Button 3 is checked as well as isPopupTrigger, because on some platforms the trigger
			// is reported on press rather than release.
			if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
				// Calc width , heigth to determine the poition of the popup
				int x = e.getX();
				int y = e.getY();
				// A popup that has never been shown has size 0; showing it once far off-screen
				// gives it a real size for the placement below.
				if ((JobTablePanel.this.jobPopup.getWidth() <= 0)
						|| (JobTablePanel.this.jobPopup.getHeight() <= 0)) {
					// Show it off-screen once so that the popup gets its size
					JobTablePanel.this.jobPopup.show(e.getComponent(), -2000, -2000);
				}

				// Flips the popup left or up when it would reach past the panel's right or bottom
				// edge. Example: x=450, popup width 120, panel width 500 gives 570 >= 500, so x
				// becomes 330.
				x = (x + JobTablePanel.this.jobPopup.getWidth() >= JobTablePanel.this.getWidth()) ? x
						- JobTablePanel.this.jobPopup.getWidth(): x;
				y = (y + JobTablePanel.this.jobPopup.getHeight() >= JobTablePanel.this.
				        getHeight()) ? y - JobTablePanel.this.jobPopup.getHeight():
				            y;

				// The items are enabled after the popup is shown, based on the selection at the
				// time of the click.
				JobTablePanel.this.jobPopup.show(e.getComponent(), x, y);
				
				int rowCount = JobTablePanel.this.jobTable.getSelectedRowCount();
				// "Delete all" does not depend on the selection and is enabled every time.
				JobTablePanel.this.jobPopup.enableItem("!delete all", true);
				if (rowCount == 0) {
					JobTablePanel.this.jobPopup.enableItem("!properties...",
							false);
					JobTablePanel.this.jobPopup.enableItem("!repeat",
							false);
					JobTablePanel.this.jobPopup.enableItem("!abort",
							false);
					JobTablePanel.this.jobPopup.enableItem("!delete",
							false);
					// Update is enabled only when exactly one row is selected.
					JobTablePanel.this.jobPopup.enableItem("!update",
							false);
					JobTablePanel.this.jobPopup.enableItem("!preview...",
							false);
				}
				else if (rowCount == 1) {
					JobTablePanel.this.jobPopup.enableItem("!properties...",
							true);
					JobTablePanel.this.jobPopup.enableItem("!repeat",
							true);
					JobTablePanel.this.jobPopup.enableItem("!abort",
							true);
					JobTablePanel.this.jobPopup.enableItem("!delete",
							true);
					JobTablePanel.this.jobPopup.enableItem("!update",
							true);
					if (isInfoJob(JobTablePanel.this.getSelectedNodes())) {
						JobTablePanel.this.jobPopup.enableItem(
								"!preview...",
						        false);
					} else {
						JobTablePanel.this.jobPopup.enableItem(
								"!preview...",
						        true);
					}
				}
				else {
					JobTablePanel.this.jobPopup.enableItem("!properties...",
							true);
					JobTablePanel.this.jobPopup.enableItem("!repeat",
							true);
					JobTablePanel.this.jobPopup.enableItem("!abort",
							true);
					JobTablePanel.this.jobPopup.enableItem("!delete",
							true);
					JobTablePanel.this.jobPopup.enableItem("!update",
							false);
					if (isInfoJob(JobTablePanel.this.getSelectedNodes())) {
						JobTablePanel.this.jobPopup.enableItem(
								"!preview...",
						        false);
					} else {
						JobTablePanel.this.jobPopup.enableItem(
								"!preview...",
						        true);
					}
				}
			}
		}
	}

	public JToolBar getButtonBar() {
		return this.buttonBar;
	}

	public void setJobFocus(JobLocator aLocator) {
		// Does nothing if no row has this locator; otherwise the row is selected, its ancestors
		// expanded and it is scrolled into view.
		JobView view = findJobView(aLocator);
		if (view != null) {
			selectJobView(view);
		}
	}

	/**
	 * @return the findJobDialog
	 */
	public FindJobDialog getFindJobDialog() {
		// Null unless called while onFind is showing the dialog.
		return this.findJobDialog;
	}

}
