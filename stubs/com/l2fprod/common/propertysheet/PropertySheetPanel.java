// Stand-in for the property sheet library of this package, which no registry serves: a table of
// the properties of a bean, read from and written to it through their descriptors, with the
// description of the selected property below it.
package com.l2fprod.common.propertysheet;

import java.awt.BorderLayout;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

/**
 * The sheet always shows a flat list, without categories and without a toolbar.
 */
public class PropertySheetPanel extends JPanel {

    public static final int VIEW_AS_FLAT_LIST = 0;

    private final PropertySheetTableModel model = new PropertySheetTableModel();
    private final JTable table;
    private final JTextArea description = new JTextArea(3, 20);
    private final JScrollPane descriptionPane = new JScrollPane(description);
    private boolean sortingProperties;

    public PropertySheetPanel() {
        super(new BorderLayout());
        table = new JTable(model) {
            public TableCellEditor getCellEditor(int row, int column) {
                String[] tags = model.getProperty(row).getTags();
                return tags == null ? super.getCellEditor(row, column)
                        : new DefaultCellEditor(new JComboBox(tags));
            }
        };
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int row = table.getSelectedRow();
                description.setText(row < 0 ? "" : model.getProperty(row).getDescription());
            }
        });
        description.setEditable(false);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(descriptionPane, BorderLayout.SOUTH);
    }

    public JTable getTable() {
        return table;
    }

    /** Sorts the properties by name from the next setProperties on. */
    public void setSortingProperties(boolean sortingProperties) {
        this.sortingProperties = sortingProperties;
    }

    /** There are no categories in a flat list, so there is nothing to sort. */
    public void setSortingCategories(boolean sortingCategories) {
    }

    /** VIEW_AS_FLAT_LIST is the only view. */
    public void setMode(int mode) {
    }

    public void setDescriptionVisible(boolean visible) {
        descriptionPane.setVisible(visible);
    }

    /** There is no toolbar. */
    public void setToolBarVisible(boolean visible) {
    }

    public void setProperties(PropertyDescriptor[] descriptors) {
        Property[] properties = new Property[descriptors.length];
        for (int i = 0; i < descriptors.length; i++) {
            properties[i] = new Property(descriptors[i]);
        }
        if (sortingProperties) {
            Arrays.sort(properties, new Comparator() {
                public int compare(Object a, Object b) {
                    return ((Property) a).getDisplayName().compareToIgnoreCase(((Property) b).getDisplayName());
                }
            });
        }
        model.setProperties(properties);
    }

    public void readFromObject(Object bean) {
        Property[] properties = model.getProperties();
        try {
            for (int i = 0; i < properties.length; i++) {
                properties[i].readFromObject(bean);
            }
        } catch (Exception e) {
            throw new RuntimeException("can't read the properties of " + bean, e);
        }
        model.fireTableDataChanged();
    }

    public void writeToObject(Object bean) {
        Property[] properties = model.getProperties();
        try {
            for (int i = 0; i < properties.length; i++) {
                properties[i].writeToObject(bean);
            }
        } catch (Exception e) {
            throw new RuntimeException("can't write the properties to " + bean, e);
        }
    }
}
