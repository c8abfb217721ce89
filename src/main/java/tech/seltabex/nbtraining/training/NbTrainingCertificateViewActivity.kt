/*
 * Shows a certificate image passed in through intent extras and lets the user download the
 * certificate file from a menu action. createIntent writes the extras and onCreate reads them,
 * then loads the image into a zoomable PhotoView. imgLoadingCallback hides the spinner and either
 * reveals the image or shows a snackbar whose action closes the screen. A download first checks
 * connectivity and then the write-storage permission. When the permission is missing, the request
 * goes out and onRequestPermissionsResult resumes the download once it is granted. Each download
 * also pushes an analytics event with the team id, chapter count and SCORM flag.
 */
package tech.seltabex.nbtraining.training

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.snackbar.Snackbar

import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbUtils
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.nbimage.utils.NbPhotoViewLoader
import tech.seltabex.nbtraining.R

class NbTrainingCertificateViewActivity : NbAbstractActivity() {

    companion object {
        private const val IMG_URL = "IMG_URL"
        private const val DOWNLOAD_URL = "DOWNLOAD_URL"
        private const val CERTIFICATE_NAME = "CERTIFICATE_NAME"
        /**
         * Request code that onRequestPermissionsResult matches to recognise the answer to the
         * storage permission request.
         */
        private const val PERMISSION_WRITE_EXTERNAL_STORAGE = 240
        private const val CHAPTER_COUNT = "CHAPTER_COUNT"
        private const val HAS_SCORM = "HAS_SCORM"

        /**
         * The extra keys written here must match the ones onCreate reads back.
         */
        fun createIntent(
            activity: Context,
            imgUrl: String,
            downloadUrl: String,
            certificateName: String,
            chapterCount: Int,
            hasScrom: Boolean
        ): Intent {
            val intent = Intent(activity, NbTrainingCertificateViewActivity::class.java)
            intent.putExtra(IMG_URL, imgUrl)
            intent.putExtra(DOWNLOAD_URL, downloadUrl)
            intent.putExtra(CERTIFICATE_NAME, certificateName)
            intent.putExtra(CHAPTER_COUNT, chapterCount)
            intent.putExtra(HAS_SCORM, hasScrom)
            return intent
        }
    }

    /**
     * These are assigned only when the launching intent has extras. An activity started without
     * them throws when onCreate reads imgUrl, so launch it through createIntent.
     */
    private lateinit var certificateName: String
    private lateinit var downloadUrl: String
    private lateinit var imgUrl: String
    var chapterCount: Int = 0
    var hasScrom: Boolean = false
    private var isDownloading: Boolean = false

    private lateinit var certificateImage: PhotoView
    private lateinit var certificateLoader: ProgressBar
    private lateinit var certificateContainer: View
    private lateinit var pbContainer: View
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.nb_a_training_certificate_view)

        if (intent != null) {
            intent.extras?.let {
                // A missing key yields an empty string, not null, so the lateinit fields are still
                // assigned.
                imgUrl = it.getString(IMG_URL, "")
                downloadUrl = it.getString(DOWNLOAD_URL, "")
                certificateName = it.getString(CERTIFICATE_NAME, "")
                // Missing keys give 0 and false.
                chapterCount = it.getInt(CHAPTER_COUNT)
                hasScrom = it.getBoolean(HAS_SCORM)
            }
        }

        certificateImage = findViewById(R.id.certificate)
        certificateLoader = findViewById(R.id.loader_certificate)
        certificateContainer = findViewById(R.id.container)
        pbContainer = findViewById(R.id.pb_container)
        progressBar = findViewById(R.id.pb_download)

        // The callback decides what becomes visible. The image stays hidden until onSuccess runs.
        NbPhotoViewLoader.loadIntoPhotoView(certificateImage, imgUrl, null, imgLoadingCallback)

        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeAsUpIndicator(R.drawable.nb_close_image)
        }
    }

    /**
     * As a property initialiser, this object is built during construction, so it already exists
     * when onCreate passes it to the loader.
     */
    private val imgLoadingCallback = object : NbPhotoViewLoader.NbPhotoLoaderCallback {
        override fun onFailure() {
            // On failure, only the spinner is hidden and the image view keeps its layout
            // visibility.
            certificateLoader.visibility = View.GONE

            Snackbar.make(
                certificateContainer,
                "There was some problem in fetching your certificate. Please try again in some time.",
                Snackbar.LENGTH_LONG
            ).apply {
                // Tapping Ok closes the activity. Setting maxLines to 2 on the snackbar text keeps
                // the long message from being cut to one line.
                setAction("Ok") { finish() }
                (view.findViewById(R.id.snackbar_text) as TextView).maxLines = 2
                show()
            }
        }

        override fun onSuccess(drawable: Drawable?) {
            certificateLoader.visibility = View.GONE
            certificateImage.visibility = View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.nb_menu_training_certificate, menu)
        return true
    }

    /**
     * API errors reported by the base class are deliberately ignored on this screen.
     */
    override fun apiError(e: NbApiError?) {

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_certificate_download) {
            // When offline, the tap is consumed silently, with no message and no permission
            // prompt.
            if(!isConnected){return true}
            // WRITE_EXTERNAL_STORAGE is checked at tap time. When it is granted, the download
            // starts straight away.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestStoragePermissions()
            } else {
                downloadCertificate()
            }
        } else if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Every item, including handled ones, still falls through to the superclass result.
        return super.onOptionsItemSelected(item)
    }

    private fun requestStoragePermissions() {
        // Android returns true here after the user has denied the permission once. In that case an
        // explanation is shown first and the request is only re-sent from the snackbar action.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(
                certificateContainer,
                "Storage access permissions are required to download files.",
                Snackbar.LENGTH_LONG
            ).setAction("OK") {
                // Request the permission again.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PERMISSION_WRITE_EXTERNAL_STORAGE
                )
            }.show()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PERMISSION_WRITE_EXTERNAL_STORAGE
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSION_WRITE_EXTERNAL_STORAGE -> {
                // The grant array is empty when the permission request is interrupted. Only index
                // 0 is checked because exactly one permission is requested.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission has been granted.
                    downloadCertificate()
                }
            }
            else -> {
            }
        }
    }

    private fun downloadCertificate() {
        // The file name comes from the extras and may be an empty string when the key was missing.
        NbUtils.downloadFile(this, downloadUrl, null, null, null, certificateName)

        // The event is pushed immediately after the download is started, whether or not the
        // download later succeeds.
        NbEventManager.pushTrainingCertificateView(NbCommonApp.teamState.getTeamId(this), chapterCount, hasScrom)
    }
}
