/*
 * Checks ChanceEvent at its extremes 300 times: 99 must pass and run its handler every time and -1
 * never, so the counter ends at exactly 300.
 */
package com.sdk.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChanceEventTest {

    @Test
    public void ninetyNineAlwaysAndNegativeNever() {
        final int[] runs = {0};
        for (int i = 0; i < 300; i++) {
            assertTrue(ChanceEvent.isOk(99));
            assertFalse(ChanceEvent.isOk(-1));
            ChanceEvent.handler(99, () -> runs[0]++);
            ChanceEvent.handler(-1, () -> runs[0] += 1000);
        }
        assertEquals(300, runs[0]);
    }
}
