/*
 * Sorts a list in place by the natural order of one named field. The field is read by reflection
 * inside the comparator on every comparison.
 */
package org.lorravio.dev;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;

public class GenericSorter {
    public static final String CROISSANT = "ASC";
    public static final String DECROISSANT = "DESC";

    /**
     * Order is ascending, and because List.sort is stable, elements with equal values keep their
     * relative order. With fewer than two elements no comparison runs, so a wrong field name goes
     * unnoticed.
     */
    public static <T> void sort(List<T> list, String attributeName) {
        list.sort(new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                try {
                    // Réflexion pour obtenir l'attribut sur lequel trier
                    Class<?> clazz = o1.getClass();
                    // The field is looked up on o1's own class only, so inherited fields are not
                    // found and end in RuntimeException. A list mixing classes can fail inside
                    // field.get(o2).
                    Field field = clazz.getDeclaredField(attributeName);
                    field.setAccessible(true);

                    Object value1 = field.get(o1);
                    Object value2 = field.get(o2);

                    // Assurer que les valeurs sont comparables
                    if (value1 instanceof Comparable && value2 instanceof Comparable) {
                        // A null field value is not Comparable and ends in
                        // IllegalArgumentException. Values of unlike types, say Integer against
                        // String, make compareTo throw ClassCastException.
                        Comparable<Object> comp1 = (Comparable<Object>) value1;
                        Comparable<Object> comp2 = (Comparable<Object>) value2;
                        return comp1.compareTo(comp2);
                    } else {
                        throw new IllegalArgumentException("Attribute values are not comparable");
                    }
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    throw new RuntimeException("Error accessing attribute", e);
                }
            }
        });
    }
}
