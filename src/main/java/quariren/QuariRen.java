/*
 * Wraps one shared JDBC Connection in static helpers. conectar opens the connection through
 * DriverManager and stores it, with the credentials, in static fields. Every other method reads
 * that field, so conectar has to succeed first. Table, column and condition strings are joined
 * into the SQL text as given, while insertarRegistro and updateRegistro bind their values as
 * string parameters. Table layout is read from DatabaseMetaData.getColumns, and errors are caught
 * and printed, then turned into -1, an empty result or an early return rather than thrown.
 */
package quariren;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class  QuariRen {
    /**
     * Set only by conectar, and kept even when the connection attempt fails.
     */
    static String url, user, password;
    /**
     * Stays null until a getConnection call succeeds. Only insertarRegistro and updateRegistro
     * check it for null; the other methods use it directly.
     */
    static Connection conexion= null;
    
    public static void conectar(String direccion, String usuario, String contrasenia){
        url= direccion;
        user= usuario;
        password= contrasenia;
        try {
            // On SQLException the stack trace is printed and conexion keeps its earlier value.
            conexion=DriverManager.getConnection(url, user, password);
            System.out.println("Se ha conectado de forma exitosa");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
    }
    public static Connection getConexion(){
        return conexion;
    }
    
    /**
     * Runs any statement through executeUpdate and returns the affected row count, or -1 on
     * SQLException. The statement is closed by try-with-resources.
     */
    public static int mandarQuery(String query){
        try (PreparedStatement declaracion= conexion.prepareStatement(query)) {
            return declaracion.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }
    public static void crearTabla(String nombre, String[] tipos, String[] columnas){
        // Every table starts with an auto-increment id primary key. For example, nombre "p", tipos
        // {"INT"} and columnas {"edad"} build "CREATE TABLE IF NOT EXISTS p ( id INT
        // AUTO_INCREMENT PRIMARY KEY ,edad INT );".
        String crear="CREATE TABLE IF NOT EXISTS "+ nombre +" ( id INT AUTO_INCREMENT PRIMARY KEY";
        // If either array is null or their lengths differ, nothing is sent and nothing is printed.
        // Two empty arrays create a table holding only id.
        if(tipos != null && columnas != null && tipos.length == columnas.length){
            for(int i=0; i<columnas.length; i++){
                crear+=" ," + columnas[i] + " "+ tipos[i];
            }
            crear+=" );";
            mandarQuery(crear);
        }
    }

    /**
     * Builds the column list from the table's metadata, skipping columns flagged IS_AUTOINCREMENT,
     * and expects one value per remaining column in that order.
     */
    public static void insertarRegistro(String tabla, String[] valores) {
        if (conexion == null) {
            System.err.println("Error: No hay conexión activa a la base de datos.");
            return;
        }

        try {
            DatabaseMetaData metaData = conexion.getMetaData();
            // Null catalog, schema and column patterns return every column of any table with this
            // name. JDBC orders these rows by ORDINAL_POSITION within a table.
            ResultSet rs = metaData.getColumns(null, null, tabla, null);

            StringBuilder columnasSQL = new StringBuilder("(");
            StringBuilder placeholders = new StringBuilder("(");
            List<String> columnasInsertables = new ArrayList<>();

            while (rs.next()) {
                String nombreColumna = rs.getString("COLUMN_NAME");
                String autoIncremento = rs.getString("IS_AUTOINCREMENT");

                // Saltar columnas autoincrementales
                if ("YES".equalsIgnoreCase(autoIncremento)) continue;

                // An empty list marks the first column, so separators go only between entries. For
                // example, columns id (auto), nombre and edad give "(`nombre`, `edad`)" and "(?,
                // ?)".
                if (!columnasInsertables.isEmpty()) {
                    columnasSQL.append(", ");
                    placeholders.append(", ");
                }

                columnasSQL.append("`").append(nombreColumna).append("`");
                placeholders.append("?");
                columnasInsertables.add(nombreColumna);
            }
            rs.close();

            columnasSQL.append(")");
            placeholders.append(")");

            // Validación
            if (columnasInsertables.size() != valores.length) {
                // On a count mismatch the method returns with nothing sent. A null valores throws
                // NullPointerException, which the SQLException catch does not handle.
                System.err.println("Error: Número de valores no coincide con columnas insertables.");
                System.out.println("Esperadas: " + columnasInsertables.size());
                System.out.println("Recibidas: " + valores.length);
                return;
            }

            String sql = "INSERT INTO `" + tabla + "` " + columnasSQL + " VALUES " + placeholders;

            try (PreparedStatement ps = conexion.prepareStatement(sql)) {
                for (int i = 0; i < valores.length; i++) {
                    // Every value is bound as a string, leaving the database to convert it to the
                    // column's type.
                    ps.setString(i + 1, valores[i]);
                }

                int filas = ps.executeUpdate();
                if (filas > 0)
                    System.out.println("Registro insertado correctamente.");
                else
                    System.out.println("No se insertó el registro.");
            }

        } catch (SQLException e) {
            System.err.println("Error al insertar registro:");
            e.printStackTrace();
        }
    }

    /**
     * Excludes the column named "id" (compared case-insensitively) instead of checking the
     * auto-increment flag, and leaves names unquoted. On SQLException it returns whatever was
     * built so far, possibly just "(".
     */
    private static String obtenerColumnasSinId(String tabla) {
        StringBuilder columnas = new StringBuilder("(");
        try {
            DatabaseMetaData metaData = conexion.getMetaData();
            ResultSet rs = metaData.getColumns(null, null, tabla, null);
            boolean primera = true;
            while (rs.next()) {
                String nombreColumna = rs.getString("COLUMN_NAME");
                if (!nombreColumna.equalsIgnoreCase("id")) {
                    if (!primera) columnas.append(", ");
                    columnas.append(nombreColumna);
                    primera = false;
                }
            }
            rs.close();
            columnas.append(")");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return columnas.toString();
    }
    /**
     * Returns every column name, id included, in metadata order. On SQLException it returns the
     * names read before the failure.
     */
    public static String[] obtenerNombresColumnas(String nombreTabla) {
        List<String> columnas = new ArrayList<>();
        try {
            DatabaseMetaData metaData = conexion.getMetaData();
            ResultSet rs = metaData.getColumns(null, null, nombreTabla, null);
            while (rs.next()) {
                String nombreColumna = rs.getString("COLUMN_NAME");
                columnas.add(nombreColumna);
            }
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return columnas.toArray(new String[0]);
    }
    /**
     * Counts the metadata rows for the table. The result is 0 when no table matches and partial
     * after an error.
     */
    private static int contarColumnas(String tabla) {
        int contador = 0;
        try {
            DatabaseMetaData metaData = conexion.getMetaData();
            ResultSet rs = metaData.getColumns(null, null, tabla, null);
            while (rs.next()) {
                contador++;
            }
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contador;
    }
    /**
     * Reads each row as strings into an array sized by the result's column count. A failure
     * returns an empty list, which looks the same as having no rows.
     */
    private static List<String[]> selectQuery(String query) {
        List<String[]> resultados = new ArrayList<>();
        try (PreparedStatement declaracion = conexion.prepareStatement(query)) {
            ResultSet rs = declaracion.executeQuery();
            int columnas = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                String[] fila = new String[columnas];
                for (int i = 0; i < columnas; i++) {
                    fila[i] = rs.getString(i + 1);
                }
                resultados.add(fila);
            }
            rs.close();
            return resultados;
        } catch (SQLException e) {
            System.err.println("Error al consultar los datos:");
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
    public static List<String[]> getData(String tabla, String columna, String condicion) {
        String select;

        // A null or blank condition drops the WHERE clause. columna goes in as written, so
        // getData("p", "*", null) runs "SELECT * FROM p".
        if (condicion != null && !condicion.trim().isEmpty()) {
            select = "SELECT " + columna + " FROM " + tabla + " WHERE " + condicion;
        } else {
            select = "SELECT " + columna + " FROM " + tabla;
        }

        return selectQuery(select);
    }
    public static boolean eliminarRegistro(String tabla, String condicion) {
        // condicion is joined after WHERE exactly as given.
        String query = "DELETE FROM " + tabla + " WHERE " + condicion;
        int filasAfectadas = mandarQuery(query);

        // Returns false both when no row matched and when mandarQuery reported -1 for an error.
        if (filasAfectadas > 0) {
            System.out.println("Registro eliminado correctamente.");
            return true;
        } else {
            System.out.println("No se eliminó ningún registro.");
            return false;
        }
    }
    
    public static void updateRegistro(String tabla, String columnas, String[] valores, String condicion) {
        if (conexion == null) {
            System.err.println("Error: No hay conexión activa a la base de datos.");
            return;
        }

        // Verifica si la cantidad de columnas y valores coinciden
        String[] columnasArray = columnas.split(",");  // Dividir las columnas en un array
        // A count mismatch prints a message and returns before any SQL is built.
        if (columnasArray.length != valores.length) {
            System.err.println("Error: El número de columnas no coincide con el número de valores.");
            return;
        }

        // Each part is trimmed and given a placeholder, so "nombre, edad" becomes "nombre = ?,
        // edad = ?" and valores bind in that order.
        StringBuilder setClause = new StringBuilder();
        for (int i = 0; i < columnasArray.length; i++) {
            setClause.append(columnasArray[i].trim()).append(" = ?");  // Usamos el array de columnas
            if (i < columnasArray.length - 1) {
                setClause.append(", ");
            }
        }

        // WHERE is always appended, so a condition has to be supplied.
        String sql = "UPDATE " + tabla + " SET " + setClause + " WHERE " + condicion;

        try (PreparedStatement ps = conexion.prepareStatement(sql)) {
            // Asignamos los valores a los parámetros de la consulta
            for (int i = 0; i < valores.length; i++) {
                ps.setString(i + 1, valores[i]);
            }

            int filasActualizadas = ps.executeUpdate();
            if (filasActualizadas > 0) {
                System.out.println("Registro(s) actualizado(s) correctamente.");
            } else {
                System.out.println("No se actualizó ningún registro.");
            }

        } catch (SQLException e) {
            System.err.println("Error al actualizar el registro:");
            e.printStackTrace();
        }
    }
    /**
     * Uses the same getColumns call as obtenerNombresColumnas, so index i in both arrays describes
     * the same column.
     */
    public static String[] obtenerTiposColumnas(String tabla) {
        List<String> tipos = new ArrayList<>();
        try {
            DatabaseMetaData metaData = conexion.getMetaData();
            ResultSet rs = metaData.getColumns(null, null, tabla, null);
            while (rs.next()) {
                String tipo = rs.getString("TYPE_NAME");
                tipos.add(tipo);
            }
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return tipos.toArray(new String[0]);
    }
}
