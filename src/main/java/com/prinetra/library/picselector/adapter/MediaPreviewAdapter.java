/*
 * Shows a RecyclerView grid of LocalMedia thumbnails followed by an add slot while the count is
 * below maxCount. There is no snapshot, so the single items list is both what is shown and what
 * edits change, and setItems shares the caller's list instead of copying it. Each row binds an
 * audio placeholder or a Glide load of a path picked from the media's flags. Per-row handlers
 * delete in place or forward clicks to the item listener.
 */
package com.prinetra.library.picselector.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.prinetra.library.picselector.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Adapter
 */
public class MediaPreviewAdapter extends RecyclerView.Adapter<MediaPreviewAdapter.MediaPreviewViewHolder> {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_ITEM = 2;
    /**
     * Deletions remove entries from this list directly, so a list handed to setItems is modified
     * in place.
     */
    private List<LocalMedia> items = new ArrayList<>();
    private int maxCount = 9;
    private MediaPreviewAddListener addClickListener;
    protected MediaPreviewItemClickListener onItemClickListener;

    public MediaPreviewAdapter(MediaPreviewAddListener mediaPreviewAddListener) {
        this.addClickListener = mediaPreviewAddListener;
    }

    /**
     * The add slot is always at index items.size(), for example 2 when there are two items; no
     * flag hides it.
     */
    private boolean isAddPosition(int i) {
        return i == (this.items.size() == 0 ? 0 : this.items.size());
    }

    public List<LocalMedia> getItems() {
        return this.items;
    }

    @Override
    public void onBindViewHolder(final MediaPreviewViewHolder mediaPreviewViewHolder, int i) {
        // For the add slot this sets a fixed image resource, a click that calls the add listener
        // and a hidden delete icon. It then returns before items.get(i), which would be out of
        // range here.
        if (getItemViewType(i) == TYPE_ADD) {
            mediaPreviewViewHolder.imageView.setImageResource(android.R.color.transparent);
            mediaPreviewViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaPreviewAdapter.this.addClickListener.onAddClick();
                }
            });
            mediaPreviewViewHolder.deleteView.setVisibility(View.INVISIBLE);
            return;
        }
        mediaPreviewViewHolder.deleteView.setVisibility(View.VISIBLE);
        mediaPreviewViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time; -1 skips a row that is already detached.
                int adapterPosition = mediaPreviewViewHolder.getAdapterPosition();
                if (adapterPosition != -1) {
                    boolean wasFull = MediaPreviewAdapter.this.items.size() == MediaPreviewAdapter.this.maxCount;
                    MediaPreviewAdapter.this.items.remove(adapterPosition);
                    MediaPreviewAdapter.this.notifyItemRemoved(adapterPosition);
                    if (wasFull) {
                        // The add slot comes back at the end once the list drops below maxCount.
                        MediaPreviewAdapter.this.notifyItemInserted(MediaPreviewAdapter.this.items.size());
                    }
                    MediaPreviewAdapter mediaPreviewAdapter = MediaPreviewAdapter.this;
                    // This refreshes the shifted rows: deleting index 0 of 3 items rebinds from 0
                    // for 2 rows.
                    mediaPreviewAdapter.notifyItemRangeChanged(adapterPosition, mediaPreviewAdapter.items.size());
                }
            }
        });
        LocalMedia localMedia = this.items.get(i);
        int mediaType = localMedia.getChooseModel();
        // The path is getCompressPath() when isCompressed() is true; otherwise getCutPath() when isCut() is true; otherwise getPath().
        String loadPath = (!localMedia.isCut() || localMedia.isCompressed()) ? (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) ? localMedia.getCompressPath() : localMedia.getPath() : localMedia.getCutPath();
        if (localMedia.isCompressed()) {
            String str = (new File(localMedia.getCompressPath()).length() / 1024) + "k";
            String sizedPath = localMedia.getCompressPath();
        }
        String mediaPath = localMedia.getPath();
        if (localMedia.isCut()) {
            String secondaryPath = localMedia.getCutPath();
        }
        // Media whose getChooseModel() equals PictureMimeType.ofAudio() gets audio_placeholder; everything else goes through
        // Glide with R.color.color_f6 passed to error.
        if (mediaType == com.luck.picture.lib.config.PictureMimeType.ofAudio()) {
            mediaPreviewViewHolder.imageView.setImageResource(R.drawable.audio_placeholder);
        } else {
            com.bumptech.glide.Glide.with(mediaPreviewViewHolder.itemView.getContext()).load(loadPath).apply(new RequestOptions().centerCrop().error(R.color.color_f6).diskCacheStrategy(DiskCacheStrategy.ALL)).into(mediaPreviewViewHolder.imageView);
        }
        // The listener is attached only if it was set before this row bound.
        if (this.onItemClickListener != null) {
            mediaPreviewViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaPreviewAdapter.this.onItemClickListener.onItemClick(mediaPreviewViewHolder.getAdapterPosition(), view);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With maxCount 9, 8 items give 9 rows (8 plus the add slot), and 9 items give 9 rows with
        // no add slot.
        if (this.items.size() < this.maxCount) {
            return this.items.size() + 1;
        }
        return this.items.size();
    }

    @Override
    public int getItemViewType(int i) {
        return isAddPosition(i) ? TYPE_ADD : TYPE_ITEM;
    }

    @Override
    public MediaPreviewViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MediaPreviewViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gv_filter_image, viewGroup, false));
    }

    /**
     * Nothing is notified here, so the caller must refresh the RecyclerView after swapping lists.
     */
    public void setItems(List<LocalMedia> list) {
        this.items = list;
    }

    public void setOnItemClickListener(MediaPreviewItemClickListener mediaPreviewItemClickListener) {
        this.onItemClickListener = mediaPreviewItemClickListener;
    }

    public void setMaxCount(int i) {
        this.maxCount = i;
    }

    public interface MediaPreviewAddListener {
        void onAddClick();
    }

    public interface MediaPreviewItemClickListener {
        void onItemClick(int i, View view);
    }

    public class MediaPreviewViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteView;
        ImageView imageView;

        public MediaPreviewViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.fiv);
            this.deleteView = (ImageView) view.findViewById(R.id.iv_del);
        }
    }
}
