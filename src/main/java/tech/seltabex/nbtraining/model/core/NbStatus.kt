/*
 * Three load states used as the status of an NbResource.
 */
package tech.seltabex.nbtraining.model.core

enum class NbStatus {
    SUCCESS,
    ERROR,
    LOADING
}
