// Stand-in for the EasyTransfer (phone clone) SDK's data chunk base class, shipped under the
// scrambled package a3: the app's chunk overrides these callbacks; the base keeps no data.
package a3;

import android.content.Context;

public abstract class BaseDataChunk {
    public boolean onInit(Context context, int mode) { return true; }
    public void onClose() {}
    public int onRead(byte[] bytes) { return -1; }
    public void onReadFinish(int code) {}
    public void onWrite(byte[] bytes, int off, int len) {}
    public void onWriteFinish(int code) {}
    public boolean onBackup(ProgressCallBack progressCallBack) { return false; }
    public boolean onRestore(ProgressCallBack progressCallBack) { return false; }
    public boolean setInfo(int type, String select) { return false; }
    public String getInfo(int type) { return null; }
}
