/*
 * Parses a string into Option. Both combinators reuse the original string: flatMap's second reader
 * reparses it, and orElse tries the fallback only after None.
 */
package cyrebex.preference

trait PrefReads[A] {
  def reads(value: String): Option[A]

  def map[B](f: A => B): PrefReads[B] =
    PrefReads(reads(_).map(f))

  def flatMap[B](f: A => PrefReads[B]): PrefReads[B] = 
    PrefReads { value =>
      reads(value).flatMap { x =>
        f(x).reads(value)
      }
    }

  def orElse(v: PrefReads[A]): PrefReads[A] =
    PrefReads { value =>
      reads(value).orElse(v.reads(value))
    }
}

object PrefReads {
  def apply[A](f: String => Option[A]) = new PrefReads[A] {
    def reads(value: String) = f(value)
  }
}
