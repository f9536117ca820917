/*
 * Defines a string-keyed preference store where implementers supply only the four string
 * operations. The typed helpers convert values through PrefReads and PrefWrites instances and
 * delegate to those operations: reads go through get and then parsing, and writes go through
 * formatting and then add or update.
 */
package cyrebex.preference

import java.util.UUID

import cyrebex.preference.Implicits._

trait SyncPreferenceServiceLike {
  def get(key: String): Option[String]

  def add(key: String, value: String): Boolean
  def update(key: String, value: String): Boolean
  def delete(key: String): Boolean

  /**
   * Returns None both when get finds nothing and when reads returns None for the stored string, so
   * callers cannot tell a missing key from an unreadable one.
   */
  def getAs[A](key: String)(implicit reads: PrefReads[A]): Option[A] = get(key).flatMap(x => reads.reads(x))
  /**
   * The value is formatted to a string before add sees it, and the Boolean is whatever the
   * implementing add returns.
   */
  def addAs[A](key: String, value: A)(implicit writes: PrefWrites[A]): Boolean = add(key, writes.writes(value))
  def updateAs[A](key: String, value: A)(implicit writes: PrefWrites[A]): Boolean = update(key, writes.writes(value))

  /**
   * The per-type helpers below fix the type parameter so the matching PrefReads or PrefWrites
   * instance is resolved from implicit scope, which includes the imported Implicits members.
   */
  def getInt(key: String): Option[Int] = getAs[Int](key)
  def addInt(key: String, value: Int): Boolean = addAs[Int](key, value)
  def updateInt(key: String, value: Int): Boolean = updateAs[Int](key, value)

  def getShort(key: String): Option[Short] = getAs[Short](key)
  def addShort(key: String, value: Short): Boolean = addAs[Short](key, value)
  def updateShort(key: String, value: Short): Boolean = updateAs[Short](key, value)

  def getByte(key: String): Option[Byte] = getAs[Byte](key)
  def addByte(key: String, value: Byte): Boolean = addAs[Byte](key, value)
  def updateByte(key: String, value: Byte): Boolean = updateAs[Byte](key, value)

  def getLong(key: String): Option[Long] = getAs[Long](key)
  def addLong(key: String, value: Long): Boolean = addAs[Long](key, value)
  def updateLong(key: String, value: Long): Boolean = updateAs[Long](key, value)

  def getFloat(key: String): Option[Float] = getAs[Float](key)
  def addFloat(key: String, value: Float): Boolean = addAs[Float](key, value)
  def updateFloat(key: String, value: Float): Boolean = updateAs[Float](key, value)

  def getDouble(key: String): Option[Double] = getAs[Double](key)
  def addDouble(key: String, value: Double): Boolean = addAs[Double](key, value)
  def updateDouble(key: String, value: Double): Boolean = updateAs[Double](key, value)

  def getBigDecimal(key: String): Option[BigDecimal] = getAs[BigDecimal](key)
  def addBigDecimal(key: String, value: BigDecimal): Boolean = addAs[BigDecimal](key, value)
  def updateBigDecimal(key: String, value: BigDecimal): Boolean = updateAs[BigDecimal](key, value)

  def getBigInt(key: String): Option[BigInt] = getAs[BigInt](key)
  def addBigInt(key: String, value: BigInt): Boolean = addAs[BigInt](key, value)
  def updateBigInt(key: String, value: BigInt): Boolean = updateAs[BigInt](key, value)

  def getBoolean(key: String): Option[Boolean] = getAs[Boolean](key)
  def addBoolean(key: String, value: Boolean): Boolean = addAs[Boolean](key, value)
  def updateBoolean(key: String, value: Boolean): Boolean = updateAs[Boolean](key, value)

  /**
   * UUID values are stored as strings like the other types, so a stored value that reads cannot
   * parse gives None here too.
   */
  def getUUID(key: String): Option[UUID] = getAs[UUID](key)
  def addUUID(key: String, value: UUID): Boolean = addAs[UUID](key, value)
  def updateUUID(key: String, value: UUID): Boolean = updateAs[UUID](key, value)
}
