// Stand-in for the device's AndroidKeyStore, which only a device has: provider "AndroidKeyStore" keeps the RSA pairs
// it generates in memory under their KeyGenParameterSpec alias, and provider "AndroidKeyStoreBCWorkaround" hands
// Cipher "RSA/ECB/PKCS1Padding" on to the JDK. The caller playing the device registers both with install().
package keystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.AlgorithmParameters
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.CipherSpi

class AndroidKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "Device keystore stand-in") {
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyPairGenerator.RSA", Generator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        /**
         * Gives the software private key itself, whose bytes can be read, unlike the device
         * keystore, whose private keys never expose their material.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keyPairs[alias]?.private

        override fun engineContainsAlias(alias: String): Boolean = keyPairs.containsKey(alias)

        override fun engineIsKeyEntry(alias: String): Boolean = keyPairs.containsKey(alias)

        override fun engineDeleteEntry(alias: String) {
            keyPairs.remove(alias)
        }

        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keyPairs.keys)

        override fun engineSize(): Int = keyPairs.size

        override fun engineLoad(stream: InputStream?, password: CharArray?) {
        }

        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null

        /**
         * Null here, unlike the device keystore, which holds a self-signed certificate for each
         * generated pair, so getCertificate(alias).publicKey fails against this stub.
         */
        override fun engineGetCertificate(alias: String): Certificate? = null

        override fun engineGetCreationDate(alias: String): Date? = null

        override fun engineIsCertificateEntry(alias: String): Boolean = false

        override fun engineGetCertificateAlias(cert: Certificate): String? = null

        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) =
            throw UnsupportedOperationException()

        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
            throw UnsupportedOperationException()

        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()

        override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
    }

    class Generator : KeyPairGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun initialize(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException()

        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Only the alias and key size of the spec are used; the device also enforces the
            // spec's purposes, paddings and digests when the key is used.
            spec = params as KeyGenParameterSpec
        }

        override fun generateKeyPair(): KeyPair {
            val spec = spec!!
            val generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign")
            generator.initialize(if (spec.keySize > 0) spec.keySize else 2048)
            val pair = generator.generateKeyPair()
            keyPairs[spec.keystoreAlias] = pair
            return pair
        }
    }

    class Workaround : Provider("AndroidKeyStoreBCWorkaround", "1.0", "Device keystore cipher stand-in") {
        init {
            put("Cipher.RSA/ECB/PKCS1Padding", RsaCipher::class.java.name)
        }
    }

    class RsaCipher : CipherSpi() {
        private val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE")

        override fun engineSetMode(mode: String) = throw UnsupportedOperationException()

        override fun engineSetPadding(padding: String) = throw UnsupportedOperationException()

        override fun engineGetBlockSize(): Int = cipher.blockSize

        override fun engineGetOutputSize(inputLen: Int): Int = cipher.getOutputSize(inputLen)

        override fun engineGetIV(): ByteArray? = cipher.iv

        override fun engineGetParameters(): AlgorithmParameters? = cipher.parameters

        override fun engineInit(opmode: Int, key: Key, random: SecureRandom?) {
            cipher.init(opmode, key, random)
        }

        override fun engineInit(opmode: Int, key: Key, params: AlgorithmParameterSpec?, random: SecureRandom?) {
            cipher.init(opmode, key, params, random)
        }

        override fun engineInit(opmode: Int, key: Key, params: AlgorithmParameters?, random: SecureRandom?) {
            cipher.init(opmode, key, params, random)
        }

        override fun engineUpdate(input: ByteArray, inputOffset: Int, inputLen: Int): ByteArray? =
            cipher.update(input, inputOffset, inputLen)

        override fun engineUpdate(input: ByteArray, inputOffset: Int, inputLen: Int, output: ByteArray, outputOffset: Int): Int =
            cipher.update(input, inputOffset, inputLen, output, outputOffset)

        override fun engineDoFinal(input: ByteArray?, inputOffset: Int, inputLen: Int): ByteArray =
            cipher.doFinal(input, inputOffset, inputLen)

        override fun engineDoFinal(input: ByteArray?, inputOffset: Int, inputLen: Int, output: ByteArray, outputOffset: Int): Int =
            cipher.doFinal(input, inputOffset, inputLen, output, outputOffset)

        override fun engineWrap(key: Key): ByteArray = cipher.wrap(key)

        override fun engineUnwrap(wrappedKey: ByteArray, wrappedKeyAlgorithm: String, wrappedKeyType: Int): Key =
            cipher.unwrap(wrappedKey, wrappedKeyAlgorithm, wrappedKeyType)
    }

    companion object {
        /** The device's keys by alias. */
        @JvmField
        val keyPairs = ConcurrentHashMap<String, KeyPair>()

        @JvmStatic
        fun install() {
            Security.addProvider(AndroidKeyStoreProvider())
            Security.addProvider(Workaround())
        }
    }
}
