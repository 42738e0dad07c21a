/*
 * Exercises the manager's message agenda as seen by users G1 and G2: start-up access, folder
 * counters, date ranges, sorting, reading, marking, sending, deleting, attachments, reports and
 * jumps to other processes. Each test opens a fresh agenda, moves between folders with the carpeta
 * helper and reads the rows of AGR_SMS as maps keyed by field name. Folder labels carry counts
 * whose first figure drops when a message is read or treated, so several tests reopen a folder
 * before checking a label.
 */
package net.selnelor.age;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.selnelor.sithinlet.SiThinlet;

/** Jobs A1 to A11: the messages of the manager's agenda. */
class ClAgendaTest extends PruebaBase {

	/**
	 * Rows of the message table for whichever folder is currently shown.
	 */
	static List filas(SiThinlet t) { return t.recuperaTabla("AGR_SMS"); }

	@Test
	void a1_inicioConAccesoCargaCarpetasListasYFicheros() throws Exception {
		ClAgenda t = abrir(ClAgenda.class, "G1");
		// A successful start leaves inicioCorrecto at 0; user N1 gets a non-zero value, no agenda
		// panel and an access warning instead.
		assertEquals(0, t.inicioCorrecto);
		assertNotNull(t.find("agenda"));
		assertEquals(t.getEtiquetaPanel("agenda", "TAMSJ-008"), msj(t));
		assertEquals(1, t.recuperaTabla("AGR_AGE_LIS").size());
		assertEquals(2, t.recuperaTabla("AGR_TABLA_FIAGE").size());
		// Received starts at 1/1 and becomes 0/1 once that message is read in a4.
		assertEquals("Recibidos(1/1)", texto(t, "general"));
		assertEquals("Enviados(0/1)", texto(t, "mensajesenviados"));
		assertTrue(texto(t, "AF01").endsWith("(2/2)") && texto(t, "AF02").endsWith("(0/1)"));

		ClAgenda sin = abrir(ClAgenda.class, "N1");
		assertNotEquals(0, sin.inicioCorrecto);
		assertNull(sin.find("agenda"));
		assertTrue(texto(sin, "txtAvisoAcceso").startsWith("Acceso no permitido"));
	}

	@Test
	void a2_carpetasYRangoDeFechas() throws Exception {
		ClAgenda t = abrir(ClAgenda.class, "G1");
		carpeta(t, "mensajesenviados");
		assertEquals("Datos del trimestre", ((Map) filas(t).get(0)).get("CAM_AGE_SMS_ASU"));
		carpeta(t, "AF02");
		assertEquals("3", ((Map) filas(t).get(0)).get("CAM_AGE_SMS_IDE"));
		// The start date has a default; narrowing the range to 2001 empties the received folder,
		// keeps the typed end date, and leaves a single figure in the label.
		assertNotNull(t.valorInput("CAM_AGE_FEC_ENV_INI"));
		t.rellenaInput("CAM_AGE_FEC_ENV_INI", "01/01/2001");
		t.rellenaInput("CAM_AGE_FEC_ENV_FIN", "31/12/2001");
		carpeta(t, "general");
		assertTrue(filas(t).isEmpty());
		assertEquals("31/12/2001", t.valorInput("CAM_AGE_FEC_ENV_FIN"));
		assertEquals("Recibidos(0)", texto(t, "general"));
	}

	@Test
	void a3_ordenSeMantieneAlRecargar() throws Exception {
		ClAgenda t = abrir(ClAgenda.class, "G1");
		// Sending two messages in reverse alphabetical order lets the ascending sort by subject
		// prove it reorders them, and that reopening the folder keeps both the order and the
		// ascending check.
		enviar(t, "B segundo", "01", "2");
		enviar(t, "A primero", "01", "2");
		carpeta(t, "mensajesenviados");
		t.seleccionarCombo("comboOrdenarMensaje", "CAM_AGE_SMS_ASU");
		t.rellenaCheck("msgAscMensajes", "true");
		t.rellenaCheck("msgDesMensajes", "false");
		pulsar(t, "ordenarMensajes");
		assertEquals("A primero", ((Map) filas(t).get(0)).get("CAM_AGE_SMS_ASU"));
		carpeta(t, "mensajesenviados");
		assertEquals("A primero", ((Map) filas(t).get(0)).get("CAM_AGE_SMS_ASU"));
		assertTrue(t.activadoCheck("msgAscMensajes"));
	}

	@Test
	void a4_detalleYLectura() throws Exception {
		ClAgenda t = abrir(ClAgenda.class, "G1");
		carpeta(t, "general");
		fila(t, "AGR_SMS", 0);
		assertEquals("Reunión de coordinación", t.valorInput("CAM_AGE_SMS_ASU"));
		// Selecting a row fills the detail fields and shows the attachment panel, whose menu lists
		// the attachment name as its first item.
		assertTrue(t.getBoolean(t.find("pnl_fichero_adjunto"), "visible"));
		assertEquals("orden_del_dia.txt", t.getString(t.getItem(t.find("mnu_adjunto"), 0), "text"));
		pulsar(t, "abrirDetalleMsjManRecibido");
		assertNotNull(t.find("dlgdetallamsjmanrecibido"));
		assertEquals("Reunión de coordinación", t.valorInput(t.find(t.find("dlgdetallamsjmanrecibido"), "CAM_AGE_SMS_ASU")));
		// Opening the detail marks the row as read (S), so the received label drops to 0/1 after
		// the folder reloads.
		assertEquals("S", ((Map) filas(t).get(0)).get("CAM_AGE_SMS_EST_LEC"));
		t.cerrarDialogo("dlgdetallamsjmanrecibido");
		carpeta(t, "general");
		assertEquals("Recibidos(0/1)", texto(t, "general"));
	}

	@Test
	void a5_marcarTratado() throws Exception {
		ClAgenda t = abrir(ClAgenda.class, "G1");
		carpeta(t, "AF01");
		fila(t, "AGR_SMS", 0);
		// The treated field is enabled for this AF01 row; after modificarTratado and a reload the
		// row is both treated and read.
		assertTrue(t.getBoolean(t.find("CAM_AGE_SMS_TRA_ENV"), "enabled"));
		pulsar(t, "modificarTratado");
		carpeta(t, "AF01");
		Map m = (Map) filas(t).get(0);
		assertEquals("S", m.get("CAM_AGE_SMS_TRA_ENV"));
		assertEquals("S", m.get("CAM_AGE_SMS_EST_LEC"));
	}

	@Test
	void a6_redactarYEnviar() throws Exception {
		ClAgenda t = abrir(ClAgenda.class, "G1");
		pulsar(t, "abrirNuevoMensaje");
		// Sending an empty message reports all three missing mandatory fields in a single message.
		pulsar(t, "enviarMensaje");
		assertEquals("Faltan campos obligatorios: Destinatarios, Asunto, Texto", msj(t));
		pulsar(t, "abrirDialogoSeleccionarDest");
		t.seleccionarCombo("CAM_AGE_SMS_TIP_DES", "01");
		// With no available recipient selected, adding and removing each yield their own label;
		// adding recipient 2 twice yields MANMSJ-002 on the second press.
		pulsar(t, "verTipoDest");
		pulsar(t, "agregarDest");
		assertEquals(t.getEtiquetaPanel("agenda", "MANMSJ-001"), msj(t));
		pulsar(t, "eliminarDest");
		assertEquals(t.getEtiquetaPanel("agenda", "MANMSJ-003"), msj(t));
		t.seleccionarTabla("AGR_AGE_DESTINATARIOS_DISP", "CAM_AGE_DES_ID", List.of("2"));
		pulsar(t, "agregarDest");
		pulsar(t, "agregarDest");
		assertEquals(t.getEtiquetaPanel("agenda", "MANMSJ-002"), msj(t));
		pulsar(t, "cerrarSeleccionarDes");
		pulsar(t, "cerrarEnviarMensaje");

		enviar(t, "Convocatoria", "01", "2");
		assertNull(t.find("dlgnuevomensaje"));
		carpeta(t, "mensajesenviados");
		assertEquals("Convocatoria", ((Map) filas(t).get(0)).get("CAM_AGE_SMS_ASU"));

		// The message G1 just sent is looked up by subject in G2's received folder, where it
		// carries the sending entity's name and the nota.txt attachment.
		ClAgenda g2 = abrir(ClAgenda.class, "G2");
		carpeta(g2, "general");
		Map m = (Map) filas(g2).stream().filter(r -> "Convocatoria".equals(((Map) r).get("CAM_AGE_SMS_ASU"))).findFirst().get();
		assertEquals("Gestora Norte", m.get("CAM_AGE_ETG_NOM_COM_EMI"));
		assertEquals("nota.txt", ((Map) ((List) m.get("CAM_AGE_SMS_NOM_FIC_ADJ")).get(0)).get("CAM_AGE_FIC_NOM"));
	}

	@Test
	void a7_eliminarRespetaLosNoBorrables() throws Exception {
		ClAgenda t = abrir(ClAgenda.class, "G1");
		carpeta(t, "general");
		// Deletion needs a selected row (TAMSJ-001 otherwise) and a confirmation whose text is
		// TAMSJ-006; accepting empties the received folder.
		pulsar(t, "confirmarEliminarMensaje");
		assertEquals(t.getEtiquetaPanel("agenda", "TAMSJ-001"), msj(t));
		fila(t, "AGR_SMS", 0);
		pulsar(t, "confirmarEliminarMensaje");
		assertEquals(t.getEtiquetaPanel("agenda", "TAMSJ-006"), texto(t, "txtConfirmacion"));
		pulsar(t, "aceptarConfirmacion");
		assertTrue(filas(t).isEmpty());

		// The AF02 message cannot be deleted: accepting yields TAMSJ-002 and the row stays.
		carpeta(t, "AF02");
		fila(t, "AGR_SMS", 0);
		pulsar(t, "confirmarEliminarMensaje");
		pulsar(t, "aceptarConfirmacion");
		assertEquals(t.getEtiquetaPanel("agenda", "TAMSJ-002"), msj(t));
		assertEquals(1, filas(t).size());
	}

	@Test
	void a8_descargarAdjunto() throws Exception {
		ClAgenda t = abrir(ClAgenda.class, "G1");
		carpeta(t, "general");
		fila(t, "AGR_SMS", 0);
		assertEquals("Orden del dia", descargarAdjunto(t, t.man));
	}

	@Test
	void a9_informeDeUnMensaje() throws Exception {
		ClAgenda t = abrir(ClAgenda.class, "G1");
		carpeta(t, "general");
		fila(t, "AGR_SMS", 0);
		pulsar(t, "abrirDetalleMsjManRecibido");
		pulsar(t, "verInformeMsjManRec");
		carpeta(t, "mensajesenviados");
		fila(t, "AGR_SMS", 0);
		pulsar(t, "abrirDetalleMsjManEnviado");
		pulsar(t, "verInformeMsjManEnv");
		// One report is expected per message, each recognised by its template name and some of the
		// values it was filled with.
		List<String> inf = informes();
		assertEquals(2, inf.size());
		assertTrue(inf.stream().anyMatch(s -> s.contains("plantilla=agenda/mensajeGeneral") && s.contains("Reunión de coordinación")
				&& s.contains("CAM_AGE_FIC_ADJ=orden_del_dia.txt") && s.contains("CAM_AGE_ETG_INF=1-Gestora Norte")));
		assertTrue(inf.stream().anyMatch(s -> s.contains("plantilla=agenda/mensajeEnviado") && s.contains("Datos del trimestre")));
	}

	@Test
	void a10_informeDeCarpeta() throws Exception {
		ClAgenda t = abrir(ClAgenda.class, "G1");
		Object arbol = t.find("tre_carpetas");
		// Clearing the tree's selection makes abrirGenInformes yield TAMSJ-004; printing the
		// CAM_AGE_CARP_MSJ_AUT folder yields TAMSJ-009 instead of a report.
		t.setBoolean(t.getSelectedItem(arbol), "selected", false);
		pulsar(t, "abrirGenInformes");
		assertEquals(t.getEtiquetaPanel("agenda", "TAMSJ-004"), msj(t));
		carpeta(t, "CAM_AGE_CARP_MSJ_AUT");
		pulsar(t, "abrirGenInformes");
		pulsar(t, "imprimirResultado");
		assertEquals(t.getEtiquetaPanel("agenda", "TAMSJ-009"), msj(t));
		pulsar(t, "cerrarInformeDetalle");
		carpeta(t, "general");
		pulsar(t, "abrirGenInformes");
		pulsar(t, "imprimirResultado");
		assertTrue(informes().get(0).contains("plantilla=agenda/informeRecibidos"));
		// A range from 01/01/2001 to 02/01/2001 matches nothing, so printing yields TAMSJ-005;
		// closing then removes the report dialog.
		t.rellenaInput("CAM_AGE_FEC_ENV_1", "01/01/2001");
		t.rellenaInput("CAM_AGE_FEC_ENV_2", "02/01/2001");
		pulsar(t, "imprimirResultado");
		assertEquals(t.getEtiquetaPanel("agenda", "TAMSJ-005"), msj(t));
		pulsar(t, "cerrarInformeDetalle");
		assertNull(t.find("dlgconsmsjinforme"));
	}

	@Test
	void a11_irAlProcesoDeOrigenYEnlace() throws Exception {
		// With this property set, both the origin and link buttons show for the AF01 message, and
		// each action must give 1 from abiertosPor for its named process.
		System.setProperty("sicas.agenda.smp.proceso", "true");
		ClAgenda t = abrir(ClAgenda.class, "G1");
		carpeta(t, "AF01");
		fila(t, "AGR_SMS", 0);
		assertTrue(t.getBoolean(t.find("btn_origen"), "visible"));
		assertTrue(t.getBoolean(t.find("btn_enlace"), "visible"));
		assertEquals(1, abiertosPor(t, "irProcesoOrigen", "AGE.MANT_MSP"));
		assertEquals(1, abiertosPor(t, "irProcesoEnlace", "AGE.AGENDA"));
	}
}
