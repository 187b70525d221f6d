package animation.shape;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.content.ShapePath;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.layer.CompositionLayer;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.value.LottieValueCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeContentsTest {
    private ShapePathContent shape;
    private StrokeContent stroke;

    /**
     * Builds this package's contents for the paths, trim paths and strokes of the composition's
     * first layer and hands each its neighbours as Lottie's ContentGroup does: from the last item
     * up, the items below it in the list as "before" and the ones above it as "after".
     */
    public static List<Content> contents(String json) throws Exception {
        LottieComposition composition = LottieCompositionFactory.fromJsonStringSync(json, null).getValue();
        LottieDrawable drawable = new LottieDrawable();
        drawable.setComposition(composition);
        Layer model = composition.getLayers().get(0);
        BaseLayer layer = new CompositionLayer(drawable, model, Collections.emptyList(), composition);
        // Layer keeps its shapes to its package.
        Method getShapes = Layer.class.getDeclaredMethod("getShapes");
        getShapes.setAccessible(true);
        List<Content> contents = new ArrayList<>();
        for (Object item : (List<?>) getShapes.invoke(model)) {
            if (item instanceof ShapePath) {
                contents.add(new ShapePathContent(drawable, layer, (ShapePath) item));
            } else if (item instanceof ShapeTrimPath) {
                contents.add(new TrimPathContent(layer, (ShapeTrimPath) item));
            } else if (item instanceof ShapeStroke) {
                contents.add(new StrokeContent(drawable, layer, (ShapeStroke) item));
            }
        }
        List<Content> before = new ArrayList<>();
        for (int i = contents.size() - 1; i >= 0; i--) {
            contents.get(i).setContents(new ArrayList<>(before), contents.subList(0, i));
            before.add(contents.get(i));
        }
        return contents;
    }

    /** Draws the strokes, the last item first as Lottie does. */
    public static void draw(List<Content> contents, Canvas canvas) {
        for (int i = contents.size() - 1; i >= 0; i--) {
            if (contents.get(i) instanceof StrokeContent) {
                ((StrokeContent) contents.get(i)).draw(canvas, new Matrix(), 255);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        // A 100x100 composition: a square from (10,10) to (90,90), trimmed to its first half, stroked red.
        try (InputStream in = getClass().getResourceAsStream("/lottie/trimmed_square.json")) {
            List<Content> contents = contents(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            shape = (ShapePathContent) contents.get(0);
            stroke = (StrokeContent) contents.get(2);
        }
    }

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        draw(Arrays.asList(shape, stroke), new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void strokesTheTrimmedShapeAndTakesValueCallbacks() {
        Bitmap bitmap = draw();
        // The trim keeps the first half of the outline: the top and right edges.
        assertEquals(Color.RED, bitmap.getPixel(50, 10));
        assertEquals(Color.RED, bitmap.getPixel(90, 50));
        assertEquals(0, bitmap.getPixel(50, 90));
        assertEquals(0, bitmap.getPixel(10, 50));

        stroke.addValueCallback(LottieProperty.COLOR, new LottieValueCallback<>(Color.BLUE));
        Path line = new Path();
        line.moveTo(10, 50);
        line.lineTo(90, 50);
        shape.addValueCallback(LottieProperty.PATH, new LottieValueCallback<>(line));
        bitmap = draw();
        assertEquals(Color.BLUE, bitmap.getPixel(30, 50));
        assertEquals(0, bitmap.getPixel(70, 50));
        assertEquals(0, bitmap.getPixel(50, 10));
    }

    @Test
    public void individualTrimKeepsTheFirstHalfOfTheStrokesPaths() throws Exception {
        // Two lines of equal length, at y 30 and y 70, trimmed INDIVIDUALLY to 0..50%: the top one stays whole.
        try (InputStream in = getClass().getResourceAsStream("/lottie/trimmed_lines.json")) {
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            draw(contents(new String(in.readAllBytes(), StandardCharsets.UTF_8)), new Canvas(bitmap));
            assertEquals(Color.RED, bitmap.getPixel(20, 30));
            assertEquals(Color.RED, bitmap.getPixel(80, 30));
            assertEquals(0, bitmap.getPixel(50, 70));
        }
    }
}
