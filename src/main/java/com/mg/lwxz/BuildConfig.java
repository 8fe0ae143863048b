package com.mg.lwxz;

/**
 * All fields are compile-time constants, so other classes copy their values at build time; after
 * changing one, rebuild every class that uses it.
 */
public final class BuildConfig {
    public static final String encryptedConfig = "gBmWeWcXXr5aEJdyKpTj7xLUyQm9dCx0wGHsWFjc538mTE4uE1bFbnq1Gf8lwFJarisTvKoBcTUrzSrKLsPE4FCMIlnqNKH60EbzQ/XUag6WpPN/iKS4hjLHyd2nzhEzq5tX1+NqaULpUpusLpjLUDi30yeZn9CadGgIrSbWuB6VHXt23+X0wODjM15IJ2WWg7nA9Qn3bT/yrTU61bEpQp3M2tpx1Nbc/IXtm6y95umBbxPCU1h25TPkE8AEaozC9XfpA+p/9JuvFlzvT4UxRYDmP6T3MnZLV+4oaNRxVKY=";

    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "1.0.2";

    public static final int VERSION_CODE = 2;
    public static final String FLAVOR = "xiaomi";

    public static final String BUILD_TYPE = "release";

    public static final String APPLICATION_ID = "com.mg.lwxz";
}
