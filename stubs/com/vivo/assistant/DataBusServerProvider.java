package com.vivo.assistant;

import android.content.Context;
import android.database.ContentObserver;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInProvider;

/**
 * Stand-in for the assistant app's (com.vivo.assistant) data-bus server provider at
 * content://com.vivo.assistant.vipc. It keeps what clients put through call() (take, put,
 * takeComplex, putComplex) and watches content://com.vivo.assistant.vipc/SCHEMA/data_bus_server.
 * On a notification it reads the request the client left under the keyword, answers code 0 with
 * the data set for the schema in {@link #data} (code -4 when the request has no "version" header,
 * -2 when no data is set), leaves the answer in its storage and notifies the client's uri
 * .../SCHEMA/data_bus_client with action RETURN_DATA and the client's sign. {@link #publish} tells
 * the clients listening on a schema (NOTIFY_ONLY) that new data is there, as the assistant does when
 * a recommendation arrives; they then request it again. The start and tests register it.
 */
public class DataBusServerProvider extends StandInProvider {
    public static final String AUTHORITY = "com.vivo.assistant.vipc";
    /** Data answered per schema. */
    public static final Map<String, String> data = new HashMap<>();
    /** The requests received: "schema headers", in order. */
    public static final List<String> requests = new ArrayList<>();

    private final Map<String, byte[]> bytes = new HashMap<>();
    private final Map<String, Bundle> bundles = new HashMap<>();

    @Override
    public boolean onCreate() {
        getContext().getContentResolver().registerContentObserver(Uri.parse("content://" + AUTHORITY), true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        if (uri != null && "data_bus_server".equals(uri.getLastPathSegment())) {
                            answer(uri);
                        }
                    }
                });
        return true;
    }

    private void answer(Uri uri) {
        String schema = uri.getQueryParameter("schema");
        String keyword = uri.getQueryParameter("keyword");
        byte[] request;
        synchronized (bytes) {
            request = bytes.get(AUTHORITY + "_" + keyword);
        }
        Map<String, String> headers = new HashMap<>();
        if (request != null) {
            Parcel in = Parcel.obtain();
            in.unmarshall(request, 0, request.length);
            in.setDataPosition(0);
            for (int i = in.readInt(); i > 0; i--) {
                headers.put(in.readString(), in.readString());
            }
            in.recycle();
        }
        synchronized (requests) {
            requests.add(schema + " " + headers);
        }
        String answer = data.get(schema);
        int code = headers.get("version") == null ? -4 : answer == null ? -2 : 0;
        Parcel out = Parcel.obtain();
        out.writeInt(code);
        out.writeByteArray(code == 0 ? answer.getBytes() : null);
        out.writeString(code == 0 ? null : "no answer for " + schema + " " + headers);
        out.writeBundle(null);
        String answerKey = keyword + "_return";
        synchronized (bytes) {
            bytes.put(AUTHORITY + "_" + answerKey, out.marshall());
        }
        out.recycle();
        Uri client = new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(schema)
                .appendPath("data_bus_client")
                .appendQueryParameter("schema", schema)
                .appendQueryParameter("action", "RETURN_DATA")
                .appendQueryParameter("sign", uri.getQueryParameter("sign"))
                .appendQueryParameter("storage", uri.getQueryParameter("storage"))
                .appendQueryParameter("keyword", answerKey)
                .build();
        getContext().getContentResolver().notifyChange(client, null);
    }

    /** Tells the clients listening on SCHEMA that new data is there (NOTIFY_ONLY). */
    public static void publish(Context context, String schema) {
        Uri notify = new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(schema)
                .appendPath("data_bus_client")
                .appendQueryParameter("schema", schema)
                .appendQueryParameter("action", "NOTIFY_ONLY")
                .appendQueryParameter("sign", "server")
                .appendQueryParameter("storage", "memory")
                .build();
        context.getContentResolver().notifyChange(notify, null);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String key = extras.getString("authority") + "_" + extras.getString("key");
        Bundle result = new Bundle();
        synchronized (bytes) {
            switch (method) {
                case "put":
                    bytes.put(key, extras.getByteArray("data"));
                    result.putBoolean("result", true);
                    return result;
                case "take":
                    result.putByteArray("data", bytes.get(key));
                    return result;
                case "putComplex":
                    bundles.put(key, extras.getBundle("extra"));
                    result.putBoolean("result", true);
                    return result;
                case "takeComplex":
                    return bundles.get(key);
                default:
                    return result;
            }
        }
    }
}
