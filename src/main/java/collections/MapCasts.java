package collections;

import java.util.Map;

public final class MapCasts {

    @SuppressWarnings("unchecked")
    public static Map<Object, Object> asMutableMap(Object map) {
        return (Map<Object, Object>) map;
    }
}
