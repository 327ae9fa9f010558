/*
 * Exercises the ContentResolver helpers against HostProvider, which is registered under
 * HostBridge.AUTHORITY before each test. When the plugin is loaded with a bridge, calls on a
 * plugin-package URI are expected to reach the host provider at the URI the bridge returns. With
 * no bridge, a URI that already names the host authority is used as it is. openInputStream is
 * tested on android.resource and file URIs, and every malformed resource URI in the list must
 * raise FileNotFoundException.
 */
package com.calbetra.agileplugin.redirect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.calbetra.agileplugin.TestPlugins;
import com.calbetra.agileplugin.example.HostBridge;
import com.calbetra.agileplugin.example.HostProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ContentResolverTest {
    /**
     * This authority is the plugin's package, and no provider is registered for it. Any row that
     * reaches HostProvider therefore shows that the URI was rewritten.
     */
    private static final Uri ITEMS = Uri.parse("content://" + TestPlugins.PACKAGE + "/items");

    @Before
    public void registerHostProvider() {
        Robolectric.setupContentProvider(HostProvider.class, HostBridge.AUTHORITY);
    }

    private static ContentValues name(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        return values;
    }

    /**
     * Joins each row as its id, its name and a space, so rows (1, "a") and (2, "b") give "1a 2b ".
     * The cursor is closed here because the caller only receives the string.
     */
    private static String names(android.content.ContentResolver resolver, Uri uri) {
        Cursor cursor = ContentResolver.query(resolver, uri, new String[]{"_id", "name"}, null, null, null);
        StringBuilder names = new StringBuilder();
        while (cursor.moveToNext()) {
            names.append(cursor.getLong(0)).append(cursor.getString(1)).append(' ');
        }
        cursor.close();
        return names.toString();
    }

    @Test
    public void callsReachTheProviderAtTheUriTheBridgeReturns() {
        android.content.ContentResolver resolver = TestPlugins.load(
                "agile_plugin_name", "demo", "agile_plugin_bridge", new HostBridge()).getContentResolver();

        // Trace: the two inserts create ids 1 and 2, the update renames row 1 to "c", and the
        // delete removes row 2, so the final query yields "1c ". The URI returned by insert
        // carries the host authority, not the plugin's.
        Uri first = ContentResolver.insert(resolver, ITEMS, name("a"));
        ContentResolver.insert(resolver, ITEMS, name("b"));
        assertEquals(HostBridge.AUTHORITY, first.getAuthority());
        assertEquals(1, ContentResolver.update(resolver, Uri.withAppendedPath(ITEMS, "1"), name("c"), null, null));
        assertEquals(1, ContentResolver.delete(resolver, Uri.withAppendedPath(ITEMS, "2"), null, null));
        assertEquals("1c ", names(resolver, ITEMS));
        assertEquals("vnd.android.cursor.item/vnd." + HostBridge.AUTHORITY,
                ContentResolver.getType(resolver, Uri.withAppendedPath(ITEMS, "1")));
    }

    @Test
    public void aNullAnswerKeepsTheUri() {
        // The plugin is loaded without a bridge, so the host-authority URI must pass through
        // unchanged. The first insert is expected to get id 1.
        android.content.ContentResolver resolver = TestPlugins.load().getContentResolver();
        Uri hostItems = Uri.parse("content://" + HostBridge.AUTHORITY + "/items");
        assertEquals("1", ContentResolver.insert(resolver, hostItems, name("a")).getLastPathSegment());
        assertEquals("1a ", names(resolver, hostItems));
    }

    /**
     * Reads the whole stream and closes it in finally, so the stream is closed even when reading
     * throws.
     */
    private static byte[] read(InputStream in) throws Exception {
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    @Test
    public void openInputStreamReadsResourceAndFileUrisItself() throws Exception {
        android.content.res.Resources resources = TestPlugins.load().getResources();
        // This resolver belongs to the Robolectric application, not the plugin, yet the plugin
        // package's resource URIs are still expected to open.
        android.content.ContentResolver resolver = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
        byte[] icon = read(resources.openRawResource(android.R.drawable.ic_delete));
        String base = "android.resource://" + TestPlugins.PACKAGE + "/";

        // Two resource forms must give the icon's bytes: a numeric id as the only path segment,
        // and type/name where the name carries a package prefix such as android:.
        assertArrayEquals(icon, read(ContentResolver.openInputStream(resolver, Uri.parse(base + android.R.drawable.ic_delete))));
        assertArrayEquals(icon, read(ContentResolver.openInputStream(resolver, Uri.parse(base + "drawable/android:ic_delete"))));

        File file = File.createTempFile("plugin", ".txt");
        Files.write(file.toPath(), "plugin file".getBytes("UTF-8"));
        assertEquals("plugin file", new String(read(ContentResolver.openInputStream(resolver, Uri.fromFile(file))), "UTF-8"));
        file.delete();
    }

    @Test
    public void malformedResourceUrisAreFileNotFound() throws Exception {
        android.content.ContentResolver resolver = TestPlugins.load().getContentResolver();
        String base = "android.resource://" + TestPlugins.PACKAGE + "/";
        // The cases are: no package authority, a non-numeric single segment, id 0, three path
        // segments, an unknown name, a large id the test expects to fail, and an unknown package.
        for (String uri : new String[]{"android.resource:///1", base + "icon", base + "0", base + "a/b/c",
                base + "drawable/no_such_icon", base + "2147483000", "android.resource://com.calbetra.missing/1"}) {
            try {
                ContentResolver.openInputStream(resolver, Uri.parse(uri));
                fail(uri);
            } catch (FileNotFoundException expected) {
            }
        }
    }
}
