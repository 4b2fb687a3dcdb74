/*
 * Drives the app the way the launcher and the input method system would, reusing the other tests'
 * helpers. It prints what appears: the list's title and rows, then the keyboard's page URL before
 * and after the page reports it has loaded.
 */
package com.ralvirio.whatsappstickers;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in Robolectric as the launcher and the system do; run by name (see README.md). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StickerPackListActivity list = StickerPackListActivityTest.startList().get();
        System.out.println("title: " + list.getSupportActionBar().getTitle());
        // Only the rows laid out as the RecyclerView's children are printed.
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            View row = list.recyclerView.getChildAt(i);
            System.out.println("row: " + ((TextView) row.findViewById(R.id.sticker_pack_title)).getText()
                    + " / " + ((TextView) row.findViewById(R.id.sticker_pack_publisher)).getText());
        }
        StickerKeyboard keyboard = StickerKeyboardTest.createKeyboard();
        String page = shadowOf(keyboard.webView).getLastLoadedUrl();
        System.out.println("keyboard page: " + page);
        // Robolectric's WebView loads nothing, so the finished callback is called directly; the
        // URL printed next is the one the keyboard loads in reply.
        StickerKeyboardTest.client(keyboard).onPageFinished(keyboard.webView, page);
        System.out.println("once loaded: " + shadowOf(keyboard.webView).getLastLoadedUrl());
    }
}
