// Stand-in for the vendor's metadata client library: texts of a package's PropertyBundle.
package com.ralnoro.metadata;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The PropertyBundle of a class's package; a missing key gives "Missing resource key". */
public class MetadataResource {
    private final ResourceBundle m_bundle;

    public MetadataResource(Class c) {
        ResourceBundle b;
        try {
            b = ResourceBundle.getBundle(c.getPackage().getName() + ".PropertyBundle", java.util.Locale.getDefault(), c.getClassLoader());
        } catch (MissingResourceException e) {
            b = null;
        }
        m_bundle = b;
    }

    public String getString(String key) {
        try {
            return m_bundle.getString(key);
        } catch (MissingResourceException | NullPointerException e) {
            return "Missing resource " + key;
        }
    }

    public String messageString(String key, Object... args) {
        return MessageFormat.format(getString(key), args);
    }
}
