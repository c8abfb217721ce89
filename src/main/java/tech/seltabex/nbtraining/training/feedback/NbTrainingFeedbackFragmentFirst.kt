/*
 * Shows a feedback screen as a fragment: it inflates a feedback layout and looks up its close
 * button, header, course icon, training name, first question and rating bar. getInstance creates
 * the fragment, and onCreateView inflates the layout and then binds the views in initView.
 */
package tech.seltabex.nbtraining.training.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import tech.seltabex.nbtraining.R

class NbTrainingFeedbackFragmentFirst : Fragment() {

    /**
     * These views are assigned only in initView, so reading one before onCreateView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ibCrossButton:ImageButton
    lateinit var tvHeaderText:TextView
    lateinit var ivCourseIcon:ImageView
    lateinit var tvTrainingName:TextView
    lateinit var tvQuestionOne:TextView
    lateinit var rbUserRating:RatingBar


    companion object {
        const val TAG = "NbTrainingFeedbackFragmentFirst"
        /**
         * The attached bundle is empty, so arguments is non-null but holds no entries.
         */
        fun getInstance(): Fragment {
            val fragment = NbTrainingFeedbackFragmentFirst()
            val args = Bundle()
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initIntent()

    }


    private fun initIntent(){


    }


    private fun initView(view: View){

        ibCrossButton = view.findViewById(R.id.ib_cross_button)
        tvHeaderText = view.findViewById(R.id.tv_header_text)
        ivCourseIcon = view.findViewById(R.id.iv_course_icon)
        tvTrainingName = view.findViewById(R.id.tv_training_name)
        tvQuestionOne = view.findViewById(R.id.tv_question_one)
        rbUserRating = view.findViewById(R.id.rb_user_rating)

    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {



        // Passing false leaves attaching the view to container to the fragment manager.
        val view:View = inflater.inflate(R.layout.nb_f_training_feedback_activity,container,false)

        initView(view)


        return view
    }


}
