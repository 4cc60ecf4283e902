// Ejemplo de uso de QuariRen: java -cp target/classes:<driver> examples/Ejemplo.java URL USUARIO CONTRASENIA
import java.util.Arrays;
import quariren.QuariRen;

public class Ejemplo {
    public static void main(String[] args) {
        QuariRen.conectar(args[0], args[1], args[2]);
        // Removes the table left by an earlier run, so each run starts with no rows.
        QuariRen.mandarQuery("DROP TABLE IF EXISTS personas");
        // Types and names pair up by index; as the tests show, an id column is added ahead of
        // them.
        QuariRen.crearTabla("personas", new String[]{"VARCHAR(50)", "INT"}, new String[]{"nombre", "edad"});
        QuariRen.insertarRegistro("personas", new String[]{"Ana", "30"});
        QuariRen.insertarRegistro("personas", new String[]{"Luis", "12"});
        System.out.println("Columnas: " + Arrays.toString(QuariRen.obtenerNombresColumnas("personas")));
        System.out.println("Tipos: " + Arrays.toString(QuariRen.obtenerTiposColumnas("personas")));
        imprimir("Todas", "");
        imprimir("Mayores de edad", "edad >= 18");
        // Luis becomes 13, so he still stays out of the "edad >= 18" listing.
        QuariRen.updateRegistro("personas", "edad", new String[]{"13"}, "nombre = 'Luis'");
        imprimir("Tras actualizar", "");
        QuariRen.eliminarRegistro("personas", "nombre = 'Ana'");
        imprimir("Tras eliminar", "");
    }

    static void imprimir(String titulo, String condicion) {
        System.out.println(titulo + ":");
        for (String[] fila : QuariRen.getData("personas", "*", condicion)) {
            System.out.println("  " + Arrays.toString(fila));
        }
    }
}
