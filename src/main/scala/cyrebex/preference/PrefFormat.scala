package cyrebex.preference

/**
 * A trait that adds support for both [[PrefReads]] and [[PrefWrites]]
 */
trait PrefFormat[A] extends PrefReads[A] with PrefWrites[A]

object PrefFormat {
  /**
   * A constructor for the [[PrefFormat]] trait. Takes two functions that
   * take care of the read and write capabilities.
   */
  def apply[A](readsF: String => Option[A], writesF: A => String): PrefFormat[A] = {
    // Each call builds a new instance that passes straight through to the two given functions,
    // with no checking added.
    new PrefFormat[A] {
      def reads(value: String): Option[A] = readsF(value)
      def writes(value: A): String = writesF(value)
    }
  }
}
