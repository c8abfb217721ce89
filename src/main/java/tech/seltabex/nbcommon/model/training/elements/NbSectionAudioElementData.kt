/*
 * Describes one audio file by name, size, type and url; audioUserControl starts true.
 */
package tech.seltabex.nbcommon.model.training.elements

class NbSectionAudioElementData {
    lateinit var name: String
    var size: Long = 0
    lateinit var type: String
    lateinit var url: String
    var audioUserControl: Boolean = true
}
