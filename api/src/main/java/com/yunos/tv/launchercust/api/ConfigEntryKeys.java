/*
 * Holds shared constants: map keys such as type, picUrl and pkg_name, broadcast action strings, a
 * service interface name, two int size levels and upper-case item type values. Every member is a
 * public static final compile-time constant, so callers inline the values when compiled.
 */
package com.yunos.tv.launchercust.api;

public class ConfigEntryKeys {
    /**
     * This is a dotted String, "1.0.0", not an int, although PKG_VERSION_CODE below is a separate
     * key.
     */
    public final static String VERSION_CODE = "1.0.0";

    public final static String TYPE = "type";
    public final static String PIC_URL = "picUrl";
    public final static String TITLE = "title";
    public final static String STREAM = "stream";
    public final static String SUMMARY = "summary";

    /**
     * Has the same value as UPDATE_TAGS, so any comparison by value cannot tell the two apart.
     */
    public final static String SERVICE_HAS_UPDATE_ACTION = "com.yunos.tv.launchercust.HAS_UPDATE";
    public final static String SERVICE_CONFIGENTRY_CHANGE_FLAG = "SERVICE_CONFIGENTRY_CHANGE_FLAG";
    public final static String UPDATE_TAGS  = "com.yunos.tv.launchercust.HAS_UPDATE";
    public final static String DELETE_TAGS  = "com.yunos.tv.launchercust.HAS_DELETE";

    public final static String SERVICE_DECLARATION = "com.yunos.tv.IDesktopConfigService";

    public final static String LAUNCHER_CODE = "launcher_code";

    public final static String CONFIG_ENTRY_SIZE = "config_entry_size";

    public final static int SIZE_V0 = 0;
    public final static int SIZE_V1 = 1;

    public final static String PKG_NAME = "pkg_name";
    public final static String PKG_VERSION_CODE = "pkg_version";
    public final static String PKG_VERSION_NAME = "pkg_version_name";

    /**
     * Type values are case-sensitive upper-case literals, so compare them with equals exactly as
     * written.
     */
    public final static String TYPE_APP = "APP";
    public final static String TYPE_URI = "URI";

    public final static String TYPE_CATALOG = "CATALOG";
    public final static String TYPE_NODE = "NODE";
    public final static String TYPE_PROGRAM = "PROGRAM";
    public final static String TYPE_TOPIC = "TOPIC";
    public final static String TYPE_PLAYBACK = "PLAYBACK";
    public final static String TYPE_VIDEO = "VIDEO";
    public final static String TYPE_VENDOR = "VENDOR";
    public final static String TYPE_AD = "AD";
}
