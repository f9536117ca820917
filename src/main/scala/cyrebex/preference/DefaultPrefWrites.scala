/*
 * Turns typed values into strings that the matching readers can parse back.
 */
package cyrebex.preference

trait DefaultPrefWrites {
  implicit val StringWrites: PrefWrites[String] = PrefWrites(_.toString)

  implicit val IntWrites: PrefWrites[Int] = PrefWrites(_.toString)

  implicit val ShortWrites: PrefWrites[Short] = PrefWrites(_.toString)

  implicit val ByteWrites: PrefWrites[Byte] = PrefWrites(_.toString)

  implicit val LongWrites: PrefWrites[Long] = PrefWrites(_.toString)

  /**
   * The Float widens to Double first, so 0.1f is written as "0.10000000149011612". Plain-string
   * output drops exponents, turning 1.0E10 into "10000000000".
   */
  implicit val FloatWrites: PrefWrites[Float] = PrefWrites(java.math.BigDecimal.valueOf(_).toPlainString)

  implicit val DoubleWrites: PrefWrites[Double] = PrefWrites(java.math.BigDecimal.valueOf(_).toPlainString)

  /**
   * toPlainString avoids scientific notation.
   */
  implicit val BigDecimalWrites: PrefWrites[BigDecimal] = PrefWrites(_.bigDecimal.toPlainString)

  implicit val BigIntWrites: PrefWrites[BigInt] = PrefWrites(_.toString)

  implicit val BooleanWrites: PrefWrites[Boolean] = PrefWrites(_.toString)

  implicit val UUIDWrites: PrefWrites[java.util.UUID] = PrefWrites(_.toString)
}
