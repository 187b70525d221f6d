package start;

import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activity manager's URI grants, which Robolectric drops: each Context.grantUriPermission is
 * kept as "PACKAGE URI FLAGS" (the rest of ContextImpl's shadow is Robolectric's own).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowUriGrants extends ShadowContextImpl {
    public static final List<String> grants = new CopyOnWriteArrayList<>();

    @Implementation
    protected void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        grants.add(toPackage + " " + uri + " " + modeFlags);
    }
}
