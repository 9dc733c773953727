/*
 * Shows audio tracks in a RecyclerView, each row with title, album, cover art and a play/pause
 * card. The adapter keeps its own copy of the items for display, but its click handlers read and
 * write the host activity's audioList, selectedIndex, playingIndex, mediaPlayer and audioAdapter.
 * The context must therefore be an AudioListActivity whose list has the same order. After each
 * tap, updateSelection pushes the activity's indices back into the adapter and redraws every row.
 * Tapping a row body opens the cut sheet, and tapping its play/pause card starts, pauses, resumes
 * or switches playback.
 */
package app.ui.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.fenretor.lyricalvideostatusmaker.Magic.Activity.AudioListActivity;
import com.fenretor.lyricalvideostatusmaker.R;

import remote.model.AudioItem;

import java.io.IOException;
import java.util.ArrayList;

public final class AudioListAdapter extends RecyclerView.Adapter {
    MediaPlayer player;
    /**
     * Private copy of the constructor's list, used only for display. The click handlers index the
     * activity's audioList with the same position, so both lists must keep the same order.
     */
    private ArrayList<AudioItem> items = new ArrayList();
    /**
     * Receives the activity's selectedIndex, the paused row, through updateSelection; -1 means no
     * row.
     */
    private int lastPosition = -1;
    /**
     * The row that shows the pause icon and the use card; -1 means no row is playing.
     */
    private int playingPosition = -1;
    Context context;

    public AudioListAdapter(Context context, ArrayList<AudioItem> arrayList) {
        this.context = context;
        this.items.addAll(arrayList);
    }

    @Override
    public final int getItemCount() {
        ArrayList<AudioItem> arrayList = this.items;
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AudioViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.audio_list_adapter, viewGroup, false));
    }

    /**
     * Both indices come from the activity after each tap. notifyDataSetChanged rebinds every row
     * because the old and new playing rows both need their icons swapped. Moving from row 2 to row
     * 5 calls updateSelection(5, -1), which redraws row 2 with the play icon and row 5 with the
     * pause icon.
     */
    public final void updateSelection(int playingPosition, int lastPosition) {
        this.playingPosition = playingPosition;
        this.lastPosition = lastPosition;
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AudioViewHolder audioViewHolder = (AudioViewHolder) holder;

        final AudioItem item = this.items.get(position);
        audioViewHolder.nameText.setText(item.title);
        audioViewHolder.albumText.setText(item.album);
        audioViewHolder.albumText.setMaxLines(1);

        // Cover art is loaded only when a cover URI is set. Any exception from Glide is logged, so
        // one bad cover does not stop the row from binding.
        if (this.items.get(position).coverUri != null) {
            try {
                Glide.with(context).load(item.coverUri).into(audioViewHolder.coverImage);
            }catch (Exception e)
            {
                Log.e("Errr: ",e.toString());
            }

        }

        // INVISIBLE keeps the card's space, so
        // idle rows keep the same layout as the playing row.
        if (this.playingPosition == position) {
            audioViewHolder.playIcon.setVisibility(View.GONE);
            audioViewHolder.pauseIcon.setVisibility(View.VISIBLE);
            audioViewHolder.useCard.setVisibility(View.VISIBLE);
        } else {
            audioViewHolder.playIcon.setVisibility(View.VISIBLE);
            audioViewHolder.pauseIcon.setVisibility(View.GONE);
            audioViewHolder.useCard.setVisibility(View.INVISIBLE);
        }

        // Opens the activity's cut sheet for this row's item, which becomes the activity's
        // selectedAudio. The sheet cannot be cancelled by tapping outside it.
        audioViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                // position is the one captured at bind time, and it indexes the activity's
                // audioList, not this adapter's copy.
                AudioListActivity audioListActivity = (AudioListActivity) context;
                audioListActivity.selectedAudio = audioListActivity.audioList.get(position);

                Bundle bundle = new Bundle();
                // duration is in milliseconds, and the sheet divides it by 1000; minDuration
                // becomes the seekbar's fixed gap between thumbs.
                bundle.putInt("duration", audioListActivity.selectedAudio.duration);
                bundle.putInt("fixGap", audioListActivity.minDuration);
                audioListActivity.audioState.setCancelable(false);
                audioListActivity.audioState.setArguments(bundle);
                audioListActivity.audioState.show(audioListActivity.getSupportFragmentManager(), audioListActivity.audioState.getTag());
            }
        });

        // The play/pause card cycles a row through three states, tested in this order: a paused
        // row (selectedIndex) resumes, the playing row (playingIndex) pauses, and any other row
        // loads a new track. Tapping row 3 from idle plays it, a second tap pauses it and sets
        // selectedIndex to 3, and a third tap resumes the same player where it stopped.
        audioViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                AudioListActivity audioListActivity = (AudioListActivity) context;

                // This row was paused by the branch below, so the existing player is resumed
                // rather than rebuilt.
                if (audioListActivity.selectedIndex == position) {
                    audioListActivity.selectedIndex = -1;
                    audioListActivity.playingIndex = position;
                    audioListActivity.audioAdapter.updateSelection(audioListActivity.playingIndex, audioListActivity.selectedIndex);
                    audioListActivity.mediaPlayer.start();
                } else if (audioListActivity.playingIndex == position) {
                    // Marking the row as selectedIndex is what lets the next tap on it resume
                    // instead of restarting.
                    audioListActivity.playingIndex = -1;
                    audioListActivity.selectedIndex = position;
                    audioListActivity.audioAdapter.updateSelection(audioListActivity.playingIndex, audioListActivity.selectedIndex);

                    audioListActivity.mediaPlayer.pause();
                } else {
                    // For a different row, the old player is paused and released, a paused row
                    // is no longer resumable, and a new player is built. prepare() is synchronous
                    // and blocks until the file at path is ready.
                    audioListActivity.playingIndex = position;
                    audioListActivity.selectedIndex = -1;

                    if (audioListActivity.mediaPlayer.isPlaying())
                        audioListActivity.mediaPlayer.pause();
                    // The old player is released before the field is replaced, because its
                    // reference is lost once the new player is assigned.
                    audioListActivity.mediaPlayer.release();

                    try {
                        audioListActivity.mediaPlayer = new MediaPlayer();
                        audioListActivity.selectedAudio = audioListActivity.audioList.get(position);
                        audioListActivity.mediaPlayer.setDataSource(audioListActivity.selectedAudio.path);
                        audioListActivity.mediaPlayer.prepare();
                        audioListActivity.mediaPlayer.start();
                        Log.d("Tag: ", " " + audioListActivity.mediaPlayer.getDuration());
                        audioListActivity.audioAdapter.updateSelection(audioListActivity.playingIndex, audioListActivity.selectedIndex);

                    } catch (IOException e) {
                        e.printStackTrace();
                        // If the file cannot be opened, no row is marked playing and selectedIndex
                        // stays -1 from above, so every row shows the play icon.
                        audioListActivity.playingIndex = -1;
                        audioListActivity.audioAdapter.updateSelection(audioListActivity.playingIndex, audioListActivity.selectedIndex);
                    }
                }
            }
        });

    }


    /**
     * Looks up a row's views once per inflated layout, so rebinding does not search the view tree
     * again. cardView is the play/pause tap target, and useCard is shown only on the playing row.
     */
    final class AudioViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        CardView useCard;
        ImageView coverImage;
        TextView nameText;
        TextView albumText;
        ImageView pauseIcon;
        ImageView playIcon;

        AudioViewHolder(View view) {
            super(view);

            this.nameText = (TextView) view.findViewById(R.id.tv_audio_name);
            this.albumText = (TextView) view.findViewById(R.id.tv_audio_album);
            this.cardView = (CardView) view.findViewById(R.id.cv_play_pause);
            this.playIcon = (ImageView) view.findViewById(R.id.ic_action_play);
            this.pauseIcon = (ImageView) view.findViewById(R.id.ic_action_pause);
            this.coverImage = (ImageView) view.findViewById(R.id.ic_background_image);

            this.useCard = (CardView) view.findViewById(R.id.cv_use);

        }
    }
}
