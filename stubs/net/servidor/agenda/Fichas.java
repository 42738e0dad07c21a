/* Stand-in for the agenda server (not the real one): report records (clave cfi). */
package net.servidor.agenda;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.obj.InfoProceso;

/** Ficheros de informes: publicados por la entidad del usuario y recibidos por ella. */
class Fichas implements ServidorAgenda.Area {
	static final String[] CAMPOS = {"FIC_TIP_PUB", "FIC_TIT_PUB", "FIC_NOM_PUB", "FIC_RUTA_NOM_PUB", "FIC_FICHERO"};
	static final String AJENO = "Fichero no encontrado entre los publicados por su entidad: ";
	final Db db;
	final Sesion ses;

	Fichas(Db db, Sesion ses) {
		this.db = db;
		this.ses = ses;
	}

	public Object procesar(InfoProceso p, Map d, Map u) throws Exception {
		Object usr = u.get("USR_IDE"), etg = u.get("ETG_IDE"), id = d.get("CAM_AGE_FIC_ID");
		switch (p.getProceso() + "/" + p.getAccion()) {
		case "GET_FIAGE/":
			return db.filas("F.FIC_ID, FIC_TIP_PUB, FIC_TIT_PUB, FIC_NOM_PUB, FIC_FEC_PUB", "FIC F JOIN FIC_ETG E ON E.FIC_ID = F.FIC_ID",
					"E.ETG_IDE = ? AND F.FIC_FEC_BOR IS NULL", null, "FIC_FEC_PUB DESC, 1", etg);
		case "DESC_FI/":
			if (db.ejecutar("UPDATE FIC_ETG SET FIC_FEC_DES = ? WHERE FIC_ID = ? AND ETG_IDE = ?"
					+ " AND FIC_ID IN (SELECT FIC_ID FROM FIC WHERE FIC_FEC_BOR IS NULL)", Db.ahora(), id, etg) == 0)
				throw new IllegalArgumentException("El fichero " + id + " no está publicado para su entidad");
			return db.valor("SELECT FIC_FICHERO FROM FIC WHERE FIC_ID = ?", id);
		case "MANT_FI/":
			ArrayList l = db.filas("FIC_ID, FIC_TIP_PUB, FIC_TIT_PUB, FIC_NOM_PUB, FIC_FEC_PUB, FIC_FEC_BOR, FIC_TIP_DES", "FIC",
					"ETG_PUB = ?", d, "FIC_FEC_PUB DESC, 1", etg);
			for (Object o : l) {
				Map m = (Map) o;
				m.put("DESTINATARIOS", db.filas("FIC_DES_PUB", "FIC_DES", "FIC_ID = ?", null, "1", m.get("CAM_AGE_FIC_ID")));
			}
			return l;
		case "MANT_FI/GET_DEST_FI":
			return ses.destinos(d.get("CAM_AGE_FIC_TIP_DES"), usr);
		case "ALTA_FI/":
			Map<String, Object> v = Db.valores(d, CAMPOS);
			v.putAll(Db.valores(d, "FIC_TIP_DES", "FIC_FEC_PUB"));
			v.putIfAbsent("FIC_FEC_PUB", Db.ahora());
			v.put("ETG_PUB", etg);
			id = db.insertar("FIC", v);
			ses.destinar("FIC", "FIC_DES_PUB", id, d.get("CAM_AGE_FIC_TIP_DES"), (List) d.get("DESTINATARIOS"), usr);
			return id;
		case "MODI_FI/":
			if (db.valor("SELECT FIC_FEC_BOR FROM FIC WHERE FIC_ID = ?", id) != null)
				throw new IllegalArgumentException("El fichero " + id + " está borrado");
			Db.hay(db.actualizar("FIC", Db.valores(d, CAMPOS), "FIC_ID = ? AND ETG_PUB = ?", id, etg), AJENO + id);
			return new BigDecimal(id.toString());
		case "REPU_FI/":
			v = Db.valores(d, CAMPOS);
			v.putAll(Db.valores(d, "FIC_TIP_DES"));
			v.put("FIC_FEC_PUB", Db.ahora());
			v.put("FIC_FEC_BOR", null);
			Db.hay(db.actualizar("FIC", v, "FIC_ID = ? AND ETG_PUB = ?", id, etg), AJENO + id);
			ses.destinar("FIC", "FIC_DES_PUB", id, d.get("CAM_AGE_FIC_TIP_DES"), (List) d.get("DESTINATARIOS"), usr);
			return new BigDecimal(id.toString());
		case "BORR_FI/":
			Db.hay(db.ejecutar("UPDATE FIC SET FIC_FEC_BOR = ? WHERE FIC_ID = ? AND ETG_PUB = ?", Db.ahora(), id, etg),
					AJENO + id);
			return new BigDecimal(id.toString());
		case "CONS_FI/":
			return db.filas("E.ETG_IDE, ETG_NOM_COM, FIC_FEC_DES", "FIC_ETG F JOIN ETG E ON E.ETG_IDE = F.ETG_IDE",
					"F.FIC_ID = ? AND F.FIC_ID IN (SELECT FIC_ID FROM FIC WHERE ETG_PUB = ?)", null, "ETG_NOM_COM", id, etg);
		default:
			throw ServidorAgenda.desconocida(p);
		}
	}
}
