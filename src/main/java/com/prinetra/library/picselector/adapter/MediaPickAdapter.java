/*
 * Drives a RecyclerView grid of chosen media thumbnails, each with a delete icon, plus an optional
 * add slot after the last item. The live list (selectedItems) is compared with a snapshot taken in
 * setItems (originalItems), so callers can ask afterwards what was added or removed. Because
 * MediaPickItem does not override equals, that comparison goes by wrapper instance. Binding shows
 * an audio placeholder or a Glide load of a path chosen from the media's flags. Click handlers
 * call the add listener, call the item listener or delete rows in place. setItems, setMaxCount and
 * setShowAddButton never notify the adapter, so call them before the list is shown or refresh it
 * yourself.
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
public class MediaPickAdapter extends RecyclerView.Adapter<MediaPickAdapter.MediaPickViewHolder> {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_ITEM = 2;
    /**
     * After setItems this is the caller's own list, so deletions and addMedia change that list
     * too.
     */
    private List<MediaPickItem> selectedItems = new ArrayList<>();
    private List<MediaPickItem> originalItems = new ArrayList<>();
    private int maxCount = 9;
    private MediaPickAddListener addClickListener;
    protected MediaPickItemClickListener onItemClickListener;
    /**
     * Starts false, so no add slot exists until setShowAddButton(true) is called.
     */
    private boolean showAddButton;

    public MediaPickAdapter(MediaPickAddListener mediaPickAddListener) {
        this.addClickListener = mediaPickAddListener;
    }

    /**
     * Both ternary branches give selectedItems.size(), so the add slot is the index just past the
     * last item: with 3 items it is position 3, and with none it is position 0.
     */
    private boolean isAddPosition(int i) {
        if (!this.showAddButton) {
            return false;
        }
        return i == (this.selectedItems.size() == 0 ? 0 : this.selectedItems.size());
    }

    /**
     * Each media is wrapped with an empty path and nothing is notified; these wrappers are new
     * objects, so getAddedMedia always reports them.
     */
    public void addMedia(List<LocalMedia> list) {
        for (LocalMedia localMedia : list) {
            this.selectedItems.add(new MediaPickItem(localMedia, ""));
        }
    }

    /**
     * A snapshot item counts as kept only if the same wrapper instance is still in the live list.
     */
    public List<String> getRemovedPaths() {
        ArrayList arrayList = new ArrayList();
        for (MediaPickItem next : this.originalItems) {
            if (!this.selectedItems.contains(next)) {
                arrayList.add(next.getPath());
            }
        }
        return arrayList;
    }

    public List<MediaPickItem> getSelectedItems() {
        return this.selectedItems;
    }

    @Override
    public int getItemCount() {
        if (!this.showAddButton) {
            return this.selectedItems.size();
        }
        // With the add button on and maxCount 9, 4 items give 5 rows; at 9 items the count stays 9
        // and the add slot disappears.
        if (this.selectedItems.size() < this.maxCount) {
            return this.selectedItems.size() + 1;
        }
        return this.selectedItems.size();
    }

    @Override
    public int getItemViewType(int i) {
        return isAddPosition(i) ? TYPE_ADD : TYPE_ITEM;
    }

    public List<LocalMedia> getSelectedMedia() {
        ArrayList arrayList = new ArrayList();
        for (MediaPickItem media : this.selectedItems) {
            arrayList.add(media.getMedia());
        }
        return arrayList;
    }

    public List<LocalMedia> getAddedMedia() {
        ArrayList arrayList = new ArrayList();
        for (MediaPickItem next : this.selectedItems) {
            if (!this.originalItems.contains(next)) {
                arrayList.add(next.getMedia());
            }
        }
        return arrayList;
    }

    @Override
    public void onBindViewHolder(final MediaPickViewHolder mediaPickViewHolder, int i) {
        // The add slot gets a fixed image resource, a click that calls addClickListener and a
        // hidden delete icon. Returning here matters because selectedItems.get(i) would be out of
        // range at this index.
        if (getItemViewType(i) == TYPE_ADD) {
            mediaPickViewHolder.imageView.setImageResource(android.R.color.transparent);
            mediaPickViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaPickAdapter.this.addClickListener.onAddClick();
                }
            });
            mediaPickViewHolder.deleteView.setVisibility(View.INVISIBLE);
            return;
        }
        // The icon is made visible on every bind because a recycled holder may last have served as
        // the add slot.
        mediaPickViewHolder.deleteView.setVisibility(View.VISIBLE);
        mediaPickViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so earlier deletions do not leave it stale;
                // -1 means the row no longer has a position.
                int adapterPosition = mediaPickViewHolder.getAdapterPosition();
                if (adapterPosition != -1) {
                    int oldCount = MediaPickAdapter.this.getItemCount();
                    MediaPickAdapter.this.selectedItems.remove(adapterPosition);
                    MediaPickAdapter.this.notifyItemRemoved(adapterPosition);
                    if (MediaPickAdapter.this.getItemCount() == oldCount) {
                        MediaPickAdapter.this.notifyItemInserted(MediaPickAdapter.this.selectedItems.size());
                    }
                    MediaPickAdapter mediaPickAdapter = MediaPickAdapter.this;
                    // This rebinds the shifted tail of the list: removing index 1 of 5 items
                    // leaves 4, so the refreshed range starts at 1 with a count of 4.
                    mediaPickAdapter.notifyItemRangeChanged(adapterPosition, mediaPickAdapter.selectedItems.size());
                }
            }
        });
        LocalMedia media = this.selectedItems.get(i).getMedia();
        int mediaType = media.getChooseModel();
        // The path comes from the isCut() and isCompressed() flags. If isCompressed() is true it is getCompressPath(); if isCut() is true and
        // isCompressed() false it is getCutPath(); if both are false it is getPath().
        String loadPath = (!media.isCut() || media.isCompressed()) ? (media.isCompressed() || (media.isCut() && media.isCompressed())) ? media.getCompressPath() : media.getPath() : media.getCutPath();
        if (media.isCompressed()) {
            String str = (new File(media.getCompressPath()).length() / 1024) + "k";
            String sizedPath = media.getCompressPath();
        }
        String mediaPath = media.getPath();
        if (media.isCut()) {
            String secondaryPath = media.getCutPath();
        }
        // A media whose getChooseModel() equals PictureMimeType.ofAudio() gets audio_placeholder instead of a Glide load.
        if (mediaType == com.luck.picture.lib.config.PictureMimeType.ofAudio()) {
            mediaPickViewHolder.imageView.setImageResource(R.drawable.audio_placeholder);
        } else {
            com.bumptech.glide.Glide.with(mediaPickViewHolder.itemView.getContext()).load(loadPath).apply(new RequestOptions().centerCrop().error(R.color.color_f6).diskCacheStrategy(DiskCacheStrategy.ALL)).into(mediaPickViewHolder.imageView);
        }
        // The row listener is attached only if one was set when this row bound; rows bound earlier
        // get it only on rebind.
        if (this.onItemClickListener != null) {
            mediaPickViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaPickAdapter.this.onItemClickListener.onItemClick(mediaPickViewHolder.getAdapterPosition(), view);
                }
            });
        }
    }

    @Override
    public MediaPickViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MediaPickViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gv_filter_image, viewGroup, false));
    }

    /**
     * The caller's list becomes the live list and a copy becomes the diff baseline; calling this
     * again resets that baseline.
     */
    public void setItems(List<MediaPickItem> list) {
        this.selectedItems = list;
        this.originalItems = new ArrayList(list);
    }

    public void setOnItemClickListener(MediaPickItemClickListener mediaPickItemClickListener) {
        this.onItemClickListener = mediaPickItemClickListener;
    }

    public void setMaxCount(int i) {
        this.maxCount = i;
    }

    public void setShowAddButton(boolean z) {
        this.showAddButton = z;
    }

    public interface MediaPickAddListener {
        void onAddClick();
    }

    public interface MediaPickItemClickListener {
        void onItemClick(int i, View view);
    }

    public static class MediaPickItem {
        private LocalMedia media;
        private String path;

        public MediaPickItem(LocalMedia localMedia, String str) {
            this.media = localMedia;
            this.path = str;
        }

        /**
         * Returns the index of the first item whose media equals localMedia, or -1; an item
         * holding null media throws NullPointerException here.
         */
        public static int indexOf(List<MediaPickItem> list, LocalMedia localMedia) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMedia().equals(localMedia)) {
                    return i;
                }
            }
            return -1;
        }

        public String getPath() {
            return this.path;
        }

        public LocalMedia getMedia() {
            return this.media;
        }
    }

    public class MediaPickViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteView;
        ImageView imageView;

        public MediaPickViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.fiv);
            this.deleteView = (ImageView) view.findViewById(R.id.iv_del);
        }
    }
}
