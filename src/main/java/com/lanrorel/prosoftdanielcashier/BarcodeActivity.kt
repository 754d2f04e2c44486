package com.lanrorel.prosoftdanielcashier

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.integration.android.IntentIntegrator
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication
import com.lanrorel.prosoftdanielcashier.databinding.ActivityBarcodeBinding

class BarcodeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityBarcodeBinding
    var scannedResult=""

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(MyApplication.TAG, "start onCreate Barcode activity")
        super.onCreate(savedInstanceState)
        binding = ActivityBarcodeBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        binding.btnScanMe.setOnClickListener(View.OnClickListener {
            // creating a local variable sca of
            // type Intent Integrator to initiate scanning
            val sca = IntentIntegrator(this@BarcodeActivity)
            // initiating scanning
            sca.initiateScan()
        })
        Log.i(MyApplication.TAG, "end onCreate Barcode activity")
    }

    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {
        // a variable of type IntentResult to get result
        val result = IntentIntegrator. parseActivityResult(requestCode, resultCode, data)
        if (result != null) { // checking if result is null
            if (result.contents == null) { // check if the contents are null
                binding.txtValue.setText("scan failed")
            } else {
                // else get the scanned result and will put into
                // the value initialized as scannedResult
                scannedResult = result.contents
                binding.txtValue.setText(scannedResult)
            }
        } else {
            // calling the superclass method (parent of this class)
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("scannedResult", scannedResult)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        scannedResult = savedInstanceState.getString("scannedResult")!!
        binding.txtValue.setText(scannedResult)
    }
}
