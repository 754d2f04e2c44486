/*
 * Stand-in for the company's server that DoPost posts to: it takes a ticket_group as JSON on
 * loopback, runs it against an H2 database in SQL Server mode (schema and rows in schema.sql)
 * and answers with a ticket_group holding the MessegeResponse.
 * Start: CompanyServer.start(port), or main with the port as its argument.
 */
package stubs

import com.lanrorel.prosoftdanielcashier.MessegeResponse
import com.lanrorel.prosoftdanielcashier.clientTable
import com.lanrorel.prosoftdanielcashier.claseDeLucru.CryptoHelper
import com.lanrorel.prosoftdanielcashier.privilegii
import com.lanrorel.prosoftdanielcashier.ticket
import com.lanrorel.prosoftdanielcashier.ticket_group
import com.lanrorel.prosoftdanielcashier.tip_operatie
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.net.InetAddress
import java.net.InetSocketAddress
import java.sql.Connection
import java.sql.DriverManager
import java.sql.ResultSet

object CompanyServer {
    class Running(val http: HttpServer, val db: Connection) {
        val port get() = http.address.port
        fun stop() { http.stop(0); db.close() }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val s = start(args[0].toInt())
        println("Server stand-in on 127.0.0.1:${s.port}")
        Thread.currentThread().join()
    }

    /** Listens on this machine only; port 0 takes a free one. Each start has its own database. */
    fun start(port: Int): Running {
        val db = DriverManager.getConnection("jdbc:h2:mem:;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE")
        db.createStatement().use { it.execute("RUNSCRIPT FROM 'classpath:/schema.sql'") }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { ex ->
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val out = Json.encodeToString(ticket_group.serializer(), ticket_group(MessegeResponse = answer(db, body)))
                .toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(200, out.size.toLong())
            ex.responseBody.use { it.write(out) }
        }
        http.start()
        return Running(http, db)
    }

    /** Recomputes every contract's balance: its invoices less its payments. */
    @JvmStatic
    fun actualizareMajorari(conn: Connection, a: String?, b: String?, data: String?, x: Int, mod: String?, y: Int) {
        conn.createStatement().use {
            it.executeUpdate("UPDATE _apa_contracte c SET sold_curent = " +
                "COALESCE((SELECT SUM(valoare) FROM _apa_facturi f WHERE f.contract_id = c.contract_id), 0) - " +
                "COALESCE((SELECT SUM(VAL_INCASATA) FROM _APA_INCASARE i WHERE i.CONTRACT_ID = c.contract_id), 0)")
        }
    }

    private fun answer(db: Connection, body: String): MessegeResponse {
        val r = MessegeResponse()
        val tip = try {
            val t = Json.decodeFromString(ticket_group.serializer(), body)
            val tip = t.messegeRequest?.tip.toString()
            val privs = login(db, t.login?.UserName, t.login?.UserPassword)
                ?: return MessegeResponse(descriere = "Utilizator sau parola gresita!")
            val sql = t.messegeRequest?.sql.toString()
            val tabela = t.messegeRequest?.tabela_for_select.toString()
            when (tip) {
                tip_operatie.LOGIN.name -> r.other_table = Json.encodeToString(ListSerializer(privilegii.serializer()), listOf(privs))
                tip_operatie.SELECTSQL.name -> r.other_table = selectSql(db, tabela, sql)
                tip_operatie.SELECT.name -> if (tabela == "PARTENERI") {
                    r.client_table = ArrayList(rows(db, "SELECT nume, CONVERT(VARCHAR(100), contract_id) AS contract_id, localitate, " +
                        "CONVERT(VARCHAR(20), sold_curent) AS sold_curent FROM _apa_contracte WHERE nume LIKE ? ORDER BY nume", "%$sql%")
                        .map { clientTable(it["nume"], it["contract_id"], it["localitate"], it["sold_curent"]) })
                } else {
                    val tichete = rows(db, "SELECT titlu, datat FROM tichete WHERE titlu LIKE ?", "%$sql%")
                    r.ticket_table = ArrayList(tichete.map { ticket(it["titlu"], it["datat"]) })
                    r.docs_table = ArrayList(tichete.flatMap { rows(db, "SELECT poza FROM documente WHERE titlu = ?", it["titlu"]) }
                        .map { it["poza"].toString() })
                }
                tip_operatie.INSERT.name -> update(db, "INSERT INTO tichete (titlu, datat) VALUES (?, ?)", t.ticket?.titlu, t.ticket?.datat)
                tip_operatie.UPDATE.name -> if (update(db, "UPDATE tichete SET datat = ? WHERE titlu = ?", t.ticket?.datat, t.ticket?.titlu) == 0)
                    return MessegeResponse(descriere = "Nu exista tichetul " + t.ticket?.titlu)
                tip_operatie.EXECSQL.name -> runSql(db, sql)
                else -> return MessegeResponse(descriere = "Operatie necunoscuta: $tip")
            }
            tip
        } catch (e: Exception) {
            return MessegeResponse(descriere = e.message ?: e.toString())
        }
        r.descriere = "$tip: ok"
        return r
    }

    private fun login(db: Connection, user: String?, psw: String?): privilegii? {
        val u = rows(db, "SELECT * FROM utilizatori WHERE user_name = ?", user).firstOrNull() ?: return null
        val plain = try { CryptoHelper.decrypt(psw.toString()) } catch (e: Exception) { return null }
        if (plain != u["parola"]) return null
        return privilegii(u["contabilitate"].toBoolean(), u["gestiune"].toBoolean(), u["facturare"].toBoolean(),
            u["unitate"].toString(), u["utilizator"].toString())
    }

    private fun selectSql(db: Connection, tabela: String, sql: String): String {
        val v = sql.split("|")
        return when (tabela) {
            "CREAZA CHITANTA" -> {
                // data|serie|nume|unitate|contract_id|suma|casier
                val nr = rows(db, "SELECT COALESCE(MAX(NR_CHITANTA), 0) + 1 AS nr FROM _APA_INCASARE WHERE SERIE_INCASARE = ?", v[1])[0]["nr"]
                update(db, "INSERT INTO _APA_INCASARE (DATA_CHITANTA, SERIE_INCASARE, NR_CHITANTA, NUME, UNITATE, CONTRACT_ID, VAL_INCASATA, CASIER) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", v[0], v[1], nr, v[2], v[3], v[4], v[5], v[6])
                update(db, "UPDATE _apa_contracte SET sold_curent = sold_curent - ? WHERE contract_id = ?", v[5], v[4])
                chitanta(db, v[1], nr, v[3])
            }
            // NR|data|serie|nume|unitate|contract_id|i
            "INCARCA CHITANTA" -> chitanta(db, v[2], v[0], v[4])
            "INCARCA REGISTRU" -> {
                // data|serie|unitate
                val lines = rows(db, "SELECT SERIE_INCASARE, NR_CHITANTA, NUME, VAL_INCASATA FROM _APA_INCASARE WHERE DATA_CHITANTA = ? " +
                    "AND (SERIE_INCASARE = ? OR SERIE_INCASARE = ?) AND UNITATE = ? ORDER BY SERIE_INCASARE, NR_CHITANTA", v[0], v[1], v[1] + "[CARD]", v[2])
                val total = lines.sumOf { it["VAL_INCASATA"]!!.toBigDecimal() }
                "REGISTRU DE CASA ${v[0]}\nUnitate: ${v[2]}\n" +
                    lines.joinToString("") { "${it["SERIE_INCASARE"]} ${it["NR_CHITANTA"]} ${it["NUME"]}: ${it["VAL_INCASATA"]} lei\n" } +
                    "TOTAL: $total lei"
            }
            "LISTA-FACTURI" -> json(rows(db, "SELECT factura, CONVERT(VARCHAR(10), data_factura) AS data, CONVERT(VARCHAR(20), valoare) AS valoare " +
                "FROM _apa_facturi WHERE contract_id = ? ORDER BY data_factura", sql))
            "CLIENT-CURENT" -> json(rows(db, "SELECT c.nume, CONVERT(VARCHAR(100), c.contract_id) AS contract_id, c.localitate, " +
                "CONVERT(VARCHAR(20), c.sold_curent) AS sold_curent FROM _apa_contracte c JOIN _apa_facturi f ON f.contract_id = c.contract_id " +
                "WHERE f.factura = ?", sql))
            else -> json(runSql(db, sql))
        }
    }

    /** The text of a stored receipt, all its lines summed. */
    private fun chitanta(db: Connection, serie: String, nr: String?, unitate: String): String {
        val c = rows(db, "SELECT MAX(DATA_CHITANTA) AS data, MAX(NUME) AS nume, MAX(CONTRACT_ID) AS contract, SUM(VAL_INCASATA) AS suma, " +
            "MAX(CASIER) AS casier FROM _APA_INCASARE WHERE SERIE_INCASARE = ? AND NR_CHITANTA = ? AND UNITATE = ?", serie, nr, unitate)[0]
        if (c["suma"] == null) throw IllegalArgumentException("Nu exista chitanta $serie $nr")
        return "CHITANTA seria $serie nr $nr din ${c["data"]}\nUnitate: $unitate\n" +
            "Am primit de la ${c["nume"]} (contract ${c["contract"]})\nsuma de ${c["suma"]} lei\nCasier: ${c["casier"]}"
    }

    /** Runs each statement in turn (`execute proc args` calls the procedure); the last result's rows. */
    private fun runSql(db: Connection, sql: String): List<Map<String, String?>> {
        var last = listOf<Map<String, String?>>()
        for (part in statements(sql)) {
            val s = Regex("^execute\\s+(\\w+)\\s+(.*)$", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
                .matchEntire(part)?.let { "CALL ${it.groupValues[1]}(${it.groupValues[2]})" } ?: part
            db.createStatement().use { st -> if (st.execute(s)) last = read(st.resultSet) }
        }
        return last
    }

    /** Splits on the semicolons that are outside quotes. */
    private fun statements(sql: String): List<String> {
        val out = mutableListOf<String>()
        val cur = StringBuilder()
        var quoted = false
        for (ch in sql) {
            if (ch == '\'') quoted = !quoted
            if (ch == ';' && !quoted) { out += cur.toString(); cur.clear() } else cur.append(ch)
        }
        out += cur.toString()
        return out.map { it.trim() }.filter { it.isNotEmpty() }
    }

    private fun rows(db: Connection, sql: String, vararg args: Any?): List<Map<String, String?>> =
        db.prepareStatement(sql).use { st ->
            args.forEachIndexed { i, a -> st.setObject(i + 1, a) }
            read(st.executeQuery())
        }

    private fun update(db: Connection, sql: String, vararg args: Any?): Int =
        db.prepareStatement(sql).use { st ->
            args.forEachIndexed { i, a -> st.setObject(i + 1, a) }
            st.executeUpdate()
        }

    private fun read(rs: ResultSet): List<Map<String, String?>> = rs.use {
        val md = rs.metaData
        val out = mutableListOf<Map<String, String?>>()
        while (rs.next()) out += (1..md.columnCount).associate { md.getColumnLabel(it) to rs.getString(it) }
        out
    }

    private fun json(rows: List<Map<String, String?>>) =
        JsonArray(rows.map { r -> JsonObject(r.mapValues { JsonPrimitive(it.value) }) }).toString()
}
