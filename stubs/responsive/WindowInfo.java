// Stands in for responsive.WindowInfo of the maker's responsive-layout SDK: the kind of window an
// activity runs in, its height and orientation, and the grid rule of the view that asked.
package responsive;

import android.app.Activity;

public class WindowInfo {
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_PICTURE_IN_PICTURE = 2;
    public static final int STATUS_MULTI_WINDOW = 4;

    public static final int SCREEN_PORTRAIT = 1;
    public static final int SCREEN_LANDSCAPE = 16;

    public int windowHeight;
    private final int windowStatus;
    private int screenState = SCREEN_PORTRAIT;
    public GridRuleBean gridRule;

    WindowInfo(int windowStatus, int windowHeight) {
        this.windowStatus = windowStatus;
        this.windowHeight = windowHeight;
    }

    /** Reads the activity's window mode and its height; a missing activity is a normal window. */
    public static WindowInfo of(Activity activity) {
        if (activity == null) {
            return new WindowInfo(STATUS_NORMAL, 0);
        }
        int status = activity.isInPictureInPictureMode() ? STATUS_PICTURE_IN_PICTURE
                : activity.isInMultiWindowMode() ? STATUS_MULTI_WINDOW : STATUS_NORMAL;
        WindowInfo info = new WindowInfo(status, activity.getWindowManager().getCurrentWindowMetrics().getBounds().height());
        info.screenState = activity.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? SCREEN_LANDSCAPE : SCREEN_PORTRAIT;
        return info;
    }

    public GridRuleBean getGridRule() {
        return gridRule;
    }

    /** The kind of device: 1 a phone (the only one here). */
    public int getDeviceType() {
        return 1;
    }

    public int getWindowState() {
        return windowStatus;
    }

    public int getScreenState() {
        return screenState;
    }

    public int getWindowStatus() {
        return windowStatus;
    }

    @Override
    public String toString() {
        return "WindowInfo{status=" + windowStatus + ", height=" + windowHeight + "}";
    }
}
