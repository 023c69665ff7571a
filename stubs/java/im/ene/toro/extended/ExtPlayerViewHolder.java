// Stand-in for Toro (im.ene.toro), which no registry serves: a holder with a video view; while its
// RecyclerView is registered with Toro it gives the view an idle player for its media source, and
// releases it when deactivated or detached. Nothing is ever played.
package im.ene.toro.extended;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.source.MediaSource;

import im.ene.toro.ToroAdapter;
import im.ene.toro.exoplayer2.ExoPlayerView;

public abstract class ExtPlayerViewHolder extends ToroAdapter.ViewHolder implements ExtToroPlayer {

    public ExtPlayerViewHolder(View itemView) {
        super(itemView);
    }

    @NonNull
    protected abstract ExoPlayerView findVideoView(View itemView);

    @NonNull
    protected abstract MediaSource getMediaSource();

    protected abstract void onBind(RecyclerView.Adapter adapter, @Nullable Object item);

    @Override
    public void bind(RecyclerView.Adapter adapter, @Nullable Object item) {
        onBind(adapter, item);
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
        releasePlayer();
    }

    @Override
    public void onActivityActive() {
        ExoPlayerView view = findVideoView(itemView);
        MediaSource source = getMediaSource();
        if (view != null && source != null && getMediaId() != null && view.getPlayer() == null) {
            view.preparePlayer(source);
        }
    }

    @Override
    public void onActivityInactive() {
        releasePlayer();
    }

    @Override
    protected void onRecycled() {
        releasePlayer();
    }

    private void releasePlayer() {
        ExoPlayerView view = findVideoView(itemView);
        if (view != null) {
            view.releasePlayer();
        }
    }
}
