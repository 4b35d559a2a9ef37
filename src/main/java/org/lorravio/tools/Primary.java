package org.lorravio.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * L'annotation Primary est utilisée pour marquer un champ ou une méthode
 * comme une clé primaire dans une base de données. Cette annotation peut être
 * appliquée aux types (classes), aux champs (variables d'instance) et aux
 * méthodes (getters) pour indiquer que l'élément en question est une clé primaire.
 *
 * <p>
 * <strong>Usage:</strong> Pour spécifier qu'un champ, une classe ou une méthode
 * est une clé primaire, utilisez l'annotation `@Primary`. Vous pouvez également
 * définir si la clé primaire est auto-incrémentée ou non en utilisant l'option
 * `auto`.
 * </p>
 *
 * <pre>{@code
 * @Primary(auto = true)
 * private Long id;
 * }
 * </pre>
 *
 * Dans cet exemple, le champ `id` est annoté comme une clé primaire et est
 * configuré pour être incrémenté automatiquement dans la base de données.
 *
 * @param auto Indique si la clé primaire est automatiquement incrémentée
 *               (par défaut `false`).
 * @param isSequence Définit si la clé primaire utilise une séquence de données pour l'auto-incrémentation
 *                 (par défaut `false`)
 * @param sequenceName Nom de la séquence de données pour l'auto-incrémentation si isSequence est true.
 * @param prefixe Préfixe de la clé primaire si isSequence est true
 * 
 * @see FK
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD, ElementType.METHOD })
public @interface Primary {
  /**
   * L'attribut `auto` permet de définir si la clé primaire est incrémentée 
   * automatiquement par la base de données. Par défaut, il est à `false`.
   *
   * @return Un booléen indiquant si la clé primaire est auto-incrémentée
   *         (`true` pour auto-incrémentée, `false` sinon).
   */
  boolean auto() default false;

  // isSequence is independent of auto. Per the doc above, sequenceName and prefixe only apply when
  // isSequence is true.
  boolean isSequence() default false;

  String sequenceName() default "";

  // Defaults to the empty string, so a sequence key has no prefix unless one is set.
  String prefixe() default "";
}
