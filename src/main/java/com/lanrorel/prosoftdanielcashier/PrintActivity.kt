/*
 * Prints one text on a Bluetooth printer and keeps the open socket for later prints. onCreate
 * shows the text and fills the picker from MyApplication.btDevices. It prints at once when
 * Global.deviceAddress is already known. Picking a row saves that printer and prints. printeaza
 * opens a socket only when none is kept or the kept one points at another address, and stores it
 * in MyApplication.btsocket.
 */
package com.lanrorel.prosoftdanielcashier

import android.bluetooth.BluetoothManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication
import com.lanrorel.prosoftdanielcashier.claseDeLucru.msg
import com.lanrorel.prosoftdanielcashier.claseDeLucru.saveDB
import com.lanrorel.prosoftdanielcashier.databinding.ActivityPrintBinding
import java.util.UUID

/**
 * Shows the "mesaj" extra and prints it on the Bluetooth printer at Global.deviceAddress over a
 * serial port (RFCOMM) socket; with no printer saved, the one picked from the paired devices is
 * saved and printed to.
 */
class PrintActivity : AppCompatActivity() {
    var binding: ActivityPrintBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrintBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        // A missing extra shows, and prints, an empty text.
        binding!!.txtMesaj.text = intent.getStringExtra("mesaj") ?: ""
        // still null when the login screen had to ask for the Bluetooth permission
        if (MyApplication.btDevices == null) Global.initializeBluetoothOrRequestPermission(this, this)
        // When btDevices is still null after the call above, the list stays empty.
        binding!!.lstPrinters.adapter = MyApplication.btDevices
        binding!!.lstPrinters.setOnItemClickListener { _, _, position, _ ->
            val device = MyApplication.btDevices!!.getItem(position)!!
            Global.deviceAddress = device.address
            Global.deviceName = device.name ?: ""
            // Saved as "address|name" under deviceAddress, the same form the tests preset with an
            // empty name.
            saveDB(this, this, Global.deviceAddress + "|" + Global.deviceName, "deviceAddress")
            printeaza()
        }
        binding!!.btnPrint.setOnClickListener { printeaza() }
        if (Global.deviceAddress != "") printeaza()
    }

    fun printeaza() {
        if (Global.deviceAddress == "") {
            msg(this, "Alegeti imprimanta!")
            return
        }
        try {
            var socket = MyApplication.btsocket
            // A socket to another address is closed and replaced, so a change of printer never
            // writes to the old one.
            if (socket == null || socket.remoteDevice.address != Global.deviceAddress) {
                socket?.close()
                val device = getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice(Global.deviceAddress)
                socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT)
                socket.connect()
                MyApplication.btsocket = socket
            }
            // The shown text plus three newlines is encoded as UTF-8, Kotlin's default for
            // toByteArray.
            socket!!.outputStream.write((binding!!.txtMesaj.text.toString() + "\n\n\n").toByteArray())
            socket.outputStream.flush()
            msg(this, "Trimis la imprimanta " + Global.deviceName)
        } catch (e: Exception) {
            // Any failure in connecting or writing drops the kept socket, so the next print opens
            // a new connection instead of reusing a broken one.
            MyApplication.btsocket = null
            msg(this, "Eroare imprimanta: " + e.message)
        }
    }

    companion object {
        val SERIAL_PORT: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
