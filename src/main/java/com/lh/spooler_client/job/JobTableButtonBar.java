/*
 * Provides a Swing toolbar of seven job buttons (repeat, abort, delete, properties, preview,
 * refresh and search). Each click goes to an abstract on-handler that a subclass implements. The
 * constructor stores the security service, builds the buttons with text, tooltips and listeners,
 * and then lays them out. Labels, tooltips and icons are kept in fields and reach the buttons only
 * when setIconsEnabled or updateGUI runs, so each setter must be followed by one of those calls.
 * For abort, repeat, delete and preview, the enabled state combines the caller's flag with a
 * permission check against the injected security service.
 */
package com.lh.spooler_client.job;

import com.jgoodies.forms.layout.Size;
import com.jgoodies.forms.layout.Sizes;
import com.lh.spooler_client.SecurityServiceLocalInt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JToolBar;

public abstract class JobTableButtonBar extends JToolBar {
    
    
    /**
     * Buttons are created once in initWidgets and kept; later methods change their label, icon,
     * tooltip and enabled state in place.
     */
    private javax.swing.JButton buttonRepeat;
    private javax.swing.JButton buttonAbort;    
    private javax.swing.JButton buttonDelete;
    private javax.swing.JButton buttonRefresh;
    private javax.swing.JButton buttonSearch;
    private javax.swing.JButton buttonProperties;
    private javax.swing.JButton buttonPreview;

    /**
     * Current label texts, shown when icons are off or a button has no icon. If one is set to
     * null, its getter falls back to the matching TEXT_ constant, except for the preview text,
     * whose getter returns the field unchanged.
     */
    private String textAbort = "!Abort";
    private String textRepeat = "!Repeat";
    private String textDelete = "!Delete";
    private String textRefresh = "!Refresh";
    private String textSearch = "!Search";
    private String textProperties = "!Properties";
    private String textPreview = "!Preview";
    
    /**
     * Tooltip texts are returned exactly as stored and are pushed onto the buttons in initWidgets
     * and updateGUI.
     */
    private String toolTipTextAbort = "!Abort";
    private String toolTipTextRepeat = "!Repeat";
    private String toolTipTextDelete = "!Delete";
    private String toolTipTextRefresh = "!Refresh";
    private String toolTipTextSearch = "!Search";
    private String toolTipTextProperties = "!Properties";
    private String toolTipTextPreview = "!Preview";

    /**
     * Icons start null. A button switches to icon display only when its icon is non-null and
     * setIconsEnabled(true) is called.
     */
    private Icon iconAbort;
    private Icon iconRepeat;
    private Icon iconDelete;
    private Icon iconRefresh;
    private Icon iconSearch;
    private Icon iconProperties;
    private Icon iconPreview;
    
    /**
     * Records the last mode chosen in setIconsEnabled so updateGUI can reapply it. It starts
     * false, which matches the text-only buttons built in initWidgets.
     */
    private boolean iconsEnabled;
    
    /**
     * Fallback labels returned by the text getters when the matching text field has been set to
     * null.
     */
    public static final String TEXT_ABORT = "!Abort";
    public static final String TEXT_REPEAT = "!Repeat";
    public static final String TEXT_DELETE = "!Delete";
    public static final String TEXT_REFRESH = "!Refresh";
    public static final String TEXT_SEARCH = "!Search";
    public static final String TEXT_JOB_PROPERTIES = "!Properties";
    public static final String TEXT_PREVIEW = "!Preview";

    public static final String TOOL_TIP_TEXT_ABORT = "!Abort";
    public static final String TOOL_TIP_TEXT_REPEAT = "!Repeat";
    public static final String TOOL_TIP_TEXT_DELETE = "!Delete";
    public static final String TOOL_TIP_TEXT_REFRESH = "!Refresh";
    public static final String TOOL_TIP_TEXT_SEARCH = "!Search";
    public static final String TOOL_TIP_TEXT_JOB_PROPERTIES = "!Properties";
    public static final String TOOL_TIP_TEXT_PREVIEW = "!Preview";

    /**
     * Three horizontal dialog units as computed by JGoodies Sizes.dluX, so the gap scales with the
     * font instead of being a fixed pixel count.
     */
    public static final Size GAP = Sizes.dluX(3);
    
    /**
     * Gap for this instance; it starts at GAP and changes only through setGap.
     */
    private Size gap = JobTableButtonBar.GAP;
    private SecurityServiceLocalInt security;
    
    /**
     * The order matters: initWidgets must create the buttons before createGUI adds them. Both run
     * during construction, so a subclass that overrides a text or tooltip getter will see its own
     * fields still uninitialized when the getter is first called here.
     */
    public JobTableButtonBar (SecurityServiceLocalInt aSecurity) {
        security = aSecurity;
        initWidgets();
        createGUI();
    }
    
    /**
     * Builds every button with its label text (no icon) and its tooltip, and attaches a listener
     * that forwards each click to the matching abstract handler. A second call replaces the fields
     * with new buttons, while the buttons already on the toolbar stay there.
     */
    public void initWidgets() {
        buttonAbort = new javax.swing.JButton(getTextAbort());
        buttonAbort.setToolTipText(getToolTipTextAbort());
        // Swing runs action listeners on the event dispatch thread, so the handlers are called on
        // that thread too.
        buttonAbort.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                onAbort();
             }
        });

        buttonRepeat = new javax.swing.JButton(getTextRepeat());
        buttonRepeat.setToolTipText(getToolTipTextRepeat());
        buttonRepeat.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                onRepeat();
             }
        });

        buttonDelete = new javax.swing.JButton(getTextDelete());
        buttonDelete.setToolTipText(getToolTipTextDelete());
        buttonDelete.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                onDelete();
             }
        });

        buttonProperties = new javax.swing.JButton(getTextProperties());
        buttonProperties.setToolTipText(getToolTipTextProperties());
        buttonProperties.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                onProperties();
             }
        });

        buttonRefresh = new javax.swing.JButton(getTextRefresh());
        buttonRefresh.setToolTipText(getToolTipTextRefresh());
        buttonRefresh.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                onRefresh();
             }
        });
        
        buttonSearch = new javax.swing.JButton(getTextSearch());
        buttonSearch.setToolTipText(getToolTipTextSearch());
        buttonSearch.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                onSearch();   
             }
        });
        
        buttonPreview = new javax.swing.JButton(getTextPreview());
        buttonPreview.setToolTipText(getToolTipTextPreview());
        buttonPreview.addActionListener(new ActionListener(){
           public void actionPerformed (ActionEvent e) {
               onPreview();
           }
        });
    }
    
    /**
     * Adds the buttons as repeat, abort, delete, properties, then preview, refresh and search,
     * with a separator before each of the last three. This layout order does not follow the order
     * in which initWidgets creates the buttons.
     */
    public void createGUI() {
        add(buttonRepeat);
        add(buttonAbort);
        add(buttonDelete);
        add(buttonProperties);
        addSeparator();
        add(buttonPreview);
        addSeparator();
        add(buttonRefresh);
        addSeparator();
        add(buttonSearch);
    }
    
    /**
     * Reapplies the current icon mode, which also restores label text when icons are off, and then
     * sets each button's tooltip from its getter. Call this after changing texts, tooltips or
     * icons through the setters.
     */
    public void updateGUI() {
        setIconsEnabled(iconsEnabled);
        buttonAbort.setToolTipText(getToolTipTextAbort());
        buttonRepeat.setToolTipText(getToolTipTextRepeat());
        buttonDelete.setToolTipText(getToolTipTextDelete());
        buttonProperties.setToolTipText(getToolTipTextProperties());
        buttonRefresh.setToolTipText(getToolTipTextRefresh());
        buttonSearch.setToolTipText(getToolTipTextSearch());
        buttonPreview.setToolTipText(getToolTipTextPreview());
        setIconsEnabled(iconsEnabled);
    }
    
    /**
     * Returns the stored label, or TEXT_ABORT if it was set to null; for example, after
     * setTextAbort(null) this returns "!Abort".
     */
    public String getTextAbort () {
        return (textAbort == null) ? TEXT_ABORT : textAbort;
    }
    
    /**
     * Only stores the label; the button keeps its old text until setIconsEnabled(false) runs,
     * either directly or through updateGUI with icons off.
     */
    public void setTextAbort (String textAbort) {
        this.textAbort = textAbort;
    }
    
    public String getTextDelete () {
        return (textDelete == null) ? TEXT_DELETE : textDelete;
    }
    
    public void setTextDelete (String textDelete) {
        this.textDelete = textDelete;
    }
    
    public String getTextProperties () {
        return (textProperties == null) ? TEXT_JOB_PROPERTIES : textProperties;
    }
    
    public void setTextProperties (String textProperties) {
        this.textProperties = textProperties;
    }
    
    public String getTextRefresh () {
        return (textRefresh == null) ? TEXT_REFRESH : textRefresh;
    }
    
    public void setTextRefresh (String textRefresh) {
        this.textRefresh = textRefresh;
    }
    
    public String getTextRepeat () {
        return (textRepeat == null) ? TEXT_REPEAT : textRepeat;
    }
    
    public void setTextRepeat (String textRepeat) {
        this.textRepeat = textRepeat;
    }
    
    public String getTextSearch () {
        return (textSearch == null) ? TEXT_SEARCH : textSearch;
    }
    
    public void setTextSearch (String textSearch) {
        this.textSearch = textSearch;
    }

    /**
     * Returns the field as stored, with no fallback to TEXT_PREVIEW, so a null stored here is
     * passed on to the button unchanged.
     */
    public String getTextPreview () {
        return textPreview;
    }
    
    public void setTextPreview (String textPreview) {
        this.textPreview = textPreview;
    }

    /**
     * Returns null until setIconAbort is called; a button with a null icon stays on text even when
     * icons are enabled.
     */
    public Icon getIconAbort () {
        return iconAbort;
    }
    
    public void setIconAbort (Icon iconAbort) {
        this.iconAbort = iconAbort;
    }
    
    public Icon getIconDelete () {
        return iconDelete;
    }
    
    public void setIconDelete (Icon iconDelete) {
        this.iconDelete = iconDelete;
    }
    
    public Icon getIconProperties () {
        return iconProperties;
    }
    
    public void setIconProperties (Icon iconProperties) {
        this.iconProperties = iconProperties;
    }
    
    public Icon getIconRefresh () {
        return iconRefresh;
    }
    
    public void setIconRefresh (Icon iconRefresh) {
        this.iconRefresh = iconRefresh;
    }

    public Icon getIconRepeat () {
        return iconRepeat;
    }
    
    public void setIconRepeat (Icon iconRepeat) {
        this.iconRepeat = iconRepeat;
    }
    
    public Icon getIconSearch () {
        return iconSearch;
    }

    public void setIconSearch (Icon iconSearch) {
        this.iconSearch = iconSearch;
    }

    public Icon getIconPreview () {
        return iconPreview;
    }
    
    public void setIconPreview (Icon icon) {
        iconPreview = icon;
    }

    /**
     * Returned as stored; if it is null, updateGUI removes the abort button's tooltip.
     */
    public String getToolTipTextAbort () {
        return toolTipTextAbort;
    }
    
    public void setToolTipTextAbort (String toolTipTextAbort) {
        this.toolTipTextAbort = toolTipTextAbort;
    }

    public String getToolTipTextDelete () {
        return toolTipTextDelete;
    }
    
    public void setToolTipTextDelete (String toolTipTextDelete) {
        this.toolTipTextDelete = toolTipTextDelete;
    }

    public String getToolTipTextPreview () {
        return toolTipTextPreview;
    }
    
    public void setToolTipTextPreview (String aText) {
        toolTipTextPreview = aText;
    }
    
    public String getToolTipTextProperties () {
        return toolTipTextProperties;
    }
    
    public void setToolTipTextProperties (String toolTipTextProperties) {
        this.toolTipTextProperties = toolTipTextProperties;
    }
    
    public String getToolTipTextRefresh () {
        return toolTipTextRefresh;
    }
    
    public void setToolTipTextRefresh (String toolTipTextRefresh) {
        this.toolTipTextRefresh = toolTipTextRefresh;
    }

    public String getToolTipTextRepeat () {
        return toolTipTextRepeat;
    }
    
    public void setToolTipTextRepeat (String toolTipTextRepeat) {
        this.toolTipTextRepeat = toolTipTextRepeat;
    }
    
    public String getToolTipTextSearch () {
        return toolTipTextSearch;
    }
    
    public void setToolTipTextSearch (String toolTipTextSearch) {
        this.toolTipTextSearch = toolTipTextSearch;
    }
    
    /**
     * With flag true, each button that has an icon switches to icon-only by clearing its text, and
     * a button without an icon keeps whatever text it has. For example, with only iconAbort set,
     * abort shows its icon and the other six still show labels. The mode is recorded as on even
     * when no icon is set. With flag false, every button loses its icon and gets its label back
     * from the text getters.
     */
    public void setIconsEnabled (boolean flag) {
        if (flag) {
            if (getIconAbort() != null) {
                buttonAbort.setIcon(getIconAbort());
                // Clearing the text leaves only the icon; the label stays in textAbort, so turning
                // icons off brings it back.
                buttonAbort.setText(null);
            }
            if (getIconRepeat() != null) {
                buttonRepeat.setIcon(getIconRepeat());
                buttonRepeat.setText(null);
            }
            if (getIconDelete() != null) {
                buttonDelete.setIcon(getIconDelete());
                buttonDelete.setText(null);
            }
            if (getIconProperties() != null) {
                buttonProperties.setIcon(getIconProperties());
                buttonProperties.setText(null);
            }
            if (getIconRefresh() != null) {
                buttonRefresh.setIcon(getIconRefresh());
                buttonRefresh.setText(null);
            }
            if (getIconSearch() != null) {
                buttonSearch.setIcon(getIconSearch());
                buttonSearch.setText(null);
            }
            if (getIconPreview() != null) {
                buttonPreview.setIcon(getIconPreview());
                buttonPreview.setText(null);
            }
            iconsEnabled = true;
        } else {
            buttonAbort.setIcon(null);
            buttonAbort.setText(getTextAbort());
            buttonRepeat.setIcon(null);
            buttonRepeat.setText(getTextRepeat());
            buttonDelete.setIcon(null);
            buttonDelete.setText(getTextDelete());
            buttonProperties.setIcon(null);
            buttonProperties.setText(getTextProperties());
            buttonRefresh.setIcon(null);
            buttonRefresh.setText(getTextRefresh());
            buttonSearch.setIcon(null);
            buttonSearch.setText(getTextSearch());
            buttonPreview.setIcon(null);
            buttonPreview.setText(getTextPreview());
            iconsEnabled = false;
        }
    }
    
    /**
     * The button is enabled only when the flag is true and the service grants abort-job; for
     * example, setAbortEnabled(true) without that grant leaves it disabled. With flag false the &&
     * short-circuits, so the service is not asked.
     */
    public void setAbortEnabled (boolean flag) {
        buttonAbort.setEnabled(flag && isGranted("abort-job"));
    }

    public void setRepeatEnabled (boolean flag) {
        buttonRepeat.setEnabled(flag && isGranted("repeat-job"));
    }

    public void setDeleteEnabled (boolean flag) {
        buttonDelete.setEnabled(flag && isGranted("delete-job"));
    }

    /**
     * Properties, refresh and search follow the flag alone, with no permission check.
     */
    public void setPropertiesEnabled (boolean flag) {
        buttonProperties.setEnabled(flag);
    }

    /**
     * Needs the preview-job grant as well as the flag.
     */
    public void setPreviewEnabled (boolean flag) {
        buttonPreview.setEnabled(flag&& isGranted("preview-job"));
    }

    public void setRefreshEnabled (boolean flag) {
        buttonRefresh.setEnabled(flag);
    }

    public void setSearchEnabled (boolean flag) {
        buttonSearch.setEnabled(flag);
    }

    /**
     * Called by the button listeners after a click. No permission is checked at click time; the
     * grant only decided whether the button was enabled.
     */
    public abstract void onAbort ();
    public abstract void onRepeat ();
    public abstract void onDelete ();
    public abstract void onRefresh ();
    public abstract void onProperties ();
    public abstract void onSearch ();
    public abstract void onPreview ();
        
    /**
     * Returns the stored gap, which is GAP unless changed through setGap.
     */
    public Size getGap () {
        return gap;
    }
    
    public void setGap (Size gap) {
        this.gap = gap;
    }

    /**
     * Delegates to the security service passed to the constructor; only the enabled setters call
     * it.
     */
    private boolean isGranted (String aCommand) {
        return security.isGranted(aCommand);
    }
    
}
