/*
 * Unchecked wrapper that carries another throwable as its cause.
 */
package info.jalralor.binaryserializer;

public class PostCreateException extends RuntimeException {
    public PostCreateException(Throwable t) {
        super(t);
    }
}
