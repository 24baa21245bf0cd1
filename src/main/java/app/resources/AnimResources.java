/*
 * Holds named integer identifiers for animations as public static int fields of an abstract class,
 * so no instance is ever created and every use reads a field statically.
 */
package app.resources;

/**
 * The fields are not final, so they are not compile-time constants: callers read the current value
 * at run time and cannot use them as switch case labels.
 */
public abstract class AnimResources {
    public static int alpha_message = 2130771980;
    public static int custom_animation_bubble = 2130771993;
    public static int custom_animation_reaction_os13 = 2130771994;
    public static int layout_animation_from_right_os13 = 2130772002;
    public static int left_in_os13 = 2130772003;
    public static int left_out_os13 = 2130772004;
    public static int right_in_os13 = 2130772008;
    public static int right_out_os13 = 2130772009;
    public static int scale_dialog_in_os13 = 2130772010;
    public static int scale_dialog_out_os13 = 2130772011;
    public static int scale_spin_os13 = 2130772012;
    public static int slide_from_above_os13 = 2130772013;
    public static int slide_from_below_os13 = 2130772014;
    public static int slide_in_os13 = 2130772015;
    public static int top_in_os13 = 2130772016;
    public static int top_out_os13 = 2130772017;
}
