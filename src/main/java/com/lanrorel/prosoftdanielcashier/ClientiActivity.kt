/*
 * Lets the user search contracts in _apa_contracte either by name or by contract id, depending on
 * MyApplication.cautClientName, and shows the matches in a RecyclerView. Each button builds SQL
 * text, wraps it with the stored login in a ticket_group tagged "LISTA-CLIENTI" and hands it to
 * DoPost together with this activity. The list is backed by the shared
 * MyApplication.storedClienti, which is emptied when the screen is created. refresh rebuilds the
 * adapter over that same list so the screen shows its current contents.
 */
package com.lanrorel.prosoftdanielcashier

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanrorel.prosoftdanielcashier.claseDeLucru.DoPost
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication
import com.lanrorel.prosoftdanielcashier.databinding.ActivityClientiBinding

class ClientiActivity :AppCompatActivity() {
    var binding: ActivityClientiBinding? =null
    override fun onDestroy() {
        super.onDestroy()
        Log.i(MyApplication.TAG, "destroy clienti search")
    }

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(MyApplication.TAG, "start oncreate clienti")
        binding=ActivityClientiBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        binding?.tabela?.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL, false
        )
        Log.i(MyApplication.TAG, "urmeaza cl adapter")
        // Emptying the shared list first makes a new screen start blank instead of showing an
        // earlier search; the adapter is given that same list object.
        MyApplication.storedClienti.clear()
        val adapter = ClientAdapter(MyApplication.storedClienti)
        binding?.tabela?.adapter = adapter
        Log.i(MyApplication.TAG, "gata adapter")
        if(MyApplication.cautClientName) binding?.toolbar?.title="Search Client by Name"
        else binding?.toolbar?.title="Search Client by Id"

        binding?.btnActualizare?.setOnClickListener {
            // The stored update statement runs first. A query follows that returns one marker row,
            // with nume "ACTUALIZARE FINALIZATA" and contract_id '-1', in the same four text
            // columns as a client search.
            var cmd = MyApplication.actualizare_sold_string + "\n"
            cmd = cmd+"select top 1 'ACTUALIZARE FINALIZATA' as nume,'-1' as contract_id,'' as localitate,'' as sold_curent from _apa_contracte ;"

            Log.i("PrinterActivity", cmd)
            val lm1 = LoginModel(-1,
                MyApplication.logare1.user_name,
                MyApplication.logare1.user_psw,
                MyApplication.logare1.host, true)
            val req1 = MessegeRequest(
                tip_operatie.SELECTSQL.toString(),
                cmd,
                "LISTA-CLIENTI"
            )
            val ticket1 = ticket_group()
            ticket1.login = lm1
            ticket1.messegeRequest = req1
            DoPost(ticket1,this,this).execute()
            Log.i(MyApplication.TAG, " End on create Client activity")
        }
        binding?.onlineSearch?.setOnClickListener {

            val cautare = binding?.txtSearch?.text.toString()
            var cmd = ""
            var zero=""
            // With radioButton2 checked, only contracts whose sold_curent is above zero are
            // returned.
            if(binding?.radioButton2?.isChecked == true) zero=" and sold_curent>0 "
            if (MyApplication.cautClientName) {
                // Each space-separated word must appear in nume: "ion pop" gives (1=1  and nume
                // like '%ion%'  and nume like '%pop%' ). A doubled space yields an empty word and
                // like '%%', which matches every name.
                var flt="(1=1 "
                for (it1 in cautare.split(" ")) {
                    // single quotes are doubled so the search text stays a SQL literal
                    flt+=" and nume like '%" + it1.replace("'", "''") + "%' "
                }

                flt+=") "
                // Every column is cast to text, so the rows have the same shape as the marker row;
                // the balance reads "SOLD: " followed by the value and " lei".
                cmd += "select nume,convert(varchar(100),contract_id) as contract_id,localitate+' Nr: '+nr as localitate,'SOLD: '+convert(varchar(20),sold_curent)+' lei' as sold_curent from _apa_contracte where  "+flt+" "+zero+"  order by nume"

            }else {
                // Id search turns contract_id into text and matches any id containing the typed
                // characters, so "12" also finds 3125.
                cmd += "select nume,convert(varchar(100),contract_id) as contract_id,localitate+' Nr: '+nr as localitate,'SOLD: ' + convert(varchar(20),sold_curent)+' lei' as sold_curent from _apa_contracte where  convert(varchar(100),contract_id) like '%" + cautare.replace("'", "''") + "%' "+zero+" order by nume"
            }

            Log.i("PrinterActivity", cmd)
            val lm1 = LoginModel(-1,
                MyApplication.logare1.user_name,
                MyApplication.logare1.user_psw,
                MyApplication.logare1.host, true)
            val req1 = MessegeRequest(
                tip_operatie.SELECTSQL.toString(),
                cmd,
                "LISTA-CLIENTI"
            )
            val ticket1 = ticket_group()
            ticket1.login = lm1
            ticket1.messegeRequest = req1
            DoPost(ticket1,this,this).execute()
            Log.i(MyApplication.TAG, " End on create Client activity")
        }
        binding?.toolbar?.setNavigationOnClickListener {
            onBackPressed()
        }

    }
    /**
     * A new ClientAdapter is set over MyApplication.storedClienti, so the list shows whatever that
     * shared list holds at call time.
     */
    fun refresh() {
        Log.i(MyApplication.TAG, "Count Clienti: " + MyApplication.storedClienti.size)
        val adapter = ClientAdapter(MyApplication.storedClienti)
        binding?.tabela?.adapter = adapter
        binding?.tabela?.adapter?.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // finish() after super closes this screen even if the default back handling did not.
        finish()
    }


}
