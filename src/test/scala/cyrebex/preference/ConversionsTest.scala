/*
 * Checks the PrefReads and PrefWrites instances from Implicits. It shows that each default type
 * survives a write followed by a read, that text which fails to parse reads as None, and that
 * reading and writing follow set rules for case, precision, overflow and notation. The last test
 * covers the combinators map, flatMap and orElse and a format built with PrefFormat. `roundTrip`
 * takes its reads and writes implicitly, so each call resolves both from the argument's static
 * type.
 */
package cyrebex.preference

import java.util.UUID

import cyrebex.preference.Implicits._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class ConversionsTest {
  private def roundTrip[A](value: A)(implicit reads: PrefReads[A], writes: PrefWrites[A]): Unit =
    assertEquals(Some(value), reads.reads(writes.writes(value)))

  @Test def everyDefaultTypeIsWrittenAndReadBack(): Unit = {
    roundTrip("text")
    roundTrip(-42)
    roundTrip(12345.toShort)
    roundTrip(-7.toByte)
    roundTrip(Long.MaxValue)
    roundTrip(0.1f)
    roundTrip(2.5e-9)
    roundTrip(BigDecimal("123.456"))
    roundTrip(BigInt("123456789012345678901234567890"))
    roundTrip(true)
    roundTrip(UUID.fromString("123e4567-e89b-12d3-a456-426614174000"))
  }

  @Test def textThatDoesNotParseReadsAsNone(): Unit = {
    // 2147483648 is one past Int.MaxValue, and 40000 is above Short's maximum of 32767, so
    // out-of-range text reads as None instead of wrapping.
    assertEquals(None, IntReads.reads("2147483648"))
    assertEquals(None, ShortReads.reads("40000"))
    assertEquals(None, BooleanReads.reads("yes"))
    assertEquals(None, UUIDReads.reads("not-a-uuid"))
    assertEquals(None, BigDecimalReads.reads("1.2.3"))
  }

  @Test def readRules(): Unit = {
    // Boolean reading ignores case.
    assertEquals(Some(true), BooleanReads.reads("TRUE"))
    val digits = "1234567890.12345678901234567890123456789"
    // All 39 significant digits come back unrounded.
    assertEquals(digits, BigDecimalReads.reads(digits).get.toString)
    // A value above Float's range reads as infinity, not as None.
    assertEquals(Some(Float.PositiveInfinity), FloatReads.reads("1e40"))
  }

  @Test def writeRules(): Unit = {
    // 1e-7 is written in plain notation with eight decimal places, not as 1.0E-7.
    assertEquals("0.00000010", DoubleWrites.writes(1e-7))
    assertEquals("1000", BigDecimalWrites.writes(BigDecimal("1E+3")))
    // NaN cannot be written, and writing it throws.
    assertThrows(classOf[NumberFormatException], () => DoubleWrites.writes(Double.NaN))
  }

  @Test def customConversions(): Unit = {
    assertEquals(Some(10), IntReads.map(_ * 2).reads("5"))

    // The second reader gets the whole original string: "abc" maps to "a", then to "a|abc".
    val tagged = StringReads.map(_.take(1)).flatMap(first => PrefReads(whole => Some(s"$first|$whole")))
    assertEquals(Some("a|abc"), tagged.reads("abc"))
    // When the first stage fails, the second never runs.
    assertEquals(None, IntReads.flatMap(n => PrefReads(_ => Some(n))).reads("x"))

    // orElse is used only when the first reader gives None.
    val withFallback = IntReads.orElse(PrefReads(_ => Some(-1)))
    assertEquals(Some(5), withFallback.reads("5"))
    assertEquals(Some(-1), withFallback.reads("x"))

    val csv = PrefFormat[List[Int]](s => Some(s.split(',').toList.map(_.toInt)), _.mkString(","))
    assertEquals("1,2,3", csv.writes(List(1, 2, 3)))
    assertEquals(Some(List(4, 5)), csv.reads("4,5"))
  }
}
