package com.lh.spooler_client.printer;

/**
 * One column of the {@link PrinterTableModel}: its name, class, whether its cells can be edited,
 * and the direction it was last sorted in (ascending until set).
 */
public class TableHeaderItem {
  private final String columnName;
  private final Class columnClass;
  private final boolean editable;
  private boolean sortAscending = true;

  public TableHeaderItem(String aColumnName, Class aColumnClass, boolean aEditable) {
    columnName = aColumnName;
    columnClass = aColumnClass;
    editable = aEditable;
  }

  public String getColumnName() {
    return columnName;
  }

  public Class getColumnClass() {
    return columnClass;
  }

  public boolean isEditable() {
    return editable;
  }

  public boolean isSortAscending() {
    return sortAscending;
  }

  public void setSortAscending(boolean aSortAscending) {
    sortAscending = aSortAscending;
  }
}
