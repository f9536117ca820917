/*
 * Gathers default preference readers and writers into one importable object.
 */
package cyrebex.preference

object Implicits extends DefaultPrefWrites with DefaultPrefReads
