package tech.seltabex.nbtraining.model

/**
 * A language code and name, with plain, selected and unselected image strings.
 */
data class NbLanguageDetails(
    val code: String,
    val name: String,
    val plainImage: String,
    val selectedImage: String,
    val unSelectedImage: String,
)
