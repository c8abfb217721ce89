package tech.seltabex.nbcommon.api2

import o.d_2
import o.f_2
import o.x

import tech.seltabex.nbcommon.events.done.NbDeeplinkDataDone
import tech.seltabex.nbcommon.events.fails.NbDeeplinkDataFails

/**
 * Transport failure, a failed response and a null body each end in exactly one bus post on the
 * handler.
 */
class DeeplinkDataCallback : f_2<NbDeeplinkDataDone?> {
    override fun onFailure(call: d_2<NbDeeplinkDataDone?>, t: Throwable) {
        NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(NbDeeplinkDataFails()) }
    }

    override fun onResponse(call: d_2<NbDeeplinkDataDone?>, response: x<NbDeeplinkDataDone?>) {
        val body: NbDeeplinkDataDone? = response.b
        if (response.a()) {
            NbCommonCoreApp.handler.post {
                // A null body is reported as NbDeeplinkDataFails instead of being posted.
                if (body != null) {
                    NbCommonCoreApp.bus.post(body)
                } else {
                    NbCommonCoreApp.bus.post(NbDeeplinkDataFails())
                }
            }
        } else {
            NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(NbDeeplinkDataFails()) }
        }
    }
}
