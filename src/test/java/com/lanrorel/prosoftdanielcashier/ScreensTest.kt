/*
 * Robolectric tests that walk the cashier screens from the main menu. They cover picking clients,
 * refreshing balances, the day's receipts and register, taking a payment, the working-date check,
 * invoice scanning and choosing a printer. The private helpers open each screen the way a user
 * would: they click the button on the previous screen and take the activity it started, so most
 * tests begin with login(). The expected names, ids and sums are those the backing data yields.
 * For example, the new payment is numbered 2 because series CAPA already holds receipt 1.
 */
package com.lanrorel.prosoftdanielcashier

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.BarcodeResult
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication
import com.lanrorel.prosoftdanielcashier.financiar.FinanciarMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

class ScreensTest : AppTest() {
    /**
     * Returns the controller rather than the activity, so a test can pause and resume the receipt
     * screen after a client is picked elsewhere.
     */
    private fun newReceiptScreen(): ActivityController<CurentTicket> {
        val menu = login()
        menu.findViewById<Button>(R.id.ticketNou)!!.performClick()
        return open(menu, CurentTicket::class.java)
    }

    private fun newReceipt() = newReceiptScreen().get()

    private fun clientSearch(byName: Boolean): ClientiActivity {
        val receipt = newReceipt()
        (if (byName) receipt.binding!!.btnCautaNume else receipt.binding!!.btnCautaId).performClick()
        return next(receipt, ClientiActivity::class.java)
    }

    /**
     * Types the text, sets the balance filter, runs the search and returns the text of every row
     * in table order.
     */
    private fun ClientiActivity.search(text: String, withBalance: Boolean): List<String> {
        binding!!.txtSearch.setText(text)
        // When checked, this narrows the list to clients with a balance. With "Maria Pop" it drops
        // Popa Maria (id 103) and keeps Popescu Maria (id 101).
        binding!!.radioButton2.isChecked = withBalance
        binding!!.onlineSearch.performClick()
        return rows(binding!!.tabela).map { text(it) }
    }

    private fun reports(): FinanciarMenu {
        val menu = login()
        menu.findViewById<Button>(R.id.btnRapoarte)!!.performClick()
        return next(menu, FinanciarMenu::class.java)
    }

    @Test
    fun clientsAreFoundByNameWordsOrByIdAndOnePicked() {
        val byName = clientSearch(true)
        // The words of "Maria Pop" match names in which they appear in the other order, and the
        // hits come back sorted by name.
        assertEquals(listOf("Popa Maria(id:103)", "Popescu Maria(id:101)"), byName.search("Maria Pop", false))
        assertEquals(listOf("Popescu Maria(id:101)"), byName.search("Maria Pop", true))
        pick(rows(byName.binding!!.tabela)[0])
        // Picking a row sets the current client and closes the search screen.
        assertEquals("101", MyApplication.curentClient.contract_id)
        assertTrue(byName.isFinishing)
        assertEquals(listOf("Ionescu Ion Vasile(id:102)"), clientSearch(false).search("102", false))
    }

    @Test
    fun balancesAreUpdatedFromInvoicesAndPayments() {
        val search = clientSearch(true)
        assertEquals(listOf("Popescu Maria(id:101)"), search.search("Maria", true))
        search.binding!!.btnActualizare.performClick()
        // After the update, the table holds one status row with id -1 in place of clients.
        assertEquals(listOf("ACTUALIZARE FINALIZATA(id:-1)"), rows(search.binding!!.tabela).map { text(it) })
        // Popa Maria now passes the balance filter, so the update changed the stored balances.
        assertEquals(listOf("Popa Maria(id:103)", "Popescu Maria(id:101)"), search.search("Maria", true))
    }

    @Test
    fun daysReceiptsAreListedFilteredAndReprinted() {
        val financiar = reports()
        financiar.binding!!.btnChitante.performClick()
        val list = next(financiar, printChitanta::class.java)
        val found = rows(list.binding!!.tabela)
        assertEquals(1, found.size)
        pick(found[0])
        next(list, PrintActivity::class.java)
        val paper = printed()
        // Each assertion passes the printed text as its message, so a failure shows the whole
        // receipt.
        assertTrue(paper, paper.startsWith("CHITANTA seria CAPA nr 1 "))
        assertTrue(paper, paper.contains("Am primit de la Ionescu Ion Vasile (contract 102)\nsuma de 40.00 lei"))

        list.binding!!.txtSearch.setText("Nimeni")
        list.binding!!.onlineSearch.performClick()
        // A filter with no match both toasts and empties the table.
        assertEquals("Nu sunt chitante conform filtrare!", toast())
        assertEquals(0, rows(list.binding!!.tabela).size)
    }

    @Test
    fun registerIsPrinted() {
        val financiar = reports()
        financiar.binding!!.btnRegistru.performClick()
        next(financiar, PrintActivity::class.java)
        val paper = printed()
        // Each register line is "series number name: sum", and the TOTAL line adds up those sums.
        assertTrue(paper, paper.contains("CAPA 1 Ionescu Ion Vasile: 40.00 lei\nTOTAL: 40.00 lei"))
    }

    @Test
    fun newReceiptFromClientToPrintedText() {
        val ctl = newReceiptScreen()
        val screen = ctl.get()
        screen.binding!!.btnCautaNume.performClick()
        val search = next(screen, ClientiActivity::class.java)
        search.search("Popescu", false)
        pick(rows(search.binding!!.tabela)[0])
        // The client labels are refreshed only when the screen resumes after the search screen has
        // set the current client.
        ctl.pause().resume()
        idle()
        assertEquals("Popescu Maria (id:101)", screen.binding!!.lblClient.text.toString())
        assertEquals("Factura F1001 din 2026-11-30: 150.00 lei", screen.binding!!.lblFacturi.text.toString())

        screen.binding!!.btnIncaseaza.performClick()
        // With no amount entered, the payment is refused and nothing is printed.
        assertEquals("Introduceti suma!", toast())
        assertNull(shadowOf(screen).nextStartedActivity)

        screen.binding!!.txtSuma.setText("150")
        screen.binding!!.btnIncaseaza.performClick()
        next(screen, PrintActivity::class.java)
        val paper = printed()
        // This is number 2 in series CAPA, after the stored receipt 1. The cashier's name comes
        // from the logged-in user.
        assertTrue(paper, paper.startsWith("CHITANTA seria CAPA nr 2 "))
        assertTrue(paper, paper.contains("Am primit de la Popescu Maria (contract 101)\nsuma de 150.00 lei\nCasier: Ion Popescu"))
        // Once printed, the screen is reset for the next receipt.
        assertEquals("Alegeti clientul", screen.binding!!.lblClient.text.toString())
        assertEquals("", screen.binding!!.txtSuma.text.toString())
    }

    @Test
    fun newReceiptOnlyOnTodaysWorkingDate() {
        val menu = login()
        menu.findViewById<Button>(R.id.dataStart)!!.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        // The listener is called directly. Calendar.MONTH is zero-based, as onDateSet also
        // expects, so the month passes through unchanged.
        shadowOf(picker).onDateSetListenerCallback.onDateSet(picker.datePicker,
            yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
        // "%tF" formats as yyyy-MM-dd, the form expected both in dataDeLucru and on the button.
        val shown = "%tF".format(yesterday)
        assertEquals(shown, MyApplication.dataDeLucru)
        assertEquals(shown, menu.findViewById<Button>(R.id.dataStart)!!.text.toString())

        menu.findViewById<Button>(R.id.ticketNou)!!.performClick()
        // When the working date is not today, a new receipt only brings up an alert and starts no
        // screen.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertNull(shadowOf(menu).nextStartedActivity)
    }

    @Test
    fun scannedInvoiceFindsItsClient() {
        val receipt = newReceipt()
        receipt.binding!!.btnScan.performClick()
        val scanner = next(receipt, ContinuousActivity::class.java)
        // An invoice number with no matching client gives a toast and leaves the scanner open. A
        // known one, F1002, sets its contract as the current client and closes the scanner.
        scanner.callback.barcodeResult(BarcodeResult(Result("F9999", null, null, BarcodeFormat.CODE_128), null))
        assertEquals("Nu se poate identifica clientul de pe factura scanata!", toast())
        assertTrue(!scanner.isFinishing)
        scanner.callback.barcodeResult(BarcodeResult(Result("F1002", null, null, BarcodeFormat.CODE_128), null))
        idle()
        assertEquals("102", MyApplication.curentClient.contract_id)
        assertEquals("Ionescu Ion Vasile", MyApplication.curentClient.nume)
        assertTrue(scanner.isFinishing)
    }

    @Test
    fun barcodeScreenShowsTheScanOrItsFailure() {
        val screen = Robolectric.buildActivity(BarcodeActivity::class.java).setup().get()
        val value = screen.findViewById<TextView>(R.id.txtValue)!!
        screen.findViewById<Button>(R.id.btnScanMe)!!.performClick()
        // The started scan intent is kept, so the result can be fed back twice: once as RESULT_OK
        // with the Intents.Scan.RESULT extra, then as a cancel.
        val scan = shadowOf(screen).nextStartedActivity
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "F1001"))
        assertEquals("F1001", value.text.toString())
        shadowOf(screen).receiveResult(scan, Activity.RESULT_CANCELED, Intent())
        assertEquals("scan failed", value.text.toString())
    }

    @Test
    fun printerIsChosenSavedAndPrintedTo() {
        // Clearing these preferences leaves no stored choice from earlier runs. With no socket
        // open, the print screen lists the printers to choose from.
        RuntimeEnvironment.getApplication().getSharedPreferences("prosoft", 0).edit().clear().commit()
        val financiar = reports()
        MyApplication.btDevices = null // the permission granted only after the login screen asked
        financiar.binding!!.btnRegistru.performClick()
        val print = next(financiar, PrintActivity::class.java)
        assertNull(MyApplication.btsocket)
        assertEquals(1, print.binding!!.lstPrinters.count)
        // Choosing the only listed printer prints the register straight away.
        print.binding!!.lstPrinters.performItemClick(null, 0, 0)
        assertTrue(printed().contains("TOTAL: 40.00 lei"))

        // After the address is blanked, a new LoginActivity restores it to the chosen printer, so
        // the choice was stored and is read back when the screen starts.
        Global.deviceAddress = ""
        MyApplication.start_executed = true
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        assertEquals(printer, Global.deviceAddress)
    }
}
