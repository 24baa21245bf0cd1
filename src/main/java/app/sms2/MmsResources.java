/*
 * Holds two public static int ids for other classes to read.
 */
package app.sms2;

public abstract class MmsResources {
   public static int mms_config = 2132082693;
   public static int apns = 2132082688;
}
