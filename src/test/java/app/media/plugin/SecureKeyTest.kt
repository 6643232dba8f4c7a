package app.media.plugin

import keystore.AndroidKeyStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class SecureKeyTest {
    private val context = RuntimeEnvironment.getApplication()
    private val alias = context.packageName + ".FlutterSecureStoragePluginKey"

    @Before
    fun installDeviceKeyStore() {
        AndroidKeyStoreProvider.install()
        // keyPairs is static and shared by every test, so it is emptied here so that each test
        // starts with no key.
        AndroidKeyStoreProvider.keyPairs.clear()
    }

    @Test
    fun keyPairIsMadeOnceAndUnwrapsSecretKeys() {
        Locale.setDefault(Locale.FRANCE)
        val holder = MultiHolder(context)
        // getValue throws when the alias is absent, so this line also checks that the first
        // construction made the pair.
        val pair = AndroidKeyStoreProvider.keyPairs.getValue(alias)
        MultiHolder(context)
        assertSame(pair, AndroidKeyStoreProvider.keyPairs[alias])
        assertEquals(Locale.FRANCE, Locale.getDefault())
        // The bytes 0..15 make a 16-byte AES key; SecretKeySpec equality compares algorithm and
        // bytes, so the final check needs the same bytes back under "AES".
        val secretKey = SecretKeySpec(ByteArray(16) { it.toByte() }, "AES")
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.WRAP_MODE, pair.public)
        assertEquals(secretKey, holder.unwrapSecretKey(cipher.wrap(secretKey)))
    }

    @Test
    fun unwrapSecretKeyNeedsTheKey() {
        val holder = MultiHolder(context)
        AndroidKeyStoreProvider.keyPairs.clear()
        // 256 bytes is the size of one block under the 2048-bit default key, and the message check
        // below expects the missing alias to be what fails.
        val error = assertThrows(Exception::class.java) { holder.unwrapSecretKey(ByteArray(256)) }
        assertEquals("No key found under alias: $alias", error.message)
    }
}
