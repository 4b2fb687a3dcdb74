/*
 * Builds one query URI to WhatsApp's whitelist provider and reads a single result column from its
 * answer.
 */
package com.ralvirio.whatsappstickers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class WhitelistCheck {

    /**
     * Asks WhatsApp's whitelist provider whether the pack with this identifier, served by this app's
     * provider, has been added; false where no such provider answers.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        // Both this app's provider authority and the pack identifier go as query parameters on the
        // is_whitelisted path.
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.whatsapp.provider.sticker_whitelist_check").appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier).build();
        // try-with-resources skips close when the resolver returns a null cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor (no provider), an empty cursor or any result other than 1 gives false;
            // a cursor without a result column throws IllegalArgumentException.
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        }
    }
}
