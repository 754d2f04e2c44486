/*
 * Offers two reports. The register button sends the working date, receipt series and unit to the
 * server as an INCARCA REGISTRU request, and the receipts button opens printChitanta. printeaza
 * passes a text, with the current date and time appended, to PrintActivity.
 */
package com.lanrorel.prosoftdanielcashier.financiar

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanrorel.prosoftdanielcashier.PrintActivity
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication
import com.lanrorel.prosoftdanielcashier.claseDeLucru.trimiteSelectSql
import com.lanrorel.prosoftdanielcashier.databinding.ActivityFinanciarMenuBinding
import com.lanrorel.prosoftdanielcashier.printChitanta
import java.util.Date

/** Reports: the day's register, printed, and the list of the day's receipts. */
class FinanciarMenu : AppCompatActivity() {
    var binding: ActivityFinanciarMenuBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFinanciarMenuBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        binding!!.btnRegistru.setOnClickListener {
            // Three "|"-separated fields in this order: working date, receipt series, unit.
            val cmd = MyApplication.dataDeLucru + "|" + MyApplication.SERIE_CHITANTA + "|" + MyApplication.UNITATE_
            trimiteSelectSql(this, cmd, "INCARCA REGISTRU")
        }
        binding!!.btnChitante.setOnClickListener { startActivity(Intent(this, printChitanta::class.java)) }
    }

    fun printeaza(mesaj: String) {
        val intent = Intent(this, PrintActivity::class.java)
        // The same layout as CurentTicket.gata_chitanta uses: text, newline, then Date().
        intent.putExtra("mesaj", mesaj + "\n" + Date())
        startActivity(intent)
    }
}
