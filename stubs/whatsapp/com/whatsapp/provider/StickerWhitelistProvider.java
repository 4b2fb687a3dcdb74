// Stand-in for WhatsApp's sticker whitelist provider (a host app, not rebuilt), for tests only:
// answers is_whitelisted from its own set of added identifiers.
package com.whatsapp.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * The result is 1 only when the identifier parameter is in added. Other paths get null, and
 * insert, delete and update change nothing, so tests fill added directly.
 */
public class StickerWhitelistProvider extends ContentProvider {

    public static final String AUTHORITY = "com.whatsapp.provider.sticker_whitelist_check";

    public final Set<String> added = new HashSet<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"is_whitelisted".equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"result"});
        cursor.addRow(new Object[] {added.contains(uri.getQueryParameter("identifier")) ? 1 : 0});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
