package de.profiforms.io;

import java.util.ArrayList;
import java.util.List;

/**
 * Scope of the state shared across messages. Clearing it tells every listener (the serializers)
 * to forget what they have cached.
 */
public class ResourceRegistry {

    /**
     * Told when the registry is cleared.
     */
    public interface Listener {
        void registryCleared();
    }

    private final List listeners = new ArrayList();

    public synchronized void addListener(Listener aListener) {
        listeners.add(aListener);
    }

    public void clear() {
        Object[] copy;
        synchronized (this) {
            copy = listeners.toArray();
        }
        for (int i = 0; i < copy.length; i++) {
            ((Listener) copy[i]).registryCleared();
        }
    }
}
