/*
 * Shared payload for the text, image grid and image vertical poll elements. It holds the question
 * text and title, display flags, and an ordered list of options.
 */
package tech.seltabex.nbcommon.model.training.elements

class NbSectionPollElementsData {

    var createdOn: Long = 0
    var hideOptionCount: Boolean = false
    var id: Long = 0
    var imageType: String? = null
    var imageUrl: String? = null

    var isInPreviewMode: Boolean = false
    var isLesson: Boolean = false
    var lastModifiedOn: Long = 0
    var quiz: Boolean = false

    var showAnswer: Boolean = false

    lateinit var text: String
    lateinit var title: String
    var version: Int = 0
    /**
     * answerSeqNo starts at -1 and selectedAnswer at -100, so two untouched defaults never compare
     * as a match.
     */
    var answerSeqNo: Int = -1

    /**
     * Each instance gets its own empty list, so options are never shared between polls.
     */
    var options: ArrayList<NbSectionPollElementOptionData> = arrayListOf()

    var selectedAnswer: Int = -100
}
