/*
 * Groups static developer helpers: a reflective console printer, a serialization-based deep copy,
 * a random test-data builder, and small conversions for SQL times, list prefixes and number
 * formatting. print recurses through collections and object fields and shares a per-thread
 * identity set that marks objects currently being printed, so back-references end the recursion.
 * generateRandomTestData hands off to generateRandomInstanceForType, which recurses through the
 * declared fields of plain classes. The remaining helpers are independent and keep no state.
 */
package org.lorravio.dev;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.security.ProtectionDomain;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

public abstract class Metric {

    /**
     * The class is also abstract, so nothing instantiates it and every member is used statically.
     */
    private Metric() {}

    // objets en cours d'affichage, pour ne pas reboucler sur une référence arrière
    private static final ThreadLocal<Set<Object>> EN_COURS = ThreadLocal.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<>()));

    /**
     * Branch order matters. Timestamp is tested before Date because it extends Date and needs the
     * millisecond pattern. The simple-value branch runs before the cycle check, so strings and
     * numbers never enter the identity set.
     */
    public static void print(Object obj) throws IllegalAccessException {
        if (obj == null) {
            System.out.println("null");
            return;
        }

        Class<?> clazz = obj.getClass();

        if (obj instanceof Duration) {
            Duration d = (Duration) obj;
            // Extraire les heures, minutes, secondes et millisecondes
            long totalSeconds = d.getSeconds();
            // Example: 3725.5 seconds gives H:1, M:2, S:5, T:500; hours are not wrapped at 24.
            long hours = totalSeconds / 3600;
            long minutes = (totalSeconds % 3600) / 60;
            long seconds = totalSeconds % 60;
            long millis = d.toMillis() % 1000;

            // Afficher le résultat
            System.out.println(d + " : { " + "H:" + hours + " ; M:" + minutes + " ; S:" + seconds + " ; T:" + millis + " }");
        } else if (obj instanceof Timestamp) {
            // Créer un SimpleDateFormat pour le formatage
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            // Formater la valeur du Timestamp
            String formattedTimestamp = dateFormat.format(obj);
            // Afficher la valeur formatée
            System.out.println(formattedTimestamp);
        } else if (obj instanceof Date) {
            // Créer un SimpleDateFormat pour le formatage
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Formater la valeur du Date
            String formattedDate = dateFormat.format(obj);
            // Afficher la valeur formatée
            System.out.println(formattedDate);
        } else if(obj instanceof Collection<?>) {
            // Items print one after another, each ending its own line. The brackets get no
            // newline, so the next output continues after the closing bracket.
            System.out.print("[");
            Collection<?> c = (Collection<?>) obj;
            for(Object item : c) {
                print(item);
            }
            System.out.print("]");
        } else if (clazz.isPrimitive() || obj instanceof String || obj instanceof Number || obj instanceof Boolean || obj instanceof Character
                || obj instanceof Enum || clazz.getName().startsWith("java.")) {
            // Afficher les données brutes directement
            System.out.println(obj);
        } else if (!EN_COURS.get().add(obj)) {
            // The object is already in the set, so it is being printed further up this call chain;
            // printing a placeholder stops endless recursion on cyclic references. The set
            // compares by identity, so equal but distinct objects are still printed in full.
            System.out.println(clazz.getName() + " {...}");
        } else try {
            // Lists only the fields declared by the runtime class, static ones included; inherited
            // fields are not shown.
            System.out.println(clazz.getName() + " {");
            for (Field field : clazz.getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(obj);
                if(value != null){
                    // Skips non-null values that are protection domains or whose declared field
                    // type comes from a sun. package.
                    if (value instanceof ProtectionDomain || field.getType().getName().startsWith("sun.")) {
                        continue;
                    }
                    // Primitive and simple boxed values print on the field's own line. Anything
                    // else recurses, and print supplies its own line ending.
                    if (field.getType().isPrimitive() || value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character) {
                        System.out.println("  " + field.getName() + ": " + value);
                    } else {
                        System.out.print("  " + field.getName() + ": ");
                        print(value);
                    }
                }else{
                    System.out.println("  " + field.getName() + ": null");
                }
            }
            System.out.println("}");
        } finally {
            // Removing in finally lets the same object print again where it is merely shared
            // rather than cyclic. It also keeps the set correct when field.get throws.
            EN_COURS.get().remove(obj);
        }
    }

    /**
     * Deep-copies through Java serialization in memory. The object and everything it reaches must
     * implement Serializable, or writeObject throws NotSerializableException.
     */
    public static <T> T copy(T obj) throws IOException, ClassNotFoundException {
        if (obj == null) {
            return null;
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
        objectOutputStream.writeObject(obj);

        ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);

        return (T) objectInputStream.readObject();
    }
    
    /**
     * List types are only instantiated empty through their no-argument constructor and echoed to
     * the console, so the List interface itself, having no constructor, throws. All other types go
     * to the recursive builder.
     */
    public static <T> T generateRandomTestData(Class<T> clazz) throws Exception {
        if (List.class.isAssignableFrom(clazz)) {
            T obj = (T) clazz.getDeclaredConstructor().newInstance();
            
            System.out.println(obj + " | " + obj.getClass().getName());
            
            return obj;
        }
        return (T) generateRandomInstanceForType(clazz);
    }

    private static String generateRandomString() {
        int leftLimit = 97; // 'a'
        int rightLimit = 122; // 'z'
        int targetStringLength = 10;
        Random random = new Random();
        // ints uses an exclusive upper bound, hence the +1 so that 'z' can appear; the result is
        // always ten letters from a to z.
        StringBuilder buffer = random.ints(leftLimit, rightLimit + 1)
                .limit(targetStringLength)
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append);
        return buffer.toString();
    }

    /**
     * Types are matched with equals, so subclasses of BigDecimal, Date or Timestamp fall through
     * to later branches. A fresh Random is built on every call.
     */
    private static Object generateRandomInstanceForType(Class<?> type) throws Exception {
        Random random = new Random();

        // Handle BigDecimal
        if (type.equals(BigDecimal.class)) {
            // Gives values from 0 up to, but not including, 1000.
            return BigDecimal.valueOf(random.nextDouble() * 1000);
        }
        // Handle Date
        else if (type.equals(Date.class)) {
            return new Date();
        }
        // Handle Timestamp
        else if (type.equals(Timestamp.class)) {
            return new Timestamp(System.currentTimeMillis());
        }
        // Handle Arrays
        else if (type.isArray()) {
            Class<?> componentType = type.getComponentType();
            if (componentType.equals(int.class)) {
                // Primitive arrays get 0 to 9 zero-filled elements; arrays of any other component
                // type come back empty.
                return new int[random.nextInt(10)];
            } else if (componentType.equals(double.class)) {
                return new double[random.nextInt(10)];
            } else if (componentType.equals(float.class)) {
                return new float[random.nextInt(10)];
            } else if (componentType.equals(long.class)) {
                return new long[random.nextInt(10)];
            } else if (componentType.equals(short.class)) {
                return new short[random.nextInt(10)];
            } else if (componentType.equals(byte.class)) {
                return new byte[random.nextInt(10)];
            } else if (componentType.equals(boolean.class)) {
                return new boolean[random.nextInt(10)];
            } else if (componentType.equals(char.class)) {
                return new char[random.nextInt(10)];
            } else {
                return Array.newInstance(componentType, 0);
            }
        }
        // Handle primitive types and their wrappers
        else if (type.equals(int.class) || type.equals(Integer.class)) {
            return random.nextInt();
        } else if (type.equals(double.class) || type.equals(Double.class)) {
            return random.nextDouble();
        } else if (type.equals(float.class) || type.equals(Float.class)) {
            return random.nextFloat();
        } else if (type.equals(long.class) || type.equals(Long.class)) {
            return random.nextLong();
        } else if (type.equals(short.class) || type.equals(Short.class)) {
            // Short and byte values are never negative: 0 to 32767 and 0 to 127.
            return (short) random.nextInt(Short.MAX_VALUE + 1);
        } else if (type.equals(byte.class) || type.equals(Byte.class)) {
            return (byte) random.nextInt(Byte.MAX_VALUE + 1);
        } else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
            return random.nextBoolean();
        } else if (type.equals(char.class) || type.equals(Character.class)) {
            return (char) (random.nextInt(26) + 'a');
        }
        // Handle String
        else if (type.equals(String.class)) {
            return generateRandomString();
        }
        // Handle enums
        else if (type.isEnum()) {
            Object[] constants = type.getEnumConstants();
            // An enum with no constants makes nextInt(0) throw IllegalArgumentException.
            return constants[random.nextInt(constants.length)];
        }
        // Handle interfaces and abstract classes: an empty list where one fits, else nothing
        else if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
            return type.isAssignableFrom(ArrayList.class) ? new ArrayList<>() : null;
        }
        // Handle custom objects
        else {
            // Needs a no-argument constructor. Each field type is built recursively, so a class
            // whose fields lead back to itself recurses until StackOverflowError.
            Object oNew = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                // Static and final fields keep their initial values.
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    Class<?> fieldType = field.getType();
                    Object newFieldValue = generateRandomInstanceForType(fieldType);
                    field.set(oNew, newFieldValue);
                }
            }
            return oNew;
        }
    }

    public static Duration toDuration(Time sqlTime) {
        return getDuration(sqlTime);

    }

    /**
     * Example: 13:45:30.250 becomes PT13H45M30.25S. floorMod keeps the millisecond part within 0
     * to 999 even when getTime is negative.
     */
    private static Duration getDuration(Time sqlTime) {
        LocalTime localTime = sqlTime.toLocalTime();
        long hours = localTime.getHour();
        long minutes = localTime.getMinute();
        long seconds = localTime.getSecond();
        long millis = Math.floorMod(sqlTime.getTime(), 1000); // Extract milliseconds
        Duration duration = Duration.ofHours(hours)
                .plusMinutes(minutes)
                .plusSeconds(seconds)
                .plusMillis(millis);
        return duration;
    }

    /**
     * An n above the size is clamped, so asking for 5 of 3 returns all 3; a negative n makes
     * subList throw IndexOutOfBoundsException. The returned copy is independent of the source
     * list.
     */
    public static <T> List<T> getFirstNElements(List<T> list, int n) {
        // S'assurer que n n'est pas supérieur à la taille de la liste
        if (n > list.size()) {
            n = list.size();
        }

        // Retourner les n premiers éléments
        return new ArrayList<>(list.subList(0, n));
    }

    public static String formatDoubleWithPoint(double value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.'); // Définir le point comme séparateur de milliers
        symbols.setDecimalSeparator(','); // Définir la virgule comme séparateur décimal
    
        // Example: 1234567.891 gives 1.234.567,89. Two decimals and at least one integer digit are
        // always shown, so 0.5 gives 0,50.
        DecimalFormat formatter = new DecimalFormat("#,##0.00", symbols);
        return formatter.format(value);
    }
}
