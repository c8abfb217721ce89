/*
 * Wraps a Context given at construction and declares no other members.
 */
package tech.seltabex.nbcommon.nbonboarding.repository

import android.content.Context

class NbOnboardingDB(val context: Context) {
}
