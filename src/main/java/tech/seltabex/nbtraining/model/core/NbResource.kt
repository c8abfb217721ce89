/*
 * Pairs an optional value with a load status and an optional message. Only the error factory sets
 * a message.
 */
package tech.seltabex.nbtraining.model.core

data class NbResource<T>(val status: NbStatus, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?): NbResource<T> = NbResource(NbStatus.SUCCESS, data, null)

        fun <T> error(code: Int, msg: String, data: T?): NbResource<T> =
            NbResource(NbStatus.ERROR, data, msg)

        fun <T> loading(data: T?): NbResource<T> =
            NbResource(NbStatus.LOADING, data, null)
    }
}
