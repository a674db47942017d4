/*
 * Stand-in for a Miura card reader (a device this build cannot have). It sits at the far end of the
 * Bluetooth serial link that com.midavo.mobile.miura.MiuraController drives: it reads the framed
 * commands the driver writes, and answers each one with a framed reply computed from what it was
 * sent (device information, clock, battery, card status, numeric entry, and for a chip transaction
 * the AID list, the ARQC and, after the host's answer, the TC or AAC). A test presents a card with insertCard and
 * presses reader keys with pressKey; the answers to those come back as unsolicited messages.
 * It also keeps files (SelectFile, ReadBinary, StreamBinary): P2PE initialise writes its key
 * injection files, and P2PE import loads the keys once the host's signature file for each of them
 * has been written back. When the app closes the link the reader takes a new connection, and says
 * it is powered on once connected again (as after the restart that follows an update); a test restarts it with restart()
 * (its power key), and it says it is powered on over the link it holds.
 * Only tests start it (attach / start); no main code refers to it.
 */
package com.midavo.mobile.miura.standin

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvUtil
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors

class MiuraReaderStandIn(private val fromDriver: InputStream, private val toDriver: OutputStream,
                         private val link: Any? = null) {

    /** A card the test puts in the reader. */
    class Card(val pan: String, val expiry: String, val name: String, val aid: String = "A0000000031010",
               val label: String = "VISA CREDIT")

    /** What the reader reports about itself (GetDeviceInfo, ResetDevice, GetConfiguration). */
    val deviceInfo = linkedMapOf("Hardware" to "M010-PRD-V3-0001", "Serial" to "0001-STANDIN")
    val softwareInfo = linkedMapOf("M000-TESTOS" to "8-7", "M000-MPI" to "1-58")
    val configuration = linkedMapOf<String, String>()
    var batteryLevel = 80
    @Volatile var keyState = "06"
    /** What the cardholder types when the reader asks for a number (a tip, for instance). */
    var numericEntry = "0"

    /** Last text shown on the reader's display, as ASCII. */
    @Volatile var displayText: String? = null
        private set

    private val writer = Executors.newSingleThreadExecutor { Thread(it, "MiuraStandInWriter").apply { isDaemon = true } }
    private var card: Card? = null
    private var cardStatusEnabled = false
    private var clockOffset = 0L
    private var transactionCounter = 0
    private var transaction = TlvMap()
    private val files = linkedMapOf<String, ByteArray>()
    private var selectedFile: String? = null

    fun start(): MiuraReaderStandIn {
        Thread({ run() }, "MiuraStandIn").apply { isDaemon = true }.start()
        // Powered on: the reader says so once the link opens (the driver reads it when it connects).
        send(TlvMap().apply {
            put("E6", TlvMap().apply {
                put("C3", "01")
                put("C4", HexUtil.asciiToHexString("Powered on"))
            }.toString())
        }.toString(), unsolicited = true)
        if (link != null) Thread({ watchLink(link) }, "MiuraStandInLink").apply { isDaemon = true }.start()
        return this
    }

    private fun poweredOn() = send(TlvMap().apply {
        put("E6", TlvMap().apply {
            put("C3", "01")
            put("C4", HexUtil.asciiToHexString("Powered on"))
        }.toString())
    }.toString(), unsolicited = true)

    /** Follows the shadow socket's state: a closed link is opened again for the next connection, which gets a power-on notice. */
    private fun watchLink(shadow: Any) {
        val state = shadow.javaClass.getDeclaredField("state").apply { isAccessible = true }
        val initial = state.type.enumConstants.first { (it as Enum<*>).name == "INIT" }
        var connected = false
        var reopened = false
        while (true) {
            when ((state.get(shadow) as Enum<*>).name) {
                "CONNECTED" -> if (!connected) {
                    connected = true
                    if (reopened) poweredOn()
                }
                "CLOSED" -> {
                    connected = false
                    reopened = true
                    synchronized(this) {
                        cardStatusEnabled = false
                        transaction = TlvMap()
                    }
                    state.set(shadow, initial)
                    // A real socket's close ends the read the driver is blocked in; the shadow socket's doesn't, so
                    // the line carries one idle byte (the driver discards it) to let the driver's reader see the close.
                    writer.execute {
                        try {
                            toDriver.write(0)
                            toDriver.flush()
                        } catch (ignored: IOException) {
                        }
                    }
                }
            }
            try { Thread.sleep(20) } catch (e: InterruptedException) { return }
        }
    }

    fun stop() {
        writer.shutdownNow()
        try { fromDriver.close() } catch (ignored: IOException) { }
    }

    @Synchronized
    fun insertCard(card: Card) {
        this.card = card
        if (cardStatusEnabled) sendCardStatus()
    }

    @Synchronized
    fun removeCard() {
        card = null
        if (cardStatusEnabled) sendCardStatus()
    }

    /**
     * The reader restarted (its power key held, as a person does to wake or reset it): any transaction and card status
     * reporting end, and once up it says it is powered on, over the link it holds.
     */
    fun restart() {
        synchronized(this) {
            cardStatusEnabled = false
            transaction = TlvMap()
            displayText = null
        }
        poweredOn()
    }

    fun pressKey(code: Int) {
        val e1 = TlvMap().apply { put("DFA205", HexUtil.intToHexString(code, 1)) }
        send(TlvMap().apply { put("E1", e1.toString()) }.toString(), unsolicited = true)
    }

    private fun run() {
        try {
            while (true) {
                val apdu = readApdu() ?: return
                synchronized(this) { answer(apdu) }
            }
        } catch (e: IOException) {
            // The link closed: the reader is off.
        }
    }

    /** Reads blocks (NAD, PCB, LEN, data, LRC) until the last of a chain; null at end of stream. */
    private fun readApdu(): IntArray? {
        val apdu = ArrayList<Int>()
        while (true) {
            val nad = fromDriver.read()
            if (nad < 0) return null
            if (nad != NODE_ADDRESS) continue
            val pcb = fromDriver.read()
            val length = fromDriver.read()
            if (pcb < 0 || length < 0) return null
            var lrc = nad xor pcb xor length
            for (i in 0 until length) {
                val b = fromDriver.read()
                if (b < 0) return null
                apdu.add(b)
                lrc = lrc xor b
            }
            if (fromDriver.read() != lrc) {
                apdu.clear()
                continue
            }
            if (pcb and 0x01 == 0) return apdu.toIntArray()
        }
    }

    private fun answer(apdu: IntArray) {
        if (apdu.size < 4) return reply("", STATUS_WRONG_LENGTH)
        val command = (apdu[0] shl 8) or apdu[1]
        val data = commandData(apdu)
        // Command data of the transaction and clock commands is a TLV template E0.
        val e0 by lazy { TlvUtil.parse(TlvUtil.parse(data).first("E0")) }
        // Any command this when does not list falls to its last branch and gets an empty body with
        // status 9000, unlike a real reader, which answers an instruction it does not support with
        // an error status.
        when (command) {
            0xD000 -> reply(e1(infoList("EF", softwareInfo)))                                // reset device
            0xD001 -> reply(e1(infoList("ED", configuration)))                               // get configuration
            0xD002 -> reply(e1(infoList("ED", deviceInfo)))                                  // get device info
            0xEEE0 -> reply(e1(TlvMap().apply { put("DFAE01", keyState) }))                  // P2PE status
            0xDE01 -> reply(sha256(configuration.toString() + softwareInfo).substring(0, 24))  // EMV kernel hash
            0xDEC2 -> reply(e1(TlvMap()))                                                     // contactless hashes
            0xD010 -> clock(e0)
            0xD062 -> reply(e1(TlvMap().apply {
                put("DFA209", "00")
                put("DFA20A", HexUtil.intToHexString(batteryLevel, 1))
            }))
            0xD060 -> {                                                                       // card status
                cardStatusEnabled = apdu[2] and 0x01 != 0
                reply("")
                if (cardStatusEnabled && card != null) sendCardStatus()
            }
            0xD201 -> {
                // Formatting ("\u0002centre\u0003") comes before the text itself.
                displayText = HexUtil.hexToAsciiString(data)?.substringAfterLast('\u0003')
                reply("")
            }
            0xD204 -> reply(e1(TlvMap().apply { put("DFA208", HexUtil.asciiToHexString(numericEntry)) }))
            0xD0FF -> {                                                                       // abort
                transaction = TlvMap()
                reply("")
            }
            0xDED1 -> startTransaction(e0)
            0xDEC1 -> contactless(e0)
            0xDED2 -> continueTransaction(e0)
            0xEEE1 -> p2peInitialize()
            0xEEE2 -> p2peImport()
            0x00A4 -> {                                                                       // select file
                val name = HexUtil.hexToAsciiString(data).orEmpty()
                if (apdu[2] == 0x01) files[name] = ByteArray(0)
                selectedFile = name
                val size = files[name]?.size ?: 0
                reply(TlvMap().apply { put("6F", TlvMap().apply { put("80", HexUtil.intToHexString(size, 4)) }.toString()) }.toString())
            }
            0x00B0 -> {                                                                       // read binary
                val file = files[selectedFile] ?: return reply("", STATUS_FILE_ERROR)
                val offset = ((apdu[2] and 0x7F) shl 16) or (apdu[3] shl 8) or apdu[5]
                val count = apdu.last()
                if (offset + count > file.size) return reply("", STATUS_FILE_ERROR)
                reply(HexUtil.encodeHexString(file.copyOfRange(offset, offset + count)))
            }
            0x00D7 -> {                                                                       // stream binary: the file's bytes follow raw
                val name = selectedFile ?: return reply("", STATUS_FILE_ERROR)
                val length = HexUtil.hexToInt(e0.first("DFA302") ?: "0")
                val bytes = ByteArray(length)
                for (i in 0 until length) {
                    val b = fromDriver.read()
                    if (b < 0) return
                    bytes[i] = b.toByte()
                }
                files[name] = bytes
                val md5 = HexUtil.encodeHexString(MessageDigest.getInstance("MD5").digest(bytes))
                reply(e1(TlvMap().apply { put("DFA304", md5) }))
            }
            else -> reply("")
        }
    }

    /** The command data after CLA INS P1 P2 and its length (one byte, or 00 and two bytes). */
    private fun commandData(apdu: IntArray): String {
        if (apdu.size <= 5) return ""
        var start = 5
        var length = apdu[4]
        if (length == 0 && apdu.size >= 7) {
            length = (apdu[5] shl 8) or apdu[6]
            start = 7
        }
        if (start + length > apdu.size) return ""
        return HexUtil.encodeHexString(apdu.copyOfRange(start, start + length).toList())
    }

    private fun clock(e0: TlvMap) {
        val date = e0.first("9A")
        val time = e0.first("9F21")
        if (date != null && time != null) {
            val set = SimpleDateFormat("yyMMddHHmmss").parse(date + time)
            clockOffset = set.time - System.currentTimeMillis()
            return reply("")
        }
        val now = Date(System.currentTimeMillis() + clockOffset)
        reply(e1(TlvMap().apply {
            put("9A", SimpleDateFormat("yyMMdd").format(now))
            put("9F21", SimpleDateFormat("HHmmss").format(now))
        }))
    }

    /** Prepares the key files the host signs: the suggested initial KSN and the reader's certificates. */
    private fun p2peInitialize() {
        val serial = deviceInfo["Serial"].orEmpty()
        files["suggested-iksn.txt"] = ("FFFF" + sha256(serial).substring(0, 11) + "00000").toByteArray()
        for (name in INITIALIZATION_CERTIFICATES) {
            files[name] = ("-----BEGIN CERTIFICATE-----\n" + sha256(serial + name) + "\n-----END CERTIFICATE-----\n").toByteArray()
        }
        keyState = "01"
        reply("")
    }

    /** Loads the keys when each initialisation file has its host signature (NAME.sig) beside it. */
    private fun p2peImport() {
        val signed = (INITIALIZATION_CERTIFICATES + "suggested-iksn.txt").all {
            files[it] != null && (files[it.substringBeforeLast('.') + ".sig"]?.size ?: 0) > 0
        }
        if (!signed) return reply("", 0x9FE0)
        keyState = "06"
        reply("")
    }

    private fun startTransaction(e0: TlvMap) {
        val card = card ?: return reply("", STATUS_NO_CARD)
        transaction = e0
        transactionCounter++
        // The card's applications, for the app to filter (the app stops the reader at this stage).
        val application = TlvMap().apply {
            put("4F", card.aid)
            put("50", HexUtil.asciiToHexString(card.label))
        }
        reply(TlvMap().apply { put("E2", TlvMap().apply { put("61", application.toString()) }.toString()) }.toString())
    }

    private fun contactless(e0: TlvMap) {
        val card = card ?: return reply("", STATUS_NO_CARD)
        transaction = e0
        transactionCounter++
        reply(TlvMap().apply { put("E4", cardData(card, "80").apply { put("DF30", "0001") }.toString()) }.toString())
    }

    private fun continueTransaction(e0: TlvMap) {
        val card = card ?: return reply("", STATUS_NO_CARD)
        when {
            // Application chosen: risk management is the app's to decide.
            e0.containsTag("C0") -> reply(TlvMap().apply {
                put("E2", TlvMap().apply {
                    put("84", card.aid)
                    put("9F02", transaction.first("9F02") ?: "000000000000")
                }.toString())
            }.toString())
            // The host answered: approve on authorisation code "00", otherwise decline.
            e0.containsTag("8A") -> {
                val approved = e0.first("8A") == "3030"
                val result = cardData(card, if (approved) "40" else "00").apply { put("8A", e0.first("8A")!!) }
                reply(TlvMap().apply { put(if (approved) "E3" else "E5", result.toString()) }.toString())
            }
            else -> reply(TlvMap().apply { put("E4", cardData(card, "80").toString()) }.toString())
        }
    }

    /** The card's answer to the transaction it was given, with a cryptogram over its data. */
    private fun cardData(card: Card, cryptogramType: String): TlvMap {
        val amount = transaction.first("9F02") ?: "000000000000"
        val date = transaction.first("9A") ?: SimpleDateFormat("yyMMdd").format(Date())
        val currency = transaction.first("5F2A") ?: "0840"
        val atc = HexUtil.intToHexString(transactionCounter, 2)
        val pan = if (card.pan.length % 2 == 0) card.pan else card.pan + "F"
        val track2 = card.pan + "D" + card.expiry.substring(0, 4) + "201"
        val masked = card.pan.take(6) + "F".repeat(card.pan.length - 10) + card.pan.takeLast(4)
        return TlvMap().apply {
            put("9F27", cryptogramType)
            // The cryptogram here is the first eight bytes of a SHA-256 over the cryptogram type,
            // amount, date, currency, counter and PAN, so it changes whenever any of them does. A
            // real EMV card instead computes it as a MAC under its own secret session key, which
            // the issuer checks, and this value would not pass that check.
            put("9F26", sha256(cryptogramType + amount + date + currency + atc + card.pan).substring(0, 16))
            put("9F36", atc)
            put("9F02", amount)
            put("9A", date)
            put("5F2A", currency)
            put("84", card.aid)
            put("5A", pan)
            put("57", if (track2.length % 2 == 0) track2 else track2 + "F")
            put("5F24", card.expiry)
            put("5F20", HexUtil.asciiToHexString(card.name))
            put("DF28", "1F") // CVM performed: one byte, 1F = no CVM
            put("DFAE5A", if (masked.length % 2 == 0) masked else masked + "F")
            put("DFAE02", sha256(track2 + atc))
            put("DFAE03", "FFFF" + sha256(card.pan).substring(0, 16) + HexUtil.intToHexString(transactionCounter, 2))
        }
    }

    private fun sendCardStatus() {
        val present = card != null
        val e1 = TlvMap().apply { put("48", if (present) "0300" else "0000") }
        send(TlvMap().apply { put("E1", e1.toString()) }.toString(), unsolicited = true)
    }

    private fun e1(content: TlvMap) = TlvMap().apply { put("E1", content.toString()) }.toString()

    private fun infoList(tag: String, values: Map<String, String>) = TlvMap().apply {
        for ((key, value) in values) {
            put(tag, TlvMap().apply {
                put("DF0D", HexUtil.asciiToHexString(key))
                put("DF7F", HexUtil.asciiToHexString(value))
            }.toString())
        }
    }

    private fun reply(body: String, status: Int = STATUS_OK) =
        send(body + HexUtil.intToHexString(status, 2), unsolicited = false)

    /** Frames the message in blocks of at most 254 bytes and writes them on the writer thread. */
    private fun send(hex: String, unsolicited: Boolean) {
        val bytes = HexUtil.decodeHexString(hex)
        val out = ArrayList<Int>()
        var i = 0
        do {
            val length = minOf(BLOCK, bytes.size - i)
            val chained = bytes.size - i > BLOCK
            val block = arrayListOf(NODE_ADDRESS, (if (unsolicited) 0x40 else 0) or (if (chained) 1 else 0), length)
            block.addAll(bytes.subList(i, i + length))
            block.add(block.fold(0) { lrc, b -> lrc xor b })
            out.addAll(block)
            i += BLOCK
        } while (i < bytes.size)
        val frame = ByteArray(out.size) { out[it].toByte() }
        writer.execute {
            try {
                toDriver.write(frame)
                toDriver.flush()
            } catch (ignored: IOException) {
            }
        }
    }

    companion object {
        private const val NODE_ADDRESS = 0x01
        private const val BLOCK = 254
        private const val STATUS_OK = 0x9000
        private const val STATUS_WRONG_LENGTH = 0x6700
        private const val STATUS_NO_CARD = 0x9F41
        private const val STATUS_FILE_ERROR = 0x6A82
        private val INITIALIZATION_CERTIFICATES = listOf("prod-sign.crt", "terminal.crt", "temp-keyload.crt")

        /** The serial port profile UUID the driver opens. */
        private val SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

        private fun sha256(text: String): String =
            HexUtil.encodeHexString(MessageDigest.getInstance("SHA-256").digest(text.toByteArray())).uppercase()

        /**
         * Starts a stand-in on the socket Robolectric's ShadowBluetoothDevice hands out for this
         * device (the one the driver will open): commands arrive on the shadow socket's
         * getOutputStreamSink, answers go into its getInputStreamFeeder. Reflection keeps this
         * file free of a compile-time Robolectric dependency.
         */
        @JvmStatic
        fun attach(device: BluetoothDevice): MiuraReaderStandIn {
            val socket: BluetoothSocket = device.createRfcommSocketToServiceRecord(SERIAL_PORT)
            val shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                .getMethod("extract", Any::class.java).invoke(null, socket)!!
            val sink = shadow.javaClass.getMethod("getOutputStreamSink").invoke(shadow) as InputStream
            val feeder = shadow.javaClass.getMethod("getInputStreamFeeder").invoke(shadow) as OutputStream
            return MiuraReaderStandIn(sink, feeder, shadow).start()
        }
    }
}
