/*
 * Stand-in for the phone's push registry, not the real one: MicroEmulator's own throws
 * ConnectionNotFoundException on registerAlarm. Loaded with MicroEmulator's --impl; it keeps one
 * wake time per MIDlet class and prints it, and wakes nothing.
 */
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.Implementation;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.PushRegistryDelegate;

public final class PushRegistryStandIn implements ImplementationInitialization, Implementation, PushRegistryDelegate {
    private final Hashtable alarms = new Hashtable();

    public void registerImplementation(Map parameters) {
        ImplFactory.register(PushRegistryDelegate.class, this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    /** Keeps time as midlet's wake time, 0 removing it; returns the previous one, or 0. */
    public long registerAlarm(String midlet, long time) {
        Long previous;
        if (time == 0L) {
            previous = (Long) this.alarms.remove(midlet);
        } else {
            previous = (Long) this.alarms.put(midlet, new Long(time));
            System.out.println("Push registry: " + midlet + " wakes at " + new Date(time));
        }
        return previous == null ? 0L : previous.longValue();
    }

    /**
     * This stub stores nothing and checks nothing, unlike MIDP's PushRegistry, which throws
     * IllegalArgumentException for an invalid connection or filter.
     */
    public void registerConnection(String connection, String midlet, String filter) {
    }

    public boolean unregisterConnection(String connection) {
        return false;
    }

    public String[] listConnections(boolean available) {
        return new String[0];
    }

    public String getMIDlet(String connection) {
        return null;
    }

    public String getFilter(String connection) {
        return null;
    }
}
