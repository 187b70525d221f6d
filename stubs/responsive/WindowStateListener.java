// Stands in for responsive.WindowStateListener of the maker's responsive-layout SDK.
package responsive;

import android.app.Activity;
import android.content.res.Configuration;

public interface WindowStateListener {
    void onWindowInfoChanged(WindowInfo windowInfo);

    void onWindowConfigurationChanged(Configuration configuration, WindowInfo windowInfo, boolean changed);

    Activity getResponsiveSubject();
}
