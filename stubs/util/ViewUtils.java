package util;

import android.view.View;

/**
 * Stands in for the maker's light-effect view helper (util.ViewUtils): the system would attach the
 * effect to the view's render node; here the view is only asked to redraw.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void applyEffect(View view, Object effect, int type, int mode) {
        view.invalidate();
    }
}
