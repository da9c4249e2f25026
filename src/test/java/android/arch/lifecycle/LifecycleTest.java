/*
 * Unit tests for ObserverWithState.dispatchEvent, getStateAfter and ObserverWrapper's active
 * counting. The first test records what the observer sees during each event; the second drives two
 * AlwaysActiveObserver wrappers over a LiveData subclass that counts its hook calls.
 */
package android.arch.lifecycle;

import static org.junit.Assert.*;

import android.arch.lifecycle.Lifecycle.Event;
import android.arch.lifecycle.Lifecycle.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LifecycleTest {
    List<Object> seen = new ArrayList<>();

    /**
     * Sets the holder to from, dispatches event, then checks that the observer saw owner, event
     * and held, and that mState ends at after.
     */
    void dispatch(ObserverWithState holder, State from, Event event, State held, State after) {
        LifecycleOwner owner = () -> null;
        holder.mState = from;
        // The lambda reads holder.mState while dispatchEvent runs, which is how the held state is
        // captured.
        holder.mObserver = (o, e) -> seen.addAll(Arrays.asList(o, e, holder.mState));
        seen.clear();
        holder.dispatchEvent(owner, event);
        assertEquals(Arrays.asList(owner, event, held), seen);
        assertEquals(after, holder.mState);
    }

    @Test
    public void eventReachesObserverWithLowerStateThenNewState() {
        ObserverWithState holder = new ObserverWithState();
        dispatch(holder, State.INITIALIZED, Event.ON_CREATE, State.INITIALIZED, State.CREATED);
        dispatch(holder, State.CREATED, Event.ON_START, State.CREATED, State.STARTED);
        dispatch(holder, State.STARTED, Event.ON_RESUME, State.STARTED, State.RESUMED);
        // Going down, the new state is the lower one: RESUMED to STARTED holds STARTED during the
        // call.
        dispatch(holder, State.RESUMED, Event.ON_PAUSE, State.STARTED, State.STARTED);
        dispatch(holder, State.STARTED, Event.ON_STOP, State.CREATED, State.CREATED);
        // DESTROYED is below CREATED, so it is already held during the call.
        dispatch(holder, State.CREATED, Event.ON_DESTROY, State.DESTROYED, State.DESTROYED);
        assertThrows(IllegalArgumentException.class, () -> LifecycleRegistry.getStateAfter(Event.ON_ANY));
    }

    static class Counted extends LiveData {
        int active, inactive;

        public void onActive() {
            active++;
        }

        public void onInactive() {
            inactive++;
        }
    }

    @Test
    public void activeCountStepsCallHooksAndHandOverValue() {
        Counted data = new Counted();
        data.mData = "v1";
        data.mVersion = 1;
        // seen::add serves as the Observer, so delivered values land in seen.
        AlwaysActiveObserver first = new AlwaysActiveObserver(data, seen::add);
        AlwaysActiveObserver second = new AlwaysActiveObserver(data, seen::add);
        first.activeStateChanged(true);
        second.activeStateChanged(true);
        // Repeating true is a no-op: the count stays 2 and onActive ran once, on the 0 to 1 step.
        first.activeStateChanged(true);
        assertEquals(Arrays.asList(1, 0, 2), Arrays.asList(data.active, data.inactive, data.mActiveCount));
        assertEquals(Arrays.asList("v1", "v1"), seen);
        first.activeStateChanged(false);
        // One wrapper is still active, so onInactive has not fired.
        assertEquals(0, data.inactive);
        second.activeStateChanged(false);
        second.activeStateChanged(false);
        assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(data.active, data.inactive, data.mActiveCount));
        data.mData = "v2";
        data.mVersion = 2;
        // Back from 0 to 1 active, so onActive fires again, and the wrapper, at mLastVersion 1,
        // now receives v2.
        first.activeStateChanged(true);
        assertEquals(2, data.active);
        assertEquals(Arrays.asList("v1", "v1", "v2"), seen);
    }
}
