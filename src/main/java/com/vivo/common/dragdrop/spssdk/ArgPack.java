package com.vivo.common.dragdrop.spssdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The arguments of one perf report, sent to the gather server as a count followed by each value
 * (Parcel.writeValue types: strings, boxed numbers, booleans, ...).
 */
public class ArgPack implements Parcelable {
    private final Object[] args;

    public ArgPack(Object... args) {
        this.args = args == null ? new Object[0] : args;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(args.length);
        for (Object arg : args) {
            dest.writeValue(arg);
        }
    }

    public static final Creator<ArgPack> CREATOR = new Creator<ArgPack>() {
        @Override
        public ArgPack createFromParcel(Parcel source) {
            Object[] args = new Object[source.readInt()];
            for (int i = 0; i < args.length; i++) {
                args[i] = source.readValue(ArgPack.class.getClassLoader());
            }
            return new ArgPack(args);
        }

        @Override
        public ArgPack[] newArray(int size) {
            return new ArgPack[size];
        }
    };
}
