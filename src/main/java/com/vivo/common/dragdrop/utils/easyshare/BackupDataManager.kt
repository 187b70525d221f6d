/*
 * Collects a small set of preference and system-setting values into a JSON object for backup, and
 * writes such an object back into storage on restore. Each saved value is one entry in the
 * "SettingValue" array, holding its key under "k", value under "v", a type code under "t" and a
 * storage tag under "st". onBackup builds those entries through the two builder methods. onRestore
 * reads the tags to pick a write path and a typed getter. Only keys in the two whitelist sets are
 * ever written back, so backup and restore must agree on key names, type codes and tags.
 */
package com.vivo.common.dragdrop.utils.easyshare

import android.provider.Settings

import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.PrefsUtils

import org.json.JSONArray
import org.json.JSONObject

object BackupDataManager {
    /**
     * Type codes stored under "t"; the when branches in onRestore match on these same numbers, so
     * changing one would stop earlier backups from restoring that type.
     */
    private const val DATA_TYPE_INT = 0
    private const val DATA_TYPE_BOOLEAN = 1
    private const val DATA_TYPE_STRING = 2
    private const val DATA_TYPE_LONG = 3
    /**
     * Storage tags stored under "st": entries tagged "sp" are written back through PrefsUtils, and
     * entries tagged "system" through Settings.Secure.
     */
    private const val STORAGE_TYPE_SP = "sp"
    private const val STORAGE_TYPE_SETTING = "system"
    private const val TAG = "BackupDataManager"
    /**
     * Whitelists checked in onRestore: an entry whose key is not in the set for its storage tag is
     * logged and skipped.
     */
    private val BACKUP_SETTING_KEYS = setOf("vivo_trans_island_mode")
    private val BACKUP_SP_KEYS = setOf(
        "top_services",
        "app_switch_open_json",
        "global_switch_open",
        "global_switch_dialog_no_remind",
        "app_switch_dialog_no_remind_json"
    )

    /**
     * Builds a "system" entry; the value parameter is an Int, and DATA_TYPE_INT is the only type
     * the settings branch of onRestore accepts.
     */
    private fun getSettingValueObject(key: String, value: Int, type: Int): JSONObject {
        val valObject = JSONObject()
        valObject.put("k", key)
        valObject.put("v", value)
        valObject.put("t", type)
        valObject.put("st", STORAGE_TYPE_SETTING)
        return valObject
    }
    /**
     * Builds an "sp" entry; the value is Any? so one builder serves the string and boolean
     * entries, and the "t" code tells onRestore which getter to use.
     */
    private fun getSpValueObject(key: String, value: Any?, type: Int): JSONObject {
        val valObject = JSONObject()
        valObject.put("k", key)
        valObject.put("v", value)
        valObject.put("t", type)
        valObject.put("st", STORAGE_TYPE_SP)
        return valObject
    }

    /**
     * Returns {"SettingValue": [...]} with three to six entries: the island setting and both
     * global booleans are always added, and the three string prefs are added only when non-empty.
     */
    fun onBackup(): JSONObject {
        val configJsonObject = JSONObject()
        val valueObjectArray = JSONArray()

        // 通行岛开关
        val isVivoTransIslandOpen = PrefsUtils.isTransislandSwitchOn(true)
        // The boolean switch is stored as an int, so with the switch on the entry is
        // {"k":"vivo_trans_island_mode","v":1,"t":0,"st":"system"}.
        valueObjectArray.put(
            getSettingValueObject(
                "vivo_trans_island_mode",
                if (isVivoTransIslandOpen) 1 else 0,
                DATA_TYPE_INT
            )
        )

        // 置顶app
        val topServices = PrefsUtils.getString("top_services", "")
        // An empty string means the pref is unset, so no entry is written and a restore leaves
        // that pref on the target as it is.
        if (topServices.isNotEmpty()) {
            valueObjectArray.put(
                getSpValueObject(
                    "top_services", topServices,
                    DATA_TYPE_STRING
                )
            )
        }

        val mutedStr = PrefsUtils.getString("app_switch_open_json", "")
        if (mutedStr.isNotEmpty()) {
            valueObjectArray.put(
                getSpValueObject(
                    "app_switch_open_json", mutedStr,
                    DATA_TYPE_STRING
                )
            )
        }

        // 系统级的开关
        val isOpen = PrefsUtils.getBoolean("global_switch_open", true)
        // Booleans are always written; when the pref is unset the stored value is the default read
        // here, true for this one and false for the no-remind flag below.
        valueObjectArray.put(
            getSpValueObject(
                "global_switch_open", isOpen, DATA_TYPE_BOOLEAN
            )

        )

        val isNotRemind = PrefsUtils.getBoolean(
            "global_switch_dialog_no_remind", false
        )
        valueObjectArray.put(
            getSpValueObject(
                "global_switch_dialog_no_remind", isNotRemind,
                DATA_TYPE_BOOLEAN
            )

        )
        // app级的开关
        val dialogNoRemindJson =
            PrefsUtils.getString("app_switch_dialog_no_remind_json", "")
        if (dialogNoRemindJson.isNotEmpty()) {
            valueObjectArray.put(
                getSpValueObject(
                    "app_switch_dialog_no_remind_json", dialogNoRemindJson,
                    DATA_TYPE_STRING
                )
            )
        }

        // The array goes under "SettingValue", which is the name onRestore reads back.
        configJsonObject.put("SettingValue", valueObjectArray)
        LogUtils.i(TAG, "onBackup configJsonObject=$configJsonObject")
        return configJsonObject
    }

    /**
     * Applies each entry in order. getJSONArray throws JSONException if "SettingValue" is missing,
     * and entries whose "st" is neither tag fall through both branches without a log.
     */
    fun onRestore(configJsonObject: JSONObject) {
        LogUtils.i(TAG, "onRestore configJsonObject=$configJsonObject")
        val valueObjectArray = configJsonObject.getJSONArray("SettingValue")
        val length = valueObjectArray.length()
        for (i in 0 until length) {
            val valObject = valueObjectArray.getJSONObject(i)
            val key = valObject?.optString("k")
            // optInt returns 0 when "t" is missing, so an entry with no type is handled as
            // DATA_TYPE_INT.
            val type = valObject?.optInt("t")
            val storageType = valObject?.optString("st")
            LogUtils.d(TAG, "STORAGE_TYPE=$storageType, $valObject")
            if (storageType == STORAGE_TYPE_SP) {
                // optString gives "" for a missing "k", and "" is not in the set, so such entries
                // are rejected here too.
                if (key == null || key !in BACKUP_SP_KEYS) {
                    LogUtils.e(TAG, "STORAGE_TYPE=$storageType, unknown key: $key")
                    continue
                }
                // For example, {"k":"global_switch_open","v":true,"t":1,"st":"sp"} takes the
                // boolean branch and calls PrefsUtils.putBoolean("global_switch_open", true).
                when (type) {
                    DATA_TYPE_INT -> {
                        val value = valObject.optInt("v")
                        PrefsUtils.putInt(key = key, value = value)
                    }

                    DATA_TYPE_BOOLEAN -> {
                        val value = valObject.optBoolean("v")
                        PrefsUtils.putBoolean(key, value)
                    }

                    DATA_TYPE_STRING -> {
                        val value = valObject.optString("v")
                        PrefsUtils.putString(key, value)
                    }

                    DATA_TYPE_LONG -> {
                        val value = valObject.optLong("v")
                        PrefsUtils.putLong(key, value)
                    }

                    else -> {
                        LogUtils.e(
                            TAG,
                            "STORAGE_TYPE=$storageType, $valObject unknown type: $type"
                        )
                    }
                }
            } else if (storageType == STORAGE_TYPE_SETTING) {
                // Only "vivo_trans_island_mode" passes this check.
                if (key == null || key !in BACKUP_SETTING_KEYS) {
                    LogUtils.e(TAG, "STORAGE_TYPE=$storageType, unknown key: $key")
                    continue
                }
                when (type) {
                    DATA_TYPE_INT -> {
                        val value = valObject.optInt("v")
                        // Writes to Settings.Secure through the application's content resolver, so
                        // a saved 1 or 0 becomes the secure setting's value.
                        Settings.Secure.putInt(
                            CommonApplication.getInstance()
                                .contentResolver, key, value
                        )
                    }

                    else -> {
                        LogUtils.e(
                            TAG,
                            "STORAGE_TYPE=$storageType, $valObject unknown type: $type"
                        )
                    }
                }
            }
        }
    }
}
