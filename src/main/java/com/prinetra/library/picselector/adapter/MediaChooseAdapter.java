/*
 * Backs a RecyclerView grid for choosing media, always ending in an add slot while the count is
 * below maxCount. selectedItems holds the current choice and originalItems holds the state
 * captured by setItems. getAddedMedia and getRemovedPaths compare the two by wrapper instance,
 * since MediaChooseItem keeps Object.equals. Each row binds an audio placeholder or a Glide
 * thumbnail of a path chosen from the media's isCut() and isCompressed() flags. Delete, add and item clicks act
 * on the list or the listeners in place. None of the setters calls notify.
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
public class MediaChooseAdapter extends RecyclerView.Adapter<MediaChooseAdapter.MediaChooseViewHolder> {
    /**
     * getItemViewType returns these values, and onBindViewHolder compares with TYPE_ADD.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_ITEM = 2;
    /**
     * Edited by addMedia and the delete icon; once setItems runs it is the caller's list object.
     */
    private List<MediaChooseItem> selectedItems = new ArrayList<>();
    /**
     * This is the baseline for the added and removed queries and is replaced only by setItems.
     */
    private List<MediaChooseItem> originalItems = new ArrayList<>();
    private int maxCount = 9;
    private MediaChooseAddListener addClickListener;
    protected MediaChooseItemClickListener onItemClickListener;

    public MediaChooseAdapter(MediaChooseAddListener mediaChooseAddListener) {
        this.addClickListener = mediaChooseAddListener;
    }

    /**
     * The add slot sits at index selectedItems.size() whether or not the list is empty, e.g. index
     * 0 for an empty list.
     */
    private boolean isAddPosition(int i) {
        return i == (this.selectedItems.size() == 0 ? 0 : this.selectedItems.size());
    }

    /**
     * New wrappers carry an empty path and are appended without notifying, so the caller must
     * refresh the grid.
     */
    public void addMedia(List<LocalMedia> list) {
        for (LocalMedia localMedia : list) {
            this.selectedItems.add(new MediaChooseItem(localMedia, ""));
        }
    }

    /**
     * Paths are returned for items from the setItems snapshot whose wrapper instance is gone from
     * the live list; a reordered list reports nothing.
     */
    public List<String> getRemovedPaths() {
        ArrayList arrayList = new ArrayList();
        for (MediaChooseItem next : this.originalItems) {
            if (!this.selectedItems.contains(next)) {
                arrayList.add(next.getPath());
            }
        }
        return arrayList;
    }

    public List<MediaChooseItem> getSelectedItems() {
        return this.selectedItems;
    }

    @Override
    public int getItemCount() {
        // Below maxCount one extra row holds the add slot: 3 items with the default 9 give 4 rows,
        // and 9 items give exactly 9.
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
        for (MediaChooseItem media : this.selectedItems) {
            arrayList.add(media.getMedia());
        }
        return arrayList;
    }

    /**
     * Lists media whose wrapper was not in the snapshot, which includes every item appended by
     * addMedia.
     */
    public List<LocalMedia> getAddedMedia() {
        ArrayList arrayList = new ArrayList();
        for (MediaChooseItem next : this.selectedItems) {
            if (!this.originalItems.contains(next)) {
                arrayList.add(next.getMedia());
            }
        }
        return arrayList;
    }

    @Override
    public void onBindViewHolder(final MediaChooseViewHolder mediaChooseViewHolder, int i) {
        // Returning early keeps the add slot from indexing past the end of selectedItems.
        if (getItemViewType(i) == TYPE_ADD) {
            mediaChooseViewHolder.imageView.setImageResource(android.R.color.transparent);
            mediaChooseViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaChooseAdapter.this.addClickListener.onAddClick();
                }
            });
            mediaChooseViewHolder.deleteView.setVisibility(View.INVISIBLE);
            return;
        }
        // The delete icon is re-shown on every bind because holders are recycled between the add
        // slot and item rows.
        mediaChooseViewHolder.deleteView.setVisibility(View.VISIBLE);
        mediaChooseViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is taken at click time, not from i, so removals made after binding
                // are accounted for; -1 is ignored.
                int adapterPosition = mediaChooseViewHolder.getAdapterPosition();
                if (adapterPosition != -1) {
                    MediaChooseAdapter.this.selectedItems.remove(adapterPosition);
                    MediaChooseAdapter.this.notifyItemRemoved(adapterPosition);
                    if (MediaChooseAdapter.this.selectedItems.size() == MediaChooseAdapter.this.maxCount - 1) {
                        MediaChooseAdapter.this.notifyItemInserted(MediaChooseAdapter.this.selectedItems.size());
                    }
                    MediaChooseAdapter mediaChooseAdapter = MediaChooseAdapter.this;
                    // The rows after the removed one are rebound, e.g. removing index 2 of 6
                    // refreshes a range starting at 2 with a count of 5.
                    mediaChooseAdapter.notifyItemRangeChanged(adapterPosition, mediaChooseAdapter.selectedItems.size());
                }
            }
        });
        LocalMedia media = this.selectedItems.get(i).getMedia();
        int mediaType = media.getChooseModel();
        // This is worth tracing: isCut() true with isCompressed() false gives getCutPath(), any isCompressed() true gives getCompressPath(), and
        // both false give getPath().
        String loadPath = (!media.isCut() || media.isCompressed()) ? (media.isCompressed() || (media.isCut() && media.isCompressed())) ? media.getCompressPath() : media.getPath() : media.getCutPath();
        if (media.isCompressed()) {
            String str = (new File(media.getCompressPath()).length() / 1024) + "k";
            String sizedPath = media.getCompressPath();
        }
        String mediaPath = media.getPath();
        if (media.isCut()) {
            String secondaryPath = media.getCutPath();
        }
        // The audio-type check compares getChooseModel() with PictureMimeType.ofAudio() and shows audio_placeholder.
        if (mediaType == com.luck.picture.lib.config.PictureMimeType.ofAudio()) {
            mediaChooseViewHolder.imageView.setImageResource(R.drawable.audio_placeholder);
        } else {
            // Glide loads loadPath into imageView with options built from RequestOptions, with R.color.color_f6
            // passed to error.
            com.bumptech.glide.Glide.with(mediaChooseViewHolder.itemView.getContext()).load(loadPath).apply(new RequestOptions().centerCrop().error(R.color.color_f6).diskCacheStrategy(DiskCacheStrategy.ALL)).into(mediaChooseViewHolder.imageView);
        }
        // Rows bound before setOnItemClickListener runs get no row listener until they rebind.
        if (this.onItemClickListener != null) {
            mediaChooseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaChooseAdapter.this.onItemClickListener.onItemClick(mediaChooseViewHolder.getAdapterPosition(), view);
                }
            });
        }
    }

    @Override
    public MediaChooseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MediaChooseViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gv_filter_image, viewGroup, false));
    }

    /**
     * Callers should call this before first display or notify afterwards, since it replaces the
     * live list and resets the baseline copy without any refresh.
     */
    public void setItems(List<MediaChooseItem> list) {
        this.selectedItems = list;
        this.originalItems = new ArrayList(list);
    }

    public void setOnItemClickListener(MediaChooseItemClickListener mediaChooseItemClickListener) {
        this.onItemClickListener = mediaChooseItemClickListener;
    }

    public void setMaxCount(int i) {
        this.maxCount = i;
    }

    public interface MediaChooseAddListener {
        void onAddClick();
    }

    public interface MediaChooseItemClickListener {
        void onItemClick(int i, View view);
    }

    /**
     * Items from addMedia carry an empty path, so only items passed in through setItems have
     * meaningful paths for getRemovedPaths.
     */
    public static class MediaChooseItem {
        private LocalMedia media;
        private String path;

        public MediaChooseItem(LocalMedia localMedia, String str) {
            this.media = localMedia;
            this.path = str;
        }

        /**
         * This is a linear scan using LocalMedia.equals that returns -1 when nothing matches; null
         * media in the list throws.
         */
        public static int indexOf(List<MediaChooseItem> list, LocalMedia localMedia) {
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

    public class MediaChooseViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteView;
        ImageView imageView;

        public MediaChooseViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.fiv);
            this.deleteView = (ImageView) view.findViewById(R.id.iv_del);
        }
    }
}
