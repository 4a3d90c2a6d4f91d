/*
 * Supported languages, each bound to a Locale; setDefault makes that locale the JVM-wide default
 * for later locale-sensitive calls.
 */
package cz.dorvaria.marklar.core.language;

import java.util.Locale;

public enum Lang {
    CS(new Locale("cs", "CS")),
    EN(new Locale("en", "EN"));

    private Locale locale;


    private Lang(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setDefault() {
        Locale.setDefault(locale);
    };
}
