/*
 * Turns stored preference text into typed values, giving None instead of throwing when the text
 * does not parse. Each implicit wraps a standard Scala or Java parser and catches only the
 * exception that parser raises on bad input. Mixing the trait in brings every instance into
 * implicit scope.
 */
package cyrebex.preference

import java.util.UUID

trait DefaultPrefReads {
  /**
   * Any string is accepted unchanged, so this reader never yields None.
   */
  implicit val StringReads: PrefReads[String] = PrefReads(Some(_))

  implicit val IntReads: PrefReads[Int] = PrefReads { value =>
    try {
      Some(value.toInt)
    } catch {
      // Non-numeric, empty or out-of-range text such as "3000000000" throws here and becomes None.
      case _: NumberFormatException => None
    }
  }

  implicit val ShortReads: PrefReads[Short] = PrefReads { value =>
    try {
      Some(value.toShort)
    } catch {
      // "200" is outside the Short and Byte ranges below it only for Byte; out-of-range text fails
      // like malformed text.
      case _: NumberFormatException => None
    }
  }

  implicit val ByteReads: PrefReads[Byte] = PrefReads { value =>
    try {
      Some(value.toByte)
    } catch {
      case _: NumberFormatException => None
    }
  }

  implicit val LongReads: PrefReads[Long] = PrefReads { value =>
    try {
      Some(value.toLong)
    } catch {
      case _: NumberFormatException => None
    }
  }

  implicit val FloatReads: PrefReads[Float] = PrefReads { value =>
    // Float and Double parsing accepts "NaN" and "Infinity", and overly large values become
    // infinity rather than None.
    try {
      Some(value.toFloat)
    } catch {
      case _: NumberFormatException => None
    }
  }

  implicit val DoubleReads: PrefReads[Double] = PrefReads { value =>
    try {
      Some(value.toDouble)
    } catch {
      case _: NumberFormatException => None
    }
  }

  implicit val BigDecimalReads: PrefReads[BigDecimal] = PrefReads { value =>
    try {
      // Unlimited precision keeps every digit of the text, so nothing is rounded on read.
      Some(BigDecimal(value, java.math.MathContext.UNLIMITED))
    } catch {
      case _: NumberFormatException => None
    }
  }

  implicit val BigIntReads: PrefReads[BigInt] = PrefReads { value =>
    try {
      Some(BigInt(value))
    } catch {
      case _: NumberFormatException => None
    }
  }

  implicit val BooleanReads: PrefReads[Boolean] = PrefReads { value =>
    try {
      // Only "true" or "false", ignoring case, parse; anything else raises
      // IllegalArgumentException.
      Some(value.toBoolean)
    } catch {
      case _: IllegalArgumentException => None
    }
  }

  implicit val UUIDReads: PrefReads[UUID] = PrefReads { value =>
    try {
      Some(UUID.fromString(value))
    } catch {
      case _: IllegalArgumentException => None
    }
  }
}
