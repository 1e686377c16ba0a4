package com.zero.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** O3: resolve fills the shared bean from an order's JSON; bad JSON gives null. */
@RunWith(RobolectricTestRunner.class)
public class PayBeansTest {

    @Test
    public void o3_resolveFillsTheBeanFromTheOrderJson() {
        PayBeans bean = PayBeans.resolve("{\"orderId\":\"o77\",\"ammount\":\"4.99\"}");
        assertEquals("o77 4.99", bean.getOrderId() + " " + bean.getAmmount());
        assertSame(bean, PayBeans.getBean());
        assertNull(PayBeans.resolve("not json"));
    }
}
