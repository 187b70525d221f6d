package animation.shape;

import t0.i_2;

/**
 * Content that rewrites shape data. ShapePathContent collects these from the contents before it,
 * keeping their order.
 */
public interface PathModifier extends Content {
    i_2 modifyPath(i_2 shapeData);
}
