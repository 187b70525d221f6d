// Stand-in for the EasyTransfer (phone clone) SDK's progress callback (scrambled package a3).
package a3;

public interface ProgressCallBack {
    void onStart(int code);
    void onFinish(int code);
}
