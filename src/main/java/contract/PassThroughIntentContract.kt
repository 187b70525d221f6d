package contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * An [IntentContract] that uses the supplied [Intent] unchanged and wraps the raw result
 * in an [ActivityResult].
 */
class PassThroughIntentContract : IntentContract() {
    override fun createIntent(context: Context, input: Any?): Intent {
        // Throws if input is null or not an Intent.
        val intent = input as Intent
        return passThrough(context, intent)
    }

    fun passThrough(context: Context, input: Intent): Intent {
        // Returns the same instance, so later changes affect the caller's Intent.
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        // The result code and data are kept exactly as delivered.
        return ActivityResult(resultCode, intent)
    }

    companion object
}
