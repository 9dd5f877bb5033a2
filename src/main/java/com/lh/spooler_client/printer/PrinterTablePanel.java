/*
 * Shows the server's printers in a Swing table with filtering and sorting, plus a toolbar, a popup
 * menu, keyboard shortcuts and a filter row that can be shown or hidden. Model events
 * (modelLoaded, printerAdded, printerUpdated, printerRemoved) pass through the current
 * PrinterFilter before rows are set, added, updated or removed in the PrinterTableModel. Each row
 * change saves the selection, reapplies the remembered sort when keep-sorting is on, restores the
 * selection and, except for updates, tells PrinterTablePanelListeners the shown and total counts.
 * Add, edit, delete, refresh and check-connection requests go to the PrinterTableBrokerInt instead
 * of changing rows directly. Buttons and menu items are enabled from the selection and the
 * security service's grants.
 */
package com.lh.spooler_client.printer;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Size;
import com.lh.gui.chooser.ItemChooserDialog;
import com.lh.gui.component.table.IconableRenderer;
import com.lh.spooler.command.PrinterTableBrokerInt;
import com.lh.spooler_client.GlobalDialogSettings;
import com.lh.spooler_client.Resources;
import com.lh.spooler_client.SecurityServiceLocalInt;
import com.lh.spooler_client.printer.renderer.BooleanIconEditorAsync;
import com.lh.spooler_client.printer.renderer.BooleanIconRenderer;
import com.lh.spooler_client.printer.renderer.ButtonEditorAsync;
import com.lh.util.Frames;
import com.lh.util.JToolBarUtil;

import de.profiforms.common.GenericMessageProcessorInt;
import de.profiforms.io.ResourceRegistry;
import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.PrinterDescriptorNameComparator;
import de.profiforms.spooler.printer.PrinterDriverDescriptorRegistry;
import de.profiforms.spooler.printer.PrinterLocator;
import de.profiforms.util.printer.PrinterDescriptorFinderInt;
import de.profiforms.util.printer.RedirectionLoopFinder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Of the two interfaces, only the PrinterModelListener methods do work; processMessage always
 * throws.
 */
public class PrinterTablePanel extends JPanel 
	implements GenericMessageProcessorInt, PrinterModelListener
{

	private final static long serialVersionUID = 1L;
	/**
	 * The logger uses a fixed category string rather than the class name, so logging configuration
	 * must refer to that string.
	 */
	private static Logger log=Logger.getLogger("spooler-client.printer.printer-table");
	/**
	 * a filter that accepts all printer -> the filter text is set to 'null'
	 */
	public static PrinterFilter ACCEPT_ALL=new PrinterFilter() {
		public boolean accept(PrinterDescriptor aDescriptor) {
			return true;
		}
		public String getFilter() {
			return null;
		}
	};
	
	/**
	 * Each _KEY constant is a resource bundle key, and its partner is passed to getResource as the
	 * default text when the bundle lacks that key.
	 */
	public static final String TEXT_REDIRECTION_LOOP_KEY="label.printer.redirectionLoop";
	public static final String TEXT_REDIRECTION_LOOP="!Redirection loop";

	public static final String TEXT_NAME_KEY="common.name";
	public static final String TEXT_NAME="!Name";
	public static final String TEXT_MODEL_KEY="common.model";
	public static final String TEXT_MODEL="!Model";
	public static final String TEXT_LOCATION_KEY="common.location";
	public static final String TEXT_LOCATION="!Location";
	public static final String TEXT_CONFIGURATION_KEY="common.configuration";
	public static final String TEXT_CONFIGURATION="!Configuration";
	public static final String TEXT_DRIVER_KEY="common.driver";
	public static final String TEXT_DRIVER="!Driver";
	public static final String TEXT_DESCRIPTION_KEY="common.description";
	public static final String TEXT_DESCRIPTION="!Description";
	public static final String TEXT_QUEUE_SIZE_KEY="common.queueSize";
	public static final String TEXT_QUEUE_SIZE="!Queue size";
	public static final String TEXT_STOP_KEY="common.stop";
	public static final String TEXT_STOP="!Stop";
	public static final String TEXT_REDIRECT_KEY="common.redirect";
	public static final String TEXT_REDIRECT="!Redirect";
	public static final String TEXT_REDIRECTED_PRINTER="!Redirected printer";
	public static final String TEXT_REDIRECTED_PRINTER_KEY="common.redirectedPrinter";
	public static final String TEXT_YES="!Yes";
	public static final String TEXT_YES_KEY="common.yes";
	public static final String TEXT_NO="!No";
	public static final String TEXT_NO_KEY="common.no";
	public static final String TEXT_DELETE="!Delete printer";
	public static final String TEXT_DELETE_KEY="common.deletePrinter";
	public static final String TEXT_DELETE_PRINTERS="!Are you sure to delete selected printers from the server?";
	public static final String TEXT_DELETE_PRINTERS_KEY="label.printer.delete";
	public static final String TEXT_DELETE_ALL_PRINTERS="!You are about to delete ALL printers from the server. Are you sure to do so?";
	public static final String TEXT_DELETE_ALL_PRINTERS_KEY="label.printer.deleteAll";
	public static final String TEXT_NO_PRINTER="!------ No printer ------";
	public static final String TEXT_NO_PRINTER_KEY="label.printer.noPrinter";
	public static final String TOOLTIP_KEEP_SORTING="!Keeps the table sorted";
	public static final String TOOLTIP_KEEP_SORTING_KEY="tooltip.printer.keepSorted";

	/**
	 * Shared by every panel instance and created lazily by getEmptyDescriptor, so its name comes
	 * from the resource bundle of whichever panel created it first.
	 */
	private static PrinterDescriptor emtpyDescriptor=null;

	private PrinterTableBrokerInt commandBroker;
	private ResourceBundle resourceBundle;
	private PrinterPopup popup;
	private JToolBar buttonBar;
	private JButton buttonOpenQueueView;
	private JButton buttonAdd;
	private JButton buttonRemove;
	private JButton buttonEdit;
	private JButton buttonRefresh;
	private JButton buttonFilter;
	private JToggleButton buttonKeepSorting;
	
	private JTable table;
	private JScrollPane scrollPane;	
	private PrinterPropertyDialog propertyDialog;
	private ItemChooserDialog printerRedirectDialog;
	
	/**
	 * Both sort indexes start at 0, so the first resort after loading sorts by column 0 (Name)
	 * until a header double-click picks another column.
	 */
	private int sortColumnModelIndex;
	private int sortColumnTableIndex;
	/**
	 * Decides whether initGUI adds the filter row; changing it has no visible effect until initGUI
	 * runs again.
	 */
	private boolean showFilterPanel;
	private JPanel filterPanel;
	/**
	 * Read and written under this object's monitor; null means no text filter, and
	 * getCurrentFilter then substitutes ACCEPT_ALL.
	 */
	private PrinterFilter printerFilter;
	private SecurityServiceLocalInt security;
	/**
	 * firePrinterTableUpdated tolerates null here and reports a total of 0; setFilterText and
	 * getPossibleRedirectionDescriptors use it without a check.
	 */
	private PrinterModelProvider modelProvider;
	/**
	 * Listeners are notified in registration order, and the same listener added twice is notified
	 * twice.
	 */
	private List<PrinterTablePanelListener> listeners;
		
	/**
	 * Only the broker is checked for null. init runs here, and its final setFunctionsEnabled call
	 * already asks the security service for grants, so aSecurity must be non-null as well.
	 */
	public PrinterTablePanel(
		ResourceBundle aResourceBundle
		, PrinterTableBrokerInt aCommandBroker
		, SecurityServiceLocalInt aSecurity
		, PrinterModelProvider aProvider
	) {
		super();
		if(aCommandBroker==null) {
			throw new IllegalArgumentException("command broker can't be NULL");
		}
		this.listeners=new ArrayList<PrinterTablePanelListener>();
		this.resourceBundle=aResourceBundle;
		this.commandBroker=aCommandBroker;
		this.security=aSecurity;
		this.modelProvider=aProvider;
		init();
	}

	public void addListener(PrinterTablePanelListener aListener) {
		listeners.add(aListener);
	}

	public void removeListener(PrinterTablePanelListener aListener) {
		listeners.remove(aListener);
	}
	

	/**
	 * The first count is the number of rows left after filtering and the second is the provider's
	 * full model size; for example, with 40 printers and a filter matching 3, each listener
	 * receives (3, 40).
	 */
	private void firePrinterTableUpdated() {
		int filtered=this.getTable().getModel().getRowCount();
		int total=modelProvider!=null ? modelProvider.getPrinterModel().size() : 0;
		for(PrinterTablePanelListener l:listeners) {
			l.printerTableUpdated(filtered, total);
		}
	}
	
	/**
	 * Replaces every row with the descriptors that pass the current filter; an empty list clears
	 * the table.
	 */
	public void modelLoaded(List<PrinterDescriptor> aDescriptors) {
		PrinterFilter filter=this.getCurrentFilter();
		List<PrinterDescriptor> resultList=new ArrayList<PrinterDescriptor>();
		Iterator<PrinterDescriptor> it=aDescriptors.iterator();
		while(it.hasNext()) {
			PrinterDescriptor printer=it.next();
			if(filter.accept(printer)) {
				resultList.add(printer);
			}
		}
		setPrinters(resultList);
	}
	
	/**
	 * A printer rejected by the filter is dropped here and only appears later if the filter text
	 * changes and the whole model is filtered again.
	 */
	public void printerAdded(PrinterDescriptor aDescriptor) {
		PrinterFilter filter=this.getCurrentFilter();
		if(filter.accept(aDescriptor)) {
			addPrinter(aDescriptor);
		}
	}

	/**
	 * The lookup uses the old locator, and the four cases follow from "shown before" and "accepted
	 * now". For example, a shown printer renamed so it no longer matches the filter is removed,
	 * and a hidden one that now matches is added.
	 */
	public void printerUpdated(PrinterDescriptor aOldDescriptor, PrinterDescriptor aDescriptor) {
		boolean contains=this.getCastedModel().getRow(aOldDescriptor.getPrinterLocator())!=null;
		PrinterFilter filter=this.getCurrentFilter();
		if(contains) {
			if(filter.accept(aDescriptor)) {
				updatePrinter(aDescriptor);
			}else {
				removePrinter(aOldDescriptor.getPrinterLocator());
			}
		}else {
			if(filter.accept(aDescriptor)) {
				addPrinter(aDescriptor);
			}
		}
	}
	
	/**
	 * Printers that were filtered out have no row, so their removal is ignored.
	 */
	public void printerRemoved(PrinterDescriptor aDescriptor) {
		boolean contains=this.getCastedModel().getRow(aDescriptor.getPrinterLocator())!=null;
		if(contains) {
			removePrinter(aDescriptor.getPrinterLocator());
		}
	}
	
	
	/**
	 * The order matters: initButtonBar creates the keep-sorting toggle, initTable creates the
	 * table and scroll pane that the popup and key bindings attach to, initGUI needs the filter
	 * panel for focus, and setFunctionsEnabled runs last so the popup and buttons already exist.
	 */
	private void init() {
		this.initButtonBar();
		this.initFilterPanel();
		this.initTable();
		this.initPopupMenu();
		this.initKeyControl();
		this.initGUI();
		this.setKeepSortingEnabled(true);
		this.setFunctionsEnabled(false);
	}		

	private void initKeyControl() {
		// The map bound WHEN_IN_FOCUSED_WINDOW lets these shortcuts fire while any component in
		// the window has focus, not only the table.
		InputMap inputMap=table.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "openQueue"); //$NON-NLS-1$
		// Clears the table's own Enter binding on key press, so Enter no longer moves the
		// selection before the key-release binding above opens the queue of the selected row.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none"); //$NON-NLS-1$
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0, true), "addPrinter"); //$NON-NLS-1$
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0, true), "addPrinter"); //$NON-NLS-1$
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true), "deletePrinter"); //$NON-NLS-1$
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, true), "refresh"); //$NON-NLS-1$
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0, true), "chechConnection"); //$NON-NLS-1$
		// Alt+Enter and Ctrl+F trigger on key press, while the plain keys above trigger on key
		// release.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_MASK, false), "editPrinter"); //$NON-NLS-1$
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK, false), "showFilter"); //$NON-NLS-1$
		// Action names here must match the input map entries exactly, including "chechConnection".
		// They join the table's own actions; the same maps are installed on the panel.
		ActionMap actionMap=table.getActionMap();
		actionMap.put("openQueue", new AbstractAction("openQueue") { //$NON-NLS-1$ //$NON-NLS-2$
			public void actionPerformed(ActionEvent evt) {
				onOpenQueueView();
			}
		});
		actionMap.put("addPrinter", new AbstractAction("addPrinter") { //$NON-NLS-1$ //$NON-NLS-2$
			public void actionPerformed(ActionEvent evt) {
				onAddPrinter();
			}
		});
		actionMap.put("deletePrinter", new AbstractAction("deletePrinter") { //$NON-NLS-1$ //$NON-NLS-2$
			public void actionPerformed(ActionEvent evt) {
				onRemovePrinter();
			}
		});
		actionMap.put("refresh", new AbstractAction("refresh") { //$NON-NLS-1$ //$NON-NLS-2$
			public void actionPerformed(ActionEvent evt) {
				onRefresh();
			}
		});
		actionMap.put("chechConnection", new AbstractAction("chechConnection") { //$NON-NLS-1$ //$NON-NLS-2$
			public void actionPerformed(ActionEvent evt) {
				onCheckConnection();
			}
		});
		actionMap.put("editPrinter", new AbstractAction("editPrinter") { //$NON-NLS-1$ //$NON-NLS-2$
			public void actionPerformed(ActionEvent evt) {
				onEditPrinter();
			}
		});
		actionMap.put("showFilter", new AbstractAction("showFilter") { //$NON-NLS-1$ //$NON-NLS-2$
			public void actionPerformed(ActionEvent evt) {
				showFilterPanel();
			}
		});
		// The same map instances are installed on both the table and the panel, so a later change
		// to one map affects both.
		table.setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW,  inputMap);
		table.setActionMap(actionMap);
		this.setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW,  inputMap);
		this.setActionMap(actionMap);
		
	}

	private void initPopupMenu() {
		popup=this.createPopupMenu();
		// The menu opens on mouse release when the platform reports a popup trigger or when the
		// right button was used.
		MouseListener popupListener = new MouseAdapter() {
	      public void mouseReleased(MouseEvent e) {
	        if (e.isPopupTrigger() || e.getButton()==MouseEvent.BUTTON3){
	        	popup.show(e.getComponent(), e.getX(), e.getY());
	        }
	      }
	    };
		// The "!"-prefixed labels address the menu items; setFunctionsEnabled uses the same
		// strings to enable and disable them.
		popup.setItemIcon("!Add", Resources.getIconAddPrinter()); //$NON-NLS-1$
		popup.setItemIcon("!Delete", Resources.getIconRemovePrinter()); //$NON-NLS-1$
		popup.setItemIcon("!Queue...", Resources.getIconQueue()); //$NON-NLS-1$
		popup.setItemIcon("!Check connection", Resources.getIconCheckConnection()); //$NON-NLS-1$
		popup.setItemIcon("!Properties...", Resources.getIconEditPrinter()); //$NON-NLS-1$
		popup.setItemIcon("!Refresh", Resources.getIconRefresh()); //$NON-NLS-1$
		popup.setItemIcon("!Delete all...", Resources.getIconDeleteAll()); //$NON-NLS-1$
	    table.addMouseListener(popupListener);
	    // Listening on the scroll pane too lets a right-click in the empty area below the last row
	    // open the menu.
	    scrollPane.addMouseListener(popupListener);
	}

	
	private PrinterPopup createPopupMenu() {
		// Routes each menu callback to the same on* handler used by the toolbar and the key
		// bindings.
		return new PrinterPopup(getResourceBundle()) {
			public void addPrinter() {
				onAddPrinter();
			}
			public void checkConnection() {
				onCheckConnection();
				
			}
			public void deletePrinter() {
				onRemovePrinter();
			}
			public void deleteAllPrinters() {
				onRemoveAllPrinters();
			}
			public void editPrinter() {
				onEditPrinter();
			}
			public void openQueueView() {
				onOpenQueueView();
			}
			public void refreshTable() {
				onRefresh();
			}
		};
	}

	
	private void initGUI() {
		// Rebuilds the whole layout from scratch, with two rows or with three when the filter row
		// is shown; only the table row grows.
		this.removeAll();
		String columns="fill:default:grow"; //$NON-NLS-1$
		String rows=showFilterPanel ? "default, fill:default:grow, default" : "default, fill:default:grow"; //$NON-NLS-1$ //$NON-NLS-2$
		FormLayout layout=new FormLayout(columns, rows);
		PanelBuilder builder=new PanelBuilder(layout, this);
		CellConstraints cc=new CellConstraints();
		builder.add(buttonBar, cc.xy(1, 1));
		builder.add(scrollPane, cc.xy(1, 2));
		if(showFilterPanel) {
			 builder.add(filterPanel, cc.xy(1, 3));
		}
		this.validate();
		// The filter panel's focus listener forwards this request to the text field; when the
		// panel is not in the layout, the request has no effect.
		filterPanel.requestFocusInWindow();
	}

	private PrinterFilter createFilter(String aText) {
		return new NameDriverLocationPrinterFilter(aText);
	}
	
	/**
	 * Null, empty or blank text leaves the filter null, which means accept all; other text is
	 * trimmed first, so "  lab " filters on "lab". The full provider model is then filtered again
	 * through modelLoaded.
	 */
	public void setFilterText(String aText) {
		PrinterFilter filter=null;
		if(aText!=null) {
			aText=aText.trim();
			if(aText.length()>0) {
				filter=createFilter(aText);
			}
		}
		// The swap is guarded by the same monitor as getCurrentFilter, so a model event never sees
		// a half-set filter.
		synchronized(this) {
			printerFilter=filter;
		}
		this.modelLoaded(new ArrayList<PrinterDescriptor>(this.modelProvider.getPrinterModel().getPrinters().values()));
	}

	public boolean getShowFilterPanel() {
		return showFilterPanel;
	}
	
	/**
	 * Only stores the flag; call showFilterPanel or hideFilterPanel to change the layout.
	 */
	public void setShowFilterPanel(boolean aBoolean) {
		this.showFilterPanel=aBoolean;
	}
	
	public String getFilterText() {
		return getCurrentFilter().getFilter();
	}
	
	/**
	 * Never returns null, because a missing filter is replaced by ACCEPT_ALL before it is
	 * returned.
	 */
	private synchronized PrinterFilter getCurrentFilter() {
		if(printerFilter==null) {
			printerFilter=ACCEPT_ALL;
		}
		return printerFilter;
	}

	private void initFilterPanel() {
		JButton hide=new JButton(Resources.getIconHidePrinterFilter());
		hide.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hideFilterPanel();
			}
		});
		JTextField filterField=new JTextField();
		// Every key release except Escape reapplies the filter, including keys that do not change
		// the text, such as the arrows.
		filterField.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}
			public void keyReleased(KeyEvent aEvent) {
				// Escape hides the row and clears the filter, but the text field keeps what was
				// typed.
				if(KeyEvent.VK_ESCAPE==aEvent.getKeyCode()) {
					hideFilterPanel();
				}else {
					setFilterText(filterField.getText());
				}
				aEvent.consume();
			}
			public void keyTyped(KeyEvent e) {
			}				
		});
		filterPanel=new JPanel();
		// Forwards focus from the panel to the text field, so showFilterPanel's focus request
		// lands where the user can type.
		filterPanel.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent aE) {
				filterField.requestFocusInWindow();
				
			}
			public void focusLost(FocusEvent aE) {
				
			}
		});
		String columns="default, fill:default:grow"; //$NON-NLS-1$
		String rows="default"; //$NON-NLS-1$
		FormLayout layout=new FormLayout(columns, rows);
		PanelBuilder builder=new PanelBuilder(layout, filterPanel);
		CellConstraints cc=new CellConstraints();
		builder.add(hide, cc.xy(1, 1));
		builder.add(filterField, cc.xy(2, 1));
		// The filter row starts hidden.
		showFilterPanel=false;
	}

	/**
	 * The order of the add calls below sets the order of the toolbar buttons, and
	 * fixToolBarButtonsSize runs only after all of them are added.
	 */
	private void initButtonBar() {
		buttonBar=new JToolBar();
		buttonBar.setFloatable(false);
		buttonOpenQueueView=new JButton(Resources.getIconQueue());
		buttonOpenQueueView.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOpenQueueView();
			}
		});
		buttonOpenQueueView.setToolTipText(getResource("common.queue3Dot", "!Queue...")); //$NON-NLS-1$ //$NON-NLS-2$
		buttonAdd=new JButton(Resources.getIconAddPrinter());
		buttonAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onAddPrinter();
			}
		});
		buttonAdd.setToolTipText(getResource("common.add3Dot","!Add")); //$NON-NLS-1$ //$NON-NLS-2$
		buttonRemove=new JButton(Resources.getIconRemovePrinter());
		buttonRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onRemovePrinter();
			}
		});
		buttonRemove.setToolTipText(getResource("common.delete","!Delete")); //$NON-NLS-1$ //$NON-NLS-2$
		buttonEdit=new JButton(Resources.getIconEditPrinter());
		buttonEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onEditPrinter();
			}
		});
		buttonEdit.setToolTipText(getResource("common.properties3Dot","!Properties...")); //$NON-NLS-1$ //$NON-NLS-2$
		buttonRefresh=new JButton(Resources.getIconRefresh());
		buttonRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onRefresh();
			}
		});
		buttonRefresh.setToolTipText(getResource("common.refresh","!Refresh")); //$NON-NLS-1$ //$NON-NLS-2$
		buttonFilter=new JButton(Resources.getIconSearch());
		buttonFilter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onFilter();
			}
		});
		buttonFilter.setToolTipText(getResource("common.filter","!Filter")); //$NON-NLS-1$ //$NON-NLS-2$
		buttonKeepSorting=new JToggleButton(Resources.getIconAutoSort());
		// Clicking the toggle flips its state before onKeepSorting runs, so the handler sees the
		// new setting.
		buttonKeepSorting.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onKeepSorting();
			}
		});
		buttonKeepSorting.setToolTipText(getResource(TOOLTIP_KEEP_SORTING_KEY, TOOLTIP_KEEP_SORTING));
		buttonBar.add(buttonOpenQueueView);
		buttonBar.addSeparator();
		buttonBar.add(buttonAdd);
		buttonBar.add(buttonRemove);
		buttonBar.add(buttonEdit);
		buttonBar.addSeparator();
		buttonBar.add(buttonRefresh);
		buttonBar.addSeparator();
		buttonBar.add(buttonFilter);
		buttonBar.addSeparator();
		buttonBar.add(buttonKeepSorting);
		
		
		fixToolBarButtonsSize();
	}
	
	protected JToolBar getToolBar() {
		return buttonBar;
	}
	
	protected void fixToolBarButtonsSize(){
		JToolBarUtil.fixButtonsSize(buttonBar);
	}
	
	/**
	 * The editors and renderers below use fixed column indexes 7, 8 and 9 (Stop, Redirect,
	 * Redirected printer) from the header order in createTable; header reordering is turned off so
	 * these view indexes always equal the model indexes.
	 */
	private void initTable() {
		table=createTable();
		// Ends cell editing when the table loses focus, so an editor is not left open while the
		// user works elsewhere.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //$NON-NLS-1$
		TableColumn column = null;
		table.getTableHeader().setReorderingAllowed(false);
		TableColumnModel columnModel=table.getTableHeader().getColumnModel();
		for (int i  = 0; i < table.getColumnCount(); i++) {
			column=columnModel.getColumn(i);
			// Each column gets its own IconableRenderer, because setSortIndicator casts every
			// header renderer to that type and shows the sort icon on just one of them.
			column.setHeaderRenderer(createHeaderRenderer());
			}		
		table.getColumnModel().getColumn(7).setCellEditor(createSetPrinterPausedEditor());
		table.getColumnModel().getColumn(7).setCellRenderer(new BooleanIconRenderer(Resources.getIconPause(), null));
		table.getColumnModel().getColumn(8).setCellEditor(createSetPrinterRedirectedEditor());
		table.getColumnModel().getColumn(8).setCellRenderer(new BooleanIconRenderer(Resources.getIconRedirectQueue(), null));
		table.getColumnModel().getColumn(9).setCellEditor(createRedirectPrinterEditor());

		
		table.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				int columnIndex = table.columnAtPoint(e.getPoint());
				// Only the read-only columns 0 to 6 open the queue on a double-click, so
				// double-clicks on the editable Stop, Redirect and target columns do not.
				if (e.getClickCount() == 2 && columnIndex < 7) {
					onOpenQueueView();
				}
			}
		});
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e ) {
				// Runs on every selection change and enables single-printer actions only while at
				// least one row is selected.
				setFunctionsEnabled(table.getSelectedRows().length>0);
			}
		});
		
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
			    if (table.isEnabled() && e.getClickCount() == 2) {
			        JTableHeader header = (JTableHeader) e.getSource();
				    TableColumnModel columnModel = header.getColumnModel();

			        int tableColumnIndex =
				        columnModel.getColumnIndexAtX(e.getX());
				    int modelColumnIndex =
				        columnModel.getColumn(tableColumnIndex).getModelIndex();

				    // Change the ascending/descending sort property
				    // of the model
				    sortColumn(modelColumnIndex, tableColumnIndex, true);
			    }
			}
		});
		
		scrollPane=createScrollPane(table);
	}

	private JScrollPane createScrollPane(JTable aTable) {
		return new JScrollPane(
			aTable
			, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED
			, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);
	}
	
	private TableCellRenderer createHeaderRenderer() {
		return new IconableRenderer(false);
	}

	/**
	 * returns a JTable with a PrinterTableModel as Model;
	 * a cell is editable if its header item is editable
	 * @return the created JTable
	 */
	private JTable createTable() {
		// The order of these items fixes the column indexes that initTable and the double-click
		// check rely on; the third argument marks the column editable.
		List tableHeader=new ArrayList();
		tableHeader.add(new TableHeaderItem(getResource(TEXT_NAME_KEY, TEXT_NAME), String.class, false));
		tableHeader.add(new TableHeaderItem(getResource(TEXT_MODEL_KEY, TEXT_MODEL), String.class, false));
		tableHeader.add(new TableHeaderItem(getResource(TEXT_LOCATION_KEY, TEXT_LOCATION), String.class, false));
		tableHeader.add(new TableHeaderItem(getResource(TEXT_CONFIGURATION_KEY, TEXT_CONFIGURATION), String.class, false));
		tableHeader.add(new TableHeaderItem(getResource(TEXT_DRIVER_KEY, TEXT_DRIVER), String.class, false));
		tableHeader.add(new TableHeaderItem(getResource(TEXT_DESCRIPTION_KEY, TEXT_DESCRIPTION), String.class, false));
		tableHeader.add(new TableHeaderItem(getResource(TEXT_QUEUE_SIZE_KEY, TEXT_QUEUE_SIZE), Integer.class, false));
		tableHeader.add(new TableHeaderItem(getResource(TEXT_STOP_KEY, TEXT_STOP), Boolean.class, true));
		tableHeader.add(new TableHeaderItem(getResource(TEXT_REDIRECT_KEY, TEXT_REDIRECT), Boolean.class, true));
		tableHeader.add(new TableHeaderItem(getResource(TEXT_REDIRECTED_PRINTER_KEY, TEXT_REDIRECTED_PRINTER), String.class, true));
		// The model receives the broker and the model provider as well as the header list.
		PrinterTableModel tableModel=new PrinterTableModel(getBroker(), tableHeader, modelProvider);
		return new JTable(tableModel) { //NOSONAR
			// The view column index is used directly as the header list index, which works because
			// reordering is disabled; any failure, such as an index out of range, makes the cell
			// read-only.
			public boolean isCellEditable(int row, int column) {
				boolean res;
				try {
					List header=getCastedModel().getHeader();
					TableHeaderItem item=(TableHeaderItem)header.get(column);
					res=item.isEditable();
				}catch(Exception e) {
					res=false;
				}
				return res;
			}
		};
		
	}
	
	private TableCellEditor createSetPrinterRedirectedEditor() {
		return new BooleanIconEditorAsync(table, Resources.getIconRedirectQueue(), null) { //NOSONAR
			// Editing requires the "control-printer" grant before the base editor's own check is
			// consulted.
			public boolean isCellEditable(EventObject aEvent) {
				boolean result=isGranted("control-printer");
				if(result) {
					result=super.isCellEditable(aEvent);
				}
				return result;
			}
		};
	}

	private TableCellEditor createSetPrinterPausedEditor() {
		return new BooleanIconEditorAsync(table, Resources.getIconPause(),null) { //NOSONAR
			// Same grant check as the Redirect editor, applied to the Stop column.
			public boolean isCellEditable(EventObject aEvent) {
				boolean result=isGranted("control-printer");
				if(result) {
					result=super.isCellEditable(aEvent);
				}
				return result;
			}
		};
	}

	
	private TableCellEditor createRedirectPrinterEditor() {
		return new ButtonEditorAsync(table) {
			// Same "control-printer" grant check as the two Boolean editors.
			public boolean isCellEditable(EventObject aEvent) {
				boolean result=isGranted("control-printer");
				if(result) {
					result=super.isCellEditable(aEvent);
				}
				return result;
			}
			// Returns the new value of the target cell. It starts as the current redirection
			// locator, so a cancelled dialog, a detected loop or an exception leaves the target
			// unchanged.
			public Object onEdit(JTable aTable, Object aValue, int aRow, int aColumn) {
				PrinterTableItem row=getCastedModel().getRow(aRow);
				PrinterDescriptor fromPrinter=row.getDescriptor();
				PrinterLocator res=fromPrinter.getRedirectionLocator();
				PrinterDescriptor toPrinter=showPrinterDialog(fromPrinter);
				if(toPrinter!=null) {
					try {
						// The finder looks printers up in the provider's full model rather than in
						// the filtered table. For example, if B redirects to C and C redirects to
						// A, choosing B as A's target closes a loop, so a message is shown and the
						// old target is kept.
						if(RedirectionLoopFinder.hasRedirectionLoop(
							fromPrinter.getPrinterLocator()
								, toPrinter.getPrinterLocator()
									, new PrinterDescriptorFinderInt() {
										public PrinterDescriptor findByLocator(PrinterLocator aLocator) throws Exception { //NOSONAR
											return modelProvider.getPrinterModel().getPrinter(aLocator);
										}
									}
						)) {
							JOptionPane.showMessageDialog(
								PrinterTablePanel.this
								, getResource("label.printer.redirectionLoop", "!Redirection loop")//$NON-NLS-1$ //$NON-NLS-2$
							);
						}else {
							res=toPrinter.getPrinterLocator();
						}
					}catch(Throwable e) {
						log.error("Unable to redirect printer", e);
					}
				}
				return res;
			}
		};
	}

	/**
	 * The list starts with the shared "No printer" entry, followed by every printer in the
	 * provider model, including ones hidden by the filter, ordered by
	 * PrinterDescriptorNameComparator and skipping the printer itself by locator. For example,
	 * choosing a target for B among A, B and C gives [No printer, A, C].
	 */
	public List getPossibleRedirectionDescriptors(PrinterDescriptor aDescriptor) {
		List result=new ArrayList();
		result.add(getEmptyDescriptor());
		List<PrinterDescriptor> allPrinters=new ArrayList<PrinterDescriptor>(modelProvider.getPrinterModel().getPrinters().values());
		Collections.sort(allPrinters, new PrinterDescriptorNameComparator(true));
		Iterator it=allPrinters.iterator();
		while(it.hasNext()) {
			PrinterDescriptor next=(PrinterDescriptor)it.next();
			if(!next.getPrinterLocator().equals(aDescriptor.getPrinterLocator())) {
				result.add(next);
			}
		}
		return result;
	}
	
	/**
	 * The dialog is cached, so its items are reloaded on every call. isSet is read right after
	 * show, which assumes show blocks until the dialog closes; null means the user made no choice.
	 */
	private PrinterDescriptor showPrinterDialog(PrinterDescriptor aDescriptor) {
		PrinterDescriptor res=null;
		ItemChooserDialog dialog=getPrinterDialog();
		PrinterTableItem selectedItem=getCastedModel().getRow(aDescriptor.getPrinterLocator());
		dialog.setItems(getPossibleRedirectionDescriptors(selectedItem.getDescriptor()));
		dialog.setSelectedItem(selectedItem);
		dialog.show();
		if(dialog.isSet()) {
			res=(PrinterDescriptor)dialog.getSelectedItem();
		}
		return res;
	}
	
	/**
	 * Created on first use and then reused for every redirect edit.
	 */
	private ItemChooserDialog getPrinterDialog() {
		if(printerRedirectDialog==null) {
			printerRedirectDialog=new ItemChooserDialog(
					Frames.getParentFrame(this)
					, this.getResourceBundle()
			){
				public Size getWidgetButtonSpan() {
					return GlobalDialogSettings.SPAN_WIDGETS_BUTTON_IN_DLU;
				}
			};
		}
		return printerRedirectDialog;
	}

	/**
	 * Created on first use and then reused for both adding and editing printers.
	 */
	private PrinterPropertyDialog getPrinterPropertyDialog() {
		if(propertyDialog==null) {
			propertyDialog=new PrinterPropertyDialog(
					Frames.getParentFrame(this)
					, this.getResourceBundle()
			);
		}
		return propertyDialog;
	}
	
	private PrinterDescriptor showPropertyDialog() {
		return showPropertyDialog(null);
	}
	
	/**
	 * A null argument means adding, so a new PrinterDescriptor is shown; otherwise the given
	 * descriptor is shown for editing. The driver list is reloaded each time for the bundle's
	 * locale, or for a null locale when there is no bundle. Returns null unless the dialog was
	 * confirmed.
	 */
	private PrinterDescriptor showPropertyDialog(PrinterDescriptor aPrinterDescriptor) {
		PrinterDescriptor res=null;
		PrinterPropertyDialog p=getPrinterPropertyDialog();
		p.setDriverDescriptorList(getDriverDescriptorList());
		p.setPrinterDescriptor(
			aPrinterDescriptor==null ? new PrinterDescriptor() : aPrinterDescriptor
		);
		p.show();
		if(p.isSet()) {
			res=p.getPrinterDescriptor();
		}
		return res;
	}

	private Collection getDriverDescriptorList() {
		ResourceBundle rb=this.getResourceBundle();
		return PrinterDriverDescriptorRegistry.getDescriptorList(rb!=null ? rb.getLocale() : null);
	}

	private ResourceRegistry getResourceRegistry() {
		return null;
	}
	
	public String getResource(String key, String defValue) {
		return Resources.getResource(this.resourceBundle, key, defValue);
	}

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * The cast holds only because createTable installs a PrinterTableModel; replacing the table
	 * model would break every caller of this method.
	 */
	private PrinterTableModel getCastedModel() {
		return (PrinterTableModel)table.getModel();
	}


	/**
	 * Elements must be PrinterDescriptor instances, since each one is cast and wrapped in a
	 * PrinterTableItem. The selection is captured before the rows are replaced and restored after
	 * the resort, so it follows items to their new positions rather than keeping old row indexes.
	 */
	public void setPrinters(
		Collection aPrinterDescriptorList		
	){
		List items=new ArrayList();
		Iterator it=aPrinterDescriptorList.iterator();
		while(it.hasNext()) {
			items.add(new PrinterTableItem((PrinterDescriptor)it.next()));
		}
		List selection=getSelectedItems();
		getCastedModel().setRows(items);
		resortColumn();
		setSelectedItems(selection);		
		firePrinterTableUpdated();
	}

	public PrinterDescriptor findByLocator(PrinterLocator aLocator) {
		return getCastedModel().getDescriptor(aLocator);
	}
	
	/**
	 * Uses the same save, change, resort and restore steps as setPrinters, for a single row.
	 */
	public void addPrinter(PrinterDescriptor aPrinterDescriptor){
		List selection=getSelectedItems();
		getCastedModel().addRow(new PrinterTableItem(aPrinterDescriptor));
		resortColumn();
		setSelectedItems(selection);
		firePrinterTableUpdated();
	}

	/**
	 * No resort is needed, because removing a row leaves the order of the rest unchanged.
	 */
	public void removePrinter(PrinterLocator aPrinterLocator) {
		List selection=getSelectedItems();
		getCastedModel().removeRow(aPrinterLocator);
		setSelectedItems(selection);
		firePrinterTableUpdated();
	}

	/**
	 * Listeners are not notified, because an update leaves the filtered and total counts as they
	 * were.
	 */
	public void updatePrinter(PrinterDescriptor aPrinterDescriptor) {
		List selection=getSelectedItems();
		getCastedModel().updateRow(aPrinterDescriptor);
		resortColumn();
		setSelectedItems(selection);
	}
	
	/**
	 * Changes the descriptor held by the row in place, then updates the row so it is redrawn and
	 * resorted; an unknown source locator is only logged.
	 */
	public void redirectPrinter(PrinterLocator aPrinterFrom, PrinterLocator aPrinterTo) {
		PrinterTableItem item=getCastedModel().getRow(aPrinterFrom);
		if(item!=null) {
			item.getDescriptor().setRedirectionLocator(aPrinterTo);;
			updatePrinter(item.getDescriptor());
		}else {
			log.error("Unable to redirect printer -> can't find printer with locator "+String.valueOf(aPrinterFrom)+" in printer-table");
		}
	}

	/**
	 * Uses the same in-place change and refresh as redirectPrinter, for the redirected flag.
	 */
	public void setPrinterRedirected(PrinterLocator aPrinterLocator, boolean aRedirected) {
		PrinterTableItem item=getCastedModel().getRow(aPrinterLocator);
		if(item!=null) {
			item.getDescriptor().setRedirected(aRedirected);
			updatePrinter(item.getDescriptor());
		}else {
			log.error("Unable set printer redirected -> can't find printer with locator "+String.valueOf(aPrinterLocator)+" in printer-table");
		}
	}

	/**
	 * Uses the same in-place change and refresh as redirectPrinter, for the paused flag.
	 */
	public void setPrinterPaused(PrinterLocator aPrinterLocator, boolean aPaused) {
		PrinterTableItem item=getCastedModel().getRow(aPrinterLocator);
		if(item!=null) {
			item.getDescriptor().setPaused(aPaused);
			updatePrinter(item.getDescriptor());
		}else {
			log.error("Unable set printer paused -> can't find printer with locator "+String.valueOf(aPrinterLocator)+" in printer-table");
		}
	}
	
	public void processMessage(Object aMessage) {
		throw new RuntimeException("deprecated method call");
	}

	public JTable getTable(){
		return table;
	}
	
	/**
	 * JTable.getSelectedRow gives the first selected row, so with several rows selected, edit and
	 * check connection act on the first one only.
	 */
	private PrinterTableItem getSelectedItem() {
		PrinterTableItem result=null;
		int idx=table.getSelectedRow();
		if(idx>-1) {
			result=getCastedModel().getRow(table.getSelectedRow());
		}
		return result;
	}

	/**
	 * JTable.getSelectedRows returns an empty array when nothing is selected, so the model's
	 * getRows is still called, with no indexes.
	 */
	private List getSelectedItems() {
		List result=new ArrayList();
		int[] idx=table.getSelectedRows();
		if(idx!=null) {
			result=getCastedModel().getRows(idx);
		}
		return result;
	}
	
	/**
	 * Only adds selection intervals and never clears the selection; items no longer in the model
	 * map to -1 and are skipped. For example, if X and Y were selected and X was removed, the
	 * indexes might be [-1, 4], and only row 4 is selected again.
	 */
	private void setSelectedItems(List aItems) {
		int selection[]=getCastedModel().getRowIndex(aItems);
		int idx;
		for(int i=0; i< selection.length;i++) {
			idx=selection[i];
			if(idx>-1) {
				table.addRowSelectionInterval(idx, idx);
			}
		}
	}
	
	/**
	 * The edited descriptor is sent to the broker and the row itself is not changed here; any
	 * failure, including one from the dialog, is logged.
	 */
	public void onEditPrinter() {
		try {
			PrinterTableItem item=getSelectedItem();
			if(item!=null) {
				PrinterDescriptor res=this.showPropertyDialog(item.getDescriptor());
				if(res!=null) {
					getBroker().updatePrinter(res);
				}
			}
		}catch(Exception e) {
			log.error("Unable to perform onEditPrinter", e);
		}
	}

	/**
	 * A cancelled dialog sends nothing; broker failures are logged rather than shown to the user.
	 */
	public void onAddPrinter() {
		try {
			PrinterDescriptor res=showPropertyDialog();
			if(res!=null) {
				getBroker().addPrinter(res);
			}
		} catch (Exception e) {
			log.error("Unable to perform onAddPrinter", e);
		}
	}
	
	public void onRemovePrinter() {
		Object[] options={
			getResource(TEXT_YES_KEY, TEXT_YES)
			, getResource(TEXT_NO_KEY, TEXT_NO)
		};
		// The custom labels keep the Yes/No order, so choice 0 is Yes; closing the dialog returns
		// -1 and deletes nothing. Yes is the default button.
		int choice=JOptionPane.showOptionDialog(
			this,
			getResource(
				TEXT_DELETE_PRINTERS_KEY, TEXT_DELETE_PRINTERS
			),
			getResource(TEXT_DELETE_KEY, TEXT_DELETE),
			JOptionPane.YES_NO_OPTION,
			JOptionPane.QUESTION_MESSAGE,
			null,//do not use a custom Icon
			options,//the titles of buttons
			options[0]
		 );
		 if(choice==0) {
			try {
				// Every selected row's locator is collected and sent in a single broker call.
				Collection items=getSelectedItems();
				List locators=new ArrayList();
				Iterator it=items.iterator();
				while(it.hasNext()) {
					locators.add(((PrinterTableItem)it.next()).getDescriptor().getPrinterLocator());
				}
				getBroker().removePrinters(locators);
			} catch (Exception e) {
				log.error("Unable to perform onRemovePrinter", e);
			}
		 }
	}

	public void onRemoveAllPrinters() {
		Object[] options={
			getResource(TEXT_YES_KEY, TEXT_YES)
			, getResource(TEXT_NO_KEY, TEXT_NO)
		};
		// Uses a warning icon and makes No the default button, so only an explicit Yes deletes
		// everything; broker exceptions are not caught here and reach the caller.
		int choice=JOptionPane.showOptionDialog(
			this,
			getResource(
				TEXT_DELETE_ALL_PRINTERS_KEY, TEXT_DELETE_ALL_PRINTERS
			),
			getResource(TEXT_DELETE_KEY, TEXT_DELETE),
			JOptionPane.YES_NO_OPTION,
			JOptionPane.WARNING_MESSAGE,
			null,//do not use a custom Icon
			options,//the titles of buttons
			options[1]
		 );
		 if(choice==0) {
			 getBroker().removePrinters();
		 }
	}

	public void onFilter() {
		showFilterPanel();
	}
	
	/**
	 * Only asks the broker for the printers and does not change the table itself.
	 */
	public void onRefresh() {
		getBroker().getPrinters();
	}

	/**
	 * When the toggle is now on, the remembered sort is reapplied; when it is off, only the header
	 * icon is removed and the rows keep their current order.
	 */
	public void onKeepSorting() {
		resortColumn();
	}
	
	/**
	 * Returns the descriptor of the first selected row, or null when nothing is selected or the
	 * model has no item at that index.
	 */
	public PrinterDescriptor getSelectedRow() {
		PrinterDescriptor result=null;
		int idx=table.getSelectedRow();
		if(idx!=-1) {
			PrinterTableItem item=getCastedModel().getRow(idx);
			if(item!=null) {
				result=item.getDescriptor();
			}
		}
		return result;
	}

	/**
	 * <p>
	 * try to open a queue view on the current selected row
	 * - if the selection==EMPTY -> only a warning is logged
	 * - if the selection!=EMPTY -> doOpenQueueView is called with the selected printer
	 * </p>
	 */
	public void onOpenQueueView() {
		try {
			int idx=table.getSelectedRow();
			if(idx != -1) {
				PrinterTableItem item=getCastedModel().getRow(idx);
				if(item != null) {
					this.doOpenQueueView(item.getDescriptor());
				}else {
					log.warn("can't open queue view - printer-table-item is NULL");
				}
			}else {
				log.warn("can't open queue view - the selection is empty");
			}
		} catch (Exception e) {
			log.error("Unable to perform onOpenQueueView", e);
		}		
	}
	
	
	
	/**
	 * The layout is rebuilt only when the row was hidden; a second Ctrl+F while the row is shown
	 * just focuses the text field again.
	 */
	private void showFilterPanel() {
		if(!showFilterPanel) {
			showFilterPanel=true;
			initGUI();
		}
		filterPanel.requestFocus();
	}

	/**
	 * After the row is removed, the filter is reset to accept all, which reloads every printer
	 * into the table.
	 */
	private void hideFilterPanel() {
		showFilterPanel=false;
		initGUI();
		this.setFilterText(null);
	}

	/**
	 * Reads the component's visible property, not the showFilterPanel flag; initGUI adds or
	 * removes the panel without changing that property.
	 */
	private boolean isFilterPanelVisible() {
		return filterPanel.isVisible();
	}
	
	/**
	 * Does nothing in this class, so the Enter key, a double-click and the Queue actions open a
	 * view only when a subclass overrides this method.
	 */
	public void doOpenQueueView(PrinterDescriptor aRow) {
	}

	/**
	 * Acts on the first selected printer only and asks the broker to reset its delivery problem
	 * timeout.
	 */
	public void onCheckConnection() {
		PrinterTableItem item=getSelectedItem();
		if(item!=null) {
			getBroker().resetDeliveryProblemTimeout(item.getDescriptor().getPrinterLocator());
		}
	}
	
	/**
	 * Single-printer actions need both a selection and the matching grant, while Add and Delete
	 * all depend only on grants. For example, a user granted "update-printer" but not
	 * "delete-printer" who selects a row gets Properties enabled and Delete disabled. The null
	 * checks let the method run before the components exist.
	 */
	private void setFunctionsEnabled(boolean aEnabled) {
		if(popup!=null) {
			popup.enableItem("!Delete", aEnabled && isGranted("delete-printer"));
			popup.enableItem("!Properties...", aEnabled && isGranted("update-printer"));
			popup.enableItem("!Queue...", aEnabled);
			popup.enableItem("!Check connection", aEnabled);
			popup.enableItem("!Add", isGranted("create-printer"));
			popup.enableItem("!Delete all...", isGranted("delete-all-printers"));
		}
		if(buttonOpenQueueView!=null) {
			buttonOpenQueueView.setEnabled(aEnabled);
		}
		if(buttonRemove!=null) {
			buttonRemove.setEnabled(aEnabled && isGranted("delete-printer"));
		}
		if(buttonEdit!=null) {
			buttonEdit.setEnabled(aEnabled && isGranted("update-printer"));
		}
		if(buttonAdd!=null) {
			buttonAdd.setEnabled(isGranted("create-printer"));
		}
	}

	/**
	 * Re-evaluates the grants for the current selection, so a change of user takes effect without
	 * a new selection event.
	 */
	public void userSessionUpdated() {
		setFunctionsEnabled(table.getSelectedRows().length>0);
	}
	
	private boolean isGranted(String aCommand) {
		return security.isGranted(aCommand);
	}
	
	public PrinterTableBrokerInt getBroker() {
		return commandBroker;
	}

	
	/**
	 * Every header renderer gets the same direction icon but shows it only when it belongs to
	 * columnIndex; the header is repainted so the change appears at once.
	 */
	protected void setSortIndicator(int columnIndex, boolean isAscending) {
		TableColumn column = null;
		for (int i = 0; i < table.getColumnCount(); i++) {
			column = table.getTableHeader().getColumnModel().getColumn(i);
		    IconableRenderer renderer = (IconableRenderer) column.getHeaderRenderer();
		    renderer.setShowIcon((i == columnIndex));
		    renderer.setRendererIcon(Resources.getSortIndicator(isAscending));
		}
	    table.getTableHeader().repaint();
	}
	
	/**
	 * Hides the icon only on the last sorted column; the rows are not reordered.
	 */
	protected void removeSortIndicator() {
		TableColumn column = null;
		column = table.getTableHeader().getColumnModel().getColumn(sortColumnTableIndex);
	    IconableRenderer renderer = (IconableRenderer) column.getHeaderRenderer();
	    renderer.setShowIcon(false);
	    table.getTableHeader().repaint();
	}
	
	/**
	 * Sort the table's model index column depends on the specified ascending result. If
	 * reverseSortDirection is TRUE then sort the values in the opposite direction.
	 * Also add a sort indicator in the table's column header renderer of table's
	 * index column.
	 * @param modelIndex The model index of the column to sort.
	 * @param tableIndex The table index of the column to sort.
	 * @param reverseSortDirection Boolean to inverse the current sort direction of the
	 * model and table's header column.
	 */
	protected void sortColumn(
		int modelIndex
		, int tableIndex
		, boolean reverseSortDirection
	) {
		PrinterTableModel model=getCastedModel();
		// The direction is stored in the model for each column; resorting passes false to keep it,
		// and a header double-click passes true to flip it.
		boolean currentDirection=model.isSortAscending(modelIndex);
	    boolean isAscending = reverseSortDirection ? !currentDirection : currentDirection;
	    // The selection is captured as items before sorting and restored afterwards, so the same
	    // printers stay selected at their new rows.
	    List selection=getSelectedItems();
	    model.sortColumn(modelIndex, isAscending);
	    setSelectedItems(selection);

	    setSortIndicator(tableIndex, isAscending);
	    // Both indexes are remembered so that resortColumn can repeat this sort after later row
	    // changes.
	    sortColumnModelIndex=modelIndex;
	    sortColumnTableIndex=tableIndex;
	}
	
	protected void resortColumn() {
		if(this.isKeepSorting()) {
			_resortColumn();
		}else {
			removeSortIndicator();
		}
	}

	private void _resortColumn() {
		// Because both fields start at 0, this condition already holds before any header click, so
		// the first resort sorts by the Name column.
		if(sortColumnModelIndex>-1 || sortColumnTableIndex>-1) {
			sortColumn(sortColumnModelIndex, sortColumnTableIndex, false);
		}		
	}

	/**
	 * The toggle's selected state is the only place this setting is stored.
	 */
	public boolean isKeepSorting() {
		return buttonKeepSorting.isSelected();
	}

	private void setKeepSortingEnabled(boolean aEnabled) {
		buttonKeepSorting.setSelected(aEnabled);
	}
	
	/**
	 * The shared entry is created lazily without synchronization; only getName is overridden to
	 * return the localized "No printer" text, and every other property is that of a new
	 * PrinterDescriptor.
	 */
	private PrinterDescriptor getEmptyDescriptor() {
		if(emtpyDescriptor==null) {
			emtpyDescriptor=new PrinterDescriptor() {
				public String getName() {
					return getResource(TEXT_NO_PRINTER_KEY, TEXT_NO_PRINTER);
				}
			};
		}
		return emtpyDescriptor;
	}
}
