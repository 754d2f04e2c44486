/*
 * Sends each kind of request straight through DoPost and checks where the reply lands: on the
 * client list, on CurentTicket, as a finished screen, in the server's database, or as a toast on
 * failure. Each request is posted from a given screen, and the main looper is idled so the reply
 * is handled before the checks.
 */
package com.lanrorel.prosoftdanielcashier

import android.app.Activity
import com.lanrorel.prosoftdanielcashier.claseDeLucru.DoPost
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class DoPostTest : AppTest() {
    /**
     * Builds the request as trimiteSelectSql does, but with any tip and an optional ticket.
     */
    private fun post(on: Activity, tip: tip_operatie, sql: String, tabela: String = "", t: ticket? = null) {
        val l = MyApplication.logare1
        DoPost(ticket_group(login = LoginModel(-1, l.user_name, l.user_psw, l.host, true),
            messegeRequest = MessegeRequest(tip.toString(), sql, tabela), ticket = t), on, on).execute()
        idle()
    }

    /**
     * Reads a contract's balance straight from the server's database as text.
     */
    private fun sold(contract: Int) = server.db.createStatement().use {
        it.executeQuery("SELECT sold_curent FROM _apa_contracte WHERE contract_id = $contract").apply { next() }.getString(1)
    }

    @Test
    fun otherReplyKindsReachTheirScreens() {
        val menu = login()
        val clients = Robolectric.buildActivity(ClientiActivity::class.java).setup().get()
        post(clients, tip_operatie.SELECT, "Maria", "PARTENERI")
        // Both clients whose names hold "Maria" are listed, in the order the reply gives them.
        assertEquals(listOf("Popa Maria(id:103)", "Popescu Maria(id:101)"), rows(clients.binding!!.tabela).map { text(it) })

        post(menu, tip_operatie.SELECT, "T1", "OTHER")
        next(menu, CurentTicket::class.java)
        // A select on OTHER opens CurentTicket and leaves the found ticket in
        // MyApplication.curentCautaTicket.
        assertEquals(ticket("T1", "citire apometru"), MyApplication.curentCautaTicket.ticket)

        val inserted = Robolectric.buildActivity(CurentTicket::class.java).setup().get()
        post(inserted, tip_operatie.INSERT, "", t = ticket("T2", "reclamatie"))
        assertTrue(inserted.isFinishing)

        // onlineTickets and curentCautaTicketIndex are set first, so the UPDATE reply has a ticket
        // at index 0 to remove.
        MyApplication.onlineTickets = arrayListOf(ticket("T2", "rezolvat"))
        MyApplication.curentCautaTicketIndex = 0
        val updated = Robolectric.buildActivity(CurentTicket::class.java).setup().get()
        post(updated, tip_operatie.UPDATE, "", t = ticket("T2", "rezolvat"))
        assertTrue(updated.isFinishing)
        assertEquals(0, MyApplication.onlineTickets.size)

        post(menu, tip_operatie.EXECSQL, "update _apa_contracte set sold_curent = 12.5 where contract_id = 102")
        // The balance column keeps two decimals, so 12.5 reads back as "12.50".
        assertEquals("12.50", sold(102))
    }

    @Test
    fun failuresAreShown() {
        val menu = login()
        post(menu, tip_operatie.EXECSQL, "update nu_exista set x = 1")
        // The server's error text, which names the missing table, shows as the toast.
        assertTrue(toast(), toast()!!.contains("nu_exista"))

        // With the server stopped, the request gets no reply and the toast holds "Error : ".
        server.stop()
        post(menu, tip_operatie.EXECSQL, "update _apa_contracte set sold_curent = 0")
        assertTrue(toast(), toast()!!.contains("Error : "))
    }
}
