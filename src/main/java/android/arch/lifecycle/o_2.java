package android.arch.lifecycle;

/**
 * Receives the value of the observed data.
 */
public interface o_2 {
    void a(Object value);
}
