/*
 * Rows of the server's tables, decoded from other_table by the labels of the SQL that asked
 * for them.
 */
package com.lanrorel.prosoftdanielcashier

import kotlinx.serialization.Serializable

@Serializable
data class clientTable(
    var nume: String? = "",
    var contract_id: String? = "",
    var localitate: String? = "",
    var sold_curent: String? = "",
)

@Serializable
data class chitanteTable(
    var SERIE_INCASARE: String? = "",
    var NR_CHITANTA: String? = "",
    var NUME: String? = "",
    var VAL_INCASATA: String? = "",
    var i: String? = "",
    var CONTRACT_ID: String? = "",
)

/** One invoice of a client (LISTA-FACTURI). */
@Serializable
data class DataModel(
    var factura: String? = "",
    var data: String? = "",
    var valoare: String? = "",
)
