/*
 * Calls GetIndex.GetNum 200 times and checks each 12-entry result: the first six entries are
 * distinct values from 0 to 11, and the last six are the same values in any order.
 */
package com.lanladex.mag.or.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

/** O1: GetNum gives six distinct indexes of 0 to 11, then the same six shuffled. */
public class GetIndexTest {
    @Test
    public void o1_sixDistinctThenTheSameSixShuffled() {
        // Many runs give a bad arrangement a chance to show up, since one draw could pass by luck.
        for (int run = 0; run < 200; run++) {
            int[] num = GetIndex.GetNum();
            assertEquals(12, num.length);
            Set<Integer> first = new HashSet<>();
            for (int i = 0; i < 6; i++) first.add(num[i]);
            assertTrue(Arrays.toString(num), Collections.min(first) >= 0 && Collections.max(first) < 12);
            assertEquals(Arrays.toString(num), 6, first.size());
            int[] a = Arrays.copyOfRange(num, 0, 6), b = Arrays.copyOfRange(num, 6, 12);
            Arrays.sort(a);
            Arrays.sort(b);
            // The halves are compared only after sorting, so order is ignored and only the same
            // six values are required.
            assertEquals(Arrays.toString(num), Arrays.toString(a), Arrays.toString(b));
        }
    }
}
