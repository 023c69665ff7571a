// Stand-in for Toro (im.ene.toro), which no registry serves: a player holder that names its media and
// says which player should play next.
package im.ene.toro.extended;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ExtToroPlayer {
    enum Target {
        THIS_PLAYER
    }

    /** null means the holder has no media. */
    @Nullable
    String getMediaId();

    @NonNull
    Target getNextTarget();
}
