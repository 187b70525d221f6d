/*
 * Gives a drop target package read access to every URI generated by the current drag session. The
 * package is recorded in the service's dropDialogApps and the URI list in expandedApps. Together
 * these act as a guard: a repeat call for the same package with an unchanged URI list does
 * nothing. A new package or a changed URI list leads to another round of grants.
 */
package com.vivo.dragdrop.service

import android.content.Intent
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.session.DragAndDropSession
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.dragdrop.controller.GlobalDragDropController

fun grantTriggerPackageUris(service: DropService, triggerPackageName: String, handler: DropService.MyHandler) {
        val currentSession = GlobalDragDropController.getCurrentSession() as? DragAndDropSession
        val currentUris = currentSession?.generateUris

        // Nothing to do when this package was already handled for the same URIs
        if (!(service.dropDialogApps.contains(triggerPackageName) && currentUris == handler.serviceRef.get()?.expandedApps)) {
            if (!service.dropDialogApps.contains(triggerPackageName)) {
                service.dropDialogApps.add(triggerPackageName)
            }

            // A copy of the list is stored, so the guard compares against a snapshot. A null list
            // leaves the previous snapshot in place.
            if (currentUris != handler.serviceRef.get()?.expandedApps && currentUris != null) {
                handler.serviceRef.get()?.expandedApps = ArrayList(currentUris)
            }

            GlobalDragDropController.getCurrentSession().let { session ->
                val dragUris = (session as? DragAndDropSession)?.generateUris
                dragUris?.forEach { uri ->
                    handler.serviceRef.get()?.let {
                        val applicationContext = CommonApplication.getInstance().applicationContext
                        // A failed grant is logged, and the loop goes on with the next URI.
                        try {
                            applicationContext.grantUriPermission(
                                triggerPackageName,
                                uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                            )
                        } catch (e: Exception) {
                            LogUtils.e(handler.tag, "grantUriPermission:" + e.message)
                        }
                    }
                }
            }
        }
}
