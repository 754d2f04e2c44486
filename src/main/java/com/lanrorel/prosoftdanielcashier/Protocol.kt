/*
 * The messages that DoPost exchanges with the company's server: a ticket_group goes out as JSON
 * with the login and the request, and comes back with the server's MessegeResponse.
 */
package com.lanrorel.prosoftdanielcashier

import kotlinx.serialization.Serializable

@Serializable
data class ticket_group(
    var login: LoginModel? = null,
    var messegeRequest: MessegeRequest? = MessegeRequest(),
    var MessegeResponse: MessegeResponse? = null,
    var ticket: ticket? = null,
    var documente_atasate: documente_atasate? = null,
)

/** tip is a tip_operatie name; sql holds SQL text or "|"-joined values, as tabela_for_select says. */
@Serializable
data class MessegeRequest(
    var tip: String? = "",
    var sql: String? = "",
    var tabela_for_select: String? = "",
)

/** descriere ends in "ok" on success, else it is the error text; other_table is JSON or receipt text. */
@Serializable
data class MessegeResponse(
    var descriere: String? = null,
    var other_table: String? = null,
    var client_table: ArrayList<clientTable>? = null,
    var ticket_table: ArrayList<ticket>? = null,
    var docs_table: ArrayList<String>? = null,
)

enum class tip_operatie { LOGIN, SELECT, SELECTSQL, INSERT, UPDATE, EXECSQL }

@Serializable
data class ticket(var titlu: String? = "", var datat: String? = "")

@Serializable
data class documente_atasate(var poze: ArrayList<String>? = null)

/** The login kept on the device; user_psw is in CryptoHelper's form. */
@Serializable
data class logare(var user_name: String, var user_psw: String, var host: String, var save_psw: Boolean)

/** utilizator is "name;CNP;CI;address;phone;invoice series;receipt series". */
@Serializable
data class privilegii(
    var contabilitate: Boolean,
    var gestiune: Boolean,
    var facturare: Boolean,
    var unitate: String = "",
    var utilizator: String = "",
)
