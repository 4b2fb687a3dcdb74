/*
 * Exposes the bundled sticker assets as content URIs that other apps open by file descriptor.
 * getStickerUri builds the three-segment URI that openAssetFile later splits back into an asset
 * folder and a file name. getType picks the MIME type from the file suffix. Nothing is queried or
 * written through this provider; those calls return null or 0.
 */
package com.ralvirio.whatsappstickers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Serves content://AUTHORITY/stickers_asset/<identifier>/<file> from the asset <identifier>/<file>: to the
 * keyboard's page and the editors it commits to, and to the list, details and info screens.
 */
public class StickerContentProvider extends ContentProvider {

    /**
     * Also sent to WhatsApp's whitelist check, so it must equal the authority the provider is
     * declared with, or these URIs won't reach it.
     */
    public static final String AUTHORITY = "com.ralvirio.whatsappstickers.stickercontentprovider";

    public static Uri getStickerUri(String identifier, String file) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)
                .appendPath("stickers_asset").appendPath(identifier).appendPath(file).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 3 || !segments.get(0).equals("stickers_asset")) {
            throw new FileNotFoundException("not a sticker: " + uri);
        }
        try {
            // openFd works only for assets stored uncompressed; a missing or compressed asset
            // throws, and that is reported as no such sticker.
            return getContext().getAssets().openFd(segments.get(1) + "/" + segments.get(2));
        } catch (IOException e) {
            throw new FileNotFoundException("no such sticker: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Decided by suffix alone: tray.png gives image/png, and any other name, .webp or not,
        // gives image/webp.
        return uri.getPath().endsWith(".png") ? "image/png" : "image/webp";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
