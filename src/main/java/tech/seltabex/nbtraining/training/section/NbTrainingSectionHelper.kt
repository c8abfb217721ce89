/*
 * Converts the three poll widget models into their matching section element models, and sizes poll
 * images from the screen width. The three converters follow the same steps: each creates a new
 * element, copies the title, answer settings, optional image and options inside one try block, and
 * returns the element even when a step throws. After a failure, the fields set before it are kept
 * and the rest stay at the element's defaults. initializeImageSizeConstants writes into
 * NbTrainingConstant.IMAGE_SIZE, so those values match the screen only after it has run with a
 * Context.
 */
package tech.seltabex.nbtraining.training.section

import android.content.Context
import android.util.DisplayMetrics
import tech.seltabex.nbcommon.model.training.elements.NbSectionPollElementOptionData
import tech.seltabex.nbcommon.model.training.elements.NbSectionPollImageGridElement
import tech.seltabex.nbcommon.model.training.elements.NbSectionPollImageVerticalElement
import tech.seltabex.nbcommon.model.training.elements.NbSectionPollTextElement
import tech.seltabex.nbcommon.model.widget.NbSectionWidgetPollImageGrid
import tech.seltabex.nbcommon.model.widget.NbSectionWidgetPollImageVertical
import tech.seltabex.nbcommon.model.widget.NbSectionWidgetPollText

/**
 * isLesson is stored unchanged. titleElement must be non-null: if it is null, the first !! throws,
 * the exception is caught, and the element comes back with only default data.
 */
fun convertPollImageGridWidgetToElement(
    widget: NbSectionWidgetPollImageGrid,
    isLesson: Boolean
): NbSectionPollImageGridElement {
    val nbPollElement = NbSectionPollImageGridElement()
    try {
        nbPollElement.data.answerSeqNo = widget.titleElement!!.data.answerSeqNo
        nbPollElement.data.isLesson = isLesson
        nbPollElement.data.title = widget.titleElement!!.data.content
        nbPollElement.data.showAnswer = widget.titleElement!!.data.isShowAnswer
        // The image is optional; without one, imageType and imageUrl keep the new element's
        // defaults.
        if (widget.imageElement != null) {
            nbPollElement.data.imageType = widget.imageElement!!.data.type
            nbPollElement.data.imageUrl = widget.imageElement!!.data.url
        }
        // index counts the options added so far, so options[index] is the entry just appended,
        // provided the new element's list starts empty.
        var index = 0
        for (opt in widget.options) {
            nbPollElement.data.options.add(NbSectionPollElementOptionData())
            nbPollElement.data.options[index].seqNo = opt.seqNo
            nbPollElement.data.options[index].name = opt.data.content
            // A null hint becomes "", so every copied option has a non-null hint.
            if (opt.data.hint == null) {
                nbPollElement.data.options[index].hint = ""
            } else {
                nbPollElement.data.options[index].hint = opt.data.hint
            }
            index++
        }
        // selectedAnswer is copied last, so any earlier exception leaves it unset.
        nbPollElement.data.selectedAnswer = widget.selectedAnswer
    } catch (e: Exception) {
        // The exception is only printed and not rethrown; callers always get an element back.
        e.printStackTrace()
    }
    return nbPollElement
}

/**
 * Same steps as the grid converter, producing a vertical image poll element.
 */
fun convertPollImageVerticalWidgetToElement(
    widget: NbSectionWidgetPollImageVertical,
    isLesson: Boolean
): NbSectionPollImageVerticalElement {
    val nbPollElement = NbSectionPollImageVerticalElement()
    try {
        nbPollElement.data.answerSeqNo = widget.titleElement!!.data.answerSeqNo
        nbPollElement.data.isLesson = isLesson
        nbPollElement.data.title = widget.titleElement!!.data.content
        nbPollElement.data.showAnswer = widget.titleElement!!.data.isShowAnswer
        if (widget.imageElement != null) {
            nbPollElement.data.imageType = widget.imageElement!!.data.type
            nbPollElement.data.imageUrl = widget.imageElement!!.data.url
        }
        var index = 0
        for (opt in widget.options) {
            nbPollElement.data.options.add(NbSectionPollElementOptionData())
            nbPollElement.data.options[index].seqNo = opt.seqNo
            nbPollElement.data.options[index].name = opt.data.content
            if (opt.data.hint == null) {
                nbPollElement.data.options[index].hint = ""
            } else {
                nbPollElement.data.options[index].hint = opt.data.hint
            }
            index++
        }
        nbPollElement.data.selectedAnswer = widget.selectedAnswer
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return nbPollElement
}

/**
 * Same steps again for a text poll; image fields are still copied when an image is present.
 */
fun convertPollTextWidgetToElement(
    widget: NbSectionWidgetPollText,
    isLesson: Boolean
): NbSectionPollTextElement {
    val nbPollElement = NbSectionPollTextElement()
    try {
        nbPollElement.data.answerSeqNo = widget.titleElement!!.data.answerSeqNo
        nbPollElement.data.isLesson = isLesson
        nbPollElement.data.title = widget.titleElement!!.data.content
        nbPollElement.data.showAnswer = widget.titleElement!!.data.isShowAnswer
        if (widget.imageElement != null) {
            nbPollElement.data.imageType = widget.imageElement!!.data.type
            nbPollElement.data.imageUrl = widget.imageElement!!.data.url
        }
        var index = 0
        for (opt in widget.options) {
            nbPollElement.data.options.add(NbSectionPollElementOptionData())
            nbPollElement.data.options[index].seqNo = opt.seqNo
            nbPollElement.data.options[index].name = opt.data.content
            if (opt.data.hint == null) {
                nbPollElement.data.options[index].hint = ""
            } else {
                nbPollElement.data.options[index].hint = opt.data.hint
            }
            index++
        }
        nbPollElement.data.selectedAnswer = widget.selectedAnswer
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return nbPollElement
}

/**
 * If 32dp and 24dp come to 96 px and 72 px on a 1080 px wide screen, the vertical width is 1080 -
 * 96 - 72 = 912 and its height is 456.
 */
fun initializeImageSizeConstants(context: Context) {
    val displayMetrics: DisplayMetrics = context.resources.displayMetrics
    NbTrainingConstant.IMAGE_SIZE.VERTICAL_POLL_WIDTH = displayMetrics.widthPixels -
            NbTrainingConstant.dpToPx(context, 32F) -
            NbTrainingConstant.dpToPx(context, 24F)
    NbTrainingConstant.IMAGE_SIZE.VERTICAL_POLL_HEIGHT =
        NbTrainingConstant.IMAGE_SIZE.VERTICAL_POLL_WIDTH / 2f
    // Grid images are square: each side is half the screen width less 32dp, e.g. 540 - 96 = 444 in
    // the same example.
    NbTrainingConstant.IMAGE_SIZE.GRID_POLL_HEIGHT =
        (displayMetrics.widthPixels / 2f) -
                NbTrainingConstant.dpToPx(context, 32F)
    NbTrainingConstant.IMAGE_SIZE.GRID_POLL_WIDTH =
        NbTrainingConstant.IMAGE_SIZE.GRID_POLL_HEIGHT
}
