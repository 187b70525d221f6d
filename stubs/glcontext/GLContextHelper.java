package glcontext;

import android.opengl.GLSurfaceView;

/**
 * Stands in for the maker's GL context helper (glcontext.GLContextHelper): asks for an RGBA8888
 * surface with a 16-bit depth buffer, before the view sets its renderer.
 */
public final class GLContextHelper {
    private GLContextHelper() {
    }

    public static void setup(GLSurfaceView view) {
        view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    }
}
