/*
 * Checks SampleGattAttributes.lookup. A known UUID gives its name, and a UUID listed with an empty
 * name returns that name. An unlisted UUID gives the default argument.
 */
package com.peltevan.voltmeter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SampleGattAttributesTest {

    @Test
    public void lookupNamesAKnownUuidAndGivesTheDefaultForAnUnknownOne() {
        assertEquals("Alert Level", SampleGattAttributes.lookup(SampleGattAttributes.INMEDIATE_ALERT, "x"));
        assertEquals("", SampleGattAttributes.lookup(SampleGattAttributes.CJ4_R, "x"));
        assertEquals("x", SampleGattAttributes.lookup("00000000-0000-1000-8000-00805f9b34fb", "x"));
    }
}
