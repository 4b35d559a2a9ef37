package org.lorravio.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * <p>
 * Annotation personnalisée pour marquer les colonnes d'une base de données
 * Cette annotation peut être appliquée aux types (classes), champs (variables
 * d'instance)
 * et méthodes (getters) pour indiquer des informations spécifiques de mappage
 * de colonne en base de données.
 * </p>
 * 
 * <p>
 * <strong>Usage:</strong> Pour personnaliser le nom de la colonne en base de
 * données pour un champ particulier, vous pouvez utiliser l'attribut `name`
 * et pour specifier si cette champ peut être zero si son type est double ou float
 * <pre>{@code
 * @Col(name = "nomDeColonne", zeroNull = true)
 * public Type nomDuChamp;
 * }</pre>
 * @see Primary
 * @see Table
 * @see FK
 * @param name pour nommer la colonne en base de donnée.
 * @param zeroNull pour specifier si le champ peut être zero si son type est double ou float
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD, ElementType.METHOD })
public @interface Col {

    /**
     * L'attribut `name` permet de spécifier le nom exact que vous souhaitez
     * attribuer à la colonne dans la base de données.
     * 
     * @return Le nom de la colonne en base de données.
     */
    String name() default "";

    // Per the doc above, this flag only concerns double or float fields. It defaults to false.
    boolean zeroNull() default false;

    // Defaults to false, like zeroNull; the doc above does not describe it.
    boolean isTransient() default false;

}
