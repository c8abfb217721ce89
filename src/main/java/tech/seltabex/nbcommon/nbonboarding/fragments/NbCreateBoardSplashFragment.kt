/*
 * Supplies the splash step of the board-creation flow by inflating its layout when the fragment
 * manager asks for a view. The back, skip and ViewPager2 fields are lateinit, so they stay empty
 * until initViews assigns them.
 */
package tech.seltabex.nbcommon.nbonboarding.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import tech.seltabex.nbcommon.R

class NbCreateBoardSplashFragment : Fragment() {
    lateinit var btnBack: ImageView
    lateinit var btnSkip: Button
    lateinit var vpInfoGraphic: ViewPager2

    /**
     * Lookups search only the subtree of the given root, so it must be the view that onCreateView
     * returned.
     */
    private fun initViews(rootView: View) {
        btnBack = rootView.findViewById(R.id.btn_back)
        btnSkip = rootView.findViewById(R.id.btn_skip)
        vpInfoGraphic = rootView.findViewById(R.id.vp_info_graphic)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.nb_f_create_board_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


}
