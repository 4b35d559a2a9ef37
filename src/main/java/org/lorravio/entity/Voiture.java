/*
 * Holds a car's auto-incremented key, its brand and the id of its owning Personne.
 */
package org.lorravio.entity;

import org.lorravio.tools.FK;
import org.lorravio.tools.Primary;

public class Voiture {
    @Primary(auto = true)
    public int id;

    public String marque;

    @FK(value = Personne.class)
    public int idPersonne;

}
