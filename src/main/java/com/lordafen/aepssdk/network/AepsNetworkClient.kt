/*
 * Posts forms or JSON to three paths under a base URL and reads the JSON answers with Gson. Each
 * public call is a suspend function, and post moves its blocking OkHttp call to Dispatchers.IO.
 * The bank list turns an IO or parse failure into an empty list rather than a FAILED response.
 * create reads the module's saved configuration, so the configuration must be saved before the
 * first client is created.
 */
package com.lordafen.aepssdk.network

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.lordafen.aepssdk.core.AepsSdkHolder
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.data.InitiateAepsResponse
import com.lordafen.aepssdk.data.ProcessAepsRequest
import com.lordafen.aepssdk.data.ProcessAepsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.CertificatePinner
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/**
 * The AEPS service over HTTP: the bank list, initiating a transaction and processing it. A
 * request that fails or gets no JSON answer comes back as a FAILED response with the reason.
 */
class AepsNetworkClient(private val baseUrl: HttpUrl, private val http: OkHttpClient) {

    private val gson = Gson()

    suspend fun getBankList(apiToken: String?): List<Bank> {
        // A null token is sent as an empty field.
        val form = FormBody.Builder().add("apiToken", apiToken.orEmpty()).add("format", "json").build()
        return try {
            val answer = JsonParser.parseString(post("aeps/banks", form)).asJsonObject
            // Only the answer's data array is read; when data is missing, Gson yields null, and
            // the result is an empty list.
            gson.fromJson(answer.get("data"), Array<Bank>::class.java)?.toList().orEmpty()
        } catch (e: IOException) {
            emptyList()
        } catch (e: JsonParseException) {
            emptyList()
        }
    }

    suspend fun initiateAepsTransaction(fields: Map<String, String>): InitiateAepsResponse {
        val form = FormBody.Builder()
        // Every map entry becomes one form field.
        fields.forEach { (name, value) -> form.add(name, value) }
        return try {
            gson.fromJson(post("aeps/initiate", form.build()), InitiateAepsResponse::class.java)
        } catch (e: IOException) {
            InitiateAepsResponse(FAILED, e.message, emptyList())
        } catch (e: JsonParseException) {
            InitiateAepsResponse(FAILED, e.message, emptyList())
        }
    }

    suspend fun processAeps(request: ProcessAepsRequest): ProcessAepsResponse =
        try {
            gson.fromJson(post("aeps/process", gson.toJson(request).toRequestBody(JSON)), ProcessAepsResponse::class.java)
        } catch (e: IOException) {
            ProcessAepsResponse(FAILED, e.message, null)
        } catch (e: JsonParseException) {
            ProcessAepsResponse(FAILED, e.message, null)
        }

    private suspend fun post(path: String, body: RequestBody): String = withContext(Dispatchers.IO) {
        http.newCall(Request.Builder().url(baseUrl.resolve(path)!!).post(body).build()).execute().use {
            it.body!!.string()
        }
    }

    companion object {
        /**
         * The setting naming the service's base URL. Without it the module talks to the domain
         * the configuration pins, over HTTPS.
         */
        const val BASE_URL_SETTING = "aeps.base.url"
        private const val FAILED = "FAILED"
        private val JSON = "application/json; charset=utf-8".toMediaType()

        fun create(): AepsNetworkClient {
            val pinning = AepsSdkHolder.SdkInstance.sdk.getConfiguration()?.sslPinning
            // The system property, when set, wins over the pinned domain; toHttpUrl throws on a
            // malformed URL.
            val baseUrl = (System.getProperty(BASE_URL_SETTING) ?: "https://${pinning?.domain}/").toHttpUrl()
            val http = OkHttpClient.Builder()
            if (pinning != null && pinning.enabled) {
                // The pins are tied to whatever host the base URL has, including a host taken from
                // the setting.
                http.certificatePinner(CertificatePinner.Builder().add(baseUrl.host, *pinning.pins.toTypedArray()).build())
            }
            return AepsNetworkClient(baseUrl, http.build())
        }
    }
}
