/*
 * Wraps a single language code string as a standalone data object.
 */
package tech.seltabex.nbcommon.model.training

data class NbLanguageUpdate(val languageCode: String)
