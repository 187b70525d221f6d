/*
 * Pairs nullable card info and card data strings in one immutable value.
 */
package com.vivo.common.dragdrop.data.bean

data class CustomSuperX(val mCardInfo: String?, val mCardData: String?)
