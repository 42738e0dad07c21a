/* Stand-in for the agenda server (not the real one): individual messages (cMic) and preprogrammed messages (cMpre). */
package net.servidor.agenda;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.obj.InfoProceso;

/** Mantenimiento de mensajes individuales de la entidad y de mensajes preprogramados. */
class Mantenimientos implements ServidorAgenda.Area {
	static final String[] SMP = {"SMP_ARE", "SMP_DES", "SMP_ASU", "SMP_TXT_PRE", "SMP_DIA_CAD", "SMP_MOD_IDE_ORI", "SMP_PRO_ORI",
			"SMP_MOD_IDE_ENL", "SMP_PRO_ENL", "SMP_ACT_ENV_SMS", "SMP_BOR_MAN"};
	static final String[] SMI = {"SMI_TIP", "SMI_TXT", "SMI_FEC_INI", "SMI_FEC_FIN"};
	final Db db;
	final Sesion ses;

	Mantenimientos(Db db, Sesion ses) {
		this.db = db;
		this.ses = ses;
	}

	public Object procesar(InfoProceso p, Map d, Map u) throws Exception {
		Object usr = u.get("USR_IDE"), etg = u.get("ETG_IDE"), id = d.get("CAM_AGE_SMI_ID");
		List dest = d.get("CAM_AGE_SMI_DEST") instanceof List ? (List) d.get("CAM_AGE_SMI_DEST") : null;
		switch (p.getClave() + "/" + p.getProceso() + "/" + p.getAccion()) {
		case "cMic/MANT_MIC/":
			ArrayList l = db.filas("SMI_ID, " + String.join(", ", SMI), "SMI", "ETG_IDE = ?", d, "SMI_FEC_INI DESC, 1", etg);
			for (Object o : l) {
				Map m = (Map) o;
				m.put("DESTINATARIOS", db.filas("SMI_DES", "SMI_DES", "SMI_ID = ?", null, "1", m.get("CAM_AGE_SMI_ID")));
			}
			return l;
		case "cMic/MANT_MIC/GET_DEST_MIC":
			return ses.destinos(d.get("CAM_AGE_SMI_TIP"), usr);
		case "cMic/ALTA_MIC/":
			Map<String, Object> v = Db.valores(d, SMI);
			v.put("ETG_IDE", etg);
			id = db.insertar("SMI", v);
			ses.destinar("SMI", "SMI_DES", id, d.get("CAM_AGE_SMI_TIP"), dest, usr);
			return id;
		case "cMic/MODI_MIC/":
			Db.hay(db.actualizar("SMI", Db.valores(d, SMI), "SMI_ID = ? AND ETG_IDE = ?", id, etg), "No encontrado: " + id);
			ses.destinar("SMI", "SMI_DES", id, d.get("CAM_AGE_SMI_TIP"), dest, usr);
			return new BigDecimal(id.toString());
		case "cMic/BORR_MIC/":
			Db.hay(db.actualizar("SMI", Map.of(), "SMI_ID = ? AND ETG_IDE = ?", id, etg), "No encontrado: " + id);
			db.ejecutar("DELETE FROM SMI_DES WHERE SMI_ID = ?", id);
			db.ejecutar("DELETE FROM SMI_ETG WHERE SMI_ID = ?", id);
			db.ejecutar("DELETE FROM SMI WHERE SMI_ID = ?", id);
			return new BigDecimal(id.toString());
		case "cMpre/CONF_MSP/":
			return db.filas("SMP_IDE, " + String.join(", ", SMP), "SMP", "1 = 1", d, "SMP_IDE");
		case "cMpre/ALTA_MSP/":
			return db.insertar("SMP", smp(d));
		case "cMpre/MODI_MSP/":
			id = d.get("CAM_AGE_SMP_IDE");
			Db.hay(db.actualizar("SMP", smp(d), "SMP_IDE = ?", id), "No encontrado: " + id);
			return new BigDecimal(id.toString());
		default:
			throw ServidorAgenda.desconocida(p);
		}
	}

	/** Campos de un mensaje preprogramado, con las marcas true/false como S/N. */
	static Map<String, Object> smp(Map d) {
		Map<String, Object> v = Db.valores(d, SMP);
		v.replaceAll((k, x) -> "true".equals(x) ? "S" : "false".equals(x) ? "N" : x);
		return v;
	}
}
