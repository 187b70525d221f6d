/*
 * OpenGL ES 3 surface view that acts as its own renderer and forwards surface creation, size
 * changes and frame drawing to a pluggable RenderCallback. The view configures itself in its
 * constructor, so setRender can be called at any time afterwards. Until a callback is set, the GL
 * thread's callbacks do nothing.
 */
package com.vivo.fastrenderengine.glrender;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import render.RenderCallback;

import glcontext.GLContextHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private boolean contextFlag = false;
    private RenderCallback render;
    public GLRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureRenderer();
    }


    private void configureRenderer() {
        if (contextFlag) {
            GLContextHelper.setup(this);
        } else {
            GLContextHelper.setup(this);
        }

        setEGLContextClientVersion(3);
        setRenderer(this);
        // Frames are drawn only on request or on surface events, not continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setPreserveEGLContextOnPause(false);
    }

    public void setRender(RenderCallback render) {
        this.render = render;
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        if (render != null) {
            render.onDrawFrame();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int w, int h) {
        // w and h are the new surface size in pixels.
        if (render != null) {
            render.onSurfaceChanged(w, h);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        if (render != null) {
            render.onSurfaceCreated();
        }
    }
}
