package org.lorravio.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * <p>
 * L'annotation OneToMany est utilisée pour définir une relation
 * One-to-many (un à plusieurs) entre deux entités dans une base de données.
 * Cette annotation peut être appliquée aux types (classes),
 * champs (variables d'instance) et méthodes (getters)
 * pour indiquer la nature de la relation entre deux entités.
 * </p>
 *
 * <p>
 * <strong>Usage :</strong> Pour définir une relation one-to-many entre deux entités,
 * utilisez l'annotation OneToMany avec l'attribut `value` qui indique
 * la classe cible avec laquelle la relation est établie.
 * </p>
 *
 * <pre>{@code
 * @OneToMany(CelData.class)
 * public List<CelData> celDatas;
 * }</pre>
 * @see FK
 * @see Primary
 * @see Col
 * @see Table
 * @see ManyToMany
 *
 * @param value pour spécifier la class cible associée
*/
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD, ElementType.METHOD })
public @interface OneToMany {
    // value has no default, so every @OneToMany must name the target class, e.g.
    // @OneToMany(CelData.class).
    Class<?> value();
}
