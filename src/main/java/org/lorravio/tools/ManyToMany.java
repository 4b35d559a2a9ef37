package org.lorravio.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * <p>
 * L'annotation ManyToMany est utilisée pour définir une relation
 * many-to-many entre deux entités dans une base de données.
 * Cette annotation peut être appliquée aux types (classes),
 * champs (variables d'instance) et méthodes (getters)
 * pour indiquer la nature de la relation entre deux entités.
 * </p>
 *
 * <p>
 * <strong>Usage :</strong> Pour définir une relation many-to-many entre deux entités,
 * vous pouvez utiliser l'annotation ManyToMany avec les
 * attributs suivants :
 * <ul>
 *     <li><strong>target:</strong> La classe cible avec laquelle la relation est établie.</li>
 *     <li><strong>relationalTable:</strong> La table relationnelle qui relie les 2 entités.</li>
 *     <li><strong>localCol:</strong> Colonne de la table relationnelle du côté local.</li>
 *     <li><strong>foreignCol:</strong> Colonne de la table relationnelle du côté cible.</li>
 * </ul>
 *
 * <pre>{@code
 * @ManyToMany(
 *     target = CelData.class,
 *     relationalTable = "table_relationale",
 *     localCol = "cle_relationale_local_table",
 *     foreignCol = "cle_relationnelle_table_cible"
 * )
 * public List<CelData> celDatas;
 * }</pre>
 * @see OneToMany
 * @see FK
 * @see Primary
 * @see Col
 * @see Table
 *
 * @param target pour spécifier la class cible associée
 * @param relationalTable pour spécifier une table relationnel qui va relier 2 entités
 * @param localCol pour specifier la clé étrangère de la table relationnelle
 * @param foreignCol pour spécifier la clé étrangère de la table relationnelle du côté de l'entitée principale
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD, ElementType.METHOD })
public @interface ManyToMany {
    // relationalTable, localCol and foreignCol all default to the empty string, so a bare
    // @ManyToMany compiles with only target.
    String relationalTable() default "";
    String localCol() default "";
    String foreignCol() default "";
    // target has no default and must always be given.
    Class<?> target();
}
