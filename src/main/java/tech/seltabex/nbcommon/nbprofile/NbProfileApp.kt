/*
 * Starts and stops the profile module: init sets up the repository before registering the profile
 * bus subscriber, and cleanup delegates to the repository's cleanup.
 */
package tech.seltabex.nbcommon.nbprofile

import android.app.Application

import tech.seltabex.nbcommon.nbprofile.api.NbProfileCoreApp
import tech.seltabex.nbcommon.nbprofile.repository.NbProfileDaoR

object NbProfileApp {
    fun cleanup() {
        NbProfileDaoR.doCleanUp()
    }

    fun init(context: Application) {
        NbProfileDaoR.init(context)
        NbProfileCoreApp.init()
    }
}
