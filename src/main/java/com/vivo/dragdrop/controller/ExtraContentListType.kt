/*
 * Gson type token capturing List<ExtraContentBean?> so its element type survives erasure.
 */
package com.vivo.dragdrop.controller

import com.google.gson.reflect.TypeToken
import com.vivo.common.dragdrop.data.bean.ExtraContentBean

class ExtraContentListType : TypeToken<List<ExtraContentBean?>>()
