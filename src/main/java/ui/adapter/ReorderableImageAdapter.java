/*
 * RecyclerView adapter for an ordered list of Track images that the user can reorder by dragging
 * and shorten by swiping, through the SwipeListener callbacks. onMove shifts the shared list and
 * notifies the move. onSwiped removes the item and notifies the removal. onClear rebinds
 * everything, so the number labels and captured positions match the new order. A long press on a
 * thumbnail hands its holder to ViewHolderAction. A tap on either the thumbnail or the cancel
 * button reports the bound position to OnItemClickListener. While a stored hint flag is set,
 * binding the first row shows a tutorial overlay.
 */
package ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import imageloader.ImageLoader;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import com.fenretor.lyricalvideostatusmaker.R;
import app.model.Track;
import app.swipe.SwipeListener;
import app.swipe.ViewHolderAction;
import com.fenretor.lyricalvideostatusmaker.utils.PreferenceHelper;
import com.fenretor.lyricalvideostatusmaker.utils.TutorialHintListener;

import java.io.File;
import java.util.ArrayList;

final public class ReorderableImageAdapter extends RecyclerView.Adapter implements SwipeListener {

    public interface OnItemClickListener{

        void onItemClick(int position);
    }
    private Activity activity;
    /**
     * This is the same list object passed in, so moves and swipes change the caller's list
     * directly.
     */
    public ArrayList<Track> images;
    final ViewHolderAction helper;
    OnItemClickListener listener;

    public ReorderableImageAdapter(Activity activity, ViewHolderAction helper, ArrayList<Track> images, OnItemClickListener listener) {
        this.helper = helper;
        this.images = images;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return images.size();
    }

    @Override
    public final boolean onMove(int fromPosition, int toPosition) {
        // Moving up inserts first, which shifts the source one place right, hence the +1. For
        // [A,B,C,D] from 3 to 1: add D at 1 gives [A,D,B,C,D], then remove at 4 gives [A,D,B,C].
        if (fromPosition > toPosition)
        {
            Track imagem = images.get(fromPosition);
            images.add(toPosition, imagem);
            images.remove(fromPosition + 1);
        }
        else
        {
            // Moving down inserts after the target, then removes the untouched source. For
            // [A,B,C,D] from 1 to 3: add B at 4 gives [A,B,C,D,B], then remove at 1 gives
            // [A,C,D,B]. Equal positions also land here and leave the list unchanged.
            Track imagem = images.get(fromPosition);
            images.add(toPosition + 1, imagem);
            images.remove(fromPosition);
        }
        // Only a move is notified, so number labels keep their old values until onClear rebinds.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public final void onClear() {
        try {
            // A full rebind after the gesture refreshes every 1-based label and every position
            // captured in the click listeners.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onSwiped(int position) {
        try{
            // A position outside the list throws IndexOutOfBoundsException, which is logged, and
            // nothing is notified.
            images.remove(position);
            notifyItemRemoved(position);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final class ReorderableImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, cancelButton;
        TextView numberLabel;


        ReorderableImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            cancelButton = itemView.findViewById(R.id.iv_cancel);
            numberLabel = itemView.findViewById(R.id.number);

        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image_edit_swap, parent, false);
        return new ReorderableImageViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final ReorderableImageViewHolder reorderableImageViewHolder = (ReorderableImageViewHolder) holder;
        ImageLoader.with(activity)
                .load(new File(images.get(position).path))
                .into(reorderableImageViewHolder.thumbnail);


        // Checked on every bind of row 0, so the overlay is shown on each such bind while
        // PreferenceHelper.getUserHint returns true for this key. TutorialHintListener receives
        // the overlay's events.
        if (PreferenceHelper.getUserHint(activity, "8") && position == 0) {
            final String text1 = "Edit Your Photo";
            final String text2 = "Click here to Set Sticker,blur effect to your photo";
            TapTarget tapTarget = TapTarget.forView(reorderableImageViewHolder.cancelButton, text1, text2);
            tapTarget.titleTextColor(R.color.white);
            tapTarget.outerCircleAlpha(0.96f);
            tapTarget.outerCircleColor(R.color.black);
            tapTarget.titleTextSize(22);
            tapTarget = tapTarget.targetCircleColor(R.color.orange);
            tapTarget.descriptionTextColor(R.color.hintsubcolor);
            tapTarget.descriptionTextSize(18);
            tapTarget = tapTarget.textTypeface(Typeface.DEFAULT_BOLD);
            tapTarget.drawShadow(true);
            tapTarget.cancelable(false);
            tapTarget.tintTarget(true);
            tapTarget.transparentTarget(true);
            tapTarget.targetRadius(30);
            tapTarget.id(8);
            TapTargetView.showFor(activity, tapTarget, new TutorialHintListener(activity));
        }

        // The label is 1-based: position 0 shows "1".
        reorderableImageViewHolder.numberLabel.setText((position + 1) + "");

        reorderableImageViewHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            public final boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed by this listener.
                helper.apply(reorderableImageViewHolder);
                return false;
            }
        });
        reorderableImageViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view)
            {
                listener.onItemClick(position);
            }
        });

        // The cancel button reports the same event as a thumbnail tap, not a removal.
        reorderableImageViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view)
            {
                listener.onItemClick(position);
            }
        });

        reorderableImageViewHolder.thumbnail.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false passes every touch on to the normal click and long-click
                // handling.
                return false;
            }
        });
    }

    @Override
    public final void setHasStableIds(boolean hasStableIds) {
        // Only delegates to the superclass.
        super.setHasStableIds(hasStableIds);
    }
}
