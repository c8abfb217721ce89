/*
 * Drives a paged feedback form shown by NbTrainingFeedbackActivity. It loads a course's stored
 * feedback chapter on the disk executor, sorts the chapter's widgets by seqNo, and treats each
 * widget as one page, tracked by currentPage and totalNumberOfPages. A continue click checks the
 * current widget's form before moving on. On the last page it gathers every widget's response
 * elements into response and posts them with saveUserFeedback on the network executor. In preview
 * mode the stored sections are instead reshaped into one JSON element per widget, and the preview
 * layout is shown. initPresenter must run first, because it sets the ids, rating and mode that
 * initData and the save call read.
 */
package tech.seltabex.nbtraining.training.feedback

import android.content.Context

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.api.NbGsonProvider
import tech.seltabex.nbcommon.events.done.NbGetLmsFeedbackResponsesDone
import tech.seltabex.nbcommon.events.init.NbSaveLmsFeedbackInit
import tech.seltabex.nbcommon.model.NbResponseElement
import tech.seltabex.nbcommon.model.NbResponses
import tech.seltabex.nbcommon.model.elements.NbLmsFeedbackOptionElement
import tech.seltabex.nbcommon.model.elements.NbLmsFeedbackTitleElement
import tech.seltabex.nbcommon.model.training.ChapterContentAndInfo
import tech.seltabex.nbcommon.model.training.NbCourseWithProgress
import tech.seltabex.nbcommon.model.widget.NbLmsFeedbackUserResponseClass
import tech.seltabex.nbcommon.model.widget.NbLmsFeedbackWithLogoWidget
import tech.seltabex.nbcommon.model.widget.NbLmsFeedbackWithoutLogoWidget
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget
import tech.seltabex.nbtraining.api.NbTrainingApiProvider
import tech.seltabex.nbtraining.repository.NbTrainingDaoProvider

class NbTrainingFeedbackPresenter(val context: Context?, val activity: NbTrainingFeedbackActivity) {
    /**
     * Index of the last page, which is the widget count minus one, so 3 widgets give 2;
     * currentPage runs from 0 up to this value.
     */
    private var totalNumberOfPages = 0
    private var currentPage = 1

    var teamId: Long = 0
    var courseId: Long = 0
    var progressId: Long = 0
    var rating: Float = 0.0f
    private var widgetList: List<NbNoticeWidget>? = null

    var fullCourseData: NbCourseWithProgress? = null
    var chapter: ChapterContentAndInfo? = null

    /**
     * Holds the elements sent on save; setResponses refills this object, and updateResponses swaps
     * in a new one.
     */
    private var response: NbResponses = NbResponses()
    var languageCode = ""

    var previewMode = false
    var feedbackId: Long = 0
    var isResponseSubmitted = false

    /**
     * Handed to feedback cards: focusing a text field scrolls the activity to the bottom, and any
     * data change re-checks the page so the continue button's enabled state follows the form.
     */
    val listener = object : NbTrainingCardFeedbackListener {

        override fun editTextFocusChanged(hasFocus: Boolean) {
            if (hasFocus) {
                activity.scrollToBottom()
            }
        }

        override fun dataChanged() {
            updateContinueButton()
        }
    }

    private fun getLmsFeedbackResponses() {
        NbCommonApp.appExecutors.networkIO().execute {
            val call =
                NbTrainingApiProvider.trainingService
                    .getUserFeedbackResponse(NbCommonApp.authToken, teamId, courseId)
            call.enqueue(object : Callback<NbGetLmsFeedbackResponsesDone> {
                override fun onResponse(
                    call: Call<NbGetLmsFeedbackResponsesDone>,
                    response: Response<NbGetLmsFeedbackResponsesDone>
                ) {

                }

                override fun onFailure(call: Call<NbGetLmsFeedbackResponsesDone>, t: Throwable) {

                }
            })
        }
    }

    private fun initData() {
        NbCommonApp.appExecutors.diskIO().execute {
            // When the DAO returns null for courseId, no field is set and no activity method is
            // called from here.
            val tempData = NbTrainingDaoProvider.getCourseWithProgress(courseId)
            if (tempData != null) {
                fullCourseData = tempData
                chapter = tempData.feedback!!.feedback

                languageCode = chapter!!.info.languageCode

                widgetList = chapter!!.content.widgets
                (widgetList as MutableList<NbNoticeWidget>).sortBy { it.seqNo }

                totalNumberOfPages = widgetList!!.size - 1
                // Starts on the first page, replacing the field's initial value of 1.
                currentPage = 0
                feedbackId = chapter?.info!!.feedbackId
                activity.setHeaderText(chapter!!.info.displayName)

                // Preview counts as already submitted, so onBackPressed finishes the activity
                // instead of stepping back through pages.
                if (previewMode) {
                    response.responses = fullCourseData!!.feedback!!.sections
                    updateResponses()
                    activity.showPreviewLayout()
                    isResponseSubmitted = true
                } else {

                    // The rating passed to initPresenter is copied onto the first page's widget
                    // only when it is one of the two LMS feedback widget types.
                    val widget = currentPageWidget
                    if (widget is NbLmsFeedbackWithLogoWidget) {
                        widget.userRating = rating
                    } else if (widget is NbLmsFeedbackWithoutLogoWidget) {
                        widget.userRating = rating
                    }

                    activity.updateData()
                    updateContinueButton()
                }
            }
        }
    }

    private fun initResponseElement() {
        response.noticeId = 0
    }

    /**
     * Reads widgetList, so initData must have loaded the chapter first; on a logo widget each read
     * also refreshes trainingName from the course title.
     */
    val currentPageWidget: NbNoticeWidget
        get() {
            val widget = widgetList!![currentPage]
            if (widget is NbLmsFeedbackWithLogoWidget) {
                widget.trainingName = trainingTitle
            }
            return widget
        }

    /**
     * Widgets other than the two LMS feedback types count as valid, so their pages never disable
     * the continue button.
     */
    private fun isValidForm(): Boolean {
        val widget = currentPageWidget
        if (widget is NbLmsFeedbackWithLogoWidget) {
            return (widget as NbLmsFeedbackWithLogoWidget).isFormCompleted()
        } else if (widget is NbLmsFeedbackWithoutLogoWidget) {
            return (widget as NbLmsFeedbackWithoutLogoWidget).isFormCompleted()
        }
        return true
    }

    /**
     * Rebuilds the submission from scratch: it clears earlier elements, then appends each LMS
     * feedback widget's elements in page order, so calling it twice adds no duplicates.
     */
    private fun setResponses() {
        response.responses.clear()

        for (widget in widgetList!!) {
            if (widget is NbLmsFeedbackWithoutLogoWidget) {
                response.addAllResponse(widget.getResponseElement())
            } else if (widget is NbLmsFeedbackWithLogoWidget) {
                response.addAllResponse(widget.getResponseElement())
            }
        }
    }

    /**
     * For each widget, matches stored response elements to the widget's elements by id. A title
     * element supplies the numeric value and the title text, and an option element supplies the
     * feedback text; when several match, the last one wins. Each widget yields exactly one element
     * holding that object as JSON, even when nothing matched.
     */
    private fun updateResponses() {
        val tempResponse = NbResponses()

        try {
            for (widget in widgetList!!) {
                val element = NbResponseElement()
                val userResponse = NbLmsFeedbackUserResponseClass()

                for (widgetElement in widget.getElements()) {
                    for (responseElement in response.responses) {
                        if (responseElement.elementId == widgetElement.id) {
                            if (widgetElement is NbLmsFeedbackTitleElement) {
                                // toInt throws on non-numeric data, which reaches the catch below
                                // and drops the whole rebuilt list.
                                userResponse.value = responseElement.data.toInt()
                                userResponse.title = widgetElement.data
                            }
                            if (widgetElement is NbLmsFeedbackOptionElement) {
                                userResponse.feedback = responseElement.data
                            }
                        }
                    }
                }
                element.data = NbGsonProvider.getGson().toJson(userResponse)
                tempResponse.addResponse(element)
            }
            response = tempResponse
        } catch (e: Exception) {
            // Malformed stored responses leave the current responses unchanged
        }
    }

    fun getResponses(): NbResponses {
        return response
    }

    /**
     * Shown 1-based: with 3 widgets and currentPage 0 this gives "1/3".
     */
    val pageCountString: String
        get() = (currentPage + 1).toString() + "/" + (totalNumberOfPages + 1)

    val continueButtonText: String
        get() {
            // Matches the branch in handleContinueClick that posts instead of advancing.
            if (currentPage == totalNumberOfPages) {
                return "Submit"
            }
            return "Next"
        }

    /**
     * Null until initData has stored the course data, or when that data has no course.
     */
    val trainingTitle: String?
        get() {

            if (fullCourseData != null) {
                val course = fullCourseData!!.course
                if (course != null) {
                    return course.displayName
                }
            }
            return null
        }

    /**
     * Sets the fields that initData reads before calling it; initData's work is queued on the disk
     * executor, so it can finish after this method returns.
     */
    fun initPresenter(courseId: Long, rating: Float, previewMode: Boolean, progressId: Long) {

        activity.showProgress()
        this.courseId = courseId
        this.rating = rating
        this.previewMode = previewMode
        this.progressId = progressId
        this.teamId = NbCommonApp.teamState.getTeamId(context)
        initData()
        initResponseElement()
    }

    /**
     * The activity is told a click is in progress first. On an incomplete page the button state is
     * only re-evaluated, so the page stays until its widget's form is complete. On the last page,
     * a complete form runs setResponses and then postUserFeedback.
     */
    fun handleContinueClick() {
        NbCommonApp.appExecutors.diskIO().execute {
            activity.continueButtonClick(true)
            if (currentPage < totalNumberOfPages) {
                if (isValidForm()) {
                    currentPage++
                    activity.updateData()
                    updateContinueButton()
                } else {
                    updateContinueButton()
                }
            } else {
                if (isValidForm()) {
                    setResponses()
                    postUserFeedback()
                } else {
                    updateContinueButton()
                }
            }
        }
    }

    /**
     * After submission or in preview, back closes the screen. On the first page it asks the
     * activity for its close alert; otherwise it steps back one page without any check.
     */
    fun onBackPressed() {
        if (isResponseSubmitted) {
            activity.finish()
            return
        }
        if (currentPage == 0) {
            activity.closeAlertPopup()
        } else {
            currentPage--
            activity.updateData()
        }
    }

    /**
     * Sends languageCode and the elements that setResponses built, along with the team, course,
     * progress and feedback ids. Both callbacks clear the in-progress state. Only a successful
     * HTTP status shows the submit layout and sets isResponseSubmitted; an error status or a
     * transport failure shows the save error popup.
     */
    fun postUserFeedback() {
        activity.continueButtonClick(true)

        NbCommonApp.appExecutors.networkIO().execute {
            val call =
                NbTrainingApiProvider.trainingService
                    .saveUserFeedback(
                        NbCommonApp.authToken,
                        teamId,
                        courseId,
                        progressId,
                        feedbackId,
                        NbSaveLmsFeedbackInit(languageCode, response.responses)
                    )
            call.enqueue(object : Callback<Void> {
                // Here response names the HTTP reply and shadows the presenter's field of the same
                // name.
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    activity.continueButtonClick(false)
                    if (response.isSuccessful) {
                        activity.showSubmitLayout()
                        isResponseSubmitted = true
                    } else {
                        activity.unableToSaveProgressErrorPopup()
                    }
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    activity.continueButtonClick(false)
                    activity.unableToSaveProgressErrorPopup()
                }
            })
        }
    }

    /**
     * Runs after page changes and after listener data changes, so the button follows the current
     * widget's completion.
     */
    fun updateContinueButton() {
        if (isValidForm()) {
            activity.enableContinueButton()
        } else {
            activity.disableContinueButton()
        }
    }
}
