/*
 * Tests MultiHolder in several roles: an instance-creator factory over a registry of known types,
 * a primitive constructor and wrapper registry that refuses conflicting entries, a cache with a
 * cached read-only snapshot, and a map or label holder with string forms.
 */
package app.media.plugin

import construction.InstanceFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import primitives.PrimitiveConstructorEntry
import primitives.PrimitiveKey
import primitives.RegistrySnapshot
import primitivetypes.TargetPrimitive
import typeinfo.TypeHandle
import wrappers.WrapperEntry
import java.lang.reflect.Type
import java.security.GeneralSecurityException
import java.util.ArrayDeque
import java.util.EnumMap
import java.util.EnumSet
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import java.util.concurrent.ConcurrentSkipListMap

@RunWith(RobolectricTestRunner::class)
class RegistryTest {
    enum class Shade { DARK }

    class Plain

    class Hidden private constructor()

    class NeedsValue(val value: Int) {
        val initialized = true
    }

    abstract class Partial

    /**
     * Its fields exist only to supply generic types such as EnumSet<Shade>, which the creators
     * need in order to know the enum.
     */
    @Suppress("unused")
    class Fields(@JvmField val shades: EnumSet<Shade>, @JvmField val names: EnumMap<Shade, String>, @JvmField val byNumber: Map<Int, String>)

    private fun field(name: String): Type = Fields::class.java.getField(name).genericType

    private fun creator(type: Type): InstanceFactory =
        MultiHolder(11, HashMap<Any?, Any?>(), ArrayList<Any?>()).createInstanceCreator(TypeHandle<Any>(type))

    @Test
    fun createInstanceCreatorBuildsEachKindOfType() {
        @Suppress("UNCHECKED_CAST")
        val shades = creator(field("shades")).construct() as EnumSet<Shade>
        // The set made for EnumSet<Shade> starts empty and accepts Shade values.
        assertTrue(shades.isEmpty() && shades.add(Shade.DARK))
        assertTrue(creator(field("names")).construct() is EnumMap<*, *>)
        assertTrue(creator(Plain::class.java).construct() is Plain)
        // Hidden has only a private constructor, yet it is still built.
        assertTrue(creator(Hidden::class.java).construct() is Hidden)
        // Interface and map types map to these default classes; a parameterized Map gets the same
        // LinkedHashMap as the raw one.
        val expected = mapOf<Type, Class<*>>(
            SortedSet::class.java to TreeSet::class.java, Set::class.java to LinkedHashSet::class.java,
            Queue::class.java to ArrayDeque::class.java, List::class.java to ArrayList::class.java,
            ConcurrentNavigableMap::class.java to ConcurrentSkipListMap::class.java,
            ConcurrentMap::class.java to ConcurrentHashMap::class.java, SortedMap::class.java to TreeMap::class.java,
            field("byNumber") to LinkedHashMap::class.java, Map::class.java to LinkedHashMap::class.java
        )
        for ((type, made) in expected) {
            assertEquals(made, creator(type).construct()!!.javaClass)
        }
        // NeedsValue has no no-argument constructor, and the object comes back with initialized
        // false, so it was made without running its initializers.
        assertEquals(false, (creator(NeedsValue::class.java).construct() as NeedsValue).initialized)
    }

    @Test
    fun createInstanceCreatorRefusesWhatItCannotBuild() {
        // Interfaces and abstract classes fail only when construct is called, not when the creator
        // is made.
        val forInterface = assertThrows(IllegalStateException::class.java) { creator(Runnable::class.java).construct() }
        assertEquals(MultiHolder.describeUninstantiable(Runnable::class.java), forInterface.message)
        assertTrue(assertThrows(IllegalStateException::class.java) { creator(Partial::class.java).construct() }.message!!
            .startsWith("Abstract classes can't be instantiated!"))
        // An arbitrary object registered for Plain makes createInstanceCreator itself throw
        // ClassCastException.
        val registered = hashMapOf<Any?, Any?>(Plain::class.java to Any())
        assertThrows(ClassCastException::class.java) {
            MultiHolder(11, registered, ArrayList<Any?>()).createInstanceCreator(TypeHandle<Any>(Plain::class.java))
        }
    }

    @Test
    fun primitiveRegistryKeepsOneEntryPerKey() {
        val registry = MultiHolder(1, 0.toByte())
        val entry = PrimitiveConstructorEntry(String::class.java)
        // Registering the same entry instance twice is accepted and leaves one entry under the
        // String-to-TargetPrimitive key.
        registry.registerPrimitiveConstructor(entry)
        registry.registerPrimitiveConstructor(entry)
        val key = PrimitiveKey(String::class.java, TargetPrimitive::class.java)
        assertSame(entry, (registry.primary as Map<*, *>)[key])
        val wrapper = WrapperEntry(Int::class.java)
        registry.registerPrimitiveWrapper(wrapper)
        registry.registerPrimitiveWrapper(wrapper)
        assertSame(wrapper, (registry.secondary as Map<*, *>)[Int::class.java])
        // A different wrapper for an already registered class is refused with
        // GeneralSecurityException, and null is refused with NullPointerException.
        assertThrows(GeneralSecurityException::class.java) { registry.registerPrimitiveWrapper(WrapperEntry(Int::class.java)) }
        assertEquals("wrapper must be non-null", assertThrows(NullPointerException::class.java) { registry.registerPrimitiveWrapper(null) }.message)
        // A holder built from a snapshot starts with its entries, so a new constructor for the
        // same key is refused, with a message ending in the key.
        val copy = MultiHolder(RegistrySnapshot(mapOf(key to entry), emptyMap<Any, Any>()))
        val refused = assertThrows(GeneralSecurityException::class.java) {
            copy.registerPrimitiveConstructor(PrimitiveConstructorEntry(String::class.java))
        }
        assertTrue(refused.message!!.endsWith(key.toString()))
    }

    @Test
    fun snapshotAndLabels() {
        val cache = MultiHolder(5, 0.toByte())
        @Suppress("UNCHECKED_CAST")
        (cache.primary as HashMap<Any, Any>)["a"] = 1
        val snapshot = cache.unmodifiableSnapshot()
        // Repeated calls return the same snapshot instance, and that snapshot rejects changes.
        assertSame(snapshot, cache.unmodifiableSnapshot())
        assertEquals(mapOf("a" to 1), snapshot)
        assertThrows(UnsupportedOperationException::class.java) { (snapshot as MutableMap<*, *>).clear() }
        assertEquals("{k=1}", MultiHolder(6, hashMapOf("k" to 1)).toString())
        val labels = MultiHolder(17, "a", "b")
        assertEquals("a, b", labels.toString())
        // clearReferences drops both held values.
        labels.clearReferences()
        assertNull(labels.primary ?: labels.secondary)
    }
}
