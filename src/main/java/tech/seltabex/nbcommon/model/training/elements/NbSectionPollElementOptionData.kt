/*
 * One answer option of a poll, with ids, timestamps, order and selection state.
 */
package tech.seltabex.nbcommon.model.training.elements

class NbSectionPollElementOptionData {
    var createdOn: Long = 0
    var id: Long = 0
    var lastModifiedOn: Long = 0
    lateinit var name: String
    var seqNo: Int = 0
    var userSelected: Boolean = false
    var version: Int = 0
    /**
     * Unlike name, hint has a default, so an option without a hint reads as an empty string.
     */
    var hint: String = ""
}
