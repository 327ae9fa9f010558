/*
 * Serves an in-memory table as a content provider at the host authority, so that redirected plugin
 * calls have a provider to answer them. Each operation except insert first calls rows(uri), which
 * returns either a one-row view or the whole TreeMap. Because subMap returns a live view, clearing
 * or changing that view changes mRows itself. Insert always adds a new row with the next id,
 * whatever the URI names.
 */
package com.calbetra.agileplugin.example;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Host stand-in: a content provider of the host's at HostBridge.AUTHORITY. It keeps its rows in
 * memory; a URI that ends in a number names one row, any other URI all of them. Selections are
 * not read.
 */
public class HostProvider extends ContentProvider {

    /**
     * Rows are keyed by id in ascending order. Ids come from mLastId and are never handed out
     * twice, even after a delete.
     */
    private final TreeMap<Long, ContentValues> mRows = new TreeMap<Long, ContentValues>();
    private long mLastId = 0;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * A digits-only last segment, as in items/3, gives subMap(3..3), a live view that holds row 3
     * or nothing. A URI such as items gives the whole map. A digit string too long for a long
     * makes parseLong throw.
     */
    private NavigableMap<Long, ContentValues> rows(Uri uri) {
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last)) {
            long id = Long.parseLong(last);
            return mRows.subMap(id, true, id, true);
        }
        return mRows;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // projection must be non-null, because MatrixCursor takes its columns from it and the loop
        // reads its length.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (java.util.Map.Entry<Long, ContentValues> row : rows(uri).entrySet()) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // _id is answered from the map key, since the stored ContentValues never hold it.
                // A column that was never inserted comes back null.
                values[i] = BaseColumns._ID.equals(projection[i]) ? row.getKey() : row.getValue().get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // This is an identity check: rows() hands back mRows itself only for a URI without a
        // numeric last segment, so that case gets the directory type.
        return (rows(uri) == mRows ? "vnd.android.cursor.dir/vnd." : "vnd.android.cursor.item/vnd.")
                + uri.getAuthority();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The pre-increment makes the first id 1. The values are copied, so the caller's later
        // changes don't reach the stored row. The URI path is not checked, so an insert at items/5
        // returns items/5/1.
        mRows.put(++mLastId, new ContentValues(values));
        return ContentUris.withAppendedId(uri, mLastId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        NavigableMap<Long, ContentValues> rows = rows(uri);
        // The count is taken before clear empties the view, and clearing the view removes the same
        // rows from mRows.
        int count = rows.size();
        rows.clear();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        NavigableMap<Long, ContentValues> rows = rows(uri);
        // putAll merges into each stored row and keeps any key the update doesn't name. The result
        // is the number of rows matched.
        for (ContentValues row : rows.values()) {
            row.putAll(values);
        }
        return rows.size();
    }
}
