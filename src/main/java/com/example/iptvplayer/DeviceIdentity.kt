package com.example.iptvplayer

import android.app.UiModeManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.util.UUID
import kotlin.random.Random

/**
 * Identidade fixa por dispositivo: UUID, versão Android e PIN de ativação de 4 dígitos.
 * Armazenado com EncryptedSharedPreferences para maior segurança.
 */
object DeviceIdentity {

    private const val PREFS_NAME  = "device_identity_secure"
    private const val KEY_UUID    = "device_uuid"
    private const val KEY_PIN     = "activation_pin"

    // Salt fixo para derivar PIN do ANDROID_ID
    private const val PIN_SALT = "apciptv-pin-"
    // Prefixo fixo para derivar UUID do ANDROID_ID
    private const val UUID_SALT = "apciptv-device-"

    /** SharedPreferences criptografado. Fallback para normal se o Keystore falhar. */
    private fun prefs(context: Context): SharedPreferences {
        // If the master key or encrypted file cannot be created, values go to a plain private file
        // with the same name.
        return try {
            val masterKey = MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            EncryptedSharedPreferences.create(
                context,
                PREFS_NAME,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            // Keystore indisponível — usa prefs normais
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }
    }

    /**
     * ANDROID_ID, ou "" se indisponível. Usado como base para derivar UUID e PIN
     * de forma determinística.
     */
    private fun androidId(context: Context): String {
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (_: Exception) { "" }
    }

    /**
     * UUID deriva deterministicamente do ANDROID_ID via UUID v3 (MD5 com prefixo fixo).
     * Sem ANDROID_ID, usa um UUID aleatório.
     */
    fun getOrCreateUuid(context: Context): String {
        val p = prefs(context)
        // A stored value always wins, so a later change of ANDROID_ID never alters an already
        // issued UUID.
        p.getString(KEY_UUID, null)?.let { return it }

        val aid = androidId(context)
        val uuid = if (aid.isNotBlank()) {
            // Name-based UUID (MD5), so the same ANDROID_ID yields the same UUID even after the
            // stored prefs are wiped.
            UUID.nameUUIDFromBytes(("$UUID_SALT$aid").toByteArray(Charsets.UTF_8)).toString()
        } else {
            UUID.randomUUID().toString() // fallback raro
        }
        p.edit().putString(KEY_UUID, uuid).apply()
        return uuid
    }

    /**
     * PIN de ativação de 4 dígitos gerado a partir do ANDROID_ID via hashCode determinístico.
     * Sem ANDROID_ID, usa um número aleatório.
     */
    fun getOrCreatePin(context: Context): String {
        val p = prefs(context)
        p.getString(KEY_PIN, null)?.let { return it }

        val aid = androidId(context)
        val pin = if (aid.isNotBlank()) {
            // hashCode() da String é determinístico no Java/Kotlin
            val h = (PIN_SALT + aid).hashCode()
            // The salted string's hash is reduced to 0..9999 and padded, e.g. h = -123456 gives
            // 3456 → "3456", and h = 42 gives "0042".
            val n = (kotlin.math.abs(h) % 10000)
            n.toString().padStart(4, '0')
        } else {
            // The random fallback is persisted below, so it stays the same on later calls.
            Random.nextInt(0, 10000).toString().padStart(4, '0')
        }
        p.edit().putString(KEY_PIN, pin).apply()
        return pin
    }

    /** Verdadeiro se UUID ainda não existe (primeira instalação). */
    fun isFirstRun(context: Context): Boolean {
        // Must be called before getOrCreateUuid, since that call stores the UUID and makes this
        // false.
        return prefs(context).getString(KEY_UUID, null) == null
    }

    // ── Dados do dispositivo ──────────────────────────────────────────────────

    /** "androidtv" para Android TV, "tablet" para tablet, "smartphone" para celular. */
    fun detectDeviceType(context: Context): String {
        val uiMode = (context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)
            ?.currentModeType
        // Counts as TV if the current UI mode is television or the leanback feature is present.
        val isTv = uiMode == Configuration.UI_MODE_TYPE_TELEVISION
                || context.packageManager.hasSystemFeature("android.software.leanback")
        if (isTv) return "androidtv"
        val smallestWidthDp = context.resources.configuration.smallestScreenWidthDp
        // Devices whose smallest width is 600dp or more count as tablets; otherwise smartphone.
        return if (smallestWidthDp >= 600) "tablet" else "smartphone"
    }

    /** Nome comercial do aparelho (ex: "Samsung Galaxy Tab A8"). */
    fun deviceModel(): String {
        val manufacturer = Build.MANUFACTURER
            .replaceFirstChar { it.uppercase() }
        val model = Build.MODEL
        // Avoids repeating the brand, e.g. "Google" + "Pixel 7" → "Google Pixel 7", but "Xiaomi
        // 13" stays "Xiaomi 13".
        return if (model.startsWith(manufacturer, ignoreCase = true)) model
               else "$manufacturer $model"
    }

    /** Versão legível do Android (ex: "13"); se ausente, o nível da API. */
    fun androidVersion(): String = Build.VERSION.RELEASE ?: Build.VERSION.SDK_INT.toString()
}
