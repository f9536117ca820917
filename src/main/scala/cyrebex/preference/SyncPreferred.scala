/*
 * Binds a key to a default and to a typed reader and writer, querying the service on each call
 * without caching. Updater dispatches string updates by key.
 */
package cyrebex.preference

class SyncPreferred[A, B <: SyncPreferenceServiceLike](val key: String, val default: A, service: B)
                                                      (implicit reads: PrefReads[A], writes: PrefWrites[A]) {
  def getOpt: Option[A] = service.getAs[A](key)
  final def getOrElse(d: A): A = getOpt.getOrElse(d)
  /**
   * Uses default when the key is absent or its stored text is unreadable.
   */
  final def get: A = getOrElse(default)

  def update(value: A): Boolean = service.updateAs(key, value)

  final def updateWithStringValue(value: String): Option[Boolean] = {
    // None means parsing failed and no update ran.
    reads.reads(value).map(v => update(v))
  }
}

object SyncPreferred {
  def apply[A, B <: SyncPreferenceServiceLike](key: String, default: A, service: B)
                                 (implicit reads: PrefReads[A], writes: PrefWrites[A]): SyncPreferred[A, B] = {
    new SyncPreferred[A, B](key, default, service)(reads, writes)
  }

  class Updater[B <: SyncPreferenceServiceLike](service: B, preferreds: SyncPreferred[_, B]*) {
    def apply(key: String, value: String): Boolean = {
      // The first preference with an equal key wins. Unparseable text gives false, and a key that
      // matches no preference goes unparsed to service.update.
      preferreds.find(p => p.key == key).map { p =>
        p.updateWithStringValue(value).getOrElse(false)
      }.getOrElse(service.update(key, value))
    }
  }

  object Updater {
    def apply[B <: SyncPreferenceServiceLike](service: B, preferreds: SyncPreferred[_, B]*): Updater[B] = {
      new Updater(service, preferreds: _*)
    }
  }
}
