/* Stand-in for the agenda server (not the real one): messages (clave cMsj). */
package net.servidor.agenda;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;

import net.obj.InfoProceso;

/** Bandejas, envío, lectura, borrado y adjuntos de los mensajes. */
class Mensajes implements ServidorAgenda.Area {
	static final String ENV = "SMS_IDE, SMS_ASU, SMS_TXT, SMS_FEC_ENV, SMS_TIP_DES, ETG_NOM_COM_EMI, ETG_NOM_COM_REC,"
			+ " SMS_EST_LEC, SMS_TRA_ENV, SMS_DES, SEG_USR_NOM, SEG_USR_APE_1, SEG_USR_APE_2";
	static final String REC = ENV + ", SMS_FEC_LEC, SMP_IDE, SMP_DES, SMP_ARE, SMP_TXT_PRE, SMP_BOR_MAN, SMP_MOD_ORI,"
			+ " SMP_PRO_ORI, SMP_MOD_ENL, SMP_PRO_ENL, SMS_ENL_ACC, ACC_DET_PRO_ORI";
	static final Set LEER = Set.of("LEER_MSJ_MAN_REC", "LEER_MSJ_MAN_ENV", "LEER_MSJ_AUT_REC");
	final Db db;
	final Sesion ses;

	Mensajes(Db db, Sesion ses) {
		this.db = db;
		this.ses = ses;
	}

	public Object procesar(InfoProceso p, Map d, Map u) throws Exception {
		Object usr = u.get("USR_IDE");
		String acc = p.getAccion();
		boolean tutor = "AGENDA_TUTOR".equals(p.getProceso());
		if ("ENVI_MSG".equals(p.getProceso()) && acc.isEmpty()) return enviar(d, u);
		if ("BORR_MSG".equals(p.getProceso()) && acc.isEmpty()) return borrar(d, usr);
		if (!tutor && !"AGENDA".equals(p.getProceso())) throw ServidorAgenda.desconocida(p);
		if (LEER.contains(acc)) return leer(tutor, acc, d, usr);
		if (acc.equals("MODIF_MSJ")) return modificar(d, usr);
		if (acc.equals("DESCARGAR_FICH_ADJ")) return adjunto(d, usr);
		if (acc.equals(tutor ? "GET_TUTORES" : "GET_DESTINATARIOS")) {
			ArrayList l = new ArrayList();
			ses.destinos(tutor ? "06" : d.get("CAM_AGE_SMS_TIP_DES"), usr).forEach((k, v) -> {
				HashMap m = new HashMap();
				m.put("CAM_AGE_DES_ID", k);
				m.put("CAM_AGE_DES_NOM", v);
				l.add(m);
			});
			return l;
		}
		throw ServidorAgenda.desconocida(p);
	}

	/**
	 * Bandeja de recibidos, enviados o automáticos. Gestor: {NUEVOS, FECINIT, FECFIN} en el rango de fechas (30 días por
	 * defecto). Tutor: {NUEVOS, MODIFICADOS, BORRADOS} desde FEC_ULT_PET (todo como nuevo sin ella).
	 */
	HashMap leer(boolean tutor, String acc, Map f, Object usr) throws SQLException {
		boolean env = acc.equals("LEER_MSJ_MAN_ENV"), aut = acc.equals("LEER_MSJ_AUT_REC");
		String vista = env ? "V_ENV" : "V_REC", bor = env ? "SMS_BOR_EMI" : "SMS_BOR";
		String cond = env ? "USR_EMI = ?" : "USR_IDE = ? AND SMP_IDE IS " + (aut ? "NOT NULL" : "NULL");
		List par = new ArrayList(List.of(usr));
		Object area = f.get("area");
		if (aut && area != null && !"".equals(area)) {
			cond += " AND SMP_ARE = ?";
			par.add(area);
		}
		HashMap r = new HashMap();
		if (!tutor) {
			Timestamp fi = Db.fecha(f.get("fecInit")), ff = Db.fecha(f.get("fecFin"));
			LocalDate fin = ff == null ? LocalDate.now() : ff.toLocalDateTime().toLocalDate();
			LocalDate ini = fi == null ? LocalDate.now().minusDays(30) : fi.toLocalDateTime().toLocalDate();
			DateTimeFormatter dia = DateTimeFormatter.ofPattern("dd/MM/yyyy");
			r.put("FECINIT", ini.format(dia));
			r.put("FECFIN", fin.format(dia));
			cond += " AND SMS_FEC_ENV >= ? AND SMS_FEC_ENV < ?";
			par.add(Timestamp.valueOf(ini.atStartOfDay()));
			par.add(Timestamp.valueOf(fin.plusDays(1).atStartOfDay()));
		}
		Timestamp t = tutor ? Db.fecha(f.get("FEC_ULT_PET")) : null;
		String vivos = cond + " AND " + bor + " = 'N'";
		r.put("NUEVOS", mensajes(env ? ENV : REC, vista, t == null ? vivos : vivos + " AND SMS_FEC_ENV > ?", f, par, t));
		if (tutor) {
			if (!env) r.put("MODIFICADOS", t == null ? new ArrayList() : mensajes(REC, vista, vivos + " AND SMS_FEC_MOD > ?", f, par, t));
			par.add(t);
			r.put("BORRADOS", t == null ? new ArrayList()
					: db.filas("SMS_IDE", vista, cond + " AND " + bor + " = 'S' AND " + (env ? "SMS_FEC_BOR_EMI" : "SMS_FEC_BOR") + " > ?",
							f, "SMS_IDE", par.toArray()));
		}
		return r;
	}

	/** Filas de mensajes con la lista de sus adjuntos (CAM_AGE_SMS_NOM_FIC_ADJ) cuando los tienen. */
	ArrayList mensajes(String cols, String vista, String cond, Map f, List par, Object extra) throws SQLException {
		List p = new ArrayList(par);
		if (extra != null) p.add(extra);
		ArrayList l = db.filas(cols, vista, cond, f, "SMS_FEC_ENV DESC", p.toArray());
		for (Object o : l) {
			HashMap m = (HashMap) o;
			ArrayList adj = new ArrayList();
			for (Map a : db.lista("SELECT FIC_NOM FROM SMS_FIC WHERE SMS_IDE = ? ORDER BY 1", m.get("CAM_AGE_SMS_IDE")))
				adj.add(Db.fila(a));
			if (!adj.isEmpty()) m.put("CAM_AGE_SMS_NOM_FIC_ADJ", adj);
		}
		return l;
	}

	/** Marca leído o tratado el mensaje en la fila del usuario destinatario. */
	Object modificar(Map d, Object usr) throws SQLException {
		String set = "TRATADO".equals(d.get("tipo")) ? "SMS_TRA_ENV = 'S', SMS_EST_LEC = 'S', SMS_FEC_LEC = COALESCE(SMS_FEC_LEC, ?)"
				: "LEIDO".equals(d.get("tipo")) ? "SMS_EST_LEC = 'S', SMS_FEC_LEC = ?" : null;
		if (set == null) throw new IllegalArgumentException("Modificación no válida: " + d.get("tipo"));
		Timestamp a = Db.ahora();
		if (db.ejecutar("UPDATE SMS_DES SET " + set + ", SMS_FEC_MOD = ? WHERE SMS_IDE = ? AND USR_IDE = ? AND SMS_BOR = 'N'",
				a, a, d.get("CAM_AGE_SMS_IDE"), usr) == 0)
			throw new IllegalArgumentException("El usuario no es destinatario del mensaje " + d.get("CAM_AGE_SMS_IDE"));
		return null;
	}

	/** Bytes de un adjunto, solo para el emisor o un destinatario. */
	Object adjunto(Map d, Object usr) throws SQLException {
		Object f = db.valor("SELECT F.FICHERO FROM SMS_FIC F JOIN SMS S ON S.SMS_IDE = F.SMS_IDE WHERE F.SMS_IDE = ?"
				+ " AND F.FIC_NOM = ? AND (S.USR_EMI = ? OR EXISTS (SELECT 1 FROM SMS_DES D WHERE D.SMS_IDE = S.SMS_IDE"
				+ " AND D.USR_IDE = ?))", d.get("CAM_AGE_SMS_IDE"), d.get("CAM_AGE_FIC_NOM"), usr, usr);
		if (f == null) throw new IllegalArgumentException("Fichero adjunto no disponible: " + d.get("CAM_AGE_FIC_NOM"));
		return f;
	}

	/** Guarda el mensaje, una fila de destinatario por usuario alcanzado y los adjuntos. */
	BigDecimal enviar(Map d, Map u) throws SQLException {
		Object usr = u.get("USR_IDE"), tipo = d.get("CAM_AGE_SMS_TIP_DES");
		List cods = d.get("DESTINATARIOS") instanceof List ? (List) d.get("DESTINATARIOS") : List.of();
		Set usuarios = ses.usuarios(tipo, cods, usr);
		if (usuarios.isEmpty()) throw new IllegalArgumentException("Ningún destinatario válido");
		Map nombres = ses.destinos(tipo, usr);
		StringJoiner des = new StringJoiner(", ");
		for (Object c : cods) des.add(String.valueOf(nombres.getOrDefault(String.valueOf(c), c)));
		Map v = Db.valores(d, "SMS_ASU", "SMS_TXT", "SMS_TIP_DES");
		v.put("SMS_FEC_ENV", Db.ahora());
		v.put("SMS_DES", des.toString());
		v.put("USR_EMI", usr);
		v.put("ETG_EMI", u.get("ETG_IDE"));
		BigDecimal id = db.insertar("SMS", v);
		for (Object x : usuarios) db.ejecutar("INSERT INTO SMS_DES (SMS_IDE, USR_IDE) VALUES (?, ?)", id, x);
		if (d.get("FICHEROS") instanceof List)
			for (Object o : (List) d.get("FICHEROS")) {
				Map f = (Map) o;
				db.ejecutar("INSERT INTO SMS_FIC (SMS_IDE, FIC_NOM, FICHERO) VALUES (?, ?, ?)", id, f.get("CAM_AGE_FIC_NOM"), f.get("FICHERO"));
			}
		return id;
	}

	/** Borra para el emisor (carpeta mensajesenviados) o para el destinatario; todo o nada. */
	Object borrar(Map d, Object usr) throws SQLException {
		boolean env = "mensajesenviados".equals(d.get("carpeta"));
		Timestamp a = Db.ahora();
		for (Object id : d.get("LISTA") instanceof List ? (List) d.get("LISTA") : List.of()) {
			if (!env && "N".equals(db.valor("SELECT P.SMP_BOR_MAN FROM SMS S JOIN SMP P ON P.SMP_IDE = S.SMP_IDE WHERE S.SMS_IDE = ?", id)))
				throw new IllegalArgumentException("El mensaje automático " + id + " no se puede borrar");
			int n = env ? db.ejecutar("UPDATE SMS SET SMS_BOR_EMI = 'S', SMS_FEC_BOR_EMI = ? WHERE SMS_IDE = ? AND USR_EMI = ?", a, id, usr)
					: db.ejecutar("UPDATE SMS_DES SET SMS_BOR = 'S', SMS_FEC_BOR = ? WHERE SMS_IDE = ? AND USR_IDE = ?", a, id, usr);
			if (n == 0) throw new IllegalArgumentException("Mensaje no encontrado: " + id);
		}
		return null;
	}
}
