/* Stand-in for the agenda server (not the real one): HTTP endpoint taking and answering serialized InfoProceso, on embedded H2. */
package net.servidor.agenda;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.obj.InfoProceso;

/**
 * Servidor de pruebas de la agenda: recibe un InfoProceso serializado por POST, lo atiende según su clave, proceso y
 * acción, y responde con otro InfoProceso (datos o errores).
 */
public class ServidorAgenda implements HttpHandler {
	/** Atiende las peticiones de una clave; devuelve el dato de la respuesta (o null). Los errores, como excepción. */
	interface Area {
		Object procesar(InfoProceso p, Map d, Map u) throws Exception;
	}

	/** Clases que pueden llegar en una petición. */
	static final ObjectInputFilter FILTRO = ObjectInputFilter.Config
			.createFilter("net.obj.*;java.util.*;java.lang.*;java.math.*;!*");
	HttpServer http;
	Db db;
	final Map<String, Area> areas = new HashMap<>();

	public static void main(String[] args) throws Exception {
		ServidorAgenda s = arrancar(Integer.parseInt(System.getProperty("sicas.servidor.puerto", "8090")),
				System.getProperty("sicas.servidor.bd"));
		System.out.println("Servidor de agenda (pruebas) en http://localhost:" + s.getPuerto() + "/Agenda");
	}

	/** Arranca el servidor en el puerto (0 = uno libre) con la base de datos H2 de la URL (null = la de defecto). */
	public static ServidorAgenda arrancar(int puerto, String url) throws Exception {
		ServidorAgenda s = new ServidorAgenda();
		s.db = new Db(url != null ? url : "jdbc:h2:mem:agenda;DB_CLOSE_DELAY=-1");
		Sesion ses = new Sesion(s.db);
		Mantenimientos man = new Mantenimientos(s.db, ses);
		s.areas.put("cSesion", ses);
		s.areas.put("cMsj", new Mensajes(s.db, ses));
		s.areas.put("cListaDist", new Listas(s.db));
		s.areas.put("cfi", new Fichas(s.db, ses));
		s.areas.put("cMic", man);
		s.areas.put("cMpre", man);
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		s.http.createContext("/", s);
		s.http.start();
		return s;
	}

	public int getPuerto() {
		return http.getAddress().getPort();
	}

	public void parar() {
		http.stop(0);
		try {
			db.con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		InfoProceso r = new InfoProceso();
		try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
			in.setObjectInputFilter(FILTRO);
			InfoProceso p = (InfoProceso) in.readObject();
			r.setModulo(p.getModulo());
			r.setProceso(p.getProceso());
			r.setAccion(p.getAccion());
			r.setClave(p.getClave());
			r.setUsuario(p.getUsuario());
			atender(p, r);
		} catch (Exception e) {
			r.addError("Petición no válida: " + e);
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(b)) {
			out.writeObject(r);
		}
		ex.getResponseHeaders().set("Content-Type", "application/x-java-serialized-object");
		ex.sendResponseHeaders(200, b.size());
		try (OutputStream o = ex.getResponseBody()) {
			b.writeTo(o);
		}
	}

	/** Comprueba el usuario y pasa la petición a su área en una transacción. */
	void atender(InfoProceso p, InfoProceso r) throws SQLException {
		List<Map> u = db.lista("SELECT * FROM V_USR WHERE USR_IDE = ?", p.getUsuario());
		if (u.isEmpty()) {
			r.setAccion("USUARIO_NO_VALIDO");
			r.addError("Usuario no válido: " + p.getUsuario());
			return;
		}
		Area a = areas.get("SEG".equals(p.getModulo()) ? "cSesion" : p.getClave());
		Map d = p.getDatos(0) instanceof Map ? (Map) p.getDatos(0) : new HashMap();
		db.con.setAutoCommit(false);
		try {
			if (a == null) throw desconocida(p);
			Object dato = a.procesar(p, d, u.get(0));
			if (dato != null) r.addDatos(dato);
			db.con.commit();
		} catch (Exception e) {
			db.con.rollback();
			if (!(e instanceof IllegalArgumentException)) e.printStackTrace();
			r.addError(e instanceof IllegalArgumentException ? e.getMessage() : "Error del servidor: " + e);
		} finally {
			db.con.setAutoCommit(true);
		}
	}

	static IllegalArgumentException desconocida(InfoProceso p) {
		return new IllegalArgumentException("Petición desconocida: " + p.getClave() + " " + p.getProceso() + "/" + p.getAccion());
	}
}
