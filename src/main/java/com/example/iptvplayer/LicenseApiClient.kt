/*
 * Sends the device registration and the status query to the licence API as JSON POSTs through one
 * private helper. That helper turns any non-2xx reply or thrown exception into null.
 * registerDevice only reports whether a reply came back, and checkStatus maps the reply's fields
 * into a LicenseStatus. Callers therefore see false or null alike for network, HTTP and format
 * failures.
 */
package com.example.iptvplayer

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Cliente HTTP da API de licenças: registra o aparelho e consulta o status dele.
 * Os erros de rede viram false/null, e o LicenseManager recorre então ao cache.
 */
object LicenseApiClient {

    /** Endereço da API, nesta máquina (o servidor de stubs/LicenseServer.java). */
    var baseUrl = "http://localhost:8091"

    /**
     * Returns true for any 2xx reply with a JSON object body, whatever that body says. The fields
     * go out under snake_case keys such as versao_android.
     */
    fun registerDevice(
        uuid: String,
        pin: String,
        tipo: String,
        modelo: String,
        versaoAndroid: String,
        versaoApp: String,
    ): Boolean = post(
        "/register",
        JSONObject()
            .put("uuid", uuid)
            .put("pin", pin)
            .put("tipo", tipo)
            .put("modelo", modelo)
            .put("versao_android", versaoAndroid)
            .put("versao_app", versaoApp)
    ) != null

    fun checkStatus(uuid: String, pin: String): LicenseStatus? {
        val json = post("/status", JSONObject().put("uuid", uuid).put("pin", pin)) ?: return null
        // A reply without a non-blank status counts as no answer, so for example {"status":""}
        // gives null, just like a timeout does.
        val status = json.optString("status").takeIf { it.isNotBlank() } ?: return null
        // dias_restantes stays null when it is absent or JSON null. The list fields also drop the
        // literal text "null", which Android's optString returns for a JSON null value.
        return LicenseStatus(
            status = status,
            diasRestantes = if (json.isNull("dias_restantes")) null else json.optInt("dias_restantes"),
            listaUrl = json.optString("lista_url").takeIf { it.isNotBlank() && it != "null" },
            listaNome = json.optString("lista_nome").takeIf { it.isNotBlank() && it != "null" },
        )
    }

    /** POST de um JSON; devolve a resposta, ou null se o servidor não responder com sucesso. */
    private fun post(path: String, body: JSONObject): JSONObject? = try {
        val connection = URL(baseUrl.trimEnd('/') + path).openConnection() as HttpURLConnection
        connection.connectTimeout = 10000
        connection.readTimeout = 15000
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        try {
            connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            // A non-2xx code returns null without reading the body. A 2xx body that is not a JSON
            // object throws, and the outer catch turns that into null.
            if (connection.responseCode !in 200..299) null
            else JSONObject(connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() })
        } finally {
            // Runs on both the success path and the failure path, so the connection is always
            // released.
            connection.disconnect()
        }
    } catch (_: Exception) {
        null
    }
}
