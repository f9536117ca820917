package cyrebex.preference

import java.util.concurrent.TimeUnit

import scala.concurrent.duration.Duration
import scala.concurrent.{Await, ExecutionContext, Future}

/**
 * This binds one key to a type and a default value. B records the service type so that Updater can
 * require every preference it holds to share one service type.
 */
class AsyncPreferred[A, B <: AsyncPreferenceServiceLike](val key: String,
                                                         val default: A,
                                                         private[this] val service: B,
                                                         private[this] val atMost: Duration)
                                                        (implicit
                                                         private[this] val reads: PrefReads[A],
                                                         private[this] val writes: PrefWrites[A],
                                                         private[this] val ec: ExecutionContext) {
  /**
   * Gets the value of this preference.
   */
  def getOpt: Future[Option[A]] =
    // This gives None both for a missing key and for a stored value that does not parse.
    service.getAs[A](key)

  /**
   * Gets the value of this preference or `d` if the preference has no value.
   *
   * @param d The value to return if the preference has no value.
   *
   * @return The value of this preference or `d` if the preference has no value.
   */
  final def getOrElse(d: A): Future[A] =
    this.getOpt.map(_.getOrElse(d))

  /**
   * Gets the value of this preference or its default value if the preference
   * has no value.
   *
   * @return The value of this preference or its default value if the preference
   *         has no value.
   */
  final def get: Future[A] =
    // The default is never written to the service. It only stands in when getOpt yields None.
    this.getOrElse(this.default)

  /**
   * Sets the value of this preference to `value`.
   *
   * @param value The value to set this preference to.
   */
  def update(value: A): Future[Boolean] =
    // This always goes through updateAs, never addAs, so the Boolean is whatever the service's
    // update reports.
    service.updateAs[A](key, value)

  /**
   * Updates the value of this preference using `value` as input.
   *
   * If `value` is of a format that can be converted to a value of type `A`,
   * the preference will be updated to that value and `Some(true)` or
   * `Some(false)` will be returned. If `value` cannot be converted, then
   * `None` is returned.
   *
   * @param value The value to try to update the preference to.
   *
   * @return `None` if `value` is of the wrong type, `Some(true)` if `value`
   *         was of the correct type and was successfully stored, or
   *         `Some(false)` if `value` was of the correct type but an error
   *         occurred attempting to store it.
   */
  final def updateWithStringValue(value: String): Option[Future[Boolean]] =
    // The parsed value is written back through writes, not the raw string. The update future is
    // started only when parsing succeeds.
    reads.reads(value).map(update)

  /**
   * The service is null and B is Null. getOpt and update are overridden to block on this
   * preference's own futures, using the atMost given at construction.
   */
  lazy val synchronized: SyncPreferred[A, Null] = {
    new SyncPreferred[A, Null](this.key, this.default, null)(this.reads,
                                                             this.writes) {
      override def getOpt: Option[A] =
        Await.result(AsyncPreferred.this.getOpt, atMost)

      override def update(value: A): Boolean =
        Await.result(AsyncPreferred.this.update(value), atMost)
    }
  }
}

object AsyncPreferred {
  /**
   * Convenience function for constructing an AsyncPreferred.
   * @param key The key of the preference.
   * @param default The default value of the preference.
   * @param service The preference service that manages the preference.
   * @param atMost How long the synchronized view waits for a result.
   * @param reads Type class instance for converting from String to A.
   * @param writes Type class instance for converting from A to String.
   * @tparam A The type of the preference.
   */
  def apply[A, B <: AsyncPreferenceServiceLike](key: String,
                                                default: A,
                                                service: B,
                                                atMost: Duration = Duration(10, TimeUnit.SECONDS))
                                               (implicit
                                                reads: PrefReads[A],
                                                writes: PrefWrites[A],
                                                ec: ExecutionContext) =
    new AsyncPreferred(key, default, service, atMost)

  /**
   * If several preferences share the key, the first one wins. None means no preference has this
   * key.
   */
  def updater(key: String, preferreds: AsyncPreferred[_, _]*): Option[(String) => Option[Future[Boolean]]] = {
    preferreds.find(_.key == key).map(x => x.updateWithStringValue _)
  }

  class Updater[B <: AsyncPreferenceServiceLike](service: B,
                                                 preferreds: AsyncPreferred[_, B]*) {
    /**
     * A known key with an unparsable value yields false without touching the service. An unknown
     * key sends the raw string to service.update without any type check.
     */
    def apply(key: String, value: String)(implicit ec: ExecutionContext): Future[Boolean] = {
      preferreds.find(_.key == key)
        .map(_.updateWithStringValue(value).getOrElse(Future.successful(false)))
        .getOrElse(service.update(key, value))
    }
  }

  object Updater {
    def apply[B <: AsyncPreferenceServiceLike](service: B,
                                               preferreds: AsyncPreferred[_, B]*) =
      new Updater(service, preferreds: _*)
  }
}
