package android.arch.lifecycle;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LifecycleTest {
    List<Object> seen = new ArrayList<>();

    void dispatch(h_2 holder, c_2 from, b_2 event, c_2 held, c_2 after) {
        f_2 owner = new f_2() {};
        holder.a = from;
        holder.b = (o, e) -> seen.addAll(Arrays.asList(o, e, holder.a));
        seen.clear();
        holder.a(owner, event);
        assertEquals(Arrays.asList(owner, event, held), seen);
        assertEquals(after, holder.a);
    }

    @Test
    public void eventReachesObserverWithLowerStateThenNewState() {
        h_2 holder = new h_2();
        dispatch(holder, c_2.INITIALIZED, b_2.ON_CREATE, c_2.INITIALIZED, c_2.CREATED);
        dispatch(holder, c_2.CREATED, b_2.ON_START, c_2.CREATED, c_2.STARTED);
        dispatch(holder, c_2.STARTED, b_2.ON_RESUME, c_2.STARTED, c_2.RESUMED);
        dispatch(holder, c_2.RESUMED, b_2.ON_PAUSE, c_2.STARTED, c_2.STARTED);
        dispatch(holder, c_2.STARTED, b_2.ON_STOP, c_2.CREATED, c_2.CREATED);
        dispatch(holder, c_2.CREATED, b_2.ON_DESTROY, c_2.DESTROYED, c_2.DESTROYED);
        assertThrows(IllegalArgumentException.class, () -> i_2.b(b_2.ON_ANY));
    }

    static class Counted extends m {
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
        k_2 first = new k_2(data, seen::add);
        k_2 second = new k_2(data, seen::add);
        first.h(true);
        second.h(true);
        first.h(true);
        assertEquals(Arrays.asList(1, 0, 2), Arrays.asList(data.active, data.inactive, data.mActiveCount));
        assertEquals(Arrays.asList("v1", "v1"), seen);
        first.h(false);
        assertEquals(0, data.inactive);
        second.h(false);
        second.h(false);
        assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(data.active, data.inactive, data.mActiveCount));
        data.mData = "v2";
        data.mVersion = 2;
        first.h(true);
        assertEquals(2, data.active);
        assertEquals(Arrays.asList("v1", "v1", "v2"), seen);
    }
}
