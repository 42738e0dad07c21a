/* Stand-in for the framework's value tables (code -> text lists) that the server hands over at the start of a session. */
package net.obj;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TablasValores implements Serializable {
	private static final long serialVersionUID = 1L;
	HashMap tablas = new HashMap();

	public void ponerTabla(String nombre, Map valores) { tablas.put(nombre, new LinkedHashMap(valores)); }

	/** La tabla pedida, vacía si no existe. */
	public Map getTabla(String nombre) {
		Map t = (Map) tablas.get(nombre);
		return t == null ? new LinkedHashMap() : t;
	}

	/** El texto del código en la tabla, o defecto si no está. */
	public String getElemento(String tabla, String codigo, String defecto) {
		Object v = codigo == null ? null : getTabla(tabla).get(codigo);
		return v == null ? defecto : (String) v;
	}
}
