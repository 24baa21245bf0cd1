/*
 * Holds four launcher icon identifiers as static ints, numbered consecutively from 2131689472.
 */
package app.resources;

public abstract class MipmapRes {
  public static int ic_launcher = 2131689472;
  public static int ic_launcher_background = 2131689473;
  public static int ic_launcher_foreground = 2131689474;
  public static int ic_launcher_round = 2131689475;
}
