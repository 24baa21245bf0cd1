/*
 * Gives each raw resource name a static int identifier. The fields are listed in alphabetical
 * order with rising values.
 */
package app.resources;

public abstract class RawRes {
	public static int appointed = 2131820548;
	public static int are_you_kidding = 2131820549;
	public static int awsconfiguration = 2131820550;
	public static int bullfrog = 2131820551;
	public static int capisci = 2131820552;
	/**
	 * Values jump here from 2131820552 to 2131820590, and later skip 2131820593, 2131820596 and
	 * 2131820599, so an identifier cannot be derived from its neighbour's value.
	 */
	public static int chin_up = 2131820590;
	public static int confident = 2131820591;
	public static int filling_your_inbox = 2131820592;
	public static int hide_and_seek = 2131820594;
	public static int horse_whinnies = 2131820595;
	public static int martian_gun = 2131820597;
	public static int not_bad = 2131820598;
	public static int plucky = 2131820600;
	public static int quite_impressed = 2131820601;
	public static int relentless = 2131820602;
	public static int ringtone_iphone = 2131820603;
	public static int stairs = 2131820604;
	public static int swoosh_imessage = 2131820605;
}
