/*
 * Shows the signed-in user's profile page (avatar, display name, phone or email, version label and
 * help links) and sends each tap to an image picker, a name editor, a browser, a confirmation
 * dialog or sign-out. onCreate binds the views and reads the server mode, and onResume reloads the
 * user from the shared app state and fills the views. Child screens report back through
 * onActivityResult, matched by the request codes that onClick passes to startActivityForResult.
 * Bus events close the picture loop: a finished upload posts a set-picture request, and its
 * completion replaces the user and redraws. Every sign-out route ends in signOut, which posts a
 * logout event, opens login and finishes this screen.
 */
package tech.seltabex.nbcommon.nbprofile.ui.userprofile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.squareup.otto.Subscribe
import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.customui.NbDecisionDialog
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.events.done.NbImageUploadDone
import tech.seltabex.nbcommon.events.done.NbLogoutDone
import tech.seltabex.nbcommon.events.done.NbSetProfilePicDone
import tech.seltabex.nbcommon.events.done.NbUpdateLocationTrackingDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbChangeServerInit
import tech.seltabex.nbcommon.events.init.NbLogoutInit
import tech.seltabex.nbcommon.events.init.NbSetProfilePicInit
import tech.seltabex.nbcommon.listener.NbDecisionListener
import tech.seltabex.nbcommon.model.NbUser
import tech.seltabex.nbcommon.model.enums.NbBuildType
import tech.seltabex.nbcommon.navigation.NbImageNavigation
import tech.seltabex.nbcommon.navigation.NbLoginNavigation2
import tech.seltabex.nbcommon.navigation.NbOnboardingNavigation
import tech.seltabex.nbcommon.navigation.NbProfileNavigation
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbcommon.nbimage.utils.NbCustomDrawableType
import tech.seltabex.nbcommon.nbprofile.analytics.NbProfileAnalytics

class NbUserAccountActivity : NbAbstractActivity(), View.OnClickListener, NbDecisionListener {

    /**
     * A snapshot of the user that onResume and profilePicSet replace. onActivityResult changes
     * only its name, in place.
     */
    private var user:NbUser = NbCommonApp.userState.user
    var ivAvatar:NbImageView?= null
    var tvName:TextView?= null
    var tvUsername:TextView?= null
    var tvVersion:TextView?=null
    var ivEdit:ImageView?= null
    var tvChangePwd:View?=null
    var tvSetting:TextView?=null
    var tvHelp:TextView?=null
    var tvPrivacy:TextView?=null
    var tvSignout:TextView?=null
    var devModeImage: ImageView? = null
    /**
     * Counts taps on the version label. Only the tenth tap switches servers, because the count is
     * never reset and taps after it never equal 10 again.
     */
    private var count = 0
    /**
     * Set in onCreate: true only when the current server address equals the staging address used
     * by the version-tap toggle.
     */
    private var isDeveloper = false
    var clearDbDivider:View?=null
    var tvClearDb:TextView?=null
    /**
     * Fragment-manager tags for the two confirmation dialogs.
     */
    val CLEAR_DB_DIALOG = "CLEAR_DB_DIALOG"
    val SIGN_OUT_DIALOG = "SIGN_OUT_DIALOG"

    /**
     * Must run after initViews: the null-safe calls quietly skip any view that has not been bound
     * yet.
     */
    private fun initListener() {
        ivAvatar?.setOnClickListener(this)
        tvName?.setOnClickListener(this)
        ivEdit?.setOnClickListener(this)
        tvChangePwd?.setOnClickListener(this)
        tvSetting?.setOnClickListener(this)
        tvHelp?.setOnClickListener(this)
        tvPrivacy?.setOnClickListener(this)
        tvSignout?.setOnClickListener(this)
        tvVersion?.setOnClickListener(this)
        tvClearDb?.setOnClickListener(this)
    }

    private fun initViews() {
        ivAvatar = findViewById(R.id.iv_avatar)
        tvName = findViewById(R.id.tv_name)
        tvUsername = findViewById(R.id.tv_username)
        tvVersion = findViewById(R.id.tv_version)
        ivEdit = findViewById(R.id.iv_edit)
        tvChangePwd = findViewById(R.id.tv_changepwd)
        tvSetting = findViewById(R.id.tv_setting)
        tvHelp = findViewById(R.id.tv_help)
        tvPrivacy = findViewById(R.id.tv_privacy)
        tvSignout = findViewById(R.id.tv_signout)
        tvVersion = findViewById(R.id.tv_version)
        tvClearDb = findViewById(R.id.tv_clearDb)
        clearDbDivider = findViewById(R.id.clearDbDivider)
        devModeImage = findViewById(R.id.dev_mode_enabled)
    }

    private fun updateView() {
        // user.id!! throws if the user has no id.
        ivAvatar?.setUrlIdName(user.profilePic,user.id!!,user.name)
        tvName?.text = user.name

        tvChangePwd?.visibility = View.GONE
        // Phone wins over email, and the result is empty when both are null or empty. For example,
        // phone null and email "a@b" shows "a@b".
        val displayName = if (user.phoneStr.isNullOrEmpty().not()) user.phoneStr!! else if (user.emailStr.isNullOrEmpty().not()) user.emailStr!! else ""
        tvUsername?.text = displayName
        // Builds other than APP hide both change-password and sign-out, so users of those builds
        // cannot reach them here.
        if (NbCommonApp.buildType != NbBuildType.APP){
            tvChangePwd?.visibility = View.GONE
            tvSignout?.visibility = View.GONE
        }
    }

    override fun apiError(error: NbApiError) {
    }


    override fun ApiErrorV2(fails: NbApiCallFails) {
        NbCommonApp.handleApiError(fails, this)
    }

    @Subscribe
    fun imageUploaded(done: NbImageUploadDone?) {
        // Runs after the avatar's upload completes. It forwards the avatar's new Cloudinary id,
        // and the answer arrives in profilePicSet.
        bus.post(NbSetProfilePicInit(ivAvatar?.getCloudinaryId()))
    }

    @Subscribe
    fun offDutyDone(done: NbUpdateLocationTrackingDone?) {
        // A finished location-tracking update ends the session through the same sign-out path.
        signOut()
    }

    @Subscribe
    fun logout(done: NbLogoutDone?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Code 70 comes from the avatar tap, which sets REFERENCE to 0. A missing extra also reads
        // as 0, so the returned URI is uploaded either way.
        if (requestCode == 70 && resultCode == Activity.RESULT_OK) {
            val imageRef = intent?.getIntExtra("REFERENCE",0)
            val uri:Uri? = intent?.getParcelableExtra("URI")
            when (imageRef){
                0 -> {
                    ivAvatar?.uploadImage(uri)
                }
            }
        } else if (requestCode == 878 && resultCode == Activity.RESULT_OK) {
            try {
                // Code 878 comes from the name editor. The name is compared before it is assigned,
                // so the analytics flag reflects the change, and the picture flag is fixed to "N".
                // If NAME is absent, the user keeps the old name but the label is set to null and
                // shows empty.
                val name = intent?.getStringExtra("NAME")
                val isNameIdentical = if (TextUtils.equals(name, user.name)) "Y" else "N"
                name?.let {
                    NbProfileAnalytics.pushProfileUpdateEvent(it, isNameIdentical, "N")
                    user.name = it
                }
                tvName?.text = name
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == 473 && resultCode == Activity.RESULT_OK) {
            // a successful password change needs no further handling
        } else {
            // Any other code, or any result that is not RESULT_OK, goes to the superclass.
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_avatar -> {
                val intent = NbImageNavigation.createImagePickActivityIntent(this)
                if (intent != null) {
                    intent.putExtra("TYPE", NbCustomDrawableType.USER.ordinal)
                    // This REFERENCE value is returned with the result and chooses the upload
                    // branch in onActivityResult.
                    intent.putExtra("REFERENCE",0)
                    startActivityForResult(intent, 70)
                }
            }
            // The name label and the edit icon open the same editor with the current name, under
            // the same request code.
            R.id.tv_name -> {
                val intent = NbOnboardingNavigation.createDisplayNameIntent(this)
                if (intent != null) {
                    intent.putExtra("NAME", user.name)
                    startActivityForResult(intent,878)
                }
            }
            R.id.iv_edit -> {
                val intent = NbOnboardingNavigation.createDisplayNameIntent(this)
                if (intent != null) {
                    intent.putExtra("NAME",user.name)
                    startActivityForResult(intent,878)
                }
            }
             R.id.tv_changepwd -> {
                 startActivityForResult(NbProfileNavigation.createChangePasswordActivityIntent(this), 473)
            }
            R.id.tv_setting -> {
            }
            R.id.tv_help -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sample-company.example/help"))
                // Opening the link only when some app can resolve it avoids
                // ActivityNotFoundException.
                if (intent.resolveActivity(packageManager) != null)
                    startActivity(intent)
            }
            R.id.tv_privacy -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sample-company.example/privacy"))
                if (intent.resolveActivity(packageManager) != null)
                    startActivity(intent)
            }
            R.id.tv_signout -> {

                // Dialog type 2 is the only value positiveAction turns into a sign-out.
                val signOutDialog = NbDecisionDialog.newInstance(NbDecisionDialog.DecisionType.sign_out, null, 2)
                if (signOutDialog.isAdded) return
                signOutDialog.show(supportFragmentManager, SIGN_OUT_DIALOG)

            }
            R.id.tv_version -> {
                ++count
                if (count == 10) {
                    // Going from production to staging shows the badge. The spin replaces the fade
                    // on the same view and turns 0→360° in 500 ms, then reverses once, so it lasts
                    // about 1 s and ends by hiding the badge and signing out.
                    if (isDeveloper.not()) {
                        devModeImage?.visibility = View.VISIBLE

                        val fadeAnim = AnimationUtils.loadAnimation(this, R.anim.nb_fade_in)
                        devModeImage?.startAnimation(fadeAnim)

                        val spin = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                        spin.interpolator = LinearInterpolator()
                        spin.duration = 500
                        spin.repeatCount = 1
                        spin.repeatMode = Animation.REVERSE

                        devModeImage?.startAnimation(spin)

                        spin.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(animation: Animation) {
                            }
                            override fun onAnimationEnd(animation: Animation) {
                                devModeImage?.visibility = View.GONE
                                signOut()
                            }
                            override fun onAnimationStart(animation: Animation) {
                            }
                        })

                        // Switches the API base to staging. The else branch switches to the other
                        // address and shows a production message.
                        bus.post(NbChangeServerInit(this,"https://staging.sample-company.example/"))
                        Toast.makeText(applicationContext, "Development enabled. Login again", Toast.LENGTH_SHORT).show()
                    } else {
                        bus.post(NbChangeServerInit(this,"https://devapi.sample-company.example/"))
                        Toast.makeText(applicationContext, "Production enabled. Login again", Toast.LENGTH_SHORT).show()
                    }
                    // Signs out right after either switch so that the next login goes to the new
                    // server.
                    signOut()
                }
            }
            R.id.tv_clearDb -> {
                val clearDBDialog = NbDecisionDialog.newInstance(NbDecisionDialog.DecisionType.clear_db, null, 3)
                if (clearDBDialog.isAdded) return
                clearDBDialog.show(supportFragmentManager, CLEAR_DB_DIALOG)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nb_a_profile_page)
        initViews()
        initListener()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Must be computed before setTvVersion, which reads it to decide whether to append debug
        // details.
        isDeveloper = TextUtils.equals(NbCommonApp.serverAddress,"https://staging.sample-company.example/")
        setTvVersion()
        setClearDB()

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the user on every resume so that changes made elsewhere in the app appear here.
        this.user = NbCommonApp.userState.user
        updateView()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        // Handles Up as Back, then returns false.
        return false
    }

    override fun positiveAction(type: Long) {
        // Only decision type 2 (sign-out) has an action. Other types do nothing here.
        when(type){
            2L ->{
                signOut()
            }
        }
    }

    @Subscribe
    fun profilePicSet(done: NbSetProfilePicDone?) {
        try {
            // A null event or a null user ends the handler without changes.
            val updatedUser = done?.user ?: return
            val name = updatedUser.name
            // Both comparisons run against the old user before it is replaced. For example, a new
            // picture with the same name reports "Y" for name and "N" for picture.
            val isNameIdentical = if (TextUtils.equals(updatedUser.name, user.name)) "Y" else "N"
            val isPicIdentical = if (TextUtils.equals(updatedUser.profilePic, user.profilePic)) "Y" else "N"
            NbProfileAnalytics.pushProfileUpdateEvent(name, isNameIdentical, isPicIdentical)
            user = updatedUser
            updateView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setClearDB(){
        // The debug preference decides whether the clear-database row and its divider are shown.
        val isDebug = NbSharedPreferenceProvider.getIfDebug(this)
        if(isDebug.not()){
            tvClearDb?.visibility = View.GONE
            clearDbDivider?.visibility = View.GONE
        } else{
            tvClearDb?.visibility = View.VISIBLE
            clearDbDivider?.visibility = View.VISIBLE
        }
    }

    fun signOut(){
        // The logout event is posted first, then the login screen opens and this activity
        // finishes, so Back cannot return to the profile.
        bus.post(NbLogoutInit())
        NbLoginNavigation2.launchLoginActivity(this)
        finish()
    }

    fun setTvVersion(){
        var appendString = ""
        // The version label always shows the app's version name.
        tvVersion?.text = resources.getString(R.string.label_version_var, NbHelper.getApplicationVersionName(application))
        if (isDeveloper) {
            // trimIndent drops the blank first and last lines and the shared indent. The appended
            // text is then "\n{developer: <server>}\nUser: <id>\n", which starts below the
            // version.
            appendString = """
                    
                    {developer: ${NbCommonApp.serverAddress}}
                    User: ${NbCommonApp.userState.userId}
                    
                    """.trimIndent()
            tvVersion?.append(appendString)
        }
    }
}
