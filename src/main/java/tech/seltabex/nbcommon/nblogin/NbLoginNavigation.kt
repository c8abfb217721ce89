package tech.seltabex.nbcommon.nblogin

/**
 * Steps of the sign-in flow that the login screens ask their host to take.
 */
interface NbLoginNavigation {

    fun launchEnterOtpFragment()

    fun launchOnboarding()

    fun popCurrentFragment()
}
