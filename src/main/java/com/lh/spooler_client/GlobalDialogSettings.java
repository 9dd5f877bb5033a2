package com.lh.spooler_client;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.Size;
import com.jgoodies.forms.layout.Sizes;

import javax.swing.border.Border;


/**
 * Contains some global settings for all dialogs.
 *
 */
public class GlobalDialogSettings {


    /**
     * Defines the span between the buttons with a unit in DLU.
     */
    public static final String SPAN_WIDGETS_BUTTON               = "5dlu";
    /**
     * This is the Size form of SPAN_WIDGETS_BUTTON, for layout calls that take a Size rather than
     * an encoded string; keep the two at the same value. dluX makes it a horizontal dialog unit,
     * so it scales with the width of the dialog font, as dluY below scales with its height.
     */
    public static final Size SPAN_WIDGETS_BUTTON_IN_DLU         = Sizes.dluX(5);


    /**
     * Defines the horizontal span between the groups with a unit in DLU.
     */
    public static final String SPAN_WIDGETS_GROUP_HORIZONTAL     = "3dlu";


    /**
     * Defines the vertical span between the groups with a unit in DLU.
     */
    public static final String SPAN_WIDGETS_GROUP_VERTICAL     = "3dlu";


    /**
     * Defines the horizontal span between the groups with a unit in DLU.
     */
    public static final Size SPAN_WIDGETS_GROUP_HORIZONTAL_IN_DLU   =
            Sizes.dluX(3);


    /**
     * Defines the vertical span between the groups with a unit in DLU.
     */
    public static final Size SPAN_WIDGETS_GROUP_VERTICAL_IN_DLU   =
            Sizes.dluY(3);


    /**
     * Defines the span between horizontal widgets (such as label-field pairs)
     * with a unit in DLU.
     */
    public static final String SPAN_WIDGETS_HORIZONTAL           = "5dlu";


    /**
     * Defines the span between vertical widgets (such as label-field pairs)
     * with a unit in DLU.
     */
    public static final String SPAN_WIDGETS_VERTICAL           = "5dlu";


    /**
     * Defines the span between horizontal widgets (such as label-field pairs)
     * with a unit in DLU.
     */
    public static final Size SPAN_WIDGETS_HORIZONTAL_IN_DLU     =
            Sizes.dluX(5);


    /**
     * Defines the span between vertical widgets (such as label-field pairs)
     * with a unit in DLU.
     */
    public static final Size SPAN_WIDGETS_VERTICAL_IN_DLU     =
            Sizes.dluY(5);


    /**
     * Holds the default border for dialog content panels.
     */
    public static final Border BORDER_DIALOG_DEFAULT =
            Borders.TABBED_DIALOG_BORDER;

}
