package org.lorravio.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * L'annotation FK est utilisée pour marquer un champ ou une méthode qui
 * représente une clé étrangère dans une table d'une base de données.
 * Cette annotation indique que le champ ou la méthode fait référence
 * à une autre table via une relation de clé étrangère.
 *
 * <p>
 * Cette annotation peut être appliquée aux champs (variables d'instance), aux
 * types (classes) et aux méthodes (getters).
 * </p>
 *
 * <p>
 * <strong>Usage:</strong> Pour spécifier une clé étrangère, utilisez l'annotation
 * `@FK` avec l'attribut `value` pour indiquer la classe d'entité
 * que la clé étrangère référence.
 *
 * <pre>{@code
 * @FK(AutreEntite.class)
 * private int cleEtrangere;
 * }
 * </pre>
 *
 * Dans cet exemple, le champ `cleEtrangere` est marqué comme une clé étrangère
 * qui fait référence à l'entité `AutreEntite`.
 *
 * @param value La classe d'entité vers laquelle la clé étrangère pointe.
 *              Cela permet de lier le champ annoté à une entité spécifique
 *              dans la base de données.
 *
 * @see ManyToMany
 * @see OneToMany
 * @see Col
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD, ElementType.METHOD })
public @interface FK {
  /**
   * L'attribut `value` permet de spécifier la classe d'entité
   * que le champ annoté représente comme une clé étrangère.
   *
   * @return La classe d'entité associée à la clé étrangère.
   */
  Class<?> value();
}
