/*
 * Landing target type, deep-link flag and package name, all nullable, with no defaults.
 */
package com.vivo.common.dragdrop.data.bean

data class LandingInfo(
    val mType: String?,
    val isDeepLink: Boolean?,
    val mPkgName: String?,
)
