// Stands in for the maker's responsive-layout state (responsive.ResponsiveState): the window's size
// class and layout type.
package responsive;

public class ResponsiveState {
    public final int sizeType;
    public final int layoutType;

    public ResponsiveState(int sizeType, int layoutType) {
        this.sizeType = sizeType;
        this.layoutType = layoutType;
    }

    public int getSizeType() {
        return sizeType;
    }

    public int getLayoutType() {
        return layoutType;
    }

    @Override
    public String toString() {
        return "ResponsiveState{sizeType=" + sizeType + ", layoutType=" + layoutType + "}";
    }
}
