/*
 * Names three int constants, which any code can reassign since they are not final.
 */
package app.resources;

public abstract class XmlResourceIds {
    public static int locale_configs = 2132082692;
    public static int network_security_config = 2132082694;
    public static int remote_config_defaults = 2132082695;
}
