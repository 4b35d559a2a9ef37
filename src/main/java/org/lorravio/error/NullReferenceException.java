/*
 * Checked exception for incomplete data, carrying either a default message or one supplied by the
 * caller.
 */
package org.lorravio.error;

public class NullReferenceException extends Exception {

    public NullReferenceException(){
        super("Null Reference , incomplete data");
    }

    public NullReferenceException(String message){
        super(message);
    }

}
