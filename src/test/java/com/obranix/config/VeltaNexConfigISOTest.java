/*
 * Checks that two-letter country codes convert to three-letter codes, and that the device locale
 * yields its three-letter code.
 */
package com.obranix.config;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class VeltaNexConfigISOTest {

    @Test
    public void twoLetterCodesBecomeThreeLetterCodes() {
        assertEquals("JPN", VeltaNexConfigISO.parseISO3("JP"));
        // Unknown codes come back unchanged, and so does lowercase input; only the uppercase form
        // is mapped.
        assertEquals("XX", VeltaNexConfigISO.parseISO3("XX"));
        assertEquals("jp", VeltaNexConfigISO.parseISO3("jp"));
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void deviceLocaleGivesItsThreeLetterCode() {
        assertEquals("JPN", VeltaNexConfigISO.getISO3(RuntimeEnvironment.getApplication()));
    }
}
