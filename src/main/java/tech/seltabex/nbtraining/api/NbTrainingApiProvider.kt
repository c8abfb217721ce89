/*
 * Holds one shared Gson and both training Retrofit services, all built from the common providers.
 * init must run before either service property is read.
 */
package tech.seltabex.nbtraining.api

import com.google.gson.Gson

import tech.seltabex.nbcommon.api.NbGsonProvider
import tech.seltabex.nbcommon.api.NbRetrofitProvider

object NbTrainingApiProvider {

    private var gsonInstance: Gson? = null
    val gson: Gson
        get() {
            // If init has not run yet, Gson is built on first read and then cached for later
            // reads.
            val instance = gsonInstance ?: createGson()
            gsonInstance = instance
            return instance
        }

    fun createGson(): Gson {
        return NbGsonProvider.getGson()
    }
    lateinit var trainingService: NbTrainingService
    lateinit var sdkService: NbSdkService
    /**
     * Both services are lateinit, so reading them before this call throws
     * UninitializedPropertyAccessException. Calling it again replaces Gson and both services.
     */
    fun init(){
        gsonInstance = createGson()
        trainingService = NbRetrofitProvider.retrofit.create(NbTrainingService::class.java)
        sdkService = NbRetrofitProvider.retrofit.create(NbSdkService::class.java)
    }
}
