package org.lorravio.tools;

/**
 * Cette classe représente un intervalle de valeurs pour une colonne spécifique
 * dans une base de données. Elle est utilisée pour définir des conditions de
 * filtrage sur des colonnes spécifiques dans des requêtes SQL.
 *
 * Elle contient le nom de la colonne, les valeurs de début et de fin de l'intervalle
 * et un indicateur de tri.
 */
public class RangeParam {
    /**
     * columnName is stored exactly as given, with no check against any table.
     */
    private String columnName; // Nom de la colonne
    private Object start; // Valeur de début
    private Object end; // Valeur de fin
    private boolean isOrdered; // Définit si les résultats doivent être triés par cette colonne

    /**
     * Constructeur pour créer un objet RangeParam.
     * 
     * @param columnName nom de la colonne à filtrer
     * @param start valeur de début 
     * @param end valeur de fin
     */
    public RangeParam(String columnName, Object start, Object end){
        // The three-argument form leaves isOrdered false, the default value for a boolean field.
        this.columnName = columnName;
        // start and end are untyped. Nothing here rejects null or checks that start comes before
        // end.
        this.start = start;
        this.end = end;
    }

    
    /**
     * Constructeur pour créer un objet RangeParam avec un tri optionnel.
     * 
     * @param columnName nom de la colonne à filtrer
     * @param start valeur de début
     * @param end valeur de fin
     * @param isOrdered définit si les résultats doivent être triés par cette colonne
     */
    public RangeParam(String columnName, Object start, Object end, boolean isOrdered){
        this.columnName = columnName;
        this.start = start;
        this.end = end;
        this.isOrdered = isOrdered;
    }

    /**
     * Obtient le nom de la colonne à partir de laquelle l'intervalle est défini.
     * @return le nom de la colonne
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * Définit le nom de la colonne pour cet intervalle.
     * 
     * @param columnName nom de la colonne
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Obtient la valeur de début de l'intervalle.
     * 
     * @return la valeur de début
     */
    public Object getStart() {
        return start;
    }

    /**
     * Définit la valeur de début de l'intervalle.
     * 
     * @param start valeur de début 
     */
    public void setStart(Object start) {
        // RangeParam is mutable, so an instance shared between queries sees every later change.
        this.start = start;
    }

    /**
     * Obtient la valeur de fin de l'intervalle.
     * 
     * @return la valeur de fin
     */
    public Object getEnd() {
        return end;
    }

    /**
     * Définit la valeur de fin de l'intervalle.
     * 
     * @param end valeur de fin
     */
    public void setEnd(Object end) {
        this.end = end;
    }

    /**
     * Retourne si l'intervalle est utilisé pour trier les résultats dans une requête SQL.
     * 
     * @return true si les résultats sont triés par cette colonne, sinon false
     */
    public boolean isOrdered() {
        return isOrdered;
    }
    
    /**
     * Définit si les résultats doivent être triés par cette colonne dans une requête SQL.
     * 
     * @param isOrdered booléen indiquant si les résultats sont triés par cette colonne
     */
    public void setOrdered(boolean isOrdered) {
        this.isOrdered = isOrdered;
    }
}
