// Stands in for responsive.GridRuleBean of the maker's responsive-layout SDK: the margin (dp) that
// a grid rule gives a list's cards.
package responsive;

public class GridRuleBean {
    private final float margin;

    public GridRuleBean(float margin) {
        this.margin = margin;
    }

    public float getMargin() {
        return margin;
    }

    @Override
    public String toString() {
        return "GridRuleBean{margin=" + margin + "}";
    }
}
