/*
 * Routes ContentResolver operations through a URI conversion step before the real resolver call.
 * Each operation passes its URI to convertUri, which asks the host through
 * Redirect.invokeHostMethod with the plugin name and keeps the original URI when the host returns
 * null. Query, insert, delete and update also log the URI before and after conversion.
 * openInputStream skips conversion; in plugin mode it opens android.resource and file URIs itself,
 * using getResourceId to resolve resource URIs to a Resources object and an id.
 */
package com.calbetra.agileplugin.redirect;

import android.app.Application;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public class ContentResolver {

	private static Uri convertUri(Uri uri) {
		// The host call receives a fixed key, the current plugin name and the URI. A null result
		// means no mapping, and the caller's URI is used unchanged.
		Uri newUri = (Uri) Redirect.invokeHostMethod("content_resolver_uri_convert", Redirect.getPluginName(), uri);
		if (newUri != null) {
			return newUri;
		} else {
			return uri;
		}
	}

	public static Cursor query(android.content.ContentResolver resolver, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// These traces use the error log level, so they appear even when lower levels are
		// filtered.
		Log.e("APlugin", "content provider query uri: " + uri);
		uri = convertUri(uri);
		Log.e("APlugin", "content provider query convert uri: " + uri);
		return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	public static String getType(android.content.ContentResolver resolver, Uri uri) {
		uri = convertUri(uri);
		return resolver.getType(uri);
	}

	public static Uri insert(android.content.ContentResolver resolver, Uri url, ContentValues values) {
		Log.e("APlugin", "content provider insert uri: " + url);
		url = convertUri(url);
		Log.e("APlugin", "content provider insert convert uri: " + url);
		return resolver.insert(url, values);
	}

	public static int delete(android.content.ContentResolver resolver, Uri url, String where, String[] selectionArgs) {
		Log.e("APlugin", "content provider delete uri: " + url);
		url = convertUri(url);
		Log.e("APlugin", "content provider delete convert uri: " + url);
		return resolver.delete(url, where, selectionArgs);
	}

	public static int update(android.content.ContentResolver resolver, Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		Log.e("APlugin", "content provider update uri: " + uri);
		uri = convertUri(uri);
		Log.e("APlugin", "content provider update convert uri: " + uri);
		return resolver.update(uri, values, where, selectionArgs);
	}

	public static String[] getStreamTypes(android.content.ContentResolver resolver, Uri url, String mimeTypeFilter) {
		url = convertUri(url);
		return resolver.getStreamTypes(url, mimeTypeFilter);
	}

	public static void notifyChange(android.content.ContentResolver resolver, Uri uri, ContentObserver observer) {
		uri = convertUri(uri);
		resolver.notifyChange(uri, observer);
	}

	public static void notifyChange(android.content.ContentResolver resolver, Uri uri, ContentObserver observer, boolean syncToNetwork) {
		uri = convertUri(uri);
		resolver.notifyChange(uri, observer,syncToNetwork);
	}

	public static void startSync(android.content.ContentResolver resolver, Uri uri, Bundle extras) {
		uri = convertUri(uri);
		resolver.startSync(uri, extras);
	}

    public static void cancelSync(android.content.ContentResolver resolver, Uri uri) {
        uri = convertUri(uri);
        resolver.cancelSync(uri);
    }

	/**
	 * No URI conversion happens here, unlike the other operations. Outside plugin mode the call is
	 * a plain passthrough.
	 */
	public static InputStream openInputStream(android.content.ContentResolver resolver, Uri uri) throws Exception {
		if (!Redirect.isPluginMode()) {
			return resolver.openInputStream(uri);
		} else {
			String scheme = uri.getScheme();
			if (android.content.ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
	            OpenResourceIdResult r = getResourceId(uri);
	            try {
	                // openRawResource reports a missing id with NotFoundException, which is turned
	                // into FileNotFoundException to match the usual openInputStream contract.
	                return r.r.openRawResource(r.id);
	            } catch (Resources.NotFoundException ex) {
	                throw new FileNotFoundException("Resource does not exist: " + uri);
	            }
	        } else if (android.content.ContentResolver.SCHEME_FILE.equals(scheme)) {
	            // file URIs are opened straight from their path, without going through the
	            // resolver.
	            return new FileInputStream(uri.getPath());
	        } else {
	            return resolver.openInputStream(uri);
	        }
		}
    }

	/**
	 * Pairs the Resources object to read from with the resolved resource id; both fields are set
	 * before it is returned.
	 */
	static class OpenResourceIdResult {
        Resources r;
        int id;
    }

    /**
     * Resolves an android.resource URI to a Resources object and an id, throwing
     * FileNotFoundException for every case it cannot resolve.
     */
    private static OpenResourceIdResult getResourceId(Uri uri) throws FileNotFoundException {
        String authority = uri.getAuthority();
        if (authority == null || "".equals(authority)) {
            throw new FileNotFoundException("No authority: " + uri);
        }
        Resources r;
        Application application = Redirect.getHostApplication();
        // An authority equal to the host package name or to the package name from
        // Redirect.getPackageInfo() uses Redirect's own resources. Any other authority is looked
        // up as an installed package.
        if (authority.equals(application.getPackageName()) || authority.equals(Redirect.getPackageInfo().packageName)) {
            r = Redirect.getResources();
        } else {
            try {
                r = application.getPackageManager().getResourcesForApplication(authority);
            } catch (android.content.pm.PackageManager.NameNotFoundException ex) {
                throw new FileNotFoundException("No package found for authority: " + uri);
            }
        }
        List<String> path = uri.getPathSegments();
        if (path == null) {
            throw new FileNotFoundException("No path: " + uri);
        }

        int id = 0;
        int len = path.size();
        if (len == 1) {
            try {
                id = Integer.parseInt(path.get(0));
            } catch (NumberFormatException e) {
                throw new FileNotFoundException("Single path segment is not a resource ID: " + uri);
            }
        } else if (len == 2) {
            id = r.getIdentifier(path.get(1), path.get(0), authority);
        } else {
            throw new FileNotFoundException("More than two path segments: " + uri);
        }
        // getIdentifier returns 0 when nothing matches, so 0 is treated as not found in both
        // branches.
        if (id == 0) {
            throw new FileNotFoundException("No resource found for: " + uri);
        }
        OpenResourceIdResult res = new OpenResourceIdResult();
        res.r = r;
        res.id = id;
        return res;
    }
}
