/*
 * Converts objects to and from a fixed-layout little-endian byte form by reflection. serialize
 * walks fields through writeObject and write, deserialize walks the same fields through read, and
 * both take field order from fields and sizes from each field's Serialize annotation. Bytes can
 * only be read back by a class with the same layout that wrote them. Each field type picks one
 * encoding: fixed-count arrays, 1/2/4/8-byte integers, zero-padded strings, types converted
 * through annotated integer methods, or nested objects. Objects built by read are checked through
 * their own postCreate.
 */
package info.jalralor.binaryserializer;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Сохраняет объекты классов, помеченных {@link BinarySerializable}, в байты (little-endian) и восстанавливает их.
 */
public class BinarySerializer {

    private static final Charset CHARSET = Charset.forName("windows-1251");

    private BinarySerializer() {
    }

    public static byte[] serialize(Object object) {
        // The whole output is built in one 65536-byte buffer; a layout needing more makes the put
        // calls throw BufferOverflowException.
        ByteBuffer buf = ByteBuffer.allocate(65536).order(ByteOrder.LITTLE_ENDIAN);
        writeObject(buf, object, object.getClass());
        byte[] result = new byte[buf.position()];
        buf.flip();
        buf.get(result);
        return result;
    }

    /**
     * @throws IllegalArgumentException если байтов меньше, чем требует класс
     * @throws PostCreateException если проверка восстановленного объекта не прошла
     */
    public static <T> T deserialize(byte[] data, Class<T> type) {
        try {
            // Bytes left over after the type's layout has been read are ignored; only a shortage
            // is an error.
            return type.cast(read(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN), type, null));
        } catch (BufferUnderflowException e) {
            throw new IllegalArgumentException("Недостаточно данных для " + type.getSimpleName(), e);
        }
    }

    private static void write(ByteBuffer buf, Object value, Class<?> type, Serialize s) {
        if (type.isArray()) {
            // A null array counts as empty, so every slot gets padded.
            int count = value == null ? 0 : Array.getLength(value);
            // Exactly itemCount elements are written, each with the field's own Serialize
            // settings: int[] {7, 8} with itemCount 3 gives 07 00 00 00 08 00 00 00 00 00 00 00,
            // and elements past itemCount are dropped.
            for (int i = 0; i < s.itemCount(); i++)
                write(buf, i < count ? Array.get(value, i) : null, type.getComponentType(), s);
        } else if (type == byte.class || type == Byte.class) {
            buf.put(value == null ? 0 : (Byte) value);
        } else if (type == short.class || type == Short.class) {
            buf.putShort(value == null ? 0 : (Short) value);
        } else if (type == int.class || type == Integer.class) {
            buf.putInt(value == null ? 0 : (Integer) value);
        } else if (type == long.class || type == Long.class) {
            buf.putLong(value == null ? 0 : (Long) value);
        } else if (type == String.class) {
            byte[] bytes = value == null ? new byte[0] : ((String) value).getBytes(CHARSET);
            // Always exactly maxLength bytes: with maxLength 4, "AB" becomes 41 42 00 00, and a
            // longer string is cut to its first 4 bytes.
            byte[] fixed = new byte[s.maxLength()];
            System.arraycopy(bytes, 0, fixed, 0, Math.min(bytes.length, fixed.length));
            buf.put(fixed);
        } else if (find(type, ToInteger.class) != null) {
            // The ToInteger method's result is written as its low byteCount bytes, lowest first;
            // with byteCount 2, 0x1234 becomes 34 12.
            long v = value == null ? 0 : ((Number) invoke(find(type, ToInteger.class), value)).longValue();
            for (int i = 0; i < type.getAnnotation(BinarySerializable.class).byteCount(); i++)
                buf.put((byte) (v >> (8 * i)));
        } else {
            writeObject(buf, value, type);
        }
    }

    private static void writeObject(ByteBuffer buf, Object object, Class<?> type) {
        for (Field f : fields(type)) {
            try {
                // A null nested object still takes its full size, since each of its fields is
                // written from null as zeros.
                write(buf, object == null ? null : f.get(object), f.getType(), f.getAnnotation(Serialize.class));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Object read(ByteBuffer buf, Class<?> type, Serialize s) {
        if (type.isArray()) {
            // The array always has itemCount slots, so itemCount 0 yields an empty array and
            // consumes no bytes.
            Object result = Array.newInstance(type.getComponentType(), s.itemCount());
            for (int i = 0; i < s.itemCount(); i++)
                Array.set(result, i, read(buf, type.getComponentType(), s));
            return result;
        } else if (type == byte.class || type == Byte.class) {
            return buf.get();
        } else if (type == short.class || type == Short.class) {
            return buf.getShort();
        } else if (type == int.class || type == Integer.class) {
            return buf.getInt();
        } else if (type == long.class || type == Long.class) {
            return buf.getLong();
        } else if (type == String.class) {
            // Reads all maxLength bytes and keeps those before the first zero; a string that
            // filled every byte keeps full length.
            byte[] fixed = new byte[s.maxLength()];
            buf.get(fixed);
            int len = 0;
            while (len < fixed.length && fixed[len] != 0)
                len++;
            return new String(fixed, 0, len, CHARSET);
        } else if (find(type, FromInteger.class) != null) {
            long v = 0;
            // Rebuilds the value lowest byte first, masking each byte to stay unsigned: bytes 34
            // 12 give 0x1234.
            for (int i = 0; i < type.getAnnotation(BinarySerializable.class).byteCount(); i++)
                v |= (buf.get() & 0xFFL) << (8 * i);
            Method from = find(type, FromInteger.class);
            // The value reaches the FromInteger method as a long if it takes one, otherwise
            // truncated to int.
            return invoke(from, null, from.getParameterTypes()[0] == long.class ? v : (Object) (int) v);
        }
        Object result = create(type);
        for (Field f : fields(type)) {
            try {
                f.set(result, read(buf, f.getType(), f.getAnnotation(Serialize.class)));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs on each object read, nested ones included, after all its fields are set.
        postCreate(result);
        return result;
    }

    /**
     * Сериализуемые поля класса: сначала поля предков, затем свои по {@link Serialize#offset()}.
     */
    private static List<Field> fields(Class<?> type) {
        // Recursion up to the root class puts inherited fields before the class's own.
        List<Field> result = type.getSuperclass() == null ? new ArrayList<>() : fields(type.getSuperclass());
        List<Field> own = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (f.isAnnotationPresent(Serialize.class) && !Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                own.add(f);
            }
        }
        // offset only orders fields within one class; it is not a byte position.
        own.sort(Comparator.comparingInt(f -> f.getAnnotation(Serialize.class).offset()));
        result.addAll(own);
        return result;
    }

    private static Method find(Class<?> type, Class<? extends java.lang.annotation.Annotation> marker) {
        // Only methods declared by the type itself are searched, and the first carrying the marker
        // wins.
        for (Method m : type.getDeclaredMethods()) {
            if (m.isAnnotationPresent(marker)) {
                m.setAccessible(true);
                return m;
            }
        }
        return null;
    }

    private static Object invoke(Method m, Object target, Object... args) {
        try {
            return m.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // An exception thrown inside the called method, a ToInteger or FromInteger method
            // included, surfaces as PostCreateException with it as cause.
            throw new PostCreateException(e.getCause());
        }
    }

    /**
     * Создает объект конструктором без аргументов, а где его нет — без вызова конструктора.
     */
    private static Object create(Class<?> type) {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (NoSuchMethodException e) {
            try {
                // Without a no-argument constructor the instance is allocated with no constructor
                // run, so fields hold defaults until read sets them.
                return unsafe().allocateInstance(type);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static sun.misc.Unsafe unsafe() throws ReflectiveOperationException {
        Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        return (sun.misc.Unsafe) f.get(null);
    }

    /**
     * Вызывает postCreate(), объявленный самим классом объекта.
     */
    private static void postCreate(Object object) {
        try {
            // getDeclaredMethod sees only the object's own class, so a postCreate declared in a
            // superclass is not called.
            Method m = object.getClass().getDeclaredMethod("postCreate");
            m.setAccessible(true);
            invoke(m, object);
        } catch (NoSuchMethodException ignore) {
            // проверка не объявлена
        }
    }
}
