package org.lorravio.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * L'annotation Table est utilisée pour marquer une classe d'entité comme
 * une table dans une base de données. Cette annotation permet de définir le nom
 * de la table, qui peut être explicité. Si aucun nom n'est spécifié, le nom de la
 * classe sera utilisé par défaut.
 * <p>
 * <strong>Usage:</strong> Pour indiquer qu'une classe représente une table dans 
 * la base de données, utilisez l'annotation `@Table` avec le paramètre `name`.
 * Si le nom de la table n'est pas spécifié, il sera dérivé du nom de la classe en minuscule.
 * </p>
 * <pre>{@code
 * @Table(name = "nomDeLeTable")
 * public class MonEntite {
 *     // Les champs et méthodes de la classe...
 * }
 * }
 * </pre>
 * <p>
 * Dans cet exemple, la classe `MonEntite` est configurée pour représenter 
 * la table `nomDeLeTable` dans la base de données.
 * Si l'attribut `name` n'est pas défini, le nom de la table sera déduit 
 * du nom de la classe en minuscules.
 * </p>
 * 
 * @param name Le nom de la table dans la base de données. 
 * Par défaut, c'est le nom de la classe en minuscules.
 * 
 * @see Primary
 * @see FK
 * @see Col
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD, ElementType.METHOD })
public @interface Table {
    // An empty name means the lower-cased class name is used, per the doc above; e.g. MonEntite
    // gives monentite.
    String name() default "";
}
