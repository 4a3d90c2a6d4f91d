/*
 * Binds each constant to one resource bundle, loaded for the default locale when the enum
 * initializes; getBundle returns that same loaded instance.
 */
package cz.dorvaria.marklar.plastometer.language;

import java.util.ResourceBundle;

public enum PlastI18n {

    MSG("cz.dorvaria.marklar.plastometer.language.bundles.msg"),
    GRAPHICS("cz.dorvaria.marklar.plastometer.language.bundles.graphics");

    private ResourceBundle resourceBundle;

    /**
     * A missing bundle makes ResourceBundle.getBundle throw MissingResourceException, which fails
     * initialization of the whole enum.
     */
    PlastI18n(String bundleFile) {
        resourceBundle = ResourceBundle.getBundle(bundleFile);
    }

    public ResourceBundle getBundle() {
        return resourceBundle;
    }

}
