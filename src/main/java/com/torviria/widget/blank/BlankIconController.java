/*
 * Wraps one icon drawable, fixed at creation, and routes every call by its runtime type. A
 * LottieDrawable goes through Lottie's play, cancel and listener calls, another Animatable or
 * Animatable2 goes through the framework's, and any other drawable is left alone. Colouring tints
 * the whole drawable for plain icons or adds colour-filter callbacks at Lottie key paths. The
 * accent colour comes from BlankButton.accentColor.
 */
package com.torviria.widget.blank;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The icon of the empty-state view: a plain drawable, a drawable resource (animated when it is an
 * Animatable2) or a Lottie animation read from the assets.
 */
public class BlankIconController {
    private final Context context;
    private final Drawable drawable;
    /**
     * Read only by setFollowSystemColor; createFromResource passes false, so only
     * createFromDrawable can make a tintable icon.
     */
    private final boolean tintable;

    private BlankIconController(Context context, Drawable drawable, boolean tintable) {
        this.context = context;
        this.drawable = drawable;
        this.tintable = tintable;
    }

    public static BlankIconController createFromDrawable(Context context, Drawable drawable, boolean tintable) {
        return new BlankIconController(context, drawable, tintable);
    }

    /** The Lottie JSON (an asset name) wins over the resource when both are given. */
    public static BlankIconController createFromResource(Context context, int resId, String lottieJson) {
        if (!TextUtils.isEmpty(lottieJson)) {
            // The asset is loaded on the calling thread; if no composition comes back, the
            // resource is used instead.
            LottieComposition composition = LottieCompositionFactory.fromAssetSync(context, lottieJson).getValue();
            if (composition != null) {
                LottieDrawable lottie = new LottieDrawable();
                lottie.setComposition(composition);
                return new BlankIconController(context, lottie, false);
            }
        }
        // resId 0 gives a null drawable, on which every later call does nothing.
        return new BlankIconController(context, resId != 0 ? context.getDrawable(resId) : null, false);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void start() {
        // LottieDrawable also implements Animatable, so it is tested first to reach Lottie's own
        // calls.
        if (drawable instanceof LottieDrawable) {
            ((LottieDrawable) drawable).playAnimation();
        } else if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void stop() {
        if (drawable instanceof LottieDrawable) {
            ((LottieDrawable) drawable).cancelAnimation();
        } else if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    public void registerAnimationCallback(final Animatable2.AnimationCallback callback) {
        // Each call adds another listener, and a plain Animatable that isn't an Animatable2 gets
        // no callback at all.
        if (drawable instanceof LottieDrawable) {
            ((LottieDrawable) drawable).addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Passes the icon drawable, as an Animatable2 callback would receive its own
                    // drawable.
                    callback.onAnimationEnd(drawable);
                }
            });
        } else if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).registerAnimationCallback(callback);
        }
    }

    public void clearAnimationCallbacks() {
        // Removes every Lottie animator listener, including any not added through
        // registerAnimationCallback.
        if (drawable instanceof LottieDrawable) {
            ((LottieDrawable) drawable).removeAllAnimatorListeners();
        } else if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).clearAnimationCallbacks();
        }
    }

    /** A tintable icon takes the theme's accent colour while it follows the system colour. */
    public void setFollowSystemColor(boolean follow) {
        if (drawable == null || !tintable) {
            return;
        }
        if (follow) {
            drawable.setTint(accentColor());
        } else {
            // Clearing the tint list restores the drawable's own colours.
            drawable.setTintList(null);
        }
    }

    /**
     * Framework vector drawables expose no named paths, so the paths named here colour the whole
     * icon with the accent colour.
     */
    public void setSvgPaths(List<String> paths) {
        // Unlike setFollowSystemColor, this ignores tintable, and the path names themselves are
        // never read.
        if (drawable != null && paths != null && !paths.isEmpty()) {
            drawable.setTint(accentColor());
        }
    }

    /** As setSvgPaths, with the colour the map gives its paths. */
    public void setSvgPathMap(HashMap<String, Integer> pathMap) {
        if (drawable != null && pathMap != null && !pathMap.isEmpty()) {
            // Only the first colour the map yields is used; with {"a" → red, "b" → blue} either
            // may win, since HashMap order is unspecified.
            drawable.setTint(pathMap.values().iterator().next());
        }
    }

    /** Colours the Lottie layers at these key paths with the accent colour. */
    public void setLottieKeyPaths(List<String[]> keyPaths) {
        if (keyPaths == null) {
            return;
        }
        for (String[] keyPath : keyPaths) {
            colorLottie(keyPath, accentColor());
        }
    }

    public void setLottieKeyPathMap(HashMap<String[], Integer> keyPathMap) {
        if (keyPathMap == null) {
            return;
        }
        // String[] keys compare by identity, so two arrays with equal contents are separate
        // entries and both get a callback.
        for (Map.Entry<String[], Integer> entry : keyPathMap.entrySet()) {
            colorLottie(entry.getKey(), entry.getValue());
        }
    }

    private void colorLottie(String[] keyPath, int color) {
        // For a non-Lottie drawable the key paths are ignored.
        if (drawable instanceof LottieDrawable) {
            ((LottieDrawable) drawable).addValueCallback(new KeyPath(keyPath), LottieProperty.COLOR_FILTER,
                    new LottieValueCallback<>(new SimpleColorFilter(color)));
        }
    }

    private int accentColor() {
        return BlankButton.accentColor(context);
    }
}
