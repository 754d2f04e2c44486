/*
 * Drives one receipt from choosing a client to sending the amount, with its state split between
 * this screen and MyApplication. Other screens write curentClient, and onResume picks it up
 * through arataClient. arataClient asks for invoices only when the contract differs from
 * clientIncarcat. refresh draws MyApplication.dataModel, and incaseaza checks the inputs before
 * building the command. gata_chitanta resets everything so the next receipt starts blank.
 */
package com.lanrorel.prosoftdanielcashier

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication
import com.lanrorel.prosoftdanielcashier.claseDeLucru.msg
import com.lanrorel.prosoftdanielcashier.claseDeLucru.trimiteSelectSql
import com.lanrorel.prosoftdanielcashier.databinding.ActivityCurentTicketBinding
import java.util.Date

/**
 * The new receipt for MyApplication.curentClient: the client is found by name, by id or by
 * scanning an invoice; its invoices are listed (LISTA-FACTURI) and the amount is collected
 * (CREAZA CHITANTA). DoPost hands the receipt's text to mesaj_chitanta and calls gata_chitanta.
 */
class CurentTicket : AppCompatActivity() {
    var binding: ActivityCurentTicketBinding? = null
    var mesaj_chitanta = ""
    /** The contract whose invoices were last asked for. */
    private var clientIncarcat: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCurentTicketBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        binding!!.btnCautaNume.setOnClickListener { cautaClient(true) }
        binding!!.btnCautaId.setOnClickListener { cautaClient(false) }
        binding!!.btnScan.setOnClickListener { startActivity(Intent(this, ContinuousActivity::class.java)) }
        binding!!.btnIncaseaza.setOnClickListener { incaseaza() }
    }

    override fun onResume() {
        super.onResume()
        arataClient()
    }

    private fun cautaClient(dupaNume: Boolean) {
        // Set before ClientiActivity starts, so that screen knows whether to search by name (true)
        // or by id (false).
        MyApplication.cautClientName = dupaNume
        startActivity(Intent(this, ClientiActivity::class.java))
    }

    private fun arataClient() {
        val c = MyApplication.curentClient
        // A null or empty contract_id means no client is chosen; this is the state right after
        // gata_chitanta puts a blank clientTable in curentClient.
        if (c.contract_id.isNullOrEmpty()) {
            binding!!.lblClient.text = "Alegeti clientul"
            return
        }
        binding!!.lblClient.text = c.nume + " (id:" + c.contract_id + ")"
        // The clientIncarcat check keeps every return to this screen from re-asking for the same
        // invoices. dataModel is emptied before the request, so the old client's invoices are not
        // kept while the new ones load.
        if (c.contract_id != clientIncarcat) {
            clientIncarcat = c.contract_id
            MyApplication.dataModel = arrayListOf()
            trimiteSelectSql(this, c.contract_id.toString(), "LISTA-FACTURI")
        }
    }

    fun refresh() {
        // A null dataModel gives an empty label; an invoice with factura 12, data d and valoare 80
        // becomes the line "Factura 12 din d: 80 lei".
        binding!!.lblFacturi.text = (MyApplication.dataModel ?: arrayListOf()).joinToString("\n") {
            "Factura " + it.factura + " din " + it.data + ": " + it.valoare + " lei"
        }
    }

    private fun incaseaza() {
        val c = MyApplication.curentClient
        val suma = binding!!.txtSuma.text.toString().trim()
        // The client is checked before the amount, so with neither set only "Alegeti clientul!"
        // shows.
        if (c.contract_id.isNullOrEmpty()) {
            msg(this, "Alegeti clientul!")
            return
        }
        if (suma == "") {
            msg(this, "Introduceti suma!")
            return
        }
        // Card payments keep the same series with "[CARD]" appended, so a series CH is sent as
        // CH[CARD].
        val serie = if (binding!!.chkCard.isChecked) MyApplication.SERIE_CHITANTA + "[CARD]" else MyApplication.SERIE_CHITANTA
        // Seven "|"-separated fields in this order: working date, series, client name, unit,
        // contract id, amount, user name.
        val cmd = MyApplication.dataDeLucru + "|" + serie + "|" + c.nume + "|" + MyApplication.UNITATE_ + "|" + c.contract_id + "|" + suma + "|" + MyApplication.NUME_PRENUME_UTILIZATOR
        trimiteSelectSql(this, cmd, "CREAZA CHITANTA")
    }

    /** Prints the receipt in mesaj_chitanta and clears the screen for the next one. */
    fun gata_chitanta() {
        val intent = Intent(this, PrintActivity::class.java)
        // The current date and time go under the receipt text before it reaches the printer
        // screen.
        intent.putExtra("mesaj", mesaj_chitanta + "\n" + Date())
        startActivity(intent)
        // Resetting the client, the invoices and clientIncarcat together makes arataClient show
        // "Alegeti clientul". It also lets the same client load its invoices again on the next
        // receipt.
        MyApplication.curentClient = clientTable()
        MyApplication.dataModel?.clear()
        clientIncarcat = ""
        binding!!.txtSuma.setText("")
        binding!!.chkCard.isChecked = false
        refresh()
        arataClient()
    }
}
