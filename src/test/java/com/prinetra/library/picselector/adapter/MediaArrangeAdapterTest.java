/*
 * Tests the media arrange adapter and the image grid adapter by laying out a real RecyclerView
 * under Robolectric and clicking views in its rows. The arrange adapter keeps entries that came
 * with a file id apart from media added later, and ends with an add slot unless it is full or
 * turned off. It reports the selected and added media and the file ids of removed entries. The
 * grid adapter passes a delete to its listener when one is set and otherwise removes the item
 * itself.
 */
package com.prinetra.library.picselector.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.prinetra.library.picselector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaArrangeAdapterTest {
    /**
     * One list serves every row() call, which swaps in the adapter and lays it out again so the
     * holders match the adapter's current state.
     */
    private final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());

    private static LocalMedia media(String path, int chooseModel) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setChooseModel(chooseModel);
        return media;
    }

    /**
     * A layout of 400 by 2000 pixels gives every row of these small adapters a view holder;
     * findViewHolderForAdapterPosition returns null for rows that were not laid out.
     */
    private View row(RecyclerView.Adapter<?> adapter, int position) {
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsPickedMediaAndReturnsAddedAndRemoved() {
        int[] addClicks = {0};
        // Clicks are counted in an array because the lambda can only capture effectively final
        // locals.
        MediaArrangeAdapter adapter = new MediaArrangeAdapter(() -> addClicks[0]++);
        LocalMedia saved = media("/sdcard/DCIM/a.jpg", PictureMimeType.ofImage());
        List<MediaArrangeAdapter.MediaArrangeItem> items = new ArrayList<>();
        items.add(new MediaArrangeAdapter.MediaArrangeItem(saved, "fid-1"));
        adapter.setItems(items);
        LocalMedia picked = media("/sdcard/DCIM/b.jpg", PictureMimeType.ofImage());
        LocalMedia audio = media("/sdcard/rec.mp3", PictureMimeType.ofAudio());
        adapter.addMedia(List.of(picked, audio));

        // 1 saved item plus 2 picked media plus 1 add slot makes 4 rows.
        assertEquals(4, adapter.getItemCount());
        row(adapter, 3).findViewById(R.id.fiv).performClick();
        assertEquals(1, addClicks[0]);
        assertEquals(View.GONE, row(adapter, 3).findViewById(R.id.iv_del).getVisibility());
        assertEquals(View.INVISIBLE, row(adapter, 1).findViewById(R.id.iv_standard).getVisibility());
        ImageView audioImage = row(adapter, 2).findViewById(R.id.fiv);
        // Audio has no picture, so its row shows the placeholder drawable.
        assertEquals(R.drawable.audio_placeholder, shadowOf(audioImage.getDrawable()).getCreatedFromResId());

        // Deleting the saved row drops it and records its file id, not its path, as removed, while
        // the picked media stay both selected and added.
        row(adapter, 0).findViewById(R.id.iv_del).performClick();
        assertEquals(List.of(picked, audio), adapter.getSelectedMedia());
        assertEquals(List.of(picked, audio), adapter.getAddedMedia());
        assertEquals(List.of("fid-1"), adapter.getRemovedPaths());
    }

    @Test
    public void addSlotGoesAtMaxCountOrWhenTurnedOff() {
        // A null add listener is allowed, and a click on the add slot then has no effect.
        MediaArrangeAdapter adapter = new MediaArrangeAdapter(null);
        adapter.setMaxCount(2);
        adapter.addMedia(List.of(media("/a.jpg", PictureMimeType.ofImage())));
        assertEquals(2, adapter.getItemCount());
        // a click on the add slot with no listener does nothing
        row(adapter, 1).findViewById(R.id.fiv).performClick();
        adapter.addMedia(List.of(media("/b.jpg", PictureMimeType.ofImage())));
        // At the max of 2 the add slot gives way to the second image, so the count stays 2 and row
        // 1 becomes a media item.
        assertEquals(2, adapter.getItemCount());
        assertEquals(MediaArrangeAdapter.TYPE_ITEM, adapter.getItemViewType(1));

        adapter.setMaxCount(9);
        adapter.setShowAddButton(false);
        adapter.setShowDeleteButton(false);
        // A max of 9 would bring the slot back, but with the add button off only the 2 media
        // remain.
        assertEquals(2, adapter.getItemCount());
        assertEquals(View.GONE, row(adapter, 0).findViewById(R.id.iv_del).getVisibility());
    }

    @Test
    public void gridDeleteGoesToListenerInsteadOfRemoving() {
        ImageGridAdapter adapter = new ImageGridAdapter(() -> { });
        List<ImageGridAdapter.MediaItem> items = new ArrayList<>();
        items.add(new ImageGridAdapter.MediaItem(new LocalMedia(), "http://127.0.0.1:8080/1.jpg", "1"));
        adapter.setMediaList(items);
        int[] deleted = {-1};
        // With a listener set, a delete reports position 0 and the item stays in the list.
        adapter.setDeleteListener(position -> deleted[0] = position);
        row(adapter, 0).findViewById(R.id.iv_del).performClick();
        assertEquals(0, deleted[0]);
        assertEquals(1, adapter.getMediaList().size());

        adapter.setDeleteListener(null);
        // Without a listener the adapter removes the item itself and keeps it in its removed
        // items.
        row(adapter, 0).findViewById(R.id.iv_del).performClick();
        assertEquals(0, adapter.getMediaList().size());
        assertEquals(1, adapter.getRemovedItems().size());
    }
}
