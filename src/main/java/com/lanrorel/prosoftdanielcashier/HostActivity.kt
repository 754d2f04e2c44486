package com.lanrorel.prosoftdanielcashier

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication
import com.lanrorel.prosoftdanielcashier.databinding.ActivityHostBinding

/** Edits the server's host (address and port) and goes back to the login screen. */
class HostActivity : AppCompatActivity() {
    var binding: ActivityHostBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHostBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        // The placeholder value "specificati host" is kept out of the box, so the field starts
        // empty until a real host is set.
        if (MyApplication.logare1.host != "specificati host") binding!!.txtHost.setText(MyApplication.logare1.host)
        binding!!.btnSalveaza.setOnClickListener {
            MyApplication.logare1.host = binding!!.txtHost.text.toString().trim()
            // A new LoginActivity starts and this screen finishes, so Back does not come here
            // again.
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }
}
