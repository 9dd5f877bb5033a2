/*
 * Shows print jobs in a tree as labels whose bullet icon depends on the job's numeric state.
 * getTreeCellRendererComponent takes each node's text from the tree and sets the selection
 * colours. It then asks getPrintjobIcon for the icon and installs it as the normal icon, or as the
 * disabled icon when the tree is disabled. Every node value must be a SmallSpoolJob_g.
 */
package com.lh.spooler_client;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class PrintjobTreeCellRenderer extends DefaultTreeCellRenderer
{

    ImageIcon printedIcon = new ImageIcon(getClass().getResource("bullet_square_green16x16.png"));
    Icon waitingforPrinterIcon = new ImageIcon(getClass().getResource("bullet_square_yellow16x16.png"));
    ImageIcon printingIcon = new ImageIcon(getClass().getResource("bullet_square_grey16x16.png"));
    ImageIcon failedIcon = new ImageIcon(getClass().getResource("bullet_square_red16x16.png"));

    public Icon getPrintjobIcon(Object value, boolean expanded)
    {
        // Any other node type fails here with a ClassCastException.
        SmallSpoolJob_g spj = (SmallSpoolJob_g)value;
        // finished job states
        boolean bool = ((spj.getState() == 5)
                        | (spj.getState() == 7)
                        | (spj.getState() == 13));
        // The state groups are tested in order and share no value, so each state maps to exactly
        // one icon; states 5, 7 and 13 get the green icon.
        if (bool)
           return printedIcon;
        // states still waiting for a printer
        bool = (spj.getState() == 2)
                        | (spj.getState() == 11)
                        | (spj.getState() == 12)
                        | (spj.getState() == 15)
                        | (spj.getState() == 14)
                        | (spj.getState() == 17)
                        | (spj.getState() == 19);

        if (bool)
           return waitingforPrinterIcon;
        // failed or stopped states
        bool = (spj.getState() == 8)
            | (spj.getState() == 3);
        // States 8 and 3 get the red icon, and any state in no group, such as 4, falls through to
        // the grey icon.
        if (bool)
           return failedIcon;
        else
           return printingIcon;
    }

    @Override
    public Component getTreeCellRendererComponent (JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
                                                    int row, boolean hasFocus)
    {
        // The text comes from the tree, which by default uses the value's toString.
        String stringValue = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);

        // The inherited focus and selected fields are read when the label paints its focus border
        // and background.
        this.hasFocus = hasFocus;
        setText(stringValue);
        if (sel)
            setForeground(getTextSelectionColor());
        else
           setForeground(getTextNonSelectionColor());
        if (!tree.isEnabled())
        { setEnabled(false);
           setDisabledIcon(getPrintjobIcon(value, expanded));
        }
        else
        {
            setEnabled(true);
            setIcon(getPrintjobIcon(value, expanded));
        }
        setComponentOrientation(tree.getComponentOrientation());
        selected = sel;
        // The tree reuses this one instance for every row, so each call must reset text, colour,
        // icon and selection.
        return this;
    }

}
