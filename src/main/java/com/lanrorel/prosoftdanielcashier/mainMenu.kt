/*
 * Main menu screen that shows the version, the working date and the current user's details from
 * MyApplication's shared fields, and opens the ticket, reports and login screens.
 * MyApplication.dataDeLucru is the shared working date: it is shown on creation, checked on each
 * new-ticket click and overwritten by the date picker. A new ticket opens only when that date
 * equals today in yyyy-MM-dd form, so the picker's zero padding has to produce that exact format.
 * Back is disabled, and saveStoredTicket is called when the screen is destroyed.
 */
package com.lanrorel.prosoftdanielcashier

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication
import com.lanrorel.prosoftdanielcashier.claseDeLucru.saveStoredTicket
import com.lanrorel.prosoftdanielcashier.databinding.ActivityMainMenuBinding
import com.lanrorel.prosoftdanielcashier.financiar.FinanciarMenu
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class mainMenu : AppCompatActivity() {

    private lateinit var binding: ActivityMainMenuBinding

    /**
     * The empty override swallows Back, so this screen can only be left through its buttons.
     */
    override fun onBackPressed() {
        // Blochează butonul Back
        // Nu permite utilizatorului să revină
    }
    override fun onDestroy() {
        Log.i(MyApplication.TAG, "onDESTROY menu")
        // Called before super.onDestroy, while this activity is still passed as the context.
        saveStoredTicket(this, this )
        super.onDestroy()

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        Log.i(MyApplication.TAG, "start onCreate menu")
        binding = ActivityMainMenuBinding.inflate(layoutInflater)

        setContentView(binding.root)
        binding.lblvers.text = MyApplication.versiune
        binding.macPrinter.text = "[MAC_PRINTER]"
        binding.ticketNou.setOnClickListener{
            // This is a plain string comparison, so the working date must match today's
            // zero-padded yyyy-MM-dd exactly. Any other working date shows an alert instead of
            // opening a ticket.
            if (MyApplication.dataDeLucru != SimpleDateFormat("yyyy-MM-dd").format(Date())){
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Atentie! Nu puteti crea chitanta decat pe data curenta! Mutati Data!")
                builder.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, id -> dialog.dismiss() })
                val dialog = builder.create()
                dialog.show()
            }else{
                val intent = Intent(this, CurentTicket::class.java)
                startActivity(intent)
            }
            Log.i(MyApplication.TAG, "finish onDESTROY menu")
        }

        binding.btnRapoarte.setOnClickListener{
            val intent = Intent(this, FinanciarMenu::class.java)
            startActivity(intent)
        }

        binding.btnLogout.setOnClickListener{
            // Starts the login screen without finishing this one, so this menu stays in the back
            // stack.
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
        }


        binding.dataStart.text = MyApplication.dataDeLucru

        binding.dataStart.setOnClickListener{
            // The same button is passed as both view and sender. Only sender is used, to display
            // the chosen date.
            clickdatepicker(binding.dataStart, binding.dataStart)
        }

        binding.lblUserCurent.text = (
                    MyApplication.UNITATE_ + "\n" +
                    MyApplication.NUME_PRENUME_UTILIZATOR + "\n" +
                    " CNP: " + MyApplication.CNP_UTILIZATOR +
                    "; CI: " + MyApplication.CI_UTILIZATOR +
                    "; \nADRESA: " + MyApplication.ADRESA_UTILIZATOR +
                    "; TELEFON: " + MyApplication.TELEFON_UTILIZATOR +
                    "; \nSERIE-CHIT: " + MyApplication.SERIE_CHITANTA
            )
    }

    /**
     * Opens a picker that starts at today and is capped at today. On selection it stores the
     * zero-padded date in MyApplication.dataDeLucru and writes it onto sender. The view parameter
     * is not used.
     */
    fun clickdatepicker(view: View, sender: Button) {


        // Spawn Date Picker
        var myCal = Calendar.getInstance()
        val year = myCal.get(Calendar.YEAR)
        // Calendar months run from 0 to 11, and the picker hands them back the same way, which is
        // why the callback adds 1.
        val month = myCal.get(Calendar.MONTH)
        val day = myCal.get(Calendar.DAY_OF_MONTH)
        // Create a DatePickerDialog and set the maximum date
        val dpd = DatePickerDialog(
            this,
            { view, y, m, d ->
                // Handle the date selected
                val monthx = m + 1
                //Check and format month and day
                val selectedDates =
                    if (monthx < 10) {//if month is single digit
                        // Pads month and day to two digits. For example, m=2 and d=7 give monthx 3
                        // and the text y-03-07, which matches the format checked on the new-ticket
                        // click.
                        if (d < 10) //if day is single digit
                            "$y-0$monthx-0$d"
                        else //if day is two-digit
                            "$y-0$monthx-$d"
                    } else {//if month is two-digit
                        if (d < 10) //if day is single digit
                            "$y-$monthx-0$d"
                        else //if day is two-digit
                            "$y-$monthx-$d"
                    }

                MyApplication.dataDeLucru =
                    selectedDates // store Selected-Date
                sender.text = selectedDates // show Selected-Date in Button

            },
            year, //Initial year selection
            month, //Initial month selection
            day //Initial day selection
        )
        // Set the maximum date as today's date
        val today = Date().time
        // Only today or earlier can be picked, so a future working date cannot be chosen here.
        dpd.datePicker.maxDate = today
        dpd.show()
    }



}
