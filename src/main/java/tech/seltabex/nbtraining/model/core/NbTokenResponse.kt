/*
 * Holds a user id, token, refresh token and refresh time for login.
 */
package tech.seltabex.nbtraining.model.core

data class NbTokenResponse(
    val userId: Long,
    val token: String,
    val refreshTime: Long,
    val refreshToken: String
)
