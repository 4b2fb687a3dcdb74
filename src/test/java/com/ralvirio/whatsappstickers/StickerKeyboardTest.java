/*
 * Tests the sticker keyboard service under Robolectric: its web page, the packs handed to the
 * page, committing a tapped sticker, deleting a pack and switching back to the previous keyboard.
 * The static helpers build the keyboard as the system would, decode the javascript:ready(...) URL
 * it loads into pack identifiers, and make editors that declare accepted MIME types. StartApp
 * reuses createKeyboard and client.
 */
package com.ralvirio.whatsappstickers;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.IBinder;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebViewClient;

import androidx.core.view.inputmethod.EditorInfoCompat;

import app.sticker.common.StickerPackStore;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/**
 * The shadow is installed for every test in this class, in place of Robolectric's default input
 * method manager shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StickerKeyboardTest.SwitchRecordingInputMethodManager.class)
public class StickerKeyboardTest {

    /** Counts the input method manager's switches back to the last keyboard, which Robolectric doesn't record. */
    @Implements(InputMethodManager.class)
    public static class SwitchRecordingInputMethodManager extends ShadowInputMethodManager {
        /**
         * Static, so its count carries over between tests; each test that counts resets it first.
         */
        public static int switches;

        @Implementation
        protected boolean switchToLastInputMethod(IBinder token) {
            switches++;
            return true;
        }
    }

    /**
     * Prefix of the URL through which the keyboard hands its packs to the page's script.
     */
    public static final String READY = "javascript:ready(";

    /** The keyboard as the system creates it, with its input view created. */
    public static StickerKeyboard createKeyboard() {
        StickerKeyboard keyboard = Robolectric.buildService(StickerKeyboard.class).create().get();
        // The system calls onCreateInputView separately after create(); these tests read
        // keyboard.webView only after this call.
        keyboard.onCreateInputView();
        return keyboard;
    }

    public static WebViewClient client(StickerKeyboard keyboard) {
        return shadowOf(keyboard.webView).getWebViewClient();
    }

    /** The identifiers of the packs handed to the page's ready() by the last URL loaded; null for another URL. */
    public static List<String> readyPacks(StickerKeyboard keyboard) throws Exception {
        String url = shadowOf(keyboard.webView).getLastLoadedUrl();
        // Before onPageFinished the last URL is still the page itself, which gives null here.
        if (!url.startsWith(READY)) {
            return null;
        }
        // The call must end with the provider's stickers_asset base URI as its second argument.
        assertTrue(url.endsWith(",'content://com.ralvirio.whatsappstickers.stickercontentprovider/stickers_asset')"));
        // JSONTokener reads the first argument as a quoted string and stops at its closing quote,
        // ignoring the rest of the call; the string's text is the packs' JSON.
        String json = (String) new JSONTokener(url.substring(READY.length())).nextValue();
        List<String> identifiers = new ArrayList<>();
        for (StickerPack stickerPack : new Gson().fromJson(json, StickerPack[].class)) {
            identifiers.add(stickerPack.identifier);
        }
        return identifiers;
    }

    public static EditorInfo editor(String... mimeTypes) {
        EditorInfo editorInfo = new EditorInfo();
        // Sets the MIME types the editor says it accepts through commitContent; editor() with no
        // arguments declares none.
        EditorInfoCompat.setContentMimeTypes(editorInfo, mimeTypes);
        return editorInfo;
    }

    @Test
    public void inputViewLoadsThePageAndHandsItTheStoredPacks() throws Exception {
        StickerKeyboard keyboard = createKeyboard();
        assertEquals("file:///android_asset/index.html", shadowOf(keyboard.webView).getLastLoadedUrl());
        // Robolectric does not load the page, so the finished callback is called directly.
        client(keyboard).onPageFinished(keyboard.webView, "file:///android_asset/index.html");
        // The two bundled packs, in stored order.
        assertEquals(asList("1", "2"), readyPacks(keyboard));
    }

    @Test
    public void tappedStickerIsCommittedToTheEditorWithReadPermission() throws Exception {
        StickerKeyboard keyboard = createKeyboard();
        List<Object[]> committed = new ArrayList<>();
        // Records each commitContent call's URI and flags instead of inserting anything.
        InputConnection editorConnection = new BaseInputConnection(keyboard.webView, false) {
            @Override
            public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
                committed.add(new Object[] {inputContentInfo.getContentUri(), flags});
                return true;
            }
        };
        // Starts input through the service's input method interface, as the system does, so the
        // keyboard has the editor's connection and knows it accepts WebP.
        keyboard.onCreateInputMethodInterface().startInput(editorConnection, editor("image/webp"));
        String sticker = StickerContentProvider.getStickerUri("2", "03.webp").toString();

        // True means the keyboard took the sticker URL itself instead of letting the web view
        // navigate to it.
        assertTrue(client(keyboard).shouldOverrideUrlLoading(keyboard.webView, sticker));
        assertEquals(1, committed.size());
        assertEquals(sticker, committed.get(0)[0].toString());
        // The read-permission flag lets the receiving editor open the URI through this app's
        // provider.
        assertEquals(InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, committed.get(0)[1]);
        // The committed URI must also open through the provider and give at least one byte.
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(StickerContentProvider.getStickerUri("2", "03.webp")).read() >= 0);
    }

    @Test
    public void deleteLinkRemovesThePackFromTheStoreAndThePage() throws Exception {
        StickerKeyboard keyboard = createKeyboard();
        // No onPageFinished is called here, so the delete alone must lead to a fresh ready() call
        // with the pack that remains.
        client(keyboard).shouldOverrideUrlLoading(keyboard.webView, "action://delete/1");
        assertEquals(asList("2"), readyPacks(keyboard));
        // The deletion must also be written to the store that loadJson reads, not only shown on
        // the page.
        StickerPack[] stored = new Gson().fromJson(StickerPackStore.loadJson(RuntimeEnvironment.getApplication()), StickerPack[].class);
        assertEquals(1, stored.length);
        assertEquals("2", stored[0].identifier);
    }

    @Test
    public void keyboardAndPlaceholderLinksSwitchBackToTheLastKeyboard() {
        StickerKeyboard keyboard = createKeyboard();
        SwitchRecordingInputMethodManager.switches = 0;
        assertTrue(client(keyboard).shouldOverrideUrlLoading(keyboard.webView, "action://keyboard"));
        assertTrue(client(keyboard).shouldOverrideUrlLoading(keyboard.webView, "src://image"));
        assertEquals(2, SwitchRecordingInputMethodManager.switches);
    }

    @Test
    public void startOfInputRefreshesOnlyForEditorsThatTakeWebp() throws Exception {
        StickerKeyboard keyboard = createKeyboard();
        SwitchRecordingInputMethodManager.switches = 0;
        // An editor that declares no types gets no ready() call, and the keyboard switches away
        // once.
        keyboard.onStartInputView(editor(), false);
        assertNull(readyPacks(keyboard));
        assertEquals(1, SwitchRecordingInputMethodManager.switches);
        keyboard.onStartInputView(editor("text/plain", "image/*"), false);
        assertEquals(asList("1", "2"), readyPacks(keyboard));
    }
}
