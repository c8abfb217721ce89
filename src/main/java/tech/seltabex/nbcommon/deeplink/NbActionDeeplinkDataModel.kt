/*
 * Carries the claims decoded from a signed SDK deeplink token.
 */
package tech.seltabex.nbcommon.deeplink

data class NbActionDeeplinkDataModel(
    val action: String?,
    val sdk_key: String?,
    val contact: String?,
    val metadata: HashMap<String, Any>?
)
