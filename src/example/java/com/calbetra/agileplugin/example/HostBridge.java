package com.calbetra.agileplugin.example;

import android.net.Uri;

/**
 * Host stand-in: the bridge object that a host puts into the plugin info under
 * "agile_plugin_bridge". Redirect.invokeHostMethod calls its invoke(String, Object[]).
 */
public class HostBridge {

    public static final String AUTHORITY = "com.calbetra.agileplugin.example.host";

    /**
     * "content_resolver_uri_convert" gets the plugin name and a URI, and moves the URI to the
     * host's authority, where HostProvider answers. Other keys get null.
     */
    public Object invoke(String methodKey, Object[] params) {
        if ("content_resolver_uri_convert".equals(methodKey)) {
            return ((Uri) params[1]).buildUpon().authority(AUTHORITY).build();
        }
        return null;
    }
}
