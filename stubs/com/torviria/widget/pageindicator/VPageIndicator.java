// Stands in for the torviria widget SDK's VPageIndicator: a row of dots, the current one darker.
// `a` holds the dot style (D0 sets dot width and height); f sets the gaps before and after the row.
package com.torviria.widget.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VPageIndicator extends View {

    public static class Style {
        int dotWidth;
        int dotHeight;

        public void D0(int width, int height) {
            dotWidth = width;
            dotHeight = height;
        }
    }

    public final Style a = new Style();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count = 1;
    private int current;

    public VPageIndicator(Context context) {
        this(context, null);
    }

    public VPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dot = (int) (6 * getResources().getDisplayMetrics().density);
        a.D0(dot, dot);
    }

    /** The padding before and after the dots. */
    public void f(int start, int end) {
        setPaddingRelative(start, getPaddingTop(), end, getPaddingBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getPaddingStart() + getPaddingEnd() + count * a.dotWidth * 2;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec),
                resolveSize(a.dotHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float startX = (getWidth() - count * a.dotWidth * 2 + a.dotWidth) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(startX + i * a.dotWidth * 2 + a.dotWidth / 2f, cy, a.dotWidth / 2f, paint);
        }
    }
}
