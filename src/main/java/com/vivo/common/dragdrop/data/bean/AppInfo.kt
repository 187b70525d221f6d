/*
 * Holds an app's package name, display name, launcher class name and icon resource id, and passes
 * them across Parcel boundaries. writeToParcel writes the four fields in a fixed order, and
 * CREATOR rebuilds each instance through the Parcel constructor, which reads them back in that
 * same order.
 */
package com.vivo.common.dragdrop.data.bean

import android.os.Parcel
import android.os.Parcelable

class AppInfo : Parcelable {
    var mPkgName: String = ""
    var mAppName: String = ""
    var mLauncherClassName: String = ""
    var mIconRes = -1

    constructor()

    /**
     * A null string read from the parcel becomes empty, so the non-null fields keep valid values;
     * any change here must match the write order in writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        mPkgName = parcel.readString() ?: ""
        mAppName = parcel.readString() ?: ""
        mLauncherClassName = parcel.readString() ?: ""
        mIconRes = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    fun setAppIcon(icon: Int) {
        mIconRes = icon
    }

    fun setAppLauncherClassName(launcherClassName: String) {
        mLauncherClassName = launcherClassName
    }

    fun setAppName(appName: String) {
        mAppName = appName
    }

    fun setAppPkgName(pkgName: String) {
        mPkgName = pkgName
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mPkgName)
        parcel.writeString(mAppName)
        parcel.writeString(mLauncherClassName)
        parcel.writeInt(mIconRes)
    }

    companion object CREATOR : Parcelable.Creator<AppInfo> {
        override fun createFromParcel(parcel: Parcel): AppInfo {
            return AppInfo(parcel)
        }

        override fun newArray(size: Int): Array<AppInfo?> {
            return arrayOfNulls(size)
        }
    }
}
