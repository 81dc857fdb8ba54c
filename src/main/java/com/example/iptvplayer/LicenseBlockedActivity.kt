/*
 * Shows a blocking screen whose title and message depend on the status string in the launching
 * intent, together with the device code and PIN from DeviceIdentity so the user can pass them on.
 * The retry button runs LicenseManager.refresh on the IO dispatcher from a main-thread coroutine.
 * If the returned status is unlocked, it opens MainActivity and finishes this screen; otherwise it
 * shows a toast and stays. Back sends the task to the background instead of leaving this screen.
 */
package com.example.iptvplayer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Tela exibida quando o acesso está inativo, pendente ou o limite de aparelhos
 * foi atingido. Mostra o UUID e PIN do aparelho para o usuário informar ao admin.
 * Botão de retentar a verificação.
 */
class LicenseBlockedActivity : AppCompatActivity() {

    /**
     * Main-dispatcher scope, so the code after the IO switch can touch views directly.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main)

    companion object {
        // Intent extra key read in onCreate; "pendente", "inativo" and "limite_atingido" get their
        // own text, and any other value gets a generic title.
        const val EXTRA_STATUS = "extra_status"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license_blocked)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // A missing extra is handled like "inativo", so that branch's title and message are shown.
        val status = intent.getStringExtra(EXTRA_STATUS) ?: "inativo"
        val titleText = findViewById<TextView>(R.id.titleText)
        val messageText = findViewById<TextView>(R.id.messageText)

        // Only the "inativo" and "limite_atingido" branches set messageText; the other branches
        // keep whatever text the layout gives it.
        when (status) {
            "pendente" -> {
                titleText.text = "Aguardando ativação"
            }
            "inativo" -> {
                titleText.text = "Acesso inativo"
                messageText.text = "Seu período de teste terminou (ou o acesso foi desativado). " +
                    "Para reativar, envie um e-mail solicitando ativação para:"
            }
            "limite_atingido" -> {
                titleText.text = "Limite de acessos simultâneos atingido"
                messageText.text = "Já existem outros aparelhos usando essa lista ao mesmo tempo. " +
                    "Tente novamente em alguns minutos, ou entre em contato para aumentar o limite:"
            }
            else -> {
                titleText.text = "Acesso indisponível"
            }
        }

        // These are the same values that refresh sends to the API, so what the user reads out
        // matches the registered device.
        val uuid = DeviceIdentity.getOrCreateUuid(this)
        val pin = DeviceIdentity.getOrCreatePin(this)

        findViewById<TextView>(R.id.uuidText).text = "Código do aparelho:\n$uuid"
        findViewById<TextView>(R.id.pinText).text = "PIN: $pin"

        val retryButton = findViewById<View>(R.id.retryButton)
        val retryProgress = findViewById<View>(R.id.retryProgress)
        retryButton.setOnClickListener {
            // The button stays disabled until the request returns, so repeated taps cannot start
            // refreshes in parallel.
            retryButton.isEnabled = false
            retryProgress.visibility = View.VISIBLE
            uiScope.launch {
                // refresh does network and preference work, so it runs on IO; the coroutine then
                // resumes on Main with the result.
                val newStatus = withContext(Dispatchers.IO) {
                    LicenseManager.refresh(this@LicenseBlockedActivity)
                }
                retryProgress.visibility = View.GONE
                retryButton.isEnabled = true
                // Unlocked means "trial" or "ativo"; finish removes this screen so Back from
                // MainActivity does not come back here.
                if (newStatus.isUnlocked) {
                    startActivity(Intent(this@LicenseBlockedActivity, MainActivity::class.java))
                    finish()
                } else {
                    Toast.makeText(
                        this@LicenseBlockedActivity,
                        "Ainda não foi ativado. Aguarde a confirmação por e-mail.",
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Não permite voltar — move o app pra background
        moveTaskToBack(true)
    }
}
