/*
 * Runs the camera scanner without stopping and sends each newly read code to the server as a
 * CLIENT-CURENT lookup through trimiteSelectSql. The callback is registered once in onCreate,
 * while onResume and onPause start and stop the camera with the screen. The reply is left to
 * DoPost.
 */
package com.lanrorel.prosoftdanielcashier

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.journeyapps.barcodescanner.BarcodeCallback
import com.lanrorel.prosoftdanielcashier.claseDeLucru.trimiteSelectSql
import com.lanrorel.prosoftdanielcashier.databinding.ActivityContinuousBinding

/** Scans an invoice's code and asks the server for its client (CLIENT-CURENT); DoPost goes back. */
class ContinuousActivity : AppCompatActivity() {
    var binding: ActivityContinuousBinding? = null
    private var ultimulCod = ""

    /**
     * Repeated reads of one code are dropped by comparing with ultimulCod, so a code held before
     * the camera is sent once; reading A, then B, then A again sends A twice.
     */
    val callback = BarcodeCallback { result ->
        val cod = result.text ?: return@BarcodeCallback
        if (cod != ultimulCod) {
            ultimulCod = cod
            trimiteSelectSql(this, cod, "CLIENT-CURENT")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContinuousBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        binding!!.barcodeScanner.decodeContinuous(callback)
    }

    override fun onResume() {
        super.onResume()
        binding!!.barcodeScanner.resume()
    }

    override fun onPause() {
        super.onPause()
        binding!!.barcodeScanner.pause()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
