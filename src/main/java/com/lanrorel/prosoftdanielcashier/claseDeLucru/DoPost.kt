/*
 * Sends a ticket_group to a server as a JSON POST on a background thread, then decodes the reply
 * on the UI thread and acts on it according to what was asked. onPreExecute shows a progress
 * dialog. doInBackground serializes t1 and returns the whole response body, or a short error text.
 * onPostExecute closes the dialog and picks one branch by comparing the request's
 * messegeRequest.tip and tabela_for_select with their string forms. Branches share results through
 * MyApplication fields and call back into the calling screen by casting cont to the Activity type
 * that branch expects, so cont must be the screen matching the request kind.
 */
// ArrayListSerializer is internal in kotlinx-serialization 1.x and typed List: opted in and cast below.
@file:Suppress("INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
package com.lanrorel.prosoftdanielcashier.claseDeLucru

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.util.Log
import com.lanrorel.prosoftdanielcashier.ClientiActivity
import com.lanrorel.prosoftdanielcashier.ContinuousActivity
import com.lanrorel.prosoftdanielcashier.CurentTicket
import com.lanrorel.prosoftdanielcashier.DataModel
import com.lanrorel.prosoftdanielcashier.LoginActivity
import com.lanrorel.prosoftdanielcashier.R
import com.lanrorel.prosoftdanielcashier.chitanteTable
import com.lanrorel.prosoftdanielcashier.clientTable
import com.lanrorel.prosoftdanielcashier.financiar.FinanciarMenu
import com.lanrorel.prosoftdanielcashier.logare
import com.lanrorel.prosoftdanielcashier.mainMenu
import com.lanrorel.prosoftdanielcashier.printChitanta
import com.lanrorel.prosoftdanielcashier.privilegii
import com.lanrorel.prosoftdanielcashier.ticket_group
import com.lanrorel.prosoftdanielcashier.tip_operatie
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.json.Json
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL

/**
 * t1 is the request sent as the body. cont is used for the dialog, for intents, for messages and
 * for the casts back to the calling screen. c_act is passed on only to saveDB and loadStoredTicket
 * in the login branch.
 */
class DoPost (val t1:ticket_group,private val cont: Context,private val c_act: Activity) : AsyncTask<Any, Void, String>()
{
    /**
     * Holds the same object as t1, so onPostExecute reads the request kind from exactly what was
     * posted.
     */
    private val ticket_get : ticket_group=t1
    /**
     * Assigned in onPreExecute and dismissed in onPostExecute. AsyncTask runs these two methods
     * before and after doInBackground, so it is always set before it is dismissed.
     */
    private  lateinit var customProgressDialog: Dialog
    override fun onPreExecute() {
        super.onPreExecute()
        showProgressDialog(cont)
    }
    /**
     * Produces the text that onPostExecute decodes. An HTTP 200 gives the body. Any other status
     * gives the status message, for example "Not Found" for a 404. A timeout or other failure
     * gives a fixed error text. None of these non-body strings is JSON, so decoding them later
     * throws and ends in the outer catch of onPostExecute, which shows the exception message.
     */
    override fun doInBackground(vararg params: Any?): String
    {
        // Built before the try block, so a malformed URL throws straight out of doInBackground
        // rather than becoming an "Error : " result.
        val myURL= URL(URL1)
        var result : String=""
        var connexion: HttpURLConnection?=null
        // Posts only when a user name is present. The login!! throws if login itself is null. A
        // null userName passes the first test (null differs from "") but fails the second.
        if(t1.login!!.UserName!="" && t1.login?.UserName!=null)
        {
            try
            {

                // The connection is created inside the try, so the finally block can disconnect it
                // whether the exchange succeeds or throws.
                connexion = myURL.openConnection() as HttpURLConnection
                with(connexion) {
                    // With redirects turned off, a 3xx reply is not followed. It lands in the else
                    // branch below, and its status message becomes the result.
                    doOutput = true; doInput = true; instanceFollowRedirects =
                    false; requestMethod = "POST"
                    setRequestProperty("Content-Type", "application/json"); setRequestProperty(
                        "charset",
                        "utf-8"
                    ); setRequestProperty("Accept", "application/json"); useCaches = false
                    // The whole ticket_group, request and login included, is encoded with the
                    // default Json configuration and becomes the request body.
                    val jsonString = Json.encodeToString(ticket_group.serializer(),t1 )
                    // The stream is flushed and closed before responseCode is read. Reading
                    // responseCode is what completes the request and waits for the reply.
                    val wr = DataOutputStream(outputStream); wr.writeBytes(jsonString);wr.flush();wr.close();
                    // Logged once the body is written, before the server's answer is known.
                    Log.i(MyApplication.TAG,"ok")
                    // Only 200 is treated as success. Other 2xx codes such as 201 also take the
                    // else branch and yield their status message.
                    when (responseCode)
                    {
                        HttpURLConnection.HTTP_OK ->
                        {
                            val inputStream = inputStream
                            val reader = BufferedReader(InputStreamReader(inputStream))
                            val sb = StringBuilder()
                            var line: String?
                            try
                            {
                                // readLine drops line terminators, and each line is re-appended
                                // with "\n". For example, a body of "{" CRLF "}" becomes "{\n}\n".
                                // The trailing newline is harmless to the JSON decoder.
                                while (reader.readLine().also { line = it } != null)
                                {
                                    //for print all inputs.
                                    sb.append(line + "\n")
                                }
                            } catch (e: IOException)
                            {
                                // If a read fails partway, the loop stops, and the lines already
                                // collected are still returned as the result.
                                e.printStackTrace()
                            } finally
                            {
                                try
                                {
                                    // Closed in finally, so the stream is released even when
                                    // reading failed.
                                    inputStream.close()
                                } catch (e: IOException)
                                {
                                    e.printStackTrace()
                                }
                            }
                            // The result may be partial if reading failed above. A partial JSON
                            // text then fails to decode in onPostExecute.
                            result = sb.toString()

                        }
                        else ->
                        {
                            // responseMessage is the reason phrase of the status line, not the
                            // error body.
                            result = responseMessage
                        }
                    }
                }
            } catch (e: SocketTimeoutException) {
                // Timeouts are checked before the general Exception handler because
                // SocketTimeoutException is a subclass of it. This gives them their own fixed
                // text.
                result = "Connection Timeout"
            } catch (e: Exception) {
                // Any other failure, including encoding and I/O errors, is reported with its
                // message. A null message gives "Error : null".
                result = "Error : " + e.message
            } finally {
                // Runs on every path out of the try, so the connection is always released.
                connexion?.disconnect()
            }
            // Only the length is logged, not the body.
            Log.i(MyApplication.TAG,"DoPost end result length: "+ result.length)
            // This return ends the logged-in path. The return at the end serves only the branch
            // without a user name.
            return result
        }

        else
        {
            // With no user name, nothing is posted and the login screen is opened. The empty
            // result then reaches onPostExecute, where any matching branch fails to decode it and
            // reports the error.
            val mIntent = Intent(cont, LoginActivity::class.java)
            cont.startActivity(mIntent)
        }
        return result
    }


    /**
     * Runs on the UI thread with the text from doInBackground. Each branch decodes that text as a
     * ticket_group and checks MessegeResponse.descriere for success. When descriere signals
     * failure, the branch shows it as a message.
     */
    override fun onPostExecute(result: String)
    {
        super.onPostExecute(result)
        // Dismissed before any decoding, so the dialog closes even when decoding throws.
        cancelProgressDialog()
        try{
            // Logs the request kind used to choose the branch below.
            Log.i(MyApplication.TAG,"ticket_get.MessegeRequest: "+ticket_get.messegeRequest?.tip)
            Log.i(MyApplication.TAG," tip_operatie.LOGIN: "+tip_operatie.LOGIN)
            // Login reply. Both sides are compared as strings.
            if (ticket_get.messegeRequest?.tip.toString()==tip_operatie.LOGIN.toString())
            {
                // Decoded with the default Json, so unknown keys in the reply make this throw. The
                // outer catch then shows the error.
                val t = Json.decodeFromString(ticket_group.serializer(), result)
                Log.i(MyApplication.TAG, "Raspuns login... ")
                // Logs the server's status text, which decides whether this is a successful login.
                Log.i(MyApplication.TAG, "t.MessegeResponse?.descriere: "+t.MessegeResponse?.descriere)
                val s:String?
                if ((t.MessegeResponse?.descriere).toString().endsWith("ok"))
                {
                    try
                    {
                        // other_table carries the privileges as JSON text, and only the first
                        // array element is kept. A null text (s!!), an empty array or bad JSON is
                        // only logged, and priv_primite keeps its previous value.
                        s=t.MessegeResponse?.other_table
                        MyApplication.priv_primite = Json.decodeFromString(ArrayListSerializer(privilegii.serializer()), s!!)[0]
                    }
                    catch (ex:Exception)
                    {
                        Log.i(MyApplication.TAG,ex.message.toString())
                    }
                    // These logs show whatever priv_primite holds, which is the previous value if
                    // the decode above failed.
                    Log.i(MyApplication.TAG, MyApplication.priv_primite.contabilitate.toString())
                    Log.i(MyApplication.TAG, MyApplication.priv_primite.gestiune.toString())
                    Log.i(MyApplication.TAG, MyApplication.priv_primite.facturare.toString())
                    Log.i(MyApplication.TAG, MyApplication.priv_primite.unitate)
                    // The unit from the privileges is copied to UNITATE_, which is saved below.
                    MyApplication.UNITATE_=MyApplication.priv_primite.unitate
                    try {
                        // utilizator is split on ";" into seven positional fields: name, CNP, CI,
                        // address, phone, invoice series and receipt series. For example,
                        // "N;C;I;A;T;F;H" sets SERIE_CHITANTA to "H". With fewer than seven parts,
                        // the fields before the missing index are assigned and the index error is
                        // shown as a message. Extra parts are ignored.
                        var uti=MyApplication.priv_primite.utilizator.split(";").toTypedArray()
                        MyApplication.NUME_PRENUME_UTILIZATOR=uti[0]
                        MyApplication.CNP_UTILIZATOR=uti[1]
                        MyApplication.CI_UTILIZATOR=uti[2]
                        MyApplication.ADRESA_UTILIZATOR=uti[3]
                        MyApplication.TELEFON_UTILIZATOR=uti[4]
                        MyApplication.SERIE_FACTURA=uti[5]
                        MyApplication.SERIE_CHITANTA=uti[6]
                    }
                    catch (ex:Exception)
                    {
                        msg(cont,ex.message.toString())
                    }
                    // The login data is stored as JSON under "login", next to the user and unit
                    // entries. These saves and loadStoredTicket run before mainMenu opens.
                    val ls= Json.encodeToString(logare.serializer(),MyApplication.logare1)
                    saveDB(cont,c_act,ls,"login")
                    saveDB(cont,c_act,MyApplication.utilizator,"utilizator")
                    saveDB(cont,c_act,MyApplication.UNITATE_,"unitate")
                    loadStoredTicket(cont,c_act)
                    MyApplication.utilizator=MyApplication.logare1.user_name
                    // Finishing the login screen keeps it out of the back stack. This needs cont
                    // to be an Activity, or the outer catch takes over.
                    val mIntent = Intent(cont, mainMenu::class.java);cont.startActivity(mIntent);(cont as Activity).finish()
                }
                else
                {
                    // On a failed login, the server's description is shown as it stands. A null
                    // description shows nothing.
                    s=t.MessegeResponse?.descriere
                    s?.let {
                        try {
                        msg(cont, s);
                        } catch (ex: Exception) {Log.i(MyApplication.TAG, ex.toString())}
                    }
                }
            }
            else if (ticket_get.messegeRequest?.tip == tip_operatie.SELECT.toString() && ticket_get.messegeRequest?.tabela_for_select.equals("PARTENERI", ignoreCase = false))
            {
                // Client list for the partner select. Here the clients arrive already typed in
                // client_table, not as JSON text in other_table.
                val t= Json.decodeFromString(ticket_group.serializer(), result)
                Log.i(MyApplication.TAG, t.MessegeResponse?.descriere.toString())
                // Logs the count of clients received.
                Log.i(MyApplication.TAG, t.MessegeResponse?.client_table?.size.toString())
                if ((t.MessegeResponse?.descriere).toString().endsWith("ok"))
                {
                    // Cleared first, so a null client_table, which throws at the !! below, leaves
                    // an empty list rather than stale clients. That exception, and a cast failure
                    // on cont, are swallowed without a log.
                    MyApplication.storedClienti= arrayListOf()
                    try
                    {
                        // The decoded list is stored directly, and the ClientiActivity screen is
                        // then told to refresh from it.
                        MyApplication.storedClienti=(t.MessegeResponse?.client_table)!!
                        Log.i(MyApplication.TAG, MyApplication.storedClienti.size.toString())
                        (cont as ClientiActivity).refresh()
                    }
                    catch (ex:Exception){}
                }
                else
                {
                    // The error text is shown only when descriere is present.
                    val c=t.MessegeResponse?.descriere
                    c?.let {
                        try {
                        msg(cont, c);
                        } catch (ex: Exception) {Log.i(MyApplication.TAG, ex.toString())}
                    }
                }
            }
            else if (ticket_get.messegeRequest?.tip == tip_operatie.SELECTSQL.toString() && ticket_get.messegeRequest?.tabela_for_select == "CREAZA CHITANTA")
            {
                // Receipt creation. The server's other_table text is handed to CurentTicket as
                // mesaj_chitanta, and gata_chitanta is then called.
                val t= Json.decodeFromString(ticket_group.serializer(), result)
                Log.i(MyApplication.TAG, t.MessegeResponse?.descriere.toString())
                Log.i(MyApplication.TAG, t.MessegeResponse?.other_table.toString())
                if ((t.MessegeResponse?.descriere).toString().endsWith("ok"))
                {
                    // A null other_table becomes the string "null" through toString, so
                    // mesaj_chitanta is never null. A failed cast is only logged.
                    try
                    {
                        (cont as CurentTicket).mesaj_chitanta=t.MessegeResponse?.other_table.toString()
                        cont.gata_chitanta()
                    }

                    catch (e:Exception){Log.i(MyApplication.TAG,e.message.toString())}
                }
                else
                {
                    // The server's failure text is shown as a message.
                    val c=t.MessegeResponse?.descriere
                    c?.let {
                        try {
                        msg(cont, c);
                        } catch (ex: Exception) {Log.i(MyApplication.TAG, ex.toString())}
                    }
                }
            }
            else if (ticket_get.messegeRequest?.tip == tip_operatie.SELECTSQL.toString() && ticket_get.messegeRequest?.tabela_for_select == "INCARCA CHITANTA")
            {
                // Receipt loading. other_table is passed as text to printChitanta.printeaza. A
                // null table arrives there as the string "null".
                val t= Json.decodeFromString(ticket_group.serializer(), result)
                Log.i(MyApplication.TAG, t.MessegeResponse?.descriere.toString())
                Log.i(MyApplication.TAG, t.MessegeResponse?.other_table.toString())
                if ((t.MessegeResponse?.descriere).toString().endsWith("ok"))
                {
                    // If cont is not printChitanta, the cast throws and is only logged.
                    try
                    {
                        (cont as printChitanta).printeaza(t.MessegeResponse?.other_table.toString())
                    }

                    catch (e:Exception){Log.i(MyApplication.TAG,e.message.toString())}
                }
                else
                {
                    // The server's failure text is shown as a message.
                    val c=t.MessegeResponse?.descriere
                    c?.let {
                        try {
                        msg(cont, c);
                        } catch (ex: Exception) {Log.i(MyApplication.TAG, ex.toString())}
                    }
                }
            }
            else if (ticket_get.messegeRequest?.tip == tip_operatie.SELECTSQL.toString() && ticket_get.messegeRequest?.tabela_for_select == "INCARCA REGISTRU")
            {
                // Register loading. Same handling as receipt loading, except the text goes to
                // FinanciarMenu.printeaza.
                val t= Json.decodeFromString(ticket_group.serializer(), result)
                Log.i(MyApplication.TAG, t.MessegeResponse?.descriere.toString())
                Log.i(MyApplication.TAG, t.MessegeResponse?.other_table.toString())
                if ((t.MessegeResponse?.descriere).toString().endsWith("ok"))
                {
                    // A wrong screen type here is only logged.
                    try
                    {
                        (cont as FinanciarMenu).printeaza(t.MessegeResponse?.other_table.toString())
                    }

                    catch (e:Exception){Log.i(MyApplication.TAG,e.message.toString())}
                }
                else
                {
                    // The server's failure text is shown as a message.
                    val c=t.MessegeResponse?.descriere
                    c?.let {
                        try {
                        msg(cont, c);
                        } catch (ex: Exception) {Log.i(MyApplication.TAG, ex.toString())}
                    }
                }
            }
            else if (ticket_get.messegeRequest?.tip == tip_operatie.SELECTSQL.toString() && ticket_get.messegeRequest?.tabela_for_select == "LISTA-CLIENTI")
            {
                // Client list from SQL. Unlike the PARTENERI branch, the clients arrive as JSON
                // text in other_table and are decoded here.
                val t= Json.decodeFromString(ticket_group.serializer(), result)
                Log.i(MyApplication.TAG, t.MessegeResponse?.descriere.toString())
                Log.i(MyApplication.TAG, t.MessegeResponse?.other_table.toString())
                if ((t.MessegeResponse?.descriere).toString().endsWith("ok"))
                {
                    // Reset before decoding, so a decode failure leaves an empty list instead of
                    // the previous clients.
                    MyApplication.storedClienti= arrayListOf()
                    Log.i(MyApplication.TAG, MyApplication.storedClienti.size.toString())
                    try
                    {
                        // A null other_table becomes "null", which decodes to no list and throws.
                        // That is only logged.
                        val tabelaJson=t.MessegeResponse?.other_table.toString()
                        // The decoded list replaces the stored clients, and ClientiActivity is
                        // then refreshed.
                        MyApplication.storedClienti=Json.decodeFromString(ArrayListSerializer(clientTable.serializer()), tabelaJson) as ArrayList
                        Log.i(MyApplication.TAG, MyApplication.storedClienti.size.toString())
                        (cont as ClientiActivity).refresh()
                    }
                    catch (e:Exception){Log.i(MyApplication.TAG,e.message.toString())}
                }
                else
                {
                    // The server's failure text is shown as a message.
                    val c=t.MessegeResponse?.descriere
                    c?.let {
                        try {
                        msg(cont, c);
                        } catch (ex: Exception) {Log.i(MyApplication.TAG, ex.toString())}
                    }
                }
            }
            else if (ticket_get.messegeRequest?.tip == tip_operatie.SELECTSQL.toString() && ticket_get.messegeRequest?.tabela_for_select == "LISTA-CHITANTE")
            {
                // Receipt list. The receipts are decoded from other_table into storedChitante for
                // the printChitanta screen.
                val t= Json.decodeFromString(ticket_group.serializer(), result)
                Log.i(MyApplication.TAG, t.MessegeResponse?.descriere.toString())
                Log.i(MyApplication.TAG, t.MessegeResponse?.other_table.toString())
                if ((t.MessegeResponse?.descriere).toString().endsWith("ok"))
                {
                    // Reset first, so a failed decode leaves the screen with no receipts.
                    MyApplication.storedChitante= arrayListOf()
                    Log.i(MyApplication.TAG, MyApplication.storedChitante.size.toString())
                    try
                    {
                        val tabelaJson=t.MessegeResponse?.other_table.toString()
                        MyApplication.storedChitante=Json.decodeFromString(ArrayListSerializer(chitanteTable.serializer()), tabelaJson) as ArrayList
                        Log.i(MyApplication.TAG, MyApplication.storedChitante.size.toString())
                        // An empty result still refreshes the screen after showing the "no
                        // receipts" message, so the old rows disappear.
                        if(MyApplication.storedChitante.size==0)
                            msg((cont as printChitanta),"Nu sunt chitante conform filtrare!")
                        (cont as printChitanta).refresh()
                    }
                    catch (e:Exception){Log.i(MyApplication.TAG,e.message.toString())}
                }
                else
                {
                    // The server's failure text is shown as a message.
                    val c=t.MessegeResponse?.descriere
                    c?.let {
                        try {
                        msg(cont, c);
                        } catch (ex: Exception) {Log.i(MyApplication.TAG, ex.toString())}
                    }
                }
            }
            else if (ticket_get.messegeRequest?.tip == tip_operatie.SELECTSQL.toString() && ticket_get.messegeRequest?.tabela_for_select == "CLIENT-CURENT")
            {
                // Client lookup for a scanned invoice. The reply is decoded as a list of clients
                // from other_table.
                val t= Json.decodeFromString(ticket_group.serializer(), result)
                Log.i(MyApplication.TAG, t.MessegeResponse?.descriere.toString())
                Log.i(MyApplication.TAG, t.MessegeResponse?.other_table.toString())
                if ((t.MessegeResponse?.descriere).toString().endsWith("ok"))
                {
                    // Reset first, so a decode error cannot leave older clients in the list.
                    MyApplication.storedClienti = arrayListOf()
                    Log.i(MyApplication.TAG, MyApplication.storedClienti.size.toString())
                    try
                    {
                        val tabelaJson=t.MessegeResponse?.other_table.toString()
                        MyApplication.storedClienti=Json.decodeFromString(ArrayListSerializer(clientTable.serializer()), tabelaJson) as ArrayList
                        Log.i(MyApplication.TAG, MyApplication.storedClienti.size.toString())
                        // Only exactly one match is accepted. Its name and contract id are copied
                        // into curentClient, and ContinuousActivity goes back. Zero matches or
                        // several matches show the message instead, and curentClient is left
                        // unchanged.
                        if(MyApplication.storedClienti.size==1)
                        {
                            MyApplication.curentClient.nume=MyApplication.storedClienti[0].nume
                            MyApplication.curentClient.contract_id=MyApplication.storedClienti[0].contract_id
                            (cont as ContinuousActivity).onBackPressed()
                        }
                        else
                        {
                            msg(cont,"Nu se poate identifica clientul de pe factura scanata!")
                        }

                    }
                    catch (e: Exception) {
                        // Unlike most branches, a decode or cast error here is both logged and
                        // shown to the user.
                        Log.i(MyApplication.TAG, e.message.toString())
                        msg(cont, "Eroare interogare server: ${e.message}")
                    }
                }
                else
                {
                    // The server's failure text is shown as a message.
                    val c=t.MessegeResponse?.descriere
                    c?.let {
                        try {
                        msg(cont, c);
                        } catch (ex: Exception) {Log.i(MyApplication.TAG, ex.toString())}
                    }
                }
            }
            else if (ticket_get.messegeRequest?.tip == tip_operatie.SELECTSQL.toString() && ticket_get.messegeRequest?.tabela_for_select == "LISTA-FACTURI")
            {
                // Invoice list for CurentTicket. The invoices are decoded from other_table as
                // DataModel items.
                val t= Json.decodeFromString(ticket_group.serializer(), result)
                Log.i(MyApplication.TAG, t.MessegeResponse?.descriere.toString())
                Log.i(MyApplication.TAG, t.MessegeResponse?.other_table.toString())
                if ((t.MessegeResponse?.descriere).toString().endsWith("ok"))
                {
                    // The existing list is cleared before decoding. If dataModel is null, the !!
                    // throws outside the inner try, and the outer catch shows the error.
                    MyApplication.dataModel!!.clear()
                    Log.i(MyApplication.TAG, MyApplication.dataModel?.size.toString())
                    try
                    {
                        // A null other_table becomes the string "null", which fails to decode and
                        // is reported by the catch below.
                        val tabelaJson=t.MessegeResponse?.other_table.toString()
                        MyApplication.dataModel=Json.decodeFromString(ArrayListSerializer(DataModel.serializer()), tabelaJson) as ArrayList
                        // When dataModel is null, this logs the text "null".
                        Log.i(MyApplication.TAG, MyApplication.dataModel?.size.toString())
                        (cont as CurentTicket).refresh()
                    }
                    catch (e: Exception) {
                        // Decode and cast errors are both logged and shown.
                        Log.i(MyApplication.TAG, e.message.toString())
                        msg(cont, "Eroare interogare server: ${e.message}")
                    }
                }
                else
                {
                    // The server's failure text is shown as a message.
                    val c=t.MessegeResponse?.descriere
                    c?.let {
                        try {
                        msg(cont, c);
                        } catch (ex: Exception) {Log.i(MyApplication.TAG, ex.toString())}
                    }
                }
            }
            else if (ticket_get.messegeRequest?.tip == tip_operatie.SELECT.toString() && ticket_get.messegeRequest?.tabela_for_select.equals("OTHER", ignoreCase = false))
            {

                // Ticket search. This is the only branch that decodes with ignoreUnknownKeys, so
                // extra fields in the reply do not fail. encodeDefaults and the pretty-print
                // settings affect only encoding, not this decode.
                val t= Json(builderAction = {
                    ignoreUnknownKeys = true
                    encodeDefaults=true
                    prettyPrint=true
                    prettyPrintIndent="  "
                }).decodeFromString(ticket_group.serializer(), result)
                Log.i(MyApplication.TAG, t.MessegeResponse?.descriere.toString())
                Log.i(MyApplication.TAG, t.MessegeResponse?.ticket_table?.size.toString())
                // Success is tested differently here: descriere is lowercased and must start with
                // "select: ok". For example, "SELECT: OK 3 rows" passes.
                if ((t.MessegeResponse?.descriere).toString().lowercase().startsWith("select: ok"))
                {
                    try
                    {
                        // A fresh ticket_group replaces the previous search result, and it takes
                        // only the first ticket. An empty or null ticket_table throws, is logged,
                        // and no screen opens.
                        MyApplication.curentCautaTicket= ticket_group()
                        MyApplication.curentCautaTicket.ticket=(t.MessegeResponse?.ticket_table)!![0]
                        // The attached photos are set only when the new group's documente_atasate
                        // is non-null.
                        MyApplication.curentCautaTicket.documente_atasate?.poze=(t.MessegeResponse?.docs_table)
                        Log.i(MyApplication.TAG, (MyApplication.curentCautaTicket.ticket?.titlu).toString())
                        Log.i(MyApplication.TAG, (MyApplication.curentCautaTicket.ticket?.datat).toString())
                        Log.i(MyApplication.TAG, (MyApplication.curentCautaTicket.documente_atasate?.poze?.size).toString())
                        // CurentTicket is opened with the found ticket in
                        // MyApplication.curentCautaTicket.
                        val mIntent = Intent(cont, CurentTicket::class.java); cont.startActivity(mIntent)
                    }
                    catch (e: Exception) {Log.i(MyApplication.TAG, e.toString())}
                }
                else
                {
                    // The server's failure text is shown as a message.
                    val c=t.MessegeResponse?.descriere
                    c?.let {
                        try {
                        msg(cont, c);
                        } catch (ex: Exception) {Log.i(MyApplication.TAG, ex.toString())}
                    }
                }
            }
            else if (ticket_get.messegeRequest?.tip == tip_operatie.INSERT.toString())
            {
                // Reply to inserting a ticket.
                val t= Json.decodeFromString(ticket_group.serializer(), result)
                Log.i(MyApplication.TAG, t.MessegeResponse?.descriere.toString())
                if ((t.MessegeResponse?.descriere).toString().endsWith("ok"))
                {
                    // On success, delete_curent runs first, and then CurentTicket goes back and
                    // finishes. Any exception, including a wrong screen type, is dropped silently,
                    // which leaves the screen open.
                    try {
                    delete_curent()
                    (cont as CurentTicket).onBackPressed()
                    cont.finish()
                    }
                    catch (ex:Exception){}
                }
                else
                {
                    // The server's failure text is shown as a message.
                    val c=t.MessegeResponse?.descriere
                    c?.let {
                        try {
                        msg(cont, c);
                        } catch (ex: Exception) {Log.i(MyApplication.TAG, ex.toString())}
                    }
                }
            }
            else if (ticket_get.messegeRequest?.tip == tip_operatie.UPDATE.toString())
            {
                // Reply to updating a ticket.
                val t= Json.decodeFromString(ticket_group.serializer(), result)
                Log.i(MyApplication.TAG, t.MessegeResponse?.descriere.toString())
                if ((t.MessegeResponse?.descriere).toString().endsWith("ok"))
                {
                    try {
                        // The updated ticket is removed from onlineTickets at
                        // curentCautaTicketIndex before the screen closes. An index out of range
                        // throws first, so the screen stays open, and the error is dropped.
                        MyApplication.onlineTickets.removeAt(MyApplication.curentCautaTicketIndex)
                        (cont as CurentTicket).onBackPressed()
                        cont.finish()
                    }
                    catch (ex:Exception){}
                }
                else
                {
                    // The server's failure text is shown as a message.
                    val c=t.MessegeResponse?.descriere
                    c?.let {
                        try {
                        msg(cont, c);
                        } catch (ex: Exception) {Log.i(MyApplication.TAG, ex.toString())}
                    }
                }
            }
            else if (ticket_get.messegeRequest?.tip.toString() == tip_operatie.EXECSQL.toString())
            {
                // Reply to a raw SQL execution. Success is only logged, and nothing on screen
                // changes.
                val t= Json.decodeFromString(ticket_group.serializer(), result)
                Log.i(MyApplication.TAG, t.MessegeResponse?.descriere.toString())
                Log.i(MyApplication.TAG, t.MessegeResponse?.client_table?.size.toString())
                if ((t.MessegeResponse?.descriere).toString().endsWith("ok"))
                {
                    Log.i("insertOK","insert client ok")
                }
                else
                {
                    // Failure shows the server's text, like the other branches.
                    val c=t.MessegeResponse?.descriere
                    c?.let {
                        try {
                        msg(cont, c);
                        } catch (ex: Exception) {Log.i(MyApplication.TAG, ex.toString())}
                    }
                }
            }
        }
        catch (e:Exception)
        {
            // Catches what the branches do not: a result that is not valid JSON (such as
            // "Connection Timeout" or an empty string), a !! on a null value, or a failed cast in
            // the login branch. The exception message is shown and logged.
            msg(cont,e.message.toString())
            Log.i(MyApplication.TAG,e.toString())
        }
    }

    /**
     * Built on whatever context the task was given, with the custom progress layout.
     */
    private fun showProgressDialog(c:Context) {
        customProgressDialog = Dialog(c)
        customProgressDialog.setContentView(R.layout.dialog_custom_progress)
        customProgressDialog.show()
    }


    /**
     * Closes the dialog opened in onPreExecute.
     */
    private fun cancelProgressDialog() {
        customProgressDialog.dismiss()
        }

}
