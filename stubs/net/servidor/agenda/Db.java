/* Stand-in for the agenda server (not the real one): its H2 database helper (queries to rows, filter maps, field names). */
package net.servidor.agenda;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Acceso a la base de datos del servidor de pruebas: una conexión, usada por una petición cada vez. */
class Db {
	/** Claves de los mapas de filtro que son parámetros y no columnas. */
	static final Set PARAMETROS = Set.of("fecInit", "fecFin", "area", "FEC_ULT_PET", "carpeta", "tipo", "LISTA");
	/** Comienzos de un valor de filtro que es SQL dado (se añade tal cual). */
	static final String[] SQL_DADO = {"=", "<", ">", "like ", "between "};
	final Connection con;
	/** Columnas de cada vista consultada con filtro. */
	final Map<String, Set<String>> columnas = new HashMap<>();

	Db(String url) throws Exception {
		con = DriverManager.getConnection(url);
		if (((Number) valor("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'SMS'")).intValue() == 0) {
			script("schema.sql");
			script("seed.sql");
		}
	}

	/** Ejecuta un fichero SQL de recursos (sentencias acabadas en ';' a final de línea). */
	void script(String nombre) throws Exception {
		try (InputStream in = Db.class.getResourceAsStream("/net/servidor/agenda/" + nombre);
				Statement st = con.createStatement()) {
			String texto = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^\\s*--.*$", "");
			for (String s : texto.split(";\\s*(\\n|$)"))
				if (!s.isBlank()) st.execute(s);
		}
	}

	PreparedStatement preparar(String sql, Object[] p, int claves) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, claves);
		for (int i = 0; i < p.length; i++) {
			ps.setObject(i + 1, "".equals(p[i]) ? null : p[i]);
		}
		return ps;
	}

	/** Filas tal como vienen de la base de datos (columna -> valor). */
	List<Map> lista(String sql, Object... p) throws SQLException {
		List<Map> l = new ArrayList<>();
		try (PreparedStatement ps = preparar(sql, p, Statement.NO_GENERATED_KEYS); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map m = new LinkedHashMap();
				for (int i = 1; i <= md.getColumnCount(); i++) m.put(md.getColumnLabel(i), rs.getObject(i));
				l.add(m);
			}
		}
		return l;
	}

	/** Primer valor de la primera fila, o null. */
	Object valor(String sql, Object... p) throws SQLException {
		List<Map> l = lista(sql, p);
		return l.isEmpty() ? null : l.get(0).values().iterator().next();
	}

	int ejecutar(String sql, Object... p) throws SQLException {
		try (PreparedStatement ps = preparar(sql, p, Statement.NO_GENERATED_KEYS)) {
			return ps.executeUpdate();
		}
	}

	/** Inserta columna -> valor y devuelve el identificador generado. */
	BigDecimal insertar(String tabla, Map<String, Object> v) throws SQLException {
		String sql = "INSERT INTO " + tabla + " (" + String.join(", ", v.keySet()) + ") VALUES ("
				+ String.join(", ", Collections.nCopies(v.size(), "?")) + ")";
		try (PreparedStatement ps = preparar(sql, v.values().toArray(), Statement.RETURN_GENERATED_KEYS)) {
			ps.executeUpdate();
			ResultSet rs = ps.getGeneratedKeys();
			return rs.next() ? new BigDecimal(rs.getString(1)) : null;
		}
	}

	/** Actualiza las columnas dadas en las filas de la condición; número de filas. */
	int actualizar(String tabla, Map<String, Object> v, String cond, Object... p) throws SQLException {
		if (v.isEmpty()) return ((Number) valor("SELECT COUNT(*) FROM " + tabla + " WHERE " + cond, p)).intValue();
		List par = new ArrayList(v.values());
		par.addAll(Arrays.asList(p));
		return ejecutar("UPDATE " + tabla + " SET " + String.join(" = ?, ", v.keySet()) + " = ? WHERE " + cond, par.toArray());
	}

	/** Filas de respuesta (campo -> texto) de la vista, con la condición, sus parámetros y el mapa de filtro. */
	ArrayList filas(String cols, String vista, String cond, Map filtro, String orden, Object... p) throws SQLException {
		List par = new ArrayList(Arrays.asList(p));
		String sql = "SELECT " + cols + " FROM " + vista + " WHERE " + cond + filtro(vista, filtro, par) + " ORDER BY " + orden;
		ArrayList r = new ArrayList();
		for (Map m : lista(sql, par.toArray())) r.add(fila(m));
		return r;
	}

	/**
	 * Condiciones del mapa de filtro: la clave da la columna (o es una expresión si lleva "("); un valor que empieza por
	 * =, <, >, like o between es SQL dado y se añade tal cual; otro valor se compara por igualdad como parámetro.
	 */
	String filtro(String vista, Map f, List par) throws SQLException {
		if (f == null) return "";
		Set<String> cols = columnas.get(vista);
		if (cols == null) {
			cols = new HashSet<>();
			try (PreparedStatement ps = con.prepareStatement("SELECT * FROM " + vista + " WHERE 1 = 0")) {
				ResultSetMetaData md = ps.getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++) cols.add(md.getColumnLabel(i));
			}
			columnas.put(vista, cols);
		}
		StringBuilder sb = new StringBuilder();
		for (Object o : f.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			String k = String.valueOf(e.getKey()), c = columna(k);
			Object v = e.getValue();
			if (PARAMETROS.contains(k) || v == null || "".equals(v) || v instanceof Collection || v instanceof Map) continue;
			boolean esta = k.contains("(") ? cols.stream().anyMatch(x -> c.toUpperCase().matches("(?s).*\\b" + x + "\\b.*"))
					: cols.contains(c);
			if (!esta) continue;
			String t = v.toString().trim().toLowerCase();
			if (v instanceof String && Arrays.stream(SQL_DADO).anyMatch(t::startsWith))
				sb.append(" AND ").append(c).append(' ').append(v);
			else {
				sb.append(" AND ").append(c).append(" = ?");
				par.add(c.contains("_FEC_") && v instanceof String ? fecha(v) : v);
			}
		}
		return sb.toString();
	}

	/** Columna de un campo: sin "CAM_" y luego sin "AGE_"; una expresión queda igual. */
	static String columna(String campo) {
		if (campo.contains("(")) return campo;
		String c = campo.startsWith("CAM_") ? campo.substring(4) : campo;
		return c.startsWith("AGE_") ? c.substring(4) : c;
	}

	/** Campo de una columna: CAM_ + columna para SEG_, CCAA_ y PFS_; CAM_AGE_ + columna para el resto. */
	static String campo(String col) {
		return col.startsWith("CAM_") ? col : col.matches("(SEG|CCAA|PFS)_.*") ? "CAM_" + col : "CAM_AGE_" + col;
	}

	/** Fila de respuesta: campos con su texto; los nulos no aparecen. */
	static HashMap fila(Map m) {
		HashMap r = new HashMap();
		for (Object o : m.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			if (e.getValue() != null) r.put(campo((String) e.getKey()), texto(e.getValue()));
		}
		return r;
	}

	/** Columna -> valor de los campos presentes en los datos; las fechas (columnas _FEC_) pasan de texto a fecha. */
	static Map<String, Object> valores(Map d, String... cols) {
		Map<String, Object> v = new LinkedHashMap<>();
		for (String c : cols)
			if (d.containsKey(campo(c))) v.put(c, c.contains("_FEC_") ? fecha(d.get(campo(c))) : d.get(campo(c)));
		return v;
	}

	/** Texto de un valor: fechas dd/MM/yyyy, marcas de tiempo dd/MM/yyyy HH:mm:ss. */
	static String texto(Object v) {
		if (v instanceof Timestamp) return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(v);
		if (v instanceof java.util.Date) return new SimpleDateFormat("dd/MM/yyyy").format(v);
		if (v instanceof BigDecimal) return ((BigDecimal) v).toPlainString();
		return v == null ? null : v.toString();
	}

	/** Fecha de un texto dd/MM/yyyy[ HH:mm[:ss]] o de un literal TIMESTAMP '...'; null si no hay. */
	static Timestamp fecha(Object o) {
		String s = o == null ? "" : o.toString().trim();
		Matcher m = Pattern.compile("'([^']*)'").matcher(s);
		if (m.find()) return Timestamp.valueOf(m.group(1));
		if (s.isEmpty()) return null;
		String patron = s.length() > 16 ? "dd/MM/yyyy HH:mm:ss" : s.length() > 10 ? "dd/MM/yyyy HH:mm" : "dd/MM/yyyy";
		SimpleDateFormat f = new SimpleDateFormat(patron);
		f.setLenient(false);
		try {
			return new Timestamp(f.parse(s).getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("Fecha no válida: " + s);
		}
	}

	/** Error con el texto cuando la operación no encontró ninguna fila. */
	static void hay(int filas, String texto) {
		if (filas == 0) throw new IllegalArgumentException(texto);
	}

	static Timestamp ahora() {
		return new Timestamp(System.currentTimeMillis());
	}
}
