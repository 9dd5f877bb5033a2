package de.profiforms.spooler.printer;

import java.io.Serializable;

/**
 * Identifies a printer by its ID. Compared by value, because locators are map keys and arrive
 * as new objects with every message.
 */
public class PrinterLocator implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    public PrinterLocator(Long aId) {
        id = aId;
    }

    public boolean equals(Object aObject) {
        if (this == aObject) {
            return true;
        }
        if (aObject == null || aObject.getClass() != getClass()) {
            return false;
        }
        Long other = ((PrinterLocator) aObject).id;
        return id == null ? other == null : id.equals(other);
    }

    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public String toString() {
        return String.valueOf(id);
    }
}
