/*
 * Names integer identifiers for arrays as public static int fields of an abstract class that is
 * never instantiated; since the fields are not final, their values are read at run time.
 */
package app.resources;

public abstract class ArrayResources {
    public static int com_google_android_gms_fonts_certs = 2130903043;
    public static int com_google_android_gms_fonts_certs_dev = 2130903044;
    public static int com_google_android_gms_fonts_certs_prod = 2130903045;
    public static int family_names = 2130903048;
    public static int list_color = 2130903049;
    public static int list_color_gradient = 2130903050;
    public static int list_color_gradient_bubble = 2130903051;
    public static int list_color_paint = 2130903052;
    public static int preloaded_fonts = 2130903054;
}
