package tech.seltabex.nbcommon.api

import android.text.TextUtils

import okhttp3.CertificatePinner
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import tech.seltabex.nbcommon.NBConstants
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.api2.NbRemoteConfig
import tech.seltabex.nbcommon.model.enums.NbBuildType

import java.util.UUID
import java.util.concurrent.TimeUnit

object NbRetrofitProvider {
	/**
	 * Gives the tag at the end of X-NB-User-Agent. LOOSE_SDK reports "APK", and every type other
	 * than APP and LOOSE_SDK reports "SDK".
	 */
	fun buildType(): String =
		when(NbCommonApp.buildType) {
			NbBuildType.APP -> "APP"
			NbBuildType.LOOSE_SDK -> "APK"
			else -> "SDK"
		}

	/**
	 * The getter runs on every access, re-reading the timeout and building a new pool, client and
	 * Retrofit. Callers that need one shared instance must keep the result.
	 */
	/**
	 * Nothing is kept between calls: retrofit builds a new client on every access, so the next
	 * access after a reset already uses fresh settings.
	 */
	fun resetRetrofit() {
	}

	val retrofit: Retrofit
		get() {
			// Initialising the network timeout from remote config.
			NBConstants.NETWORK_TIME_OUT = NbRemoteConfig.getNetworkTimeOut()
			// Building a pinner for the server address with server's public key; it is not set on the client.
			val serverName = NbCommonApp.serverAddress.toHttpUrl().host
			val publicKey = "sha256/huNiniPXxkC1/yurNJhYCdEOCUAZOetnpD7VfYkpxGI="

			val certificatePinner = CertificatePinner.Builder()
				.add(serverName, publicKey)
				.build()

			val okHttpClient = OkHttpClient.Builder()
				.connectionPool(ConnectionPool())
				.connectTimeout(NBConstants.NETWORK_TIME_OUT.toLong(), TimeUnit.SECONDS)
				.readTimeout(NBConstants.NETWORK_TIME_OUT.toLong(), TimeUnit.SECONDS)
				.addInterceptor(Interceptor { chain ->
					val requestId = UUID.randomUUID().toString()
					val originalRequest = chain.request()
					val requestBuilder = originalRequest.newBuilder()
						.addHeader("X-NB-Request-ID", requestId)
						.addHeader("Content-Type", "application/json")
						.addHeader("Accept", "application/json")
						.addHeader("Cache-Control", "no-cache")
						.addHeader("X-NB-User-Agent", "android/"+NbCommonApp.nbVersionCode+"/"+buildType())
						.method(originalRequest.method, originalRequest.body)
					// The team header is added only when the stored team id is above zero.
					if (NbCommonApp.teamState.getTeamId(NbCommonApp.application) > 0)
						requestBuilder.addHeader("x-nb-teamid", NbCommonApp.teamState.getTeamId(NbCommonApp.application).toString())
					// An Authorization header already on the request is kept. The stored token is
					// added only when the request has none and the token is non-empty.
					if (TextUtils.isEmpty(chain.request().headers["Authorization"]) && !TextUtils.isEmpty(NbCommonApp.authToken))
						requestBuilder.addHeader("Authorization", NbCommonApp.authToken)
					val request = requestBuilder.build()
					chain.proceed(request)
				})
				.addInterceptor(ResponseInterceptor())
				.addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })
				.build()

			val retrofitBuilder = Retrofit.Builder()
			// An invalid server address leaves the base URL unset, so build() fails below.
			try {
				retrofitBuilder.baseUrl(NbCommonApp.serverAddress)
			} catch (e: Exception) {
				e.printStackTrace()
			}
			return retrofitBuilder
				.callbackExecutor(NbCommonApp.appExecutors.networkIO())
				.addConverterFactory(GsonConverterFactory.create(NbGsonProvider.getGson()))
				.client(okHttpClient)
				.build()
		}
}
