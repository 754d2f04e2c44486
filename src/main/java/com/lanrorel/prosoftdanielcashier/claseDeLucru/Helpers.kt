/*
 * Helpers shared by the screens: the server address, the stored settings, short messages and
 * the stored tickets kept across starts.
 */
package com.lanrorel.prosoftdanielcashier.claseDeLucru

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.lanrorel.prosoftdanielcashier.LoginModel
import com.lanrorel.prosoftdanielcashier.MessegeRequest
import com.lanrorel.prosoftdanielcashier.ticket_group
import com.lanrorel.prosoftdanielcashier.tip_operatie
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/** The server's address, from the host that the user typed (it may carry a port). */
val URL1: String
    get() {
        val host = MyApplication.logare1.host.trim()
        return if (host.startsWith("http")) host else "http://$host/"
    }

private fun settings(ctx: Context) = ctx.getSharedPreferences("prosoft", Context.MODE_PRIVATE)

fun loadDB(ctx: Context, act: Activity, key: String): String? = settings(ctx).getString(key, null)

fun saveDB(ctx: Context, act: Activity, value: String, key: String) {
    settings(ctx).edit().putString(key, value).apply()
}

fun msg(ctx: Context, text: String) {
    Toast.makeText(ctx, text, Toast.LENGTH_LONG).show()
}

fun saveStoredTicket(ctx: Context, act: Activity) {
    saveDB(ctx, act, Json.encodeToString(ListSerializer(ticket_group.serializer()), MyApplication.storedTicket), "storedTicket")
}

fun loadStoredTicket(ctx: Context, act: Activity) {
    val s = loadDB(ctx, act, "storedTicket") ?: return
    MyApplication.storedTicket = ArrayList(Json.decodeFromString(ListSerializer(ticket_group.serializer()), s))
}

/** Drops the stored ticket that is being worked on. */
fun delete_curent() {
    if (MyApplication.curentTicketIndex in MyApplication.storedTicket.indices)
        MyApplication.storedTicket.removeAt(MyApplication.curentTicketIndex)
    MyApplication.curentTicketIndex = -1
}

/** Sends a SELECTSQL request with the saved login, as the screens build it. */
fun trimiteSelectSql(act: Activity, sql: String, tabela: String) {
    val ticket1 = ticket_group()
    ticket1.login = LoginModel(-1, MyApplication.logare1.user_name, MyApplication.logare1.user_psw, MyApplication.logare1.host, true)
    ticket1.messegeRequest = MessegeRequest(tip_operatie.SELECTSQL.toString(), sql, tabela)
    DoPost(ticket1, act, act).execute()
}
