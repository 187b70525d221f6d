/*
 * Registers the app's Glide configuration, from which Glide's annotation processing generates the
 * app module.
 */
package com.vivo.common.dragdrop

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**********************************************************************
 * Module: Glide
 * Description: Glide 配置
 **********************************************************************/
@GlideModule
internal class GlobalDragdropAppGlideModule : AppGlideModule() {
    /**
     * Returning false tells Glide not to scan the manifest for older module declarations.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
