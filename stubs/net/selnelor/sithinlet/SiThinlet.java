/* Stand-in for the framework's Thinlet base class of the applets: screens, fields, tables, messages and server calls. */
package net.selnelor.sithinlet;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoProceso;
import net.obj.TablasValores;
import net.selnelor.sithinlet.util.Debug;
import thinlet.FrameLauncher;
import thinlet.Thinlet;

/**
 * Base de los applets de la agenda. Carga las pantallas y diálogos registrados, rellena y recoge campos,
 * tablas y listas, muestra avisos y envía las peticiones al servidor. Los métodos que reciben un
 * componente aceptan también su nombre; un nombre no encontrado se busca como clave (txf0CAM_X -> CAM_X).
 */
public class SiThinlet extends Thinlet {
	/** Pantallas y diálogos: clave -> ruta del XML (sin "/" inicial ni ".xml"). */
	public HashMap misPaneles = new HashMap(), misDialogos = new HashMap();
	/** 0 si el usuario tiene acceso a la agenda; si no, 1 y queda el aviso de acceso. */
	public int inicioCorrecto = 1;
	/** Fecha del servidor al abrir la sesión (dd/MM/yyyy HH:mm:ss). */
	public String fechaServidor;
	/** Valores guardados en memoria entre peticiones. */
	public static Map memoria_Valores = new HashMap();
	/** Clase Java de cada cliente, por "modulo.proceso" (/clientesJava.properties). */
	public static Properties propClientesJava = new Properties();
	/** Datos que se pasan entre clientes. */
	static Map intercambio = new HashMap();
	/** Filas por página de las tablas paginadas. */
	public static final int TAM_PAGINA = 20;
	static final Pattern PREFIJO = Pattern.compile("[a-z][a-z0-9]*(CAM_.+)");
	static final String XML_AVISO = "<panel name='pnlAvisoAcceso' columns='1' top='20' left='20'>"
			+ "<label name='txtAvisoAcceso'/></panel>";
	static final String XML_MENSAJE = "<dialog name='dlgMsjEmergente' text='Aviso' modal='true' columns='1' gap='6' top='6'"
			+ " left='6' right='6' bottom='6'><textarea name='txtMsjEmergente' editable='false' wrap='true'"
			+ " columns='40' rows='6' weightx='1' weighty='1'/><button text='Aceptar' halign='center'"
			+ " action='cerrarDialogo(this)'/></dialog>";
	static final String XML_CONFIRMACION = "<dialog name='dlgConfirmacion' text='Confirmar' modal='true' columns='2'"
			+ " gap='6' top='6' left='6' bottom='6' right='6'><label name='txtConfirmacion' colspan='2'/>"
			+ "<button text='Aceptar' action='aceptarConfirmacion(this)'/>"
			+ "<button text='Cancelar' action='cerrarDialogo(this)'/></dialog>";

	TablasValores tablas = new TablasValores();
	List permisos = new ArrayList();
	String mensajeCompleto = "", accionConfirmacion;

	static {
		try (InputStream in = SiThinlet.class.getResourceAsStream("/clientesJava.properties")) {
			if (in != null) propClientesJava.load(in);
		} catch (IOException e) {
			Debug.error(e);
		}
	}

	/** Carpeta de ficheros temporales del usuario, acabada en separador. */
	public static String getRutaTemporales() {
		return new File(System.getProperty("java.io.tmpdir"), "sicas").getPath() + File.separator;
	}

	/** Muestra el applet en una ventana de 800x600 (al cerrarla termina la aplicación). */
	public static Frame mostrar(SiThinlet applet, String titulo) {
		return new FrameLauncher(titulo, applet, 800, 600);
	}

	// ----- Sesión y servidor

	/** Muestra el aviso de acceso y pide la sesión al servidor; con permiso AGE deja inicioCorrecto a 0. */
	public void init() {
		Object aviso = fragmento(XML_AVISO);
		removeAll(getDesktop());
		add(aviso);
		Object txt = find(aviso, "txtAvisoAcceso");
		setString(txt, "text", "Comprobando el acceso a la agenda...");
		InfoProceso r = peticionSesion("", null);
		String motivo = null;
		Map s = r.getDatos(0) instanceof Map ? (Map) r.getDatos(0) : null;
		if (r.tieneErrores()) motivo = unir(r.getErrores(), " ");
		else if (s == null) motivo = "el servidor no ha enviado la sesión";
		else {
			permisos = s.get("PERMISOS") == null ? new ArrayList() : (List) s.get("PERMISOS");
			fechaServidor = (String) s.get("FECHA");
			if (s.get("TABLAS") != null) tablas = (TablasValores) s.get("TABLAS");
			if (s.get("ETG_IDE") != null) System.setProperty("sicas.usuario.entidadGestora", (String) s.get("ETG_IDE"));
			motivo = "el usuario no tiene permisos en la agenda";
			for (Object p : permisos) if (String.valueOf(p).startsWith("AGE.")) motivo = null;
		}
		inicioCorrecto = motivo == null ? 0 : 1;
		if (motivo != null) {
			setString(txt, "text", "Acceso no permitido: " + motivo);
			Debug.error(this, "Acceso no permitido: " + motivo);
		}
	}

	/**
	 * Envía la petición por POST a sicas.servidor.url + servlet (objetos serializados) y devuelve la respuesta.
	 * Un fallo devuelve un InfoProceso con el error; nunca lanza.
	 */
	public Object procesarPeticion(InfoProceso ip, String servlet) {
		ip.setUsuario(System.getProperty("sicas.usuario.identificador"));
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(getCodeBase(), servlet).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setConnectTimeout(10000);
			con.setRequestProperty("Content-Type", "application/x-java-serialized-object");
			try (ObjectOutputStream out = new ObjectOutputStream(con.getOutputStream())) {
				out.writeObject(ip);
			}
			try (ObjectInputStream in = new ObjectInputStream(con.getInputStream())) {
				return in.readObject();
			}
		} catch (Exception e) {
			Debug.error(this, e);
			InfoProceso r = new InfoProceso(tablas);
			r.addError("No se puede comunicar con el servidor: " + e);
			return r;
		}
	}

	/** Como procesarPeticion(ip, servlet): el indicador no cambia nada en esta versión. */
	public Object procesarPeticion(InfoProceso ip, String servlet, boolean indicador) {
		return procesarPeticion(ip, servlet);
	}

	/** Dirección base del servidor (sicas.servidor.url), o null si no es válida. */
	public URL getCodeBase() {
		String u = System.getProperty("sicas.servidor.url", "http://localhost:8090/");
		try {
			return new URL(u.endsWith("/") ? u : u + "/");
		} catch (IOException e) {
			Debug.error(this, e);
			return null;
		}
	}

	public TablasValores getTablasValores() { return tablas; }

	public boolean verificaAccionUsu(String modulo, String accion) { return permisos.contains(modulo + "." + accion); }

	public boolean tieneAcceso(String modulo, String proceso) { return permisos.contains(modulo + "." + proceso); }

	public void setIntercambio(String clave, Object valor) { intercambio.put(clave, valor); }

	/** Copia del valor guardado (un HashMap nuevo si es un mapa), o null. */
	public Object getCloneIntercambio(String clave) {
		Object v = intercambio.get(clave);
		return v instanceof Map ? new HashMap((Map) v) : v;
	}

	/** Abre en otra ventana el cliente configurado para modulo.proceso; el último argumento no se usa. */
	public void abrirClienteA(String modulo, String proceso, Object datos, boolean nuevo) {
		String clase = propClientesJava.getProperty(modulo + "." + proceso);
		if (clase == null) {
			verMsjEmergente("No hay cliente configurado para " + modulo + "." + proceso);
			return;
		}
		try {
			if (datos != null) setIntercambio("datosClienteA", datos);
			SiThinlet a = (SiThinlet) Class.forName(clase).getDeclaredConstructor().newInstance();
			a.init();
			if (GraphicsEnvironment.isHeadless()) return;
			final Frame f = mostrar(a, modulo + "." + proceso);
			f.removeWindowListener((WindowListener) f);
			f.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) { f.dispose(); }
			});
		} catch (Exception e) {
			Debug.error(this, e);
			verMsjEmergente("No se puede abrir " + clase + ": " + e);
		}
	}

	/** Vuelve a pedir al servidor la tabla de valores del combo (propiedad tabla) y lo rellena. */
	public void procesaComp(Object nombre) {
		Object c = comp(nombre);
		String t = c == null ? null : (String) getProperty(c, "tabla");
		if (t == null) {
			Debug.warning(nombre + " no tiene tabla de valores");
			return;
		}
		InfoProceso r = peticionSesion("TABLA", t);
		if (verBotonErrores(null, r)) return;
		tablas.ponerTabla(t, (Map) r.getDatos(0));
		rellenaCombo(c);
	}

	/** Petición SEG/SESION con esa acción (y ese dato, si no es null). */
	InfoProceso peticionSesion(String accion, Object dato) {
		InfoProceso ip = new InfoProceso(tablas);
		ip.setModulo("SEG");
		ip.setProceso("SESION");
		ip.setAccion(accion);
		ip.setClave("cSesion");
		if (dato != null) ip.addDatos(dato);
		return (InfoProceso) procesarPeticion(ip, "Agenda");
	}

	// ----- Pantallas

	/** Sustituye todo el contenido por la pantalla registrada en misPaneles. */
	public void formatearPantalla(String nombre) {
		Object p = cargar((String) misPaneles.get(nombre));
		if (p == null) return;
		removeAll(getDesktop());
		add(p);
	}

	/** Abre el diálogo registrado en misDialogos (cerrando antes el que tenga ese nombre). */
	public void abrirDialogo(String nombre) {
		Object d = cargar((String) misDialogos.get(nombre));
		if (d == null) return;
		Object abierto = find(nombre);
		if (abierto != null && "dialog".equals(getClass(abierto))) remove(abierto);
		add(d);
	}

	/** Cierra el diálogo dado por nombre, por el propio diálogo o por un componente de dentro. */
	public void cerrarDialogo(Object dialogo) {
		Object d = comp(dialogo);
		while (d != null && !"dialog".equals(getClass(d))) d = getParent(d);
		if (d == null) Debug.warning("No hay diálogo " + dialogo);
		else remove(d);
	}

	/** Cambia los hijos del contenedor por los del panel registrado con esa clave. */
	public void sustituirPanel(Object contenedor, String panel) {
		Object c = comp(contenedor), p = cargar((String) misPaneles.get(panel));
		if (c == null || p == null) {
			Debug.error(this, "sustituirPanel: falta " + (c == null ? contenedor : panel));
			return;
		}
		removeAll(c);
		if (!"panel".equals(getClass(p))) add(c, p);
		else for (Object h : getItems(p)) {
			remove(h);
			add(c, h);
		}
	}

	/** Añade en la posición dada el componente que describe el XML. */
	public void addToThinlet(Object padre, String xml, int indice) {
		Object p = comp(padre), c = fragmento(xml);
		if (p != null && c != null) add(p, c, indice);
	}

	/** Selecciona las pestañas que contienen el componente. */
	public void irA(Object nombre) {
		for (Object c = comp(nombre); c != null; c = getParent(c)) {
			Object tp = getParent(c);
			if ("tab".equals(getClass(c)) && tp != null) setInteger(tp, "selected", indice(getItems(tp), c));
		}
	}

	/** Lleva el foco al componente (mostrando su pestaña). */
	public void iraComponente(Object nombre) {
		Object c = comp(nombre);
		if (c == null) return;
		irA(c);
		requestFocus(c);
	}

	/** Deja seleccionado en el árbol solo el nodo de ese nombre (y abre sus padres). */
	public void seleccionarComponente(Object arbol, String nodo) {
		Object t = comp(arbol);
		if (t == null) return;
		for (Object n : nodos(t, new ArrayList())) setBoolean(n, "selected", false);
		Object n = nodo == null ? null : find(t, nodo);
		if (n == null || n == t) return;
		setBoolean(n, "selected", true);
		for (Object p = getParent(n); p != null && p != t; p = getParent(p)) setBoolean(p, "expanded", true);
	}

	public boolean existe(Object nombre) { return comp(nombre) != null; }

	/** El componente de ese nombre dentro del padre (nombre o componente). */
	public Object buscarComp(Object padre, String nombre) {
		Object p = comp(padre);
		return p == null ? null : buscarEn(p, nombre);
	}

	public void mostrarComp(Object nombre) { poner(nombre, "visible", true); }
	public void ocultarComp(Object nombre) { poner(nombre, "visible", false); }
	public void activar(Object nombre) { poner(nombre, "enabled", true); }
	public void desactivar(Object nombre) { poner(nombre, "enabled", false); }

	// ----- Mensajes

	/** Muestra el texto en el diálogo dlgMsjEmergente (txtMsjEmergente). */
	public void verMsjEmergente(String texto) {
		Debug.mensaje(this, texto);
		aviso(XML_MENSAJE, "dlgMsjEmergente", "txtMsjEmergente", texto);
	}

	/** Pregunta en dlgConfirmacion; al aceptar se llama a la acción ("metodo()") del applet. */
	public void verPopUpConfirmacion(String texto, String accion) {
		accionConfirmacion = accion;
		aviso(XML_CONFIRMACION, "dlgConfirmacion", "txtConfirmacion", texto);
	}

	/** Abre el diálogo del XML (cerrando el anterior de ese nombre) con el texto en el campo. */
	void aviso(String xml, String dialogo, String campo, String texto) {
		Object viejo = find(dialogo), d = fragmento(xml);
		if (viejo != null) remove(viejo);
		setString(find(d, campo), "text", texto == null ? "" : texto);
		add(d);
	}

	/** Cierra la confirmación e invoca la acción guardada (método público sin argumentos). */
	public void aceptarConfirmacion(Object origen) {
		cerrarDialogo(origen == null ? "dlgConfirmacion" : origen);
		String a = accionConfirmacion;
		accionConfirmacion = null;
		if (a == null) return;
		try {
			getClass().getMethod(a.indexOf('(') < 0 ? a.trim() : a.substring(0, a.indexOf('(')).trim()).invoke(this);
		} catch (InvocationTargetException e) {
			Debug.error(this, e.getCause());
		} catch (Exception e) {
			Debug.error(this, e);
		}
	}

	/** Ventana modal con Aceptar/Cancelar; true si se acepta (sin pantalla, false). */
	public boolean abrirDialogoConfirmacion(String texto) {
		if (GraphicsEnvironment.isHeadless()) {
			Debug.warning("Sin pantalla para confirmar: " + texto);
			return false;
		}
		Object[] op = { "Aceptar", "Cancelar" };
		return JOptionPane.showOptionDialog(this, texto, "Confirmación", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, op, op[1]) == 0;
	}

	public String getEtiquetaPanel(String panel, String clave) { return etiqueta(panel + "." + clave); }

	public String getEtiquetaDialogo(String dialogo, String clave) { return etiqueta(dialogo + "." + clave); }

	/** Texto de la clave en el .properties del applet (o de sus clases base); si falta, la clave. */
	String etiqueta(String clave) {
		for (Class c = getClass(); c != null && c != SiThinlet.class; c = c.getSuperclass()) {
			try {
				return ResourceBundle.getBundle(c.getName(), Locale.getDefault(), c.getClassLoader()).getString(clave);
			} catch (MissingResourceException e) {
				// se prueba con la clase base
			}
		}
		return clave;
	}

	/** true (y muestra el aviso) si no hay respuesta o trae errores; el componente no se usa. */
	public boolean verBotonErrores(Object comp, InfoProceso ip) {
		if (ip != null && !ip.tieneErrores()) return false;
		verMsjEmergente(ip == null ? "No hay respuesta del servidor" : unir(ip.getErrores(), "\n"));
		return true;
	}

	// ----- Campos y paneles

	/** Texto del campo sin espacios (null si vacío); en un combo, el código elegido; en un check, S/N. */
	public String valorInput(Object nombre) {
		Object c = comp(nombre);
		if (c == null) return null;
		String t = getClass(c);
		if ("combobox".equals(t)) return recuperaCombo(c);
		if ("checkbox".equals(t)) return getBoolean(c, "selected") ? "S" : "N";
		String v = getString(c, "text");
		return v == null || v.trim().length() == 0 ? null : v.trim();
	}

	/** Pone el valor: en un combo elige ese código, en un check lo marca con S/true, si no es el texto. */
	public void rellenaInput(Object nombre, String valor) {
		Object c = comp(nombre);
		if (c == null) return;
		String t = getClass(c);
		if ("combobox".equals(t)) seleccionarCombo(c, valor);
		else if ("checkbox".equals(t)) setBoolean(c, "selected", "S".equals(valor) || "true".equalsIgnoreCase(valor));
		else setString(c, "text", valor == null ? "" : valor);
	}

	/** Código (name) de la opción elegida del combo, o null. */
	public String recuperaCombo(Object nombre) {
		Object c = comp(nombre);
		Object o = c == null ? null : getSelectedItem(c);
		return o == null ? null : nombre(o);
	}

	/** Elige la opción con ese código; ninguna si no existe. */
	public void seleccionarCombo(Object nombre, String codigo) {
		Object c = comp(nombre);
		if (c == null) return;
		Object[] op = getItems(c);
		int i = op.length - 1;
		while (i >= 0 && (codigo == null || !codigo.equals(nombre(op[i])))) i--;
		setInteger(c, "selected", i);
		setString(c, "text", i < 0 ? "" : getString(op[i], "text"));
	}

	/** Marca el check con "true" o "S"; lo desmarca con cualquier otro valor. */
	public void rellenaCheck(Object nombre, String valor) { poner(nombre, "selected", "S".equals(valor) || "true".equalsIgnoreCase(valor)); }
	public boolean activadoCheck(Object nombre) { Object c = comp(nombre); return c != null && getBoolean(c, "selected"); }
	public void activaCheck(Object nombre) { poner(nombre, "selected", true); }
	public void desactivaCheck(Object nombre) { poner(nombre, "selected", false); }

	/** Vacía campos, combos, checks, tablas y listas dentro del componente (incluido). */
	public void limpiar(Object nombre) {
		Object c = comp(nombre);
		if (c == null) return;
		for (Object x : componentes(c, new ArrayList())) {
			String t = getClass(x);
			if (esCampo(t)) setString(x, "text", "");
			else if ("combobox".equals(t)) seleccionarCombo(x, null);
			else if ("checkbox".equals(t)) setBoolean(x, "selected", false);
			else if ("table".equals(t)) rellenaTabla(x, null);
			else if ("list".equals(t)) removeAll(x);
		}
	}

	/** Pone en cada campo (o etiqueta) del panel el valor del mapa con su clave. */
	public void rellenaPanel(Object panel, Map datos) {
		Object p = comp(panel);
		if (p == null || datos == null) return;
		for (Object x : componentes(p, new ArrayList())) {
			String k = clave(x), t = getClass(x);
			if (k != null && datos.containsKey(k) && (esEntrada(t) || "label".equals(t))) {
				Object v = datos.get(k);
				rellenaInput(x, v == null ? null : v.toString());
			}
		}
	}

	/** Clave -> valor de cada campo con nombre del panel (checks S/N; los vacíos no están). */
	public HashMap recuperaPanel(Object panel) {
		HashMap m = new HashMap();
		Object p = comp(panel);
		if (p == null) return m;
		for (Object x : componentes(p, new ArrayList())) {
			String k = clave(x), v = k != null && esEntrada(getClass(x)) ? valorInput(x) : null;
			if (v != null) m.put(k, v);
		}
		return m;
	}

	public HashMap recupera(Object panel) { return recuperaPanel(panel); }

	/** Comprueba que los componentes visibles y activos con propiedad obligatorio tienen valor. */
	public boolean estaCompleto(Object panel) {
		List faltan = new ArrayList();
		Object p = comp(panel);
		if (p != null) for (Object x : componentes(p, new ArrayList())) {
			Object o = getProperty(x, "obligatorio");
			if (o != null && visible(x) && getBoolean(x, "enabled") && !estaInformado(x)) faltan.add(o);
		}
		mensajeCompleto = faltan.isEmpty() ? "" : "Faltan campos obligatorios: " + unir(faltan, ", ");
		return faltan.isEmpty();
	}

	/** Mensaje con los campos que faltaban en el último estaCompleto. */
	public String getMensajeCompleto() { return mensajeCompleto; }

	/** Campo con valor, combo o check elegido, o tabla/lista con filas. */
	public boolean estaInformado(Object nombre) {
		Object c = comp(nombre);
		if (c == null) return false;
		String t = getClass(c);
		if ("table".equals(t)) return !filas(c).isEmpty();
		if ("list".equals(t) || "tree".equals(t)) return getCount(c) > 0;
		if ("checkbox".equals(t)) return getBoolean(c, "selected");
		return valorInput(c) != null;
	}

	public boolean validaCaducados(Object nombre) { return validaCaducados(nombre, true); }

	/** false si algún combo de dentro tiene elegido un código de la tabla CADUCADOS (y, si mostrar, avisa). */
	public boolean validaCaducados(Object nombre, boolean mostrar) {
		Object c = comp(nombre);
		if (c == null) return true;
		Map cad = tablas.getTabla("CADUCADOS");
		List malos = new ArrayList();
		for (Object x : componentes(c, new ArrayList())) {
			Object o = "combobox".equals(getClass(x)) ? getSelectedItem(x) : null;
			if (o != null && cad.containsKey(nombre(o))) malos.add(getString(o, "text"));
		}
		if (!malos.isEmpty() && mostrar) verMsjEmergente("Hay valores caducados: " + unir(malos, ", "));
		return malos.isEmpty();
	}

	// ----- Tablas y listas

	/** Llena la tabla con las filas (mapas); cada celda muestra el valor de la columna de su nombre. */
	public void rellenaTabla(Object tabla, List filas) {
		Object t = comp(tabla);
		if (t == null) return;
		putProperty(t, "filas", filas == null ? new ArrayList() : new ArrayList(filas));
		putProperty(t, "pagina", null);
		mostrarTabla(t);
	}

	/** Todas las filas de la tabla, en su orden actual. */
	public List recuperaTabla(Object tabla) {
		Object t = comp(tabla);
		return t == null ? new ArrayList() : new ArrayList(filas(t));
	}

	public void addFilaTabla(Object tabla, Map fila) {
		Object t = comp(tabla);
		if (t == null) return;
		filas(t).add(fila);
		mostrarTabla(t);
	}

	/** Quita la primera fila elegida; con mantener, las demás elegidas siguen elegidas, si no, ninguna. */
	public void borrarFilaTabla(Object tabla, boolean mantener) {
		Object t = comp(tabla), r = t == null ? null : getSelectedItem(t);
		if (r == null) return;
		List f = filas(t);
		int i = indice(f.toArray(), getProperty(r, "fila"));
		if (i >= 0) f.remove(i);
		if (!mantener) for (Object x : getItems(t)) setBoolean(x, "selected", false);
		mostrarTabla(t);
	}

	/** Cambia el mapa y las celdas de la fila elegida. */
	public void modificarFilaTabla(Object tabla, Map fila) {
		Object t = comp(tabla), r = t == null ? null : getSelectedItem(t);
		if (r == null) {
			Debug.warning("No hay fila elegida en " + tabla);
			return;
		}
		List f = filas(t);
		int i = indice(f.toArray(), getProperty(r, "fila"));
		if (i >= 0) f.set(i, fila);
		removeAll(r);
		celdas(t, r, fila);
	}

	/** Tabla: el mapa de la fila elegida; combo: el código; lista o árbol: el nombre del elemento; o null. */
	public Object getElementoSeleccionado(Object nombre) {
		Object c = comp(nombre);
		if (c == null) return null;
		if ("combobox".equals(getClass(c))) return recuperaCombo(c);
		Object o = getSelectedItem(c);
		return o == null ? null : "table".equals(getClass(c)) ? getProperty(o, "fila") : nombre(o);
	}

	/** Mapas de las filas elegidas (nombres en una lista), o null si no hay ninguna. */
	public List getElementosSeleccionados(Object nombre) {
		Object c = comp(nombre);
		Object[] s = c == null ? new Object[0] : getSelectedItems(c);
		List l = new ArrayList();
		for (Object o : s) l.add("row".equals(getClass(o)) ? getProperty(o, "fila") : nombre(o));
		return l.isEmpty() ? null : l;
	}

	/** Elige las filas mostradas cuyo valor de la columna está en la lista (y solo esas). */
	public void seleccionarTabla(Object tabla, String columna, List valores) {
		Object t = comp(tabla);
		if (t == null) return;
		for (Object r : getItems(t)) {
			Map f = (Map) getProperty(r, "fila");
			setBoolean(r, "selected", f != null && valores != null && valores.contains(f.get(columna)));
		}
	}

	/**
	 * Ordena las filas por la columna (orden 0 ascendente, 1 descendente), como fechas si todos los valores lo
	 * son, si no como números, si no como texto sin mayúsculas; los vacíos primero. Mantiene el paginado.
	 */
	public void ordenaTabla(Object tabla, int orden, String columna) {
		Object t = comp(tabla);
		if (t == null || columna == null) return;
		List f = filas(t);
		boolean fechas = true, numeros = true;
		for (Object o : f) {
			String v = texto((Map) o, columna);
			if (v == null) continue;
			fechas &= esFecha(v);
			numeros &= esNumero(v);
		}
		final int modo = fechas ? 0 : numeros ? 1 : 2;
		Comparator c = (a, b) -> {
			String x = texto((Map) a, columna), y = texto((Map) b, columna);
			if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
			return modo == 0 ? new Fecha(x).comparaFechas(new Fecha(y))
					: modo == 1 ? new BigDecimal(x).compareTo(new BigDecimal(y)) : x.compareToIgnoreCase(y);
		};
		Collections.sort(f, orden == 1 ? c.reversed() : c);
		mostrarTabla(t);
	}

	/** Páginas de 20 filas con un botón por página en el panel paginador (si hay más de una); muestra la 1. */
	public void paginado(Object tabla, Object paginador, List filas) { paginado(tabla, paginador, filas, null, 0); }

	/**
	 * Índice alfabético: grupos de n iniciales (de las que hay) de la columna, un botón por grupo con esas
	 * letras ("AB"); muestra el primero. Solo si hay más de 20 filas. Si la lista tiene las mismas filas que
	 * la tabla se conserva su orden.
	 */
	public void paginado(Object tabla, Object paginador, List filas, String columna, int n) {
		Object t = comp(tabla);
		if (t == null) return;
		if (filas != null && !mismasFilas(filas(t), filas)) putProperty(t, "filas", new ArrayList(filas));
		putProperty(t, "paginado", columna == null ? "" : columna);
		putProperty(t, "paginado.n", Integer.valueOf(Math.max(1, n)));
		putProperty(t, "paginador", comp(paginador));
		putProperty(t, "pagina", null);
		mostrarTabla(t);
	}

	/** Muestra la página (o grupo) del botón, o de ese texto si se pasa un String. */
	public void verpag(Object tabla, Object boton) {
		Object t = comp(tabla);
		if (t == null || boton == null) return;
		putProperty(t, "pagina", boton instanceof String ? boton : getString(boton, "text"));
		mostrarTabla(t);
	}

	/** Elementos de la lista (name = código, text = texto), ordenados por texto. */
	public void rellenaLista(Object lista, Map valores) {
		Object l = comp(lista);
		if (l == null) return;
		removeAll(l);
		List e = new ArrayList(valores == null ? Collections.emptySet() : valores.entrySet());
		Collections.sort(e, (a, b) -> String.valueOf(((Map.Entry) a).getValue())
				.compareToIgnoreCase(String.valueOf(((Map.Entry) b).getValue())));
		for (Object o : e) {
			Object it = create("item");
			setString(it, "name", String.valueOf(((Map.Entry) o).getKey()));
			setString(it, "text", String.valueOf(((Map.Entry) o).getValue()));
			add(l, it);
		}
	}

	/** La propiedad (name, text...) de todos los elementos, o solo de los elegidos. */
	public ArrayList recuperaLista(Object lista, String propiedad, boolean todos) {
		ArrayList r = new ArrayList();
		Object l = comp(lista);
		if (l != null) for (Object it : todos ? getItems(l) : getSelectedItems(l)) r.add(getString(it, propiedad));
		return r;
	}

	// ----- Ayudas internas

	/** Filas (mapas) de la tabla, todas. */
	List filas(Object t) {
		List f = (List) getProperty(t, "filas");
		if (f == null) putProperty(t, "filas", f = new ArrayList());
		return f;
	}

	/** Pinta la página actual (o todo) conservando las filas elegidas, y rehace los botones del paginador. */
	void mostrarTabla(Object t) {
		Set elegidas = Collections.newSetFromMap(new IdentityHashMap());
		for (Object r : getSelectedItems(t)) elegidas.add(getProperty(r, "fila"));
		LinkedHashMap pags = paginas(t);
		String actual = (String) getProperty(t, "pagina");
		if (!pags.isEmpty() && !pags.containsKey(actual)) putProperty(t, "pagina", actual = (String) pags.keySet().iterator().next());
		removeAll(t);
		for (Object o : pags.isEmpty() ? filas(t) : (List) pags.get(actual)) {
			Object r = create("row");
			celdas(t, r, (Map) o);
			if (elegidas.contains(o)) setBoolean(r, "selected", true);
			add(t, r);
		}
		Object pag = getProperty(t, "paginador");
		if (pag == null) return;
		removeAll(pag);
		if (pags.size() > 1 && nombre(t) != null) for (Object k : pags.keySet()) {
			Object b = create("button");
			setString(b, "text", (String) k);
			setBoolean(b, "enabled", !k.equals(actual));
			setMethod(b, "action", "verpag(" + nombre(t) + ", this)", t, this);
			add(pag, b);
		}
	}

	/** Páginas de la tabla (clave del botón -> filas); vacío si no está paginada o cabe en una página. */
	LinkedHashMap paginas(Object t) {
		LinkedHashMap m = new LinkedHashMap();
		List f = filas(t);
		String col = (String) getProperty(t, "paginado");
		if (col == null || f.size() <= TAM_PAGINA) return m;
		if (col.length() == 0) {
			for (int i = 0; i < f.size(); i++)
				((List) m.computeIfAbsent(String.valueOf(i / TAM_PAGINA + 1), k -> new ArrayList())).add(f.get(i));
			return m;
		}
		TreeSet letras = new TreeSet();
		for (Object o : f) letras.add(inicial((Map) o, col));
		Map grupo = new HashMap();
		int n = ((Integer) getProperty(t, "paginado.n")).intValue();
		List trozo = new ArrayList();
		for (Iterator it = letras.iterator(); it.hasNext();) {
			trozo.add(it.next());
			if (trozo.size() == n || !it.hasNext()) {
				String k = unir(trozo, "");
				for (Object l : trozo) grupo.put(l, k);
				m.put(k, new ArrayList());
				trozo.clear();
			}
		}
		for (Object o : f) ((List) m.get(grupo.get(inicial((Map) o, col)))).add(o);
		return m;
	}

	/** Letra inicial sin acento en mayúscula, o "#" si no empieza por letra. */
	static String inicial(Map fila, String col) {
		String v = texto(fila, col);
		String s = v == null ? "" : Normalizer.normalize(v.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return s.length() > 0 && Character.isLetter(s.charAt(0)) ? s.substring(0, 1).toUpperCase() : "#";
	}

	/** Pone en la fila una celda por columna con el valor del mapa. */
	void celdas(Object t, Object r, Map fila) {
		putProperty(r, "fila", fila);
		Object cab = interno(t, "header");
		for (Object col : cab == null ? new Object[0] : getItems(cab)) {
			Object v = fila == null || nombre(col) == null ? null : fila.get(nombre(col));
			Object c = create("cell");
			setString(c, "text", v == null ? "" : String.valueOf(v));
			add(r, c);
		}
	}

	/** Opciones del combo (name = código, text = texto) según su tabla de valores. */
	void rellenaCombo(Object c) {
		removeAll(c);
		for (Object o : tablas.getTabla((String) getProperty(c, "tabla")).entrySet()) {
			Object op = create("choice");
			setString(op, "name", String.valueOf(((Map.Entry) o).getKey()));
			setString(op, "text", String.valueOf(((Map.Entry) o).getValue()));
			add(c, op);
		}
		seleccionarCombo(c, null);
	}

	/** Lee el XML /ruta.xml con este applet como manejador y rellena sus combos; null si falla. */
	Object cargar(String ruta) {
		if (ruta == null) {
			Debug.error(this, "Pantalla no registrada");
			return null;
		}
		try (InputStream in = getClass().getResourceAsStream("/" + ruta + ".xml")) {
			if (in == null) throw new IOException("No existe /" + ruta + ".xml");
			return combos(parse(in, this));
		} catch (IOException e) {
			Debug.error(this, e);
			return null;
		}
	}

	/** Componente descrito por un texto XML. */
	Object fragmento(String xml) {
		try {
			return combos(parse(new ByteArrayInputStream(xml.getBytes()), this));
		} catch (IOException e) {
			Debug.error(this, e);
			return null;
		}
	}

	Object combos(Object raiz) {
		for (Object x : componentes(raiz, new ArrayList()))
			if ("combobox".equals(getClass(x)) && getProperty(x, "tabla") != null) rellenaCombo(x);
		return raiz;
	}

	/** El componente dado, o el de ese nombre (o clave) en toda la pantalla. */
	Object comp(Object o) {
		return o instanceof String ? buscarEn(getDesktop(), (String) o) : o;
	}

	/** Como find, sin tomar opciones de combo; si no hay ninguno con ese nombre, el de esa clave. */
	Object buscarEn(Object raiz, String n) {
		Object c = find(raiz, n);
		if (c != null && !"choice".equals(getClass(c))) return c;
		List l = componentes(raiz, new ArrayList());
		for (Object x : l) if (n.equals(nombre(x))) return x;
		for (Object x : l) if (n.equals(clave(x))) return x;
		return null;
	}

	/** El componente y todos los de dentro, sin opciones, filas ni nodos. */
	List componentes(Object c, List l) {
		l.add(c);
		String t = getClass(c);
		if (!"combobox".equals(t) && !"table".equals(t) && !"list".equals(t) && !"tree".equals(t))
			for (Object h : getItems(c)) componentes(h, l);
		return l;
	}

	List nodos(Object c, List l) {
		for (Object h : getItems(c)) nodos(h, l).add(h);
		return l;
	}

	void poner(Object nombre, String propiedad, boolean valor) {
		Object c = comp(nombre);
		if (c == null) Debug.warning("No existe el componente " + nombre);
		else setBoolean(c, propiedad, valor);
	}

	boolean visible(Object c) {
		for (; c != null; c = getParent(c)) if (Boolean.FALSE.equals(interno(c, "visible"))) return false;
		return true;
	}

	static boolean esCampo(String t) {
		return "textfield".equals(t) || "textarea".equals(t) || "passwordfield".equals(t) || "spinbox".equals(t);
	}

	static boolean esEntrada(String t) { return esCampo(t) || "combobox".equals(t) || "checkbox".equals(t); }

	/** Nombre del componente, sea del tipo que sea. */
	static String nombre(Object c) { return (String) interno(c, "name"); }

	/** Clave del dato del componente: txf0CAM_X -> CAM_X; si no, el nombre. */
	static String clave(Object c) {
		String n = nombre(c);
		Matcher m = n == null ? null : PREFIJO.matcher(n);
		return m != null && m.matches() ? m.group(1) : n;
	}

	/** Propiedad interna de un componente Thinlet (lista enlazada clave, valor, siguiente). */
	static Object interno(Object c, String clave) {
		for (Object[] e = (Object[]) c; e != null; e = (Object[]) e[2]) if (clave.equals(e[0])) return e[1];
		return null;
	}

	static String texto(Map fila, String col) {
		Object v = fila == null ? null : fila.get(col);
		return v == null || v.toString().trim().length() == 0 ? null : v.toString().trim();
	}

	static boolean esFecha(String v) {
		if (!v.matches("\\d{2}/\\d{2}/\\d{4}( \\d{2}:\\d{2}(:\\d{2})?)?")) return false;
		try {
			return !new Fecha(v).esNulo();
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	static boolean esNumero(String v) {
		try {
			new BigDecimal(v);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static boolean mismasFilas(List a, List b) {
		Set s = Collections.newSetFromMap(new IdentityHashMap());
		s.addAll(a);
		return a.size() == b.size() && s.containsAll(b);
	}

	static int indice(Object[] l, Object o) {
		for (int i = 0; i < l.length; i++) if (l[i] == o) return i;
		return -1;
	}

	static String unir(List l, String sep) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < l.size(); i++) sb.append(i > 0 ? sep : "").append(l.get(i));
		return sb.toString();
	}
}
