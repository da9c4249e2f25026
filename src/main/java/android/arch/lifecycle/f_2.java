package android.arch.lifecycle;

/**
 * A lifecycle's owner.
 */
public interface f_2 {
}
