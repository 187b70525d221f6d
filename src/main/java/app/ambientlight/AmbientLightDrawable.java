/*
 * Wraps an AmbientLightEffect in a Drawable so that a View can host it. create() stores the view
 * weakly, and attach() builds the effect and an AmbientLightRenderer for it. After that, each
 * setter forwards its values to the effect through withEffect. Before attach(), after the support
 * check fails, or while FeatureManager reports the feature off, every setter does nothing and
 * still returns this for chaining. The effect is handed method references to onInvalidate and
 * onFrameTick, which post a redraw of the held view.
 */
package app.ambientlight;

import android.view.View;

import renderer.AmbientLightRenderer;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import common.FeatureManager;
import common.Logger;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import util.AmbientLightSupport;
import util.ViewUtils;

/**
 * 环境光drawable
 */
public class AmbientLightDrawable extends BaseEffectDrawable {

    /**
     * Null until addAmbientLight succeeds, and addAmbientLight treats a non-null value as "already
     * attached". If the referent is collected, withEffect skips every later setter without
     * logging.
     */
    protected WeakReference effectRef;//AmbientLightEffect引用

    /**
     * Each apply* helper passes its arguments to the effect unchanged and in the order received,
     * so the anonymous Consumers in the setters need only cast and call one static method.
     */
    private static void applyAmbientColor(int light_id, float r0, float g0, float b0, AmbientLightEffect effect) {
        effect.J(light_id, r0, g0, b0);
    }

    private static void applyEnabled(boolean isSupportGlobal, int light_id, AmbientLightEffect effect) {
        effect.E(isSupportGlobal, light_id);
    }

    private static void applyIntensity(int light_id, float intensity, AmbientLightEffect effect) {
        effect.O(light_id, intensity);
    }

    private static void applyColorInt(int light_id, int color, AmbientLightEffect effect) {
        effect.N(light_id, color);
    }

    private static void applyAlpha(int light_id, float alpha, AmbientLightEffect effect) {
        effect.P(light_id, alpha);
    }

    private static void applyColorArrays(int lightId, int[] colors, float[] positions, float[] lengthCircles, AmbientLightEffect effect) {
        effect.Q(lightId, colors, positions, lengthCircles);
    }

    private static void refreshView(AmbientLightEffect effect, View view) {
        if (effect.v()) {
            ViewUtils.applyEffect(view, effect.u(), 2, 1);
        }
    }

    private void updateLightState(int state, AmbientLightEffect effect) {
        // The view refresh runs before the state is passed to effect.R. Because it goes through
        // withView, a cleared view or a disabled feature skips only the refresh, and the state is
        // still applied.
        withView(view -> refreshView(effect, (View) view));
        effect.R(state);
    }

    private static void applyLightParams(int lightId, float depth, float colorIntensity, float ambientIntensity, float specularIntensity, float highlightIntensity, AmbientLightEffect effect) {
        effect.T(lightId, depth, colorIntensity, ambientIntensity, specularIntensity, highlightIntensity);
    }

    /**
     * 创建环境光Drawable
     *
     * @param view View实例
     * @return AmbientDrawable实例
     */
    public static AmbientLightDrawable create(View view) {
        // No effect exists yet, so setters called on a fresh instance are dropped until attach()
        // is called.
        AmbientLightDrawable ambientDrawable = new AmbientLightDrawable();
        ambientDrawable.viewRef = new WeakReference(view);
        return ambientDrawable;
    }

    /**
     * 安全执行Action，避免空指针
     *
     * @param action Action回调
     */
    private void withEffect(Consumer action) {
        // FeatureManager is checked on every call, so switching the feature off turns later
        // setters into no-ops even after a successful attach. The same debug message is logged for
        // both causes.
        if (effectRef == null || !FeatureManager.getInstance().isEnabled()) {
            Logger.d("AmbientLightDrawable", "ifAmbientLightEffectNotNUll: mMultipleAmbientEffectRef is null");
            return;
        }
        AmbientLightEffect ambientEffect = (AmbientLightEffect) effectRef.get();
        if (ambientEffect == null) {
            return;
        }
        action.accept(ambientEffect);
    }

    /**
     * 刷新View
     */
    private void onInvalidate() {
        // postInvalidate only queues a redraw, so this can be invoked from a thread other than the
        // UI thread. A collected view makes it a no-op.
        View view = (View) viewRef.get();
        if (view != null) {
            view.postInvalidate();
        }
    }

    /**
     * 刷新Drawable
     *
     * @param tick 暂未使用
     */
    private void onFrameTick(long tick) {
        // Same behaviour as onInvalidate: each call posts one redraw of the view if it still
        // exists.
        View view = (View) viewRef.get();
        if (view != null) {
            view.postInvalidate();
        }
    }

    /**
     * 添加环境光
     *
     * @param view View实例
     */
    private void addAmbientLight(View view) {
        // Makes attach idempotent: once effectRef is set, later calls create neither a second
        // effect nor a second renderer. A failed support check leaves effectRef null, so a later
        // attach() runs the check again.
        if (effectRef != null) {
            return;
        }

        if (!AmbientLightSupport.isSupported(view.getContext())) {
            Logger.log("AmbientLightDrawable", "addAmbientLight: 当前环境不支持环境光");
            return;
        }

        // From the assignment of effectDrawable onward, the BaseEffectDrawable overrides start
        // reaching the renderer. Bounds set before this point were dropped, because onBoundsChange
        // forwards them only when effectDrawable is non-null.
        AmbientLightEffect ambientEffect = new AmbientLightEffect(view.getContext());
        effectDrawable = new AmbientLightRenderer();
        effectDrawable.setEffect(ambientEffect);
        effectRef = new WeakReference(ambientEffect);
        // The effect receives, through o and s, method references bound to this drawable instance.
        ambientEffect.o(this::onInvalidate);
        ambientEffect.s(this::onFrameTick);
    }

    /**
     * 设置发光强度
     *
     * @param light_type 发光类型
     * @param intensity  新的发光强度数值
     * @return AmbientDrawable实例
     */
    public AmbientLightDrawable setIntensity(int light_type, final float intensity) {
        // Like every setter here, the change is silently dropped when withEffect's checks fail.
        // this is returned either way.
        withEffect(new Consumer() {
            @Override
            public void accept(Object obj) {
                applyIntensity(light_type, intensity, (AmbientLightEffect) obj);
            }
        });
        return this;
    }

    /**
     * 设置发光颜色
     *
     * @param light_type 发光类型
     * @param color      新的颜色值
     * @return AmbientDrawable实例
     */
    public AmbientLightDrawable setColor(int light_type, final int color) {
        // The color int is forwarded as given, with no conversion here.
        withEffect(new Consumer() {
            @Override
            public void accept(Object obj) {
                applyColorInt(light_type, color, (AmbientLightEffect) obj);
            }
        });
        return this;
    }

    /**
     * 设置alpha
     *
     * @param light_type       发光类型
     * @param colorEffectAlpha 要设置的新alpha值
     * @return AmbientDrawable实例
     */
    public AmbientLightDrawable setAlphaValue(int light_type, final float colorEffectAlpha) {
        withEffect(new Consumer() {
            @Override
            public void accept(Object obj) {
                applyAlpha(light_type, colorEffectAlpha, (AmbientLightEffect) obj);
            }
        });
        return this;
    }

    /**
     * 设置颜色集合
     *
     * @param type    发光类型
     * @param colors  颜色集合
     * @param color_p 位置值集合
     * @param color_l 长度集合
     * @return AmbientDrawable实例
     */
    public AmbientLightDrawable setColorArrays(int type, int[] colors, float[] color_p, float[] color_l) {
        // The arrays are passed by reference as given, and their lengths are not compared against
        // each other here.
        withEffect(new Consumer() {
            @Override
            public void accept(Object obj) {
                applyColorArrays(type, colors, color_p, color_l, (AmbientLightEffect) obj);
            }
        });
        return this;
    }

    /**
     * 设置环境光状态
     *
     * @param status 状态
     * @return AmbientDrawable实例
     */
    public AmbientLightDrawable setState(int status) {
        // Unlike the other setters, this one also touches the view, via updateLightState.
        withEffect(new Consumer() {
            @Override
            public void accept(Object obj) {
                updateLightState(status, (AmbientLightEffect) obj);
            }
        });
        return this;
    }

    /**
     * 设置光效参数
     *
     * @param lightId         光效类型
     * @param lightMaxHeight  灯光高度
     * @param colorRatio      颜色比例
     * @param ambientRatio    环境光反射比例
     * @param specularRatio   镜面灯光反射比
     * @param highlightRatio  反光比例
     * @return AmbientDrawable实例
     */
    public AmbientLightDrawable setLightParams(int lightId, float lightMaxHeight, float colorRatio, float ambientRatio, float specularRatio, float highlightRatio) {
        // The parameters take different names in applyLightParams (lightMaxHeight becomes depth,
        // the ratios become intensities), but the six values reach the effect unchanged and in the
        // same order.
        withEffect(new Consumer() {
            @Override
            public void accept(Object obj) {
                applyLightParams(lightId, lightMaxHeight, colorRatio, ambientRatio, specularRatio, highlightRatio, (AmbientLightEffect) obj);
            }
        });
        return this;
    }

    /**
     * 关联View
     *
     * @return AmbientDrawable Drawable实例
     */
    public AmbientLightDrawable attach() {
        // Uses withView rather than withEffect because no effect exists yet. A collected view or a
        // disabled feature means nothing is created, and a later attach() may try again.
        withView(new Consumer() {
            @Override
            public void accept(Object obj) {
                addAmbientLight((View) obj);
            }
        });
        return this;
    }

    /**
     * 设置环境光颜色
     *
     * @param light_type 光效类型
     * @return AmbientDrawable Drawable实例
     */
    public AmbientLightDrawable setAmbientColor(int light_type, final float r0, final float g0, final float b0) {
        // The three channel floats are forwarded with no range check or conversion.
        withEffect(new Consumer() {
            @Override
            public void accept(Object obj) {
                applyAmbientColor(light_type, r0, g0, b0, (AmbientLightEffect) obj);
            }
        });
        return this;
    }

    /**
     * 环境光的开关
     *
     * @param light_type 光效类型
     * @return AmbientDrawable Drawable实例
     */
    public AmbientLightDrawable setEnabled(boolean isSupportGlobal, int light_type) {
        // Extra gate: when AmbientLightSupport.isSwitchSupported() is false, nothing reaches the
        // effect, even after a successful attach.
        if (AmbientLightSupport.isSwitchSupported()) {
            withEffect(new Consumer() {
                @Override
                public void accept(Object obj) {
                    applyEnabled(isSupportGlobal, light_type, (AmbientLightEffect) obj);
                }
            });
        }

        return this;
    }
}
