// Stand-in for the torviria SDK's G2 (continuous) corner helper (com.torviria.core.utils.G2CornerUtil):
// draws and clips plain round rects with the given radius.
package com.torviria.core.utils;

import android.graphics.Outline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public final class G2CornerUtil {
    private G2CornerUtil() {}

    public static float getG2Radius(float radius) {
        return radius;
    }

    public static Path getG2RoundConerPath(float left, float top, float right, float bottom, float radius) {
        Path path = new Path();
        path.addRoundRect(new RectF(left, top, right, bottom), radius, radius, Path.Direction.CW);
        return path;
    }

    public static Path getG2RoundConerPath(Path path, float width, float height, float radius) {
        Path result = path == null ? new Path() : path;
        result.addRoundRect(new RectF(0f, 0f, width, height), radius, radius, Path.Direction.CW);
        return result;
    }

    public static boolean isAlgorithmG2Support(int width, int height, float radius) {
        return width > 0 && height > 0 && radius > 0f && radius * 2 <= Math.min(width, height);
    }

    public static void canvasDrawG2RoundRectF(Canvas canvas, RectF rect, float rx, float ry, Paint paint) {
        canvas.drawRoundRect(rect, rx, ry, paint);
    }

    public static void canvasDrawG2RoundRectRadii(Canvas canvas, float left, float top, float right,
            float bottom, float[] radii, Paint paint) {
        Path path = new Path();
        path.addRoundRect(new RectF(left, top, right, bottom), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    public static void canvasClipG2Path(Canvas canvas, Path path, View view) {
        if (path != null && !path.isEmpty()) canvas.clipPath(path);
    }

    /** The eight corner radii, clockwise from top-left, of the corners asked for. */
    public static float[] getRoundRectRadiiCW(float radius, boolean topLeft, boolean topRight,
            boolean bottomRight, boolean bottomLeft) {
        float tl = topLeft ? radius : 0f;
        float tr = topRight ? radius : 0f;
        float br = bottomRight ? radius : 0f;
        float bl = bottomLeft ? radius : 0f;
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    public static void setOutLineG2RoundRect(Outline outline, int left, int top, int right, int bottom,
            int radius, View view) {
        outline.setRoundRect(left, top, right, bottom, radius);
    }

    /** Clips the view to round corners of the given radius. */
    public static void setViewG2Corner(View view, float radius) {
        view.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
