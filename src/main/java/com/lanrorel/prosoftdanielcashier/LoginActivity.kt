/*
 * Login screen that restores saved connection and credential state, shows it in the form and
 * starts a login request. onCreate reads the stored device pair and the serialized login record
 * into shared companion state (deviceAddress, deviceName, logare1), fills the fields from logare1
 * and may call exec_login by itself once. exec_login copies the form into logare1, builds a
 * ticket_group holding a LoginModel, saves that model under the "login" key and hands the ticket
 * to DoPost. The host button instead copies the form into logare1, opens HostActivity and finishes
 * this screen.
 */
package com.lanrorel.prosoftdanielcashier

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.lanrorel.prosoftdanielcashier.Global.Companion.deviceAddress
import com.lanrorel.prosoftdanielcashier.Global.Companion.deviceName
import com.lanrorel.prosoftdanielcashier.claseDeLucru.CryptoHelper
import com.lanrorel.prosoftdanielcashier.claseDeLucru.DoPost
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication.Companion.TAG
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication.Companion.logare1
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication.Companion.start_executed
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication.Companion.versiune
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyService
import com.lanrorel.prosoftdanielcashier.claseDeLucru.loadDB
import com.lanrorel.prosoftdanielcashier.claseDeLucru.saveDB
import com.lanrorel.prosoftdanielcashier.claseDeLucru.msg
import com.lanrorel.prosoftdanielcashier.databinding.ActivityLoginBinding

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

class LoginActivity : AppCompatActivity() {
    var binding: ActivityLoginBinding?=null
    var logare_tosave: logare = logare("","","", false)
    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "login mainact")
    }
    /**
     * Refreshes the host button from the shared logare1 when the activity comes back; a blank or
     * whitespace-only host shows the placeholder text, which exec_login treats as no host.
     */
    override fun onRestart() {
        super.onRestart()
        if (logare1.host.trim().length > 0)
            binding!!.btnHost.setText(logare1.host)
        else
            binding!!.btnHost.setText("specificati host")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(TAG, "start onCreate login")
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        binding!!.lblvers.text = versiune
        // Cleared first so a missing or malformed stored value leaves both empty instead of
        // keeping older values.
        deviceAddress=""
        deviceName=""

        // stored as "address|name"
         val serialized=Global.loadDB(this, this,"deviceAddress")
        // For "AA|printer", r is ["AA","printer"]; with no "|" r has one element, so r[1] throws
        // and deviceName stays empty.
        var r=serialized.toString().split("|")
        try{deviceAddress=  r[0]    }                 catch (e:Exception){}
        try{deviceName= r[1]    }catch (e:Exception){}
        Global.initializeBluetoothOrRequestPermission(this, this)

        val serviceIntent = Intent(this.getApplicationContext(),MyService::class.java)
        this.getApplicationContext().startService(serviceIntent)

        // The saved login is decoded only while start_executed is false; otherwise logare1 is
        // reused as held in memory, and a decode failure leaves it unchanged.
        if(!start_executed){
            val login_serializat = loadDB(this, this,"login")
            if(login_serializat!=null) {
                try {
                logare1 = Json.decodeFromString(logare.serializer(), login_serializat)
            } catch (e: Exception) {}

            }
        }

        Log.i(TAG, "end onCreate login act")
        binding!!.txtUsername.setText((logare1.user_name))
        try {
            // user_psw is kept encrypted; if decryption throws, the password field is left empty.
            binding!!.txtPassword.setText(CryptoHelper.decrypt(logare1.user_psw))
        }catch (e:Exception){binding!!.txtPassword.setText("")}
        if (logare1.host.trim().length > 0)
            binding!!.btnHost.setText(logare1.host)
        else
            binding!!.btnHost.setText("specificati host")

        binding!!.tineminte.isChecked=logare1.save_psw
        binding!!.tineminte.isChecked=true
        binding!!.tineminte.isEnabled=false

        // Saves the current form into logare1 before leaving, so the values survive the switch to
        // HostActivity.
        binding!!.btnHost.setOnClickListener {
            try {
                logare1.user_name=binding!!.txtUsername.text.toString()
                logare1.user_psw = CryptoHelper.encrypt( binding!!.txtPassword.text.toString())
                logare1.host= binding!!.btnHost.text.toString()
                logare1.save_psw=binding!!.tineminte.isChecked
            }catch (e:Exception){}
            val intent = Intent(this, HostActivity::class.java)
            startActivity(intent)
            finish()

        }
        binding!!.btnLogin.setOnClickListener {
            exec_login()
        }
        // Auto-login runs only on the first creation and only if a username was restored; the
        // checkbox was just forced checked, so that test always passes here.
        if(binding!!.txtUsername.text.toString()!="") {
            if (binding!!.tineminte.isChecked) {
                if (!start_executed)
                    exec_login()
            }
        }

        // The placeholder username is set after the auto-login check, so it can never trigger
        // exec_login.
        if(binding!!.txtUsername.text.toString()=="") {
            binding!!.txtUsername.setText("utilizator")
        }

        // Set last so later onCreate calls skip both the decoding and the auto-login.
        start_executed=true;
    }
    fun exec_login(){
        // psw stays empty if encryption throws; the check below tests the raw field, not psw.
        var  psw =""
        try {
            psw= CryptoHelper.encrypt(binding!!.txtPassword.text.toString())
       }
            catch (e:Exception){}

        // All three inputs must be filled, and the host counts as missing while the button still
        // shows the placeholder.
        if(binding!!.btnHost.text.toString()!="specificati host" && binding!!.txtPassword.text.toString()!="" && binding!!.txtUsername.text.toString()!="" )
        {
            logare1.user_name=binding!!.txtUsername.text.toString()
            logare1.host=binding!!.btnHost.text.toString()
            // The encrypted password is kept in logare1 only when the remember box is checked.
            if(binding!!.tineminte.isChecked) {
                logare1.save_psw=true
                logare1.user_psw=psw
            }
            else {
                logare1.save_psw=false
                logare1.user_psw=""
            }
            val tick_logare=ticket_group()
            tick_logare.login= LoginModel(0,binding!!.txtUsername.text.toString(),psw,binding!!.btnHost.text.toString(),true )
            if(tick_logare.messegeRequest!=null)   tick_logare.messegeRequest!!.tip= tip_operatie.LOGIN.toString()
            // The LoginModel, including the encrypted password, is stored before the request is
            // handed to DoPost.
            val serialized =Json.encodeToString(LoginModel.serializer().nullable, tick_logare.login)
            saveDB(this,this, serialized,"login")
            DoPost(tick_logare, this, this).execute()

        }else{
            msg(this, "Date incorecte: username, paswword sau host!")
        }
    }
}
