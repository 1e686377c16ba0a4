/*
 * Holds parallel icon and label arrays for payment choices, where entry i of an image array
 * matches entry i of its name array; gridimg and name start null.
 */
package com.aldedex.util;

import com.aldedex.app.lib.WoR;

public class PayUtil {
    public static int[] gridimg;
    public static String[] name;
    
    public static int[] gridimg1 = {
    	                        WoR.drawable.xmw_hw_google,
    	                        WoR.drawable.xmw_hw_paypal
                                };
    public static String[] name1 = new String[] {"Google", "PayPal"};
    
    public static int[] gridimg3 = {
    	                        WoR.drawable.xmw_hw_paypal
                                };
    public static String[] name3 = new String[] {"PayPal"};
    
    
}
