package com.lh.spooler_client.connection;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Size;
import com.jgoodies.forms.layout.Sizes;
import com.lh.spooler_client.GlobalDialogSettings;
import com.lh.spooler_client.Resources;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * ProfileItemView.
 * 
 * Panel to present a profile item.
 */
public class ProfileItemView extends JPanel
{

    /**
     * Default spacing between all widgets
     * in this panel.
     */
    private static final Size
        SPACING = GlobalDialogSettings.SPAN_WIDGETS_HORIZONTAL_IN_DLU;

    /**
     * Starts as SPACING. It is read only by createGUI() during construction, so setSpacing() does
     * not change a panel that is already built.
     */
    private Size spacing;
    
    private ProfileItem profileItem;
    
    /**
     * Maps an Integer state to its Icon. A state with no entry gives a null icon, and the icon
     * label then stays empty.
     */
    private Map iconMap;
    
    private JLabel labelIcon;
    private JLabel labelTitle;
    private JLabel labelDescription;

    
    /**
     * Create profile item panel with an empty profile item
     * and default profile item icons.
     */
    public ProfileItemView()
    {
        this(new DefaultProfileItem("","",ProfileItem.STATE_DEACTIVE));
    }


    /**
     * Creates a profile item panel for the specified profile item
     * and default profile item icons.
     * 
     * @param item profile item to present.
     */
    public ProfileItemView(ProfileItem item)
    {
        spacing = SPACING;

        this.profileItem = item;
        
        labelIcon = new JLabel();
        labelTitle = new JLabel();
        labelDescription = new JLabel();

        // The map must be filled before createGUI(), which looks up the icon for the item's
        // current state.
        iconMap = new HashMap();
        setIconForState(ProfileItem.STATE_DEACTIVE, Resources.getIconServerForbidden());
        setIconForState(ProfileItem.STATE_ACTIVE, Resources.getIconServerOk());
        
        createGUI();
    }

    
    /**
     * Create gui for the profile item panel.
     * Current state of item and gui-settings
     * will be used for gui-construction.
     */
    protected void createGUI()
    {
        // Column 1 holds the icon and never grows. Column 2 is the gap, and column 3 takes all
        // extra width for the title and description.
        ColumnSpec column[] = {
                new ColumnSpec(ColumnSpec.LEFT, Sizes.DEFAULT, 0d),
                new ColumnSpec(getSpacing()),
                new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1d)};
        // Both rows have equal weight, so extra height is split evenly between title and
        // description.
        RowSpec row[] = {
                new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1d),
                new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1d)};

        FormLayout layout = new FormLayout(column, row);
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);
        builder.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);
        
        CellConstraints cc = new CellConstraints();
        
        this.labelIcon.setIcon(getIconForState(profileItem.getState()));
        this.labelIcon.setOpaque(false);
        
        this.labelTitle.setText(profileItem.getTitle());
        // Fonts are derived from the panel's own font: bold for the title, plain for the
        // description.
        this.labelTitle.setFont(getFont().deriveFont(Font.BOLD));
        this.labelTitle.setOpaque(false);
        
        this.labelDescription.setText(profileItem.getDescription());
        this.labelDescription.setFont(getFont().deriveFont(Font.PLAIN));
        this.labelDescription.setOpaque(false);
        
        // The icon spans both rows, next to the title and the description.
        builder.add(labelIcon, cc.xywh(1, 1, 1, 2));
        builder.add(labelTitle, cc.xy(3, 1));
        builder.add(labelDescription, cc.xy(3, 2));
    }


    /**
     * If current profile has changed, this method has
     * to be called to update this panel. It refreshes
     * icon, title and description from the profile item.
     */
    public void updateGUI()
    {
        // Only the contents of the labels are refreshed. The layout built by createGUI() is kept
        // as it is.
        this.labelIcon.setIcon(getIconForState(profileItem.getState()));
        this.labelTitle.setText(profileItem.getTitle());
        this.labelDescription.setText(profileItem.getDescription());
    }
    

    /**
     * Set the icon shown for the given profile item state.
     * 
     * @param state profile item state
     * @param icon icon for this state
     */
    public void setIconForState(int state, Icon icon)
    {
        // Setting a state again replaces its icon. The label changes only after a later
        // updateGUI().
        iconMap.put(new Integer(state), icon);
    }
    
    public Icon getIconForState(int state)
    {
        return (Icon) iconMap.get(new Integer(state));
    }


    /**
     * Retrieve the spacing between all widgets in this panel.
     * 
     * @return spacing between widgets in this panel.
     */
    public Size getSpacing()
    {
        return spacing;
    }


    /**
     * Set the spacing between all widgets in this panel.
     * This method has no effect on an already created layout.
     * 
     * @param spacing spacing between widgets in this panel.
     */
    public void setSpacing(Size spacing)
    {
        this.spacing = spacing;
    }

}
