/**
 * Holds shared static state with no methods: a long and a flag that starts false.
 */
final class KeyTimer
{
  static long lastPress;
  static boolean pressed = false;
}
