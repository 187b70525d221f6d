/*
 * Parcelable request payload of string headers, an optional byte array and an optional Bundle,
 * written to and read from a Parcel in that order. create rejects a null header map, and clear
 * drops all three references once the object has been marshalled.
 */
package com.vivo.vipc.databus.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import util.ProviderUris;

public class Param implements Parcelable {
    private Map headers;
    private byte[] data;
    private Bundle bundle;

    private Param(Map headers, byte[] data, Bundle bundle) {
        this.headers = headers;
        this.data = data;
        this.bundle = bundle;
    }

    public static Param create(Map headers, byte[] data, Bundle bundle) {
        ProviderUris.checkNotNull(headers, "headers can not be null");
        return new Param(headers, data, bundle);
    }

    protected Param(Parcel in) {
        int size = in.readInt();
        // Reads the header count, then that many key/value string pairs, mirroring writeToParcel;
        // the byte array and Bundle follow in the order they were written.
        headers = new HashMap(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            headers.put(key, value);
        }
        data = in.createByteArray();
        bundle = in.readBundle();
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void clear(){
        headers = null;
        data = null;
        bundle = null;
    }

    @Override
    public String toString() {
        return "{" +
                "headers=" + headers +
                ", data=" + data +
                ", bundle=" + bundle +
                '}';
    }

    public static final Creator<Param> CREATOR = new Creator<Param>() {
        @Override
        public Param createFromParcel(Parcel in) {
            return new Param(in);
        }

        @Override
        public Param[] newArray(int size) {
            return new Param[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Requires headers to be non-null, so a Param must be written before clear(), as
        // executeRequest does.
        dest.writeInt(headers.size());
        for (Object o : headers.entrySet()) {
            Map.Entry entry = (Map.Entry)o;
            dest.writeString((String)entry.getKey()); //the key and value of header map are string
            dest.writeString((String)entry.getValue());
        }
        // writeByteArray accepts null, and createByteArray reads it back as null.
        dest.writeByteArray(data);
        dest.writeBundle(bundle);
    }
}
