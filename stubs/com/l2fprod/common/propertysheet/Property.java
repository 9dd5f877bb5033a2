// Stand-in for the property sheet library of this package, which no registry serves: one bean
// property shown in a PropertySheetPanel, with its value, read from and written to a bean.
package com.l2fprod.common.propertysheet;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Method;

public class Property {

    private final PropertyDescriptor descriptor;
    private Object value;

    Property(PropertyDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    String getDisplayName() {
        return descriptor.getDisplayName();
    }

    String getDescription() {
        return descriptor.getShortDescription();
    }

    void readFromObject(Object bean) throws Exception {
        Method read = descriptor.getReadMethod();
        if (read != null) {
            value = read.invoke(bean);
        }
    }

    /** A value never read (null) is not written, so the bean keeps its own. */
    void writeToObject(Object bean) throws Exception {
        Method write = descriptor.getWriteMethod();
        if (write != null && value != null) {
            write.invoke(bean, value);
        }
    }

    boolean isEditable() {
        return descriptor.getWriteMethod() != null && editor() != null;
    }

    /** The values to choose from, or null if any text may be typed. */
    String[] getTags() {
        PropertyEditor editor = editor();
        return editor == null ? null : editor.getTags();
    }

    String getText() {
        PropertyEditor editor = editor();
        if (editor == null) {
            return value == null ? "" : value.toString();
        }
        editor.setValue(value);
        return editor.getAsText();
    }

    /** @throws IllegalArgumentException if text is no value of the property's type */
    void setText(String text) {
        PropertyEditor editor = editor();
        editor.setAsText(text);
        value = editor.getValue();
    }

    private PropertyEditor editor() {
        PropertyEditor editor = descriptor.createPropertyEditor(null);
        return editor != null ? editor : PropertyEditorManager.findEditor(descriptor.getPropertyType());
    }
}
