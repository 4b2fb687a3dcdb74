/*
 * On each click, starts a view intent for one fixed URL through the activity it was given, so one
 * listener class serves web pages and mail alike.
 */
package app.sticker.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens its URL in a viewer on click.
 */
public class LinkClickListener implements View.OnClickListener {

    public final Activity activity;
    public final String url;

    public LinkClickListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // The URL is parsed as given, and whichever app handles ACTION_VIEW for its scheme opens
        // it, for example a mail app for mailto.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
