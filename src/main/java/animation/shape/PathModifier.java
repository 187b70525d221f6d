/*
 * Maps ShapeData to new ShapeData; ShapePathContent hands these to its path animation.
 */
package animation.shape;

import com.airbnb.lottie.animation.content.ShapeModifierContent;
import com.airbnb.lottie.model.content.ShapeData;

public interface PathModifier extends ShapeModifierContent {
    ShapeData modifyShape(ShapeData shapeData);
}
