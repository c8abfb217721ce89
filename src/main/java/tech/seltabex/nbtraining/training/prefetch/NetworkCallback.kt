/*
 * Generic callback that receives a typed response on success, or a failure signal with no details.
 */
package tech.seltabex.nbtraining.training.prefetch

interface NetworkCallback<T> {
    fun onSuccess(response: T)
    fun onFailure()
}
