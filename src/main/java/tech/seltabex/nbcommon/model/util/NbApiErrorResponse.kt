/*
 * Turns a raw API error body into a code and message by parsing it as JSON with the shared Gson
 * instance, falling back to code 500 when parsing fails.
 */
package tech.seltabex.nbcommon.model.util

import androidx.annotation.Keep
import tech.seltabex.nbcommon.api.NbGsonProvider

/**
 * Keeps the class and its field names through code shrinking, so Gson can still match JSON keys to
 * them.
 */
@Keep
class NbApiErrorResponse(val code: Int, val message: String?) {

    companion object {
        fun generate(errorBody: String?): NbApiErrorResponse {
            errorBody ?: return NbApiErrorResponse(500, "Something went wrong")
            val parsed: NbApiErrorResponse? = try {
                NbGsonProvider.getGson().fromJson(errorBody, NbApiErrorResponse::class.java)
            } catch (e: Exception) {
                null
            }
            // A null result covers input that parses to nothing as well as input that throws.
            return parsed ?: NbApiErrorResponse(500, "Something went wrong")
        }
    }
}
