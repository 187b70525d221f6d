/*
 * Caches ApplicationInfo per package name, and keeps three lists of package names reported as
 * added, removed or replaced since the last clearTempPackageList. initAllInstalledInstalledApp
 * fills the cache from PackageManager. The receiver methods update the cache and the lists as
 * package events arrive. getAndPutApplicationInfoByPackageName reads through the cache and queries
 * PackageManager on a miss. Writes go through mSyncObject, while the getters hand out the live
 * collections, not copies.
 */
package com.vivo.common.dragdrop.utils

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import com.vivo.common.dragdrop.CommonApplication
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object IntentionServicePackageUtil {
    private const val TAG = "IntentionServicePackage"
    private val mApplicationInfos = ConcurrentHashMap<String,ApplicationInfo>()
    private val mSyncObject = Object()
    /**
     * The lists keep arrival order and allow duplicates, so a package reported twice appears
     * twice.
     */
    private val addPackageList = CopyOnWriteArrayList<String>()
    private val removePackageList = CopyOnWriteArrayList<String>()
    private val replacePackageList = CopyOnWriteArrayList<String>()

    fun initAllInstalledInstalledApp() {
        RecordTimeUtil.recordStartTime("initAllInstalledInstalledApp")
        val installedApplications = CommonApplication.instance.packageManager
            .getInstalledApplications(PackageManager.GET_META_DATA)
        // Existing entries are overwritten, but packages missing from this result are not removed.
        // This loop does not take mSyncObject.
        installedApplications.forEach { rsi ->
            mApplicationInfos[rsi.packageName] = rsi
        }
        RecordTimeUtil.recordEndTime("initAllInstalledInstalledApp","mApplicationInfos sizes:"+mApplicationInfos.size)
    }

    fun receiverNewApkAdd(packageName:String){
        synchronized(mSyncObject){
            addPackageList.add(packageName)
            // If the package is already cached under a matching name, the cached entry is kept and
            // PackageManager is not queried.
            getAndPutApplicationInfoByPackageName(packageName)
        }
    }


    fun receiverRemoveApk(packageName:String){
        synchronized(mSyncObject){
            removePackageList.add(packageName)
        }
        removeApplicationInfo(packageName)
    }

    fun receiverReplaceApk(packageName:String){
        // The entry is removed first so that the lookup below misses the cache and fetches fresh
        // info from PackageManager. The removal and the re-add happen in separate locked sections.
        removeApplicationInfo(packageName)
        synchronized(mSyncObject){
            replacePackageList.add(packageName)
            getAndPutApplicationInfoByPackageName(packageName)
        }
    }

    fun getAndPutApplicationInfoByPackageName(packageName: String): ApplicationInfo? {
        var applicationInfo: ApplicationInfo? = null
        synchronized(mSyncObject){
            applicationInfo = mApplicationInfos[packageName]
        }

        // A cache hit also requires the entry's own packageName to equal the requested name.
        // Otherwise the lookup falls through to PackageManager.
        if (applicationInfo?.packageName?.let { TextUtils.equals(it, packageName) } == true){
            LogUtils.d(TAG,"getAndPutApplicationInfoByPackageName from cache")
            return applicationInfo
        }else{
            try {
                // An unknown package makes getApplicationInfo throw. The catch returns null and
                // caches nothing.
                applicationInfo = CommonApplication.instance.packageManager
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                addApplicationInfo(applicationInfo)
            }catch (e:Exception){
                LogUtils.e(TAG,"Package No found:$packageName", e)
                applicationInfo = null
            }
        }
        return applicationInfo
    }


    private fun addApplicationInfo(applicationInfo:ApplicationInfo?){
        if (applicationInfo == null) return
        synchronized(mSyncObject) {
            mApplicationInfos.put(applicationInfo.packageName,applicationInfo)
        }
    }

    private fun removeApplicationInfo(packageName:String){
        synchronized(mSyncObject) {
            mApplicationInfos.remove(packageName)
        }
    }

    fun clearTempPackageList(){
        // Clearing under the same lock as the receiver adds means each add lands either wholly
        // before or wholly after the clear.
        synchronized(mSyncObject){
            addPackageList.clear()
            removePackageList.clear()
            replacePackageList.clear()
        }
    }

    fun getTempAddPackageList():CopyOnWriteArrayList<String>{
        return addPackageList
    }

    fun getTempRemovePackageList():CopyOnWriteArrayList<String>{
        return removePackageList
    }

    fun getTempReplacePackageList():CopyOnWriteArrayList<String>{
        return replacePackageList
    }

    fun getAllInstalledAppPackageNames(): MutableSet<String> {
         // This is a live key view of the cache, so later changes show through it, and removing a
         // name from it removes that cache entry.
         return mApplicationInfos.keys
    }
}
