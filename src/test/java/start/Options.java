package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;

import com.vivo.assistant.SwitchStateProvider;
import com.vivo.awarecontext.AwareEventProvider;
import com.vivo.common.dragdrop.data.bean.FileInfoBean;
import com.vivo.common.dragdrop.utils.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The start's one option parser, shared by the forms: it reads the words of a command line front
 * to back. The extras, settings and installs it knows are listed in README.md (Start).
 */
final class Options {
    /** The options that set the phone up before the run, wherever they stand. */
    static final List<String> BEFORE = Arrays.asList("--setting", "--secure", "--pref", "--switch",
            "--uninstall", "--aware");
    /** Those of them that are in place before the application starts, for its onCreate to read. */
    static final List<String> AT_START = Arrays.asList("--setting", "--secure", "--pref");
    private static final List<String> EXTRAS = Arrays.asList("--es", "--ei", "--el", "--ez", "--ef", "--esa",
            "--ebundle", "--euris", "--efiles", "--ebytes", "--rect", "--point", "--view", "--clip");

    private final List<String> a;

    Options(List<String> words) {
        a = words;
    }

    boolean more() {
        return !a.isEmpty();
    }

    String next() {
        return a.remove(0);
    }

    int nextInt() {
        return Integer.parseInt(next());
    }

    /** Takes the flag when it comes next. */
    boolean take(String flag) {
        if (more() && a.get(0).equals(flag)) {
            a.remove(0);
            return true;
        }
        return false;
    }

    /** The value of "FLAG VALUE" when the flag comes next, else null. */
    String value(String flag) {
        return take(flag) ? next() : null;
    }

    /** The next word when it is not an option, else null. */
    String word() {
        return more() && !a.get(0).startsWith("--") ? next() : null;
    }

    /** The next words up to the next option. */
    List<String> words() {
        List<String> words = new ArrayList<>();
        for (String w; (w = word()) != null; ) {
            words.add(w);
        }
        return words;
    }

    /** Reads the extras that come next into a Bundle. */
    Bundle extras() {
        Bundle b = new Bundle();
        ArrayList<Bundle> views = new ArrayList<>();
        while (more() && EXTRAS.contains(a.get(0))) {
            String type = next(), key = next();
            if (type.equals("--view")) {
                views.add(bundle(key, false));
                continue;
            }
            if (type.equals("--clip")) {
                String value = next();
                PersistableBundle extras = new PersistableBundle();
                while (take("--extra")) {
                    extras.putString(next(), next());
                }
                b.putParcelable("item_id_key", DropHosts.clip(key, value, extras));
                continue;
            }
            String value = next();
            String[] parts = value.split(",");
            switch (type) {
                case "--ei": b.putInt(key, Integer.parseInt(value)); break;
                case "--el": b.putLong(key, Long.parseLong(value)); break;
                case "--ez": b.putBoolean(key, Boolean.parseBoolean(value)); break;
                case "--ef": b.putFloat(key, Float.parseFloat(value)); break;
                case "--esa": b.putStringArray(key, parts); break;
                case "--ebundle": b.putBundle(key, bundle(value, true)); break;
                case "--ebytes": b.putByteArray(key, value.getBytes(StandardCharsets.UTF_8)); break;
                case "--rect": b.putParcelable(key, new Rect(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2]), Integer.parseInt(parts[3]))); break;
                case "--point": b.putParcelable(key, new PointF(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]))); break;
                case "--euris": {
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (String part : parts) uris.add(Uri.parse(part));
                    b.putParcelableArrayList(key, uris);
                    break;
                }
                case "--efiles": {
                    ArrayList<FileInfoBean> files = new ArrayList<>();
                    for (String part : parts) files.add(new FileInfoBean(part.split("\\|")[0], part.contains("|") ? part.split("\\|")[1] : null));
                    b.putParcelableArrayList(key, files);
                    break;
                }
                default: b.putString(key, value);
            }
        }
        if (!views.isEmpty()) {
            b.putParcelableArrayList("extra_bundles", views);
        }
        return b;
    }

    /**
     * A "k=v,..." Bundle: "[a|b]" is a string list and, in a view, "bitmap=WxH" a solid picture;
     * when typed, whole numbers are ints and true/false booleans; the rest are strings.
     */
    static Bundle bundle(String spec, boolean typed) {
        Bundle b = new Bundle();
        for (String pair : spec.split(",")) {
            String[] kv = pair.split("=", 2);
            String k = kv[0], v = kv[1];
            if (v.startsWith("[") && v.endsWith("]")) {
                b.putStringArrayList(k, new ArrayList<>(Arrays.asList(v.substring(1, v.length() - 1).split("\\|"))));
            } else if (!typed && k.equals("bitmap")) {
                String[] size = v.split("x");
                Bitmap bitmap = Bitmap.createBitmap(Integer.parseInt(size[0]), Integer.parseInt(size[1]), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.rgb(30, 110, 240));
                b.putParcelable(k, bitmap);
            } else if (typed && v.matches("-?\\d+")) {
                b.putInt(k, Integer.parseInt(v));
            } else if (typed && (v.equals("true") || v.equals("false"))) {
                b.putBoolean(k, Boolean.parseBoolean(v));
            } else {
                b.putString(k, v);
            }
        }
        return b;
    }

    /** An optional "--action A", an optional "--data URI" and the extras, as an intent for the class. */
    Intent intent(Context context, String className) {
        Intent intent = new Intent();
        if (className != null && !className.equals("-")) {
            intent.setComponent(new ComponentName(context, className));
        }
        String action = value("--action"), data = value("--data");
        if (action != null) {
            intent.setAction(action);
        }
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        return intent.putExtras(extras());
    }

    /**
     * Takes the options of FLAGS that set the phone up, wherever they stand, and applies them in order:
     * "--setting KEY INT" (Settings.Global), "--secure KEY INT" (Settings.Secure), "--pref KEY VALUE"
     * (the app's PrefsUtils store, the value whole: true/false a boolean, a whole number an int, or a
     * long past the int range, else a string),
     * "--switch KEY 0|1" (the assistant's suggestion switch), "--uninstall PKG" and
     * "--aware BUSINESS_ID JSON" (what the awareevent provider answers that business id).
     */
    static void beforeRun(Application app, List<String> words, List<String> flags) throws JSONException {
        for (int i = 0; i < words.size(); i++) {
            String flag = words.get(i);
            int n = flag.equals("--uninstall") ? 1 : 2;
            if (!flags.contains(flag) || i + n >= words.size()) {
                continue;
            }
            List<String> v = new ArrayList<>(words.subList(i + 1, i + 1 + n));
            words.subList(i, i + 1 + n).clear();
            i--;
            System.out.println("before the run: " + flag + " " + String.join(" ", v));
            switch (flag) {
                case "--setting": Settings.Global.putInt(app.getContentResolver(), v.get(0), Integer.parseInt(v.get(1))); break;
                case "--secure": Settings.Secure.putInt(app.getContentResolver(), v.get(0), Integer.parseInt(v.get(1))); break;
                case "--switch": SwitchStateProvider.switches.put(v.get(0), v.get(1)); break;
                case "--uninstall": shadowOf(app.getPackageManager()).removePackage(v.get(0)); break;
                case "--aware": AwareEventProvider.data.put(v.get(0), new JSONObject(v.get(1))); break;
                default: {
                    Object value = v.get(1).matches("true|false") ? (Object) Boolean.parseBoolean(v.get(1)) : v.get(1);
                    if (v.get(1).matches("-?\\d+")) {
                        long number = Long.parseLong(v.get(1));
                        value = number == (int) number ? (Object) (int) number : number;
                    }
                    PrefsUtils.INSTANCE.putValues(app, Collections.singletonMap(v.get(0), value), PrefsUtils.Prefs.Main);
                }
            }
        }
    }
}
