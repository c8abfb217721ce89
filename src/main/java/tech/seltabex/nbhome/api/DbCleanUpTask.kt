/*
 * Singleton Runnable that calls NbHomeDaoProvider.doCleanUp each time it is run.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbhome.repository.NbHomeDaoProvider

object DbCleanUpTask : Runnable {
	override fun run() {
		NbHomeDaoProvider.doCleanUp()
	}
}
