/*
 * Backs an editable RecyclerView grid of media thumbnails that can be reordered, trimmed and
 * extended. The live items list is compared with a snapshot from setItems through getAddedMedia
 * and getRemovedPaths, by wrapper instance. Two flags decide whether the trailing add slot and the
 * per-row delete icons appear, and every bind resets visibilities because holders are recycled.
 * Image rows hide the standardView overlay and load through Glide with a transform pair, while
 * audio rows and the add slot leave it shown. moveItem and removeItem notify the RecyclerView
 * themselves; setItems, addMedia and the flag setters do not.
 */
package com.prinetra.library.picselector.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.prinetra.library.picselector.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Adapter
 */
public class MediaArrangeAdapter extends RecyclerView.Adapter<MediaArrangeAdapter.MediaArrangeViewHolder> {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_ITEM = 2;
    /**
     * Deletions, moves and addMedia all change this list, which is the caller's own list after
     * setItems.
     */
    private List<MediaArrangeItem> items = new ArrayList<>();
    /**
     * Copy taken in setItems; it is only read by the added and removed queries.
     */
    private List<MediaArrangeItem> originalItems = new ArrayList<>();
    private int maxCount = 9;
    private MediaArrangeAddListener addClickListener;
    protected MediaArrangeItemClickListener onItemClickListener;
    private boolean showAddButton = true; // 是否显示添加按钮的标志
    /**
     * When false, the delete icon is hidden on item rows as well as on the add slot.
     */
    private boolean showDeleteButton = true;

    public MediaArrangeAdapter(MediaArrangeAddListener mediaArrangeAddListener) {
        this.addClickListener = mediaArrangeAddListener;
    }

    /**
     * Returns false for every position when showAddButton is off, so every row then binds as a
     * media item.
     */
    private boolean isAddPosition(int i) {
        // 添加按钮的位置是列表末尾
        int addPosition = this.items.size() == 0 ? 0 : this.items.size();
        // 只在showAddButton为true且位置是addPosition时返回true
        return this.showAddButton && i == addPosition;
    }

    /**
     * Appends wrappers with empty paths and notifies nothing; they always count as added.
     */
    public void addMedia(List<LocalMedia> list) {
        for (LocalMedia localMedia : list) {
            this.items.add(new MediaArrangeItem(localMedia, ""));
        }
    }

    /**
     * Paths are returned for snapshot wrappers no longer present; a moved item is still present
     * and is not reported.
     */
    public List<String> getRemovedPaths() {
        ArrayList arrayList = new ArrayList();
        for (MediaArrangeItem next : this.originalItems) {
            if (!this.items.contains(next)) {
                arrayList.add(next.getPath());
            }
        }
        return arrayList;
    }

    public List<MediaArrangeItem> getItems() {
        return this.items;
    }

    /**
     * The add slot needs both the flag and room below maxCount. With the defaults, 5 items give 6
     * rows, and 9 items or a false flag give exactly the item count.
     */
    @Override
    public int getItemCount() {
        // 根据showAddButton决定是否显示添加按钮
        if (this.showAddButton && this.items.size() < this.maxCount) {
            return this.items.size() + 1; // 添加按钮+1
        }
        return this.items.size();
    }

    @Override
    public int getItemViewType(int i) {
        return isAddPosition(i) ? TYPE_ADD : TYPE_ITEM;
    }

    public List<LocalMedia> getSelectedMedia() {
        ArrayList arrayList = new ArrayList();
        for (MediaArrangeItem media : this.items) {
            arrayList.add(media.getMedia());
        }
        return arrayList;
    }

    /**
     * Returns media whose wrapper is not in the setItems snapshot, in current list order.
     */
    public List<LocalMedia> getAddedMedia() {
        ArrayList arrayList = new ArrayList();
        for (MediaArrangeItem next : this.items) {
            if (!this.originalItems.contains(next)) {
                arrayList.add(next.getMedia());
            }
        }
        return arrayList;
    }

    @Override
    public void onBindViewHolder(final MediaArrangeViewHolder mediaArrangeViewHolder, int i) {
        // Both views are reset first because a recycled holder may carry the hidden states left by
        // a previous bind.
        mediaArrangeViewHolder.deleteView.setVisibility(this.showDeleteButton ? View.VISIBLE : View.GONE);
        // 默认显示标准标签
        mediaArrangeViewHolder.standardView.setVisibility(View.VISIBLE);

        // The add slot never shows a delete icon and gets a fixed transparent image, and it skips
        // all media lookups.
        if (getItemViewType(i) == TYPE_ADD) {
            // 这是添加按钮位置
            mediaArrangeViewHolder.deleteView.setVisibility(View.GONE);  // 始终隐藏删除按钮
            mediaArrangeViewHolder.imageView.setImageResource(android.R.color.transparent);

            mediaArrangeViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The null check lets the adapter be built without an add listener and given
                    // one later through setOnAddClickListener.
                    if (MediaArrangeAdapter.this.addClickListener != null) {
                        MediaArrangeAdapter.this.addClickListener.onAddClick();
                    }
                }
            });
        } else {
            // 普通项目处理
            mediaArrangeViewHolder.deleteView.setVisibility(this.showDeleteButton ? View.VISIBLE : View.GONE);

            mediaArrangeViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time so moves and deletions after binding do
                    // not make it stale; -1 means the row is detached.
                    int adapterPosition = mediaArrangeViewHolder.getAdapterPosition();
                    if (adapterPosition != -1) {
                        boolean hadAddSlot = MediaArrangeAdapter.this.getItemCount() > MediaArrangeAdapter.this.items.size();
                        MediaArrangeAdapter.this.items.remove(adapterPosition);
                        MediaArrangeAdapter.this.notifyItemRemoved(adapterPosition);
                        if (!hadAddSlot && MediaArrangeAdapter.this.getItemCount() > MediaArrangeAdapter.this.items.size()) {
                            MediaArrangeAdapter.this.notifyItemInserted(MediaArrangeAdapter.this.items.size());
                        }
                        // This rebinds the rows that shifted down, e.g. deleting index 3 of 7
                        // leaves 6 and refreshes a range starting at 3 with a count of 3.
                        MediaArrangeAdapter.this.notifyItemRangeChanged(adapterPosition, MediaArrangeAdapter.this.items.size());
                    }
                }
            });

            LocalMedia media = this.items.get(i).getMedia();
            int mediaType = media.getChooseModel();
            // The path follows the flags: isCompressed() true gives getCompressPath(), isCut() true with isCompressed() false gives getCutPath(),
            // and both false give getPath().
            String loadPath = (!media.isCut() || media.isCompressed()) ? (media.isCompressed() || (media.isCut() && media.isCompressed())) ? media.getCompressPath() : media.getPath() : media.getCutPath();
            if (media.isCompressed()) {
                String str = (new File(media.getCompressPath()).length() / 1024) + "k";
                String sizedPath = media.getCompressPath();
            }
            String mediaPath = media.getPath();
            if (media.isCut()) {
                String secondaryPath = media.getCutPath();
            }

            // Audio-type media (getChooseModel() equal to PictureMimeType.ofAudio()) keeps the standardView overlay and shows
            // audio_placeholder.
            if (mediaType == com.luck.picture.lib.config.PictureMimeType.ofAudio()) {
                mediaArrangeViewHolder.imageView.setImageResource(R.drawable.audio_placeholder);
            } else {
                // The overlay is hidden only for rows that load an image, and the bind-time reset
                // brings it back on reuse.
                mediaArrangeViewHolder.standardView.setVisibility(View.INVISIBLE);

                // Glide applies CenterCrop and a RoundedCorners built with 10 together through transform, passes
                // R.color.color_f6 to error and passes DiskCacheStrategy.ALL to diskCacheStrategy.
                RoundedCorners transform = new RoundedCorners(10);
                RequestOptions withOptions = new RequestOptions()
                        .transform(new CenterCrop(), transform)
                        .error(R.color.color_f6)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                com.bumptech.glide.Glide.with(mediaArrangeViewHolder.itemView.getContext()).load(loadPath).apply(withOptions).into(mediaArrangeViewHolder.imageView);
            }

            // The row listener is attached only if it was set when this row bound; the position
            // passed on is read at click time and can be -1.
            if (this.onItemClickListener != null) {
                mediaArrangeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int adapterPosition = mediaArrangeViewHolder.getAdapterPosition();
                        MediaArrangeAdapter.this.onItemClickListener.onItemClick(adapterPosition, view);
                    }
                });
            }
        }
    }

    @Override
    public MediaArrangeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MediaArrangeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gv_filter_image, viewGroup, false));
    }

    /**
     * 移除指定项目
     */
    public void removeItem(int position) {
        // Removes by index and rebinds everything, which also restores the add slot once the count
        // drops below maxCount; an index outside 0..size-1 makes remove throw.
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Nothing is notified here; the caller's list becomes the live list and a copy becomes the new
     * diff baseline.
     */
    public void setItems(List<MediaArrangeItem> list) {
        this.items = list;
        this.originalItems = new ArrayList(list);
    }

    public void setOnItemClickListener(MediaArrangeItemClickListener mediaArrangeItemClickListener) {
        this.onItemClickListener = mediaArrangeItemClickListener;
    }

    public void setMaxCount(int i) {
        this.maxCount = i;
    }

    /**
     * 设置是否显示添加按钮
     */
    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    // 设置是否显示删除按钮
    public void setShowDeleteButton(boolean show) {
        this.showDeleteButton = show;
    }

    /**
     * Replaces the listener given to the constructor; null is allowed because the add click checks
     * for it.
     */
    public void setOnAddClickListener(MediaArrangeAddListener listener) {
        this.addClickListener = listener;
    }

    /**
     * 将项目从一个位置移动到另一个位置
     */
    public void moveItem(int fromPosition, int toPosition) {
        // 在数据列表中移动项目
        items.add(toPosition, items.remove(fromPosition));
        // 通知RecyclerView数据项已移动
        notifyItemMoved(fromPosition, toPosition);
    }

    public interface MediaArrangeAddListener {
        void onAddClick();
    }

    public interface MediaArrangeItemClickListener {
        void onItemClick(int i, View view);
    }

    public static class MediaArrangeItem {
        private LocalMedia media;
        private String path;

        public MediaArrangeItem(LocalMedia localMedia, String str) {
            this.media = localMedia;
            this.path = str;
        }

        /**
         * Finds the first item whose media equals localMedia, or -1; null media in the list throws
         * NullPointerException.
         */
        public static int indexOf(List<MediaArrangeItem> list, LocalMedia localMedia) {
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

    /**
     * Looks up the fiv image, the iv_standard overlay and the iv_del icon once per inflated
     * gv_filter_image row.
     */
    public class MediaArrangeViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteView;
        ImageView standardView;
        ImageView imageView;

        public MediaArrangeViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.fiv);
            this.standardView = (ImageView) view.findViewById(R.id.iv_standard);
            this.deleteView = (ImageView) view.findViewById(R.id.iv_del);
        }
    }
}
