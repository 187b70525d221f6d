/*
 * Copies an object's non-null fields into a Bundle by reflection, walking its class and each
 * superclass below Object. Each key is the field's SerializedName value when one is present, else
 * the field name; enums are stored as their name string and other values go through putObject. A
 * null object, or any exception, gives an empty Bundle.
 */
package com.vivo.common.dragdrop.utils

import android.os.Bundle

import com.google.gson.annotations.SerializedName

import java.lang.reflect.Field

object BundleConvert {
    private const val TAG = "BundleConvert"

    fun <T> objectToBundle(origin: T): Bundle {
        try {
            if (origin == null) return Bundle()

            val result = Bundle()
            result.classLoader = origin!!.javaClass.classLoader
            var fields = mutableListOf<Field>()
            fields.addAll(
                origin!!.javaClass
                    .declaredFields.asList()
            )
            var superClass = origin!!.javaClass.superclass
            // Superclass fields are handled after the class's own fields.
            while (superClass != null && superClass != Object::class.java) {
                fields.addAll(superClass!!.declaredFields.asList())
                superClass = superClass!!.superclass
            }

            fields.forEach {
                it.isAccessible = true
                val value = it.get(origin) ?: return@forEach
                val name = it.getAnnotation(SerializedName::class.java)?.value ?: it.name
                when (value) {
                    is Enum<*> -> {
                        result.putString(name, value.name)
                    }

                    else -> {
                        result.putObject(name, value)
                    }
                }
            }
            return result
        } catch (e: Exception) {
            LogUtils.d(TAG, "simpleConvertBeanToBundle exception:$e")
            return Bundle()
        }
    }
}
