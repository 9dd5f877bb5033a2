package com.lh.spooler_client.printer;

import com.lh.spooler.command.PrinterTableBrokerInt;

import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.PrinterLocator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * This class implements the table model for a {@link PrinterTablePanel}. The idea
 * of the class is to present the user modifiable {@link PrinterDescriptor} data to
 * the user depending on the column to modify.
 *
 * <h3>Sorting</h3>
 * The PrinterTableModel supports sorting. Each column can be sorted.
 *
 */
public class PrinterTableModel extends AbstractTableModelAsync {
  /** column index of the printer name */
  public final static int NAME_INDEX            = 0;
  /** column index of the printer model name */
  public final static int MODEL_INDEX           = 1;
  /** column index of the printer location name */
  public final static int LOCATION_INDEX        = 2;
  /** column index of the printer configuration name */
  public final static int CONFIGURATION_INDEX   = 3;
  /** column index of the printer driver description */
  public final static int DRIVER_INDEX          = 4;
  /** column index of the printer description */
  public final static int DESCRIPTION_INDEX     = 5;
  /** column index of the printer queue size */
  public final static int QUEUE_SIZE_INDEX      = 6;
  /** column index of the printer pause/resume state */
  public final static int PAUSE_INDEX           = 7;
  /** column index of the printer redirection state */
  public final static int REDIRECT_INDEX        = 8;
  /** column index of the redirected printer */
  public final static int REDERICTED_PRINTER_INDEX = 9;

  private static final Logger log = Logger.getLogger("spooler-client.printer.table-model");

  /**
   * All row access locks on this list. Events are fired only after the lock is released, so
   * listeners reading back through the synchronized getters never run while this method holds it.
   */
  private List rows = new ArrayList();

  /**
   * Column order must match the *_INDEX constants, which every switch and the comparator rely on.
   */
  private List headerItems;

  private PrinterTableBrokerInt commandBroker;

  private PrinterTableItemComparator comparator;

  /**
   * Used only to turn a redirection locator into the target printer's name for display.
   */
  private PrinterModelProvider printerModelProvider;

  /**
   * Uses the default columns from createHeaderItems.
   */
  public PrinterTableModel(PrinterTableBrokerInt aCommandBroker, PrinterModelProvider aProvider) {
    this(aCommandBroker, null, aProvider);
  }

  protected PrinterTableModel(PrinterTableBrokerInt aCommandBroker, List aHeaderList,
      PrinterModelProvider aProvider)
  {
    super();
    this.commandBroker = aCommandBroker;
    this.printerModelProvider = aProvider;

    // A supplied header list is kept as given, not copied. getHeader returns this same list, so
    // changes made to it change the column count.
    if (aHeaderList == null)
      headerItems = new ArrayList(createHeaderItems());
    else
      this.headerItems = aHeaderList;
  }

  /**
   * Creates a defined header list.
   *
   * @return   a not <code>null</code> list of {@link TableHeaderItem}s
   */
  private static List createHeaderItems() {
    /*  define all the columns in the table */
    List res = new ArrayList();
    // A column's position in this list is its index. Adding or moving an entry means updating the
    // matching *_INDEX constant.
    res.add(new TableHeaderItem("Name",          String.class, false)); // 0
    res.add(new TableHeaderItem("Model",         String.class, false)); // 1
    res.add(new TableHeaderItem("Location",      String.class, false)); // 2
    res.add(new TableHeaderItem("Configuration", String.class, false)); // 3
    res.add(new TableHeaderItem("Driver",        String.class, false)); // 4
    res.add(new TableHeaderItem("Description",   String.class, false)); // 5
    res.add(new TableHeaderItem("Queue size",    String.class, true));  // 6
    // A Boolean column class makes a standard JTable draw and edit these cells as check boxes.
    res.add(new TableHeaderItem("Stop",          Boolean.class,true));  // 7
    res.add(new TableHeaderItem("Redirect",      Boolean.class,true));  // 8
    res.add(new TableHeaderItem("Redirected printer",   String.class, true));  // 9

    return res;
  }

  /**
   * {@inheritDoc}
   * <br><br>
   */
  public Class getColumnClass(int aColumnIndex) {
    return ((TableHeaderItem) headerItems.get(aColumnIndex)).getColumnClass();
  }

  /**
   * {@inheritDoc}
   * <br><br>
   */
  public String getColumnName(int aColumnIndex) {
    return ((TableHeaderItem) headerItems.get(aColumnIndex)).getColumnName();
  }

  /**
   * {@inheritDoc}
   * <br><br>
   */
  public int getColumnCount() {
    return headerItems.size();
  }

  public int getRowCount() {
    synchronized(rows) {
      return rows.size();
    }
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    Object res = null;
    synchronized(rows) {
      PrinterTableItem row = (PrinterTableItem) rows.get(rowIndex);

      // Only this public accessor turns the locator into a display name. The private getValueAt,
      // which sorting uses, returns the raw locator, so column 9 sorts by the locator's text, not
      // by the name shown.
      if (columnIndex == REDERICTED_PRINTER_INDEX) {
        PrinterLocator redirectLocator = row.getDescriptor().getRedirectionLocator();

        if (redirectLocator != null) {
          PrinterDescriptor redirectPrinter = printerModelProvider.getPrinterModel().getPrinter(redirectLocator);
          // A locator with no matching printer in the provider's model is shown by its text rather
          // than left blank.
          res = (redirectPrinter != null ? redirectPrinter.getName() : "unknown printer with locator: " + redirectLocator.toString());
        }
        else
          res = "";
      }
      else {
        res = getValueAt(row, columnIndex);
      }
    }

    return res;
  }

  /**
   * Forwards a user edit of the pause, redirect or redirected printer column
   * of the given row to the broker. Other columns are ignored.
   *
   * @param aValue        New value
   * @param aRowIndex     row index of the item to set
   * @param aColumnIndex  column index of the item to set
   */
  public void setValueAtAssync(Object aValue, int aRowIndex, int aColumnIndex) {
    // getRow(int) throws IndexOutOfBoundsException for a bad index; this check only covers a null
    // entry in the list.
    PrinterTableItem row = getRow(aRowIndex);
    if (row != null) {
      // The model itself is not changed here. The cell keeps its old value until an updated
      // descriptor arrives, for example through updateRow.
      PrinterDescriptor descriptor = row.getDescriptor();

      if (aColumnIndex == PAUSE_INDEX) {
        // aValue must be a Boolean for columns 7 and 8 and a PrinterLocator for column 9; anything
        // else throws ClassCastException.
        getBroker().setPrinterPaused(descriptor.getPrinterLocator(), ((Boolean) aValue).booleanValue());
      }
      else if (aColumnIndex == REDIRECT_INDEX) {
        getBroker().setPrinterRedirected(descriptor.getPrinterLocator(), ((Boolean) aValue).booleanValue());
      }
      // an unchanged target (chooser cancelled, loop refused) is not sent
      else if (aColumnIndex == REDERICTED_PRINTER_INDEX && !Objects.equals(aValue, descriptor.getRedirectionLocator())) {
          getBroker().redirectToPrinter(descriptor.getPrinterLocator(), (PrinterLocator) aValue);
      }
    }
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    synchronized(rows) {
      PrinterTableItem row = (PrinterTableItem) rows.get(rowIndex);
      setValueAt(aValue, row, columnIndex);
    }
  }

  private Object getValueAt(PrinterTableItem aItem, int aColumnIndex) {
    Object result = null;
    PrinterDescriptor descriptor = aItem.getDescriptor();

    switch (aColumnIndex) {
      case NAME_INDEX    :
        // The leading space is part of the value and so also feeds sorting. Every name gets it, so
        // the sort order is unaffected.
        result = " " + descriptor.getName();
        break;
      case MODEL_INDEX          :
        result = descriptor.getModel();
        break;
      case LOCATION_INDEX            :
        result = descriptor.getLocation();
        break;
      case CONFIGURATION_INDEX            :
        result = descriptor.getConfiguration();
        break;
      case DRIVER_INDEX            :
        result = descriptor.getDriverDescriptor() == null ? null : " " + descriptor.getDriverDescriptor().getFullDescription();
        break;
      case DESCRIPTION_INDEX       :
        result = descriptor.getDescription();
        break;
      case QUEUE_SIZE_INDEX       :
        // Zero and negative sizes give null, so the cell is empty instead of showing 0.
        if (aItem.getQueueSize() > 0) {
          result = new Integer(aItem.getQueueSize());
        }
        else {
          result = null;
        }
        break;
      case PAUSE_INDEX       :
        result = Boolean.valueOf(descriptor.isPaused());
        break;
      case REDIRECT_INDEX      :
        result = Boolean.valueOf(descriptor.isRedirected());
        break;
      case REDERICTED_PRINTER_INDEX :
        result = descriptor.getRedirectionLocator();
        break;
    }

    return result;
  }

  private void setValueAt(Object aValue, PrinterTableItem aItem, int aColumnIndex) {
    PrinterDescriptor descriptor = aItem.getDescriptor();

    switch (aColumnIndex) {
      // Configuration, driver and description cannot be written here; values for those columns are
      // ignored. String.valueOf turns a null value into the text "null".
      case NAME_INDEX    :
        descriptor.setName(String.valueOf(aValue));
        break;
      case MODEL_INDEX          :
        descriptor.setModel(String.valueOf(aValue));
        break;
      case LOCATION_INDEX            :
        descriptor.setLocation(String.valueOf(aValue));
        break;
      case QUEUE_SIZE_INDEX :
        // null sets the queue size to 0, the reverse of getValueAt, which shows an empty cell for
        // 0.
        if (aValue != null) {
          aItem.getDescriptor().setQueueSize(((Integer) aValue).intValue());
        }
        else {
          aItem.getDescriptor().setQueueSize(0);
        }
      break;
      case PAUSE_INDEX       :
        descriptor.setPaused(((Boolean) aValue).booleanValue());
        break;
      case REDIRECT_INDEX      :
        descriptor.setRedirected(((Boolean) aValue).booleanValue());
        break;
      case REDERICTED_PRINTER_INDEX :
        descriptor.setRedirectionLocator((PrinterLocator) aValue);
        break;
    }
  }

  /**
   * Returns the row index of the given printer.
   *
   * @param aLocator
   * @return    the row index of the printer with the given printer locator,
   *            or -1 if the printer is not in the list
   */
  public int getRowIndex(PrinterLocator aLocator) {
    synchronized (rows) {
      for (int i = 0; i < rows.size(); i++) {
        PrinterTableItem item = (PrinterTableItem) rows.get(i);

        // Rows are matched by locator equality, and the first matching row wins.
        if (item.getDescriptor().getPrinterLocator().equals(aLocator))
          return i;
      }
    }

    return -1;
  }

  /**
   * Returns the row indices of the given printer table items.
   *
   * @param aPrinterTableItems
   * @return    for each given item its row index in the table,
   *            or -1 if the item is not in the table
   */
  public int[] getRowIndex(List aPrinterTableItems) {
    /*  store the printer table item to int relation in a map */
    Map match = new HashMap();
    // Items are matched by equals and hashCode. If the table holds equal items twice, the later
    // row index overwrites the earlier one.
    synchronized (rows) {
      /*  find all the given items that are in the table */
      for (int i = 0; i < rows.size(); i++) {
        PrinterTableItem item = (PrinterTableItem) rows.get(i);

        if (aPrinterTableItems.contains(item))
          /*  add the match */
          match.put(item, new Integer(i));
      }
    }

    /*  for each given item add its row index to the result, if not found add -1 */
    int[] result = new int[aPrinterTableItems.size()];
    // Result slots follow the order of the given list, and duplicates in it all get the same
    // index. The indices are a snapshot and can be out of date once the lock is released.
    int i = 0;
    for (Iterator it = aPrinterTableItems.iterator(); it.hasNext(); i++) {
      PrinterTableItem item = (PrinterTableItem) it.next();

      /*  look up the row index found in the table */
      Integer idx = (Integer) match.get(item);
      if (idx != null) {
        result[i] = idx.intValue();
      }
      else {
        /*  we have not found the item in the table */
        result[i] = -1;
      }
    }

    return result;
  }

  /**
   * Returns the PrinterTableItem at the given position in the model.
   *
   * @param rowIndex of the requested item
   * @return  PrinterTableItem at the given position in the model
   */
  public PrinterTableItem getRow(int rowIndex) {
    PrinterTableItem item;
    synchronized(rows) {
      item = (PrinterTableItem) rows.get(rowIndex);
    }
    return item;
  }

  public PrinterDescriptor getDescriptor(PrinterLocator aLocator) {
    PrinterTableItem item = getRow(aLocator);
    return (item != null ? item.getDescriptor() : null);
  }

  /**
   * Gets the PrinterTableItem with the given locator or null if a such
   * an item does not exists.
   *
   * @param aLocator
   * @return the stored {@link PrinterTableItem} object, the original!
   */
  public PrinterTableItem getRow(PrinterLocator aLocator) {
    PrinterTableItem result = null;
    // A null locator returns null without searching.
    if (aLocator != null) {
      synchronized (rows) {
        for (Iterator it = rows.iterator(); it.hasNext() && result == null;) {
          PrinterTableItem item = (PrinterTableItem) it.next();
          if (item.getDescriptor().getPrinterLocator().equals(aLocator))
            result = item;
        }
      }
    }

    return result;
  }

  /**
   * Sets the list of printer tables items to be represented in this table model.
   *
   * @param aTableItems
   */
  public void setRows(Collection aTableItems) {
    // Passing null leaves the table empty.
    synchronized (rows) {
      rows.clear();
      if (aTableItems != null)
        rows.addAll(aTableItems);
    }
    fireTableDataChanged();
  }

  public List getRows() {
    List result;
    synchronized (rows) {
      // A copy, so callers can iterate without the lock. The items themselves are shared, not
      // copied.
      result = new ArrayList(rows);
    }
    return result;
  }

  /**
   * Gets the row the the given row indices.
   *
   * @param rowIndex
   * @return  List of {@link PrinterTableItem} objects from rows at the given row
   *          indices
   */
  public List getRows(int[] rowIndex) {
    List res = new ArrayList();
    List r;
    synchronized (rows) {
      // Indices are resolved against a snapshot; an out-of-range index throws
      // IndexOutOfBoundsException.
      r = new ArrayList(rows);
    }
    for (int i = 0; i < rowIndex.length; i++)
      res.add(r.get(rowIndex[i]));

    return res;
  }


  public List getHeader() {
    return headerItems;
  }

  public void removeRow(PrinterLocator aLocator) {
    int rowIndex;

    // Lookup and removal happen under one lock so the index cannot shift in between. Java monitors
    // are reentrant, so the nested lock in getRowIndex does not block.
    synchronized (rows) {
      rowIndex = getRowIndex(aLocator);
      if (rowIndex >= 0)
        rows.remove(rowIndex);
    }

    if (rowIndex >= 0)
      fireTableRowsDeleted(rowIndex, rowIndex);
  }

  public void addRow(PrinterTableItem aItem) {
    synchronized (rows) {
      rows.add(aItem);
    }
    // The whole table is reported as changed rather than a single inserted row.
    fireTableDataChanged();
  }

  public void updateRow(PrinterDescriptor aDescriptor) {
    int index = -1;
    synchronized (rows) {
      /*  replace the descriptor of the matching item in the rows */
      PrinterTableItem item = getRow(aDescriptor.getPrinterLocator());
      if (item != null) {
        index = getRowIndex(aDescriptor.getPrinterLocator());
        if (index >= 0) {
          item.setDescriptor(aDescriptor);
        }
      }
    }

    if (index >= 0) {
      fireTableRowsUpdated(index, index);
    }
  }

  /**
   * Updates a table via a complete {@link PrinterTableItem} instance instead
   * of an {@link PrinterDescriptor} instance.
   *
   * @param aItem
   */
  public void updateRow(PrinterTableItem aItem) {
    int index;
    synchronized (rows) {
      // Replaces the whole item at the same position. An item whose locator is not in the table is
      // not added.
      index = getRowIndex(aItem.getDescriptor().getPrinterLocator());
      if (index >= 0) {
        rows.remove(index);
        rows.add(index, aItem);
      }
    }

    if (index >= 0) {
      fireTableRowsUpdated(index, index);
    }
  }

  public void sortColumn(int columnIndex, boolean isAscending) {
    TableHeaderItem headerItem = (TableHeaderItem) headerItems.get(columnIndex);
    // The chosen direction is stored on the header item so isSortAscending can report it later.
    headerItem.setSortAscending(isAscending);

    Comparator comp = getComparator(columnIndex, isAscending);

    synchronized (rows) {
      // Collections.sort is stable, so rows that compare equal keep their previous relative order.
      // The one comparator instance is reconfigured and reused for every sort.
      Collections.sort(rows, comp);
    }

    fireTableDataChanged();
  }

  public boolean isSortAscending(int columnIndex) {
    TableHeaderItem headerItem = (TableHeaderItem) headerItems.get(columnIndex);
    return headerItem != null ? headerItem.isSortAscending() : true;
  }


  private Comparator getComparator(int aColumnIndex, boolean aAscending) {
    PrinterTableItemComparator comp = getComparator();
    comp.setColumnIndex(aColumnIndex);
    comp.setAscending(aAscending);

    return comp;
  }

  private PrinterTableItemComparator getComparator() {
    if (comparator == null)
      comparator = new PrinterTableItemComparator();
    return comparator;
  }

  public void setCommandBroker(PrinterTableBrokerInt aBroker) {
    this.commandBroker = aBroker;
  }

  /**
   * Returns the {@link PrinterTableBrokerInt CommandBroker} used for all the
   * logic.
   *
   * @return CommandBroker used for all the
   * logic
   */
  public PrinterTableBrokerInt getBroker() {
    return commandBroker;
  }

  /**
   * This class is used to compare two known {@link PrinterTableItem} objects
   * by their column index and their sort criterias.
   */
  private class PrinterTableItemComparator implements Comparator {
    private int columnIndex;
    private boolean isAscending;

    public PrinterTableItemComparator() {
      super();
    }

    public int getColumnIndex() {
      return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
      this.columnIndex = columnIndex;
    }

    public boolean isAscending() {
      return isAscending;
    }

    public void setAscending(boolean ascending) {
      isAscending = ascending;
    }

    public int compare(Object o1, Object o2) {
      try {
        PrinterTableItem row1 = (PrinterTableItem) o1;
        PrinterTableItem row2 = (PrinterTableItem) o2;

        o1 = getValueAt(row1, getColumnIndex());
        o2 = getValueAt(row2, getColumnIndex());

        /*  compare values */
        int res;
        // Numeric order applies only when both cells hold an Integer. If either queue size cell is
        // empty, both are compared as strings, and the empty one ("") sorts first when ascending.
        if (o1 instanceof Integer && o2 instanceof Integer) {
          Integer i1 = (o1 == null ? new Integer(0) : (Integer) o1);
          Integer i2 = (o2 == null ? new Integer(0) : (Integer) o2);
          if (isAscending())
            res = i1.compareTo(i2);
          else
            res = i2.compareTo(i1);
        }
        else {
          // Booleans compare by their text, so "false" comes before "true" when ascending.
          String s1 = (o1 == null ? "" : o1.toString());
          String s2 = (o2 == null ? "" : o2.toString());
          if (isAscending())
            res = s1.compareTo(s2);
          else
            res = s2.compareTo(s1);
        }

        return res;
      }
      catch(Exception e) {
        String message = "Unable to compare objects";
        log.warn(message, e);
        // Any failure, such as a ClassCastException for a row that is not a PrinterTableItem, is
        // logged and rethrown, which ends the sort started by sortColumn.
        throw new RuntimeException(message, e);
      }
    }
  }
}
