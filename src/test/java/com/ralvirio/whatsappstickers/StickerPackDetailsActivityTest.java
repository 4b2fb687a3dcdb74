/*
 * Tests the provider, the details screen and the info screen by following the real path from the
 * launcher: the list's row click, the intent it starts, and the intent that the details' info
 * control starts. openDetails and openInfo build each next activity from the intent the one before
 * recorded with Robolectric, so the extras checked are exactly the ones sent.
 */
package com.ralvirio.whatsappstickers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerPackDetailsActivityTest {

    /** From the app's start, taps the list's row and opens the details screen that it asks for. */
    public static StickerPackDetailsActivity openDetails(int row) throws Exception {
        StickerPackListActivity list = StickerPackListActivityTest.startList().get();
        list.recyclerView.getChildAt(row).performClick();
        // getNextStartedActivity returns the intent the row click started, and the details screen
        // is built from that intent.
        return Robolectric.buildActivity(StickerPackDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Opens the row's details, then its info screen through the details' info control. */
    public static StickerPackInfoActivity openInfo(int row) throws Exception {
        StickerPackDetailsActivity details = openDetails(row);
        details.findViewById(R.id.info_button).performClick();
        return Robolectric.buildActivity(StickerPackInfoActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
    }

    @Test
    public void providerServesTheAssetsAndRefusesMissingFiles() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The asset read directly is the reference that the provider's bytes must equal.
        byte[] asset = RuntimeEnvironment.getApplication().getAssets().open("2/04.webp").readAllBytes();
        assertArrayEquals(asset, resolver.openInputStream(StickerContentProvider.getStickerUri("2", "04.webp")).readAllBytes());
        assertEquals("image/webp", resolver.getType(StickerContentProvider.getStickerUri("2", "04.webp")));
        // 09.webp is not an asset of pack 2, so openAssetFile's IOException reaches the caller as
        // FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(StickerContentProvider.getStickerUri("2", "09.webp")));
    }

    @Test
    public void detailsShowThePackAndOpenItsInfo() throws Exception {
        // Row 0 is pack 1, whose tray URI is checked below.
        StickerPackDetailsActivity details = openDetails(0);
        assertEquals("أشكال دافئة", ((TextView) details.findViewById(R.id.pack_name)).getText().toString());
        assertEquals("Ralvirio", ((TextView) details.findViewById(R.id.author)).getText().toString());
        // All three of the pack's stickers are shown, not only as many as fit across.
        assertEquals(3, ((ViewGroup) details.findViewById(R.id.sticker_list)).getChildCount());

        details.findViewById(R.id.info_button).performClick();
        Intent info = shadowOf(details).getNextStartedActivity();
        assertEquals(StickerContentProvider.getStickerUri("1", "tray.png").toString(), info.getStringExtra("sticker_pack_tray_icon"));
        assertEquals("https://stickers.example", info.getStringExtra("sticker_pack_website"));
        assertEquals("contact@mail.example", info.getStringExtra("sticker_pack_email"));
        assertEquals("https://policy.example/home", info.getStringExtra("sticker_pack_privacy_policy"));
        assertEquals("https://stickers.example/license", info.getStringExtra("sticker_pack_license_agreement"));
    }

    @Test
    public void infoShowsTheTrayIconAndOpensEachLink() throws Exception {
        StickerPackInfoActivity info = openInfo(0);
        // Index 0 of the relative compound drawables is the start drawable, where the tray icon
        // must sit.
        BitmapDrawable trayIcon = (BitmapDrawable) ((TextView) info.findViewById(R.id.tray_icon)).getCompoundDrawablesRelative()[0];
        // The decoded bitmap keeps its own 96 px width, while its bounds are scaled to the email
        // icon's width so it lines up with the link rows.
        assertEquals(96, trayIcon.getBitmap().getWidth());
        assertEquals(info.getDrawable(R.drawable.sticker_3rdparty_email).getIntrinsicWidth(), trayIcon.getBounds().width());

        // opened[i] is what row rows[i] must open; the email row goes through EmailClickListener
        // and so gets the mailto: prefix.
        String[] opened = {"https://stickers.example", "mailto:contact@mail.example", "https://policy.example/home", "https://stickers.example/license"};
        int[] rows = {R.id.view_webpage, R.id.send_email, R.id.privacy_policy, R.id.license_agreement};
        for (int i = 0; i < rows.length; i++) {
            info.findViewById(rows[i]).performClick();
            Intent view = shadowOf(info).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(opened[i], view.getDataString());
        }
    }

    @Test
    public void infoHidesTheRowOfAnEmptyLink() throws Exception {
        // The pack in row 1 has a privacy policy link but an empty license link.
        StickerPackInfoActivity info = openInfo(1);
        assertEquals(View.GONE, info.findViewById(R.id.license_agreement).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.privacy_policy).getVisibility());

        // With no extras at all the screen still opens, without an icon or a link row.
        info = Robolectric.buildActivity(StickerPackInfoActivity.class, new Intent()).setup().get();
        // A missing icon extra leaves no start drawable, and the screen still opens.
        assertNull(((TextView) info.findViewById(R.id.tray_icon)).getCompoundDrawablesRelative()[0]);
        assertEquals(View.GONE, info.findViewById(R.id.view_webpage).getVisibility());
    }
}
