/*
 * Receives the result of the background check of whether every content file is stored locally.
 */
package tech.seltabex.nbtraining.training.prefetch

interface NbFileMapperTrainingContentListener {
    fun onSuccess(isAllFileDownloaded: Boolean)
}
