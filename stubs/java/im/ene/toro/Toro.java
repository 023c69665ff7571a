// Stand-in for Toro (im.ene.toro), which no registry serves: keeps the set of RecyclerViews whose
// player holders are active; register activates the attached holders, unregister deactivates them
// (their players are released). No video is ever played.
package im.ene.toro;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tracks registered RecyclerViews weakly and activates or deactivates their attached holders on
 * register and unregister; unlike Toro, it never chooses or starts a player.
 */
public final class Toro {
    private static Context sContext;
    private static final Set<RecyclerView> sRegistered =
            Collections.newSetFromMap(new WeakHashMap<RecyclerView, Boolean>());

    private Toro() {
    }

    public static void init(Application application) {
        sContext = application.getApplicationContext();
    }

    public static void register(RecyclerView view) {
        if (view == null || !sRegistered.add(view)) {
            return;
        }
        for (int i = 0; i < view.getChildCount(); i++) {
            ToroAdapter.ViewHolder holder = holderOf(view, view.getChildAt(i));
            if (holder != null) {
                holder.onActivityActive();
            }
        }
    }

    public static void unregister(RecyclerView view) {
        if (view == null || !sRegistered.remove(view)) {
            return;
        }
        for (int i = 0; i < view.getChildCount(); i++) {
            ToroAdapter.ViewHolder holder = holderOf(view, view.getChildAt(i));
            if (holder != null) {
                holder.onActivityInactive();
            }
        }
    }

    static boolean isRegistered(RecyclerView view) {
        return view != null && sRegistered.contains(view);
    }

    private static ToroAdapter.ViewHolder holderOf(RecyclerView parent, View child) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        return holder instanceof ToroAdapter.ViewHolder ? (ToroAdapter.ViewHolder) holder : null;
    }
}
