/*
 * View bindings of the app's layouts, in the form that the screens call: inflate, root and one
 * property per view id.
 */
package com.lanrorel.prosoftdanielcashier.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.lanrorel.prosoftdanielcashier.R

/**
 * Inflates with parent only for layout params and never lets the inflater attach. When attach is
 * true, the view is added to parent afterwards, and a null parent then throws.
 */
private fun inflateLayout(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, attach: Boolean): View =
    inflater.inflate(layout, parent, false).also { if (attach) parent!!.addView(it) }

/**
 * Every binding class looks up all its views once, in its constructor. The !! after each
 * findViewById makes a layout that lacks one of these ids fail right at inflate with a
 * NullPointerException, not later at first use.
 */
class ActivityLoginBinding(val root: View) {
    val lblvers: TextView = root.findViewById<TextView>(R.id.lblvers)!!
    val txtUsername: EditText = root.findViewById<EditText>(R.id.txtUsername)!!
    val txtPassword: EditText = root.findViewById<EditText>(R.id.txtPassword)!!
    val btnHost: Button = root.findViewById<Button>(R.id.btnHost)!!
    val tineminte: CheckBox = root.findViewById<CheckBox>(R.id.tineminte)!!
    val btnLogin: Button = root.findViewById<Button>(R.id.btnLogin)!!

    companion object {
        /**
         * The screens pass only the inflater, so the root comes back detached and goes to
         * setContentView.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            ActivityLoginBinding(inflateLayout(inflater, R.layout.activity_login, parent, attach))
    }
}

/**
 * Its lblvers has the same id as the login layout's label; each lookup is made within its own
 * root, so the two never clash.
 */
class ActivityMainMenuBinding(val root: View) {
    val lblvers: TextView = root.findViewById<TextView>(R.id.lblvers)!!
    val macPrinter: TextView = root.findViewById<TextView>(R.id.macPrinter)!!
    val ticketNou: Button = root.findViewById<Button>(R.id.ticketNou)!!
    val btnRapoarte: Button = root.findViewById<Button>(R.id.btnRapoarte)!!
    val btnLogout: Button = root.findViewById<Button>(R.id.btnLogout)!!
    val dataStart: Button = root.findViewById<Button>(R.id.dataStart)!!
    val lblUserCurent: TextView = root.findViewById<TextView>(R.id.lblUserCurent)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            ActivityMainMenuBinding(inflateLayout(inflater, R.layout.activity_main_menu, parent, attach))
    }
}

/**
 * ActivityClientiBinding and ActivityPrintChitantaBinding share the ids toolbar, tabela, txtSearch
 * and onlineSearch. Each binds against its own layout, so the same names reach different views.
 * The tests read the client rows through tabela.
 */
class ActivityClientiBinding(val root: View) {
    val toolbar: Toolbar = root.findViewById<Toolbar>(R.id.toolbar)!!
    val tabela: RecyclerView = root.findViewById<RecyclerView>(R.id.tabela)!!
    val txtSearch: EditText = root.findViewById<EditText>(R.id.txtSearch)!!
    val onlineSearch: Button = root.findViewById<Button>(R.id.onlineSearch)!!
    val btnActualizare: Button = root.findViewById<Button>(R.id.btnActualizare)!!
    val radioButton2: RadioButton = root.findViewById<RadioButton>(R.id.radioButton2)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            ActivityClientiBinding(inflateLayout(inflater, R.layout.activity_clienti, parent, attach))
    }
}

class ActivityPrintChitantaBinding(val root: View) {
    val toolbar: Toolbar = root.findViewById<Toolbar>(R.id.toolbar)!!
    val tabela: RecyclerView = root.findViewById<RecyclerView>(R.id.tabela)!!
    val txtSearch: EditText = root.findViewById<EditText>(R.id.txtSearch)!!
    val onlineSearch: Button = root.findViewById<Button>(R.id.onlineSearch)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            ActivityPrintChitantaBinding(inflateLayout(inflater, R.layout.activity_print_chitanta, parent, attach))
    }
}

/**
 * One client row; ClientAdapter inflates it with the RecyclerView as parent and attach false,
 * since RecyclerView adds rows itself.
 */
class ClientimodelBinding(val root: View) {
    val clientNume: TextView = root.findViewById<TextView>(R.id.clientNume)!!
    val clientEmail: TextView = root.findViewById<TextView>(R.id.clientEmail)!!
    /**
     * The tests find this button by id to pick a client, and ClientAdapter sets its click to
     * choose the row's client.
     */
    val btnCheck: Button = root.findViewById<Button>(R.id.btnCheck)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            ClientimodelBinding(inflateLayout(inflater, R.layout.clientimodel, parent, attach))
    }
}

class ActivityBarcodeBinding(val root: View) {
    val btnScanMe: Button = root.findViewById<Button>(R.id.btnScanMe)!!
    val txtValue: TextView = root.findViewById<TextView>(R.id.txtValue)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            ActivityBarcodeBinding(inflateLayout(inflater, R.layout.activity_barcode, parent, attach))
    }
}

/**
 * HostActivity trims txtHost's text when saving and fills it on open unless the host is still the
 * placeholder.
 */
class ActivityHostBinding(val root: View) {
    val txtHost: EditText = root.findViewById<EditText>(R.id.txtHost)!!
    val btnSalveaza: Button = root.findViewById<Button>(R.id.btnSalveaza)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            ActivityHostBinding(inflateLayout(inflater, R.layout.activity_host, parent, attach))
    }
}

/**
 * CurentTicket reads txtSuma as trimmed text and chkCard to pick the card series. lblClient and
 * lblFacturi show the chosen client and the joined invoice lines. gata_chitanta clears the amount
 * and the check after each receipt.
 */
class ActivityCurentTicketBinding(val root: View) {
    val btnCautaNume: Button = root.findViewById<Button>(R.id.btnCautaNume)!!
    val btnCautaId: Button = root.findViewById<Button>(R.id.btnCautaId)!!
    val btnScan: Button = root.findViewById<Button>(R.id.btnScan)!!
    val lblClient: TextView = root.findViewById<TextView>(R.id.lblClient)!!
    val lblFacturi: TextView = root.findViewById<TextView>(R.id.lblFacturi)!!
    val txtSuma: EditText = root.findViewById<EditText>(R.id.txtSuma)!!
    val chkCard: CheckBox = root.findViewById<CheckBox>(R.id.chkCard)!!
    val btnIncaseaza: Button = root.findViewById<Button>(R.id.btnIncaseaza)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            ActivityCurentTicketBinding(inflateLayout(inflater, R.layout.activity_curent_ticket, parent, attach))
    }
}

class ActivityContinuousBinding(val root: View) {
    /**
     * ContinuousActivity registers its callback here in onCreate and resumes and pauses this view
     * with the screen.
     */
    val barcodeScanner: DecoratedBarcodeView = root.findViewById<DecoratedBarcodeView>(R.id.barcodeScanner)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            ActivityContinuousBinding(inflateLayout(inflater, R.layout.activity_continuous, parent, attach))
    }
}

/**
 * In FinanciarMenu, btnRegistru sends the register request and btnChitante opens the receipt list.
 */
class ActivityFinanciarMenuBinding(val root: View) {
    val btnRegistru: Button = root.findViewById<Button>(R.id.btnRegistru)!!
    val btnChitante: Button = root.findViewById<Button>(R.id.btnChitante)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            ActivityFinanciarMenuBinding(inflateLayout(inflater, R.layout.activity_financiar_menu, parent, attach))
    }
}

class ActivityPrintBinding(val root: View) {
    val txtMesaj: TextView = root.findViewById<TextView>(R.id.txtMesaj)!!
    val btnPrint: Button = root.findViewById<Button>(R.id.btnPrint)!!
    /**
     * lstPrinters uses MyApplication.btDevices as its adapter, and a row click picks that printer
     * and prints.
     */
    val lstPrinters: ListView = root.findViewById<ListView>(R.id.lstPrinters)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            ActivityPrintBinding(inflateLayout(inflater, R.layout.activity_print, parent, attach))
    }
}
