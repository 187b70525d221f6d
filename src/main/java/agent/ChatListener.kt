package agent

/**
 * Gets the cloud chat's results, its end and its errors.
 */
interface ChatListener {
    fun onChatResult(result: String, isLast: Boolean)

    fun onChatFinish()

    fun onChatError(requestId: String, code: Int, msg: String?)
}
