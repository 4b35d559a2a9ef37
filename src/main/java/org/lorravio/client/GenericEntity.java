/*
 * Maps annotated Java objects to SQL rows over one shared JDBC Connection, using reflection over
 * fields and their Primary, Col, FK, OneToMany and ManyToMany annotations to build INSERT, UPDATE,
 * DELETE and SELECT text. Reads funnel through createEntityFromResultSet, which builds each object
 * with its no-arg constructor and fills fields, issuing further queries on the same connection for
 * FK objects and related collections. Writes first collect column/value pairs as ColDao records,
 * then emit placeholders and bind the non-null values in the same order. Many statements are also
 * appended to an in-memory journal when logging is on. The class also exports rows to CSV or JSON,
 * imports a CSV file into a table inside one transaction, and wraps commit and rollback on the
 * connection.
 */
package org.lorravio.client;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.lorravio.dev.Metric;
import org.lorravio.dev.Table;
import org.lorravio.error.EntityNotFoundException;
import org.lorravio.error.NullReferenceException;
import org.lorravio.tools.Col;
import org.lorravio.tools.DateFormatter;
import org.lorravio.tools.FK;
import org.lorravio.tools.ManyToMany;
import org.lorravio.tools.OneToMany;
import org.lorravio.tools.Primary;
import org.lorravio.tools.RangeParam;
import org.lorravio.tools.RowResult;

@SuppressWarnings({"rawtypes", "all"})
public class GenericEntity implements AutoCloseable {
    // These names are compared, ignoring case, with the upper-cased product name from
    // getDatabaseType; the matches choose dialect-specific SQL for paging, sequence expressions
    // and CSV date, time and boolean binding.
    private static final String ORCL = "ORACLE";
    private static final String PG = "POSTGRESQL";
    private static final String MY_SQL = "MYSQL";
    private static final String SQL_SERVER = "MICROSOFT SQL SERVER";
    private Connection access;
    // Only addToJournal appends here, and only while isLogged is true; getJournal returns this
    // same list object, so callers see later additions and can clear or modify it.
    private final List<String> journal = new ArrayList<>();
    // False by default, so nothing is journaled until setLogged(true) is called.
    private boolean isLogged;
    // Stays null until createBatch runs; checkBatch treats null as "no batch created" and throws.
    private List<Function> functionList;
    // The only values findExtremity and findExtreme accept as extremity (case ignored); the
    // accepted text is spliced into the SQL as the aggregate function name.
    public static final String MIN = "MIN";
    public static final String MAX = "MAX";

    // The connection is stored without checks; a null or closed connection is only reported later,
    // by checkConnection.
    public GenericEntity(Connection conn) {
        this.access = conn;
    }
    // Leaves access null, so setConnection must run before any method that calls checkConnection,
    // which would otherwise throw SQLException.
    public GenericEntity() {
    }

    public void setLogged(boolean isLogged) {
        this.isLogged = isLogged;
    }

    public boolean isLogged() {
        return isLogged;
    }


    private List<Function> getFunctionList() {
        return functionList;
    }

    // Replaces any earlier list, so functions queued before a second createBatch call are dropped.
    public void createBatch() {
        functionList = new ArrayList<>();
    }

    // Only queues the callback; nothing runs until executeBatch.
    public void addBatch(Function function) throws Exception {
        checkBatch();
        getFunctionList().add(function);
    }

    // Runs the queued functions in insertion order; the first exception stops the loop and
    // propagates, leaving later functions unrun. The list is not cleared afterwards, so a second
    // call runs the same functions again.
    public void executeBatch() throws Exception {
        checkBatch();
        for (Function f : getFunctionList()) {
            f.execute();
        }
    }

    // A unit of work for the batch; it may throw any checked exception, which executeBatch passes
    // on unchanged.
    public interface Function {
        void execute() throws Exception;
    }

    // Throws instead of returning an empty list when logging is off; addToJournal tests isLogged
    // first, so its own calls do not reach this exception.
    public List<String> getJournal() throws Exception {
        if (isLogged()) {
            return journal;
        }
        throw new Exception("cannot get journal because (log) is disabled");

    }

    private void checkBatch() throws Exception {
        if (functionList == null) {
            throw new Exception("No batch created");
        }
    }

    // Stores the SQL template as written, so placeholders appear as ? without their bound values.
    private void addToJournal(String sql) throws Exception {
        if (isLogged()) {
            getJournal().add(sql);
        }
    }

    // The recorded text is whatever the JDBC driver's PreparedStatement.toString produces, so
    // whether bound values appear depends on the driver.
    private void addToJournal(PreparedStatement pst) throws Exception {
        if (isLogged()) {
            String query = pst.toString();
            getJournal().add(query);
        }

    }

    // Returns null for a null or empty list, so a null result does not tell an empty list apart
    // from one whose first element is null.
    public static <T> T first(List<T> list) {
        if ((list == null) || (list.isEmpty())) {
            return null;
        }
        return list.get(0);
    }

    // Builds the column/value pairs for UPDATE. Transient fields, every @Primary field and
    // relation collections are skipped, since the key goes in the WHERE clause and collections
    // have no column. With ignoreNull true, null fields are left out, which is how
    // updateIgnoreNull keeps existing database values.
    private List<ColDao> getColDao(Object entity, boolean ignoreNull) throws Exception {
        List<ColDao> columns = new ArrayList<>();
        // getAllFields lists the subclass's fields before its superclasses', so with addToCol a
        // subclass field wins when both map to the same column name.
        Field[] fields = UtilGen.getAllFields(UtilGen.getClass(entity));

        for (Field field : fields) {
            field.setAccessible(true);
            Primary prAnnotation = field.getAnnotation(Primary.class);
            Col colAnnotation = field.getAnnotation(Col.class);
            if (colAnnotation != null && colAnnotation.isTransient()) {
                continue;
            }
            if (prAnnotation != null) {
                continue;
            }
            OneToMany one = field.getAnnotation(OneToMany.class);
            ManyToMany many = field.getAnnotation(ManyToMany.class);
            if (one != null || many != null) {
                continue;
            }
            // The column name is the non-empty @Col name, otherwise the Java field name; it is
            // lower-cased when the ColDao is created.
            String colName = (colAnnotation != null && !colAnnotation.name().isEmpty()) ? colAnnotation.name() : field.getName();
            Object value = field.get(entity);
            boolean pass = ignoreNull ? value != null : true;
            if (pass) {
                FK fk = field.getAnnotation(FK.class);
                // An @FK field that holds a whole object is replaced by that object's primary-key
                // value; for example an order whose customer object has id 7 writes 7 into the
                // customer column.
                if ((fk != null) && (value != null) && (!UtilGen.isSimpleType(value.getClass()))) {
                    value = UtilGen.getPrimaryValue(value);
                }
                addToCol(new ColDao(colName.toLowerCase(), value), columns);
            }

        }
        return columns;
    }

    // Keeps the first pair for a column name and silently drops later ones; names are compared
    // after lower-casing, so fields mapped to "Name" and "name" collide.
    private void addToCol(ColDao newC, List<ColDao> colDaos) {
        for (ColDao c : colDaos) {
            if (c.getColName().equals(newC.getColName())) {
                return;
            }
        }
        colDaos.add(newC);
    }

    // Builds the column list for INSERT. Unlike getColDao it keeps a @Primary field unless it is
    // auto, does not remove duplicate names, and gives each column a VALUES text in colParam,
    // normally "?". A null field is left out entirely, so the database default applies, unless it
    // is a sequence key.
    private List<ColDao> getColDaoSave(Object entity) throws Exception {
        List<ColDao> columns = new ArrayList<>();
        Field[] fields = UtilGen.getAllFields(UtilGen.getClass(entity));

        for (Field field : fields) {
            field.setAccessible(true);
            Primary prAnnotation = field.getAnnotation(Primary.class);
            Col colAnnotation = field.getAnnotation(Col.class);
            if (colAnnotation != null && colAnnotation.isTransient()) {
                continue;
            }
            if (prAnnotation != null && prAnnotation.auto()) {
                continue;
            }
            OneToMany one = field.getAnnotation(OneToMany.class);
            ManyToMany many = field.getAnnotation(ManyToMany.class);
            if (one != null || many != null) {
                continue;
            }
            String colName = (colAnnotation != null && !colAnnotation.name().isEmpty()) ? colAnnotation.name() : field.getName();
            String param = "?";
            Object value = field.get(entity);
            // Sequence keys are included even when their own value is null, because their value
            // comes from the sequence expression rather than from the field.
            if (value != null || (prAnnotation != null && prAnnotation.isSequence())) {
                FK fk = field.getAnnotation(FK.class);
                // With zeroNull, a numeric zero is written as the literal null and its value is
                // cleared, so save's binding loop skips it and the remaining ? indexes stay
                // aligned. Example: a zeroNull field holding 0 yields column text null and no
                // bound parameter. zeroNull is checked first, so an @FK on the same field is not
                // unwrapped.
                if (colAnnotation != null && colAnnotation.zeroNull()) {
                    if (((Number) value).doubleValue() == 0) {
                        value = null;
                        param = "null";
                    }
                } else if (fk != null) {
                    if (!UtilGen.isSimpleType(value.getClass())) {
                        value = UtilGen.getPrimaryValue(value);
                    }
                } else if (prAnnotation != null && prAnnotation.isSequence()) {
                    value = null;
                    param = UtilGen.buildSequence(prAnnotation.sequenceName(), prAnnotation.prefixe(), getConnection());
                }
                columns.add(new ColDao(colName.toLowerCase(), value, param));
            }

        }
        return columns;
    }

    // Binds the id as an object first; if the query fails with SQLException, for example because
    // the column is numeric, the id is rebound as an int and the query rerun. Example: "42" is
    // retried as 42; "abc" cannot be parsed, so the first SQLException is rethrown instead.
    public ResultSet createResultSetFromStatement(PreparedStatement statement, String id) throws Exception {
        statement.setObject(1, id);
        ResultSet rs;
        try {
            rs = statement.executeQuery();
        } catch (SQLException e) {
            try {
                statement.setInt(1, Integer.parseInt(id));
            } catch (NumberFormatException notANumber) {
                throw e;
            }
            rs = statement.executeQuery();

        }
        return rs;
    }

    // Maps only the first matching row and throws EntityNotFoundException when there is none. The
    // statement is journaled only when a row is found.
    public <T> T findById(String id, Class<T> clazz) throws Exception {
        checkConnection();
        String tableName = UtilGen.getTableName(clazz);
        String idColumnName = UtilGen.getPrimaryKey(clazz);
        String query = String.format("SELECT * FROM %s WHERE %s = ?", tableName, idColumnName);
        try (PreparedStatement statement = getConnection().prepareStatement(query);) {
            try (ResultSet resultSet = createResultSetFromStatement(statement, id)) {
                if (resultSet.next()) {
                    addToJournal(statement);
                    return createEntityFromResultSet(resultSet, clazz);
                } else {
                    throw new EntityNotFoundException("Entity " + tableName + " with " + idColumnName + "(" + id + ")" + " not found");
                }
            }
        }
    }


    // Binds the id directly as an int, so there is no retry step as in the String overload; a
    // missing row raises EntityNotFoundException the same way.
    public <T> T findById(int id, Class<T> clazz) throws Exception {
        checkConnection();
        String tableName = UtilGen.getTableName(clazz);
        String idColumnName = UtilGen.getPrimaryKey(clazz);
        String query = String.format("SELECT * FROM %s WHERE %s = ?", tableName, idColumnName);
        try (PreparedStatement statement = getConnection().prepareStatement(query);) {
            statement.setInt(1, id);
            try (ResultSet resultSet = statement.executeQuery()) {
                if (resultSet.next()) {
                    addToJournal(statement);
                    return createEntityFromResultSet(resultSet, clazz);
                } else {
                    throw new EntityNotFoundException("Entity " + tableName + " with " + idColumnName + "(" + id + ")" + " not found");
                }
            }
        }
    }

    // Finds, in the child class, the first field whose @FK value is the parent class and returns
    // that field's column name, which the caller uses to build "column = ?" for loading children.
    // Throws when the child declares no such FK.
    private String getOneToManyFieldName(Class<?> callClazz, Class<?> targetClazz) throws Exception {
        Field[] fields = UtilGen.getAllFields(targetClazz);
        for (Field field : fields) {
            FK fk = field.getAnnotation(FK.class);
            Col colAnnotation = field.getAnnotation(Col.class);

            if (fk != null && fk.value().equals(callClazz)) {
                return (colAnnotation != null && !colAnnotation.name().isEmpty()) ? colAnnotation.name() : field.getName();
            }
        }
        throw new Exception("OnetoMany(" + targetClazz.getSimpleName() + ") est presente sur la classe " + callClazz.getSimpleName() + " mais vous n'avez pas specifié le FK dans la classe " + targetClazz.getSimpleName());
    }

    // Creates the object with its declared no-arg constructor, then fills each non-transient field
    // from the current row. OneToMany and ManyToMany fields and @FK object fields each trigger
    // further queries on the same connection while the caller's ResultSet is still open, so
    // mapping one row can issue many queries. Other fields are converted by UtilGen.get.
    private <T> T createEntityFromResultSet(ResultSet resultSet, Class<T> clazz) throws Exception {
        T entity = clazz.getDeclaredConstructor().newInstance(); // Call default constructor
        Field[] fields = UtilGen.getAllFields(clazz);
        for (Field field : fields) {
            field.setAccessible(true);
            Col colAnnotation = field.getAnnotation(Col.class);
            if (colAnnotation != null && colAnnotation.isTransient()) {
                continue;
            }
            OneToMany one = field.getAnnotation(OneToMany.class);
            if (one != null) {
                // Reads this row's primary-key value and loads every child whose FK column equals
                // it, through findWhereArgs.
                String colWhere = UtilGen.getPrimaryKey(clazz);
                Object colWhereVl = resultSet.getObject(colWhere);
                String attrName = getOneToManyFieldName(clazz, one.value());
                String req = attrName + " = ?";
                field.set(entity, findWhereArgs(one.value(), req, colWhereVl));
                continue;
            }
            ManyToMany many = field.getAnnotation(ManyToMany.class);
            // Reads the link rows for this entity from the relational table, then loads each
            // linked target by primary key, one query per link row; castList keeps only results
            // that are instances of the target class.
            if (many != null) {
                UtilGen.validateManyToMany(many);
                String colWhere = UtilGen.getPrimaryKey(clazz);
                Object colWhereVl = resultSet.getObject(colWhere);
                // Example: relationalTable user_role, localCol user_id and foreignCol role_id give
                // "select user_id , role_id from user_role where user_id = ?".
                String re1 = "select " + many.localCol() + " , " + many.foreignCol() + " from " + many.relationalTable() + " where " + many.localCol() + " = ?";
                try (PreparedStatement pst = getConnection().prepareStatement(re1);) {
                    pst.setObject(1, colWhereVl);
                    List<Object> vls = new ArrayList<>();
                    String pkf = UtilGen.getPrimaryKey(many.target());
                    try (ResultSet rs = pst.executeQuery()) {
                        while (rs.next()) {
                            String req2 = pkf + " = ?";
                            vls.addAll(findWhereArgs(many.target(), req2, rs.getObject(many.foreignCol())));
                        }
                    }
                    field.set(entity, UtilGen.castList(vls, many.target()));
                }
            } else {
                FK fk = field.getAnnotation(FK.class);
                // An object FK needs an explicit column name through @Col(name=...)
                if ((fk != null) && (colAnnotation == null || colAnnotation.name().isEmpty()) && (!UtilGen.isSimpleType(field.getType()))) {
                    throw new Exception("Vous devez specifier le nom de colonne correspondant à la base sur l'attribut " + field.getName() + " dans la classe " + entity.getClass().getSimpleName() + ". Utilise @Col(name=\"VotreColonne\")");
                }
                // The same Col-name-or-field-name rule as in getColDao; the column label must
                // exist in the ResultSet, or getObject throws SQLException.
                String colName = (colAnnotation != null && !colAnnotation.name().isEmpty()) ? colAnnotation.name() : field.getName();
                // The raw value is read first only to decide whether an @FK object has to be
                // loaded; non-FK fields are read again with a typed getter in UtilGen.get.
                Object value = resultSet.getObject(colName);
                // A numeric FK value goes through the int findById overload, any other through the
                // String overload; a referenced row that does not exist makes the whole mapping
                // fail with EntityNotFoundException.
                if ((fk != null) && (value != null) && (!UtilGen.isSimpleType(field.getType()))) {
                    if (value instanceof Number) {
                        field.set(entity, findById(((Number) value).intValue(), field.getType()));
                    } else {
                        field.set(entity, findById(value.toString(), field.getType()));
                    }
                } else {
                    value = UtilGen.get(field, resultSet, colName);
                    try {
                        field.set(entity, value);
                    } catch (IllegalArgumentException e) {
                        throw new Exception("L'attribut " + field.getName() + " est un Objet personalisé mais pas un Type primitive, Vous avez oublié l'annotation @FK ?");
                    }
                }
            }
        }
        return entity;
    }

    // True if any field in the class or its superclasses carries @Primary; save uses it to decide
    // whether to ask for a generated key.
    private boolean havePrimaryKey(Class<?> clazz) {
        Field[] fields = UtilGen.getAllFields(clazz);
        for (Field field : fields) {
            Primary p = field.getAnnotation(Primary.class);
            if (p != null) {
                return true;
            }
        }
        return false;
    }

    // Inserts one row built from getColDaoSave and returns the generated primary-key value, or
    // null when the class has no @Primary or the driver returns no key row. Example: a Person with
    // an auto key, name "Ana" and null age gives "INSERT INTO Person (name) VALUES (?)" with "Ana"
    // bound at index 1.
    public Object save(Object entity) throws Exception {
        checkConnection();
        String tableName = UtilGen.getTableName(entity);
        List<ColDao> columns = getColDaoSave(entity);

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("INSERT INTO ").append(tableName).append(" (");
        for (ColDao col : columns) {
            queryBuilder.append(col.getColName()).append(", ");
        }
        // Removes the trailing ", " left by the column loop; the same trim follows the VALUES
        // loop.
        queryBuilder.delete(queryBuilder.length() - 2, queryBuilder.length());
        queryBuilder.append(") VALUES (");
        for (ColDao column : columns) {
            queryBuilder.append(column.getColParam()).append(", ");
        }
        queryBuilder.delete(queryBuilder.length() - 2, queryBuilder.length());
        queryBuilder.append(")");
        String query = queryBuilder.toString();
        boolean havePrimaryKey = havePrimaryKey(entity.getClass());
        // Asks the driver to return the primary-key column by its lower-cased name; without a key
        // an empty array is passed.
        String[] returned = havePrimaryKey ? new String[]{UtilGen.getPrimaryKey(entity.getClass())} : new String[0];
        try (PreparedStatement statement = getConnection().prepareStatement(query, returned)) {
            int index = 1;
            // Only non-null values are bound, because columns with a null value had their ?
            // replaced by literal null or a sequence expression; index therefore counts bound
            // parameters, not columns.
            for (ColDao col : columns) {
                if (col.getColValue() != null) {
                    statement.setObject(index, col.getColValue());
                    index++;
                }
            }
            statement.executeUpdate();
            addToJournal(statement);
            Object returnValue = null;
            if (!havePrimaryKey) {
                return returnValue;
            }
            // Takes the first column of the first generated-key row, which is the key requested
            // above.
            try (ResultSet resultSet = statement.getGeneratedKeys()) {
                if (resultSet.next()) {
                    returnValue = resultSet.getObject(1);

                }
            }
            return returnValue;
        }
    }

    // Inserts the entity like save, then stamps its generated key into the FK field of every child
    // in its OneToMany collections and inserts each child with save. Autocommit must be off, so
    // the parent and children sit in one transaction that the caller commits or rolls back.
    // Children are saved one level deep only, and getPrimaryKey throws before any insert if the
    // class has no @Primary.
    public Object deepSave(Object entity) throws Exception {
        checkConnection();
        if (getConnection().getAutoCommit()) {
            throw new Exception("Impossible de lancer un deepSave quand autocommit est true");
        }
        String tableName = UtilGen.getTableName(entity);
        List<ColDao> columns = getColDaoSave(entity);
        String primaryKey = UtilGen.getPrimaryKey(entity.getClass());

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("INSERT INTO ").append(tableName).append(" (");
        for (ColDao col : columns) {
            queryBuilder.append(col.getColName()).append(", ");
        }
        queryBuilder.delete(queryBuilder.length() - 2, queryBuilder.length());
        queryBuilder.append(") VALUES (");
        for (ColDao column : columns) {
            queryBuilder.append(column.getColParam()).append(", ");
        }
        queryBuilder.delete(queryBuilder.length() - 2, queryBuilder.length());
        queryBuilder.append(")");
        String query = queryBuilder.toString();

        try (PreparedStatement statement = getConnection().prepareStatement(query, new String[]{primaryKey})) {
            int index = 1;
            for (ColDao col : columns) {
                if (col.getColValue() != null) {
                    statement.setObject(index, col.getColValue());
                    index++;
                }
            }
            statement.executeUpdate();
            addToJournal(statement);
            Object returnValue = null;
            try (ResultSet resultSet = statement.getGeneratedKeys()) {
                if (resultSet.next()) {
                    returnValue = resultSet.getObject(1);

                }
            }
            Map<String, Collection<?>> oneToManyValues = UtilGen.getAllOneToManyValues(entity);
            // A copy that the lambda below can capture, since returnValue is reassigned above.
            Object finalReturnValue = returnValue;
            oneToManyValues.forEach((fieldName, values) -> {
                values.forEach(value -> {
                    try {
                        // setFkValue converts the key to the FK field's type, for example a Long
                        // 15 from the driver into Integer 15 for an int field. A child failure is
                        // wrapped in RuntimeException and leaves forEach at once; nothing here
                        // rolls back the parent row.
                        UtilGen.setFkValue(value, finalReturnValue, entity.getClass());
                        save(value);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }

                });
            });

            return returnValue;
        }
    }

    // Shared paging query. Offset 0 and limit 0 add no clause; a limit alone adds " LIMIT ?";
    // offset and limit together add " LIMIT ?, ?" or, for PostgreSQL, " OFFSET ? LIMIT ?", and
    // both forms bind offset first. Example: offset 20, limit 10 returns rows 21 to 30. A negative
    // value reaches the last branch and throws; other combinations, such as offset 5 with limit 0,
    // add no clause.
    private <T> List<T> findAll0(Class<T> clazz, String requirements, int offset, int limit) throws Exception {
        checkConnection();
        int paramCount = 0;
        String completion = "";
        if ((offset == 0) && (limit == 0)) {
            completion = "";
        } else if ((offset == 0) && (limit > 0)) {
            paramCount = 1;
            completion = " LIMIT ?";
        } else if ((offset > 0) && (limit > 0)) {
            paramCount = 2;
            completion = " LIMIT ?, ?";
            if (UtilGen.getDatabaseType(getConnection()).equalsIgnoreCase(PG)) {
                completion = " OFFSET ? LIMIT ?";
            }
        } else if ((offset < 0) || (limit < 0)) {
            throw new IllegalArgumentException("wrong Argument");
        }
        List<T> entities = new ArrayList<>();
        String tableName = UtilGen.getTableName(clazz);
        // requirements is inserted verbatim between the table name and the paging clause, for
        // example "WHERE age > 30 ORDER BY name"; findAll passes an empty string.
        String query = String.format("SELECT * FROM %s %s%s", tableName, requirements, completion);
        try (PreparedStatement statement = getConnection().prepareStatement(query)) {
            if (paramCount == 1) {
                statement.setInt(1, limit);
            } else if (paramCount == 2) {
                statement.setInt(1, offset);
                statement.setInt(2, limit);
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    T entity = createEntityFromResultSet(resultSet, clazz);
                    entities.add(entity);
                }
            }
        }
        // Journaled only after every row has been mapped, and as the template without its bound
        // paging values.
        addToJournal(query);
        return entities;
    }

    public <T> List<T> findAll(Class<T> clazz) throws Exception {
        return findAll0(clazz, "", 0, 0);
    }

    // The requirement text is placed after WHERE and run as a plain Statement exactly as given, so
    // any literal values must already be quoted inside it.
    public <T> List<T> findWhere(Class<T> clazz, String requirement) throws Exception {
        checkConnection();
        List<T> entities = new ArrayList<>();
        String tableName = UtilGen.getTableName(clazz);
        String query = "SELECT * FROM " + tableName + " WHERE " + requirement;
        submit(clazz, query, entities);
        return entities;
    }

    // Binds args in order to the ? marks in condition; the relation loading in
    // createEntityFromResultSet goes through this method.
    public <T> List<T> findWhereArgs(Class<T> tClass, String condition, Object... args) throws Exception {
        checkConnection();
        List<T> entities = new ArrayList<>();
        String tableName = UtilGen.getTableName(tClass);
        String query = "SELECT * FROM " + tableName + " WHERE " + condition;
        submit(tClass, query, entities, args);
        return entities;
    }

    // An empty condition becomes "true", giving WHERE true. Returns null when no row matches and,
    // unlike the find methods, does not journal the query.
    public <T> T firstOf(Class<T> tClass, String condition, Object... args) throws Exception {
        checkConnection();
        String tableName = UtilGen.getTableName(tClass);
        if (condition.isEmpty()) {
            condition = "true";
        }
        String query = "SELECT * FROM " + tableName + " WHERE " + condition + " LIMIT 1";
        try (PreparedStatement statement = getConnection().prepareStatement(query);) {
            int index = 1;
            for (Object obj : args) {
                statement.setObject(index, obj);
                index++;
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                if (resultSet.next()) {
                    return createEntityFromResultSet(resultSet, tClass);
                }
                return null;
            }
        }
    }

    // Plain-Statement variant used for text-only queries; the query is journaled after all rows
    // are mapped.
    private <T> void submit(Class<T> clazz, String query, List<T> entities) throws Exception {
        try (Statement statement = getConnection().createStatement();
             ResultSet resultSet = statement.executeQuery(query)) {
            while (resultSet.next()) {
                T entity = createEntityFromResultSet(resultSet, clazz);
                entities.add(entity);
            }
        }
        addToJournal(query);
    }

    // Same as the plain variant, but binds args to ? marks from index 1 in the order given.
    private <T> void submit(Class<T> clazz, String query, List<T> entities, Object[] args) throws Exception {
        try (PreparedStatement statement = getConnection().prepareStatement(query);) {
            int index = 1;
            for (Object obj : args) {
                statement.setObject(index, obj);
                index++;
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    T entity = createEntityFromResultSet(resultSet, clazz);
                    entities.add(entity);
                }
            }
        }
        addToJournal(query);
    }

    // Unlike findWhere, nothing is added after the table name, so requirement must carry its own
    // keyword, such as "WHERE active = 1" or "ORDER BY name DESC".
    public <T> List<T> findWhen(Class<T> clazz, String requirement) throws Exception {
        checkConnection();
        List<T> entities = new ArrayList<>();
        String tableName = UtilGen.getTableName(clazz);
        String query = String.format("SELECT * FROM %s %s", tableName, requirement);
        submit(clazz, query, entities);
        return entities;
    }

    // Query by example: buildWhereReference turns the reference's set fields into equality
    // conditions. The table comes from the reference's class, while clazz is only the type each
    // row is mapped to.
    public <T> List<T> findWhere(Class<T> clazz, T reference) throws Exception {
        checkConnection();
        List<T> entities = new ArrayList<>();
        try (PreparedStatement statement = UtilGen.buildWhereReference(getConnection(), reference);) {
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    T entity = createEntityFromResultSet(resultSet, clazz);
                    entities.add(entity);
                }
                addToJournal(statement);
            }
        }
        return entities;
    }

    // The findOffset overloads only fill in defaults for findAll0, an empty requirements string
    // and offset 0, so findOffset(c, 10) returns at most the first 10 rows.
    public <T> List<T> findOffset(Class<T> clazz, int limit) throws Exception {
        return findAll0(clazz, "", 0, limit);
    }

    public <T> List<T> findOffset(Class<T> clazz, String requirements, int limit) throws Exception {
        return findAll0(clazz, requirements, 0, limit);
    }

    public <T> List<T> findOffset(Class<T> clazz, int offset, int limit) throws Exception {
        return findAll0(clazz, "", offset, limit);
    }

    public <T> List<T> findOffset(Class<T> clazz, String requirements, int offset, int limit) throws Exception {
        return findAll0(clazz, requirements, offset, limit);
    }

    // Unsorted shortcut for a single BETWEEN condition on one column.
    public <T> List<T> findInRange(Object start, Object end, Class<T> clazz, String rangeColumnName) throws Exception {
        return findInRange(start, end, clazz, rangeColumnName, false);
    }

    // One range with no paging, wrapped in a list for the main overload.
    public <T> List<T> findInRange(RangeParam range,Class<T> clazz) throws Exception {
        List<RangeParam> ranges=new ArrayList<>();
        ranges.add(range);
        return findInRange(ranges,clazz,0,0);
    }

    // A null range list falls back to findAll, ignoring offset and limit. Otherwise the paging
    // rules match findAll0, getBetweens supplies one BETWEEN per range plus ORDER BY for ordered
    // ranges, and prepareRangeStatement binds two values per range followed by the paging values.
    public <T> List<T> findInRange(List<RangeParam> ranges,Class<T> clazz,int offset, int limit) throws Exception {
        checkConnection();
        if (ranges==null){
            return findAll(clazz);
        }
        int paramCount = 0;
        String completion = "";
        if ((offset == 0) && (limit == 0)) {
            completion = "";
        } else if ((offset == 0) && (limit > 0)) {
            paramCount = 1;
            completion = " LIMIT ?";

        } else if ((offset > 0) && (limit > 0)) {
            paramCount = 2;
            completion = " LIMIT ?, ?";
            if (UtilGen.getDatabaseType(getConnection()).equalsIgnoreCase(PG)) {
                completion = " OFFSET ? LIMIT ?";
            }
        } else if ((offset < 0) || (limit < 0)) {
            throw new IllegalArgumentException("wrong Argument");
        }
        String tableName = UtilGen.getTableName(clazz);
        String betweens = UtilGen.getBetweens(ranges);
        // No space is needed after the table name because getBetweens starts with " WHERE ".
        // Example: one ordered price range and limit 5 give "SELECT * FROM Product WHERE price
        // BETWEEN ? AND ? ORDER BY price LIMIT ?".
        String query = String.format("SELECT * FROM %s%s%s", tableName, betweens,completion);
        List<T> entities = new ArrayList<>();
        try (PreparedStatement statement = getConnection().prepareStatement(query)) {
            // The paging values must come after all range bounds, matching their position at the
            // end of the SQL text.
            UtilGen.prepareRangeStatement(statement, ranges, paramCount, offset, limit);
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    entities.add(createEntityFromResultSet(resultSet, clazz));
                }
            }
            addToJournal(statement);
        }

        return entities;
    }

    public <T> List<T> findInRange(List<RangeParam> ranges, Class<T> clazz) throws Exception {
        return findInRange(ranges,clazz,0,0);
    }

    public <T> List<T> findInRange(List<RangeParam> ranges, Class<T> clazz,int limit) throws Exception {
        return findInRange(ranges,clazz,0,limit);
    }

    public <T> List<T> findInRange(RangeParam range, Class<T> clazz,int limit) throws Exception {
        List<RangeParam> ranges=new ArrayList<>();
        ranges.add(range);
        return findInRange(ranges,clazz,0,limit);
    }

    public <T> List<T> findInRange(RangeParam range, Class<T> clazz,int offset,int limit) throws Exception {
        List<RangeParam> ranges=new ArrayList<>();
        ranges.add(range);
        return findInRange(ranges,clazz,offset,limit);
    }

    // isSorted becomes the range's ordering flag, which adds ORDER BY on that column.
    public <T> List<T> findInRange(Object start, Object end, Class<T> clazz, String rangeColumnName, boolean isSorted) throws Exception {
        List<RangeParam> rp=new ArrayList<>();
        rp.add(new RangeParam(rangeColumnName,start,end,isSorted));
        return findInRange(rp,clazz );
    }

    // Returns the first row whose column equals the table-wide MIN or MAX of that column, or null
    // for an empty table. When several rows tie, whichever the database returns first is mapped.
    // Example: findExtremity(Product.class, "price", "MAX") runs "SELECT * FROM Product WHERE
    // price = (SELECT MAX(price) FROM Product)".
    public <T> T findExtremity(Class<T> clazz, String column, String extremity) throws Exception {
        // Validate the extremeType parameter
        if (!(extremity.equalsIgnoreCase(MIN) || extremity.equalsIgnoreCase(MAX))) {
            throw new IllegalArgumentException("Invalid extremeType: " + extremity);
        }

        // Prepare the query dynamically
        String tableName = UtilGen.getTableName(clazz);
        // column and the table name are spliced into the SQL text directly; only extremity is
        // checked against MIN and MAX above.
        String query = String.format("SELECT * FROM %s WHERE %s = (SELECT %s(%s) FROM %s)", tableName, column, extremity, column, tableName);

        // Execute the query and map the result to an entity
        try (Statement statement = getConnection().createStatement(); ResultSet resultSet = statement.executeQuery(query)) {
            if (resultSet.next()) {
                // Map the row to the entity
                addToJournal(query);
                return createEntityFromResultSet(resultSet, clazz);
            } else {
                return null;
            }
        }
    }

    // innerCondition narrows the rows the aggregate is taken over, while condition filters the
    // outer rows and is always appended after AND. Example: innerCondition "shop = 3" and
    // condition "active = 1" find the shop-3 maximum and then return a matching row only if it is
    // also active; otherwise the result is null.
    public <T> T findExtreme(Class<T> clazz, String column, String extremity, String innerCondition, String condition) throws Exception {
        if (!(extremity.equalsIgnoreCase(MIN) || extremity.equalsIgnoreCase(MAX))) {
            throw new IllegalArgumentException("Invalid extremeType: " + extremity);
        }
        // A null or blank inner condition becomes "true", so the aggregate covers the whole table.
        if (innerCondition == null || innerCondition.trim().isEmpty()) {
            innerCondition = "true";
        }
        String tableName = UtilGen.getTableName(clazz);
        String query = String.format("SELECT * FROM %s WHERE %s = (SELECT %s(%s) FROM %s WHERE %s) AND %s", tableName, column, extremity, column, tableName, innerCondition, condition);
        try (Statement statement = getConnection().createStatement(); ResultSet resultSet = statement.executeQuery(query)) {
            if (resultSet.next()) {
                addToJournal(query);
                return createEntityFromResultSet(resultSet, clazz);
            } else {
                return null;
            }
        }
    }

    // Writes every mapped non-key column, including nulls, so fields left unset on the object
    // overwrite stored values with NULL. The row is chosen by the @Primary value, and
    // getPrimaryValue throws when the class has none.
    public void update(Object entity) throws Exception {
        checkConnection();
        if (entity == null) {
            throw new Exception("Cannot update null entity");
        }
        String tableName = UtilGen.getTableName(entity);
        List<ColDao> columns = getColDao(entity, false);
        Object primaryValue = UtilGen.getPrimaryValue(entity);
        String primaryColum = UtilGen.getPrimaryKey(entity.getClass());

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("UPDATE ").append(tableName).append(" SET ");

        for (ColDao col : columns) {
            queryBuilder.append(col.getColName()).append(" = ?, ");
        }
        // Drops the trailing ", " after the last SET pair.
        queryBuilder.delete(queryBuilder.length() - 2, queryBuilder.length());

        queryBuilder.append(" WHERE ").append(primaryColum).append(" = ?");
        String query = queryBuilder.toString();
        try (PreparedStatement statement = getConnection().prepareStatement(query)) {
            int index = 1;
            for (ColDao column : columns) {
                statement.setObject(index++, column.getColValue());
            }
            // After the loop, index equals the column count plus one, the position of the WHERE
            // placeholder.
            statement.setObject(index, primaryValue);
            statement.executeUpdate();
            addToJournal(statement);
        }
    }

    // Sets only the fields that are non-null on the object. Primitive fields are boxed and never
    // null, so they are always written. Example: name "Bo", email null and int age 0 give "UPDATE
    // t SET name = ?, age = ? WHERE id = ?".
    public void updateIgnoreNull(Object entity) throws Exception {
        checkConnection();
        if (entity == null) {
            throw new Exception("Impossible d'updater un entité null");
        }
        if(!havePrimaryKey(entity.getClass())){
            throw new Exception("Impossible d'updater un entité qui n'as pas de clé primaire");
        }
        String tableName = UtilGen.getTableName(entity);
        List<ColDao> columns = getColDao(entity, true);
        Object primaryValue = UtilGen.getPrimaryValue(entity);
        String primaryColum = UtilGen.getPrimaryKey(entity.getClass());

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("UPDATE ").append(tableName).append(" SET ");

        for (ColDao col : columns) {
            queryBuilder.append(col.getColName()).append(" = ?, ");
        }
        queryBuilder.delete(queryBuilder.length() - 2, queryBuilder.length());

        queryBuilder.append(" WHERE ").append(primaryColum).append(" = ?");
        String query = queryBuilder.toString();
        try (PreparedStatement statement = getConnection().prepareStatement(query)) {
            int index = 1;
            for (ColDao column : columns) {
                statement.setObject(index++, column.getColValue());
            }
            statement.setObject(index, primaryValue);
            statement.executeUpdate();
            addToJournal(statement);
        }
    }

    // Deletes by the entity's @Primary value; no error is raised when no row matches, since
    // executeUpdate's count is not checked.
    public void delete(Object entity) throws Exception {
        checkConnection();
        String tableName = UtilGen.getTableName(entity);
        Object primaryValue = UtilGen.getPrimaryValue(entity);
        String primaryColumn = UtilGen.getPrimaryKey(entity.getClass());
        String query = String.format("DELETE FROM %s WHERE %s = ?", tableName, primaryColumn);
        try (PreparedStatement statement = getConnection().prepareStatement(query)) {
            statement.setObject(1, primaryValue);
            statement.executeUpdate();
            addToJournal(statement);
        }
    }

    // Binds the id as a String object, without the integer retry that findById(String, Class)
    // performs.
    public void delete(Class<?> clazz, String id) throws Exception {
        checkConnection();
        String tableName = UtilGen.getTableName(clazz);
        String primaryColumn = UtilGen.getPrimaryKey(clazz);
        String query = String.format("DELETE FROM %s WHERE %s = ?", tableName, primaryColumn);
        try (PreparedStatement statement = getConnection().prepareStatement(query)) {
            statement.setObject(1, id);
            statement.executeUpdate();
            addToJournal(statement);
        }
    }

    // Binds the id as an int for numeric key columns.
    public void delete(Class<?> clazz, int id) throws Exception {
        checkConnection();
        String tableName = UtilGen.getTableName(clazz);
        String primaryColumn = UtilGen.getPrimaryKey(clazz);
        String query = String.format("DELETE FROM %s WHERE %s = ?", tableName, primaryColumn);
        try (PreparedStatement statement = getConnection().prepareStatement(query)) {
            statement.setInt(1, id);
            statement.executeUpdate();
            addToJournal(statement);
        }
    }

    // Removes every row of the mapped table with a plain Statement and journals the statement
    // after it succeeds.
    public void deleteAll(Class<?> clazz) throws Exception {
        checkConnection();
        String tableName = UtilGen.getTableName(clazz);
        String query = String.format("DELETE FROM %s", tableName);
        try (Statement statement = getConnection().createStatement()) {
            statement.executeUpdate(query);
        }
        addToJournal(query);
    }

    // Loads every row through findAll, relations included, before writing; an extension other than
    // csv or json, case ignored, raises IllegalAccessException.
    public <T> void exportTable(String extension, Class<T> clazz, String outputFile) throws Exception {
        List<T> entities = findAll(clazz);
        if (extension.equalsIgnoreCase("csv")) {
            exportToCSV(outputFile, entities, clazz);
        } else if (extension.equalsIgnoreCase("json")) {
            exportToJSON(outputFile, entities);
        } else {
            throw new IllegalAccessException(extension + " non prise en charge");
        }
    }

    // The header names come from the first entity, or from a fresh instance when the list is
    // empty, and each row's values come from getAllColumnValues. Both walk getAllFields in the
    // same order, so columns line up. Strings and Dates are wrapped in quotes as they are, other
    // values are written with String.valueOf, and null becomes null.
    private <T> void exportToCSV(String outputFile, List<T> entities, Class<T> clazz) throws Exception {
        try (FileWriter writer = new FileWriter(outputFile)) {
            // Write column names
            T firstEntity = entities.isEmpty() ? clazz.getDeclaredConstructor().newInstance() : entities.get(0);
            List<String> colNames = UtilGen.getAllColumnNames(firstEntity);
            for (int i = 0; i < colNames.size(); i++) {
                writer.append("\"").append(colNames.get(i)).append("\"");
                if (i < colNames.size() - 1) {
                    writer.append(",");
                }
            }
            // The header is followed by an empty line before the first data row.
            writer.append("\n\n");

            // Write data
            for (T entity : entities) {
                List<Object> colValues = UtilGen.getAllColumnValues(entity);
                for (int i = 0; i < colValues.size(); i++) {
                    Object value = colValues.get(i);
                    if ((value instanceof String) || (value instanceof Date)) {
                        writer.append("\"").append(String.valueOf(value)).append("\"");
                    } else {
                        writer.append(String.valueOf(value));
                    }
                    if (i < colValues.size() - 1) {
                        writer.append(",");
                    }
                }
                writer.append("\n");
            }
        }

    }

    // Writes a JSON array with one object per entity, built from the class's own declared fields
    // only, so superclass fields are not included. Every scalar, numbers and null included, is
    // written as a quoted string, for example "age": "30" and "note": "null".
    private <T> void exportToJSON(String outputFile, List<T> entities) throws IOException, IllegalAccessException {
        try (FileWriter writer = new FileWriter(outputFile)) {
            writer.append("[\n");

            for (int i = 0; i < entities.size(); i++) {
                T entity = entities.get(i);
                writer.append("\t{\n");

                Field[] fields = entity.getClass().getDeclaredFields();
                int nonTransientFieldCount = 0;

                for (Field field : fields) {
                    field.setAccessible(true);

                    Col annotation = field.getAnnotation(Col.class);
                    if (annotation != null && annotation.isTransient()) {
                        continue;
                    }

                    String colName = (annotation != null && !annotation.name().isEmpty()) ? annotation.name() : field.getName();

                    Object value = field.get(entity);
                    writer.append("\t\t\"").append(colName).append("\": ");
                    // Duration is written through toString before the simple-type test, since
                    // Duration is not a simple type and would otherwise take the nested-object
                    // path.
                    if (value != null && (value instanceof Duration)) {
                        writer.append("\"").append(value.toString()).append("\"");
                    } else if (value != null && !UtilGen.isSimpleType(value.getClass())) {
                        exportObjectToJSON(writer, value, 2);
                    } else {
                        if (value instanceof String) {
                            writer.append("\"").append(UtilGen.escapeJSON((String) value)).append("\"");
                        } else {
                            writer.append("\"").append(String.valueOf(value)).append("\"");
                        }
                    }

                    nonTransientFieldCount++;
                    // The comma rule counts printed fields against declared fields minus transient
                    // ones. Example: 4 declared fields with 1 transient print 3 entries, with
                    // commas after the first two.
                    if (nonTransientFieldCount < fields.length - UtilGen.countTransientFields(fields)) {
                        writer.append(",");
                    }

                    writer.append("\n");
                }

                writer.append("\t}");
                if (i < entities.size() - 1) {
                    writer.append(",");  // Add comma between objects
                }
                writer.append("\n");
            }

            writer.append("]");
        }
    }

    // Recursive writer for nested values: collections become JSON arrays, classes in java.*
    // packages such as Date or BigDecimal become a quoted toString, and any other object becomes a
    // JSON object of its declared fields, indented one level deeper per nesting.
    private <T> void exportObjectToJSON(FileWriter writer, Object obj, int indentationLevel) throws IOException, IllegalAccessException {
        if (obj instanceof Collection) {
            writer.append("[");
            int count = 0;
            for (Object item : (Collection<?>) obj) {
                writer.append(count++ > 0 ? ", " : "");
                exportObjectToJSON(writer, item, indentationLevel + 1);
            }
            writer.append("]");
            return;
        }
        if (obj.getClass().getName().startsWith("java.")) {
            writer.append("\"").append(UtilGen.escapeJSON(obj.toString())).append("\"");
            return;
        }
        Field[] fields = obj.getClass().getDeclaredFields();
        writer.append("{\n");
        int nonTransientFieldCount = 0;
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            Col annotation = fields[i].getAnnotation(Col.class);
            // Exclude fields marked as transient
            if (annotation != null && annotation.isTransient()) {
                continue;
            }
            String colName = (annotation != null && !annotation.name().isEmpty()) ? annotation.name() : fields[i].getName();

            Object value = fields[i].get(obj);
            UtilGen.writeIndentation(writer, indentationLevel);
            writer.append("\t\t\"").append(colName).append("\": ");
            if (value != null && !UtilGen.isSimpleType(value.getClass())) {
                exportObjectToJSON(writer, value, indentationLevel + 1);
            } else {
                if (value instanceof String) {
                    writer.append("\"").append(UtilGen.escapeJSON((String) value)).append("\"");
                } else {
                    writer.append("\"").append(String.valueOf(value)).append("\"");
                }
            }
            nonTransientFieldCount++;
            if (nonTransientFieldCount < fields.length - UtilGen.countTransientFields(fields)) {
                // Inside the count rule, a comma is written only when the value is non-null or the
                // field is not the last declared one.
                if (value != null || (i < fields.length - 1 && (annotation == null || !annotation.isTransient()))) {
                    writer.append(",");
                }
            }
            writer.append("\n");
        }
        // Closes the object one indentation level shallower than its fields.
        UtilGen.writeIndentation(writer, indentationLevel - 1);
        writer.append("\t}");
    }

    // Builds the same kind of array as a compact String, but keys come from Java field names, not
    // @Col names, and there are no line breaks or indentation.
    public <T> String exportToJSON(Class<T> clazz) throws Exception {

        List<T> entities = findAll(clazz);
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("[");
        for (int i = 0; i < entities.size(); i++) {
            T entity = entities.get(i);
            jsonBuilder.append("{");
            Field[] fields = entity.getClass().getDeclaredFields();
            int nonTransientFieldCount = 0;
            for (Field field : fields) {
                field.setAccessible(true);
                // Exclude fields marked as transient
                Col annotation = field.getAnnotation(Col.class);
                if (annotation != null && annotation.isTransient()) {
                    continue;
                }
                String colName = field.getName();
                Object value = field.get(entity);
                jsonBuilder.append("\"").append(colName).append("\":");
                if (value != null && !UtilGen.isSimpleType(value.getClass())) {
                    jsonBuilder.append(exportObjectToJSON(value));
                } else {
                    if (value instanceof String) {
                        jsonBuilder.append("\"").append(UtilGen.escapeJSON((String) value)).append("\"");
                    } else {
                        jsonBuilder.append("\"").append(String.valueOf(value)).append("\"");
                    }
                }
                nonTransientFieldCount++;
                if (nonTransientFieldCount < fields.length - UtilGen.countTransientFields(fields)) {
                    jsonBuilder.append(",");
                }
            }
            jsonBuilder.append("}");
            if (i < entities.size() - 1) {
                jsonBuilder.append(","); // Add comma if not the last object
            }
        }
        jsonBuilder.append("]");
        return jsonBuilder.toString();
    }


    // Compact counterpart of the FileWriter version, returning the JSON text instead of writing
    // it; keys are field names here as well.
    private String exportObjectToJSON(Object obj) throws IllegalAccessException {
        if (obj instanceof Collection) {
            List<String> items = new ArrayList<>();
            for (Object item : (Collection<?>) obj) {
                items.add(exportObjectToJSON(item));
            }
            return "[" + String.join(",", items) + "]";
        }
        if (obj.getClass().getName().startsWith("java.")) {
            return "\"" + UtilGen.escapeJSON(obj.toString()) + "\"";
        }
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("{");
        Field[] fields = obj.getClass().getDeclaredFields();
        int nonTransientFieldCount = 0;
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            Col annotation = fields[i].getAnnotation(Col.class);
            // Exclude fields marked as transient
            if (annotation != null && annotation.isTransient()) {
                continue;
            }
            String colName = fields[i].getName();
            Object value = fields[i].get(obj);
            jsonBuilder.append("\"").append(colName).append("\":");
            if (value != null && !UtilGen.isSimpleType(value.getClass())) {
                jsonBuilder.append(exportObjectToJSON(value));
            } else {
                if (value instanceof String) {
                    jsonBuilder.append("\"").append(UtilGen.escapeJSON((String) value)).append("\"");
                } else {
                    jsonBuilder.append("\"").append(String.valueOf(value)).append("\"");
                }
            }
            nonTransientFieldCount++;
            if (nonTransientFieldCount < fields.length - UtilGen.countTransientFields(fields)) {
                if (value != null || (i < fields.length - 1 && (annotation == null || !annotation.isTransient()))) {
                    jsonBuilder.append(",");
                }
            }
        }
        jsonBuilder.append("}");
        return jsonBuilder.toString();
    }

    // Runs any SELECT and maps each row to clazz, so the result must contain a column for every
    // non-transient mapped field; a missing label makes getObject throw. The query is not
    // journaled.
    public <T> List<T> executeToList(Class<T> clazz, String query, Object... args) throws Exception {
        checkConnection();
        List<T> result = new ArrayList<>();

        try (PreparedStatement preparedStatement = getConnection().prepareStatement(query)) {
            int index = 1;
            for (Object obj : args) {
                preparedStatement.setObject(index, obj);
                index++;
            }

            try (ResultSet rs = preparedStatement.executeQuery()) {
                while (rs.next()) {
                    result.add(createEntityFromResultSet(rs, clazz));
                }
            }
        }
        return result;
    }

    // Buffers every row into a RowResult keyed by 1-based column index before the statement
    // closes, so large results are held fully in memory.
    public RowResult execute(String query, Object... args) throws Exception {
        checkConnection();

        try (PreparedStatement preparedStatement = getConnection().prepareStatement(query)) {
            int index = 1;
            for (Object obj : args) {
                preparedStatement.setObject(index, obj);
                index++;
            }
            try (ResultSet rs = preparedStatement.executeQuery()) {
                RowResult rowResult = new RowResult(rs.getMetaData());
                int colCount = rowResult.getColumnCount();
                while (rs.next()) {
                    HashMap<Integer, Object> values = new HashMap<>();
                    for (int i = 1; i <= colCount; i++) {
                        values.put(i, rs.getObject(i));
                    }
                    rowResult.addRow(values);
                }
                return rowResult;
            }
        }
    }

    // Returns the driver's affected-row count; unlike the entity writes, these statements are not
    // journaled.
    public int executeUpdate(String query, Object... args) throws Exception {
        checkConnection();
        try (PreparedStatement preparedStatement = getConnection().prepareStatement(query)) {
            int index = 1;
            for (Object obj : args) {
                preparedStatement.setObject(index, obj);
                index++;
            }
            return preparedStatement.executeUpdate();
        }
    }

    // A null or empty condition counts the whole table; args bind to ? marks in the condition, and
    // tableName is spliced into the SQL text directly.
    public int count(String tableName, String condition, Object... args) throws SQLException {
        checkConnection();
        String query = "SELECT COUNT(*) FROM " + tableName;
        if (condition != null && !condition.isEmpty()) {
            query += " WHERE " + condition;
        }
        try (PreparedStatement statement = getConnection().prepareStatement(query);) {
            int index = 1;
            for (Object obj : args) {
                statement.setObject(index, obj);
                index++;
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                if (resultSet.next()) {
                    return resultSet.getInt(1);
                }
                throw new SQLException("Failed to count records");
            }
        }
    }

    // Resolves the table name from the class's @Table annotation or its simple name, then
    // delegates to the String overload.
    public int count(Class<?> clazz, String condition, Object... args) throws Exception {
        String tableName = UtilGen.getTableName(clazz);
        return count(tableName, condition, args);
    }


    // CSV export and import
    public void exportTableToCsv(String tableName, String outputFilePath, String delimiter) throws IOException, SQLException {
        // Writes the column names as the first line, then one delimited line per row. The
        // connection is used without the checkConnection test that the entity methods perform.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputFilePath))) {
            String sql = String.format("SELECT * FROM %s", tableName);
            try (PreparedStatement statement = getConnection().prepareStatement(sql);
                 ResultSet resultSet = statement.executeQuery()) {

                // Write CSV header
                writeCsvRow(resultSet.getMetaData(), writer, delimiter);

                // Write table data to CSV
                while (resultSet.next()) {
                    writeCsvRow(resultSet, writer, delimiter);
                }
            }
        }
    }

    // Quotes a value only when it contains the delimiter and writes SQL NULL as null, which
    // importCsvToTable reads back as NULL, since it compares values with NULL ignoring case.
    // Example with ";": 1, a;b and NULL become 1;"a;b";null. The trailing delimiter is cut off
    // before writing.
    private static void writeCsvRow(ResultSet resultSet, BufferedWriter writer, String delimiter) throws SQLException, IOException {
        StringBuilder row = new StringBuilder();
        for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
            String data = resultSet.getString(i);
            if (data != null && data.contains(delimiter)) {
                data = "\"" + data + "\""; // Escape delimiter within the data
            } else if (data == null) {
                data = "null";
            }
            row.append(data).append(delimiter);
        }
        writer.write(row.substring(0, row.length() - delimiter.length()));
        writer.newLine();
    }

    // Header version of the row writer, quoting any column name that contains the delimiter.
    private static void writeCsvRow(ResultSetMetaData metaData, BufferedWriter writer, String delimiter) throws IOException, SQLException {
        StringBuilder row = new StringBuilder();
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            String columnName = metaData.getColumnName(i);
            if (columnName.contains(delimiter)) {
                columnName = "\"" + columnName + "\""; // Escape delimiter within the header
            }
            row.append(columnName).append(delimiter);
        }
        writer.write(row.substring(0, row.length() - delimiter.length()));
        writer.newLine();
    }

    // Uses a default DateFormatter, whose patterns decide how existing dates are written when
    // checking CSV lines for duplicates.
    public void importCsvToTable(String tableName, String csvFilePath, String delimiter, boolean allowDoublon, boolean ignoreError) throws IOException, SQLException {
        DateFormatter dt = new DateFormatter();
        importCsvToTable(tableName, csvFilePath, delimiter, allowDoublon, ignoreError, dt);
    }

    // Reads the header line as column names, loads the table's current rows for those columns as
    // delimited strings for duplicate checks, and then inserts each later line using the column
    // types from that same SELECT. Every insert runs in one transaction that is committed after
    // the last line or rolled back on the first unhandled error.
    public void importCsvToTable(String tableName, String csvFilePath, String delimiter, boolean allowDoublon, boolean ignoreError, DateFormatter dateFormatter) throws IOException, SQLException {
        Set<String> existingEntries = new HashSet<>();
        Connection connection = getConnection();
        try (BufferedReader reader = new BufferedReader(new FileReader(csvFilePath))) {
            String line = reader.readLine();
            if (line == null) {
                throw new IOException("The CSV file is empty");
            }
            // A UTF-8 byte order mark would otherwise become part of the first column name.
            if (line.startsWith("\uFEFF")) {
                line = line.substring(1); // Remove BOM if present
            }

            String[] headers = parseCsvLine(line, delimiter); // Using a custom parser

            // Load existing entries from the table into the set
            ResultSetMetaData resultSetMetaData = loadExistingEntries(connection, tableName, existingEntries, delimiter, headers, dateFormatter);

            StringBuilder sql = new StringBuilder("INSERT INTO ").append(tableName).append(" (");
            for (String header : headers) {
                sql.append(header).append(", ");
            }
            sql.setLength(sql.length() - 2);
            sql.append(") VALUES (");
            for (int i = 0; i < headers.length; i++) {
                sql.append("?");
                if (i < headers.length - 1) {
                    sql.append(", ");
                }
            }
            sql.append(")");

            try {
                try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
                    // Autocommit is turned off before the first insert so that all lines commit
                    // together; the finally block below sets it back to true whatever it was
                    // before.
                    connection.setAutoCommit(false); // Begin transaction

                    boolean hasErrors = false;
                    while ((line = reader.readLine()) != null) {
                        String[] values = parseCsvLine(line, delimiter);
                        // join rewrites NULL to null inside values itself; the binding loop still
                        // recognizes it because it compares with NULL ignoring case.
                        String entryKey = join(values, delimiter);

                        // With allowDoublon a duplicate is inserted anyway with a message;
                        // otherwise it either rolls back and throws or, with ignoreError, is
                        // skipped. A line only counts as a duplicate when its text equals the
                        // stored key exactly, so dates must use the DateFormatter patterns.
                        if (existingEntries.contains(entryKey) && allowDoublon) {
                            System.err.println("Duplicate entry found, adding: " + line);
                        } else if (existingEntries.contains(entryKey)) {
                            if (!ignoreError) {
                                connection.rollback(); // Rollback the transaction
                                throw new SQLException("Duplicate entry found: " + entryKey);
                            } else {
                                System.err.println("Duplicate entry found, skipping: " + line);
                                continue;
                            }
                        }
                        try {
                            for (int i = 0; i < values.length; i++) {
                                String value = values[i];
                                if ("NULL".equalsIgnoreCase(value)) {
                                    statement.setObject(i + 1, null);
                                } else {
                                    // Handle date types separately
                                    if (isDateTimeColumn(resultSetMetaData, i + 1)) {
                                        if (UtilGen.getDatabaseType(getConnection()).equalsIgnoreCase(SQL_SERVER)) {
                                            value = value.replace(" ", "T");
                                        } else if (UtilGen.getDatabaseType(getConnection()).equalsIgnoreCase(PG)) {
                                            java.sql.Timestamp tp = java.sql.Timestamp.valueOf(value);
                                            statement.setTimestamp(i + 1, tp);
                                            continue;
                                        }
                                    } else if (isDateColumn(resultSetMetaData, i + 1)) {
                                        // Date.valueOf accepts only yyyy-mm-dd; any other text
                                        // throws IllegalArgumentException, which the catch below
                                        // handles as a line error.
                                        java.sql.Date date = java.sql.Date.valueOf(value);
                                        statement.setDate(i + 1, date);
                                        continue;
                                    } else if (isTimeColumn(resultSetMetaData, i + 1)) {
                                        if (UtilGen.getDatabaseType(getConnection()).equalsIgnoreCase(PG)){
                                            // PostgreSQL time values are bound as a timestamp on
                                            // the epoch date, for example "08:30:00" becomes
                                            // 1970-01-01 08:30:00.
                                            Timestamp timestampValue = Timestamp.valueOf("1970-01-01 "+value);
                                            statement.setTimestamp(i+1,timestampValue);
                                            continue;
                                        }
                                    } else if (isBooleanColumn(resultSetMetaData, i + 1)) {
                                        if (UtilGen.getDatabaseType(getConnection()).equalsIgnoreCase(PG)){
                                            // Only t or T binds true; any other text binds false.
                                            boolean bool=value.equalsIgnoreCase("t");
                                            statement.setBoolean(i+1,bool);
                                            continue;
                                        }
                                    } else if (isNumericColumn(resultSetMetaData, i + 1)) {
                                        // The parsing type follows the JDBC column type, with a
                                        // decimal-comma fallback inside getObjectForNumericType.
                                        int colType = resultSetMetaData.getColumnType(i + 1);
                                        Object numeric = getObjectForNumericType(value, colType);
                                        statement.setObject(i + 1, numeric);
                                        continue;
                                    }
                                    // Reached for plain text and also for TIME, BOOLEAN and
                                    // TIMESTAMP columns when no dialect branch above applied.
                                    statement.setString(i + 1, value);
                                }
                            }
                            statement.executeUpdate();
                            // The new key is added so that a later identical line in the same file
                            // is treated as a duplicate.
                            existingEntries.add(entryKey);
                        } catch (Exception e) {
                            hasErrors = true;
                            if (!ignoreError) {
                                connection.rollback();
                                throw new SQLException(e.getMessage(), e);
                            } else {
                                System.err.println("Error inserting line, skipping: " + line);
                            }
                        }
                    }

                    if (hasErrors && !ignoreError) {
                        connection.rollback();
                        throw new SQLException("Errors occurred during batch insert. Transaction rolled back.");
                    } else {
                        // One commit covers every inserted line, including the ones that succeeded
                        // while ignoreError skipped failing lines.
                        connection.commit(); // Commit the transaction
                    }
                }
            } catch (SQLException e) {
                connection.rollback(); // Rollback if an error occurs
                throw e; // Rethrow exception after rollback
            } finally {
                connection.setAutoCommit(true); // Restore auto-commit
            }
        }
    }

    // Builds the duplicate-check key in the same shape as loadExistingEntries, where SQL NULL
    // appears as the text null; note that it changes the caller's array in place.
    private String join(String[] values, String delimiter) {
        // Normalise "NULL" en "null" pour la comparaison
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase("NULL")) {
                values[i] = "null";
            }
        }
        return String.join(delimiter, values);
    }

    // Builds one key per existing row by joining the header columns' values with the delimiter.
    // DATE and TIMESTAMP columns are formatted with the DateFormatter patterns, a NULL date ends
    // as "null" through the caught NullPointerException, and other NULLs become "null" when
    // StringBuilder appends a null String. The metadata returned also drives the type-specific
    // binding during import.
    private ResultSetMetaData loadExistingEntries(Connection connection, String tableName, Set<String> existingEntries, String delimiter, String[] colums, DateFormatter dateFormat) throws SQLException {
        StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < colums.length; i++) {
            sql.append(colums[i]);
            if (i < colums.length - 1) {
                sql.append(", ");
            }
        }
        sql.append(" FROM ").append(tableName);
        try (PreparedStatement statement = connection.prepareStatement(sql.toString());
             ResultSet resultSet = statement.executeQuery()) {
            ResultSetMetaData metaData = resultSet.getMetaData();
            int columnCount = metaData.getColumnCount();

            while (resultSet.next()) {
                StringBuilder entry = new StringBuilder();
                for (int i = 1; i <= columnCount; i++) {
                    String columnName = metaData.getColumnName(i);  // Get the column name
                    String columnValue = resultSet.getString(i);
                    if (i > 1) {
                        entry.append(delimiter);
                    }
                    // Handle date columns separately
                    if (isDateColumn(metaData, i)) {
                        try {
                            Date date = resultSet.getDate(i);
                            DateFormat formatter = new SimpleDateFormat(dateFormat.getDate_format());
                            columnValue = formatter.format(date); // Converts date to default format
                        } catch (SQLException sqlError) {
                            columnValue = "ERROR";
                        } catch (NullPointerException nullError) {
                            columnValue = "null";
                        }
                    } else if (isDateTimeColumn(metaData, i)) {
                        try {
                            Timestamp timestamp = resultSet.getTimestamp(i);
                            DateFormat formatter = new SimpleDateFormat(dateFormat.getDateTime_format());
                            columnValue = formatter.format(timestamp); // Converts timestamp to default format
                        } catch (SQLException sqlError) {
                            columnValue = "ERROR";
                        } catch (NullPointerException nullError) {
                            columnValue = "null";
                        }
                    }

                    entry.append(columnValue);
                }
                existingEntries.add(entry.toString());
            }
            return metaData;
        }
    }

    // Decides which import values go through getObjectForNumericType instead of setString.
    private static boolean isNumericColumn(ResultSetMetaData metaData, int columnIndex) throws SQLException {
        int columnType = metaData.getColumnType(columnIndex);
        return columnType == Types.INTEGER ||
                columnType == Types.BIGINT ||
                columnType == Types.NUMERIC ||
                columnType == Types.DECIMAL ||
                columnType == Types.SMALLINT ||
                columnType == Types.FLOAT ||
                columnType == Types.REAL ||
                columnType == Types.DOUBLE ||
                columnType == Types.TINYINT;
    }

    // Parses the text for the column's JDBC type. Any IllegalArgumentException, including
    // NumberFormatException and the unsupported-type case, falls back to convertToDouble. Example:
    // "12,5" for an INTEGER column fails Integer.parseInt and binds 12.5 as a Double. If the
    // fallback also fails, the outer catch throws SQLException "Illegal Data".
    private Object getObjectForNumericType(String value, int numericColumnType) throws SQLException {
        try {
            try {
                switch (numericColumnType) {
                    case Types.TINYINT:
                        return Byte.parseByte(value);
                    case Types.BIGINT:
                        return Long.parseLong(value);
                    case Types.SMALLINT:
                        return Short.parseShort(value);
                    case Types.INTEGER:
                        return Integer.parseInt(value);
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                        return new BigDecimal(value);
                    case Types.FLOAT:
                    case Types.REAL:
                        return Float.parseFloat(value);
                    case Types.DOUBLE:
                        return Double.parseDouble(value);
                    default:
                        throw new IllegalArgumentException("Numeric data not supported : " + numericColumnType);
                }
            } catch (IllegalArgumentException e) {
                return convertToDouble(value); // a decimal comma, such as 12,5
            }
        } catch (IllegalArgumentException ex) {
            throw new SQLException("Illegal Data : " + value);
        }
    }

    // Every comma is turned into a dot before parsing, so "12,5" becomes 12.5; null or empty text
    // throws IllegalArgumentException.
    private static double convertToDouble(String decimalString) {
        if (decimalString == null || decimalString.isEmpty()) {
            throw new IllegalArgumentException("Input string cannot be null or empty");
        }

        // Check if the string uses ',' as the decimal separator and replace it with '.'
        String normalizedString = decimalString.replace(',', '.');

        try {
            // Convert the normalized string to a double
            return Double.parseDouble(normalizedString);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid decimal number format: " + decimalString, e);
        }
    }

    // Check if the column type is a date type
    private boolean isDateColumn(ResultSetMetaData metaData, int columnIndex) throws SQLException {
        int columnType = metaData.getColumnType(columnIndex);
        return columnType == Types.DATE;
    }

    // Only Types.TIMESTAMP counts; other timestamp codes go through the plain setString path
    // during import.
    private boolean isDateTimeColumn(ResultSetMetaData metaData, int columnIndex) throws SQLException {
        int columnType = metaData.getColumnType(columnIndex);
        return columnType == Types.TIMESTAMP;
    }

    // BIT is accepted too because some drivers report boolean columns with that JDBC type.
    private boolean isBooleanColumn(ResultSetMetaData metaData, int columnIndex) throws SQLException {
        int columnType = metaData.getColumnType(columnIndex);
        return columnType == Types.BOOLEAN || columnType == Types.BIT;
    }

    // Only Types.TIME counts; PostgreSQL time values need a timestamp binding in the import loop.
    private boolean isTimeColumn(ResultSetMetaData metaData, int columnIndex) throws SQLException {
        int columnType = metaData.getColumnType(columnIndex);
        return columnType == Types.TIME;
    }

    // Decides from the exception's SQLState and, where states are shared, its vendor error code;
    // any other combination returns false.
    private boolean isDuplicateEntryError(SQLException e) {
        // Check for duplicate entry error codes specific to different databases
        String sqlState = e.getSQLState();
        int errorCode = e.getErrorCode();

        // For MySQL (1062 is the duplicate key error code)
        if ("23000".equals(sqlState) && errorCode == 1062) {
            return true;
        }

        // For PostgreSQL (23505 is the unique violation error code)
        if ("23505".equals(sqlState)) {
            return true;
        }

        // For SQL Server (error code for duplicate key)
        if ("23000".equals(sqlState) && (errorCode == 2627 || errorCode == 2601)) {
            return true;
        }

        // For Oracle (ORA-00001 is the error code for unique key violation)
        if ("23000".equals(sqlState) && errorCode == 1) {
            return true;
        }

        return false;
    }

    // Splits on the first character of delimiter only, outside double quotes; quote characters
    // toggle the quoted state and are dropped. Example with ";": a;"b;c";d gives [a, b;c, d]. An
    // empty line gives one empty value, and a trailing delimiter gives a final empty value.
    private String[] parseCsvLine(String line, String delimiter) {
        boolean insideQuote = false;
        StringBuilder current = new StringBuilder();
        List<String> result = new ArrayList<>();
        char[] chars = line.toCharArray();

        for (char ch : chars) {
            if (ch == '"') {
                insideQuote = !insideQuote;
            } else if (ch == delimiter.charAt(0) && !insideQuote) {
                result.add(current.toString());
                current.setLength(0);
            } else {
                current.append(ch);
            }
        }

        result.add(current.toString());  // Add the last value
        return result.toArray(new String[0]);
    }

    // get a table
    public Table getTable(String tableName) throws SQLException {
        // The table name is spliced into the SQL text as given.
        String script = "SELECT * FROM " + tableName;
        return getQueryTable(script);
    }

    // Uses the entity's @Table name or its class's simple name.
    public Table getTable(Object obj) throws Exception {
        String table = UtilGen.getTableName(obj);
        return getTable(table);
    }

    // Reads every row into lists before building the Table, so the Statement and ResultSet are
    // closed before any Table method runs.
    public Table getQueryTable(String query) throws SQLException {
        List<String> headers = new ArrayList<>();
        List<List<Object>> rows = new ArrayList<>();

        Connection connection = this.getConnection();
        try (Statement stmt = connection.createStatement();
             ResultSet rs = stmt.executeQuery(query)) {
            // Extract column names for headers
            ResultSetMetaData metaData = rs.getMetaData();
            int columnCount = metaData.getColumnCount();
            for (int i = 1; i <= columnCount; i++) {
                headers.add(metaData.getColumnName(i));
            }

            // Extract rows from the ResultSet
            while (rs.next()) {
                List<Object> row = new ArrayList<>();
                for (int i = 1; i <= columnCount; i++) {
                    row.add(rs.getObject(i));
                }
                rows.add(row);
            }
        }

        // Create a Table object and add headers and rows
        Table table = new Table(headers);
        for (List<Object> row : rows) {
            table.addRow(row);
        }
        return table;
    }

    public Connection getConnection() {
        return access;
    }

    // The previous connection is replaced without being closed.
    public void setConnection(Connection access) throws Exception {
        this.access = access;
    }

    // After this, checkConnection rejects every guarded method, because isClosed reports true.
    public void closeConnection() throws SQLException {
        getConnection().close();
    }

    // Guard used by most data methods: throws SQLException when no connection was given or it is
    // already closed.
    private void checkConnection() throws SQLException {
        if (access == null) {
            throw new SQLException("No connection setted");
        }
        if (getConnection().isClosed()) {
            throw new SQLException("No operation allowed in closed Connection");
        }
    }

    public void setAutoCommit(boolean commitState) throws Exception {
        checkConnection();
        getConnection().setAutoCommit(commitState);
    }

    public void commit() throws SQLException {
        checkConnection();
        getConnection().commit();
    }

    public void rollBack() throws SQLException {
        checkConnection();
        getConnection().rollback();
    }

    // Turns off autocommit through JDBC and also sends a BEGIN statement to the database.
    public void beginTransaction() throws Exception {
        checkConnection();
        getConnection().setAutoCommit(false);
        try (Statement statement = getConnection().createStatement()) {
            statement.execute("BEGIN");
        }
    }

    // Commits through JDBC and then also sends a COMMIT statement; autocommit stays off.
    public void endTransaction() throws SQLException {
        checkConnection();
        getConnection().commit();
        try (Statement statement = getConnection().createStatement()) {
            statement.execute("COMMIT");
        }
    }

    // Same effect as rollBack; both names are public.
    public void rollback() throws SQLException {
        checkConnection();
        getConnection().rollback();
    }

    // Closing this object closes the shared connection, so any other holder of that Connection
    // loses it too.
    @Override
    public void close() throws Exception {
        closeConnection();
    }

    // Util Class
    private static abstract class UtilGen {

        // Helper method to get all fields of a class, including superclass fields
        private static Field[] getAllFields(Class<?> clazz) {
            // Walks from the class up to Object, adding each level's declared fields; within one
            // class the order is the one reflection returns, which the CSV header and value lists
            // both rely on.
            List<Field> fields = new ArrayList<>();
            while (clazz != null) {
                Field[] declaredFields = clazz.getDeclaredFields();
                fields.addAll(Arrays.asList(declaredFields));
                clazz = clazz.getSuperclass();
            }
            return fields.toArray(new Field[0]);
        }

        /**
         * Gives a NullReferenceException instead of a NullPointerException for a null entity.
         */
        private static Class<?> getClass(Object entity) throws NullReferenceException {
            if (entity == null) {
                throw new NullReferenceException();
            }
            return entity.getClass();
        }

        private static Object getPrimaryValue(Object entity) throws Exception {
            Field[] fields = getAllFields(getClass(entity));
            for (Field field : fields) {
                field.setAccessible(true);
                Primary annotation = field.getAnnotation(Primary.class);
                if (annotation != null) {
                    return field.get(entity);
                }
            }
            throw new Exception("No Primary Key setted for: " + getTableName(entity));
        }

        /**
         * Instance form of the lookup below, reading the annotation from the entity's runtime
         * class.
         */
        private static String getTableName(Object entity) throws Exception {
            String tableName = getClass(entity).getSimpleName();
            org.lorravio.tools.Table annotation = getClass(entity).getAnnotation(org.lorravio.tools.Table.class);
            if (annotation != null && !annotation.name().isEmpty()) {
                tableName = annotation.name();
            }
            return tableName;
        }

        private static String getTableName(Class<?> clazz) throws Exception {
            String tableName = clazz.getSimpleName();
            org.lorravio.tools.Table annotation = clazz.getAnnotation(org.lorravio.tools.Table.class);
            if (annotation != null && !annotation.name().isEmpty()) {
                tableName = annotation.name();
            }
            return tableName;
        }

        private static String getPrimaryKey(Class<?> clazz) throws Exception {
            for (Field field : getAllFields(clazz)) {
                field.setAccessible(true);
                Primary prAnnotation = field.getAnnotation(Primary.class);
                if (prAnnotation != null) {
                    Col colAnnotation = field.getAnnotation(Col.class);
                    if (colAnnotation != null) {
                        if (!colAnnotation.name().isEmpty()) {
                            return colAnnotation.name().toLowerCase();
                        }
                    }
                    return field.getName().toLowerCase();
                }
            }
            throw new Exception(clazz.getSimpleName() + " n'as pas d'annotation @Primary");
        }

        private static String getPrimaryKeyFieldName(Class<?> clazz) {
            for (Field field : getAllFields(clazz)) {
                field.setAccessible(true);
                Primary prAnnotation = field.getAnnotation(Primary.class);
                if (prAnnotation != null) {
                    return field.getName();
                }
            }
            return "id";
        }

        /**
         * Follows the INSERT rules on naming: transient and auto-key fields are skipped, other
         * fields keep their Col name or field name, uncased.
         */
        private static List<String> getColumnNames(Object entity) throws Exception {
            List<String> columnNames = new ArrayList<>();
            Field[] fields = getAllFields(getClass(entity));
            for (Field field : fields) {
                field.setAccessible(true);
                Primary prAnnotation = field.getAnnotation(Primary.class);
                Col colAnnotation = field.getAnnotation(Col.class);
                if (colAnnotation != null && colAnnotation.isTransient()) {
                    continue;
                }
                if (prAnnotation != null && prAnnotation.auto()) {
                    continue;
                }
                String colName = (colAnnotation != null && !colAnnotation.name().isEmpty()) ? colAnnotation.name() : field.getName();
                columnNames.add(colName);
            }
            return columnNames;
        }

        /**
         * Keeps every non-transient field, key and relation collections included, so the CSV
         * header matches getAllColumnValues one to one.
         */
        private static List<String> getAllColumnNames(Object entity) throws Exception {
            List<String> columnNames = new ArrayList<>();
            Field[] fields = getAllFields(getClass(entity));
            for (Field field : fields) {
                field.setAccessible(true);
                Col colAnnotation = field.getAnnotation(Col.class);
                if (colAnnotation != null && colAnnotation.isTransient()) {
                    continue;
                }
                String colName = (colAnnotation != null && !colAnnotation.name().isEmpty()) ? colAnnotation.name() : field.getName();
                columnNames.add(colName);
            }
            return columnNames;
        }

        private static List<Object> getAllColumnValues(Object entity) throws Exception {
            List<Object> columnValues = new ArrayList<>();
            Field[] fields = getAllFields(getClass(entity));
            for (Field field : fields) {
                field.setAccessible(true);
                Col colAnnotation = field.getAnnotation(Col.class);
                if (colAnnotation != null && colAnnotation.isTransient()) {
                    continue;
                }
                Object value = field.get(entity);
                FK fk = field.getAnnotation(FK.class);
                if ((fk != null) && (value != null) && (!isSimpleType(value.getClass()))) {
                    value = UtilGen.getPrimaryValue(value);
                }
                columnValues.add(value);
            }
            return columnValues;
        }

        /**
         * Returns SQL text for the VALUES list, not a value. Example on PostgreSQL with prefix EMP
         * and sequence emp_seq: CONCAT('EMP', nextval('emp_seq')). Any product other than
         * PostgreSQL, Oracle or SQL Server throws.
         */
        private static String buildSequence(String sequenceName, String prefixe, Connection connection) throws Exception {
            String query = "";
            String databaseType = getDatabaseType(connection);
            if (databaseType.equalsIgnoreCase(PG)) {
                query = "CONCAT('" + prefixe + "', nextval('" + sequenceName + "'))";
            } else if (databaseType.equalsIgnoreCase(ORCL)) {
                query = "'" + prefixe + "' || " + sequenceName + ".NEXTVAL";
            } else if (databaseType.equalsIgnoreCase(SQL_SERVER)) {
                query = "'" + prefixe + "' + CAST(NEXT VALUE FOR " + sequenceName + " AS VARCHAR(10))";
            } else {
                throw new Exception(databaseType + " non prise en charge pour un sequence");
            }
            return query;
        }

        /**
         * The typed getters replace getObject's result for the listed field types; getInt and the
         * other numeric getters return 0 for SQL NULL, so an Integer field receives 0 rather than
         * null. LocalTime and Duration fields stay null when the column is NULL.
         */
        private static Object get(Field field, ResultSet resultSet, String colName) throws Exception {
            Object value = resultSet.getObject(colName);
            Class<?> type = field.getType();
            if (type.equals(double.class) || type.equals(Double.class)) {
                value = resultSet.getDouble(colName);
            } else if (type.equals(int.class) || type.equals(Integer.class)) {
                value = resultSet.getInt(colName);
            } else if (type.equals(long.class) || type.equals(Long.class)) {
                value = resultSet.getLong(colName);
            } else if (type.equals(float.class) || type.equals(Float.class)) {
                value = resultSet.getFloat(colName);
            } else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
                value = resultSet.getBoolean(colName);
            } else if (type.equals(Timestamp.class)) {
                value = resultSet.getTimestamp(colName);
            } else if (type.equals(LocalTime.class)) {
                Time t = resultSet.getTime(colName);
                value = (t != null) ? t.toLocalTime() : null;
            } else if (type.equals(Duration.class)) {
                Time sqlTime = resultSet.getTime(colName);
                value = (sqlTime != null) ? convertTimeToDuration(sqlTime) : null;
            }
            return value;
        }

        /**
         * Joins one "column BETWEEN ? AND ?" per range with AND, then adds ORDER BY over the
         * ordered ranges in list order. Example: ranges on price (unordered) and date (ordered)
         * give " WHERE price BETWEEN ? AND ? AND date BETWEEN ? AND ? ORDER BY date".
         */
        private static String getBetweens(List<RangeParam> ranges) throws Exception {
            StringBuilder betweens = new StringBuilder(" WHERE ");
            int count = 1;
            int nbOrder = 0;

            for (RangeParam rp : ranges) {
                betweens.append(rp.getColumnName()).append(" BETWEEN ? AND ?");
                if (count != ranges.size()) {
                    betweens.append(" AND ");
                }
                count++;
                if (rp.isOrdered()) {
                    nbOrder++;
                }
            }
            count = 0;
            for (RangeParam rp : ranges) {
                if (rp.isOrdered()) {
                    if (count == 0) {
                        betweens.append(" ORDER BY ").append(rp.getColumnName());
                    } else {
                        betweens.append(rp.getColumnName());
                    }
                    count++;
                    if (count != nbOrder) {
                        betweens.append(", ");
                    }
                }
            }

            return betweens.toString();
        }

        /**
         * Builds an equality condition for each non-transient field that holds a value, joined
         * with AND, and binds the values by position. Example: id 0 as an int, name "Ana" and null
         * city give "SELECT * FROM Person WHERE name = ?".
         */
        private static PreparedStatement buildWhereReference(Connection connection, Object reference) throws Exception {
            String tableName = getTableName(reference);
            StringBuilder queryBuilder = new StringBuilder("SELECT * FROM " + tableName + " WHERE ");
            Field[] fields = getAllFields(getClass(reference));
            int index = 1;
            HashMap<Integer, Object> statementKey = new HashMap<>();
            for (Field field : fields) {
                field.setAccessible(true);
                Col colAnnotation = field.getAnnotation(Col.class);
                if (colAnnotation != null && colAnnotation.isTransient()) {
                    continue;
                }
                Object value = field.get(reference);
                // a primitive field left at its default value (0, false) is not a condition
                if (value != null && !(field.getType().isPrimitive() && value.equals(Array.get(Array.newInstance(field.getType(), 1), 0)))) {
                    FK fk = field.getAnnotation(FK.class);
                    if ((fk != null) && (!isSimpleType(value.getClass()))) {
                        value = getPrimaryValue(value);
                    }
                    String colName = (colAnnotation != null && !colAnnotation.name().isEmpty()) ? colAnnotation.name() : field.getName();
                    queryBuilder.append(colName).append(" = ? AND ");
                    statementKey.put(index, value);
                    index++;
                }
            }
            if (queryBuilder.toString().endsWith("AND ")) {
                // Removes the final " AND " (five characters) after the last condition.
                queryBuilder.setLength(queryBuilder.length() - 5);
            }
            PreparedStatement preparedStatement = connection.prepareStatement(queryBuilder.toString());
            for (Map.Entry<Integer, Object> entry : statementKey.entrySet()) {
                Integer key = entry.getKey();
                Object value = entry.getValue();
                preparedStatement.setObject(key, value);
            }
            return preparedStatement;
        }

        /**
         * Range k, counting from 1, binds its start at 2k-1 and its end at 2k, and paging starts
         * right after the last bound. Example: two ranges with offset and limit put offset at 5
         * and limit at 6.
         */
        private static void prepareRangeStatement(PreparedStatement preparedStatement, List<RangeParam> ranges, int paramCount, int offset, int limit) throws Exception {
            int count = 1;
            for (RangeParam rp : ranges) {
                preparedStatement.setObject(count, rp.getStart());
                preparedStatement.setObject(count + 1, rp.getEnd());
                count += 2;
            }
            count = ranges.size() * 2 + 1;
            if (paramCount == 1) {
                preparedStatement.setInt(count, limit);
            } else if (paramCount == 2) {
                preparedStatement.setInt(count, offset);
                preparedStatement.setInt(count + 1, limit);
            }
        }

        /**
         * Counts fields marked transient, which the JSON writers subtract to know when the last
         * printed field has been reached.
         */
        private static int countTransientFields(Field[] fields) {
            int count = 0;
            for (Field field : fields) {
                Col annotation = field.getAnnotation(Col.class);
                if (annotation != null && annotation.isTransient()) {
                    count++;
                }
            }
            return count;
        }

        private static void writeIndentation(FileWriter writer, int indentationLevel) throws IOException {
            for (int i = 0; i < indentationLevel; i++) {
                writer.append("\t");
            }
        }

        private static String escapeJSON(String value) {
            StringBuilder escaped = new StringBuilder();
            for (char c : value.toCharArray()) {
                if (c == '"' || c == '\\') {
                    escaped.append('\\').append(c);
                } else if (c < 0x20) {
                    escaped.append(String.format("\\u%04x", (int) c));
                } else {
                    escaped.append(c);
                }
            }
            return escaped.toString();
        }

        /**
         * Only primitives, String and these wrapper types count as simple; Short, Byte, Character,
         * BigDecimal and dates do not, so they take the object paths in the FK checks and the JSON
         * export.
         */
        private static boolean isSimpleType(Class<?> clazz) {
            return clazz.isPrimitive() ||
                    clazz == String.class ||
                    clazz == Integer.class ||
                    clazz == Long.class ||
                    clazz == Double.class ||
                    clazz == Float.class ||
                    clazz == Boolean.class;
        }

        private static String getDatabaseType(Connection connection) throws SQLException {
            // Compared, ignoring case, with the ORCL, PG and SQL_SERVER constants.
            return connection.getMetaData().getDatabaseProductName().toUpperCase();
        }


        /**
         * Delegates to Metric.toDuration for Duration fields read from TIME columns.
         */
        private static Duration convertTimeToDuration(Time sqlTime) {
            return Metric.toDuration(sqlTime);
        }

        /**
         * Checks the required attributes in a fixed order and reports the first one missing,
         * before any relation query is built.
         */
        private static void validateManyToMany(ManyToMany manyToMany) throws Exception {
            if (manyToMany.foreignCol().isEmpty()) {
                throw new Exception("Many To Many found but no foreignCol specified");
            }
            if (manyToMany.target() == null) {
                throw new Exception("target id required in manyToMany field");
            }
            if (manyToMany.localCol().isEmpty()) {
                throw new Exception("Many To Many found but no localCol specified");
            }
            if (manyToMany.relationalTable().isEmpty()) {
                throw new Exception("Many To Many found but no relational Table specified");
            }
        }

        /**
         * Only ManyToMany annotations are validated here; any other annotation passes unchecked.
         */
        private static void validateAnnotation(Annotation an) throws Exception {
            if (an instanceof ManyToMany) {
                validateManyToMany((ManyToMany) an);
            }
        }

        /**
         * Drops elements that are not instances of clazz instead of failing, so the result can be
         * shorter than the source list.
         */
        private static <T> List<T> castList(List<?> sourceList, Class<T> clazz) {
            return sourceList.stream()
                    .filter(clazz::isInstance)  // Vérifie que l'élément est une instance de la classe
                    .map(clazz::cast)           // Cast les éléments
                    .collect(Collectors.toList()); // Collecte dans une List<T>
        }

        /**
         * Keys are field names; a null collection is skipped, and a non-Collection value in a
         * OneToMany field raises ClassCastException.
         */
        public static Map<String, Collection<?>> getAllOneToManyValues(Object object) {
            if (object == null) {
                throw new IllegalArgumentException("L'objet ne peut pas être null.");
            }

            Map<String, Collection<?>> oneToManyValues = new HashMap<>();
            Field[] fields = getAllFields(object.getClass());

            for (Field field : fields) {
                if (field.isAnnotationPresent(OneToMany.class)) {
                    field.setAccessible(true); // Permet d'accéder aux champs privés

                    try {
                        Object o = field.get(object);
                        if (o != null) {

                            oneToManyValues.put(field.getName(), (Collection<?>) o);
                        }
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException("Impossible d'accéder au champ annoté avec @OneToMany.", e);
                    }
                }
            }

            return oneToManyValues;
        }

        public static Field searchFkField(Class<?> clazz, Class<?> mere) throws Exception {
            Field[] fields = getAllFields(clazz);
            for (Field field : fields) {
                field.setAccessible(true);
                FK fkAnnotation = field.getAnnotation(FK.class);
                if (fkAnnotation != null) {
                    if (fkAnnotation.value().equals(mere)) {
                        return field;
                    }
                }
            }
            throw new Exception("Impossible de trouver la clé etrangere dans la classe " + clazz.getSimpleName() + ", l'annotaion @FK est obligatoire pour les obets etrangere primitif");
        }

        /**
         * Converts the parent's generated key to the FK field's type before assigning it, so a
         * primitive or boxed key field can receive the driver's key object.
         */
        public static void setFkValue(Object entity, Object value, Class<?> mere) throws Exception {
            if (entity == null) {
                throw new Exception("L'entité et le nom du champ ne peuvent pas être null ou vides.");
            }

            // Récupérer le champ FK qui pointe vers la classe mère
            Field field = searchFkField(entity.getClass(), mere);


            // Rendre le champ accessible (important pour les champs privés)
            field.setAccessible(true);


            // Convertir la valeur dans le type approprié
            Class<?> fieldType = field.getType();
            Object castedValue = convertValueToType(value, fieldType);

            // Affecter la valeur au champ
            field.set(entity, castedValue);
        }

        /**
         * Values already of the target type pass through; otherwise the value's toString is
         * parsed, for example a Long 15 for an int field becomes Integer.valueOf("15"). Other
         * target types throw.
         */
        private static Object convertValueToType(Object value, Class<?> type) throws Exception {
            if (value == null) {
                return null;
            }
            if (type.isAssignableFrom(value.getClass())) {
                return value; // Correspondance directe
            }

            // Convertir les valeurs selon le type attendu
            if (type == int.class || type == Integer.class) {
                return Integer.valueOf(value.toString());
            } else if (type == long.class || type == Long.class) {
                return Long.valueOf(value.toString());
            } else if (type == double.class || type == Double.class) {
                return Double.valueOf(value.toString());
            } else if (type == float.class || type == Float.class) {
                return Float.valueOf(value.toString());
            } else if (type == boolean.class || type == Boolean.class) {
                return Boolean.valueOf(value.toString());
            } else if (type == String.class) {
                return value.toString();
            } else {
                throw new Exception("Conversion non prise en charge pour le type : " + type.getName());
            }
        }
    }

    // ColDao Class
    private static class ColDao {
        /**
         * Column names are already lower-cased by the builders. colParam is set only by the
         * three-argument constructor that getColDaoSave uses, and only save and deepSave read it.
         */
        private final String colName;
        private final Object colValue;
        private String colParam;

        private ColDao(String colName, Object colValue) {
            this.colName = colName;
            this.colValue = colValue;
        }

        private ColDao(String colName, Object colValue, String colParam) {
            this.colName = colName;
            this.colValue = colValue;
            this.colParam = colParam;
        }

        private String getColName() {
            return colName;
        }

        private Object getColValue() {
            return colValue;
        }

        private Object getColParam() {
            return colParam;
        }
    }

}
