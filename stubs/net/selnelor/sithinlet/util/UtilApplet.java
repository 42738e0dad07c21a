/* Stand-in for the framework's applet utilities: local files of the user and list/string helpers. */
package net.selnelor.sithinlet.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UtilApplet {

	public static void guardarFichero(byte[] datos, String dir, String nombre) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(dir, nombre))) {
			out.write(datos);
		}
	}

	/** Guarda el objeto serializado; un fallo solo se traza. */
	public static void guardarFichero(String dir, String nombre, Object obj) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, nombre)))) {
			out.writeObject(obj);
		} catch (IOException e) {
			Debug.error(e);
		}
	}

	/** El objeto guardado, o null si no existe o no se puede leer. */
	public static Object getFichero(String dir, String nombre) {
		File f = new File(dir, nombre);
		if (!f.isFile()) return null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return in.readObject();
		} catch (Exception e) {
			Debug.error(e);
			return null;
		}
	}

	public static void borrarFichero(String dir, String nombre) { new File(dir, nombre).delete(); }

	public static void crearDirectorio(String dir) { new File(dir).mkdirs(); }

	public static byte[] getTotalBytesFichero(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		return out.toByteArray();
	}

	/** Los valores de la clave en cada mapa, en el mismo orden. */
	public static List ListaMapasToLista(List mapas, String clave) {
		ArrayList l = new ArrayList();
		if (mapas != null) for (Object m : mapas) l.add(((Map) m).get(clave));
		return l;
	}

	/** Sustituye la primera aparición, o todas si todas es cierto. */
	public static String replace(String texto, String buscar, String poner, boolean todas) {
		if (texto == null) return null;
		return todas ? texto.replace(buscar, poner) : texto.replaceFirst(java.util.regex.Pattern.quote(buscar),
				java.util.regex.Matcher.quoteReplacement(poner));
	}

	public static String arrayList2String(List l, String separador) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < l.size(); i++) sb.append(i > 0 ? separador : "").append(l.get(i));
		return sb.toString();
	}

	public static String arrayList2csv(List l) { return arrayList2String(l, ","); }
}
