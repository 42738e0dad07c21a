/* Stand-in for the framework's message object of the agenda: it travels to the server as the Map of the ENVI_MSG request. */
package net.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InfoMensaje extends HashMap {
	private static final long serialVersionUID = 1L;

	public void setAsunto(String s) { put("CAM_AGE_SMS_ASU", s); }
	public void setTipoDestinatarios(String s) { put("CAM_AGE_SMS_TIP_DES", s); }
	public void setTexto(String s) { put("CAM_AGE_SMS_TXT", s); }
	public void setDestinatarios(List l) { put("DESTINATARIOS", new ArrayList(l)); }

	public void addFicheroAdjunto(String nombre, Object fichero) {
		ArrayList l = (ArrayList) get("FICHEROS");
		if (l == null) put("FICHEROS", l = new ArrayList());
		HashMap m = new HashMap();
		m.put("CAM_AGE_FIC_NOM", nombre);
		m.put("FICHERO", fichero);
		l.add(m);
	}
}
