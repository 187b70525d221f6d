package animation.shape;

import android.graphics.Path;

import com.airbnb.lottie.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The SIMULTANEOUSLY trim paths that one shape applies to its path: Lottie's
 * CompoundTrimPathContent, for this package's TrimPathContent.
 */
class PathTrimmer {
    private final List<TrimPathContent> trimPaths = new ArrayList<>();

    void addTrimPath(TrimPathContent trimPath) {
        trimPaths.add(trimPath);
    }

    /** Start and end are percentages and offset is degrees, as in the composition. */
    void apply(Path path) {
        for (int i = trimPaths.size() - 1; i >= 0; i--) {
            TrimPathContent trimPath = trimPaths.get(i);
            if (trimPath.isHidden()) {
                continue;
            }
            Utils.applyTrimPathIfNeeded(path, (Float) trimPath.getStart().getValue() / 100f,
                    (Float) trimPath.getEnd().getValue() / 100f,
                    (Float) trimPath.getOffset().getValue() / 360f);
        }
    }
}
