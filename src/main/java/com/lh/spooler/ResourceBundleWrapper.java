package com.lh.spooler;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Language bundle access. A missing key throws MissingResourceException, as ResourceBundle does.
 */
public class ResourceBundleWrapper {
    private ResourceBundle bundle;

    public ResourceBundleWrapper(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    /**
     * Fills the placeholders {0}, {1}, ... of the text with args (MessageFormat).
     */
    public String getString(String key, String[] args) {
        return MessageFormat.format(bundle.getString(key), (Object[]) args);
    }
}
