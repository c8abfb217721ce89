/*
 * Binds one response element to a feedback preview row. bindData parses the element's JSON data
 * with the shared Gson instance, then fills the question title, the star rating and a feedback
 * message.
 */
package tech.seltabex.nbtraining.training.feedback

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tech.seltabex.nbcommon.api.NbGsonProvider
import tech.seltabex.nbcommon.model.NbResponseElement
import tech.seltabex.nbcommon.model.widget.NbLmsFeedbackUserResponseClass
import tech.seltabex.nbtraining.R

class NbLmsFeedbackPreviewItemHolder(private val thisView: View) : RecyclerView.ViewHolder(thisView) {

    private val tvQuestion: TextView = thisView.findViewById(R.id.tv_question)
    private val rbRatingBar: RatingBar = thisView.findViewById(R.id.rb_rating_bar)
    private val llUserRatingFeedbackMsg: LinearLayout = thisView.findViewById(R.id.ll_user_rating_feedback_msg)
    private val tvUserFeedback: TextView = thisView.findViewById(R.id.tv_user_feedback)
    private val tvUserRatingFeedbackMsg: TextView = thisView.findViewById(R.id.tv_user_rating_feedback_msg)

    fun bindData(element: NbResponseElement){
        // Parsing happens on every bind, so each element's data must be JSON matching the user
        // response class.
        val data = NbGsonProvider.getGson().fromJson(element.data, NbLmsFeedbackUserResponseClass::class.java)
        tvQuestion.text = data.title
        rbRatingBar.rating = data.value.toFloat()
        // TextUtils.isEmpty treats both null and "" as empty, so either falls through to a default
        // thank-you message.
        if (!TextUtils.isEmpty(data.feedback)){
            tvUserRatingFeedbackMsg.text = data.feedback
        }else{
            // Only values above 3, such as 4 or 5, get the positive-feedback text; 3 or less gets
            // the generic one.
            if (data.value > 3){
                tvUserRatingFeedbackMsg.setText(R.string.message_thank_you_for_your_positive_feedback)
            }else{
                tvUserRatingFeedbackMsg.setText(R.string.message_thank_you_for_your_feedback)
            }
        }
    }

}
