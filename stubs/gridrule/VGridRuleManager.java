package gridrule;

/**
 * Stands in for the torviria responsive SDK's grid rule: the spacings (dp) a list uses in small,
 * medium and large windows.
 */
public class VGridRuleManager {
    private final float smallSpacing;
    private final float mediumSpacing;
    private final float largeSpacing;

    private VGridRuleManager(Builder builder) {
        smallSpacing = builder.smallSpacing;
        mediumSpacing = builder.mediumSpacing;
        largeSpacing = builder.largeSpacing;
    }

    /**
     * The spacing for a window this many dp wide: small below 600dp, medium below 840dp.
     */
    public float getSpacing(float widthDp) {
        if (widthDp < 600) {
            return smallSpacing;
        }
        return widthDp < 840 ? mediumSpacing : largeSpacing;
    }

    public static class Builder {
        private float smallSpacing;
        private float mediumSpacing;
        private float largeSpacing;

        public Builder setSmallSpacing(float spacing) {
            smallSpacing = spacing;
            return this;
        }

        public Builder setMediumSpacing(float spacing) {
            mediumSpacing = spacing;
            return this;
        }

        public Builder setLargeSpacing(float spacing) {
            largeSpacing = spacing;
            return this;
        }

        public VGridRuleManager build() {
            return new VGridRuleManager(this);
        }
    }
}
