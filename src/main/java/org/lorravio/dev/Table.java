package org.lorravio.dev;

import java.util.ArrayList;
import java.util.List;

/**
 * Instantané d'une table ou d'une requête : les noms des colonnes et les lignes.
 */
public class Table {
    private final List<String> headers;
    /**
     * The header list is kept as given, not copied; rows are not checked against the header count.
     */
    private final List<List<Object>> rows = new ArrayList<>();

    public Table(List<String> headers) {
        this.headers = headers;
    }

    public void addRow(List<Object> row) {
        rows.add(row);
    }

    public List<String> getHeaders() {
        return headers;
    }

    public List<List<Object>> getRows() {
        return rows;
    }
}
