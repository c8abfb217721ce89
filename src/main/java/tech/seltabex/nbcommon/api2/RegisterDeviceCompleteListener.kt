/*
 * Waits for a string task to finish. On success it stores the result as the deviceId and in shared
 * preferences, then starts registration through NbCommonCoreApp.performRegisterApiCall.
 */
package tech.seltabex.nbcommon.api2

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.events.init.NbUserDeviceRegisterInit

class RegisterDeviceCompleteListener(private val registerInit: NbUserDeviceRegisterInit?): OnCompleteListener<String> {
    override fun onComplete(it: Task<String>) {
        // A failed task is ignored, so no token is saved and no registration is attempted.
        if (it.isSuccessful) {
            // With a null registerInit this step is skipped, but the token is still saved and the
            // call is still made.
            registerInit?.deviceId = it.result
            NbSharedPreferenceProvider.writeFirebaseToken(NbCommonApp.application.applicationContext, it.result)
            NbCommonCoreApp.performRegisterApiCall(registerInit)
        }
    }
}
