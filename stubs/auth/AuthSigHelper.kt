package auth

import com.vivo.ai.gpt.kit.sse.auth.AuthSigException
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Stands in for the cloud-config SDK's request signer: an HMAC-SHA256, keyed with the app key, over
 * the method, the path and the sorted parameters, put in the headers "x-app-id" and "x-signature".
 * It throws AuthSigException when there is no app id or key.
 */
object AuthSigHelper {
    @JvmStatic
    @Throws(AuthSigException::class)
    fun signRequest(
        appId: String, appKey: String, method: String, path: String,
        params: Map<String, String>, outHeaders: MutableMap<String, String>
    ) {
        if (appId.isEmpty() || appKey.isEmpty()) {
            throw AuthSigException("no app id or key")
        }
        val text = method + "\n" + path + "\n" +
            params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(appKey.toByteArray(), "HmacSHA256"))
        outHeaders["x-app-id"] = appId
        outHeaders["x-signature"] = Base64.getEncoder().encodeToString(mac.doFinal(text.toByteArray()))
    }
}
