/*
 * Checks that locale text is split into language, country and variant on underscores or hyphens.
 */
package nl.sybelix.common.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class LocaleUtilTest {

    @Test
    public void readsLanguageCountryAndVariant() {
        assertEquals(new Locale("nl"), LocaleUtil.parseLocale("nl"));
        assertEquals(new Locale("en", "GB"), LocaleUtil.parseLocale("en_GB"));
        // A hyphen separates just like an underscore.
        assertEquals(new Locale("pt", "BR"), LocaleUtil.parseLocale("pt-BR"));
        assertEquals(new Locale("de", "CH", "POSIX"), LocaleUtil.parseLocale("de_CH_POSIX"));
    }
}
