/*
 * Contravariant, so PrefWrites[Any] can serve any type.
 */
package cyrebex.preference

trait PrefWrites[-A] {
  def writes(value: A): String
}

object PrefWrites {
  def apply[A](f: A => String) = new PrefWrites[A] {
    def writes(value: A) = f(value)
  }
}
