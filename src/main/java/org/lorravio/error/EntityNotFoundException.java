/*
 * Checked exception that carries only a message; findById throws it.
 */
package org.lorravio.error;

public class EntityNotFoundException extends Exception {

    public EntityNotFoundException(String message){
        super(message);
    }

}
