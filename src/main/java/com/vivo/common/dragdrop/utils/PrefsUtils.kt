/*
 * Keeps feature flags in SharedPreferences under device-protected storage and in Settings.Secure
 * integers, all reached through one singleton. Every preference read or write goes through
 * getSharedPreferences, which keeps the "main" file in sPrefs once obtained and looks up any other
 * name on each call. Per-app state is held as JSON string lists: one lists packages whose switch
 * is off, the other lists packages whose dialog should not remind again. isShowAppSwitchDialog
 * joins the global switch, the per-app switch and the no-remind list into one answer.
 */
package com.vivo.common.dragdrop.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.text.TextUtils

import com.google.gson.reflect.TypeToken
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.pm.PackageUtils

/**
 * 首选项配置工具
 */
object PrefsUtils {

    const val TAG = "PrefsUtils"

    /**
     * Holds the "main" preferences after the first lookup. It stays null while only null contexts
     * have been passed, so each later call tries again.
     */
    private var sPrefs: SharedPreferences? = null

    /**
     * Holds the list of disabled packages and is assigned only in putAppSwitchStatusJson.
     * getAppSwitchStatusList treats an empty list as not loaded, so once every app is re-enabled
     * it parses the stored JSON again on each call.
     */
    private var mAppSwitchStatusList: MutableList<String> = mutableListOf()

    /**
     * Returns def both when the key is absent and when no preferences object can be obtained.
     */
    @JvmOverloads
    fun getBoolean(key: String?, def: Boolean, preferenceName: String = Prefs.Main): Boolean {
        val prefs = getSharedPreferences(
            CommonApplication.instance.applicationContext,
            preferenceName
        ) ?: return def
        return prefs.getBoolean(key, def)
    }

    @JvmOverloads
    @SuppressLint("ApplySharedPref")
    fun putBoolean(key: String?, value: Boolean, preferenceName: String = Prefs.Main, isNow: Boolean = false) {
        val prefs = getSharedPreferences(
            CommonApplication.instance.applicationContext,
            preferenceName
        )
        // apply updates memory at once and writes to disk in the background. commit blocks until
        // the write finishes, which is why the lint warning is suppressed for the isNow path.
        if (!isNow) {
            prefs?.edit()?.putBoolean(key, value)?.apply()
        } else {
            prefs?.edit()?.putBoolean(key, value)?.commit()
        }
    }

    @JvmOverloads
    fun putFloat(key: String?, value: Float, preferenceName: String = Prefs.Main) {
        val prefs = getSharedPreferences(
            CommonApplication.instance.applicationContext,
            preferenceName
        )
        prefs?.edit()?.putFloat(key, value)?.apply()
    }

    @JvmOverloads
    fun getInt(context: Context = CommonApplication.instance.applicationContext, key: String?, def: Int, preferenceName: String = Prefs.Main): Int {
        val prefs = getSharedPreferences(context, preferenceName)
            ?: return def
        return prefs.getInt(key, def)
    }

    @JvmOverloads
    fun putInt(context: Context? = CommonApplication.instance.applicationContext, key: String?, value: Int, preferenceName: String = Prefs.Main) {
        val prefs = getSharedPreferences(context, preferenceName)
        prefs?.edit()?.putInt(key, value)?.apply()
    }

    @JvmOverloads
    fun getLong(key: String?, def: Long, preferenceName: String = Prefs.Main): Long {
        val prefs = getSharedPreferences(
            CommonApplication.instance.applicationContext,
            preferenceName
        ) ?: return def
        return prefs.getLong(key, def)
    }

    @JvmOverloads
    fun putLong(key: String?, value: Long, preferenceName: String = Prefs.Main) {
        val prefs = getSharedPreferences(
            CommonApplication.instance.applicationContext,
            preferenceName
        )
        prefs?.edit()?.putLong(key, value)?.apply()
    }

    @JvmOverloads
    fun getString(key: String?, def: String, preferenceName: String = Prefs.Main): String {
        val prefs = getSharedPreferences(
            CommonApplication.instance.applicationContext,
            preferenceName
        )
        // The elvis operator turns any null from a missing prefs object into def, so callers
        // always get a non-null String.
        return prefs?.getString(key, def) ?: def
    }

    @JvmOverloads
    fun putString(key: String?, value: String, preferenceName: String = Prefs.Main) {
        val prefs = getSharedPreferences(
            CommonApplication.instance.applicationContext,
            preferenceName
        )
        prefs?.edit()?.putString(key, value)?.apply()
    }

    @JvmOverloads
    fun putValues(context: Context = CommonApplication.instance.applicationContext, values: Map<String, Any>?, preferenceName: String = Prefs.Main) {
        val prefs = getSharedPreferences(context, preferenceName)
        val edit = prefs?.edit()
        if (edit != null) {
            if (values != null) {
                for ((k, v) in values) {
                    // Only Int, Long, String, Float and Boolean are written. Other value types,
                    // such as Double or Set, are skipped without notice.
                    when (v) {
                        is Int -> {
                            edit.putInt(k, v as Int)
                        }
                        is Long -> {
                            edit.putLong(k, v as Long)
                        }
                        is String -> {
                            edit.putString(k, v as String)
                        }
                        is Float -> {
                            edit.putFloat(k, v as Float)
                        }
                        is Boolean -> {
                            edit.putBoolean(k, v as Boolean)
                        }
                    }
                }
            }
            // All entries are written in one apply. With a null map the empty edit is still
            // applied.
            edit.apply()
        }
    }

    @JvmOverloads
    fun removePrefs(context: Context, key: String?, preferenceName: String = Prefs.Main) {
        val prefs = getSharedPreferences(context, preferenceName)
        prefs?.edit()?.remove(key)?.apply()
    }

    @JvmOverloads
    fun contain(context: Context, key: String?, preferenceName: String = Prefs.Main): Boolean {
        val prefs = getSharedPreferences(context, preferenceName)
        // A null or empty key returns false before the preferences are consulted.
        return !TextUtils.isEmpty(key) && prefs != null && prefs.contains(key)
    }

    @JvmOverloads
    fun getAll(context: Context, prefsName: String?): Map<String, *> {
        // This reads the same device-protected storage that the put methods write to.
        return context.createDeviceProtectedStorageContext()
            .getSharedPreferences(prefsName, Context.MODE_PRIVATE).all
    }

    @JvmOverloads
    fun printAllData(context: Context, prefsName: String?) {
        val getAll = getAll(context, prefsName)
        for ((key, value) in getAll) {
            val sb = StringBuilder()
            sb.append("$key: ${value.toString()};")
        }
    }

    fun isAgreeAIPrivacy(): Boolean {
        // A missing setting reads as 0, and only exactly 1 counts as agreed.
        val settingValue = Settings.Secure.getInt(
            CommonApplication.instance.contentResolver,
            "setting_ai_switch",
            0
        )
        val result = settingValue == 1
        LogUtils.d(TAG, "aiPrivacy result:$result")
        return result
    }

    fun setAgreeAIPrivacy(agree: Boolean): Boolean {
        // Settings.Secure.putInt returns false when the value could not be saved, and that result
        // is passed back to the caller.
        val result = Settings.Secure.putInt(CommonApplication.instance.contentResolver, "setting_ai_switch", if (agree) 1 else 0)
        LogUtils.d(TAG, "aiPrivacy setValue:$agree,result:$result")
        return result
    }

    fun isAgreeIntelligentPrivacy(): Boolean {
        val settingValue = Settings.Secure.getInt(
            CommonApplication.instance.contentResolver,
            "setting_intelligent_switch",
            0
        )
        val result = settingValue == 1
        LogUtils.d(TAG, "intelligentPrivacy result:$result")
        return result
    }

    fun setAgreeIntelligentPrivacy(agree: Boolean): Boolean {
        val result = Settings.Secure.putInt(CommonApplication.instance.contentResolver, "setting_intelligent_switch", if (agree) 1 else 0)
        LogUtils.d(TAG, "intelligentPrivacy setValue:$agree,result:$result")
        return result
    }

    /**
     * 获取设备保护存储中的首选项，主首选项会被缓存
     */
    private fun getSharedPreferences(context: Context?, preferenceName: String): SharedPreferences? {
        // Only the "main" name is cached. The first non-null context therefore fixes which storage
        // context backs every later "main" access.
        return if (Prefs.Main == preferenceName) {
            if (sPrefs == null) {
                sPrefs = context?.createDeviceProtectedStorageContext()?.getSharedPreferences(
                    Prefs.Main, Context.MODE_PRIVATE
                )
            }
            return sPrefs
        } else {
            context?.createDeviceProtectedStorageContext()?.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE
            )
        }
    }

    /**
     * 获取全局开关状态，默认打开
     */
    fun isGlobalSwitchOpen(): Boolean {
        // Defaults to true, so a device that has never stored this key treats the global switch as
        // open.
        val open = getBoolean("global_switch_open", true)
        LogUtils.d(TAG, "isGlobalSwitchOpen, open: $open")
        return open
    }

    fun setGlobalSwitchStatus(open: Boolean) {
        LogUtils.d(TAG, "setGlobalSwitchOpen, open: $open")
        putBoolean("global_switch_open", open)
    }

    /**
     * 全局开关状态弹窗是否不再弹，默认为false
     */
    fun isGlobalSwitchDialogNoRemind(): Boolean {
        val noRemind = getBoolean("global_switch_dialog_no_remind", false)
        LogUtils.d(TAG, "isGlobalSwitchDialogNoRemind, noRemind: $noRemind")
        return noRemind
    }

    /**
     * Can only set the flag to true; no method here clears it.
     */
    fun setGlobalSwitchDialogNoRemind() {
        putBoolean("global_switch_dialog_no_remind", true)
        LogUtils.d(TAG, "setGlobalSwitchDialogNoRemind")
    }

    /**
     * While the cache is non-empty, the cached list object itself is returned, so changes a caller
     * makes to it change the cache. setAppSwitchStatus relies on this before saving. A parsed list
     * is returned without being cached. For example, with stored ["a","b"] and an empty cache, a
     * new list ["a","b"] is returned and sPrefs is read again next time.
     */
    fun getAppSwitchStatusList(): MutableList<String> {
        if (!mAppSwitchStatusList.isEmpty()) {
            LogUtils.d(TAG, "getAppSwitchStatusList use cache : $mAppSwitchStatusList")
            return mAppSwitchStatusList
        }
        val gson = getString("app_switch_open_json", "[]")
        LogUtils.d(TAG, "getAppSwitchStatusList json: $gson")
        val res: List<String> = emptyList()
        // A null parse result falls back to an empty list, and toMutableList makes a copy the
        // caller can edit.
        return (GsonUtils.fromJson(
            gson,
            object : TypeToken<List<String>>() {}.type
        ) ?: res).toMutableList()
    }

    private fun putAppSwitchStatusJson(list: MutableList<String>) {
        // The cache is assigned before the asynchronous write, so later reads in this process see
        // the new list straight away.
        mAppSwitchStatusList = list
        val json = list.toJson()
        LogUtils.d(TAG, "putAppSwitchStatusJson, json: $json")
        putString("app_switch_open_json", json)
    }

    private fun getAppSwitchDialogNoRemindJson(): MutableList<String> {
        val gson = getString("app_switch_dialog_no_remind_json", "[]")
        LogUtils.d(TAG, "getAppSwitchDialogNoRemindJson json: $gson")
        val res: List<String> = emptyList()
        return (GsonUtils.fromJson(
            gson,
            object : TypeToken<List<String>>() {}.type
        ) ?: res).toMutableList()
    }

    private fun putAppSwitchDialogNoRemindJson(list: MutableList<String>) {
        val json = list.toJson()
        LogUtils.d(TAG, "putAppSwitchDialogNoRemindJson, json: $json")
        putString("app_switch_dialog_no_remind_json", json)
    }

    /**
     * 获取应用开关状态，默认打开
     * @param pkg 应用包名
     */
    fun isAppSwitchOpen(pkg: String): Boolean {
        val list = getAppSwitchStatusList()
        // The list holds disabled packages, so a package that is absent counts as open, and every
        // app is on by default.
        val open = list.contains(pkg).not()
        LogUtils.d(TAG, "isAppSwitchOpen, pkg: $pkg, open: $open")
        return open
    }

    fun setAppSwitchStatus(pkg: String, open: Boolean) {
        LogUtils.d(TAG, "setAppSwitchStatus, pkg: $pkg, open: $open")
        val list = getAppSwitchStatusList()
        // Enabling removes every copy of pkg. Disabling appends without checking for duplicates,
        // so repeated disables add copies, which one enable then clears together.
        if (open) {
            list.removeAll { it == pkg }
        } else {
            list.add(pkg)
        }
        putAppSwitchStatusJson(list)
    }

    /**
     * 应用状态弹窗是否不再弹，默认为false
     * @param pkg 应用包名
     */
    private fun isAppSwitchDialogNoRemind(pkg: String): Boolean {
        val list = getAppSwitchDialogNoRemindJson()
        val noRemind = list.contains(pkg)
        LogUtils.d(TAG, "isAppSwitchDialogNoRemind, pkg: $pkg, noRemind: $noRemind")
        return noRemind
    }

    fun setAppSwitchDialogNoRemind(pkg: String) {
        LogUtils.d(TAG, "setAppSwitchDialogNoRemind, pkg: $pkg")
        val list = getAppSwitchDialogNoRemindJson()
        // Appends without checking for duplicates. contains stays true either way, so a repeated
        // call only makes the stored JSON longer.
        list.add(pkg)
        putAppSwitchDialogNoRemindJson(list)
    }

    fun isShowAppSwitchDialog(pkg: String): Boolean {
        val isGlobalSwitchOpen = isGlobalSwitchOpen()
        val isAppSwitchOpen = isAppSwitchOpen(pkg)
        val isAppSwitchDialogNoRemind = isAppSwitchDialogNoRemind(pkg)
        LogUtils.d(
            TAG,
            "isShowAppSwitchDialog, pkg: $pkg, " +
                    "isGlobalSwitchOpen:$isGlobalSwitchOpen " +
                    "isAppSwitchOpen:$isAppSwitchOpen " +
                    "noRemind:$isAppSwitchDialogNoRemind"
        )
        // For example, global open, pkg not in the disabled list and pkg not in the no-remind list
        // gives true. If any one of the three fails, the result is false.
        return isGlobalSwitchOpen && isAppSwitchOpen && isAppSwitchDialogNoRemind.not()
    }

    object Prefs {
        const val TAG = "PrefsUtils"
        /**
         * Name of the default preferences file, and also the only name that getSharedPreferences
         * caches.
         */
        const val Main = "main"
    }
    fun setTransislandSwitch(switchOn:Boolean):Boolean{
        var putResult=false
        // Any Throwable from the write is logged and swallowed, and false is returned in that
        // case.
        try {
            putResult = Settings.Secure.putInt(CommonApplication.instance.contentResolver, "vivo_trans_island_mode",
                if(switchOn) 1 else 0)
            LogUtils.d(TAG, "transisland  switch setValue:$switchOn,result:$putResult")
        }
        catch (e:Throwable){
            LogUtils.e(TAG,"setTransislandSwitch:$e")
        }
        return putResult
    }
    fun isTransislandSwitchOn(defaultOpen:Boolean,context: Context? = null):Boolean{
        var isAiPrivacyEnable = false
        try {
            // A null context falls back to the application context. When the setting is absent,
            // the default follows defaultOpen, so the result equals defaultOpen. If the read
            // throws, the result is false whatever defaultOpen is.
            val settingValue = Settings.Secure.getInt((context?:CommonApplication.instance.applicationContext).contentResolver,
                "vivo_trans_island_mode", if(defaultOpen) 1 else 0)
            isAiPrivacyEnable = settingValue == 1
            LogUtils.d(TAG, "setting  switch defaultOpen:$defaultOpen,result:$isAiPrivacyEnable")
        }
        catch (e:Throwable){
            LogUtils.e(TAG,"isTransislandSwitchOn:$e")
        }
        return isAiPrivacyEnable
    }
    /**
     * 智能服务-拖拽分享设置开关
     */
    fun isPrivacySwitchEnableInSettings(context: Context):Boolean {
        // 海外版本仅在值为1时视为开启，国内版本仅在值为0时视为关闭
        val switchOpen = Settings.Secure.getInt(context.contentResolver, "vivo_aie_privacy_switch", -1)
        // isInstallAie is called here only for logging and does not affect the result.
        LogUtils.d(TAG,"switchOpen:$switchOpen ," + "${PackageUtils.isInstallAie()}")
        // A missing setting reads as -1. Overseas, -1 == 1 is false, so the switch counts as off.
        // Otherwise, -1 != 0 is true, so it counts as on.
        return if(SystemUtils.isOverseas()){
            switchOpen==1
        }else{
            switchOpen!=0
        }
    }
}
