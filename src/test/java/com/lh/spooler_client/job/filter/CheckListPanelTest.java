package com.lh.spooler_client.job.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Test;

/** The state list of the job filter dialog. */
public class CheckListPanelTest {

  /** A header double click sorts the rows: each item keeps its value and the view is told; a new gap rebuilds one table. */
  @Test
  public void sortedItemsKeepTheirValuesAndARebuildKeepsOneTable() {
    CheckListPanel panel = new CheckListPanel(null);
    panel.setCheckListItems(new Object[] {"b", "a"});
    panel.setValueAt("b", false);
    JTable table = (JTable) ((JScrollPane) panel.getComponent(1)).getViewport().getView();
    final int[] changes = {0};
    table.getModel().addTableModelListener(e -> changes[0]++);
    panel.sortColumn(0, 0);
    assertEquals("a", table.getValueAt(0, 0));
    assertTrue(changes[0] > 0);
    assertFalse(panel.getValueAt("b"));
    assertTrue(panel.getValueAt("a"));
    panel.setValueAt("a", false);
    assertFalse(panel.getValueAt(0));

    panel.setGap("5dlu");
    assertEquals(2, panel.getComponentCount());
  }
}
