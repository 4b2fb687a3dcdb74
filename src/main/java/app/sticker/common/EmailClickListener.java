/*
 * Prefixes the address with mailto: and hands it to LinkClickListener, so a click opens a mail
 * view for it.
 */
package app.sticker.common;

import android.app.Activity;

/**
 * Opens a mail view to its address on click.
 */
public class EmailClickListener extends LinkClickListener {

    public EmailClickListener(Activity activity, String email) {
        super(activity, "mailto:" + email);
    }
}
