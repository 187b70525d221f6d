package contract

import android.content.Context
import android.content.Intent

/**
 * Base contract that turns an input into an [Intent] and parses the raw activity result back.
 */
abstract class IntentContract {

    /**
     * Builds the Intent to launch from the caller's input.
     */
    abstract fun createIntent(context: Context, input: Any?): Intent

    /**
     * Converts the raw result code and data into the contract's output.
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): Any?

    /**
     * Returns a result that is available without starting an activity; `null` by default.
     */
    open fun getSynchronousResult(context: Context, input: Any?): ResultHolder? {
        // Null tells the caller an activity must be launched.
        return null
    }

    /**
     * Wrapping lets a null value be a real result, distinct from no synchronous result.
     */
    class ResultHolder(val value: Any?)
}
