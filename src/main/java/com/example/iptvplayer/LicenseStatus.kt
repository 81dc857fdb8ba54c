package com.example.iptvplayer

/**
 * Resultado da consulta de status na API. `status` vem como string em
 * português ("trial", "ativo", "inativo", ...).
 */
data class LicenseStatus(
    val status: String,
    val diasRestantes: Int?,
    val listaUrl: String?,
    val listaNome: String?,
) {
    /** Acesso liberado para os status "trial" e "ativo". */
    val isUnlocked: Boolean get() = status == "trial" || status == "ativo"
}
