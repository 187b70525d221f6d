/*
 * Parcelable result handed to a ResponseHandler: either a status code with raw bytes and an error
 * message, or a Bundle of complex data. ClientCallProxy builds errors with ofError, wraps stored
 * Bundles with ofBundle and unparcels byte payloads through CREATOR. The parcel order is code,
 * bytes, message, then Bundle, and the Parcel constructor must read in the same order that
 * writeToParcel writes.
 */
package com.vivo.vipc.databus.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.vivo.common.dragdrop.utils.LogUtils;

/**
 * 服务端负责返回数据API封装的class
 *
 */
public class Response implements Parcelable {
    /**
     * error code
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Code {
        /**
         * Zero means success and every error code is negative; ClientCallProxy reports
         * UNKNOW_TARGET_APP, TAKE_DATA_ERROR and PUT_DATA_ERROR.
         */
        int SUCCESS = 0;
        int UNKNOW_TARGET_APP = -1;
        int SERVER_UNKNOW_ERROR = -2;
        int ERROR_VERSION = -4;
        int UNKNOW_ERROR = -3;
        int TAKE_DATA_ERROR = -5;
        int TIME_OUT = -6;
        int PUT_DATA_ERROR = -7;
    }

    private Response(@Code int code, byte[] data, String errorMsg) {
        mCode = code;
        mData = data;
        mErrorMsg = errorMsg;
    }

    private Response(Bundle bundle) {
        // Only the Bundle is set, so mCode keeps its default 0 and isSuccess reports true.
        mComplexData = bundle;
    }

    public static Response ofBundle(Bundle bundle){
        return new Response(bundle);
    }

    public static Response ofError(@Code int errorCode, String errorMsg) {
        return new Response(errorCode, null, errorMsg);
    }

    @Code
    public int getCode() {
        return mCode;
    }

    protected Response(Parcel in) {
        mCode = in.readInt();
        mData = in.createByteArray();
        mErrorMsg = in.readString();
        // Reads in the order writeToParcel writes: int code, byte array, string, Bundle.
        mComplexData = in.readBundle(Bundle.class.getClassLoader());
    }

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };

    /**
     * string type data
     */
    public String getDataString() {
        if (mData == null) return null;
        // Decodes with the platform default charset, which is UTF-8 on Android.
        return new String(mData);
    }

    /**
     * get data return code status
     */
    public boolean isSuccess() {
        if (mCode == Code.SUCCESS) {
            return true;
        }
        // Non-success responses are logged with their full toString before returning false.
        LogUtils.d("Response", toString());
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "{" +
                "code=" + mCode +
                ", data='" + mData + '\'' +
                ", message='" + mErrorMsg + '\'' +
                ", complexData='" + mComplexData + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCode);
        dest.writeByteArray(mData);
        dest.writeString(mErrorMsg);
        // writeBundle and writeByteArray both accept null, so an error response or a Bundle-only
        // response parcels without extra checks.
        dest.writeBundle(mComplexData);
    }

    private String mErrorMsg;
    private int mCode;
    private byte[] mData;
    private Bundle mComplexData;
}
