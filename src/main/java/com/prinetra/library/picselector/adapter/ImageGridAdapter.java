/*
 * Shows a grid of picked media tiles with a trailing add tile, and tracks which items were added
 * or removed since the last setMediaList call. getItemCount and isAddPosition together put the add
 * tile at index mediaList.size(), and only while fewer than maxCount items exist. onBindViewHolder
 * sends the add tile's clicks to addListener and image tiles' delete clicks to deleteListener,
 * falling back to removeAt. getAddedItems and getRemovedItems diff mediaList against the
 * originalList snapshot.
 */
package com.prinetra.library.picselector.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prinetra.library.picselector.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {

    public static final int TYPE_ADD = 1;
    public static final int TYPE_IMAGE = 2;
    private List<MediaItem> mediaList = new ArrayList<>();
    private List<MediaItem> originalList = new ArrayList<>();
    /**
     * Caps the items before the add tile disappears; with the default 9, nine items give nine
     * tiles and no add tile.
     */
    private int maxCount = 9;
    private boolean deleteVisible = true;
    private OnDeleteClickListener deleteListener;
    protected OnItemClickListener itemClickListener;
    private OnAddClickListener addListener;

    public ImageGridAdapter(OnAddClickListener listener) {
        this.addListener = listener;
    }

    /**
     * Wraps each entry with an empty path and sends no change notification.
     */
    public void addMedia(List<LocalMedia> list) {
        for (LocalMedia media : list) {
            mediaList.add(new MediaItem(media, ""));
        }
    }

    /**
     * MediaItem does not override equals, so contains matches by identity. After setMediaList([A,
     * B]), removeAt(0) and addMedia([C]), this returns [A] and getAddedItems returns [C].
     */
    public List<MediaItem> getRemovedItems() {
        List<MediaItem> removedItems = new ArrayList<>();
        for (MediaItem item : originalList) {
            if (!mediaList.contains(item)) {
                removedItems.add(item);
            }
        }
        return removedItems;
    }

    public List<MediaItem> getMediaList() {
        return mediaList;
    }

    @Override
    public int getItemCount() {
        // With 3 items and maxCount 9 this returns 4, and position 3 is the add tile.
        if (mediaList.size() < maxCount) {
            //如果不够最大数显示加号
            return mediaList.size() + 1;
        } else {
            //如果最大显示数，说明不需要加号按钮
            return mediaList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            return TYPE_ADD;
        } else {
            return TYPE_IMAGE;
        }
    }

    public List<LocalMedia> getLocalMedia() {
        List<LocalMedia> medias = new ArrayList<>();
        for (MediaItem item : mediaList) {
            medias.add(item.getMedia());
        }
        return medias;
    }

    public List<MediaItem> getAddedItems() {
        List<MediaItem> addedItems = new ArrayList<>();
        for (MediaItem item : mediaList) {
            if (!originalList.contains(item)) {
                addedItems.add(item);
            }
        }
        return addedItems;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        // Holders are recycled, so visibility is reset on every bind rather than kept from an
        // earlier item.
        holder.deleteButton.setVisibility(deleteVisible ? View.VISIBLE : View.GONE);
        if (getItemViewType(position) == TYPE_ADD) {
            // The add tile never shows a delete button, whatever deleteVisible is.
            holder.deleteButton.setVisibility(View.GONE);
            holder.image.setImageResource(android.R.color.transparent);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addListener.onAddClick();
                }
            });
        } else {
            holder.deleteButton.setVisibility(deleteVisible ? View.VISIBLE : View.GONE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured from the bind, because
                    // earlier removals shift tiles without rebinding them. NO_POSITION means the
                    // holder is no longer laid out, so the click is ignored.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        // A registered delete listener fully replaces the default removal, so it
                        // must remove the item itself if wanted.
                        if (deleteListener != null) {
                            deleteListener.onDeleteClick(adapterPosition);
                        } else {
                            removeAt(adapterPosition);
                        }
                    }
                }
            });

            MediaItem item = mediaList.get(position);
            LocalMedia media = item.getMedia();

            int mimeType = media.getChooseModel();
            String path;
            // Chooses the load path from the media flags: getCutPath() when isCut() is set without isCompressed(), getCompressPath()
            // whenever isCompressed() is set, otherwise getPath().
            if (media.isCut() && !media.isCompressed()) {
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                path = media.getCompressPath();
            } else {
                path = media.getPath();
            }
            // Media whose getChooseModel() equals PictureMimeType.ofAudio() gets a fixed placeholder drawable, and no path is
            // loaded.
            if (mimeType == PictureMimeType.ofAudio()) {
                holder.image.setImageResource(R.drawable.audio_placeholder);
            } else {
                // Items built by addMedia carry an empty path, so this fallback only helps items
                // given a path by their creator.
                if (TextUtils.isEmpty(path)) {
                    path = item.path;
                }
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().centerCrop().error(R.color.color_f6).diskCacheStrategy(DiskCacheStrategy.ALL);
                com.bumptech.glide.Glide.with(holder.itemView.getContext()).load(path).apply(options).into(holder.image);
            }

            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = holder.getAdapterPosition();
                        // Passes the position current at click time, as the delete handler does.
                        itemClickListener.onItemClick(adapterPosition, v);
                    }
                });
            }
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gv_filter_image,
                parent, false);
        return new ImageViewHolder(itemView);
    }

    public void removeAt(int position) {
        mediaList.remove(position);
        notifyItemRemoved(position);
        if (mediaList.size() == maxCount - 1) {
            notifyItemInserted(mediaList.size());
        }
        // Rebinds the tiles from the removed index onward so the shifted tiles and the add tile
        // refresh.
        notifyItemRangeChanged(position, mediaList.size());
    }

    /**
     * mediaList becomes the caller's own list object, so later edits here also change it;
     * originalList is a separate copy used as the baseline for the added and removed diffs.
     */
    public void setMediaList(List<MediaItem> list) {
        this.mediaList = list;
        originalList = new ArrayList<>(list);
    }

    public void setDeleteListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Takes effect at the next getItemCount call; no notification is sent here.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setDeleteVisible(boolean visible) {
        this.deleteVisible = visible;
    }

    public void moveItem(int from, int to) {
        // Removal happens before insertion, so "to" indexes the shortened list: [A, B, C] with
        // moveItem(0, 2) gives [B, C, A].
        mediaList.add(to, mediaList.remove(from));
        notifyItemMoved(from, to);
    }

    private boolean isAddPosition(int position) {
        // Both branches give mediaList.size(), so the add tile is always the slot right after the
        // last item. When the list holds maxCount items, no position reaches size, so none is an
        // add tile.
        return position == (mediaList.size() == 0 ? 0 : mediaList.size());
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView deleteButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.fiv);
            this.deleteButton = itemView.findViewById(R.id.iv_del);
        }
    }

    public static class MediaItem {
        private LocalMedia media;
        private String path;
        private String compressPath;

        /**
         * Returns the first index whose media equals the given one under LocalMedia.equals, or -1
         * when none does.
         */
        public static int indexOfMedia(List<MediaItem> list, LocalMedia media) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMedia().equals(media)) {
                    return i;
                }
            }
            return -1;
        }

        public MediaItem(LocalMedia media, String path) {
            this.media = media;
            this.path = path;
        }

        public MediaItem(LocalMedia media, String path, String compressPath) {
            this.media = media;
            this.path = path;
            this.compressPath = compressPath;
        }

        public String getCompressPath() {
            return compressPath;
        }

        public String getPath() {
            return path;
        }

        public LocalMedia getMedia() {
            return media;
        }
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    /**
     * Receives the adapter position of the tile whose delete button was clicked.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    public interface OnItemClickListener {
        /**
         * item点击事件
         *
         * @param position 被点击的item的位置
         * @param view     被点击的item
         */
        void onItemClick(int position, View view);
    }
}
