/*
 * Shows a two-page pager of sticker grids and, when an image is tapped, adds it as a
 * DrawableSticker to the host PhotoEditorActivity. loadStickers fills stickerIds with 30 drawable
 * resource ids and groups them into IndexSelection rows of 15. onCreateView binds the first row to
 * the first grid and the second row to the second. Each grid cell loads its image with Glide and
 * carries its own click listener, which adds the sticker, hides this fragment through the editor
 * and returns the editor to its tab views. The id list is built once per fragment instance, since
 * onCreateView loads only when it is empty.
 */
package app.editor.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenretor.lyricalvideostatusmaker.Activity.PhotoEditorActivity;
import com.fenretor.lyricalvideostatusmaker.R;

import app.model.IndexSelection;

import com.bumptech.glide.Glide;
import com.xiaopo.flying.sticker.DrawableSticker;

import java.util.ArrayList;
import java.util.Vector;

public final class StickerFragment extends Fragment {


    /**
     * Rows built by loadStickers, in order; onCreateView reads only the first two.
     */
    ArrayList<IndexSelection> stickerRows = new ArrayList<>();

    /**
     * All sticker drawable ids in load order; empty until the first onCreateView.
     */
    ArrayList<Integer> stickerIds = new ArrayList<>();

    public Context context;
    private PhotoEditorActivity activity;

    public boolean isPending = false;

    /**
     * Hides with a close transition, keeping the fragment and its loaded rows for reuse.
     * commitAllowingStateLoss does not throw after state is saved, and any other failure is
     * printed and ignored.
     */
    public void dismiss() {
        try {
            isPending = false;
            FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            ft.hide(this);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields hold the host; the cast requires the fragment to live in a
        // PhotoEditorActivity.
        context = getActivity();
        activity = (PhotoEditorActivity) getActivity();


    }

    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emojisticker_container_florance, container, false);

        if (view == null)
            return super.onCreateView(inflater, container, savedInstanceState);
        viewPager = view.findViewById(R.id.vpSticker);
        GridView firstGrid = new GridView(context);
        GridView secondGrid = new GridView(context);
        // Seven columns and 15 ids per row give two full grid rows and one sticker in a third
        // per page; the grid scrolls to it.
        firstGrid.setNumColumns(7);
        secondGrid.setNumColumns(7);
        // GridView spacing is given in pixels, so the gap does not scale with screen density.
        firstGrid.setHorizontalSpacing(2);
        firstGrid.setVerticalSpacing(2);
        secondGrid.setHorizontalSpacing(2);
        secondGrid.setVerticalSpacing(2);

        Vector<View> pages = new Vector<>();
        pages.add(firstGrid);
        pages.add(secondGrid);

        // loadStickers appends each time it runs, so this guard stops a second view creation from
        // doubling the ids and rows.
        if (stickerIds.size() == 0) {
            loadStickers();
        }

        StickerPagerAdapter pagerAdapter = new StickerPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);

        try {
            if (stickerRows != null && stickerRows.size() != 0) {

                try {
                    // Row 0 feeds the first page and row 1 the second; with 30 ids there are
                    // exactly two rows. An exception from a missing row is printed and leaves the
                    // grids without adapters.
                    StickerGridAdapter firstAdapter = new StickerGridAdapter(getContext(), stickerRows.get(0).indices);
                    StickerGridAdapter secondAdapter = new StickerGridAdapter(getContext(), stickerRows.get(1).indices);
                    firstGrid.setAdapter(firstAdapter);
                    secondGrid.setAdapter(secondAdapter);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tells the pager to refresh after the grid adapters are in place.
        pagerAdapter.notifyDataSetChanged();

        return view;
    }

    /**
     * Serves a fixed list of prebuilt page views instead of inflating pages on demand.
     */
    public final class StickerPagerAdapter extends PagerAdapter {
        private Vector<View> pages;


        StickerPagerAdapter(Vector<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so a page matches its key only when
            // they are the same view.
            return arg0.equals(arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = pages.get(position);
            // The same View object is added again whenever the page comes back; this works because
            // destroyItem removed it from its parent first.
            container.addView(v);
            return v;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View vi = (View) object;
            container.removeView(vi);
        }
    }

    /**
     * Adapts one row's drawable ids to grid cells. getItem and getItemId return fixed values
     * because taps go through a listener on each cell, not the grid's item click.
     */
    final class StickerGridAdapter extends BaseAdapter {
        ArrayList<Integer> stickerIds;
        private Context context;

        StickerGridAdapter(Context context, ArrayList<Integer> stickerIds) {
            this.context = context;
            this.stickerIds = stickerIds;
        }

        @Override
        public int getCount() {
            return stickerIds.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView img;
            // A new cell stores its ImageView as the tag, so a recycled cell skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview, null);
                img = convertView.findViewById(R.id.imageView);
                convertView.setTag(img);

            } else {

                img = (ImageView) convertView.getTag();
            }


            try {
                // Glide decodes and caches the resource in the background and fills the image when
                // ready; errors from starting the load are printed.
                Glide.with(context).load(stickerIds.get(position)).into(img);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The listener is set on every bind, not only on inflate, because a recycled cell
                // must act for its current position.
                convertView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PhotoEditorActivity editor = activity;

                                // Resolves the id against the editor activity, so the sticker is
                                // built from the same resource the grid cell shows.
                                Drawable drawable = ContextCompat.getDrawable(editor, stickerIds.get(position));
                                editor.stickerView.addSticker(new DrawableSticker(drawable));
                                // Hides the panel through the editor's own field, then restores
                                // the editor's tab views.
                                editor.stickerFragment.dismiss();

                                editor.initTabViews();

                                editor.viewFlipper.setDisplayedChild(5);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }


    }

    // Splits the sticker ids into pages of 15.
    public void loadStickers() {
        // Each call appends all 30 ids again and adds new rows, so callers must run it only while
        // the list is empty.
        try {
            this.stickerIds.add(R.drawable.stickers_1);
            this.stickerIds.add(R.drawable.stickers_2);
            this.stickerIds.add(R.drawable.stickers_3);
            this.stickerIds.add(R.drawable.stickers_4);
            this.stickerIds.add(R.drawable.stickers_5);
            this.stickerIds.add(R.drawable.stickers_6);
            this.stickerIds.add(R.drawable.stickers_7);
            this.stickerIds.add(R.drawable.stickers_8);
            this.stickerIds.add(R.drawable.stickers_9);
            this.stickerIds.add(R.drawable.stickers_10);
            this.stickerIds.add(R.drawable.stickers_11);
            this.stickerIds.add(R.drawable.stickers_12);
            this.stickerIds.add(R.drawable.stickers_13);
            this.stickerIds.add(R.drawable.stickers_14);
            this.stickerIds.add(R.drawable.stickers_15);
            this.stickerIds.add(R.drawable.stickers_16);
            this.stickerIds.add(R.drawable.stickers_17);
            this.stickerIds.add(R.drawable.stickers_18);
            this.stickerIds.add(R.drawable.stickers_19);
            this.stickerIds.add(R.drawable.stickers_20);
            this.stickerIds.add(R.drawable.stickers_21);
            this.stickerIds.add(R.drawable.stickers_22);
            this.stickerIds.add(R.drawable.stickers_23);
            this.stickerIds.add(R.drawable.stickers_24);
            this.stickerIds.add(R.drawable.stickers_25);
            this.stickerIds.add(R.drawable.stickers_26);
            this.stickerIds.add(R.drawable.stickers_27);
            this.stickerIds.add(R.drawable.stickers_28);
            this.stickerIds.add(R.drawable.stickers_29);
            this.stickerIds.add(R.drawable.stickers_30);

            // list collects the ids for the row being built, and currrent numbers the rows from 0.
            ArrayList<Integer> list = new ArrayList();
            int currrent = 0;

            // With 30 ids, rows close at indices 14 and 29 with 15 ids each, one row per page.
            for (int index = 0; index < stickerIds.size(); index++) {

                try {
                    list.add(stickerIds.get(index));
                    // The last-index check runs first, so an index that is both last and ends a
                    // row of 15 closes its row only once.
                    if (stickerIds.size() - 1 == index) {
                        try {
                            // A last row shorter than 15 is closed here; with 20 ids, for example,
                            // rows would close at index 14 with 15 ids and at index 19 with 5.
                            this.stickerRows.add(new IndexSelection(currrent, list));
                            currrent++;
                            // A fresh list is started instead of clearing the one just handed to
                            // the row.
                            list = new ArrayList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {

                            // Indices 14, 29, 44 and so on end a row, since those are the 15th,
                            // 30th and 45th ids.
                            if (index % 15 == 14) {
                                try {
                                    stickerRows.add(new IndexSelection(currrent, list));
                                    currrent++;
                                    list = new ArrayList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

}
