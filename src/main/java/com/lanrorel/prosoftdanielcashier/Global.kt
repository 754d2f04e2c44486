/*
 * Holds the chosen printer's address and name in memory for the whole app and lists the device's
 * paired Bluetooth devices for the printer picker. initializeBluetoothOrRequestPermission fills
 * MyApplication.btDevices, which PrintActivity hands to its list. loadDB forwards to the shared
 * settings loader.
 */
package com.lanrorel.prosoftdanielcashier

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.ArrayAdapter
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication

/** The Bluetooth printer chosen on this device ("address|name" under "deviceAddress"). */
class Global {
    companion object {
        var deviceAddress = ""
        var deviceName = ""

        /**
         * Returns null when nothing was saved under key.
         */
        fun loadDB(ctx: Context, act: Activity, key: String) = com.lanrorel.prosoftdanielcashier.claseDeLucru.loadDB(ctx, act, key)

        /** Lists the paired devices in MyApplication.btDevices, or asks for the permission. */
        fun initializeBluetoothOrRequestPermission(ctx: Context, act: Activity) {
            // From API 31 on, reading paired devices needs BLUETOOTH_CONNECT granted at run time.
            // Without it the permission is requested and btDevices is left as it was, so the
            // caller has to call again after the grant.
            if (Build.VERSION.SDK_INT >= 31 &&
                ctx.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                act.requestPermissions(arrayOf(Manifest.permission.BLUETOOTH_CONNECT), 1)
                return
            }
            // With no Bluetooth service or adapter, btDevices is left unchanged.
            val adapter = ctx.getSystemService(BluetoothManager::class.java)?.adapter ?: return
            // The bonded set is copied into a list once; devices paired later appear only after
            // another call.
            MyApplication.btDevices = ArrayAdapter(ctx, android.R.layout.simple_list_item_1, ArrayList(adapter.bondedDevices))
        }
    }
}
