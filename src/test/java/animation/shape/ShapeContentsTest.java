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
import com.airbnb.lottie.model.content.ContentModel;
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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeContentsTest {
    /** A 100x100 composition: a square from (10,10) to (90,90), trimmed to its first half, stroked red. */
    static final String JSON = "{\"v\":\"5.7.4\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[{"
            + "\"ty\":4,\"nm\":\"layer\",\"ind\":1,\"ip\":0,\"op\":30,\"st\":0,\"ks\":{},\"shapes\":["
            + "{\"ty\":\"sh\",\"nm\":\"square\",\"ks\":{\"a\":0,\"k\":{\"c\":true,"
            + "\"v\":[[10,10],[90,10],[90,90],[10,90]],\"i\":[[0,0],[0,0],[0,0],[0,0]],\"o\":[[0,0],[0,0],[0,0],[0,0]]}}},"
            + "{\"ty\":\"tm\",\"nm\":\"trim\",\"s\":{\"a\":0,\"k\":0},\"e\":{\"a\":0,\"k\":50},\"o\":{\"a\":0,\"k\":0},\"m\":1},"
            + "{\"ty\":\"st\",\"nm\":\"stroke\",\"c\":{\"a\":0,\"k\":[1,0,0,1]},\"o\":{\"a\":0,\"k\":100},"
            + "\"w\":{\"a\":0,\"k\":4},\"lc\":1,\"lj\":1,\"ml\":4}]}]}";

    private ShapePathContent shape;
    private StrokeContent stroke;

    @Before
    public void setUp() throws Exception {
        LottieComposition composition = LottieCompositionFactory.fromJsonStringSync(JSON, null).getValue();
        LottieDrawable drawable = new LottieDrawable();
        drawable.setComposition(composition);
        Layer model = composition.getLayers().get(0);
        BaseLayer layer = new CompositionLayer(drawable, model, Collections.emptyList(), composition);
        // Layer keeps its shapes to its package.
        Method getShapes = Layer.class.getDeclaredMethod("getShapes");
        getShapes.setAccessible(true);
        List<?> shapes = (List<?>) getShapes.invoke(model);
        shape = new ShapePathContent(drawable, layer, (ShapePath) shapes.get(0));
        TrimPathContent trim = new TrimPathContent(layer, (ShapeTrimPath) shapes.get(1));
        stroke = new StrokeContent(drawable, layer, (ShapeStroke) shapes.get(2));
        // As Lottie's ContentGroup hands them out: from the last item up, each gets the items below
        // it in the list as "before" and the ones above it as "after".
        List<Content> contents = Arrays.asList(shape, trim, stroke);
        List<Content> before = new ArrayList<>();
        for (int i = contents.size() - 1; i >= 0; i--) {
            contents.get(i).setContents(new ArrayList<>(before), contents.subList(0, i));
            before.add(contents.get(i));
        }
    }

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        stroke.draw(new Canvas(bitmap), new Matrix(), 255);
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
}
