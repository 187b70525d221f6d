// Stand-in for vivo's system vibrator on phones with the LRA motor (persist.vivo.support.lra=1):
// the platform Vibrator plus vibratorPro(effectId, durationOn, overMode), which plays one of the
// maker's haptic effects. It keeps the effects it is asked to play in `played`.
package vivo.app.vibrator;

import android.os.VibrationAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

public class LraVibrator extends Vibrator {
    public static final List<Integer> played = new ArrayList<>();

    public long vibratorPro(int effectId, long durationOn, int overMode) {
        synchronized (played) {
            played.add(effectId);
        }
        return durationOn;
    }

    @Override
    public boolean hasVibrator() {
        return true;
    }

    @Override
    public boolean hasAmplitudeControl() {
        return false;
    }

    @Override
    public void vibrate(int uid, String opPkg, VibrationEffect effect, String reason, VibrationAttributes attributes) {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void cancel(int usageFilter) {
    }
}
