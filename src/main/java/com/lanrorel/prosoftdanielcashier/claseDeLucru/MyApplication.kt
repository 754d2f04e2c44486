/*
 * Holds process-wide mutable state in the companion object of the Application subclass, which
 * activities read and write directly as static fields. It covers the Bluetooth socket and device
 * list, the signed-in user's identity and document series, the working date, cached lists of
 * receipts, clients and tickets, and the current selection indexes. Nothing is synchronized or
 * persisted, so values last only as long as the process.
 */
package com.lanrorel.prosoftdanielcashier.claseDeLucru

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.widget.ArrayAdapter
import com.lanrorel.prosoftdanielcashier.DataModel
import com.lanrorel.prosoftdanielcashier.chitanteTable
import com.lanrorel.prosoftdanielcashier.clientTable
import com.lanrorel.prosoftdanielcashier.logare
import com.lanrorel.prosoftdanielcashier.privilegii
import com.lanrorel.prosoftdanielcashier.ticket
import com.lanrorel.prosoftdanielcashier.ticket_group
import java.text.SimpleDateFormat
import java.util.Date

class MyApplication: Application() {
    override fun onCreate() {
        super.onCreate()
    }
    /**
     * Every field here is shared by every screen, so a write in one activity is what the next
     * activity reads.
     */
    companion object {
        var  btsocket: BluetoothSocket? = null
        var start_executed = false
        var TAG : String = "TAG-Prosoft"
        var versiune : String = "Vers-T(03.25)"
        /**
         * Formatted once as yyyy-MM-dd when the companion is first initialized, so it keeps that
         * day for the whole process unless reassigned.
         */
        var dataDeLucru: String = SimpleDateFormat("yyyy-MM-dd").format(Date())
        var DINAMIC_ID : String = ""
        var utilizator: String= ""
        var SERIE_CHITANTA: String=""
        var SERIE_FACTURA: String=""
        var NUME_PRENUME_UTILIZATOR : String=""
        var CNP_UTILIZATOR: String=""
        var CI_UTILIZATOR:String=""
        var ADRESA_UTILIZATOR:String=""
        var TELEFON_UTILIZATOR:String=""
        var UNITATE_: String=""

        /**
         * A fixed SQL statement text kept ready for sending as-is.
         */
        var actualizare_sold_string : String="execute actualizare_majorari_2016 '%','%','2100-01-01',-1, 'FULL',1;"
        /**
         * printChitanta builds its list adapter straight from this list.
         */
        var storedChitante = ArrayList<chitanteTable>()
        var cautClientName=true
        var curentClient = clientTable()
        var onlineTickets = ArrayList<ticket>()
        var storedTicket = ArrayList<ticket_group>()
        var storedClienti = ArrayList<clientTable>()
        var  btDevices : ArrayAdapter<BluetoothDevice>? = null

        val mbtSocket : BluetoothSocket? = null
        var logare1 = logare("","","",false)
        var dataModel: ArrayList<DataModel>? = null

        /**
         * Both indexes start at -1, outside any list's valid range, until a position is chosen.
         */
        var curentPozaIndex = -1
        var curentTicketIndex = -1

        var curentCautaTicket = ticket_group()
        var curentCautaTicketIndex : Int = -1
        var isnewTicket = true
        var priv_primite=privilegii(false, false, false)

    }
}
