/*
 * Callback that considerNotify calls with the LiveData's current value.
 */
package android.arch.lifecycle;

/**
 * Receives the value of the observed data.
 */
public interface Observer {
    void onChanged(Object value);
}
