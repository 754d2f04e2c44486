/*
 * Shows the receipts issued on the working day under the user's receipt series, filtered by a name
 * search. onCreate wires the list to MyApplication.storedChitante and runs load_data, which builds
 * an SQL SELECT and sends it through DoPost with the stored login. refresh rebuilds the adapter
 * from the shared list, and printeaza opens PrintActivity with a text to print.
 */
package com.lanrorel.prosoftdanielcashier

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanrorel.prosoftdanielcashier.claseDeLucru.DoPost
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication
import com.lanrorel.prosoftdanielcashier.databinding.ActivityPrintChitantaBinding
import java.util.Date

class printChitanta : AppCompatActivity() {
    var  binding: ActivityPrintChitantaBinding?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(MyApplication.TAG,"start onCreate print chit act")

        binding = ActivityPrintChitantaBinding.inflate(layoutInflater)

        setContentView(binding?.root)
        binding!!.toolbar.title="Lista Chitante"
        binding?.tabela?.setLayoutManager (
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        // The adapter is attached before the query runs, so the list first shows whatever
        // storedChitante already holds.
        var adapter=ChitanteAdapter(MyApplication.storedChitante)
        binding?.tabela?.adapter = adapter
        load_data()
        // Re-runs the query with the current search text each time the button is pressed.
        binding!!.onlineSearch.setOnClickListener { load_data() }

        binding!!.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        Log.i(MyApplication.TAG,"end onCreate print chit act")
    }
    private fun load_data() {

        // single quotes are doubled so the search text stays inside the SQL literal
        var txt = binding!!.txtSearch.text.toString().replace("'", "''")
        // Several rows of one receipt collapse into one line with their amounts summed. Both the
        // plain series and the same series with "[CARD]" appended match, so series AB finds AB and
        // AB[CARD]. An empty search gives LIKE '%%', which matches every name.
        val cmd_1 = "SELECT SERIE_INCASARE,NR_CHITANTA,NUME,SUM(VAL_INCASATA) AS VAL_INCASATA," +
                "MAX(I) AS i, CONTRACT_ID FROM _APA_INCASARE WHERE UNITATE='" + MyApplication.UNITATE_ + "' AND \n" +
                "DATA_CHITANTA='" + MyApplication.dataDeLucru + "' and \n" +
                "(SERIE_INCASARE='" + MyApplication.SERIE_CHITANTA + "' OR SERIE_INCASARE='" + MyApplication.SERIE_CHITANTA + "[CARD]') " +
                "and nume like '%"+txt+"%' " +
                "group by SERIE_INCASARE,NR_CHITANTA,NUME,CONTRACT_ID"

        // Credentials come from MyApplication.logare1, so they must be set before this screen
        // loads.
        val login_1= LoginModel(-1,MyApplication.logare1.user_name,
            MyApplication.logare1.user_psw, MyApplication.logare1.host,true)
        val messegeRequest_1=
            MessegeRequest(
                tip_operatie.SELECTSQL.toString(),
                cmd_1, "LISTA-CHITANTE"
            )
        // A fresh ticket_group serves only as the envelope that carries the login and the request
        // to DoPost.
        val ticketNrNou = ticket_group()
        ticketNrNou.login=login_1
        ticketNrNou.messegeRequest=messegeRequest_1
        DoPost(ticketNrNou,this,this).execute()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(MyApplication.TAG,"destroy chitante search")
    }
    /**
     * Reads MyApplication.storedChitante again and swaps in a new adapter, so the list shows
     * whatever the shared list now holds.
     */
    fun refresh() {
        Log.i(MyApplication.TAG,"Count chitante: "+MyApplication.storedChitante.size)
        var adapter=ChitanteAdapter(MyApplication.storedChitante)
        binding?.tabela?.adapter = adapter
        binding?.tabela?.adapter?.notifyDataSetChanged()
    }
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
    fun printeaza(mesaj: String) {
        val intent = Intent(this, PrintActivity::class.java)
        // The current date and time go on a new line after the message, under the "mesaj" extra.
        intent.putExtra("mesaj", mesaj+ "\n" +Date())
        startActivity(intent)
    }
}
