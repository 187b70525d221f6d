/*
 * Subclasses EasyTransferService without adding or overriding any member.
 */
package com.vivo.common.dragdrop.utils.easyshare

import com.vivo.easytransfer.service.EasyTransferService

class EasyTransferManager : EasyTransferService()
