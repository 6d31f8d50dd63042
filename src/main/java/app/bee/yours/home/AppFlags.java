/*
 * Holds the merchant flag, "n" by default until a login overwrites it.
 */
package app.bee.yours.home;

/**
 * Flags set at login. merchantFlag is "y" for merchant logins: TabBar then adds the
 * create-invoice tile.
 */
public class AppFlags {
    public static String merchantFlag = "n";
}
