package com.vivo.fastrenderengine.glrender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import render.RenderCallback;

/**
 * GLES does not run here: the GL thread waits for a surface that never comes, so the test makes
 * the calls that thread would make once the surface exists.
 */
@RunWith(RobolectricTestRunner.class)
public class GLRenderViewTest {
    private static Object field(GLSurfaceView view, String name) throws Exception {
        Field field = GLSurfaceView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(view);
    }

    @Test
    public void rendererCallbacksReachTheRenderCallback() throws Exception {
        GLRenderView view = new GLRenderView(RuntimeEnvironment.getApplication(), null);
        // The context it asked for: GLES 3 on the helper's config, the view itself as renderer.
        assertEquals(3, field(view, "mEGLContextClientVersion"));
        assertNotNull(field(view, "mEGLConfigChooser"));
        assertNotNull(field(view, "mGLThread"));
        List<String> calls = new ArrayList<>();
        view.onDrawFrame(null);
        view.setRender(new RenderCallback() {
            @Override
            public void onSurfaceCreated() {
                calls.add("created");
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
                calls.add("changed " + width + "x" + height);
            }

            @Override
            public void onDrawFrame() {
                calls.add("frame");
            }
        });
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 640, 480);
        view.onDrawFrame(null);
        assertEquals("[created, changed 640x480, frame]", calls.toString());
    }
}
