/*
 * Parcelable holder for an intent request: a type, a flag, a request code and an array of Intents.
 * The constructor and writeToParcel must agree on field order for a parcel to round-trip. toJson
 * gives a compact summary built from the first Intent only.
 */
package com.vivo.intentionkit.action.rec.entity;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

import app.recommend.IntentWrapperCreator;
import app.recommend.LogTags;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentWrapper implements Parcelable {
    public static final String TAG = "IntentWrapper";
    public static final Creator<IntentWrapper> CREATOR = new IntentWrapperCreator();
    private int type;
    private int flag;
    private int requestCode;
    private Intent[] intents;

    /**
     * Reads fields in the order writeToParcel writes them: type, requestCode, intents, flag.
     * Reordering only one side misreads every later field.
     */
    private IntentWrapper(Parcel in) {
        this.type = in.readInt();
        this.requestCode = in.readInt();
        // readParcelableArray returns a Parcelable[], so copy it into an Intent[]
        Parcelable[] parcelables = in.readParcelableArray(IntentWrapper.class.getClassLoader());
        // A null array stays null; otherwise the elements are copied into an Intent[] of the same
        // length.
        this.intents = parcelables == null ? null : Arrays.copyOf(parcelables, parcelables.length, Intent[].class);
        this.flag = in.readInt();
    }

    /**
     * The creator argument is not used; it only gives this public overload a different signature
     * from the private one.
     */
    public IntentWrapper(Parcel in, IntentWrapperCreator creator) {
        this(in);
    }

    /**
     * Returns null if building the JSON fails. The "intent" entry is added only when at least one
     * Intent exists.
     */
    public String toJson() {
        JSONObject jsb = new JSONObject();
        try {
            jsb.put("type", this.type);
            jsb.put("flag", this.flag);
            jsb.put("requestCode", this.requestCode);
            if (this.intents != null && this.intents.length > 0) {
                Intent intent = this.intents[0];
                JSONObject ints = new JSONObject();
                ints.put("action", intent.getAction());
                ints.put("flags", intent.getFlags());
                ints.put("package", intent.getPackage());
                // Stored as a JSON string value, so readers must parse this field a second time.
                jsb.put("intent", ints.toString());
            }

            return jsb.toString();
        } catch (JSONException e) {
            Log.d(LogTags.withPrefix(TAG), "PendingIntentBean error" + e.getMessage());
            return null;
        }
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public String toString() {
        return "IntentWrapper{mType=" + this.type + ", mFlag=" + this.flag + ", mRequestCode=" + this.requestCode + ", mIntents=" + Arrays.toString(this.intents) + '}';
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.type);
        out.writeInt(this.requestCode);
        out.writeParcelableArray(this.intents, flags);
        out.writeInt(this.flag);
    }

}
