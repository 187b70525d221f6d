// Stands in for the maker's toolbar padding listener, shipped shrunk in androidx.appcompat.widget as
// m0_2: VToolbar calls d(scrollX, top) with the top padding that content below the toolbar needs.
package androidx.appcompat.widget;

public interface m0_2 {
    void d(int scrollX, int top);
}
