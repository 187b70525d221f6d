package builders;

import android.content.ContentValues;
import android.content.Context;

/** What a database action writes (ContentValues) and the selection it filters by. */
public final class ValuesBuilder {
    private ValuesBuilder() {
    }

    public interface ValuesSource {
        ContentValues toContentValues(Context context);

        String toSelection(Context context);
    }
}
