/*
 * Tracks an int state, starting at 1, that is driven by event counts. register subscribes an
 * EventBroadcastReceiver, built from this monitor and its own EventStore, to a local broadcast
 * action whose name comes from a reflective call. processCounts then reads the store's counts to
 * switch the state between 1 and 0 and to reset some counts. register must be called for the
 * receiver to get any broadcasts.
 */
package app.sensor;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.apiguard3.state.EventBroadcastReceiver;
import com.apiguard3.state.EventStore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.InvocationTargetException;

import strings.StringDecoder;

public class SensorMonitor {

    private final EventStore eventStore;
    private final Context context;

    /**
     * processCounts only moves this between 1 and 0, but setState accepts any int, and for any
     * other value processCounts does nothing.
     */
    private int state = 1;

    /**
     * Source-only annotation. Just a marker; it doesn't affect the logic.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnly { }

    /**
     * Possible values of the state.
     */
    public static final int one = 1;
    public static final int zero = 0;
    public SensorMonitor(Context c){
        this.context = c;
        this.eventStore = new EventStore();
    }

    public int getState(){ return state; }

    public void register(){
        // LocalBroadcastManager delivers broadcasts only within the app's own process.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this.context);

        // Register an event receiver for the action name resolved by reflection.
        IntentFilter intentFilter = new IntentFilter();
        EventBroadcastReceiver eventBroadcastReceiver = EventBroadcastReceiver.initialize(this, this.eventStore);
        Object o = null;
        // The looked-up method must take a String and three chars, matching the arguments passed
        // to invoke.
        Class[] parameterTypes = new Class[] {String.class,
                char.class, char.class, char.class};
        try {
            // invoke gets a null target, so the looked-up method must be static; its result is
            // cast to String and used as the action name.
            o = StringProvider.class.getMethod(StringDecoder.decode("", (char) 43, (char) 234, (char) 3), parameterTypes).invoke(o, "", (char) 171, (char) 121, (char) 2);
        } catch (InvocationTargetException iie) {
            // Unwraps the reflective wrapper so the exception thrown by the invoked method reaches
            // the caller unchanged.
            throw sneakyThrow(iie.getCause());
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw sneakyThrow(e);
        }
        intentFilter.addAction((String) o);
        localBroadcastManager.registerReceiver(eventBroadcastReceiver, intentFilter);

        return;
    }


    public EventStore getEventStore(){ return this.eventStore;}

    /**
     * Updates the state from the event counts in the event store and resets the counts it used.
     */
    public void processCounts(){
        // In state 0, a positive count at index 1 or 3 sets state 1. In state 1, a count above 3
        // at index 0 or any positive count at index 2 sets state 0, and a positive count at index
        // 3 is reset without changing state. Every check in a case runs, so state 1 with
        // count(0)=4 and count(2)=1 ends at 0 with index 2 reset.
        switch(state){
            case 0:
                if(this.eventStore.getCount(1) > 0){
                    this.eventStore.resetCount(0);
                    state =1;
                }
                if(this.eventStore.getCount(3) > 0 ){
                    this.eventStore.resetCount(3);
                    state = 1;
                }
                break;
            case 1:
                if(this.eventStore.getCount(0) > 3){
                    this.eventStore.resetCount(1);
                    state = 0;
                }
                if(this.eventStore.getCount(2) > 0){
                    this.eventStore.resetCount(2);
                    state = 0;
                }
                if(this.eventStore.getCount(3) > 0){
                    this.eventStore.resetCount(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the state.
     */
    public void setState(int value){ this.state = value;}

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets T be inferred as an unchecked type at call sites, so checked
        // exceptions escape without a throws clause; the RuntimeException return type lets callers
        // write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
