package net.selnelor.age;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import net.selnelor.sithinlet.SiThinlet;
import net.servidor.agenda.ServidorAgenda;
import thinlet.Thinlet;

/**
 * Base of the applet tests: a fresh server stand-in per test, applets started as the launcher does (headless), and
 * screen actions fired through the components of the XML that call them, as a click does.
 */
abstract class PruebaBase {
	static int bd;
	static final Method GET, INVOKE;
	static {
		try {
			GET = Thinlet.class.getDeclaredMethod("get", Object.class, Object.class);
			INVOKE = Thinlet.class.getDeclaredMethod("invoke", Object.class, Object.class, String.class);
			GET.setAccessible(true);
			INVOKE.setAccessible(true);
		} catch (NoSuchMethodException e) {
			throw new ExceptionInInitializerError(e);
		}
	}
	ServidorAgenda servidor;
	@TempDir
	File tmp;

	@BeforeEach
	void arrancarServidor() throws Exception {
		servidor = ServidorAgenda.arrancar(0, "jdbc:h2:mem:prueba" + (bd++) + ";DB_CLOSE_DELAY=-1");
		System.setProperty("sicas.servidor.url", "http://localhost:" + servidor.getPuerto() + "/");
		System.setProperty("sicas.informes.dir", new File(tmp, "informes").getPath());
		System.setProperty("sicas.agenda.smp.proceso", "false");
		SiThinlet.memoria_Valores.clear();
	}

	@AfterEach
	void pararServidor() {
		servidor.parar();
	}

	/** Creates and starts the applet for the user, as the launcher does. */
	static <T extends SiThinlet> T abrir(Class<T> clase, String usuario) throws Exception {
		System.setProperty("sicas.usuario.identificador", usuario);
		T t = clase.getDeclaredConstructor().newInstance();
		t.init();
		return t;
	}

	/** Text of the pop-up message on screen, or null. */
	static String msj(SiThinlet t) {
		Object o = t.find("txtMsjEmergente");
		return o == null ? null : t.getString(o, "text");
	}

	/** Fires the action of the (first) component whose action or perform method is the one named. */
	static void pulsar(SiThinlet t, String metodo) throws Exception {
		for (String evento : new String[] { "action", "perform" }) {
			Object c = buscar(t.getDesktop(), metodo, evento);
			if (c != null) {
				INVOKE.invoke(t, c, null, evento);
				return;
			}
		}
		assertNotNull(null, "no component calls " + metodo);
	}

	static Object buscar(Object comp, String metodo, String evento) throws Exception {
		Object[] m = (Object[]) GET.invoke(null, comp, evento);
		if (m != null && ((Method) m[1]).getName().equals(metodo)) return comp;
		for (String clave : new String[] { ":comp", "header", "popupmenu" }) {
			for (Object c = GET.invoke(null, comp, clave); c != null; c = GET.invoke(null, c, ":next")) {
				Object r = buscar(c, metodo, evento);
				if (r != null) return r;
				if (!":comp".equals(clave)) break;
			}
		}
		return null;
	}

	/** Selects the tree node and fires the tree's action. */
	static void carpeta(SiThinlet t, String nodo) throws Exception {
		t.seleccionarComponente(t.find("tre_carpetas"), nodo);
		pulsar(t, "listaMensajes");
	}

	/** Selects row i of the table and fires its action. */
	static void fila(SiThinlet t, String tabla, int i) throws Exception {
		Object tb = t.find(tabla);
		for (Object r : t.getItems(tb)) t.setBoolean(r, "selected", false);
		t.setBoolean(t.getItem(tb, i), "selected", true);
		INVOKE.invoke(t, tb, null, "action");
	}

	static String texto(SiThinlet t, String nombre) { return t.getString(t.find(nombre), "text"); }

	static String etq(SiThinlet t, String codigo) { return t.getEtiquetaPanel("mantenimientos", codigo); }

	/** The date n days from today as the screens show it. */
	static String dia(int n) { return LocalDate.now().plusDays(n).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")); }

	/** Selects the items with those codes in the list. */
	static void marcar(SiThinlet t, String lista, String... codigos) {
		for (Object it : t.getItems(t.find(lista))) t.setBoolean(it, "selected", List.of(codigos).contains(t.getString(it, "name")));
	}

	/** Writes and sends a message to that recipient, of that type (null: the type the dialog fixes), with one attachment. */
	static void enviar(SiThinlet t, String asunto, String tipo, String destino) throws Exception {
		pulsar(t, "abrirNuevoMensaje");
		t.rellenaInput("CAM_AGE_SMS_ASU", asunto);
		t.rellenaInput("CAM_AGE_SMS_TXT", "Texto de " + asunto);
		pulsar(t, "abrirDialogoSeleccionarDest");
		if (tipo != null) {
			t.seleccionarCombo("CAM_AGE_SMS_TIP_DES", tipo);
			pulsar(t, "verTipoDest");
		}
		t.seleccionarTabla("AGR_AGE_DESTINATARIOS_DISP", "CAM_AGE_DES_ID", List.of(destino));
		pulsar(t, "agregarDest");
		pulsar(t, "selecDestinatarios");
		pulsar(t, "abrirIncluirFichAdjunto");
		Map f = new HashMap();
		f.put("CAM_AGE_FIC_NOM", "nota.txt");
		f.put("FICHERO", "contenido de la nota".getBytes());
		t.addFilaTabla("AGR_FICHERO_ADJ", f); // as the file dialog of abrirFileOpenDialog gives it
		pulsar(t, "cerrarAdjuntos");
		pulsar(t, "enviarMensaje");
	}

	/** Downloads the first attachment of the menu; the save dialog needs a display, so its answer is handed on. */
	String descargarAdjunto(SiThinlet t, Object delegado) throws Exception {
		Object item = t.getItem(t.find("mnu_adjunto"), 0);
		assertEquals("abrirDescargaFichero", ((Method) ((Object[]) GET.invoke(null, item, "action"))[1]).getName());
		Method m = delegado.getClass().getDeclaredMethod("descargaFichero", String.class, String.class, String.class);
		m.setAccessible(true);
		m.invoke(delegado, tmp.getPath(), "copia.txt", t.getString(item, "text"));
		return Files.readString(new File(tmp, "copia.txt").toPath());
	}

	/** Stands in the clients that abrirClienteA opens, to count them. */
	public static class ClienteAbierto extends SiThinlet {
		static int abiertos;
		public void init() { abiertos++; }
	}

	/** Fires the action with the clients of those module.process keys pointed at ClienteAbierto; how many opened. */
	static int abiertosPor(SiThinlet t, String metodo, String... procesos) throws Exception {
		Properties antes = (Properties) SiThinlet.propClientesJava.clone();
		for (String p : procesos) SiThinlet.propClientesJava.setProperty(p, ClienteAbierto.class.getName());
		ClienteAbierto.abiertos = 0;
		pulsar(t, metodo);
		SiThinlet.propClientesJava = antes;
		return ClienteAbierto.abiertos;
	}

	/** Text files the report stand-in wrote. */
	List<String> informes() throws Exception {
		List<String> l = new ArrayList<>();
		File[] fs = new File(tmp, "informes").listFiles();
		if (fs != null) for (File f : fs) l.add(Files.readString(f.toPath()));
		return l;
	}
}
