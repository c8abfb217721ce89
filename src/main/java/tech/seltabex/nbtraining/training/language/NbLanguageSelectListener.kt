/*
 * Callback that receives the language details the user picked.
 */
package tech.seltabex.nbtraining.training.language

import tech.seltabex.nbcommon.model.training.NbLanguageDetails

interface NbLanguageSelectListener {

    fun select(langDetails: NbLanguageDetails)
}
