/*
 * Builds a sticker pack's info screen from string extras on the launching intent. The tray icon is
 * read from a content URI and shown on its row at the email icon's size. The website, privacy
 * policy and licence rows go through bindLink, and the email row gets a similar check inline. A
 * null or empty value hides its row; otherwise a click listener is attached with that value.
 */
package com.ralvirio.whatsappstickers;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.sticker.common.BaseActivity;
import app.sticker.common.EmailClickListener;
import app.sticker.common.LinkClickListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StickerPackInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_info);

        final String trayIcon = getIntent().getStringExtra("sticker_pack_tray_icon");
        final String website = getIntent().getStringExtra("sticker_pack_website");
        final String email = getIntent().getStringExtra("sticker_pack_email");
        final String privacyPolicy = getIntent().getStringExtra("sticker_pack_privacy_policy");
        final String licenseAgreement = getIntent().getStringExtra("sticker_pack_license_agreement");

        final TextView trayIconTextView = (TextView) findViewById(R.id.tray_icon);
        try {
            // If the extra or the file is missing, the row is shown
            // without an icon.
            if (trayIcon == null) throw new FileNotFoundException("no tray icon extra");
            // A missing file makes this throw an IOException subclass, which is caught below so
            // the screen still opens.
            InputStream inputStream = getContentResolver().openInputStream(Uri.parse(trayIcon));
            BitmapDrawable trayIconDrawable = new BitmapDrawable(getResources(), inputStream);
            inputStream.close();
            Drawable emailIcon = getDrawable(R.drawable.sticker_3rdparty_email);
            // The tray bitmap is given the intrinsic width and height of the email drawable, so it
            // is drawn at that size whatever its own dimensions.
            trayIconDrawable.setBounds(new Rect(0,0, emailIcon.getIntrinsicWidth(), emailIcon.getIntrinsicHeight()));
            trayIconTextView.setCompoundDrawablesRelative(trayIconDrawable, null, null, null);
        } catch (IOException ex) {
            Log.e("StickerPackInfoActivity", "could not find the uri for the tray image:" + trayIcon);
        }

        bindLink(website, R.id.view_webpage);

        TextView sendEmailTxtView = (TextView) findViewById(R.id.send_email);

        if (TextUtils.isEmpty(email)) {
            sendEmailTxtView.setVisibility(View.GONE);
        } else {
            sendEmailTxtView.setOnClickListener(new EmailClickListener(this, email));
        }

        bindLink(privacyPolicy, R.id.privacy_policy);
        bindLink(licenseAgreement, R.id.license_agreement);
    }

    /**
     * Shared by the three link rows: it hides the view with the given id when the URL is null or
     * empty, and otherwise opens that URL on click.
     */
    public final void bindLink(final String website, int viewWebpage) {
        TextView viewWebpageTxtView = (TextView) findViewById(viewWebpage);
        if (TextUtils.isEmpty(website)) {
            viewWebpageTxtView.setVisibility(View.GONE);
        } else {
            viewWebpageTxtView.setOnClickListener(new LinkClickListener(this, website));
        }
    }

}
