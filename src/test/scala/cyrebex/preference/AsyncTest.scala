/*
 * Exercises the asynchronous preference API against an in-memory store: the typed add, get and
 * update helpers, the blocking `synchronized` views of a service and of an `AsyncPreferred`, and
 * the updaters that apply text to a key. Futures are resolved through `await`, which is bounded at
 * five seconds, so a hung future fails the test instead of stalling it. `SilentService` supplies a
 * read that never completes, which lets `timesOut` show that each blocking view gives up after
 * `short`.
 */
package cyrebex.preference

import java.util.concurrent.{TimeUnit, TimeoutException}

import cyrebex.preference.Implicits._
import cyrebex.preference.example.InMemoryPreferenceService
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.concurrent.duration.Duration
import scala.concurrent.{Await, ExecutionContext, Future, Promise}

class AsyncTest {
  private implicit val ec: ExecutionContext = ExecutionContext.global
  private val service = new InMemoryPreferenceService
  private val short = Duration(50, TimeUnit.MILLISECONDS)

  private def await[A](future: Future[A]): A = Await.result(future, Duration(5, TimeUnit.SECONDS))

  /** A store whose reads never answer, and whose blocking view waits only `short`. */
  private class SilentService extends InMemoryPreferenceService {
    /**
     * Overriding `atMost` is what limits this store's blocking view to 50 ms.
     */
    override protected val atMost: Duration = short
    /**
     * Only `get` is silenced; add, update and delete still reach the inherited map.
     */
    override def get(key: String)(implicit ec: ExecutionContext): Future[Option[String]] =
      Promise[Option[String]]().future
  }

  /** The blocking call gives up once `short` has passed, long before the default ten seconds. */
  private def timesOut(call: => Any): Unit =
    // The outer two-second preemptive limit fails the test if the call blocks past it, and the
    // inner assertThrows requires the call to end in a TimeoutException rather than return.
    assertTimeoutPreemptively[TimeoutException](java.time.Duration.ofSeconds(2),
                                                () => assertThrows(classOf[TimeoutException], () => call))

  @Test def typedHelpers(): Unit = {
    assertTrue(await(service.addBoolean("dark", true)))
    assertEquals(Some(true), await(service.getBoolean("dark")))
    // Overwriting the boolean with "7" means the later getBoolean meets text that does not parse
    // and yields None instead of failing.
    assertTrue(await(service.updateBigInt("dark", BigInt(7))))
    assertEquals(Some("7"), await(service.get("dark")))
    assertEquals(None, await(service.getBoolean("dark")))
    assertEquals(None, await(service.getAs[Int]("missing")))
    // Update of an absent key returns false and does not create it.
    assertFalse(await(service.updateLong("missing", 1L)))
  }

  @Test def synchronizedViewOfTheService(): Unit = {
    service.synchronized.addFloat("gain", 1.5f)
    assertEquals(Some(1.5f), service.synchronized.getFloat("gain"))

    val failing = new InMemoryPreferenceService {
      override def get(key: String)(implicit ec: ExecutionContext): Future[Option[String]] =
        Future.failed(new IllegalStateException("store down"))
    }
    // The failure from the future reaches the caller of the blocking view with its own type and
    // message.
    assertEquals("store down",
                 assertThrows(classOf[IllegalStateException], () => failing.synchronized.get("gain")).getMessage)
    timesOut(new SilentService().synchronized.get("gain"))
  }

  @Test def preferredWithDefault(): Unit = {
    val scale = AsyncPreferred("scale", BigDecimal("1.25"), service)
    assertEquals(BigDecimal("1.25"), await(scale.get))
    // "wide" does not parse as BigDecimal, so getOpt is None and getOrElse returns the fallback
    // passed to it.
    await(service.add("scale", "wide"))
    assertEquals(None, await(scale.getOpt))
    assertEquals(BigDecimal(2), await(scale.getOrElse(BigDecimal(2))))

    assertTrue(await(scale.update(BigDecimal("0.5"))))
    assertEquals(BigDecimal("0.5"), await(scale.get))
    // Text that does not parse gives None with no future, and the stored "0.5" is kept; valid text
    // gives Some future.
    assertEquals(None, scale.updateWithStringValue("half"))
    assertEquals(Some("0.5"), await(service.get("scale")))
    assertTrue(await(scale.updateWithStringValue("0.75").get))
    assertEquals(Some(BigDecimal("0.75")), await(scale.getOpt))
  }

  @Test def synchronizedViewOfAPreferred(): Unit = {
    val volume = AsyncPreferred("volume", 5, service)
    assertEquals(5, volume.synchronized.get)
    // The key has to exist before update can succeed, because update only replaces a present key.
    service.synchronized.addInt("volume", 5)
    assertTrue(volume.synchronized.update(8))
    assertEquals(Some(true), volume.synchronized.updateWithStringValue("9"))
    assertEquals(9, volume.synchronized.get)

    // The store and this preferred both get `short`, so the blocking get must time out well inside
    // the two-second limit.
    val silent = AsyncPreferred("volume", 5, new SilentService, short)
    timesOut(silent.synchronized.get)
  }

  @Test def updaterOfAKey(): Unit = {
    val first = AsyncPreferred("volume", 5, service)
    val second = AsyncPreferred("volume", false, service)
    service.synchronized.addInt("volume", 5)

    // No given preferred has the key "theme", so no update function is returned.
    assertEquals(None, AsyncPreferred.updater("theme", first, second))
    val update = AsyncPreferred.updater("volume", first, second).get
    // "true" is rejected even though `second` would accept it, so this function parses as `first`,
    // the Int preference.
    assertEquals(None, update("true"))
    assertTrue(await(update("7").get))
    assertEquals(Some(7), service.synchronized.getInt("volume"))
  }

  @Test def updaterByKeyFromText(): Unit = {
    val volume = AsyncPreferred("volume", 5, service)
    service.synchronized.addInt("volume", 5)
    val updater = AsyncPreferred.Updater(service, volume)

    assertTrue(await(updater("volume", "6")))
    // "loud" is not an Int, so the result is false and the stored "6" is kept.
    assertFalse(await(updater("volume", "loud")))
    assertEquals(Some("6"), service.synchronized.get("volume"))

    // A key with no preferred is written as raw text, but only once it exists: false before the
    // add, true after.
    assertFalse(await(updater("theme", "night")))
    service.synchronized.add("theme", "day")
    assertTrue(await(updater("theme", "night")))
    assertEquals(Some("night"), service.synchronized.get("theme"))
  }
}
