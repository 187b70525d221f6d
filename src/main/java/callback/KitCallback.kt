package callback

/**
 * Told how setting up a kit module went.
 */
interface KitCallback {
    fun onSuccess()

    fun onError(code: Int, msg: String)
}
