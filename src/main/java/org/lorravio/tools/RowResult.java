package org.lorravio.tools;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * La classe RowResult est une abstraction d'un résultat de requête, sur le
 * modèle de {@link java.sql.ResultSet}.
 * 
 * <p>
 * Elle permet de manipuler les données d'un résultat de requête sous forme de
 * lignes et de colonnes.
 * </p>
 * <p>
 * Les valeurs sont accessibles par l'index de colonne ou par le nom de
 * colonne.
 * </p>
 * 
 * <p>
 * Contrairement à ResultSet qui ne lit les données qu'au fur et à mesure,
 * RowResult stocke toutes les données.
 * </p>
 * 
 */
public class RowResult {
    /**
     * nombre de colonnes
     */
    private final int columnCount;
    /**
     * lignes
     */
    private final List<Row> elements;

    /**
     * nom des colonnes
     */
    private final HashMap<Integer, String> columnNames = new HashMap<>();

    /**
     * ligne actuelle
     */
    private Row currentRow;

    /**
     * l'index de la ligne actuelle
     */
    private int currentRowIndex;

    /**
     * Initialise le résultat, stocke les noms des colonnes
     * 
     * @param rmt métadonnées du résultat
     * @throws Exception
     */
    public RowResult(ResultSetMetaData rmt) throws Exception {
        // The column count and labels are read once, when the result is built.
        this.columnCount = rmt.getColumnCount();
        this.elements = new ArrayList<>();
        this.currentRow = null;
        // -1 means the cursor sits before the first row. next() must return true before get() or
        // getCurrentRowIndex() can be used.
        this.currentRowIndex = -1;

        // JDBC columns are 1-based, so keys run from 1 to columnCount. getColumnLabel returns the
        // SQL alias (AS) when one is given.
        for (int i = 1; i <= rmt.getColumnCount(); i++) {
            columnNames.put(i, rmt.getColumnLabel(i));
        }
    }

    /**
     * 
     * @return true si this ne contient aucune ligne, sinon false
     */
    public boolean isEmpty() {
        return this.elements.isEmpty();
    }

    /**
     * déplace le curseur sur la ligne suivante
     */
    public boolean next() {
        int rowIndex = this.currentRowIndex + 1;
        try {
            // At the end this returns false and leaves the cursor on the last row, so get() still
            // reads that row.
            if (hasNext() == false) {
                return false;

            }
            // The index is committed only after the row is fetched, so a failed move leaves the
            // cursor unchanged.
            this.currentRow = elements.get(rowIndex);
            this.currentRowIndex = rowIndex;
        } catch (IndexOutOfBoundsException ex) {
            return false;
        }
        return true;
    }

    /**
     * 
     * @return indique si la ligne suivante existe
     */
    public boolean hasNext() {
        int rowIndex = this.currentRowIndex + 1;
        // The size is read on every call, so rows added during iteration are still reached.
        return elements.size() > rowIndex;
    }

    public int getCurrentRowIndex() throws Exception {
        if (this.currentRow == null || this.currentRowIndex == -1)
            throw new Exception("wtf bru result game not opened");

        // Returns a 1-based row number: the first row gives 1.
        return this.currentRowIndex + 1;
    }

    /**
     * @param columnIndex index de la colonne
     * @throws Exception wtf bru result game not opened si currentRow vaut null ou
     *                   currentRowIndex vaut -1.
     * @throws Exception ColumnIndex ('" + columnIndex + "') doesn't exist si la
     *                   colonne n'existe pas
     * @return la valeur de la colonne
     */
    public Object get(int columnIndex) throws Exception {
        if (this.currentRow == null || this.currentRowIndex == -1)
            throw new Exception("wtf bru result game not opened");

        // This is a linear scan of the row's cells, and the first cell with the index wins. An
        // index missing from this row throws, even if it is within columnCount.
        for (Row.Cell ce : this.currentRow.getRowCells()) {
            if (ce.getColumnIndex() == columnIndex) {
                return ce.getValue();
            }
        }
        throw new Exception("ColumnIndex ('" + columnIndex + "') doesn't exist");
    }

    public double getDouble(int columnIndex) throws Exception {
        Object o = get(columnIndex);
        // SQL NULL becomes 0, so null and a real zero look the same. A value that is not a Number
        // throws ClassCastException.
        return o == null ? 0 : ((Number) o).doubleValue();
    }

    public double getDouble(String columnLabel) throws Exception {
        Object o = get(columnLabel);
        return o == null ? 0 : ((Number) o).doubleValue();
    }

    public int getInt(int columnIndex) throws Exception {
        Object o = get(columnIndex);
        // intValue narrows: 3.9 becomes 3, and a long outside the int range wraps.
        return o == null ? 0 : ((Number) o).intValue();
    }

    public int getInt(String columnLabel) throws Exception {
        Object o = get(columnLabel);
        return o == null ? 0 : ((Number) o).intValue();
    }

    /**
     * 
     * @param columnLabel nom de la colonne
     * @return la valeur si le nom existe, sinon il leve une exception
     * @throws Exception ColumnLabel ('" + columnLabel + "') doesn't exist si la
     *                   colonne n'existe pas
     */
    public Object get(String columnLabel) throws Exception {
        // The label is resolved first, so a missing label throws the ColumnLabel message before
        // any row lookup.
        return get(this.getColumnIndex(columnLabel));
    }

    /**
     *
     * @param columnLabel nom de la colonne
     * @return son index si le nom de la colonne existe, sinon il leve une exception
     * @throws Exception
     */
    private int getColumnIndex(String columnLabel) throws Exception {
        // Labels are compared case-sensitively. If two columns share a label, the HashMap
        // iteration order decides which index is returned.
        for (Integer index : this.columnNames.keySet()) {
            if (this.columnNames.get(index).equals(columnLabel)) {
                return index;
            }
        }
        throw new Exception("ColumnLabel ('" + columnLabel + "') doesn't exist");
    }

    /**
     * ajout d'une ligne avec ses valeurs
     * 
     * @param values : valeurs à ajouter
     */
    public void addRow(HashMap<Integer, Object> values) {
        // For get(String) to find a value, the keys must use the same 1-based indexes as the
        // metadata.
        Row row = new Row();

        for (Integer index : values.keySet()) {
            Object value = values.get(index);
            row.addCell(index, value);
        }

        // Rows are only ever appended, and a cell's value cannot change once added.
        this.elements.add(row);
    }

    /**
     * 
     * @return nombre de colonnes
     */
    public int getColumnCount() {
        return this.columnCount;
    }

    /**
     * 
     * Cette classe est une représentation d'une ligne du résultat.
     * Elle fournit les index des colonnes ainsi que les valeurs
     * 
     */
    private static class Row {
        /**
         * Cells are kept in a list, not a map, so each lookup is linear in the number of cells.
         */
        private final List<Cell> rowCells = new ArrayList<>();

        public Row() {
        }

        /**
         * 
         * @return liste des cellules
         */
        public List<Cell> getRowCells() {
            // Returns the live list, not a copy.
            return this.rowCells;
        }

        /**
         * @param columnIndex index de la colonne
         * @param value       valeur de la colonne
         */
        private void addCell(int columnIndex, Object value) {
            this.rowCells.add(new Cell(columnIndex, value));
        }

        /**
         * Cette classe represente une colonne et sa valeur qu'il contient.
         * 
         */
        private static class Cell {
            private final int columnIndex;
            private final Object value;

            public Cell(int c, Object v) {
                this.columnIndex = c;
                this.value = v;
            }

            public int getColumnIndex() {
                return this.columnIndex;
            }

            public Object getValue() {
                return this.value;
            }
        }
    }
}
