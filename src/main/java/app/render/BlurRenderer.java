package app.render;

import android.graphics.Paint;
import android.graphics.Shader;

import app.canvas.RenderCanvas;

/**
 * Every call names its blur by blurKey, so offset, shader and drawing calls for one blur must
 * share the same key.
 */
public interface BlurRenderer {
    /**
     * 设置目标的偏移量
     *
     * @param blurKey   关联Blur的Key值
     * @param offsetX   X轴偏移量
     * @param offsetY   Y轴偏移量
     */
    void setOffset(int blurKey, float offsetX, float offsetY);

    /**
     * 创建Shader
     *
     * @param blurKey 关联Blur的Key值
     */
    Shader createShader(int blurKey);

    /**
     * 使用给定的Paint绘制
     *
     * @param blurKey 关联Blur的Key值
     * @param paint   绘制使用的Paint
     */
    void drawWithPaint(int blurKey, Paint paint, RenderCanvas canvas);

    /**
     * 画layer
     */
    void drawLayer(int blurKey, RenderCanvas canvas);

    /**
     * 画自定义形状
     */
    void drawShape(int blurKey, RenderData data);
}
