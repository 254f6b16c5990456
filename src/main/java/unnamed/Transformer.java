/*
 * Generic one-argument function type that maps a P1 value to an R through invoke.
 */
package unnamed;

public interface Transformer<P1, R> extends kotlin.Function<R> {
    R invoke(P1 p1);
}
