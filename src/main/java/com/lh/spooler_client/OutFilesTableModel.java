package com.lh.spooler_client;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Projekt: lh.Spooler_client
 */
public class OutFilesTableModel extends DefaultTableModel {
    /**
     * Column positions must match the order of the headers returned by createColumns.
     */
    public static final int PROCESSING_TYPE_COLUMN = 0;

    public static final int REFERENCE_TYPE_COLUMN = 1;

    public static final int REQUIRED_COLUMN = 2;

    private static final String PROCESSING_TYPE_COLUMN_NAME_KEY =
        "OutFilesTable_processing_typ";

    private static final String REFERENCE_TYPE_COLUMN_NAME_KEY = "file_s_";

    private static final String REQUIRED_COLUMN_NAME_KEY =
        "OutFilesTable_required";

    private static final String DEFAULT_OUTFILE_NAME =
        "OutFilesTable_outfiles";

    private static final String DEFAULT_EXTENSION = "*.prn";

    private static final Boolean DEFAULT_STATE = Boolean.TRUE;

    /**
     * Used by setValueAt whenever a duplicate processing type is entered, so it must be set before
     * any edit.
     */
    private OutFilesBrokerInt guiBroker;

    /**
     * Creates a new OutFilesTableModel object.
     *
     * @param aGUIBroker wird benachrichtigt, wenn ein Wert bereits existiert
     */
    public OutFilesTableModel(OutFilesBrokerInt aGUIBroker) {
        super();

        Object[] columnNames = createColumns();
        setColumnIdentifiers(columnNames);

        guiBroker = aGUIBroker;
    }

    /**
     * Erzeugt die Spaltenüberschriften.
     *
     * @return die Spaltennamen
     */
    private Object[] createColumns() {
        return new Object[] {
                   getResource(PROCESSING_TYPE_COLUMN_NAME_KEY),
                   getResource(REFERENCE_TYPE_COLUMN_NAME_KEY),
                   getResource(REQUIRED_COLUMN_NAME_KEY)
               };
    }

    /**
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int row, int col) {
        return true;
    }

    /**
     * @see javax.swing.table.DefaultTableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue, int aRow, int aColumn) {
        // The duplicate check runs before the empty check. Re-entering a cell's current value is
        // not a duplicate.
        if (
                    ((aColumn == PROCESSING_TYPE_COLUMN)
                    && !getValueAt(aRow, aColumn).equals(aValue) && hasValue(aValue, aColumn))) {
            guiBroker.valueAlreadyExists(aValue);
            aValue = getNextProcessingTypeName();
        }

        // Null or blank input is replaced by the column default: a generated name, the default
        // extension, or true for required.
        if ((aValue == null) || (aValue.toString().trim().length() == 0)) {
            switch (aColumn) {
                case PROCESSING_TYPE_COLUMN:
                    aValue = getNextProcessingTypeName();

                    break;

                case REFERENCE_TYPE_COLUMN:
                    aValue = DEFAULT_EXTENSION;

                    break;

                case REQUIRED_COLUMN:
                    aValue = DEFAULT_STATE;

                    break;

                default:
                    break;
            }
        }

        super.setValueAt(aValue, aRow, aColumn);
    }

    /**
     * adds a new data row
     *
     * @return the added row
     */
    public Object[] addRow() {
        // New rows start with a unique name, the default extension and required set to true. The
        // model stores its own Vector built from this array, so later changes to the returned
        // array do not reach the table.
        Object[] row = {
                           getNextProcessingTypeName(), DEFAULT_EXTENSION,
                           DEFAULT_STATE
                       };
        addRow(row);
        return row;
    }

    /**
     * Setzt die Daten mit den Standard-Spaltenüberschriften.
     *
     * @param aData die neuen Daten
     */
    public void setDataVector(Object[][] aData) {
        setDataVector(aData, createColumns());
    }

    /**
     * Prüft, ob der Wert in der angegebenen Spalte bereits vorkommt.
     *
     * @param aValue der gesuchte Wert
     * @param aColumn die Spalte
     *
     * @return true, wenn der Wert bereits vorhanden ist
     */
    private boolean hasValue(Object aValue, int aColumn) {
        // Compares with equals on the stored cell and stops at the first match.
        boolean res = false;
        Iterator it = getDataVector().iterator();

        while (it.hasNext()) {
            Vector row = (Vector) it.next();

            if (row.get(aColumn).equals(aValue)) {
                res = true;

                break;
            }
        }

        return res;
    }

    /**
     * Ermittelt den ersten noch nicht verwendeten Namen aus Standardname und laufender Nummer.
     *
     * @return der neue Name
     */
    private String getNextProcessingTypeName() {
        // Tries suffixes 1, 2, 3 and so on, and returns the first name not found in the processing
        // type column. Example: if the default name plus 1 and plus 2 both exist, the checks for 1
        // and 2 match and suffix 3 is returned. An empty table returns suffix 1 without searching.
        boolean match = true;
        int counter = 1;
        String defaultName = getResource(DEFAULT_OUTFILE_NAME);
        String res = defaultName + counter;

        while (match && (getDataVector().size() > 0)) {
            res = defaultName + counter;

            Iterator it = getDataVector().iterator();

            while (it.hasNext()) {
                Vector row = (Vector) it.next();
                Object value = row.get(PROCESSING_TYPE_COLUMN);
                match = res.equals(value);

                if (match) {
                    break;
                }
            }

            counter++;
        }

        return res;
    }

    /**
     * Method getResource.
     *
     * @param aKey Ressourcenschlüssel
     *
     * @return String
     */
    public String getResource(String aKey) {
        // Public so subclasses can supply their own headers and default name. It is also reached
        // from the constructor through createColumns.
        return spooler_client.res.getString(aKey);
    }
}
