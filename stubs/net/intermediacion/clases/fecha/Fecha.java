/* Stand-in for the framework's date class: dates as the screens show them (dd/MM/yyyy, optional HH:mm[:ss]). */
package net.intermediacion.clases.fecha;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Fecha {
	/** null cuando la fecha es nula (texto vacío). */
	Calendar cal;

	public Fecha(String texto) {
		if (texto == null || texto.trim().length() == 0) return;
		String t = texto.trim();
		String patron = t.length() > 16 ? "dd/MM/yyyy HH:mm:ss" : t.length() > 10 ? "dd/MM/yyyy HH:mm" : "dd/MM/yyyy";
		SimpleDateFormat f = new SimpleDateFormat(patron);
		f.setLenient(false);
		try {
			cal = Calendar.getInstance();
			cal.setTime(f.parse(t));
		} catch (ParseException e) {
			throw new IllegalArgumentException("Fecha no valida: " + texto);
		}
	}

	public boolean esNulo() { return cal == null; }

	public int comparaFechas(Fecha otra) { return comparaFechas(otra, true); }

	/** Negativo, cero o positivo; sin hora compara solo los días. */
	public int comparaFechas(Fecha otra, boolean conHora) {
		String a = formato(conHora ? "yyyyMMddHHmmss" : "yyyyMMdd");
		return a.compareTo(otra.formato(conHora ? "yyyyMMddHHmmss" : "yyyyMMdd"));
	}

	public void sumaDias(int dias) { cal.add(Calendar.DAY_OF_MONTH, dias); }

	public void ponerMinuto(int minuto) { cal.set(Calendar.MINUTE, minuto); }

	public String getFechaCorta() { return formato("dd/MM/yyyy"); }

	public String fechaAString() { return formato("dd/MM/yyyy HH:mm:ss"); }

	/** Literal de fecha para la base de datos del servidor. */
	public String fecha2Query() { return "TIMESTAMP '" + formato("yyyy-MM-dd HH:mm:ss") + "'"; }

	String formato(String patron) { return cal == null ? "" : new SimpleDateFormat(patron).format(cal.getTime()); }

	public String toString() { return fechaAString(); }
}
