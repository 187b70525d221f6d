// Stands in for the spring kit's nested-scroll listener (shipped shrunk as s3.b_2): c = the content
// scrolled, e = overscroll percent; a, b, d = gesture start/end callbacks.
package s3;

import android.view.View;

public interface b_2 {
    void a();

    void b();

    void c(View target, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    void d();

    void e(float percent);
}
