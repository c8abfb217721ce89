/*
 * Describes one video file by name, size, type and url; videoUserControl starts true.
 */
package tech.seltabex.nbcommon.model.training.elements

class NbSectionVideoElementData {
    lateinit var name: String
    var size: Long = 0
    lateinit var type: String
    lateinit var url: String
    var videoUserControl: Boolean = true
}
