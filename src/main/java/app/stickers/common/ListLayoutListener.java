/*
 * Recomputes the adapter's preview count on every layout pass of the activity's list, from the
 * list's inner width and the fixed preview size.
 */
package app.stickers.common;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvirio.whatsappstickers.R;
import com.ralvirio.whatsappstickers.StickerPackListActivity;

/**
 * Once the list is laid out, hands the adapter the number of sticker previews that fit across its width.
 */
public class ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final StickerPackListActivity activity;

    public ListLayoutListener(StickerPackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        RecyclerView list = activity.recyclerView;
        // Padding is taken off first: 320 px less 16 + 16 leaves 288, and 288 / 64 gives 4
        // previews, with any remainder dropped by integer division.
        int width = list.getWidth() - list.getPaddingLeft() - list.getPaddingRight();
        activity.adapter.setMaxNumberOfStickersInARow(width / activity.getResources().getDimensionPixelSize(R.dimen.sticker_preview_size));
    }
}
