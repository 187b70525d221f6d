package skill;

import android.os.Bundle;

import com.vivo.ai.skillkit.client.StatusCode;

/** Stands in for the skill kit's callback of a skill call: status updates, then completion. */
public abstract class SkillCallback {
    public abstract void onCompleted(SkillRequest request, Bundle info);

    public abstract void onStatusUpdate(SkillRequest request, StatusCode code, Bundle info);
}
