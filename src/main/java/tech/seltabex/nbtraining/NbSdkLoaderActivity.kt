/*
 * Shows a progress bar while it loads the SDK status data for a phone number or email passed in
 * the intent, then opens the course and closes itself. On success it stores the returned auth
 * token, team and user in NbCommonApp before choosing the next screen, so that screen starts with
 * them set. Only a SUCCESS result moves on; an error or loading state leaves the spinner showing.
 */
package tech.seltabex.nbtraining

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbtraining.model.core.NbStatus
import tech.seltabex.nbtraining.training.NbTrainingCourseActivity
import tech.seltabex.nbtraining.training.language.NbLanguageSelectActivity

class NbSdkLoaderActivity: AppCompatActivity() {

    lateinit var progressBar: ProgressBar

    lateinit var viewModel: NbSdkLoaderViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nb_a_sdk_loader)
        progressBar = findViewById(R.id.progress)
        // The view model survives configuration changes, and the identity extras are copied into
        // it before loadData reads them.
        viewModel = ViewModelProviders.of(this).get(NbSdkLoaderViewModel::class.java)
        viewModel.phoneNumber = intent.getStringExtra("PHONE_NUMBER")
        viewModel.email = intent.getStringExtra("EMAIL")
        initListener()
        loadData()
    }

    private fun initListener() {

    }

    private fun loadData() {
        // A phone number takes priority over an email when both extras are present; the SDK key is
        // read from preferences on each load.
        val result = if (viewModel.phoneNumber != null) {
            viewModel.loadSdkData(NbSharedPreferenceProvider.readSdkKey(this), phoneNumber = viewModel.phoneNumber, email = null)
        } else {
            viewModel.loadSdkData(NbSharedPreferenceProvider.readSdkKey(this), phoneNumber = null, email = viewModel.email)
        }

        // This activity is the lifecycle owner, so updates stop once it is destroyed.
        result.observe(this, Observer {
            when (it.status) {
                NbStatus.SUCCESS -> {
                    val loginResponse = it.data
                    loginResponse?.let {
                        val tokenResponse = loginResponse.tokenResponse
                        // A missing token response leaves the current authToken in place.
                        tokenResponse?.let {
                            NbCommonApp.authToken = it.token
                        }
                        // save Team details
                        NbCommonApp.teamState.saveCommunity(loginResponse.teamDetails)
                        // save user
                        NbCommonApp.userState.setUser(loginResponse.user)

                        viewModel.course = loginResponse.courseProgress.toCourseWithProgress()

                        progressBar.visibility = View.GONE
                        viewModel.course?.let {
                            // No language code yet means language selection comes first, as in
                            // launchCourse.
                            val intent = if (it.progress.languageCode == null) {
                                NbLanguageSelectActivity.createIntent(
                                    this,
                                    it.id,
                                    it.progress.id,
                                    it.course.displayName,
                                    "TrainingSdk",
                                    null
                                )
                            } else {
                                NbTrainingCourseActivity.getIntent(
                                    this,
                                    it.id,
                                    it.progress.id,
                                    NbCommonApp.teamState.getTeamId(this),
                                    it.progress.languageCode,
                                    "TrainingSdk",
                                    false
                                )
                            }
                            startActivity(intent)
                            // Finishing removes the loader from the back stack, so pressing Back
                            // from the course does not start the load again.
                            finish()
                        }
                    }
                }
                else -> {}
            }
        })
    }
}
