package app.zalrinix;

/**
 * The parameters of a customised blur material (the maker ships it shrunk as f_2), kept under the
 * setter names its callers use: floats through I, W, S, T and N, colours and modes through O, Q, P,
 * R, M and K.
 */
public class f_2 {
    public float i;
    public float w;
    public int o;
    public float s;
    public int q;
    public int p;
    public float t;
    public int r;
    public float n;
    public int m;
    public int k;

    public void I(float v) { i = v; }

    public void W(float v) { w = v; }

    public void O(int v) { o = v; }

    public void S(float v) { s = v; }

    public void Q(int v) { q = v; }

    public void P(int v) { p = v; }

    public void T(float v) { t = v; }

    public void R(int v) { r = v; }

    public void N(float v) { n = v; }

    public void M(int v) { m = v; }

    public void K(int v) { k = v; }
}
