/*
 * Builds a right-click menu of seven printer actions whose labels and tooltips come from a
 * resource bundle, and routes each chosen item to an abstract callback that a subclass supplies.
 * The constructor stores the bundle and then creates the items. It fills their text through
 * updateItems, lays them out with separators, and wires accelerators and listeners. Each item's
 * display-default string doubles as its component name and as the selector that setItemIcon and
 * enableItem accept. Swapping the bundle through setResourceBundle re-runs updateItems, so the
 * existing items are relabelled without rebuilding the menu.
 */
package com.lh.spooler_client.printer;

import com.lh.spooler_client.Resources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public abstract class PrinterPopup extends JPopupMenu {

    /**
     * Each action has four constants: a display default, a bundle key for the label, a tooltip
     * default and a tooltip key. The display default is also the item's name and the argument
     * callers pass to setItemIcon and enableItem, so changing one of these strings changes how
     * callers must address that item.
     */
    public static final String ADD = "!Add";
    public static final String ADD_KEY = "common.add3Dot";
    public static final String TOOLTIP_ADD = "!Adds a new printer to the server";
    public static final String TOOLTIP_ADD_KEY = "tooltip.printer.add";

    public static final String DELETE = "!Delete";
    public static final String DELETE_KEY = "common.delete";
    public static final String TOOLTIP_DELETE = "!Deletes selected printers from the server";
    public static final String TOOLTIP_DELETE_KEY = "tooltip.printer.delete";

    public static final String PROPERTIES = "!Properties...";
    public static final String PROPERTIES_KEY = "common.properties3Dot";
    public static final String TOOLTIP_PROPERTIES = "!Shows the properties of the selected printer";
    public static final String TOOLTIP_PROPERTIES_KEY = "tooltip.printer.properties";

    public static final String REFRESH = "!Refresh";
    public static final String REFRESH_KEY = "common.refresh";
    public static final String FILTER = "!Filter";
    public static final String FILTER_KEY = "common.filter";
    public static final String TOOLTIP_REFRESH = "!Reloads printer list from the server";
    public static final String TOOLTIP_REFRESH_KEY = "tooltip.printer.refresh";

    public static final String OPEN_QUEUE_VIEW = "!Queue...";
    public static final String OPEN_QUEUE_VIEW_KEY = "common.queue3Dot";
    public static final String TOOLTIP_OPEN_QUEUE_VIEW = "!Shows the queue of the selected printer";
    public static final String TOOLTIP_OPEN_QUEUE_VIEW_KEY = "tooltip.printer.queue";

    public static final String CHECK_CONNECTION = "!Check connection";
    public static final String CHECK_CONNECTION_KEY = "common.checkConnection";
    public static final String TOOLTIP_CHECK_CONNECTION = "!Checks the connection to the selected printer";
    public static final String TOOLTIP_CHECK_CONNECTION_KEY = "tooltip.printer.checkConnection";
    
    public static final String DELETE_ALL = "!Delete all...";
    public static final String DELETE_ALL_KEY = "common.deleteAll3Dot";
    public static final String TOOLTIP_DELETE_ALL = "!Completely deletes all existing printers from the server";
    public static final String TOOLTIP_DELETE_ALL_KEY = "tooltip.printer.deleteAll";

    /**
     * The seven items are created once in initItems and never replaced; updateItems, setItemIcon
     * and enableItem all dereference them without checking for null.
     */
    private javax.swing.JMenuItem menuItemAdd, menuItemDelete, menuItemProperties, menuItemOpenQueueView,
            menuItemRefresh, menuItemCheckConnection, menuItemDeleteAllPrinters;

    /**
     * Package-private and read by getResource on every lookup, so it has to be assigned before
     * initItems runs.
     */
    ResourceBundle resourceBundle;

    /**
     * The bundle is stored first because initItems calls updateItems, which resolves every label
     * and tooltip through this field.
     */
    public PrinterPopup(ResourceBundle rb) {
        resourceBundle = rb;
        initItems();
    }

    private void initItems() {

        // setName uses the display default, which gives each item a fixed identifier that does not
        // change with the translated text that updateItems sets later.
        menuItemCheckConnection = new javax.swing.JMenuItem();
        menuItemCheckConnection.setName(CHECK_CONNECTION);
        
        menuItemAdd = new javax.swing.JMenuItem();
        menuItemAdd.setName(ADD);

        menuItemDelete = new javax.swing.JMenuItem();
        menuItemDelete.setName(DELETE);

        menuItemOpenQueueView = new javax.swing.JMenuItem();
        menuItemOpenQueueView.setName(OPEN_QUEUE_VIEW);

        menuItemRefresh = new javax.swing.JMenuItem();
        menuItemRefresh.setName(REFRESH);

        menuItemProperties = new javax.swing.JMenuItem();
        menuItemProperties.setName(PROPERTIES);
        
        menuItemDeleteAllPrinters = new JMenuItem();
        menuItemDeleteAllPrinters.setName(DELETE_ALL);

        // This call must follow the creation of all seven items, since updateItems touches each of
        // them. It is protected and runs from the constructor, so a subclass override executes
        // before the subclass's own field initialisers.
        updateItems();

        // Visual order is queue, then add and delete, then delete all, then refresh, then check
        // connection, then properties, with a separator between each group; the order of the setup
        // steps above does not affect it.
        add(menuItemOpenQueueView);
        addSeparator();
        add(menuItemAdd);
        add(menuItemDelete);
        addSeparator();
        add(menuItemDeleteAllPrinters);
        addSeparator();
        add(menuItemRefresh);
        addSeparator();
        add(menuItemCheckConnection);
        addSeparator();
        add(menuItemProperties);

        // Accelerator strings follow the KeyStroke.getKeyStroke(String) syntax, for example "alt
        // ENTER" for properties. The delete-all item further down gets no accelerator.
        menuItemCheckConnection.setAccelerator(KeyStroke.getKeyStroke("F12"));
        // Each listener only forwards to one abstract method, so all real behaviour, including
        // deciding which printer is selected, lives in the subclass.
        menuItemCheckConnection.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                checkConnection();
            }
        });
        
        menuItemAdd.setAccelerator(KeyStroke.getKeyStroke("INSERT"));
        menuItemAdd.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                addPrinter();
            }
        });

        menuItemDelete.setAccelerator(KeyStroke.getKeyStroke("DELETE"));
        menuItemDelete.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                deletePrinter();
            }
        });

        menuItemOpenQueueView.setAccelerator(KeyStroke.getKeyStroke("ENTER"));
        menuItemOpenQueueView.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                openQueueView();
            }
        });

        menuItemProperties.setAccelerator(KeyStroke.getKeyStroke("alt ENTER"));
        menuItemProperties.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                editPrinter();
            }
        });

        menuItemRefresh.setAccelerator(KeyStroke.getKeyStroke("F5"));
        menuItemRefresh.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                refreshTable();
            }
        });
        
        menuItemDeleteAllPrinters.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                deleteAllPrinters();
            }
        });
    }

    /**
     * Sets the label and tooltip of every item from the current bundle, passing each key together
     * with its built-in string to getResource. It can be called repeatedly, and each call
     * overwrites the previous text.
     */
    protected void updateItems() {
        menuItemCheckConnection.setText(getResource(CHECK_CONNECTION_KEY, CHECK_CONNECTION));
        menuItemCheckConnection.setToolTipText(getResource(TOOLTIP_CHECK_CONNECTION_KEY, TOOLTIP_CHECK_CONNECTION));
        
        menuItemAdd.setText(getResource(ADD_KEY, ADD));
        menuItemAdd.setToolTipText(getResource(TOOLTIP_ADD_KEY, TOOLTIP_ADD));

        menuItemDelete.setText(getResource(DELETE_KEY, DELETE));
        menuItemDelete.setToolTipText(getResource(TOOLTIP_DELETE_KEY, TOOLTIP_DELETE));

        menuItemOpenQueueView.setText(getResource(OPEN_QUEUE_VIEW_KEY, OPEN_QUEUE_VIEW));
        menuItemOpenQueueView.setToolTipText(getResource(TOOLTIP_OPEN_QUEUE_VIEW_KEY, TOOLTIP_OPEN_QUEUE_VIEW));
        
        menuItemRefresh.setText(getResource(REFRESH_KEY, REFRESH));
        menuItemRefresh.setToolTipText(getResource(TOOLTIP_REFRESH_KEY, TOOLTIP_REFRESH));
        
        menuItemProperties.setText(getResource(PROPERTIES_KEY, PROPERTIES));
        menuItemProperties.setToolTipText(getResource(TOOLTIP_PROPERTIES_KEY, TOOLTIP_PROPERTIES));
        
        menuItemDeleteAllPrinters.setText(getResource(DELETE_ALL_KEY, DELETE_ALL));
        menuItemDeleteAllPrinters.setToolTipText(getResource(TOOLTIP_DELETE_ALL_KEY, TOOLTIP_DELETE_ALL));
    }

    /**
     * Compares itemName against the display-default constants with equals, so a null name throws a
     * NullPointerException and an unrecognised name is silently ignored. A null icon leaves the
     * current icon in place rather than clearing it. For example,
     * setItemIcon(PrinterPopup.REFRESH, icon) sets only the refresh item's icon.
     */
    public void setItemIcon(String itemName, Icon icon) {
        if (icon != null) {
            if (itemName.equals(PROPERTIES)) {
                menuItemProperties.setIcon(icon);
            } else if (itemName.equals(CHECK_CONNECTION)) {
                menuItemCheckConnection.setIcon(icon);
            } else if (itemName.equals(ADD)) {
                menuItemAdd.setIcon(icon);
            } else if (itemName.equals(DELETE)) {
                menuItemDelete.setIcon(icon);
            } else if (itemName.equals(OPEN_QUEUE_VIEW)) {
                menuItemOpenQueueView.setIcon(icon);
            } else if (itemName.equals(REFRESH)) {
                menuItemRefresh.setIcon(icon);
            } else if (itemName.equals(DELETE_ALL)) {
                menuItemDeleteAllPrinters.setIcon(icon);
            }
        }
    }

    /**
     * Uses the same name matching as setItemIcon, with the same result for null or unknown names.
     * For example, enableItem(DELETE, false) greys out the delete item, and its accelerator with
     * it.
     */
    protected void enableItem(String itemName, boolean flag) {
        if (itemName.equals(PROPERTIES)) {
            menuItemProperties.setEnabled(flag);
        } else if (itemName.equals(CHECK_CONNECTION)) {
            menuItemCheckConnection.setEnabled(flag);
        } else if (itemName.equals(ADD)) {
            menuItemAdd.setEnabled(flag);
        } else if (itemName.equals(DELETE)) {
            menuItemDelete.setEnabled(flag);
        } else if (itemName.equals(OPEN_QUEUE_VIEW)) {
            menuItemOpenQueueView.setEnabled(flag);
        } else if (itemName.equals(REFRESH)) {
            menuItemRefresh.setEnabled(flag);
        } else if (itemName.equals(DELETE_ALL)) {
            menuItemDeleteAllPrinters.setEnabled(flag);
        }
    }

    /**
     * Delegates to Resources.getResource, passing the bundle held at the moment of the call, the
     * key and the built-in string.
     */
    public String getResource(String key, String defValue) {
        return Resources.getResource(resourceBundle, key, defValue);
    }

    /**
     * Replaces the bundle and immediately relabels all items. Icons, enabled states and
     * accelerators stay as they were.
     */
    public void setResourceBundle(ResourceBundle resource) {
        resourceBundle = resource;
        updateItems();
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    /**
     * Subclasses implement each of these callbacks, and the matching item's listener invokes it on
     * the event dispatch thread. They are public, so other code can trigger the same action
     * without going through the menu.
     */
    public abstract void addPrinter();

    public abstract void deletePrinter();
    
    /**
     * No accelerator is bound to this item, so within this class only a click on the delete-all
     * item reaches it.
     */
    public abstract void deleteAllPrinters();

    public abstract void refreshTable();

    public abstract void editPrinter();

    public abstract void checkConnection();

    public abstract void openQueueView();
}
