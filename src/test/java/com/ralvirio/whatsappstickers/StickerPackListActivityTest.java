/*
 * Tests the pack list screen from a real start: EntryActivity runs, the intent it starts builds
 * the list, and loaded() waits for the list's background load before anything is read. rows()
 * reads one view per row, giving a child count for containers and a visibility otherwise.
 * assertDialog and startedBy click options-menu items and read back what they started. The other
 * test classes share startList and loaded.
 */
package com.ralvirio.whatsappstickers;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.whatsapp.provider.StickerWhitelistProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickerPackListActivityTest {

    /** Starts the app as the launcher does and follows EntryActivity to the pack list, laid out and loaded. */
    public static ActivityController<StickerPackListActivity> startList() throws Exception {
        // setupActivity runs EntryActivity's onCreate, which records the list's intent and
        // finishes.
        EntryActivity entry = Robolectric.setupActivity(EntryActivity.class);
        Intent next = shadowOf(entry).getNextStartedActivity();
        // setup() takes the list through create, start and resume before loaded() waits on it.
        return loaded(Robolectric.buildActivity(StickerPackListActivity.class, next).setup());
    }

    /** Waits for the loader that the last resume started and runs its result on the main thread. */
    public static ActivityController<StickerPackListActivity> loaded(ActivityController<StickerPackListActivity> controller) throws Exception {
        // Blocks the test thread until the background task ends; what it posts back still waits on
        // the main looper.
        controller.get().loadTask.get();
        // Idling the main looper runs whatever the task posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static List<Integer> rows(StickerPackListActivity list, int viewId) {
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            View view = list.recyclerView.getChildAt(i).findViewById(viewId);
            // One helper serves both preview strips, counted by their children, and single marks,
            // read by their visibility.
            values.add(view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : view.getVisibility());
        }
        return values;
    }

    @Test
    public void launcherOpensTheListOfTheBundledPacks() throws Exception {
        StickerPackListActivity list = startList().get();
        assertEquals(list.getString(R.string.app_name), list.getSupportActionBar().getTitle());
        // Two bundled packs, so two row children.
        assertEquals(2, list.recyclerView.getChildCount());
        TextView title = list.recyclerView.getChildAt(1).findViewById(R.id.sticker_pack_title);
        assertEquals("أشكال باردة", title.getText().toString());
    }

    @Test
    public void rowsShowAsManyPreviewsAsFitAndNoMoreThanThePackHolds() throws Exception {
        StickerPackListActivity list = startList().get();
        // 320 px wide, less 2 x 16 px padding, holds four 64 px previews; the first pack has three stickers.
        assertEquals(4, list.adapter.maxNumberOfStickersInARow);
        // min(4, 3) = 3 for the first pack; the second shows 4, so it holds at least four
        // stickers.
        assertEquals(asList(3, 4), rows(list, R.id.sticker_previews));
        ImageView preview = (ImageView) ((ViewGroup) list.recyclerView.getChildAt(0).findViewById(R.id.sticker_previews)).getChildAt(0);
        // The preview holds a decoded image, not just an empty view.
        assertNotNull(preview.getDrawable());
    }

    @Test
    public void addedMarkFollowsWhatsAppOnEachResume() throws Exception {
        ActivityController<StickerPackListActivity> controller = startList();
        // With no WhatsApp provider present, every check is false, so both marks are GONE.
        assertEquals(asList(View.GONE, View.GONE), rows(controller.get(), R.id.added_mark));

        // Registers the test provider under WhatsApp's whitelist authority, so WhitelistCheck's
        // query reaches it.
        StickerWhitelistProvider whatsApp = Robolectric.setupContentProvider(StickerWhitelistProvider.class, StickerWhitelistProvider.AUTHORITY);
        whatsApp.added.add("1");
        // A pause and a resume alone must re-check, without the activity being recreated.
        loaded(controller.pause().resume());
        assertEquals(asList(View.VISIBLE, View.GONE), rows(controller.get(), R.id.added_mark));
    }

    @Test
    public void tappingARowOpensItsDetails() throws Exception {
        StickerPackListActivity list = startList().get();
        list.recyclerView.getChildAt(1).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The tapped row's pack arrives whole as a Parcelable.
        StickerPack stickerPack = details.getParcelableExtra(StickerPackDetailsActivity.EXTRA_STICKER_PACK);
        assertEquals("2", stickerPack.identifier);
    }

    @Test
    public void dialogItemsShowFixedDialogsWhoseDownloadOpensTheLink() throws Exception {
        StickerPackListActivity list = startList().get();
        assertDialog(list, R.id.action_more, "https://play.example/apps/arabic-stickers");
        assertDialog(list, R.id.create_stickers, "https://play.example/apps/sticker-maker");
        // The third dialog's positive button starts nothing.
        assertDialog(list, R.id.can_not_add_stickers, null);
    }

    public static void assertDialog(StickerPackListActivity list, int itemId, String link) {
        shadowOf(list).clickMenuItem(itemId);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each dialog must not be cancelable.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers the button click through a handler, so the looper is idled before
        // reading what was started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(list).getNextStartedActivity();
        // getNextStartedActivity gives null when nothing was started, which matches a null link.
        assertEquals(link, started == null ? null : started.getDataString());
    }

    @Test
    public void linkItemsStartTheirViews() throws Exception {
        StickerPackListActivity list = startList().get();
        // Both contact items must build the same email, with its subject and body set.
        for (int itemId : new int[] {R.id.action_contact, R.id.developer_contact}) {
            shadowOf(list).clickMenuItem(itemId);
            Intent email = shadowOf(list).getNextStartedActivity();
            assertEquals("mailto:contact@mail.example", email.getDataString());
            assertEquals("استكرات واتساب", email.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("اترك رسالتك هنا", email.getStringExtra(Intent.EXTRA_TEXT));
        }
        assertEquals("https://policy.example/home", startedBy(list, R.id.action_pp).getDataString());
        // By default, rate opens the store through a market: URI.
        assertEquals("market://details?id=com.ralvirio.whatsappstickers", startedBy(list, R.id.action_rate).getDataString());
        assertEquals(list.getString(R.string.telegram_link_channel), startedBy(list, R.id.telegram_channel).getDataString());
        // Share is wrapped in a chooser, so the shared text sits in the inner intent under
        // EXTRA_INTENT.
        Intent share = startedBy(list, R.id.action_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.ralvirio.whatsappstickers", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    public static Intent startedBy(StickerPackListActivity list, int itemId) {
        shadowOf(list).clickMenuItem(itemId);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void withoutAppsContactShowsAToastAndRateFallsBackToTheWebPage() throws Exception {
        StickerPackListActivity list = startList().get();
        Application application = RuntimeEnvironment.getApplication();
        // With checkActivities on, starting an intent that no activity resolves throws instead of
        // being recorded.
        shadowOf(application).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralvirio.whatsappstickers"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        // Only the store's web page intent resolves, to a made-up browser.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(web, browser);

        // The contact email has no handler, so nothing is started and a toast reports the problem.
        assertNull(startedBy(list, R.id.action_contact));
        assertEquals("هناك شئ خطأ حدث، ربما لم تثبت تطبيق الايميل بعد", ShadowToast.getTextOfLatestToast());
        // Rate falls back to the store's web page when nothing handles the market: intent.
        assertEquals(web.getData(), startedBy(list, R.id.action_rate).getData());
    }
}
