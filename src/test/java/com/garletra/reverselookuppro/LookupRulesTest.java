/*
 * Plain JUnit checks, with no Android runner, of the static text rules in ReverseLookup, AesCipher
 * and Prefs and of how BusinessListing and ContactItem build their display text.
 */
package com.garletra.reverselookuppro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.g.BusinessListing;
import com.garletra.reverselookuppro.g.ContactItem;
import com.garletra.reverselookuppro.lookup.AesCipher;
import com.garletra.reverselookuppro.lookup.Prefs;
import com.garletra.reverselookuppro.lookup.ReverseLookup;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The text rules the lookups and the results rest on. */
public class LookupRulesTest {

    @Test
    public void cleanTextDecodesOnceAndDropsPeriods() {
        // Decoding turns %27 into an apostrophe, + and %20 into spaces and &amp; into &, then
        // apostrophes and periods are dropped, giving Joes and St.
        assertEquals("Joes Bar & Grill, St Louis", ReverseLookup.cleanText("Joe%27s+Bar &amp; Grill,%20St. Louis"));
        // %26lt; decodes to &lt;, which is not unescaped again to <, so decoding happens only
        // once.
        assertEquals("&lt;", ReverseLookup.cleanText("%26lt;"));
    }

    @Test
    public void cipherPaddingFillsWholeBlocksOfBytes() {
        // Under UTF-8 the accented e takes two bytes, so nine characters are ten bytes, and
        // padding fills them to one 16-byte block.
        assertEquals(16, AesCipher.padToBlockSize("Caf\u00e9 Noir").getBytes().length);
    }

    @Test
    public void carriersAndLineTypesAreNormalized() {
        // Cricket Wireless maps to AT&T, and case, a trailing not-verified note, a comma suffix
        // and a trailing asterisk are all removed.
        assertEquals("AT&T", ReverseLookup.normalizeCarrier("Cricket Wireless"));
        assertEquals("Verizon", ReverseLookup.normalizeCarrier("VERIZON WIRELESS (not verified)"));
        assertEquals("Foo Tel", ReverseLookup.normalizeCarrier("Foo Tel, Inc"));
        assertEquals("Bar Telecom", ReverseLookup.normalizeCarrier("Bar Telecom*"));
        // A name as short as ab gives null, while a blank one gives an empty string.
        assertNull(ReverseLookup.normalizeCarrier("ab"));
        assertEquals("", ReverseLookup.normalizeCarrier(" "));

        // With both mobile and landline present the result is Wireless; Land Line with a space
        // still counts, and voip is left unclassified.
        assertEquals("Wireless", ReverseLookup.classifyPhoneType("mobile landline"));
        assertEquals("Landline", ReverseLookup.classifyPhoneType("Land Line"));
        assertEquals("Toll Free", ReverseLookup.classifyPhoneType("toll free"));
        assertNull(ReverseLookup.classifyPhoneType("voip"));

        // An empty first argument gives null despite a carrier, while a null carrier from
        // normalizeCarrier still lets the first argument decide.
        assertNull(ReverseLookup.getLineType("", "cell"));
        assertEquals("Wireless", ReverseLookup.getLineType("PCS carrier", "Verizon"));
        assertEquals("Landline or VoIP", ReverseLookup.getLineType("Level 3", "LEVEL 3 COMMUNICATIONS"));
        assertEquals("Wireless", ReverseLookup.getLineType("Wireless", ReverseLookup.normalizeCarrier("ab")));
    }

    @Test
    public void resultsThatAreNotNamesAreRejected() {
        assertTrue(ReverseLookup.looksLikeCityState("DENVER, CO"));
        assertFalse(ReverseLookup.looksLikeCityState("Denver, co"));

        // Rejected names: blank, a city-state pair, the phrase Wireless Caller and single letters
        // split by spaces.
        assertFalse(ReverseLookup.isValidResult(new ContactItem(" ", "12 Main St", null)));
        assertFalse(ReverseLookup.isValidResult(new ContactItem("DENVER, CO", "12 Main St", null)));
        assertFalse(ReverseLookup.isValidResult(new ContactItem("Wireless Caller", "12 Main St", null)));
        assertFalse(ReverseLookup.isValidResult(new ContactItem("B o b", "12 Main St", null)));
        // An address of just 212 or Area Code 212 rejects the personal name John Smith, yet A&B
        // with 212 passes.
        assertTrue(ReverseLookup.isValidResult(new ContactItem("A&B", "212", null)));
        assertFalse(ReverseLookup.isValidResult(new ContactItem("John Smith", "212", null)));
        assertFalse(ReverseLookup.isValidResult(new ContactItem("John Smith", "Area Code 212", null)));
        assertTrue(ReverseLookup.isValidResult(new ContactItem("John Smith", "12 Main St", null)));
    }

    @Test
    public void listingAndContactRowsText() {
        BusinessListing unlisted = new BusinessListing(null, null, "Wireless", "Verizon", null);
        // A null name reads as Unlisted, the carrier goes in brackets after the line type, and the
        // summary falls back to the limited-information line.
        assertEquals("Unlisted", unlisted.getListingName());
        assertEquals("Wireless (Verizon)", unlisted.getLineTypeWithCarrier());
        assertEquals("Limited information is currently available for this number", unlisted.getSummary());
        BusinessListing listed = new BusinessListing("Acme Plumbing", " 12 Main St ", "Landline", null, null);
        assertEquals("12 Main St", listed.getAddress());
        // getAddress trims the spaces but getSummary returns the address untrimmed.
        assertEquals(" 12 Main St ", listed.getSummary());
        assertEquals("Landline", listed.getLineTypeWithCarrier());
        assertEquals("12 Main St\nLimited information is currently available for this number",
                new BusinessListing("Unlisted", "12 Main St", null, null, null).getSummary());

        // A blank third field is left out; otherwise the two parts are joined by a newline.
        assertEquals("DENVER, CO", new ContactItem("Jo", "DENVER, CO", " ").getDisplayText());
        assertEquals("212\nPO Box 1", new ContactItem("Jo", "212", "PO Box 1").getDisplayText());
        List<ListItem> sorted = new ArrayList<ListItem>(Arrays.asList(new ContactItem("bea", null, null),
                new ContactItem("Zed", null, null), new ContactItem("Abe", null, null)));
        // BY_NAME puts upper case before lower case, so the order is Abe, Zed, then bea.
        sorted.sort(ContactItem.BY_NAME);
        assertEquals("Abe", ((ContactItem) sorted.get(0)).getName());
        assertEquals("bea", ((ContactItem) sorted.get(2)).getName());
    }

    @Test
    public void backupPathsAreNormalized() {
        // Leading and trailing slashes are added; blank input or // falls back to the default,
        // while a lone slash is kept.
        assertEquals("/Backups/", Prefs.normalizePath("Backups", "/Default/"));
        assertEquals("/a/b/", Prefs.normalizePath("/a/b", "/Default/"));
        assertEquals("/Default/", Prefs.normalizePath(" ", "/Default/"));
        assertEquals("/Default/", Prefs.normalizePath("//", "/Default/"));
        assertEquals("/", Prefs.normalizePath("/", "/Default/"));
    }
}
