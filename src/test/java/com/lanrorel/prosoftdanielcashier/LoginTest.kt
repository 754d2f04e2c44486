/*
 * Robolectric tests of the login flow that drive LoginActivity, HostActivity and mainMenu through
 * helpers inherited from AppTest. After each step they check what is left in MyApplication, which
 * toast was shown, or which activity was started next.
 */
package com.lanrorel.prosoftdanielcashier

import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {
    @Test
    fun loginOpensMainMenuWithTheUsersDetails() {
        login()
        assertEquals("APA", MyApplication.UNITATE_)
        assertEquals(
            listOf("Ion Popescu", "1800101123456", "AB123456", "Str. Lunga 1", "0722000000", "FAPA", "CAPA"),
            with(MyApplication) {
                listOf(NUME_PRENUME_UTILIZATOR, CNP_UTILIZATOR, CI_UTILIZATOR, ADRESA_UTILIZATOR, TELEFON_UTILIZATOR, SERIE_FACTURA, SERIE_CHITANTA)
            })
    }

    @Test
    fun emptyOrWrongPasswordIsRefused() {
        // Set before the screen is built. The saved-login test sets it to false instead, to let a
        // new LoginActivity log in by itself.
        MyApplication.start_executed = true
        val empty = loginScreen("casier1", "")
        // An empty password and a wrong one give different toasts, and neither one starts another
        // activity.
        assertEquals("Date incorecte: username, paswword sau host!", toast())
        assertNull(shadowOf(empty).nextStartedActivity)
        val wrong = loginScreen("casier1", "gresit")
        assertEquals("Utilizator sau parola gresita!", toast())
        assertNull(shadowOf(wrong).nextStartedActivity)
    }

    @Test
    fun savedLoginLogsInByItselfOnTheNextStart() {
        login()
        MyApplication.start_executed = false
        // The in-memory login is blanked, so the new LoginActivity can only log in with what the
        // earlier login() stored.
        MyApplication.logare1 = logare("", "", "", false)
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle()
        next(again, mainMenu::class.java)
    }

    @Test
    fun chosenHostIsShownOnTheLoginScreen() {
        MyApplication.start_executed = true
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.binding!!.btnHost.performClick()
        assertTrue(MyApplication.logare1.save_psw)
        val host = next(login, HostActivity::class.java)
        host.binding!!.txtHost.setText("127.0.0.1:9999")
        host.binding!!.btnSalveaza.performClick()
        // The host saved on HostActivity comes back as the host button's text on the LoginActivity
        // that opens afterwards.
        assertEquals("127.0.0.1:9999", next(host, LoginActivity::class.java).binding!!.btnHost.text.toString())
    }

    @Test
    fun storedTicketsAreKeptAcrossStarts() {
        val kept = ticket_group(ticket = ticket("T9", "de pastrat"))
        MyApplication.storedTicket = arrayListOf(kept)
        // Building and destroying mainMenu while the ticket is in the list must store it. The list
        // is emptied next, so only a reload during login() can bring it back.
        Robolectric.buildActivity(mainMenu::class.java).setup().destroy()
        MyApplication.storedTicket = arrayListOf()
        login()
        assertEquals(listOf(kept), MyApplication.storedTicket)
    }
}
