/* Stand-in for the framework's trace class: messages go to the console (standard output, errors to standard error). */
package net.selnelor.sithinlet.util;

public class Debug {
	/** Los mensajes se muestran salvo con -Dsicas.debug=false. */
	static boolean activo = !"false".equals(System.getProperty("sicas.debug"));

	public static boolean isMensajeEnabled() { return activo; }

	public static void mensaje(String texto) { if (activo) System.out.println("[AGE] " + texto); }
	public static void mensaje(Object origen, String texto) { mensaje(nombre(origen) + texto); }
	public static void mensaje(String texto, Object valor) { mensaje(texto + " " + valor); }
	public static void mensaje(Object origen, String texto, Object valor) { mensaje(nombre(origen) + texto + " " + valor); }

	public static void warning(String texto) { System.out.println("[AGE] AVISO " + texto); }

	public static void error(String texto) { System.err.println("[AGE] ERROR " + texto); }
	public static void error(Object origen, String texto) { error(nombre(origen) + texto); }
	public static void error(Throwable t) { error(null, t); }
	public static void error(Object origen, Throwable t) {
		error(nombre(origen) + t);
		t.printStackTrace();
	}

	static String nombre(Object o) { return o == null ? "" : o.getClass().getSimpleName() + ": "; }
}
