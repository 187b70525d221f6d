// Stands in for responsive.ConfigHelper of the maker's responsive-layout SDK: tells a bound
// listener the window it runs in, at bind and at each configuration change.
package responsive;

import android.content.res.Configuration;

public class ConfigHelper {
    private WindowStateListener listener;
    private WindowInfo last;

    public void bind(WindowStateListener listener) {
        this.listener = listener;
        last = WindowInfo.of(listener.getResponsiveSubject());
        listener.onWindowInfoChanged(last);
    }

    public void updateConfiguration(Configuration configuration) {
        if (listener == null) {
            return;
        }
        WindowInfo info = WindowInfo.of(listener.getResponsiveSubject());
        boolean changed = info.getWindowStatus() != last.getWindowStatus() || info.windowHeight != last.windowHeight;
        last = info;
        listener.onWindowConfigurationChanged(configuration, info, changed);
    }
}
