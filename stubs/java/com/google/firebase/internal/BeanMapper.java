// Helper of the in-process Firebase replacement: maps the app's beans to plain values (maps, lists,
// strings, longs, doubles, booleans) and back through their getters and setters, as Firebase does.
package com.google.firebase.internal;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BeanMapper {

    private BeanMapper() {
    }

    /**
     * Plain form of a value: Map<String, Object>, List<Object>, String, Long, Double, Boolean or
     * null. A bean becomes a map of its getter properties (null properties kept as null).
     */
    public static Object serialize(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) {
            return o;
        }
        if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte) {
            return ((Number) o).longValue();
        }
        if (o instanceof Double || o instanceof Float) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Enum) {
            return ((Enum<?>) o).name();
        }
        if (o instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Maps with non-string keys are not supported");
                }
                result.put((String) entry.getKey(), serialize(entry.getValue()));
            }
            return result;
        }
        if (o instanceof Collection) {
            List<Object> result = new ArrayList<>();
            for (Object item : (Collection<?>) o) {
                result.add(serialize(item));
            }
            return result;
        }
        if (o.getClass().isArray()) {
            throw new IllegalArgumentException("Serializing Arrays is not supported, please use Lists instead");
        }
        if (o instanceof Number || o instanceof Character) {
            throw new IllegalArgumentException("Serializing values of type " + o.getClass().getName() + " is not supported");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        try {
            for (Map.Entry<String, Method> getter : getters(o.getClass()).entrySet()) {
                result.put(getter.getKey(), serialize(getter.getValue().invoke(o)));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize " + o.getClass().getName(), e);
        }
        return result;
    }

    /** Deep copy of a plain value. */
    public static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                result.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return result;
        }
        if (value instanceof List) {
            List<Object> result = new ArrayList<>();
            for (Object item : (List<?>) value) {
                result.add(copy(item));
            }
            return result;
        }
        return value;
    }

    /**
     * Builds an object of the given type from a plain value: beans through their no-arg
     * constructor and setters (keys without a setter are skipped), maps and lists element by
     * element, numbers converted to the parameter's type, enums by name.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object convert(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof WildcardType) {
            return convert(value, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] arguments = parameterized.getActualTypeArguments();
            if (Map.class.isAssignableFrom(raw)) {
                Map result = newMap(raw);
                for (Map.Entry<?, ?> entry : asMap(value, type).entrySet()) {
                    result.put(entry.getKey(), convert(entry.getValue(), arguments[1]));
                }
                return result;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                Collection result = newCollection(raw);
                for (Object item : asList(value, type)) {
                    result.add(convert(item, arguments[0]));
                }
                return result;
            }
            return convert(value, raw);
        }
        if (!(type instanceof Class)) {
            return copy(value);
        }
        Class<?> c = (Class<?>) type;
        if (c == Object.class) {
            return copy(value);
        }
        if (c == String.class) {
            if (value instanceof String) return value;
            throw mismatch(value, c);
        }
        if (c == Boolean.class || c == boolean.class) {
            if (value instanceof Boolean) return value;
            throw mismatch(value, c);
        }
        if (c == Integer.class || c == int.class) {
            return number(value, c).intValue();
        }
        if (c == Long.class || c == long.class) {
            return number(value, c).longValue();
        }
        if (c == Double.class || c == double.class) {
            return number(value, c).doubleValue();
        }
        if (c == Float.class || c == float.class) {
            return number(value, c).floatValue();
        }
        if (c.isEnum()) {
            if (value instanceof String) return Enum.valueOf((Class<Enum>) c, (String) value);
            throw mismatch(value, c);
        }
        if (Map.class.isAssignableFrom(c)) {
            Map result = newMap(c);
            result.putAll((Map) copy(asMap(value, c)));
            return result;
        }
        if (Collection.class.isAssignableFrom(c)) {
            Collection result = newCollection(c);
            result.addAll((List) copy(asList(value, c)));
            return result;
        }
        if (!(value instanceof Map)) {
            throw mismatch(value, c);
        }
        try {
            Object bean = c.getDeclaredConstructor().newInstance();
            Map<String, Method> setters = setters(c);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Method setter = setters.get(entry.getKey());
                if (setter == null) {
                    continue;
                }
                Type parameterType = setter.getGenericParameterTypes()[0];
                if (entry.getValue() == null && setter.getParameterTypes()[0].isPrimitive()) {
                    continue;
                }
                setter.invoke(bean, convert(entry.getValue(), parameterType));
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + c.getName(), e);
        }
    }

    /** Property name of a getter or setter name without its prefix: "VChatId" -> "vchatId". */
    static String propertyName(String withoutPrefix) {
        int upper = 0;
        while (upper < withoutPrefix.length() && Character.isUpperCase(withoutPrefix.charAt(upper))) {
            upper++;
        }
        return withoutPrefix.substring(0, upper).toLowerCase(Locale.US) + withoutPrefix.substring(upper);
    }

    private static Map<String, Method> getters(Class<?> c) {
        Map<String, Method> result = new LinkedHashMap<>();
        for (Method method : c.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class
                    || method.getParameterTypes().length != 0 || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            String name = method.getName();
            Class<?> returnType = method.getReturnType();
            if (name.startsWith("get") && name.length() > 3 && returnType != void.class) {
                result.put(propertyName(name.substring(3)), method);
            } else if (name.startsWith("is") && name.length() > 2
                    && (returnType == boolean.class || returnType == Boolean.class)) {
                result.put(propertyName(name.substring(2)), method);
            }
        }
        return result;
    }

    private static Map<String, Method> setters(Class<?> c) {
        Map<String, Method> result = new HashMap<>();
        for (Method method : c.getMethods()) {
            String name = method.getName();
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 1
                    || !name.startsWith("set") || name.length() <= 3 || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            result.put(propertyName(name.substring(3)), method);
        }
        return result;
    }

    private static Number number(Object value, Class<?> c) {
        if (value instanceof Number) return (Number) value;
        throw mismatch(value, c);
    }

    private static Map<?, ?> asMap(Object value, Type type) {
        if (value instanceof Map) return (Map<?, ?>) value;
        throw mismatch(value, type);
    }

    /** A list, or a map keyed by indexes ("0", "1", ...) as the Realtime Database keeps lists. */
    private static List<?> asList(Object value, Type type) {
        if (value instanceof List) return (List<?>) value;
        if (value instanceof Map) {
            List<Object> result = new ArrayList<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                int index;
                try {
                    index = Integer.parseInt((String) entry.getKey());
                } catch (NumberFormatException e) {
                    throw mismatch(value, type);
                }
                while (result.size() <= index) result.add(null);
                result.set(index, entry.getValue());
            }
            return result;
        }
        throw mismatch(value, type);
    }

    @SuppressWarnings("rawtypes")
    private static Map newMap(Class<?> c) {
        if (c.isInterface() || c == HashMap.class) return new HashMap();
        try {
            return (Map) c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return new HashMap();
        }
    }

    @SuppressWarnings("rawtypes")
    private static Collection newCollection(Class<?> c) {
        if (c.isInterface() || c == ArrayList.class) return new ArrayList();
        try {
            return (Collection) c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return new ArrayList();
        }
    }

    private static RuntimeException mismatch(Object value, Type type) {
        return new RuntimeException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getTypeName());
    }
}
