/*
 * Shows a list of chitanteTable rows in a RecyclerView, one ClientimodelBinding item per row, and
 * paints the last tapped row light gray. Tapping a row's check button builds a pipe-separated
 * SELECTSQL request tagged "INCARCA CHITANTA" from the shared MyApplication state and sends it
 * through DoPost with the hosting activity. The selected index lives in the adapter, and every row
 * click redraws the whole list so only one row stays highlighted.
 */
package com.lanrorel.prosoftdanielcashier

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanrorel.prosoftdanielcashier.claseDeLucru.DoPost
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication
import com.lanrorel.prosoftdanielcashier.databinding.ClientimodelBinding

class ChitanteAdapter(private val dataSet: ArrayList<chitanteTable>) : RecyclerView.Adapter<ChitanteAdapter.ViewHolder>() {
    /**
     * Position of the highlighted row; the start value -1 matches no position, so no row is gray
     * until one is tapped.
     */
    var row_index=-1

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */

    class ViewHolder( val itemBinding: ClientimodelBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bindItem(t: chitanteTable, ds: ArrayList<chitanteTable>) {
            // The date printed after "din" is the shared MyApplication.dataDeLucru, the same for
            // every row, not a field of the row.
            itemBinding.clientNume.text = t.NUME + "(id:" + t.CONTRACT_ID + ")\nSeria: " + t.SERIE_INCASARE + "; Numar Chitanta: " + t.NR_CHITANTA+" din "+MyApplication.dataDeLucru
            itemBinding.clientEmail.text="ValIncasata: "+t.VAL_INCASATA +" lei"
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view, which defines the UI of the list item
        val binding=ClientimodelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val t: chitanteTable =dataSet[position]
        holder.bindItem(t,dataSet)
        holder.itemView.setOnClickListener {
            // Storing the position and then redrawing every row is what clears the previous
            // highlight; notifying only the tapped item would leave the old row gray.
            row_index = position
            notifyDataSetChanged()

        }
        if (row_index == position) {
            holder.itemView.setBackgroundColor(Color.LTGRAY)
        }
        else {
            // White is set explicitly because holders are recycled and could otherwise keep the
            // gray from another position.
            holder.itemView.setBackgroundColor(Color.WHITE)
        }
        holder.itemBinding.btnCheck.setOnClickListener {
            incarca_si_back(position,holder)
        }

    }
    fun incarca_si_back(position: Int, holder: ChitanteAdapter.ViewHolder) {
        val context=holder.itemView.context
        // The cast throws ClassCastException if the item view's context is not an Activity.
        val a=context as Activity
        // Fields come from MyApplication.storedChitante at the same position, so that list must
        // match dataSet index for index; they are joined with "|" as receipt number, work date,
        // series, name, UNITATE_, contract id, i.
        val cmd1 = MyApplication.storedChitante[position].NR_CHITANTA.toString() + "|" + MyApplication.dataDeLucru + "|" + MyApplication.storedChitante[position].SERIE_INCASARE + "|" + MyApplication.storedChitante[position].NUME + "|" + MyApplication.UNITATE_ + "|" + MyApplication.storedChitante[position].CONTRACT_ID + "|" + MyApplication.storedChitante[position].i
        val lm1 = LoginModel(-1, MyApplication.logare1.user_name, MyApplication.logare1.user_psw, MyApplication.logare1.host, true)
        val req1 = MessegeRequest(tip_operatie.SELECTSQL.toString(), cmd1, "INCARCA CHITANTA")
        val res1 = MessegeResponse()
        val ticket1 = ticket_group()
        ticket1.login = lm1
        ticket1.messegeRequest = req1
        ticket1.MessegeResponse = res1
        // DoPost receives the activity twice and handles the reply; nothing comes back to the
        // adapter.
        DoPost(ticket1,a,a).execute()
    }



    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = dataSet.size
}
