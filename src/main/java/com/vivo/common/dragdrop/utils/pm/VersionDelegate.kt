/*
 * Answers a Boolean property named is<Key>V<number> from the property's own name. It finds the
 * VersionUtils.versionValueMap entry whose key equals <Key> ignoring case, then checks that
 * entry's version against <number>.
 */
package com.vivo.common.dragdrop.utils.pm

import android.text.TextUtils

import com.vivo.common.dragdrop.utils.LogUtils

import kotlin.reflect.KProperty

class VersionDelegate {

    private val TAG = "VersionDelegate"

    private var mVerify: Boolean? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
        // A value given through setValue is kept for this delegate's lifetime; answers
        // read from versionValueMap follow its later resets.
        mVerify?.let {
            return it
        }
        val name = property.name
        // For isAssistantV2 this gives version 2 and key "Assistant"; the first capital V must
        // start the number, and the rest must parse as an Int or this throws.
        val version = name.substring(name.indexOf("V") + 1).toInt()
        val key = property.name.substring("is".length, property.name.indexOf("V"))
        val targetVersionValue = VersionUtils.versionValueMap.firstOrNull {
            TextUtils.equals(
                it.key.uppercase(), key.uppercase()
            )
        }
        if (targetVersionValue == null) {
            LogUtils.d(TAG, "targetVersionValue == null")
            // An unknown key is remembered as false, so later reads skip the search.
            mVerify = false
            return false
        }
        if (targetVersionValue.value >= 0) {
            LogUtils.d(TAG, "has cache value: $targetVersionValue")
            return targetVersionValue.value >= version
        }
        // Metadata is read only when both package and meta key are non-empty; otherwise
        // FrameworkVersionConstant is asked with the entry's key upper-cased. The result is
        // returned without being written back to the entry.
        val result =
            if (!targetVersionValue.packageName.isNullOrEmpty() && !targetVersionValue.metaKey.isNullOrEmpty()) {
                VersionUtils.getVersionCompatVersion(
                    targetVersionValue.packageName, targetVersionValue.metaKey
                )
            } else {
                FrameworkVersionConstant.getModuleVersion(targetVersionValue.key.uppercase())
            }
        LogUtils.d(TAG, "result:$result $targetVersionValue")
        return result >= version
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        this.mVerify = value
    }
}
