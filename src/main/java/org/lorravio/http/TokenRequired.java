package org.lorravio.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Le @Target définit où cette annotation peut être appliquée.
// ElementType.METHOD signifie qu'elle sera utilisée sur des méthodes.
@Target(ElementType.METHOD)

// Le @Retention définit la durée de vie de l'annotation.
// RetentionPolicy.RUNTIME signifie que l'annotation sera disponible au moment de l'exécution,
// ce qui permet de la lire par réflexion.
@Retention(RetentionPolicy.RUNTIME)
public @interface TokenRequired
{

    String key() default "";

    /**
     * Both attributes default to the empty string, so the annotation can be placed with no
     * arguments at all.
     */
    String authorizedRole() default "";
}
