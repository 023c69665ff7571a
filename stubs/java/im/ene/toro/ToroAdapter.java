// Stand-in for Toro (im.ene.toro), which no registry serves: a RecyclerView adapter that forwards
// attach, detach, bind and recycle events to its holders, and activates holders that attach to a
// registered RecyclerView.
package im.ene.toro;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ToroAdapter<VH extends ToroAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    private RecyclerView mRecyclerView;

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(RecyclerView.Adapter adapter, @Nullable Object item);

        public abstract void onAttachedToWindow();

        public abstract void onDetachedFromWindow();

        /** The holder's RecyclerView was registered with Toro (or it attached to one that is). */
        public void onActivityActive() {
        }

        /** The holder's RecyclerView was unregistered from Toro. */
        public void onActivityInactive() {
        }

        protected void onViewHolderBound() {
        }

        protected void onRecycled() {
        }

        protected boolean onFailedToRecycle() {
            return false;
        }
    }

    @Nullable
    protected abstract Object getItem(int position);

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bind(this, getItem(position));
        holder.onViewHolderBound();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VH holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttachedToWindow();
        if (Toro.isRegistered(mRecyclerView)) {
            holder.onActivityActive();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetachedFromWindow();
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        super.onViewRecycled(holder);
        holder.onRecycled();
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull VH holder) {
        return holder.onFailedToRecycle();
    }
}
