/*
 * Holds the int identifiers of two menus as static fields.
 */
package app.resources;

public abstract class MenuRes {
  public static int action_menu = 2131623936;
  public static int popup_menu = 2131623939;
}
