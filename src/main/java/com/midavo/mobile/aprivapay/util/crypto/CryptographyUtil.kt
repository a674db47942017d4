/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key derived from a per-install UUID,
 * a fixed text and an optional caller suffix. The init block loads or creates that UUID in private
 * shared preferences and obtains one Cipher. encrypt and decrypt share that Cipher under a lock
 * and re-initialise it through deriveKey on every call. Output is Base64 without padding or line
 * wraps, and any failure is logged and returned as null.
 */
package com.midavo.mobile.aprivapay.util.crypto

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.util.Logger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.experimental.xor

@SuppressLint("TrulyRandom")
object CryptographyUtil {
    /**
     * Serialises use of the single shared Cipher, whose state runs from init to doFinal and would
     * be corrupted by interleaved calls.
     */
    private val lock: Any = Object()

    /**
     * Stays null if the init block failed, in which case encrypt and decrypt always return null.
     */
    private var uuid: UUID? = null
    private var cipher: Cipher? = null

    init {
        try {
            val preferences =
                Application.getInstance().getSharedPreferences("C-3PO", Context.MODE_PRIVATE)
            // A missing or empty value gets a fresh random UUID, stored so that later launches
            // derive the same key and can decrypt earlier output.
            var rv = preferences.getString("lang", null)
            if (TextUtils.isEmpty(rv)) {
                rv = UUID.randomUUID().toString()
                preferences.edit().putString("lang", rv).apply()
            }
            // A malformed stored value makes fromString throw before the Cipher is created, so
            // both operations are then disabled.
            uuid = UUID.fromString(rv)
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        } catch (t: Throwable) {
            Logger.logError(t)
        }
    }

    @JvmStatic
    fun decrypt(encryptedString: String, suffixG: String? = null): String? {
        synchronized(lock) {
            var decryptedText: String? = null

            if (cipher != null) {
                try {
                    val secret = deriveKey(suffixG)
                    // The 16 derived key bytes also serve as the IV, so a decrypt succeeds only
                    // with the same suffixG that was given to its encrypt.
                    cipher!!.init(Cipher.DECRYPT_MODE, secret, IvParameterSpec(secret.encoded))
                    // The Base64 flags must match those in encrypt; a wrong key or corrupt input
                    // fails in doFinal and is caught below as null.
                    decryptedText =
                        String(
                            cipher!!.doFinal(Base64.decode(encryptedString, Base64.NO_PADDING or Base64.NO_WRAP)),
                            StandardCharsets.UTF_8
                        )
                } catch (t: Throwable) {
                    decryptedText = null
                    Logger.logError(t)
                }
            }

            return decryptedText
        }
    }


    @JvmStatic
    fun encrypt(originalString: String, suffixG: String? = null): String? {
        synchronized(lock) {
            var encryptedText: String? = null
            if (cipher != null) {
                try {
                    val secret = deriveKey(suffixG)
                    cipher!!.init(Cipher.ENCRYPT_MODE, secret, IvParameterSpec(secret.encoded))
                    encryptedText =
                        String(
                            Base64.encode(
                                cipher!!.doFinal(originalString.toByteArray(StandardCharsets.UTF_8)),
                                Base64.NO_PADDING or Base64.NO_WRAP
                            ),
                            StandardCharsets.UTF_8
                        )
                } catch (t: Throwable) {
                    encryptedText = null
                    Logger.logError(t)
                }
            }

            return encryptedText
        }
    }

    /**
     * Concatenates the UUID text, "C-3PO" and any suffix, folds up to 64 of its UTF-8 bytes into a
     * 64-byte buffer, then hashes that buffer to a 16-byte AES-128 key, so the same inputs always
     * give the same key.
     */
    private fun deriveKey(suffixG: String?): SecretKeySpec {
        val factoredString = StringBuilder()

        factoredString.append(uuid)
        factoredString.append("C-3PO")

        if (!TextUtils.isEmpty(suffixG)) {
            factoredString.append(suffixG)
        }

        val jumble = factoredString.toString()
        val inputKeyBytes = jumble.toByteArray(StandardCharsets.UTF_8).run {
            val source = this
            // Only the first 64 bytes count: 36 UUID characters plus 5 fixed ones make 41, so
            // suffix bytes beyond the 23rd are ignored, and unused slots stay zero.
            val length = 64.coerceAtMost(source.size)
            ByteArray(64).apply {
                for (i in 0 until length) {
                    // Hashes the decimal text of the signed byte, for example byte 65 gives "65",
                    // whose hashCode is 54*31+53=1727, and that truncates to 191, stored as -65.
                    this[i] = ("" + source[i]).hashCode().toByte()
                    // XOR with previous
                    if (i > 0) {
                        // The net effect is that each slot j below the last ends up holding
                        // hash[j] xor hash[j+1], because slot i-1 is finalised once slot i is
                        // known.
                        this[i - 1] = this[i].xor(this[i - 1])
                    }
                    if (i == length - 1) {
                        this[i] = this[i].xor(this[0])
                    }
                }
            }
        }
        // MD5 is used here only to compress 64 bytes into exactly the 16 bytes an AES-128 key
        // needs.
        val keyBytes = MessageDigest.getInstance("MD5").digest(inputKeyBytes)

        return SecretKeySpec(keyBytes, "AES")
    }
}
