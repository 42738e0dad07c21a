/* Stand-in for the agenda server (not the real one): session, value tables and recipient types. */
package net.servidor.agenda;

import java.sql.SQLException;
import java.util.*;

import net.obj.InfoProceso;
import net.obj.TablasValores;

/** Sesión (SEG/SESION), tablas de valores y resolución de los tipos de destinatario. */
class Sesion implements ServidorAgenda.Area {
	final Db db;

	Sesion(Db db) {
		this.db = db;
	}

	public Object procesar(InfoProceso p, Map d, Map u) throws Exception {
		if (!"SESION".equals(p.getProceso())) throw ServidorAgenda.desconocida(p);
		if ("TABLA".equals(p.getAccion())) return tabla(String.valueOf(p.getDatos(0)));
		if (!"".equals(p.getAccion())) throw ServidorAgenda.desconocida(p);
		HashMap s = new HashMap();
		s.put("USUARIO", u.get("USR_IDE"));
		s.put("NOMBRE", u.get("USR_NOM_COM"));
		s.put("ETG_IDE", Db.texto(u.get("ETG_IDE")));
		ArrayList permisos = new ArrayList();
		for (Map m : db.lista("SELECT PERMISO FROM PERMISO WHERE USR_IDE = ? ORDER BY 1", u.get("USR_IDE")))
			permisos.add(m.get("PERMISO"));
		s.put("PERMISOS", permisos);
		s.put("FECHA", Db.texto(Db.ahora()));
		TablasValores t = new TablasValores();
		List nombres = new ArrayList(List.of("MODIDNOM", "ACCIDNOM", "ENTIGEES", "SMPIDE", "CADUCADOS"));
		for (Map m : db.lista("SELECT DISTINCT VAL_TAB FROM VALOR ORDER BY 1")) nombres.add(m.get("VAL_TAB"));
		for (Object n : nombres) t.ponerTabla((String) n, tabla((String) n));
		s.put("TABLAS", t);
		return s;
	}

	/** Tabla de valores código -> texto. */
	LinkedHashMap tabla(String n) throws SQLException {
		switch (n) {
		case "MODIDNOM": return mapa(db.lista("SELECT MOD_IDE, MOD_NOM FROM MODULO ORDER BY 1"));
		case "ACCIDNOM": return mapa(db.lista("SELECT ACC_IDE, ACC_NOM FROM ACCION ORDER BY 1"));
		case "ENTIGEES": return mapa(db.lista("SELECT ETG_IDE, ETG_NOM_COM FROM ETG ORDER BY 1"));
		case "SMPIDE": return mapa(db.lista("SELECT SMP_IDE, SMP_DES FROM SMP ORDER BY 1"));
		case "CADUCADOS": return mapa(db.lista("SELECT VAL_COD, VAL_FEC_CAD FROM VALOR WHERE VAL_FEC_CAD < CURRENT_DATE ORDER BY 1"));
		default: return mapa(db.lista("SELECT VAL_COD, VAL_TXT FROM VALOR WHERE VAL_TAB = ? ORDER BY 1", n));
		}
	}

	/** Mapa primera columna -> segunda columna, en texto. */
	static LinkedHashMap mapa(List<Map> filas) {
		LinkedHashMap r = new LinkedHashMap();
		for (Map m : filas) {
			Iterator i = m.values().iterator();
			r.put(Db.texto(i.next()), Db.texto(i.next()));
		}
		return r;
	}

	/** Destinatarios posibles de un tipo (01..06): código -> nombre. */
	LinkedHashMap destinos(Object tipo, Object usr) throws SQLException {
		switch (String.valueOf(tipo)) {
		case "01": return mapa(db.lista("SELECT ETG_IDE, ETG_NOM_COM FROM ETG WHERE ETG_FEC_BAJA IS NULL ORDER BY 2"));
		case "02": return tabla("TIPENTGES");
		case "03": return tabla("SUBTIPENT");
		case "04": return mapa(db.lista("SELECT LIS_IDE, LIS_DES FROM LIS WHERE USR_IDE = ? ORDER BY 2", usr));
		case "05": return mapa(db.lista("SELECT 'TODAS', 'Todas las entidades'"));
		case "06": return mapa(db.lista("SELECT U.USR_IDE, U.USR_NOM_COM FROM V_USR U JOIN PERMISO P ON P.USR_IDE = U.USR_IDE"
				+ " WHERE P.PERMISO = 'AGE.AGENDA_TUTOR' AND U.USR_IDE <> ? ORDER BY 2", usr));
		default: return new LinkedHashMap();
		}
	}

	/** Entidades vivas a las que llegan los códigos de un tipo (01..06; un tutor llega a su entidad). */
	Set entidades(Object tipo, List codigos, Object usr) throws SQLException {
		String t = String.valueOf(tipo), cond;
		switch (t) {
		case "01": cond = "ETG_IDE = ?"; break;
		case "02": cond = "EGG_COD = ?"; break;
		case "03": cond = "ETG_SUB_TIP_FUN = ?"; break;
		case "04": cond = "ETG_IDE IN (SELECT E.ETG_IDE FROM LIS_ETG E JOIN LIS L ON L.LIS_IDE = E.LIS_IDE"
				+ " WHERE L.LIS_IDE = ? AND L.USR_IDE = ?)"; break;
		case "05": cond = "'TODAS' = ?"; break;
		case "06": cond = "ETG_IDE IN (SELECT ETG_IDE FROM USR WHERE USR_IDE = ?)"; break;
		default: return new LinkedHashSet();
		}
		Set r = new LinkedHashSet();
		for (Object c : codigos == null ? List.of() : codigos)
			for (Map m : db.lista("SELECT ETG_IDE FROM ETG WHERE ETG_FEC_BAJA IS NULL AND " + cond + " ORDER BY 1",
					t.equals("04") ? new Object[] {c, usr} : new Object[] {c}))
				r.add(m.get("ETG_IDE"));
		return r;
	}

	/** Usuarios a los que llega un mensaje: los tutores nombrados (06) o los usuarios de las entidades. */
	Set usuarios(Object tipo, List codigos, Object usr) throws SQLException {
		Set r = new LinkedHashSet();
		if ("06".equals(tipo)) {
			for (Object c : codigos == null ? List.of() : codigos)
				r.add(db.valor("SELECT USR_IDE FROM USR WHERE USR_IDE = ?", c));
			r.remove(null);
		} else for (Object e : entidades(tipo, codigos, usr))
			for (Map m : db.lista("SELECT USR_IDE FROM USR WHERE ETG_IDE = ? ORDER BY 1", e)) r.add(m.get("USR_IDE"));
		return r;
	}

	/** Guarda los códigos elegidos (tabla pre_DES) y las entidades a las que llegan (pre_ETG), sustituyendo los anteriores. */
	void destinar(String pre, String colCod, Object id, Object tipo, List codigos, Object usr) throws SQLException {
		Set etgs = entidades(tipo, codigos, usr);
		if (etgs.isEmpty()) throw new IllegalArgumentException("Ningún destinatario válido");
		db.ejecutar("DELETE FROM " + pre + "_DES WHERE " + pre + "_ID = ?", id);
		db.ejecutar("DELETE FROM " + pre + "_ETG WHERE " + pre + "_ID = ?", id);
		for (Object c : codigos) db.ejecutar("INSERT INTO " + pre + "_DES (" + pre + "_ID, " + colCod + ") VALUES (?, ?)", id, c);
		for (Object e : etgs) db.ejecutar("INSERT INTO " + pre + "_ETG (" + pre + "_ID, ETG_IDE) VALUES (?, ?)", id, e);
	}
}
