/*
 * Runs the same API through the blocking view returned by `synchronized`, typed as
 * SyncPreferenceServiceLike, so every call returns its value directly. It covers add refusing a
 * key that already exists, the typed helpers and how they write numbers, SyncPreferred falling
 * back to its default when stored text does not parse, and the updater that applies text to a key,
 * including one with no preferred.
 */
package cyrebex.preference

import java.util.UUID

import cyrebex.preference.Implicits._
import cyrebex.preference.example.InMemoryPreferenceService
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class SyncTest {
  private val service: SyncPreferenceServiceLike = new InMemoryPreferenceService().synchronized

  @Test def typedHelpers(): Unit = {
    assertTrue(service.addInt("count", 3))
    // add refuses a present key and leaves 3, and update then replaces it.
    assertFalse(service.addInt("count", 4))
    assertTrue(service.updateInt("count", 5))
    assertEquals(Some(5), service.getInt("count"))

    val id = UUID.randomUUID()
    assertTrue(service.addUUID("id", id))
    assertEquals(Some(id), service.getUUID("id"))

    assertTrue(service.addDouble("ratio", 1e-7))
    assertEquals(Some("0.00000010"), service.get("ratio"))
    // updateAs picks its writer from the argument type, so BigDecimal 1E+2 is stored as "100".
    assertTrue(service.updateAs("ratio", BigDecimal("1E+2")))
    assertEquals(Some("100"), service.get("ratio"))
  }

  @Test def preferredWithDefault(): Unit = {
    val level = SyncPreferred("level", 1, service)
    assertEquals(1, level.get)
    service.add("level", "high")
    // "high" does not parse as Int, so getOpt is None while get falls back to the default 1.
    assertEquals(None, level.getOpt)
    assertEquals(1, level.get)
    assertEquals(9, level.getOrElse(9))

    assertTrue(level.update(2))
    assertEquals(Some(2), level.getOpt)
    // Invalid text gives None and leaves "2" stored.
    assertEquals(None, level.updateWithStringValue("x"))
    assertEquals(Some("2"), service.get("level"))
    assertEquals(Some(true), level.updateWithStringValue("3"))
    assertEquals(3, level.get)
  }

  @Test def updaterByKeyFromText(): Unit = {
    val level = SyncPreferred("level", 1, service)
    service.addInt("level", 1)
    val updater = SyncPreferred.Updater(service, level)

    assertTrue(updater("level", "4"))
    assertFalse(updater("level", "four"))
    assertEquals(Some("4"), service.get("level"))

    // "theme" has no preferred, so its raw text is written only after the key exists.
    assertFalse(updater("theme", "night"))
    service.add("theme", "day")
    assertTrue(updater("theme", "night"))
    assertEquals(Some("night"), service.get("theme"))
  }
}
