/*
 * Rebuilds the pack the list passed in its intent and fills in the name, the publisher and a strip
 * with every sticker, using the list adapter's addStickerImages. The info control sends the tray
 * icon as a content URI string and the publisher's links as separate string extras, not the pack
 * itself.
 */
package com.ralvirio.whatsappstickers;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.sticker.common.BaseActivity;
import app.stickers.common.StickerPackListAdapter;

/**
 * Shows one pack, its name, publisher and stickers, with a control that opens its info screen.
 */
public class StickerPackDetailsActivity extends BaseActivity {

    /**
     * The list and the tests use this key to pass the pack.
     */
    public static final String EXTRA_STICKER_PACK = "sticker_pack";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_details);
        StickerPack stickerPack = getIntent().getParcelableExtra(EXTRA_STICKER_PACK);
        ((TextView) findViewById(R.id.pack_name)).setText(stickerPack.name);
        ((TextView) findViewById(R.id.author)).setText(stickerPack.publisher);
        // Passing the pack's size as the count shows every sticker, unlike a list row, which stops
        // at what fits across.
        StickerPackListAdapter.addStickerImages(findViewById(R.id.sticker_list), stickerPack, stickerPack.stickers.size());
        findViewById(R.id.info_button).setOnClickListener(view -> {
            Intent intent = new Intent(this, StickerPackInfoActivity.class);
            intent.putExtra("sticker_pack_tray_icon", StickerContentProvider.getStickerUri(stickerPack.identifier, stickerPack.trayImageFile).toString());
            // Each link may be null or empty; the tests expect the info screen to hide the row of
            // an empty one.
            intent.putExtra("sticker_pack_website", stickerPack.publisherWebsite);
            intent.putExtra("sticker_pack_email", stickerPack.publisherEmail);
            intent.putExtra("sticker_pack_privacy_policy", stickerPack.privacyPolicyWebsite);
            intent.putExtra("sticker_pack_license_agreement", stickerPack.licenseAgreementWebsite);
            startActivity(intent);
        });
    }
}
