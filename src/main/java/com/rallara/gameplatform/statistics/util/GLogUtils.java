package com.rallara.gameplatform.statistics.util;

import android.util.Log;

import com.rallara.gameplatform.statistics.RallaRaGA;

public final class GLogUtils
{
  /**
   * Read once when the class loads, so changing the debug mode afterwards does not turn logging on
   * or off.
   */
  private static final boolean flag = RallaRaGA.isDebugMode;

  public static void i(String tag, String msg) {
    if (flag)
    	Log.i(tag, msg);
  }

  public static void d(String tag, String msg)
  {

    if (flag)
      Log.d(tag, msg);
  }

  public static void w(String tag, String msg)
  {

    if (flag)
      Log.w(tag, msg);
  }

  public static void e(String tag, String msg)
  {

    if (flag)
      Log.e(tag, msg);
  }
}
