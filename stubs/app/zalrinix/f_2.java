// Stands in for the maker's blur-effect settings under its shrunk name (app.zalrinix.f_2), which
// VBlurUtils.setBlurEffectCustomized takes: it holds the values the island sets, one setter each.
package app.zalrinix;

public class f_2 {
    float blurRatio;
    float noiseRatio;
    int darkColor;
    float darkAlpha;
    int darkMode;
    int lightColor;
    float lightAlpha;
    int radius;
    float saturation;
    int strokeWidth;
    int strokeColor;

    public f_2 I(float value) { blurRatio = value; return this; }
    public f_2 W(float value) { noiseRatio = value; return this; }
    public f_2 O(int value) { darkColor = value; return this; }
    public f_2 S(float value) { darkAlpha = value; return this; }
    public f_2 Q(int value) { darkMode = value; return this; }
    public f_2 P(int value) { lightColor = value; return this; }
    public f_2 T(float value) { lightAlpha = value; return this; }
    public f_2 R(int value) { radius = value; return this; }
    public f_2 N(float value) { saturation = value; return this; }
    public f_2 M(int value) { strokeWidth = value; return this; }
    public f_2 K(int value) { strokeColor = value; return this; }
}
