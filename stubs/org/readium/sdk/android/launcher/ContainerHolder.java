// Stand-in for the Readium launcher's org.readium.sdk.android.launcher.ContainerHolder: the open
// containers, by their pointer.
package org.readium.sdk.android.launcher;

import org.readium.sdk.android.Container;

import java.util.HashMap;
import java.util.Map;

public class ContainerHolder {

    private static final ContainerHolder INSTANCE = new ContainerHolder();

    private final Map<Long, Container> containers = new HashMap<>();

    public static ContainerHolder getInstance() {
        return INSTANCE;
    }

    public synchronized Container get(long id) {
        return containers.get(id);
    }

    public synchronized Container put(long id, Container container) {
        return containers.put(id, container);
    }
}
