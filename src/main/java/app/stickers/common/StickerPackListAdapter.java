/*
 * Binds the sticker packs to rows inflated from sticker_pack_list_item and fills each row's
 * preview strip with images read back through the sticker content provider. The layout listener
 * pushes the preview count into setMaxNumberOfStickersInARow, which rebinds every row only when
 * the count changes. A tap on a row hands its pack to the OnPackClickListener. The details screen
 * also calls addStickerImages to show a whole pack.
 */
package app.stickers.common;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvirio.whatsappstickers.R;
import com.ralvirio.whatsappstickers.StickerContentProvider;
import com.ralvirio.whatsappstickers.StickerPack;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * One row per pack: its name, publisher, the added mark when WhatsApp has it, and as many sticker previews as
 * fit across the list.
 */
public class StickerPackListAdapter extends RecyclerView.Adapter<StickerPackListAdapter.ViewHolder> {

    public interface OnPackClickListener {
        void onPackClicked(StickerPack stickerPack);
    }

    /**
     * Read on each bind; assigning a new list does not notify the RecyclerView by itself.
     */
    public List<StickerPack> stickerPacks;
    public final OnPackClickListener onPackClickListener;
    /**
     * Starts at 0, so rows bound before the first layout pass show no previews until the listener
     * supplies a count.
     */
    public int maxNumberOfStickersInARow;

    public StickerPackListAdapter(List<StickerPack> stickerPacks, OnPackClickListener onPackClickListener) {
        this.stickerPacks = stickerPacks;
        this.onPackClickListener = onPackClickListener;
    }

    /**
     * Shows up to count of the pack's stickers, read from the content provider, in the container.
     */
    public static void addStickerImages(ViewGroup container, StickerPack stickerPack, int count) {
        // Every preview gets the same square size in pixels, the dimension the layout listener
        // divides the width by.
        int size = container.getResources().getDimensionPixelSize(R.dimen.sticker_preview_size);
        // Clears whatever a recycled row or an earlier call left, so previews never pile up across
        // binds.
        container.removeAllViews();
        // Capped at the pack's size: with room for 4 and a pack of 3 stickers, 3 images are added,
        // and a count of 0 adds none.
        for (int i = 0; i < Math.min(count, stickerPack.stickers.size()); i++) {
            Uri uri = StickerContentProvider.getStickerUri(stickerPack.identifier, stickerPack.stickers.get(i));
            ImageView imageView = new ImageView(container.getContext());
            // Reading goes through the content resolver and so through
            // StickerContentProvider.openAssetFile, the same path other apps use;
            // try-with-resources closes the stream once the bitmap is decoded.
            try (InputStream inputStream = container.getContext().getContentResolver().openInputStream(uri)) {
                imageView.setImageDrawable(new BitmapDrawable(container.getResources(), inputStream));
            } catch (IOException e) {
                Log.e("StickerPackListAdapter", "could not read the sticker:" + uri);
            }
            container.addView(imageView, size, size);
        }
    }

    public void setMaxNumberOfStickersInARow(int maxNumberOfStickersInARow) {
        // An unchanged count is skipped because onGlobalLayout fires on every layout pass, and
        // notifyDataSetChanged itself causes another layout.
        if (this.maxNumberOfStickersInARow != maxNumberOfStickersInARow) {
            this.maxNumberOfStickersInARow = maxNumberOfStickersInARow;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_pack_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StickerPack stickerPack = stickerPacks.get(position);
        holder.title.setText(stickerPack.name);
        holder.publisher.setText(stickerPack.publisher);
        holder.addedMark.setVisibility(stickerPack.isWhitelisted ? View.VISIBLE : View.GONE);
        // Each bind rebuilds the preview strip from scratch.
        addStickerImages(holder.previews, stickerPack, maxNumberOfStickersInARow);
        // The lambda captures this bind's pack, so a recycled holder reports the pack it currently
        // shows.
        holder.itemView.setOnClickListener(view -> onPackClickListener.onPackClicked(stickerPack));
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    /**
     * Looks up the row's views once at creation, so binds don't repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView publisher;
        public final View addedMark;
        public final ViewGroup previews;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.sticker_pack_title);
            publisher = itemView.findViewById(R.id.sticker_pack_publisher);
            addedMark = itemView.findViewById(R.id.added_mark);
            previews = itemView.findViewById(R.id.sticker_previews);
        }
    }
}
