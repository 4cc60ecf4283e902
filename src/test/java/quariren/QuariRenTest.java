package quariren;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Pruebas contra el servidor MariaDB que indican QUARIREN_URL, QUARIREN_USUARIO y QUARIREN_CONTRASENIA (.ci/run lo arranca).
class QuariRenTest {
    static final String URL = System.getenv("QUARIREN_URL");
    static final String USUARIO = System.getenv("QUARIREN_USUARIO");
    static final String CONTRASENIA = System.getenv("QUARIREN_CONTRASENIA");

    @BeforeEach
    void preparar() throws SQLException {
        QuariRen.conectar(URL, USUARIO, CONTRASENIA);
        try (Statement st = QuariRen.getConexion().createStatement()) {
            // Drops every table a test may create so each test starts alike; the AUTO_INCREMENT id
            // makes the first inserted row get id 1, as the assertions expect.
            st.execute("DROP TABLE IF EXISTS personas, animales, otra");
            st.execute("CREATE TABLE personas (id INT AUTO_INCREMENT PRIMARY KEY, nombre VARCHAR(50), edad INT)");
        }
    }

    // Cada fila de la consulta como sus valores separados por comas.
    static List<String> filas(String sql) throws SQLException {
        List<String> filas = new ArrayList<>();
        try (Statement st = QuariRen.getConexion().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                List<String> fila = new ArrayList<>();
                // JDBC columns are 1-based; a SQL NULL joins as the text "null".
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) fila.add(rs.getString(i));
                filas.add(String.join(",", fila));
            }
        }
        return filas;
    }

    static void insertarDos() throws SQLException {
        try (Statement st = QuariRen.getConexion().createStatement()) {
            st.execute("INSERT INTO personas (nombre, edad) VALUES ('Ana', 30), ('Luis', 12)");
        }
    }

    @Test
    void conectar() throws SQLException {
        assertTrue(QuariRen.getConexion().isValid(2));

        // Clears the live connection first, so the assertion can only pass if the failed login
        // leaves the field null.
        QuariRen.conexion = null;
        QuariRen.conectar(URL, USUARIO, "incorrecta");
        assertNull(QuariRen.getConexion());
    }

    @Test
    void mandarQuery() throws SQLException {
        assertEquals(1, QuariRen.mandarQuery("INSERT INTO personas (nombre, edad) VALUES ('Ana', 30)"));
        assertEquals(List.of("1,Ana,30"), filas("SELECT * FROM personas"));

        assertEquals(-1, QuariRen.mandarQuery("INSERT INTO tabla_que_no_existe VALUES (1)"));
    }

    @Test
    void crearTabla() throws SQLException {
        QuariRen.crearTabla("animales", new String[]{"VARCHAR(50)", "INT"}, new String[]{"nombre", "patas"});
        // id comes first, ahead of the given columns; DATA_TYPE carries no length, hence varchar.
        assertEquals(List.of("id,int", "nombre,varchar", "patas,int"), filas("SELECT COLUMN_NAME, DATA_TYPE FROM information_schema.COLUMNS"
                + " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = 'animales' ORDER BY ORDINAL_POSITION"));

        // One type for two names: with unequal arrays no table may be created.
        QuariRen.crearTabla("otra", new String[]{"INT"}, new String[]{"a", "b"});
        assertEquals(List.of(), filas("SHOW TABLES LIKE 'otra'"));
    }

    @Test
    void insertarRegistro() throws SQLException {
        QuariRen.insertarRegistro("personas", new String[]{"Ana", "30"});
        assertEquals(List.of("1,Ana,30"), filas("SELECT * FROM personas"));

        // One value for two columns must insert nothing.
        QuariRen.insertarRegistro("personas", new String[]{"Luis"});
        assertEquals(1, filas("SELECT * FROM personas").size());
    }

    @Test
    void getData() throws SQLException {
        insertarDos();
        // A null condition returns every row; with no ORDER BY, get(1) assumes rows come back in
        // id order.
        List<String[]> todas = QuariRen.getData("personas", "*", null);
        assertEquals(2, todas.size());
        assertArrayEquals(new String[]{"2", "Luis", "12"}, todas.get(1));
        List<String[]> mayores = QuariRen.getData("personas", "nombre", "edad > 18");
        assertEquals(1, mayores.size());
        assertArrayEquals(new String[]{"Ana"}, mayores.get(0));

        assertTrue(QuariRen.getData("tabla_que_no_existe", "*", null).isEmpty());
    }

    @Test
    void updateRegistro() throws SQLException {
        insertarDos();
        QuariRen.updateRegistro("personas", "nombre, edad", new String[]{"Eva", "41"}, "id = 1");
        assertEquals(List.of("1,Eva,41", "2,Luis,12"), filas("SELECT * FROM personas ORDER BY id"));

        // Two values for one column: the update is skipped and both rows stay unchanged.
        QuariRen.updateRegistro("personas", "nombre", new String[]{"Sol", "50"}, "id = 2");
        assertEquals(List.of("1,Eva,41", "2,Luis,12"), filas("SELECT * FROM personas ORDER BY id"));
    }

    @Test
    void eliminarRegistro() throws SQLException {
        insertarDos();
        assertTrue(QuariRen.eliminarRegistro("personas", "nombre = 'Ana'"));
        assertEquals(List.of("2,Luis,12"), filas("SELECT * FROM personas"));

        // False when the condition matches no row.
        assertFalse(QuariRen.eliminarRegistro("personas", "id = 99"));
    }

    @Test
    void describirTabla() {
        assertArrayEquals(new String[]{"id", "nombre", "edad"}, QuariRen.obtenerNombresColumnas("personas"));
        // Types come back without their length: VARCHAR, not VARCHAR(50).
        assertArrayEquals(new String[]{"INT", "VARCHAR", "INT"}, QuariRen.obtenerTiposColumnas("personas"));
    }
}
