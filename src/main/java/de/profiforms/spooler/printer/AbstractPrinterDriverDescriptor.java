package de.profiforms.spooler.printer;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A printer driver and its settings. The settings are the bean properties of the subclass; they
 * are edited in a property sheet and read by the printing code. Subclasses need a public no-arg
 * constructor.
 */
public abstract class AbstractPrinterDriverDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Language of the descriptions; not sent. */
    private transient Locale locale;

    public void setLocale(Locale aLocale) {
        locale = aLocale;
    }

    protected boolean isGerman() {
        return locale != null && "de".equals(locale.getLanguage());
    }

    /**
     * The read/write properties the subclasses declare, i.e. the driver settings.
     */
    public BeanInfo getBeanInfo() {
        PropertyDescriptor[] all;
        try {
            all = Introspector.getBeanInfo(getClass(), AbstractPrinterDriverDescriptor.class).getPropertyDescriptors();
        } catch (IntrospectionException e) {
            throw new IllegalStateException("can't introspect " + getClass().getName(), e);
        }
        final List settings = new ArrayList();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getReadMethod() != null && all[i].getWriteMethod() != null) {
                settings.add(all[i]);
            }
        }
        return new SimpleBeanInfo() {
            public PropertyDescriptor[] getPropertyDescriptors() {
                return (PropertyDescriptor[]) settings.toArray(new PropertyDescriptor[settings.size()]);
            }
        };
    }

    public abstract String getShortDescription();

    public abstract String getFullDescription();

    public String toString() {
        return getShortDescription();
    }
}
