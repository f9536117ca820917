/*
 * Defines an asynchronous string key-value preference store with four abstract operations (get,
 * add, update, delete) that each return a Future. The generic getAs/addAs/updateAs convert between
 * strings and typed values through PrefReads and PrefWrites instances. The per-type helpers only
 * fix the type argument, so those instances resolve here with Implicits._ in scope. A lazily built
 * synchronous view blocks on each of the four abstract futures, using this trait's own atMost and
 * ec rather than a caller's context.
 */
package cyrebex.preference

import java.util.UUID
import java.util.concurrent.TimeUnit

import cyrebex.preference.Implicits._

import scala.concurrent.duration.Duration
import scala.concurrent.{Await, ExecutionContext, Future}

trait AsyncPreferenceServiceLike {
  /**
   * Upper bound for each blocking call in the synchronized view; Await.result throws a
   * TimeoutException if the future has not completed within it, ten seconds unless a subclass
   * overrides it.
   */
  protected val atMost: Duration = Duration(10, TimeUnit.SECONDS)
  /**
   * Used only by the synchronized view, which passes it explicitly; it is not implicit, so the
   * asynchronous methods still need an ExecutionContext from the caller's scope.
   */
  protected val ec: ExecutionContext = ExecutionContext.Implicits.global

  def get(key: String)
         (implicit ec: ExecutionContext): Future[Option[String]]

  def add(key: String, value: String)
         (implicit ec: ExecutionContext): Future[Boolean]

  def update(key: String, value: String)
            (implicit ec: ExecutionContext): Future[Boolean]

  def delete(key: String)
            (implicit ec: ExecutionContext): Future[Boolean]

  /**
   * Yields None both when get finds nothing and when reads.reads returns None for the stored
   * string, so an unconvertible value looks the same as a missing one to callers.
   */
  def getAs[A](key: String)
              (implicit
               reads: PrefReads[A],
               ec: ExecutionContext): Future[Option[A]] =
    get(key).map(_.flatMap(reads.reads))

  /**
   * The value is turned into a string with writes before add runs, and the Boolean comes unchanged
   * from add; if writes.writes throws, the exception escapes before any Future is created.
   */
  def addAs[A](key: String, value: A)
              (implicit
               writes: PrefWrites[A],
               ec: ExecutionContext): Future[Boolean] =
    add(key, writes.writes(value))

  /**
   * Same conversion as addAs, but delegates to update, so whether a missing key counts as success
   * is decided by the implementation of update.
   */
  def updateAs[A](key: String, value: A)
                 (implicit
                  writes: PrefWrites[A],
                  ec: ExecutionContext): Future[Boolean] =
    update(key, writes.writes(value))

  // Int
  def getInt(key: String)
            (implicit ec: ExecutionContext): Future[Option[Int]] =
    // Each typed helper passes an explicit type argument, so PrefReads[Int] and PrefWrites[Int]
    // are resolved at this call site, where Implicits._ is imported.
    getAs[Int](key)
  def addInt(key: String, value: Int)
            (implicit ec: ExecutionContext): Future[Boolean] =
    addAs[Int](key, value)
  def updateInt(key: String, value: Int)
               (implicit ec: ExecutionContext): Future[Boolean] =
    updateAs[Int](key, value)

  // Short
  def getShort(key: String)
              (implicit ec: ExecutionContext): Future[Option[Short]] =
    getAs[Short](key)
  def addShort(key: String, value: Short)
              (implicit ec: ExecutionContext): Future[Boolean] =
    addAs[Short](key, value)
  def updateShort(key: String, value: Short)
                 (implicit ec: ExecutionContext): Future[Boolean] =
    updateAs[Short](key, value)

  // Byte
  def getByte(key: String)
             (implicit ec: ExecutionContext): Future[Option[Byte]] =
    getAs[Byte](key)
  def addByte(key: String, value: Byte)
             (implicit ec: ExecutionContext): Future[Boolean] =
    addAs[Byte](key, value)
  def updateByte(key: String, value: Byte)
                (implicit ec: ExecutionContext): Future[Boolean] =
    updateAs[Byte](key, value)

  // Long
  def getLong(key: String)
             (implicit ec: ExecutionContext): Future[Option[Long]] =
    getAs[Long](key)
  def addLong(key: String, value: Long)
             (implicit ec: ExecutionContext): Future[Boolean] =
    addAs[Long](key, value)
  def updateLong(key: String, value: Long)
                (implicit ec: ExecutionContext): Future[Boolean] =
    updateAs[Long](key, value)

  // Float
  def getFloat(key: String)
              (implicit ec: ExecutionContext): Future[Option[Float]] =
    getAs[Float](key)
  def addFloat(key: String, value: Float)
              (implicit ec: ExecutionContext): Future[Boolean] =
    addAs[Float](key, value)
  def updateFloat(key: String, value: Float)
                 (implicit ec: ExecutionContext): Future[Boolean] =
    updateAs[Float](key, value)

  // Double
  def getDouble(key: String)
               (implicit ec: ExecutionContext): Future[Option[Double]] =
    getAs[Double](key)
  def addDouble(key: String, value: Double)
               (implicit ec: ExecutionContext): Future[Boolean] =
    addAs[Double](key, value)
  def updateDouble(key: String, value: Double)
                  (implicit ec: ExecutionContext): Future[Boolean] =
    updateAs[Double](key, value)

  // BigDecimal
  def getBigDecimal(key: String)
                   (implicit ec: ExecutionContext): Future[Option[BigDecimal]] =
    getAs[BigDecimal](key)
  def addBigDecimal(key: String, value: BigDecimal)
                   (implicit ec: ExecutionContext): Future[Boolean] =
    addAs[BigDecimal](key, value)
  def updateBigDecimal(key: String, value: BigDecimal)
                      (implicit ec: ExecutionContext): Future[Boolean] =
    updateAs[BigDecimal](key, value)

  // BigInt
  def getBigInt(key: String)
               (implicit ec: ExecutionContext): Future[Option[BigInt]] =
    getAs[BigInt](key)
  def addBigInt(key: String, value: BigInt)
               (implicit ec: ExecutionContext): Future[Boolean] =
    addAs[BigInt](key, value)
  def updateBigInt(key: String, value: BigInt)
                  (implicit ec: ExecutionContext): Future[Boolean] =
    updateAs[BigInt](key, value)

  // Boolean
  def getBoolean(key: String)
                (implicit ec: ExecutionContext): Future[Option[Boolean]] =
    getAs[Boolean](key)
  def addBoolean(key: String, value: Boolean)
                (implicit ec: ExecutionContext): Future[Boolean] =
    addAs[Boolean](key, value)
  def updateBoolean(key: String, value: Boolean)
                   (implicit ec: ExecutionContext): Future[Boolean] =
    updateAs[Boolean](key, value)

  /**
   * UUID follows the same pattern as the numeric helpers, with its instances resolved from the
   * same import.
   */
  def getUUID(key: String)
             (implicit ec: ExecutionContext): Future[Option[UUID]] =
    getAs[UUID](key)
  def addUUID(key: String, value: UUID)
             (implicit ec: ExecutionContext): Future[Boolean] =
    addAs[UUID](key, value)
  def updateUUID(key: String, value: UUID)
                (implicit ec: ExecutionContext): Future[Boolean] =
    updateAs[UUID](key, value)

  /**
   * Built once on first access and then reused; every call on it blocks the calling thread until
   * the matching asynchronous call completes or atMost passes.
   */
  lazy val synchronized: SyncPreferenceServiceLike = {
    new SyncPreferenceServiceLike {
      /**
       * Retrieves the value of the preference with the given key.
       * @param key The key of the preference.
       * @return Some(value) if the preference exists; otherwise None.
       */
      override def get(key: String): Option[String] =
        // Qualifying with AsyncPreferenceServiceLike.this reaches the outer asynchronous get
        // instead of this override; Await.result rethrows the future's failure, so a failed lookup
        // surfaces as an exception rather than None.
        Await.result(AsyncPreferenceServiceLike.this.get(key)(ec), atMost)

      /**
       * Adds a new preference with the given key and value to the preference store.
       * @param key The key of the preference.
       * @param value The value to store.
       * @return true only if the preference was added.
       */
      override def add(key: String, value: String): Boolean =
        // A failed or timed-out add throws from Await.result rather than returning false.
        Await.result(AsyncPreferenceServiceLike.this.add(key, value)(ec), atMost)

      /**
       * Updates an existing preference with the given key and new value.
       * @param key The key of the preference.
       * @param value The value to store.
       * @return true only if the preference was updated.
       */
      override def update(key: String, value: String): Boolean =
        // The Boolean is exactly what the outer update completes with.
        Await.result(AsyncPreferenceServiceLike.this.update(key, value)(ec), atMost)

      /**
       * Deletes an existing preference with the given key.
       * @param key The key of the preference.
       * @return true if the preference was deleted.
       */
      override def delete(key: String): Boolean =
        // Like the other three, a delete slower than atMost throws a TimeoutException, though the
        // underlying future keeps running on ec.
        Await.result(AsyncPreferenceServiceLike.this.delete(key)(ec), atMost)
    }
  }
}
