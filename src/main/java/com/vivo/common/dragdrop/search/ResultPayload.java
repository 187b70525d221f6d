/*
 * Wraps an Intent, three string-keyed maps and two strings so they can travel through a Parcel.
 * ResultPayloadUtils.marshall turns an instance into bytes for a cursor cell, and unmarshall
 * rebuilds it through CREATOR. writeToParcel and the private Parcel constructor must handle the
 * fields in the same order, and getType always reports the intent kind. Three source-retained
 * annotation types hold int constants for payload type, availability and settings source.
 */
package com.vivo.common.dragdrop.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class ResultPayload implements Parcelable
{
    /**
     * ResultPayloadUtils.unmarshall uses this to rebuild an instance from parcel bytes; newArray
     * only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<ResultPayload> CREATOR = new Parcelable.Creator<ResultPayload>()
            {
        @Override
        public ResultPayload createFromParcel(Parcel parcel) {
            return new ResultPayload(parcel);
        }

        @Override
        public ResultPayload[] newArray(int size)
        {
            return new ResultPayload[size];
        }
     };

    protected final Intent mIntent;
    /**
     * The three maps start empty with the one- and two-argument constructors, but the
     * four-argument constructor stores whatever references it is given.
     */
    public HashMap<String, String> mKeyClassNames = new HashMap<String, String>();
    public HashMap<String, Intent> mKeyIntents = new HashMap<String, Intent>();
    public HashMap<String, Integer> mKeyStatus = new HashMap<String, Integer>();
    /**
     * mFilter and mExtras are set by no constructor or setter, so outside parceling they change
     * only by direct assignment and are null until then.
     */
    public String mFilter;
    public String mExtras;

    @SuppressLint("ObsoleteSdkInt")
    private ResultPayload(Parcel source)
    {
        // Reads in exactly the order writeToParcel writes: intent, class-name map, intent map,
        // status map, filter, extras; changing one side without the other misreads every later
        // field.
        mIntent = source.readParcelable(ResultPayload.class.getClassLoader());
            mKeyClassNames = source.readHashMap(HashMap.class.getClassLoader());
            mKeyIntents = source.readHashMap(HashMap.class.getClassLoader());
            mKeyStatus = source.readHashMap(HashMap.class.getClassLoader());
        mFilter = source.readString();
        mExtras = source.readString();
    }

    public ResultPayload(Intent intent)
    {
        mIntent = intent;
    }

    public ResultPayload(Intent intent, HashMap<String, String> KeyClassNames)
    {
        mIntent = intent;
        mKeyClassNames = KeyClassNames;
    }

    public ResultPayload(Intent intent, HashMap<String, String> keyClassNames,
            HashMap<String, Intent> keyIntents, HashMap<String, Integer> keyStatusMap)
    {
        mIntent = intent;
        mKeyClassNames = keyClassNames;
        mKeyIntents = keyIntents;
        mKeyStatus = keyStatusMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getExtras() {
        return mExtras;
    }

    public String getFilter() {
        return mFilter;
    }

    /**
     * Returns the {@link PayloadType} of this payload.
     */
    public int getType()
    {
        // Always INTENT, whatever maps or extras the payload carries.
        return PayloadType.INTENT;
    }

    public Intent getIntent()
    {
        return mIntent;
    }

    public HashMap<String, String> getKeyClassNames()
    {
        return mKeyClassNames;
    }

    public HashMap<String, Intent> getKeyIntent()
    {
        return mKeyIntents;
    }

    public HashMap<String, Integer> getKeyStatus()
    {
        return mKeyStatus;
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // flags are passed on to the nested Intent; the maps go through writeMap, so their keys
        // and values must be types a Parcel can write, such as strings, Integers and Intents.
        dest.writeParcelable(mIntent, flags);
            dest.writeMap(mKeyClassNames);
            dest.writeMap(mKeyIntents);
            dest.writeMap(mKeyStatus);
        dest.writeString(mFilter);
        dest.writeString(mExtras);
    }

    /**
     * With source retention these annotation types leave nothing in the class file; their int
     * fields are compile-time constants copied into any code that uses them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayloadType
    {
        int INTENT = 0;
        int INLINE_SLIDER = 1;
        int INLINE_SWITCH = 2;
        int INLINE_LIST = 3;
        int SAVED_QUERY = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Availability
    {
        int AVAILABLE = 0;
        int DISABLED_DEPENDENT_SETTING = 1;
        int DISABLED_UNSUPPORTED = 2;
        int RESOURCE_CONTENTION = 3;
        int DISABLED_DEPENDENT_APP = 4;
        int INTENT_ONLY = 5;
        int DISABLED_FOR_USER = 6;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SettingsSource
    {
        int UNKNOWN = 0;
        int SYSTEM = 1;
        int SECURE = 2;
        int GLOBAL = 3;
    }


}
