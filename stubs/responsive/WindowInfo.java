// Stands in for responsive.WindowInfo of the maker's responsive-layout SDK: the kind of window an
// activity runs in and its height.
package responsive;

import android.app.Activity;

public class WindowInfo {
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_PICTURE_IN_PICTURE = 2;
    public static final int STATUS_MULTI_WINDOW = 4;

    public int windowHeight;
    private final int windowStatus;

    WindowInfo(int windowStatus, int windowHeight) {
        this.windowStatus = windowStatus;
        this.windowHeight = windowHeight;
    }

    /** Reads the activity's window mode and its height; a missing activity is a normal window. */
    static WindowInfo of(Activity activity) {
        if (activity == null) {
            return new WindowInfo(STATUS_NORMAL, 0);
        }
        int status = activity.isInPictureInPictureMode() ? STATUS_PICTURE_IN_PICTURE
                : activity.isInMultiWindowMode() ? STATUS_MULTI_WINDOW : STATUS_NORMAL;
        return new WindowInfo(status, activity.getWindowManager().getCurrentWindowMetrics().getBounds().height());
    }

    public int getWindowStatus() {
        return windowStatus;
    }

    @Override
    public String toString() {
        return "WindowInfo{status=" + windowStatus + ", height=" + windowHeight + "}";
    }
}
