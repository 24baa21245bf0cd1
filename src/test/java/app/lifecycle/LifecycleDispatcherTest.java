/*
 * Checks LifecycleDispatcher's fan-out: adding one listener twice still gets it each event once,
 * and a listener that removes itself during onStop stops getting events while the others still get
 * that event. Calls go through the LifecycleObserver interface, which the dispatcher implements.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.manager.LifecycleListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class LifecycleDispatcherTest {

    @Test
    public void eventsFanOutOnceToEachListenerAndListenersMayUnregisterDuringOne() {
        List<String> seen = new ArrayList<>();
        LifecycleDispatcher dispatcher = new LifecycleDispatcher();
        LifecycleListener first = new LifecycleListener() {
            public void onStart() { seen.add("1 start"); }
            // Removing itself while the dispatcher is iterating must not throw, and must keep
            // first out of the later onDestroy.
            public void onStop() { seen.add("1 stop"); dispatcher.removeListener(this); }
            public void onDestroy() { seen.add("1 destroy"); }
        };
        LifecycleListener second = new LifecycleListener() {
            public void onStart() { seen.add("2 start"); }
            public void onStop() { seen.add("2 stop"); }
            public void onDestroy() { seen.add("2 destroy"); }
        };
        dispatcher.addListener(first);
        // The second add of the same listener is ignored; if it counted, "1 start" would appear
        // twice.
        dispatcher.addListener(first);
        dispatcher.addListener(second);

        LifecycleObserver observer = dispatcher;
        observer.onStart();
        observer.onStop();
        observer.onDestroy();
        // Sorting drops the order of delivery, so only which listener saw which event is checked.
        seen.sort(null);
        assertEquals("[1 start, 1 stop, 2 destroy, 2 start, 2 stop]", seen.toString());
        // After first removed itself, only second is left.
        assertEquals(1, dispatcher.getListeners().size());
    }
}
