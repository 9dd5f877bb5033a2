package com.lh.spooler_client.job;

import com.lh.spooler_client.Resources;
import com.lh.spooler_client.spooler_client;

import de.profiforms.user.UserDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 *  Beschreibt das Popup-Men?.
 */

public abstract class  JobPopup extends JPopupMenu
{
    /** Repeat-Item */
    private JMenuItem menuItemRepeat;
    /** Abort-Item */
    private JMenuItem menuItemAbort;
    /** Delete-Item */
    private JMenuItem menuItemDelete;
    /** Update-Item */
    private JMenuItem menuItemUpdate;
    /** Delete all-Item */
    private JMenuItem menuItemDeleteAll;
    /** Find-Item */
    private JMenuItem menuItemFind;
    /** Refresh-Item */
    private JMenuItem menuItemRefresh;
    /** Preview-Item */
    private JMenuItem menuItemPreview;
    /** Properties-Item */
    private JMenuItem menuItemProperties;

    /** Enables Job Marker */
    private JMenuItem menuItemEnableMarker;

    /** Disables Job Marker */
    private JMenuItem menuItemDisableMarker;

    /** Befehl: auftrag wiederholen */
    public final static String REPEAT = "!repeat";
    /** Hilfedatei-Feld für Auftrag wiederholen: "common.repeat" */
    public final static String REPEAT_KEY = "common.repeat";
    /** ToolTip für Auftrag wiederholen: "Process selected jobs another time" */
    public final static String TOOLTIP_REPEAT = "!Process selected jobs another time";
    /** Hilfedatei-Feld für ToolTip von Auftrag wiederholen: "tooltip.job.repeat" */
    public final static String TOOLTIP_REPEAT_KEY = "tooltip.job.repeat";
    /** Befehl: auftrag abbrechen */
    public final static String ABORT = "!abort";
    /** Hilfedatei-Feld für Auftrag abbrechen: "common.abort" */
    public final static String ABORT_KEY = "common.abort";
    /** ToolTip für Auftrag abbrechen: "Aborts selected jobs" */
    public final static String TOOLTIP_ABORT = "!Aborts selected jobs";
    /** Hilfedatei-Feld für ToolTip von Auftrag abbrechen: "tooltip.job.abort" */
    public final static String TOOLTIP_ABORT_KEY = "tooltip.job.abort";
    /** Befehl: auftrag l?schen */
    public final static String DELETE = "!delete";
    /** Hilfedatei-Feld für Auftrag l?schen: "common.delete" */
    public final static String DELETE_KEY = "common.delete";
    /** ToolTip für Auftrag l?schen: "Deletes selected jobs from the server" */
    public final static String TOOLTIP_DELETE = "!Deletes selected jobs from the server";
    /** Hilfedatei-Feld für ToolTip von Auftrag l?schen: "tooltip.job.delete" */
    public final static String TOOLTIP_DELETE_KEY = "tooltip.job.delete";
    /** Befehl: auftrag aktualisieren */
    public final static String UPDATE = "!update";
    /** Hilfedatei-Feld für Auftrag aktualisieren: "common.update" */
    public final static String UPDATE_KEY = "common.update";
    /** ToolTip für Auftrag aktualisieren: "Updates the data of selected jobs from the server" */
    public final static String TOOLTIP_UPDATE = "!Updates the data of selected jobs from the server";
    /** Hilfedatei-Feld für ToolTip von Auftrag aktualisieren: "tooltip.job.update" */
    public final static String TOOLTIP_UPDATE_KEY = "tooltip.job.update";
    /** Befehl: alle auftrag l?schen */
    public final static String DELETE_ALL = "!delete all";
    /** Hilfedatei-Feld für Alle Auftrag l?schen: "common.deleteAll3Dot" */
    public final static String DELETE_ALL_KEY = "common.deleteAll3Dot";
    /** ToolTip für Alle Auftrag l?schen: "Completely deletes all existing jobs from the server" */
    public final static String TOOLTIP_DELETE_ALL = "!Completely deletes all existing jobs from the server";
    /** Hilfedatei-Feld für ToolTip von Alle Auftrag l?schen: "tooltip.job.deleteAll" */
    public final static String TOOLTIP_DELETE_ALL_KEY = "tooltip.job.deleteAll";
    /** Befehl: auftrag suchen */
    public final static String FIND = "!find...";
    /** Hilfedatei-Feld für Auftrag suchen: "common.find3Dot" */
    public final static String FIND_KEY = "common.find3Dot";
    /** ToolTip für Auftrag suchen: "Searches for the specified job in this page" */
    public final static String TOOLTIP_FIND = "!Searches for the specified job in this page";
    /** Hilfedatei-Feld für ToolTip von Auftrag suchen: "tooltip.job.find" */
    public final static String TOOLTIP_FIND_KEY = "tooltip.job.find";
    /** Befehl: seite neu laden */
    public final static String REFRESH = "!refresh";
    /** Hilfedatei-Feld für Seite neu laden: "common.refresh" */
    public final static String REFRESH_KEY = "common.refresh";
    /** ToolTip für Seite neu laden: "Releads current page" */
    public final static String TOOLTIP_REFRESH = "!Releads current page";
    /** Hilfedatei-Feld für ToolTip von Seite neu laden: "tooltip.job.refresh" */
    public final static String TOOLTIP_REFRESH_KEY = "tooltip.job.refresh";
    /** Befehl: druckvorschau */
    public final static String PRINT_PREVIEW = "!preview...";
    /** Hilfedatei-Feld für Druckvorschau: "common.preview3Dot" */
    public final static String PRINT_PREVIEW_KEY = "common.preview3Dot";
    /** ToolTip für Druckvorschau: "Shows a print preview of the selected job" */
    public final static String TOOLTIP_PRINT_PREVIEW = "!Shows a print preview of the selected job";
    /** Hilfedatei-Feld für ToolTip von Druckvorschau: "tooltip.job.preview" */
    public final static String TOOLTIP_PRINT_PREVIEW_KEY = "tooltip.job.preview";
    /** Befehl: eigenschaften */
    public final static String PROPERTIES = "!properties...";
    /** Hilfedatei-Feld für Eigenschaften: "common.properties3Dot" */
    public final static String PROPERTIES_KEY = "common.properties3Dot";
    /** ToolTip für Eigenschaften: "Shows the properties of the selected job" */
    public final static String TOOLTIP_PROPERTIES = "!Shows the properties of the selected job";
    /** Hilfedatei-Feld für ToolTip von Eigenschaften: "tooltip.job.properties" */
    public final static String TOOLTIP_PROPERTIES_KEY = "tooltip.job.properties";

    /**  Command: Job marker einschalten. */
    public final static String ENABLE_MARKER = "!enable-marker";
    /**  Helpfile locator: common.enable-marker */
    public final static String ENABLE_MARKER_KEY = "common.enable-marker";
    /**  Tooltip: Enables marker for selected jobs. */
    public final static String TOOLTIP_ENABLE_MARKER = "!Enables marker for selected jobs";
    /**  Helpfile locator: tooltip.job.enable-marker. */
    public final static String TOOLTIP_ENABLE_MARKER_KEY = "tooltip.job.enable-marker";

    /**  Command: Job marker ausschalten. */
    public final static String DISABLE_MARKER = "!disable-marker";
    /**  Helpfile locator: common.disable-marker */
    public final static String DISABLE_MARKER_KEY = "common.disable-marker";
    /**  Tooltip: Disables marker for selected jobs. */
    public final static String TOOLTIP_DISABLE_MARKER = "!Disables marker for selected jobs";
    /**  Helpfile locator: tooltip.job.disable-marker. */
    public final static String TOOLTIP_DISABLE_MARKER_KEY = "tooltip.job.disable-marker";


    /**
     * Package-visible and reassigned by setResourceBundle. Code that changes it directly bypasses
     * the relabeling done there.
     */
    ResourceBundle resourceBundle;
    /**
     * Creates a new instance of JobPopup
     *
     * @param rb
     */
    public JobPopup( ResourceBundle rb)
    {
        // This must be assigned before initItems, because updateItems reads the bundle through
        // getResource to label every item.
        resourceBundle=rb;
        // Called from the constructor, so updateItems runs before any subclass constructor body. A
        // subclass that overrides updateItems sees its own fields still at their default values
        // here.
        initItems();
    }

    /**
     * Initialisiert die Items
     *
     */
    private void initItems()
    {
        // Each item's component name is its command constant. setItemIcon and enableItem select
        // items by these same constants, so a command string must stay unique and unchanged for
        // callers to find the item.
        menuItemRepeat= new JMenuItem();
        menuItemRepeat.setName(REPEAT);
        menuItemAbort= new JMenuItem();
        menuItemAbort.setName(ABORT);
        menuItemDelete= new JMenuItem();
        menuItemDelete.setName(DELETE);
        menuItemUpdate= new JMenuItem();
        menuItemUpdate.setName(UPDATE);
        menuItemDeleteAll= new JMenuItem();
        menuItemDeleteAll.setName(DELETE_ALL);
        menuItemFind= new JMenuItem();
        menuItemFind.setName(FIND);
        menuItemRefresh= new JMenuItem();
        menuItemRefresh.setName(REFRESH);
        menuItemPreview= new JMenuItem();
        menuItemPreview.setName(PRINT_PREVIEW);
        menuItemProperties= new JMenuItem();
        menuItemProperties.setName(PROPERTIES);

        menuItemEnableMarker = new JMenuItem();
        menuItemEnableMarker.setName(ENABLE_MARKER);

        menuItemDisableMarker = new JMenuItem();
        menuItemDisableMarker.setName(DISABLE_MARKER);

        // Every item must be constructed before this call, since updateItems dereferences all
        // eleven fields without null checks.
        updateItems();
        // Items are added after updateItems has set their texts, so the popup never holds
        // unlabeled entries.
        add(menuItemRepeat);
        add(menuItemAbort);
        add(menuItemDelete);
        add(menuItemUpdate);
        // Separators split the menu into groups: per-job actions, marker toggles, delete all,
        // find/refresh, and preview/properties. The add order is the display order.
        add( new JSeparator());
        add( menuItemEnableMarker );
        add( menuItemDisableMarker );
        add( new JSeparator());
        add(menuItemDeleteAll);
        add( new JSeparator());
        add(menuItemFind);
        add(menuItemRefresh);
        add( new JSeparator());
        add(menuItemPreview);
        add(menuItemProperties);
        // A "released" keystroke fires when the key is let go, not when it is pressed. The other
        // accelerators follow the same pattern.
        menuItemRepeat.setAccelerator(KeyStroke.getKeyStroke("control released R"));
        // Each listener only forwards to an abstract method. The subclass decides what happens to
        // the selected jobs or the table.
        menuItemRepeat.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                repeatJob();
            }
        });
        menuItemAbort.setAccelerator(KeyStroke.getKeyStroke("control released B"));
        menuItemAbort.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                abortJob();
            }
        });
        // Plain Delete (no modifier) removes the selected jobs. Delete All deliberately has no
        // accelerator.
        menuItemDelete.setAccelerator(KeyStroke.getKeyStroke("released DELETE"));
        menuItemDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                deleteJob();
            }
        });
        // Ctrl+F5 updates only the selected jobs. Plain F5 on the refresh item reloads the whole
        // table, so the two must not swap modifiers.
        menuItemUpdate.setAccelerator(KeyStroke.getKeyStroke("control released F5"));
        menuItemUpdate.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                updateJob();
            }
        });
        // No accelerator is set, so Delete All can only be reached through the menu.
        menuItemDeleteAll.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                deleteAll();
            }
        });
        menuItemProperties.setAccelerator(KeyStroke.getKeyStroke("alt released ENTER"));
        menuItemProperties.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showProperties();
            }
        });
        menuItemPreview.setAccelerator(KeyStroke.getKeyStroke("control released P"));
        menuItemPreview.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showPrintPreview();
            }
        });
        menuItemFind.setAccelerator(KeyStroke.getKeyStroke("control released F"));
        menuItemFind.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                findJob();
            }
        });
        // Reloads the current page. The tooltip constant's wording is shown as is when no
        // translation exists.
        menuItemRefresh.setAccelerator(KeyStroke.getKeyStroke("released F5"));
        menuItemRefresh.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                refreshTable();
            }
        });

        // The marker items have no accelerator. Their listeners dispatch to the subclass like the
        // others.
        menuItemEnableMarker.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                enableJobMarker();
            }
        });
        menuItemDisableMarker.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                disableJobMarker();
            }
        });
    }

    /**
     * abstract method that should cause the associated table to
     * refresh its displayed item list
     */
    public abstract void refreshTable();

    /**
     * abstract method that should cause the associated table to
     * enable markers for job items selected.
     */
    public abstract void enableJobMarker();

    /**
     * abstract method that should cause the associated table to
     * disable markers for job items selected.
     */
    public abstract void disableJobMarker();

    /**
     * Ruft repeat des Tables auf
     *
     */
    public abstract void repeatJob();

    /**
     * Ruft abort des Tables auf
     *
     */
    public abstract void abortJob();

    /**
     * Ruft delete des Tables auf
     *
     */
    public abstract void deleteJob();

    /**
     * Ruft update des Tables auf
     *
     */
    public abstract void updateJob();

    /**
     * Ruft Delete All des Tables auf
     *
     */
    public abstract void deleteAll();

    /**
     * Ruft find Job des Tables auf
     *
     */
    public abstract void findJob();

    /**
     * Ruft Print Preview des Tables auf
     *
     */
    public abstract void showPrintPreview();

    /**
     * Ruft properties dialog des Tables auf
     *
     */
    public abstract void showProperties();



    /**
     * Updates the name and tooltip of all items
     * to current language setting
     *
     */
    protected void updateItems()
    {
        // Each text and tooltip falls back to its constant when the bundle lacks the key. A null
        // bundle is passed through to Resources unchanged.
        menuItemRepeat.setText( getResource( REPEAT_KEY, REPEAT ) );
        menuItemRepeat.setToolTipText( getResource( TOOLTIP_REPEAT_KEY, TOOLTIP_REPEAT ) );
        menuItemAbort.setText( getResource( ABORT_KEY, ABORT ));
        menuItemAbort.setToolTipText( getResource( TOOLTIP_ABORT_KEY, TOOLTIP_ABORT ) );
        menuItemDelete.setText( getResource( DELETE_KEY, DELETE ) );
        menuItemDelete.setToolTipText( getResource( TOOLTIP_DELETE_KEY, TOOLTIP_DELETE ) );
        menuItemUpdate.setText( getResource( UPDATE_KEY, UPDATE ) );
        menuItemUpdate.setToolTipText( getResource( TOOLTIP_UPDATE_KEY, TOOLTIP_UPDATE ) );
        menuItemDeleteAll.setText( getResource( DELETE_ALL_KEY, DELETE_ALL ) );
        menuItemDeleteAll.setToolTipText(
                getResource( TOOLTIP_DELETE_ALL_KEY, TOOLTIP_DELETE_ALL ) );
        menuItemFind.setText( getResource( FIND_KEY, FIND ) );
        menuItemFind.setToolTipText( getResource( TOOLTIP_FIND_KEY, TOOLTIP_FIND ) );
        menuItemRefresh.setText( getResource( REFRESH_KEY, REFRESH ) );
        menuItemRefresh.setToolTipText( getResource( TOOLTIP_REFRESH_KEY, TOOLTIP_REFRESH ) );
        menuItemPreview.setText( getResource( PRINT_PREVIEW_KEY, PRINT_PREVIEW ) );
        menuItemPreview.setToolTipText(
                getResource( TOOLTIP_PRINT_PREVIEW_KEY, TOOLTIP_PRINT_PREVIEW ) );
        menuItemProperties.setText( getResource( PROPERTIES_KEY, PROPERTIES ) );
        menuItemProperties.setToolTipText(
                getResource( TOOLTIP_PROPERTIES_KEY, TOOLTIP_PROPERTIES ) );

        // The marker texts and tooltips follow the same key/default scheme as the other items.
        menuItemEnableMarker.setText( getResource( ENABLE_MARKER_KEY, ENABLE_MARKER ));
        menuItemEnableMarker.setToolTipText( getResource( TOOLTIP_ENABLE_MARKER_KEY, TOOLTIP_ENABLE_MARKER));

        menuItemDisableMarker.setText( getResource( DISABLE_MARKER_KEY, DISABLE_MARKER ));
        menuItemDisableMarker.setToolTipText( getResource( TOOLTIP_DISABLE_MARKER_KEY, TOOLTIP_DISABLE_MARKER));


    }

    /**
     * Setzt das Icon des angegebenen ItemName
     *
     * @param itemName
     * @param icon
     */
    public void setItemIcon( String itemName, Icon icon )
    {
        // A null icon is ignored, so an item keeps any icon it already has. A null icon can't be
        // used to clear one.
        if( icon != null )
        {
            // Names are compared with the command constants such as "!properties...", not with the
            // localized texts. An unknown name is silently ignored.
            if( itemName.equals( PROPERTIES ) )
            {
                menuItemProperties.setIcon( icon );
            }
            else if( itemName.equals( REPEAT ) )
            {
                menuItemRepeat.setIcon( icon );
            }
            else if( itemName.equals( ABORT ) )
            {
                menuItemAbort.setIcon( icon );
            }
            else if( itemName.equals( DELETE ) )
            {
                menuItemDelete.setIcon( icon );
            }
            else if( itemName.equals( UPDATE ) )
            {
                menuItemUpdate.setIcon( icon );
            }
            else if( itemName.equals( PRINT_PREVIEW ) )
            {
                menuItemPreview.setIcon( icon );
            }
            else if( itemName.equals( DELETE_ALL ) )
            {
                menuItemDeleteAll.setIcon( icon );
            }
            else if( itemName.equals( FIND ) )
            {
                menuItemFind.setIcon( icon );
            }
            else if( itemName.equals( REFRESH ) )
            {
                menuItemRefresh.setIcon( icon );
            }
            else if( itemName.equals( ENABLE_MARKER ))
            {
                menuItemEnableMarker.setIcon( icon );
            }
            else if( itemName.equals( DISABLE_MARKER ))
            {
                menuItemDisableMarker.setIcon( icon );
            }
        }
    }

    /**
     * Sets the state of the named item to enabled or disabled
     *
     * @param aItemName the item to disable or enable
     * @param aFlag true, if the item should be enabled
     */
    protected void enableItem( String aItemName, boolean aFlag )
    {
        // The descriptor is looked up on every call, even for items that never consult it. This
        // keeps the check tied to the current session rather than to one captured at construction.
        UserDescriptor descriptor = getUserDescriptor();
        // A name that matches no command constant changes nothing. A null name throws
        // NullPointerException here.
        if( aItemName.equals( PROPERTIES ) )
        {
            menuItemProperties.setEnabled(aFlag);
        }
        else if( aItemName.equals( REPEAT ) )
        {

            // With no logged-on user descriptor, this item is always disabled, whatever the caller
            // asks. Otherwise the request is ANDed with the "repeat-job" permission. For example,
            // a request of true from a user lacking that permission still gives false.
            aFlag = (descriptor == null) ? false : aFlag && descriptor.isGranted( "repeat-job" );
            menuItemRepeat.setEnabled( aFlag );
        }
        else if( aItemName.equals( ABORT ) )
        {
            // Abort follows the same rule as repeat, using the "abort-job" permission.
            aFlag = (descriptor == null) ? false : aFlag && descriptor.isGranted( "abort-job" );
            menuItemAbort.setEnabled( aFlag );
        }
        else if( aItemName.equals( DELETE ) )
        {
            // Delete follows the same rule, using the "delete-job" permission.
            aFlag = (descriptor == null) ? false : aFlag && descriptor.isGranted( "delete-job" );
            menuItemDelete.setEnabled( aFlag );
        }
        else if( aItemName.equals( UPDATE ) )
        {
            // Update, find, refresh, properties and both marker items are not permission-gated.
            // The caller's flag is applied as given.
            menuItemUpdate.setEnabled( aFlag );
        }
        else if( aItemName.equals( PRINT_PREVIEW ) )
        {
            // Preview is gated by "preview-job". Properties, the other dialog item, is never
            // gated.
            aFlag = (descriptor == null) ? false : aFlag && descriptor.isGranted( "preview-job" );
            menuItemPreview.setEnabled( aFlag );
        }
        else if( aItemName.equals( DELETE_ALL ) )
        {
            // Delete All is gated by its own "delete-all-jobs" permission, separate from
            // "delete-job" for single deletes.
            aFlag = (descriptor == null) ? false
                    : aFlag && descriptor.isGranted( "delete-all-jobs" );
            menuItemDeleteAll.setEnabled( aFlag );
        }
        else if( aItemName.equals( FIND ) )
        {
            menuItemFind.setEnabled( aFlag );
        }
        else if( aItemName.equals( REFRESH ) )
        {
            menuItemRefresh.setEnabled( aFlag );
        }
        else if( aItemName.equals( ENABLE_MARKER ))
        {
            menuItemEnableMarker.setEnabled( aFlag );
        }
        else if( aItemName.equals( DISABLE_MARKER ))
        {
            menuItemDisableMarker.setEnabled( aFlag );
        }
    }

    /**
     * Ermittelt die angegebene Ressource; liefert den default Wert, falls
     * die angegebene Ressource nicht gefunden wurde
     *
     * @param key Ressourcekey
     * @param defValue Defaultwert
     * @return den Ressourcewert
     */
    public String getResource( String key, String defValue )
    {
        // When the key is missing, the default is used, which is the "!"-prefixed command or
        // tooltip constant. An untranslated item therefore shows, for example, "!repeat".
        return Resources.getResource( resourceBundle, key, defValue );
    }


    /**
     * Replaces the bundle used by getResource and relabels all items immediately.
     */
    public void setResourceBundle( ResourceBundle resource )
    {
        resourceBundle = resource;
        // Switching bundles relabels texts and tooltips at once. Icons and enabled states set
        // earlier are left as they are.
        updateItems();
    }

    public ResourceBundle getResourceBundle(){
        return resourceBundle;
    }

    /**
     * Returns the UserDescriptor of the currently logged on user.
     *
     * @return UserDescriptor
     */
    private UserDescriptor getUserDescriptor()
    {
        // The descriptor comes from the client's current user session, so the permissions follow
        // whoever is logged on at call time.
        spooler_client client = spooler_client.getInstance();
        // This returns null only when there is no client instance. enableItem treats null as "no
        // permissions" for the gated items.
        return (client != null) ? client.getUserSession().getDescriptor() : null;
    }

}
