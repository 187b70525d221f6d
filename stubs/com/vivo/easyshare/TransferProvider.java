package com.vivo.easyshare;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import standin.StandInProvider;

/**
 * Stands in for EasyShare's group-share provider (content://com.vivo.easyshare.transfer.provider).
 * call("method") takes "share_data_info", the JSON list of the files to send to the group, keeps
 * it in {@link #shares} and answers "receive_rst" 1 when the list holds at least one file, else 0.
 */
public class TransferProvider extends StandInProvider {
    public static final String AUTHORITY = "com.vivo.easyshare.transfer.provider";
    public static final List<String> shares = new ArrayList<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String files = extras == null ? null : extras.getString("share_data_info");
        int count;
        try {
            count = files == null ? 0 : new JSONArray(files).length();
        } catch (JSONException e) {
            count = 0;
        }
        synchronized (shares) {
            shares.add(files);
        }
        Bundle result = new Bundle();
        result.putInt("receive_rst", "method".equals(method) && count > 0 ? 1 : 0);
        return result;
    }
}
