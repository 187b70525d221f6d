package start;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Os.readlink under Robolectric answers null instead of the link target or an error; this reads
 * the link on this machine and fails with ENOENT/EINVAL as the phone does.
 */
@Implements(Os.class)
public class ShadowOsReadlink {
    @Implementation
    public static String readlink(String path) throws ErrnoException {
        try {
            return Files.readSymbolicLink(Paths.get(path)).toString();
        } catch (Exception e) {
            throw new ErrnoException("readlink", Files.exists(Paths.get(path)) ? OsConstants.EINVAL : OsConstants.ENOENT);
        }
    }
}
