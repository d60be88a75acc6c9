/*
 * Exposes entry 601 of the extras map to the A contract passed to U's builder.
 */
package app.bootstrap;

import com.tencent.turingfd.sdk.ams.gt.A;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

final class PermissionListSource implements A {
    final ConcurrentHashMap map;

    PermissionListSource(ConcurrentHashMap extrasMap) {
        map = extrasMap;
    }

    @Override
    public List<String> a() {
        Object value = null;
        if (map != null && map.containsKey(601)) {
            value = map.get(601);
        }
        // The raw List cast checks only the container, not the element types. A non-List value
        // throws, is caught and becomes null, as do a null map and a missing key.
        try {
            return (List) value;
        } catch (Throwable throwable) {
            return null;
        }
    }
}
