/*
 * Holds only the url of a GIF section; it must be assigned before use.
 */
package tech.seltabex.nbcommon.model.training.elements

class NbSectionGifElementData {
    lateinit var url: String
}
