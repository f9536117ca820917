/*
 * InMemoryPreferenceService backs the async API with a ConcurrentHashMap, running each map call
 * inside a Future on the caller's ExecutionContext. add uses putIfAbsent, so it succeeds only for
 * an absent key, and update uses replace, so it succeeds only for a present one. Example.main
 * seeds three defaults and waits for them. It then sends each key=value argument through an
 * Updater and prints the result, followed by each preference's typed and stored value.
 */
package cyrebex.preference.example

import java.util.concurrent.ConcurrentHashMap

import cyrebex.preference.Implicits._
import cyrebex.preference.{AsyncPreferenceServiceLike, AsyncPreferred}

import scala.concurrent.duration._
import scala.concurrent.{Await, ExecutionContext, Future}

/**
 * The library's caller: a store kept in memory, holding each preference as a string.
 */
class InMemoryPreferenceService extends AsyncPreferenceServiceLike {
  private val store = new ConcurrentHashMap[String, String]()

  def get(key: String)(implicit ec: ExecutionContext): Future[Option[String]] =
    // Option turns the map's null for a missing key into None.
    Future(Option(store.get(key)))

  def add(key: String, value: String)(implicit ec: ExecutionContext): Future[Boolean] =
    Future(store.putIfAbsent(key, value) == null)

  def update(key: String, value: String)(implicit ec: ExecutionContext): Future[Boolean] =
    Future(store.replace(key, value) != null)

  def delete(key: String)(implicit ec: ExecutionContext): Future[Boolean] =
    Future(store.remove(key) != null)
}

/**
 * Applies each argument key=value to three typed preferences, then prints what they hold.
 */
object Example {
  def main(args: Array[String]): Unit = {
    implicit val ec: ExecutionContext = ExecutionContext.global
    val service = new InMemoryPreferenceService
    val volume = AsyncPreferred("volume", 5, service)
    val dark = AsyncPreferred("dark", false, service)
    val scale = AsyncPreferred("scale", BigDecimal("1.25"), service)
    // The defaults must be stored first, because the updater's writes only replace existing keys,
    // and the sequence waits for all three adds.
    Await.result(Future.sequence(Seq(service.addInt(volume.key, volume.default),
                                     service.addBoolean(dark.key, dark.default),
                                     service.addBigDecimal(scale.key, scale.default))), 10.seconds)

    val updater = AsyncPreferred.Updater(service, volume, dark, scale)
    args.foreach { arg =>
      // The limit of 2 splits only at the first '=', so "a=b=c" gives key "a" and text "b=c",
      // while an argument with no '=' gives one element and is skipped.
      arg.split("=", 2) match {
        case Array(key, text) => println(s"$key <- '$text': ${Await.result(updater(key, text), 10.seconds)}")
        case _ => println(s"skipped '$arg': no '='")
      }
    }

    Seq(volume, dark, scale).foreach { p =>
      // Prints the typed value from the preferred's blocking view beside the raw string held in
      // the store.
      println(s"${p.key} = ${p.synchronized.get} (stored: ${service.synchronized.get(p.key)})")
    }
  }
}
