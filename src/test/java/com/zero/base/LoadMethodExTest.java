package com.zero.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** O2: Load calls a method by name on a new object of the named class, or on the object given. */
@RunWith(RobolectricTestRunner.class)
public class LoadMethodExTest {

    public static class Counter {
        public int count;

        public int add(Integer step) {
            count += step;
            return count;
        }
    }

    @Test
    public void o2_callsByNameOnANewOrTheGivenObject() {
        assertEquals(2, LoadMethodEx.Load(Counter.class.getName(), "add", new Object[] {2}, null));
        Counter given = new Counter();
        given.count = 5;
        assertEquals(8, LoadMethodEx.Load(null, "add", new Object[] {3}, given));
        assertEquals(8, given.count);
    }

    @Test
    public void o2_aClassThatIsNotThereGivesNull() {
        assertNull(LoadMethodEx.Load("com.zero.base.NoSuchCounter", "add", new Object[] {2}, null));
    }
}
