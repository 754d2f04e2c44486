package com.lanrorel.prosoftdanielcashier.claseDeLucru

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** Started by LoginActivity; keeps the app's process alive while the cashier works. */
class MyService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
