package com.vivo.ai.gpt.kit.memory.bean

/**
 * The ids of the album indexes asked for.
 */
class MediaGetParams {
    private var ids: List<String> = emptyList()

    fun setIds(ids: List<String>) {
        this.ids = ids
    }
}
