/*
 * Offers a static log entry point that returns without using its text.
 */
package unnamed;

public class Logger2 {

  public static final void log(String text) {}
}
