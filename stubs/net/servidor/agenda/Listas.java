/* Stand-in for the agenda server (not the real one): distribution lists (clave cListaDist). */
package net.servidor.agenda;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.obj.InfoProceso;

/** Listas de distribución del usuario y entidades que se pueden añadir a ellas. */
class Listas implements ServidorAgenda.Area {
	final Db db;

	Listas(Db db) {
		this.db = db;
	}

	public Object procesar(InfoProceso p, Map d, Map u) throws Exception {
		Object usr = u.get("USR_IDE");
		switch (p.getProceso() + "/" + p.getAccion()) {
		case "CONF_LST/":
			ArrayList l = db.filas("LIS_IDE, LIS_DES", "LIS", "USR_IDE = ?", null, "LIS_DES", usr);
			for (Object o : l) {
				Map m = (Map) o;
				m.put("COMPONENTES", db.filas("E.ETG_IDE, ETG_NOM_COM, EGG_COD, ETG_SUB_TIP_FUN,"
						+ " CASE WHEN ETG_FEC_BAJA IS NULL THEN '1' ELSE '2' END CAM_ESTADO",
						"LIS_ETG L JOIN ETG E ON E.ETG_IDE = L.ETG_IDE", "L.LIS_IDE = ?", null, "ETG_NOM_COM", m.get("CAM_AGE_LIS_IDE")));
			}
			return l;
		case "CONF_LST/LEER_ENTIDADES_DISP":
			return db.filas("ETG_IDE, ETG_NOM_COM, EGG_COD, ETG_SUB_TIP_FUN", "ETG", "ETG_FEC_BAJA IS NULL", d, "ETG_NOM_COM");
		case "ALTA_LST/":
			Map<String, Object> v = Db.valores(d, "LIS_DES");
			v.put("USR_IDE", usr);
			return guardar(db.insertar("LIS", v), d);
		case "MODI_LST/":
			Object id = d.get("CAM_AGE_LIS_IDE");
			if (db.ejecutar("UPDATE LIS SET LIS_DES = ? WHERE LIS_IDE = ? AND USR_IDE = ?", d.get("CAM_AGE_LIS_DES"), id, usr) == 0)
				throw new IllegalArgumentException("Lista no encontrada: " + id);
			db.ejecutar("DELETE FROM LIS_ETG WHERE LIS_IDE = ?", id);
			return guardar(new BigDecimal(id.toString()), d);
		case "BORR_LST/":
			id = d.get("CAM_AGE_LIS_IDE");
			db.ejecutar("DELETE FROM LIS_ETG WHERE LIS_IDE IN (SELECT LIS_IDE FROM LIS WHERE LIS_IDE = ? AND USR_IDE = ?)", id, usr);
			if (db.ejecutar("DELETE FROM LIS WHERE LIS_IDE = ? AND USR_IDE = ?", id, usr) == 0)
				throw new IllegalArgumentException("Lista no encontrada: " + id);
			return null;
		default:
			throw ServidorAgenda.desconocida(p);
		}
	}

	/** Guarda los componentes (SEG_MENS_LIST_DIST_DETA) de la lista. */
	BigDecimal guardar(BigDecimal id, Map d) throws SQLException {
		if (d.get("SEG_MENS_LIST_DIST_DETA") instanceof List)
			for (Object e : (List) d.get("SEG_MENS_LIST_DIST_DETA"))
				db.ejecutar("INSERT INTO LIS_ETG (LIS_IDE, ETG_IDE) VALUES (?, ?)", id, e);
		return id;
	}
}
