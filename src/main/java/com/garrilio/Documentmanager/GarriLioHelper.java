package com.garrilio.Documentmanager;

/**
 * Static state shared across screens.
 */
public class GarriLioHelper {

    /** True when the list was opened from the start screen, false when from HomeActivity. */
    public static boolean FromStart;
}
