/*
 * Checks how BibClaim's constructor stores its values. LocalDate(1985, 7, 4) becomes the eight
 * digits 19850704: year, then zero-padded month and day. The external id and bib tag are kept as
 * passed, and a null date leaves birthDate null.
 */
package com.dornevik.eventapp.livetracking.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.joda.time.LocalDate;
import org.junit.Test;

public class BibClaimTest {

    @Test
    public void keepsTheDateOfBirthAsEightDigits() {
        BibClaim claim = new BibClaim(1001, new LocalDate(1985, 7, 4), "ext-1", 3, "wave-A", "123", "a@b.example");
        assertEquals("19850704", claim.birthDate);
        assertEquals("ext-1", claim.externalId);
        assertEquals("123", claim.bibTag);
    }

    @Test
    public void noDateOfBirthGivesNone() {
        assertNull(new BibClaim(1001, null, "ext-1", 3, null, "123", null).birthDate);
    }
}
