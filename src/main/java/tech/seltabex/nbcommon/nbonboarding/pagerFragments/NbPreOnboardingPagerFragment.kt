/*
 * Shows one onboarding page with an image, a title and a description, filled from a data model
 * that arrives as Gson JSON in the fragment arguments. newInstance writes the arguments, and
 * onCreate decodes them into data. onViewCreated binds the views, and onActivityCreated then gets
 * the activity-scoped view model and calls setData. That order of lifecycle callbacks means the
 * views are bound before setData reads them.
 */
package tech.seltabex.nbcommon.nbonboarding.pagerFragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.api.NbGsonProvider
import tech.seltabex.nbcommon.nbonboarding.NbOnBoardingViewModel
import tech.seltabex.nbcommon.nbonboarding.dataModel.PreOnBoardingScreensDataModel

class NbPreOnboardingPagerFragment : Fragment() {

    companion object {
        const val TAG = "tech.seltabex.nbcommon.nbonboarding.NbPreOnboardingPagerFragment"
        const val DATA_KEY = "tech.seltabex.nbonboarding2.pagerFragments.DATA_KEY"

        /**
         * Gson JSON is used because it fits into a Bundle string, which is kept across fragment
         * recreation, so onCreate can rebuild the same model later.
         */
        fun newInstance(data: PreOnBoardingScreensDataModel): NbPreOnboardingPagerFragment {
            val b = Bundle()
            val f = NbPreOnboardingPagerFragment()
            f.arguments = b

            b.putString(DATA_KEY, NbGsonProvider.getGson().toJson(data))

            return f
        }

    }

    lateinit var ivImage: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvDescription: TextView

    lateinit var viewModel: NbOnBoardingViewModel //on boarding viewModel
    var data: PreOnBoardingScreensDataModel? = null


    private fun initViews(view: View) {
        ivImage = view.findViewById(R.id.iv_image)
        tvTitle = view.findViewById(R.id.tv_title)
        tvDescription = view.findViewById(R.id.tv_description)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoping to requireActivity() means every fragment in the same activity gets the same
        // NbOnBoardingViewModel instance.
        viewModel = ViewModelProviders.of(requireActivity()).get(NbOnBoardingViewModel::class.java)

        // By this callback onViewCreated has already run initViews, so the lateinit views used by
        // setData are set.
        setData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments() throws IllegalStateException if the fragment was not built through
        // newInstance and so has no arguments.
        val json = requireArguments().getString(DATA_KEY)
        data = NbGsonProvider.getGson().fromJson(json, PreOnBoardingScreensDataModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.nb_f_preonboarding_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
    }

    /**
     * An empty or null title or description leaves whatever text the layout already holds, while
     * the image resource is set on every call whenever data is non-null.
     */
    private fun setData() {
        data?.let {
            if (!TextUtils.isEmpty(it.title)) {
                tvTitle.text = it.title
            }

            if (!TextUtils.isEmpty(it.description)) {
                tvDescription.text = it.description
            }

            ivImage.setImageResource(it.imageResource)

        }
    }
}
