package com.lh.spooler_client.job;

import com.lh.spooler_client.Resources;
import com.lh.util.Frames;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * Construct a common popup menue for a column header.
 */
public abstract class HeaderColumnPopup extends JPopupMenu {
  private JMenuItem menuItemAddColumn;
  private JMenuItem menuItemRemoveColumn;
  private JMenuItem menuItemEditColumn;
  private JMenuItem menuItemSaveHeader;

  public static final String EDIT_COLUMN                = "!properties...";
  public static final String EDIT_COLUMN_KEY            = "common.properties3Dot";
  public static final String TOOLTIP_EDIT_COLUMN        = "!edit column properties";
  public static final String TOOLTIP_EDIT_COLUMN_KEY    = "tooltip.common.table.columnProperties";
  public static final String REMOVE_COLUMN              = "!remove";
  public static final String REMOVE_COLUMN_KEY          = "common.remove";
  public static final String TOOLTIP_REMOVE_COLUMN      = "!remove column";
  public static final String TOOLTIP_REMOVE_COLUMN_KEY  = "tooltip.common.table.removeColumn";
  public static final String ADD_COLUMN                 = "!add...";
  public static final String ADD_COLUMN_KEY             = "common.add3Dot";
  public static final String TOOLTIP_ADD_COLUMN         = "!add column";
  public static final String TOOLTIP_ADD_COLUMN_KEY     = "tooltip.common.table.addColumn";
  public static final String SAVE_HEADER                = "!save";
  public static final String SAVE_HEADER_KEY            = "common.save";
  public static final String TOOLTIP_SAVE_HEADER        = "!save current header layout on the server";
  public static final String TOOLTIP_SAVE_HEADER_KEY    = "tooltip.headerColumn.save";

  /** The current active resourcebundle */
  ResourceBundle             resourceBundle;
  
  /** The column of the header if the popup is shown and we send the message */
  private int columnIndex;
  
  /**
   * Subclasses supply the add, remove, edit and save actions; this class supplies the menu, texts
   * and placement.
   */
  public HeaderColumnPopup(ResourceBundle rb) {
    this.resourceBundle = rb;
    initItems();
  }

  /**
   * Show the popup menue for the column with index
   * @param columnIndex the index of the current column
   * @param e the mouse-event
   */
  public synchronized void show(int columnIndex, MouseEvent e) {
    Component c = e.getComponent();
    // The parent frame's size is the bound used below to keep the menu inside the frame.
    Frame f = Frames.getParentFrame(c);
    
    int x = e.getX();
    int y = e.getY();
    
    // Before its first display the menu has no size, so it is shown once far off-screen to get a
    // real width and height.
    if (super.getWidth() <= 0 || super.getHeight() <= 0) {
      super.show(e.getComponent(), -2000, -2000);
    }
    
    // Flips the menu left or up when it would reach the frame edge: x 700, width 150, frame 800
    // gives 850 >= 800, so x becomes 550.
    x = x + super.getWidth() >= f.getWidth() ? x - super.getWidth() : x;
    y = y + super.getHeight() >= f.getHeight() ? y - super.getHeight() : y;
    super.show(c, x, y);
    
    // Set after showing; the action callbacks read it through getColumnIndex(), which is
    // synchronized on the same object.
    this.columnIndex = columnIndex;
  }
  
  public synchronized int getColumnIndex ( ) {
    return this.columnIndex;
  }

  /**
   * Return the string in the resource bundle based on the key <code>key</code>.
   * If the key is not found, the <code>defValue</code> is returned.
   * 
   * @param key
   *          the resource key to return
   * @param defValue
   *          the default value to use when the resourcebundle not contain the
   *          key
   * @return the value of the resource key
   */
  public String getResource(String key, String defValue) {
    return Resources.getResource(this.resourceBundle, key, defValue);
  }

  private void initItems() {
    this.menuItemAddColumn = new JMenuItem();
    this.menuItemRemoveColumn = new JMenuItem();
    this.menuItemEditColumn = new JMenuItem();
    this.menuItemSaveHeader = new JMenuItem();

    // The items must exist before updateItems(), which setResourceBundle() also calls later to
    // relabel them.
    updateItems();

    add(menuItemAddColumn);
    add(menuItemRemoveColumn);
    add(menuItemEditColumn);
    add(new JSeparator());
    add(menuItemSaveHeader);

    // Ctrl with the numeric keypad plus key, fired on release.
    menuItemAddColumn.setAccelerator(KeyStroke.getKeyStroke("control released ADD"));
    menuItemAddColumn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addColumn();
      }
    });
    menuItemRemoveColumn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeColumn();
      }
    });
    menuItemEditColumn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editColumn();
      }
    });
    menuItemSaveHeader.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveHeader();
      }
    });
  }

  protected void updateItems() {
    menuItemAddColumn.setText(getResource(ADD_COLUMN_KEY, ADD_COLUMN));
    menuItemAddColumn.setToolTipText(getResource(TOOLTIP_ADD_COLUMN_KEY, TOOLTIP_ADD_COLUMN));
    menuItemEditColumn.setText(getResource(EDIT_COLUMN_KEY, EDIT_COLUMN));
    menuItemEditColumn.setToolTipText(getResource(TOOLTIP_EDIT_COLUMN_KEY, TOOLTIP_EDIT_COLUMN));
    menuItemRemoveColumn.setText(getResource(REMOVE_COLUMN_KEY, REMOVE_COLUMN));
    menuItemRemoveColumn.setToolTipText(getResource(TOOLTIP_REMOVE_COLUMN_KEY, TOOLTIP_REMOVE_COLUMN));
    menuItemSaveHeader.setText(getResource(SAVE_HEADER_KEY, SAVE_HEADER));
    menuItemSaveHeader.setToolTipText(getResource(TOOLTIP_SAVE_HEADER_KEY, TOOLTIP_SAVE_HEADER));
  }

  // methods to export

  public abstract void addColumn();

  public abstract void removeColumn();

  public abstract void editColumn();

  public abstract void saveHeader();

  public void setResourceBundle(ResourceBundle resource) {
    this.resourceBundle = resource;
    updateItems();
  }

  public ResourceBundle getResourceBundle() {
    return this.resourceBundle;
  }

  /**
   * Sets the icon of the menu item identified by its default text constant
   * (EDIT_COLUMN, REMOVE_COLUMN, ADD_COLUMN or SAVE_HEADER).
   */
  public void setItemIcon (String itemName, Icon icon) {
    // A null icon leaves the item unchanged, and an unknown name matches nothing. Items are
    // matched by their default text constants, not resource keys, so the lookup does not depend on
    // the bundle.
    if ( icon != null ) {
      if ( itemName.equals(EDIT_COLUMN) )
        menuItemEditColumn.setIcon(icon);
      else if ( itemName.equals(REMOVE_COLUMN) )
        menuItemRemoveColumn.setIcon(icon);
      else if ( itemName.equals(ADD_COLUMN) )
        menuItemAddColumn.setIcon(icon);
      else if ( itemName.equals(SAVE_HEADER) )
        menuItemSaveHeader.setIcon(icon);
    }
  }
}

/*
* Local Variables: mode: java c-basic-offset: 2 tab-width: 2 End:
*/
