/*
 * Joins the Binder IInterface contract and the IPerfGatherServer methods into one type.
 */
package com.vivo.common.dragdrop.spssdk;

import android.os.IInterface;

public interface IGatherServer extends IInterface, IPerfGatherServer {
}
