/*
 * Decodes the stored JSON into StickerPack objects with Gson and forwards them as a parcelable
 * list to the pack list screen, then closes itself.
 */
package com.ralvirio.whatsappstickers;

import android.content.Intent;
import android.os.Bundle;

import app.sticker.common.BaseActivity;
import app.sticker.common.StickerPackStore;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher's screen: reads the stored packs and opens the pack list with them.
 */
public class EntryActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StickerPack[] stickerPacks = new Gson().fromJson(StickerPackStore.loadJson(this), StickerPack[].class);
        Intent intent = new Intent(this, StickerPackListActivity.class);
        // The packs travel as Parcelables under the key sticker_pack_list, so StickerPack must
        // stay Parcelable.
        intent.putParcelableArrayListExtra("sticker_pack_list", new ArrayList<>(Arrays.asList(stickerPacks)));
        startActivity(intent);
        // finish() takes this screen off the back stack, so pressing back from the list leaves the
        // app instead of returning here.
        finish();
    }
}
