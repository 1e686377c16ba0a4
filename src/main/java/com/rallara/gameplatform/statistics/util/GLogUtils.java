/*
 * Wraps android.util.Log so that each level writes only when RallaRaGA.isDebugMode was true when
 * this class was loaded; the flag is copied once into a static final field, so later changes to it
 * are not seen.
 */
package com.rallara.gameplatform.statistics.util;

import android.util.Log;

import com.rallara.gameplatform.statistics.RallaRaGA;

public final class GLogUtils
{
  private static final boolean enabled = RallaRaGA.isDebugMode;

  public static void i(String tag, String msg) {
    if (enabled)
    	Log.i(tag, msg);
  }

  public static void d(String tag, String msg)
  {

    if (enabled)
      Log.d(tag, msg);
  }

  public static void w(String tag, String msg)
  {

    if (enabled)
      Log.w(tag, msg);
  }

  public static void e(String tag, String msg)
  {

    if (enabled)
      Log.e(tag, msg);
  }
}
