/*
 * Shows each client of the given list as one row and turns the row's button into the choice of the
 * current client. onCreateViewHolder builds the row views. onBindViewHolder fills them through
 * ViewHolder.bindItem, then wires the button to set MyApplication.curentClient and finish the
 * hosting screen. The screen that opened the list, such as CurentTicket, then reads the choice in
 * its onResume.
 */
package com.lanrorel.prosoftdanielcashier

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication
import com.lanrorel.prosoftdanielcashier.databinding.ClientimodelBinding

/** The clients found by ClientiActivity; choosing one makes it the current client. */
class ClientAdapter(private val dataSet: ArrayList<clientTable>) : RecyclerView.Adapter<ClientAdapter.ViewHolder>() {

    class ViewHolder(val itemBinding: ClientimodelBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bindItem(t: clientTable) {
            // Reads like "Popescu Maria(id:101)", with no space before the bracket; the tests
            // compare rows against this exact text.
            itemBinding.clientNume.text = t.nume + "(id:" + t.contract_id + ")"
            // The locality and the current balance go on two lines of the same view.
            itemBinding.clientEmail.text = t.localitate + "\n" + t.sold_curent
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ClientimodelBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val t = dataSet[position]
        holder.bindItem(t)
        holder.itemBinding.btnCheck.setOnClickListener {
            // The listener keeps this row's client t, so the click picks the client that was
            // bound, not whatever sits at the position later.
            MyApplication.curentClient = t
            (holder.itemView.context as Activity).finish()
        }
    }

    override fun getItemCount() = dataSet.size
}
