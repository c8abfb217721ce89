package tech.seltabex.nbcommon.model.training

/**
 * A language code and name, with plain, selected and unselected image strings and the name shown
 * to the user.
 */
data class NbLanguageDetails(
    var code: String,
    var name: String,
    var plainImage: String?,
    var selectedImage: String?,
    var unSelectedImage: String?,
    var displayName: String?,
)
