/*
 * Shows the privacy step of the board-creation flow: onCreateView inflates the layout, then
 * onViewCreated passes the inflated root to initViews, which fills the lateinit view fields. The
 * fields hold nothing until onViewCreated has run, so reading one earlier throws
 * UninitializedPropertyAccessException.
 */
package tech.seltabex.nbcommon.nbonboarding.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.customui.NbButton

class NbCreateBoardPrivacyFragment : Fragment() {
    lateinit var btnBack: ImageView
    lateinit var tvTitleCreateBoard: TextView
    lateinit var ivAllTeamMember: ImageView
    lateinit var ivCheckedAllTeam: ImageView
    lateinit var tvSelectedPrivacyInfo: TextView
    lateinit var btnContinue: NbButton
    lateinit var tvSteps: TextView

    /**
     * Each field's declared type sets the generic type of its findViewById call, so an id whose
     * widget is of another class fails with a cast error.
     */
    private fun initViews(rootView: View) {
        btnBack = rootView.findViewById(R.id.btn_back)
        tvTitleCreateBoard = rootView.findViewById(R.id.tv_title_create_board)
        ivCheckedAllTeam = rootView.findViewById(R.id.iv_checked_all_team)
        ivAllTeamMember = rootView.findViewById(R.id.iv_all_team_member)
        tvSelectedPrivacyInfo = rootView.findViewById(R.id.tv_selected_privacy_info)
        btnContinue = rootView.findViewById(R.id.btn_continue)
        tvSteps = rootView.findViewById(R.id.tv_steps)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.nb_f_create_board_privacy_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

}
