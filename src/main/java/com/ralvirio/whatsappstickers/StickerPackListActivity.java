/*
 * Shows the sticker packs passed in the launching Intent, re-checks each pack's whitelist flag in
 * the background whenever the screen resumes, and opens a details screen when a pack is tapped.
 * onCreate builds the adapter over the list from the Intent; onResume starts a StickerPackLoader
 * over the same packs, which sets isWhitelisted off the main thread and then hands the list back
 * to the adapter. onPause cancels that loader. The options menu opens dialogs and mail, store,
 * share and browser intents.
 */
package com.ralvirio.whatsappstickers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.Appodeal;

import app.sticker.common.BaseActivity;
import app.stickers.common.ListLayoutListener;
import app.stickers.common.StickerPackListAdapter;

import androidx.recyclerview.widget.DividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerPackListActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Tap handler given to the adapter; the tapped pack travels to the details activity as a
     * Parcelable extra under that activity's key.
     */
    public final StickerPackListAdapter.OnPackClickListener adapterListener = sticker_pack -> {
        Context context = StickerPackListActivity.this;
        Intent intent = new Intent(context, StickerPackDetailsActivity.class);
        intent.putExtra(StickerPackDetailsActivity.EXTRA_STICKER_PACK, sticker_pack);
        startActivity(intent);
    };

    /**
     * Most recent loader started by onResume, kept so onPause can cancel it; each resume replaces
     * it.
     */
    public StickerPackLoader loadTask;

    /**
     * Shared with the loader, which swaps this adapter's stickerPacks list and triggers a redraw
     * when it finishes.
     */
    public StickerPackListAdapter adapter;


    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Holds whichever menu dialog was shown last; each dialog case overwrites it.
     */
    public AlertDialog dialog;

    /**
     * Packs read from the "sticker_pack_list" extra; both the adapter and every loader run start
     * from this one list.
     */
    public ArrayList<StickerPack> stickerPacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list);
        recyclerView = findViewById(R.id.sticker_pack_list);
        // Read before the adapter is built, because the adapter and onResume both depend on this
        // list.
        stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        // The banner view id is registered before show asks for the BANNER_VIEW placement.
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.show(this, Appodeal.BANNER_VIEW);
        Appodeal.set728x90Banners(true);
        Appodeal.setSmartBanners(true);
        adapter = new StickerPackListAdapter(stickerPacks, adapterListener);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ListLayoutListener(this));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        }


    }


    /**
     * Static nested class holding only a WeakReference, so the running task does not keep a
     * destroyed activity from being collected.
     */
    public static class StickerPackLoader extends AsyncTask<StickerPack, Void, List<StickerPack>> {
        public final WeakReference<StickerPackListActivity> activityRef;

        public StickerPackLoader(StickerPackListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public List<StickerPack> doInBackground(StickerPack... stickerPacks) {
            // Arrays.asList wraps the passed array, so the flags below are set on the same pack
            // objects the activity passed in.
            List<StickerPack> stickerPackList = Arrays.asList(stickerPacks);
            StickerPackListActivity stickerPackListActivity = activityRef.get();
            // If the activity has already been collected, the packs come back with their flags
            // untouched.
            if (stickerPackListActivity == null) {
                return stickerPackList;
            }
            for (StickerPack stickerPack : stickerPackList) {
                // Each pack's flag is computed from its identifier with the activity as context,
                // one pack at a time.
                stickerPack.isWhitelisted = WhitelistCheck.isWhitelisted(stickerPackListActivity, stickerPack.identifier);
            }
            return stickerPackList;
        }

        @Override
        public void onPostExecute(List<StickerPack> stickerPackList) {
            // Checked again here because the activity may have gone while the background work ran.
            StickerPackListActivity stickerPackListActivity = activityRef.get();
            if (stickerPackListActivity != null) {
                // The adapter's list is replaced by the loader's list rather than merged, then
                // every row is redrawn; three packs in means three rows out.
                stickerPackListActivity.adapter.stickerPacks=stickerPackList;
                stickerPackListActivity.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // AsyncTask does not call onPostExecute for a cancelled task, so a paused screen's adapter
        // is not updated by a stale run.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new loader is made on every resume because an AsyncTask instance can execute only
        // once; toArray with a zero-length array allocates one of the right size.
        loadTask = new StickerPackLoader(this);
        loadTask.execute(stickerPacks.toArray(new StickerPack[0]));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns true, so the menu event is treated as handled.
        switch (item.getItemId()) {
            case R.id.action_more:
                // Not cancelable, so the dialog closes only through its buttons; the positive
                // button opens the store link from a string resource.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setIcon(R.drawable.ic_baseline_cloud_download_24);
                dialogBuilder.setTitle("ملصقات واتساب عربي");
                dialogBuilder.setCancelable(false);
                 dialogBuilder.setMessage(" يمكنك الآن تحميل تطبيق ملصقات واتساب عربي واستمتع بالمزيد من الاستكرات الرائعة");
                dialogBuilder.setPositiveButton("تنزيل الآن", (dialog, which) -> {
                    String py = this.getString(R.string.play_store_link);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(py));
                    startActivity(browserIntent);
                });
                // Empty listener: the button just dismisses the dialog.
                dialogBuilder.setNegativeButton("ليس الآن", (dialog, which) -> {

                });
                this.dialog = dialogBuilder.show();
                return true;
            case R.id.action_contact:
                // A mailto ACTION_VIEW intent; if no app can handle it, startActivity throws
                // ActivityNotFoundException, which is turned into a long toast.
                try {
                    String to = "contact@mail.example";
                    String subject = "استكرات واتساب";
                    String message = "اترك رسالتك هنا";

                    Intent email = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + to));
                    email.putExtra(Intent.EXTRA_SUBJECT, subject);
                    email.putExtra(Intent.EXTRA_TEXT, message);
                    email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(email);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(this, "هناك شئ خطأ حدث، ربما لم تثبت تطبيق الايميل بعد", Toast.LENGTH_LONG).show();
                }
                return true;
            // Builds the same mail intent as action_contact, with the same error toast.
            case R.id.developer_contact:
                try {
                    String to = "contact@mail.example";

                    String subject = "استكرات واتساب";
                    String message = "اترك رسالتك هنا";

                    Intent email = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + to));
                    email.putExtra(Intent.EXTRA_SUBJECT, subject);
                    email.putExtra(Intent.EXTRA_TEXT, message);
                    email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(email);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(this, "هناك شئ خطأ حدث، ربما لم تثبت تطبيق الايميل بعد", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.create_stickers:
                // Reuses the dialogBuilder variable declared in the action_more case, since all
                // cases share the switch's scope.
                dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle("صانع الاستكرات");
                dialogBuilder.setIcon(R.drawable.ic_baseline_cloud_download_24);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setMessage(" يمكنك الآن تحميل تطبيق صانع الاستكرات الذي سوف يساعدك في تصميم اروع الاستكرات من متجر جوجل بلاي");
                dialogBuilder.setPositiveButton("تنزيل الآن", (dialog, which) -> {
                    String py = this.getString(R.string.create_sticker_url);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(py));
                    startActivity(browserIntent);
                });
                dialogBuilder.setNegativeButton("ليس الآن", (dialog, which) -> {

                });

                this.dialog = dialogBuilder.show();
                return true;
            // Informational dialog; both buttons only dismiss it.
            case R.id.can_not_add_stickers:
                dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle("تنبيه");
                dialogBuilder.setIcon(R.drawable.ic_baseline_info_24);
                dialogBuilder.setCancelable(false);
                 dialogBuilder.setMessage("إذا لم تجد الملصقات في نسخة الواتساب التي تستخدمها فهذا يعنى أن التطبيق لا يدعم هذه النسخة، وكل ما عليك هو التواصل مع المطور وسوف يتم جعل التطبيق يدعم النسخة التي لديك او الإنضمام إلي قناة التليجرام لتعرف نسخ الواتساب المدعومة");
                dialogBuilder.setPositiveButton("فهمت", (dialog, which) -> {

                });
                dialogBuilder.setNegativeButton("إلغاء", (dialog, which) -> {

                });

                this.dialog = dialogBuilder.show();
                return true;
            case R.id.action_pp:
                // Opened without a catch, unlike the mail and rating cases.
                Uri uri = Uri.parse("https://policy.example/home");
                Intent ppIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(ppIntent);
                return true;
            case R.id.action_rate:
                try {
                    // Tries the market: scheme first; when nothing handles it, the catch falls
                    // back to the store web page for the same package name.
                    uri = Uri.parse("market://details?id=" + this.getPackageName());
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent1);
                } catch (ActivityNotFoundException e) {
                    uri = Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName() + "");
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent2);
                }
                return true;
            case R.id.action_share:
                // Plain-text share whose body is the store web address built from this app's
                // package name, offered through a chooser.
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String path = "https://play.google.com/store/apps/details?id=" +this.getPackageName();
                intent.putExtra(Intent.EXTRA_SUBJECT, "تطبيق استكرات واتساب عربية");
                intent.putExtra(Intent.EXTRA_TEXT, path);
                startActivity(Intent.createChooser(intent, "Share using"));
                return true;
            case R.id.telegram_channel:
                 // Channel address comes from a string resource and opens with ACTION_VIEW.
                 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.telegram_link_channel)));
                startActivity(browserIntent);
                return true;
            default:
                return true;

        }

    }


}
