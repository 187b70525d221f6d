// Stand-in for the EasyTransfer (phone clone) app's side of an app backup: it binds an app's backup
// service, takes the data chunk from the SDK binder and runs the chunk's backup (modes 1 then 4,
// reading the bytes) or restore (mode 5 writing the bytes, then mode 3).
package com.vivo.easyshare.backup;

import a3.BaseDataChunk;
import a3.ProgressCallBack;
import android.os.IBinder;
import binder.EasyTransferBinder;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class MigrationClient {
    /** The bind action the backup services declare. */
    public static final String ACTION = "com.vivo.easytransfer.action.BACKUP_RESTORE";

    private static final ProgressCallBack PROGRESS = new ProgressCallBack() {
        @Override public void onStart(int code) {}
        @Override public void onFinish(int code) {}
    };

    private MigrationClient() {}

    /** The backed-up data as text, or null when the service gives no chunk or the backup fails. */
    public static String backup(IBinder service) {
        BaseDataChunk chunk = chunk(service);
        if (chunk == null || !chunk.onInit(null, 1) || !chunk.onBackup(PROGRESS) || !chunk.onInit(null, 4)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n;
        while ((n = chunk.onRead(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        chunk.onReadFinish(0);
        chunk.onClose();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Hands the data to the app and has it restore; false when the app's restore fails. */
    public static boolean restore(IBinder service, String data) {
        BaseDataChunk chunk = chunk(service);
        if (chunk == null || !chunk.onInit(null, 5)) {
            return false;
        }
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        chunk.onWrite(bytes, 0, bytes.length);
        chunk.onWriteFinish(0);
        try {
            return chunk.onInit(null, 3) && chunk.onRestore(PROGRESS);
        } catch (Exception e) {
            return false;
        } finally {
            chunk.onClose();
        }
    }

    private static BaseDataChunk chunk(IBinder service) {
        return service instanceof EasyTransferBinder ? ((EasyTransferBinder) service).getDataChunk() : null;
    }
}
