/*
 * Login request body holding an optional phone number and an optional email.
 */
package tech.seltabex.nbtraining.model.core

data class NbLoginRequest(
    val phone: String?,
    val email: String?
)
