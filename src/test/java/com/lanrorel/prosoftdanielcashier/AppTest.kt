/*
 * Base class for the app's Robolectric tests. Before each test it starts CompanyServer on a free
 * port and points the login host at it. It resets the shared MyApplication fields and grants the
 * Bluetooth permission. It also pairs one printer whose address is already saved as the chosen
 * one. The helpers drive screens the way a user does: open follows the last started intent, rows
 * lays a list out to read it, and printed reads what reached the printer socket.
 */
package com.lanrorel.prosoftdanielcashier

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanrorel.prosoftdanielcashier.claseDeLucru.MyApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import stubs.CompanyServer
import java.text.SimpleDateFormat
import java.util.Date

/** Starts the server stand-in on a free port and resets the app's shared state for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: CompanyServer.Running
    val printer = "00:11:22:33:44:55"

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port; server.port gives the real one, used for the
        // host below.
        server = CompanyServer.start(0)
        // AsyncTask work runs on the calling thread, so a posted request finishes before the next
        // idle() returns.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        // A single bonded device gives the printer list exactly one row.
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(printer)))
        // These fields are shared across screens, so each is reset here, keeping one test's
        // client, tickets or socket out of the next.
        MyApplication.start_executed = false
        MyApplication.logare1 = logare("", "", "127.0.0.1:" + server.port, false)
        // Today's date in yyyy-MM-dd form serves as the working date.
        MyApplication.dataDeLucru = SimpleDateFormat("yyyy-MM-dd").format(Date())
        MyApplication.curentClient = clientTable()
        MyApplication.storedTicket = arrayListOf()
        MyApplication.btsocket = null
        // the printer chosen on an earlier day, as PrintActivity saves it
        app.getSharedPreferences("prosoft", 0).edit().putString("deviceAddress", "$printer|").commit()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Runs every task queued on the main looper, including posted callbacks and toasts.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles first, so a toast posted from a callback is shown before its text is read; null when
     * none was shown.
     */
    fun toast(): String? = idle().let { ShadowToast.getTextOfLatestToast() }

    /** The screen that `from` started last, created and resumed. */
    fun <T : Activity> open(from: Activity, cls: Class<T>): ActivityController<T> {
        idle()
        // Robolectric hands out each started intent once, so a second call looks at the next one.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // The started intent is reused, so extras such as "mesaj" reach the new screen.
        return Robolectric.buildActivity(cls, intent).setup()
    }

    fun <T : Activity> next(from: Activity, cls: Class<T>): T = open(from, cls).get()

    /** The rows that a list shows, laid out. */
    fun rows(list: RecyclerView): List<View> {
        idle()
        // A RecyclerView makes no child rows until measured and laid out; the 1000 by 5000 box is
        // tall enough for the short lists these tests use.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun text(row: View) = row.findViewById<TextView>(R.id.clientNume)!!.text.toString()

    fun pick(row: View) = row.findViewById<Button>(R.id.btnCheck)!!.performClick()

    fun loginScreen(user: String, password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val b = login.binding!!
        b.txtUsername.setText(user)
        b.txtPassword.setText(password)
        // The click only sends the login request; idle lets its reply be handled before the screen
        // is returned.
        b.btnLogin.performClick()
        idle()
        return login
    }

    fun login(): mainMenu = next(loginScreen("casier1", "parola1"), mainMenu::class.java)

    /** The bytes that the printer at `printer` received. */
    fun printed(): String {
        // Reads just the bytes waiting in the socket's sink, so each call returns what was printed
        // since the last read.
        val sink = shadowOf(MyApplication.btsocket!!).outputStreamSink
        return String(sink.readNBytes(sink.available()))
    }
}
