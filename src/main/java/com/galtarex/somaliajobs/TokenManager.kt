/*
 * Reports this device's push token and reminder-alarm replies to the job server, in the
 * background. Each public call hands callServer one ApiService request. callServer builds a
 * Retrofit client and runs the request on an IO coroutine. If it was given a token, it stores that
 * token only once the server confirms success. Failures are printed and dropped: callers get no
 * result and nothing is retried.
 */
package com.galtarex.somaliajobs

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Tells the job server about this device's push token and about reminder alarms. A token the
 * server takes is kept as "fcm_token" in "permission_prefs", where CurrentJobsList looks for it.
 */
object TokenManager {

    fun sendTokenToServer(context: Context, token: String, baseUrl: String) {
        callServer(context, baseUrl, token) { it.sendToken(token, GeneralUtility.getCountryNameCapitalized(context)) }
    }

    /**
     * If the call succeeds, newToken replaces the stored token; oldToken is only sent, as
     * old_token.
     */
    fun updateTokenOnServer(context: Context, newToken: String, oldToken: String, baseUrl: String) {
        callServer(context, baseUrl, newToken) {
            it.updateToken(newToken, oldToken, GeneralUtility.getCountryNameCapitalized(context))
        }
    }

    fun sendAlarmResponseToServer(context: Context, baseUrl: String) {
        // Reads the stored token, and sends an empty fcm_token if none is stored. Passing null
        // means the reply stores nothing.
        val token = context.getSharedPreferences("permission_prefs", Context.MODE_PRIVATE).getString("fcm_token", "")!!
        callServer(context, baseUrl, null) { it.sendAlarmResponse(token, GeneralUtility.getCountryNameCapitalized(context)) }
    }

    private fun callServer(
        context: Context,
        baseUrl: String,
        tokenToStore: String?,
        request: suspend (ApiService) -> Response<ServerResponse>
    ) {
        // The coroutine may outlive the caller, so it keeps only the application context.
        val appContext = context.applicationContext
        // Each call gets a new scope tied to no screen, so leaving the calling screen does not
        // cancel the request.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Retrofit throws on a base URL without a trailing slash; here that error is
                // caught and only printed.
                val service = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService::class.java)
                val response = request(service)
                // The token is stored only when the HTTP answer succeeds and the body has success
                // 1, as in {"success":1,"message":"Token saved."}; success 0 stores nothing.
                if (tokenToStore != null && response.isSuccessful && response.body()?.success == 1) {
                    val editor = appContext.getSharedPreferences("permission_prefs", Context.MODE_PRIVATE).edit()
                    editor.putString("fcm_token", tokenToStore)
                    editor.apply()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    data class ServerResponse(val success: Int, val message: String?)

    /**
     * Each call is a GET with its values as query parameters, for example
     * send_fcm_token_v2.php?fcm_token=T&country_name=Somalia.
     */
    interface ApiService {
        @GET("send_fcm_token_v2.php")
        suspend fun sendToken(
            @Query("fcm_token") token: String,
            @Query("country_name") mCountryName: String
        ): Response<ServerResponse>

        @GET("update_fcm_token_v2.php")
        suspend fun updateToken(
            @Query("new_token") newToken: String,
            @Query("old_token") oldToken: String,
            @Query("country_name") mCountryName: String
        ): Response<ServerResponse>

        @GET("alarm_response_v2.php")
        suspend fun sendAlarmResponse(
            @Query("fcm_token") token: String,
            @Query("country_name") mCountryName: String
        ): Response<ServerResponse>
    }
}
