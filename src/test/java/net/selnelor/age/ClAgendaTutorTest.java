/*
 * Exercises the tutor's agenda, which first shows a criteria panel and only builds the agenda
 * after aceptarAgeTut. Each test starts from the agenda helper as tutor T1, and some also open
 * T2's agenda to check what another tutor receives or to send T1 a message. After working in
 * another tutor's agenda, the tests set sicas.usuario.identificador back to T1 before acting on
 * T1's agenda again. The indicator typed into the criteria changes which messages are loaded: b2
 * and b8 use S, the rest leave it null.
 */
package net.selnelor.age;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.selnelor.sithinlet.SiThinlet;
import thinlet.Thinlet;

/** Jobs B1 to B9: the tutor's agenda (T1; T2 and T3 the other tutors). */
class ClAgendaTutorTest extends PruebaBase {

	/**
	 * First row of the message table for the folder on screen; it throws if that folder is empty.
	 */
	static Map fila0(SiThinlet t) { return (Map) t.recuperaTabla("AGR_SMS").get(0); }

	/** Name of the component that has the focus. */
	static String foco(SiThinlet t) throws Exception {
		// Thinlet keeps the focused component in a private focusowner field, read here by
		// reflection; the result is that component's name property.
		Field f = Thinlet.class.getDeclaredField("focusowner");
		f.setAccessible(true);
		return t.getString(f.get(t), "name");
	}

	/** Starts the tutor's agenda and accepts the criteria (indicator, or none). */
	static ClAgendaTutor agenda(String usuario, String indicador) throws Exception {
		ClAgendaTutor t = abrir(ClAgendaTutor.class, usuario);
		t.rellenaInput("txf0CAM_CCAA_PFS_IND_CONF", indicador);
		// Accepting the criteria replaces the criteria panel with the agenda, so callers get an
		// agenda that is ready to use.
		pulsar(t, "aceptarAgeTut");
		return t;
	}

	@Test
	void b1_inicioMuestraCriteriosConFoco() throws Exception {
		ClAgendaTutor t = abrir(ClAgendaTutor.class, "T1");
		assertEquals(0, t.inicioCorrecto);
		assertNotNull(t.find("critAgeTut"));
		// At start the focus is on the indicator field; N1 has no access, so there is no criteria
		// panel, only the access warning.
		assertEquals("txf0CAM_CCAA_PFS_IND_CONF", foco(t));

		ClAgendaTutor sin = abrir(ClAgendaTutor.class, "N1");
		assertNotEquals(0, sin.inicioCorrecto);
		assertNull(sin.find("critAgeTut"));
		assertTrue(texto(sin, "txtAvisoAcceso").startsWith("Acceso no permitido"));
	}

	@Test
	void b2_aceptarFiltraAutomaticosYLimpiarVuelve() throws Exception {
		// With indicator S, Sent and AF02 show a plain (0) and Received holds the single "Memoria
		// de prácticas" message; with no indicator, as in b3, AF02 holds a message.
		ClAgendaTutor t = agenda("T1", "S");
		assertNull(t.find("critAgeTut"));
		assertEquals("Recibidos(1/1)", texto(t, "general"));
		assertEquals("Enviados(0)", texto(t, "mensajesenviados"));
		assertTrue(texto(t, "AF01").endsWith("(1/1)") && texto(t, "AF02").endsWith("(0)"));
		assertEquals("Memoria de prácticas", fila0(t).get("CAM_AGE_SMS_ASU"));
		assertEquals("Teresa Sanz Gil", fila0(t).get("CAM_AGE_USR_NOM_COM_TUT"));
		// Clearing removes the agenda and brings the criteria back, with the focus now on
		// CAM_PFS_COD_COL_PRO instead of the indicator field.
		pulsar(t, "limpiarAgeTut");
		assertNull(t.find("agenda_tutor"));
		assertNotNull(t.find("critAgeTut"));
		assertEquals("CAM_PFS_COD_COL_PRO", foco(t));
	}

	@Test
	void b3_carpetasActualizarYOrden() throws Exception {
		ClAgendaTutor t = agenda("T1", null);
		carpeta(t, "AF02");
		assertEquals("Falta del alumno 12 el martes", fila0(t).get("CAM_AGE_SMS_TXT"));
		carpeta(t, "CAM_AGE_CARP_MSJ_AUT");
		// The refresh button is disabled on the CAM_AGE_CARP_MSJ_AUT folder and enabled again on
		// the received folder.
		assertFalse(t.getBoolean(t.find("btnActAreaMen"), "enabled"));
		carpeta(t, "general");
		assertTrue(t.getBoolean(t.find("btnActAreaMen"), "enabled"));

		// T2 sends T1 a message; the user property is set back to T1 before the refresh, which
		// raises Received to 2/2 with the new message first.
		enviar(agenda("T2", null), "A primero", null, "T1");
		System.setProperty("sicas.usuario.identificador", "T1");
		pulsar(t, "actualizarArea");
		assertEquals("Recibidos(2/2)", texto(t, "general"));
		assertEquals("A primero", fila0(t).get("CAM_AGE_SMS_ASU"));
		// Sorting by subject puts "Memoria de prácticas" first, and both the order and the combo
		// choice survive reopening the folder.
		t.seleccionarCombo("comboOrdenarMensaje", "CAM_AGE_SMS_ASU");
		pulsar(t, "ordenarMensajes");
		assertEquals("Memoria de prácticas", fila0(t).get("CAM_AGE_SMS_ASU"));
		carpeta(t, "general");
		assertEquals("Memoria de prácticas", fila0(t).get("CAM_AGE_SMS_ASU"));
		assertEquals("CAM_AGE_SMS_ASU", t.recuperaCombo("comboOrdenarMensaje"));

		// with no server, a folder shows its error and no stale count
		servidor.parar();
		carpeta(t, "AF01");
		assertTrue(msj(t).startsWith("No se puede comunicar con el servidor"));
		assertTrue(texto(t, "AF01").endsWith("(0)"));
		carpeta(t, "general");
		assertEquals("Recibidos(0)", texto(t, "general"));
	}

	@Test
	void b4_detalleLeidoYTratado() throws Exception {
		ClAgendaTutor t = agenda("T1", null);
		fila(t, "AGR_SMS", 0);
		// The tutor's row carries the sender's full name and the memoria.txt attachment; reading
		// the detail lowers Received to 0/1.
		assertEquals("Teresa Sanz Gil", t.valorInput("CAM_AGE_USR_NOM_COM_TUT"));
		assertEquals("memoria.txt", t.getString(t.getItem(t.find("mnu_adjunto"), 0), "text"));
		pulsar(t, "abrirDetalleMsjManRecibido");
		assertEquals("Memoria de prácticas", t.valorInput(t.find(t.find("dlgdetallamsjmanrecibido"), "CAM_AGE_SMS_ASU")));
		t.cerrarDialogo("dlgdetallamsjmanrecibido");
		carpeta(t, "general");
		assertEquals("Recibidos(0/1)", texto(t, "general"));

		carpeta(t, "AF01");
		fila(t, "AGR_SMS", 0);
		// Marking the AF01 message as treated updates the row and the AF01 label at once, without
		// reopening the folder.
		pulsar(t, "modificarTratado");
		assertEquals("S", fila0(t).get("CAM_AGE_SMS_TRA_ENV"));
		assertTrue(texto(t, "AF01").endsWith("(0/1)"));
	}

	@Test
	void b5_enviarAOtroTutorQueLoLee() throws Exception {
		ClAgendaTutor t = agenda("T1", null);
		pulsar(t, "abrirNuevoMensaje");
		pulsar(t, "abrirDialogoSeleccionarDest");
		// For a tutor the recipient type is fixed to 06 and disabled, and the candidates are the
		// other tutors T2 and T3.
		assertEquals("06", t.recuperaCombo("CAM_AGE_SMS_TIP_DES"));
		assertFalse(t.getBoolean(t.find("CAM_AGE_SMS_TIP_DES"), "enabled"));
		assertEquals(List.of("T2", "T3"), t.recuperaTabla("AGR_AGE_DESTINATARIOS_DISP").stream()
				.map(m -> ((Map) m).get("CAM_AGE_DES_ID")).toList());
		pulsar(t, "cerrarSeleccionarDes");
		pulsar(t, "cerrarEnviarMensaje");

		// The sent row names the recipient, and T2 sees the sender's name and the nota.txt
		// attachment.
		enviar(t, "Convocatoria", null, "T2");
		assertNull(t.find("dlgnuevomensaje"));
		carpeta(t, "mensajesenviados");
		assertEquals("Teresa Sanz Gil", fila0(t).get("CAM_AGE_SMS_DES"));

		ClAgendaTutor t2 = agenda("T2", null);
		Map m = fila0(t2);
		assertEquals("Convocatoria", m.get("CAM_AGE_SMS_ASU"));
		assertEquals("Tomás Pérez", m.get("CAM_AGE_USR_NOM_COM_TUT"));
		assertEquals("nota.txt", ((Map) ((List) m.get("CAM_AGE_SMS_NOM_FIC_ADJ")).get(0)).get("CAM_AGE_FIC_NOM"));
		fila(t2, "AGR_SMS", 0);
		pulsar(t2, "abrirDetalleMsjManRecibido");
		// After T2 opens the detail, T1's sent row shows read state S once the folder reloads as
		// T1.
		System.setProperty("sicas.usuario.identificador", "T1");
		carpeta(t, "mensajesenviados");
		assertEquals("S", fila0(t).get("CAM_AGE_SMS_EST_LEC"));
	}

	@Test
	void b6_eliminarRespetaLosNoBorrables() throws Exception {
		ClAgendaTutor t = agenda("T1", null);
		// The deletion rules match the manager's agenda, but the labels are read from the
		// agenda_tutor panel.
		pulsar(t, "confirmarEliminarMensaje");
		assertEquals(t.getEtiquetaPanel("agenda_tutor", "TAMSJ-001"), msj(t));
		fila(t, "AGR_SMS", 0);
		pulsar(t, "confirmarEliminarMensaje");
		assertEquals(t.getEtiquetaPanel("agenda_tutor", "TAMSJ-006"), texto(t, "txtConfirmacion"));
		pulsar(t, "aceptarConfirmacion");
		assertTrue(t.recuperaTabla("AGR_SMS").isEmpty());

		carpeta(t, "AF02");
		fila(t, "AGR_SMS", 0);
		pulsar(t, "confirmarEliminarMensaje");
		pulsar(t, "aceptarConfirmacion");
		assertEquals(t.getEtiquetaPanel("agenda_tutor", "TAMSJ-002"), msj(t));
		assertEquals(1, t.recuperaTabla("AGR_SMS").size());
	}

	@Test
	void b7_descargarAdjunto() throws Exception {
		ClAgendaTutor t = agenda("T1", null);
		fila(t, "AGR_SMS", 0);
		assertEquals("Memoria", descargarAdjunto(t, t.man));
	}

	@Test
	void b8_informesDeMensajeYDeCarpetaConCriterios() throws Exception {
		// With indicator S, the report for the CAM_AGE_CARP_MSJ_AUT folder includes expediente
		// 2024/005 but not the "alumno 12" text that AF02 shows when no indicator is given.
		ClAgendaTutor t = agenda("T1", "S");
		fila(t, "AGR_SMS", 0);
		pulsar(t, "abrirDetalleMsjManRecibido");
		pulsar(t, "verInformeMsjManRec");
		carpeta(t, "CAM_AGE_CARP_MSJ_AUT");
		pulsar(t, "abrirGenInformes");
		pulsar(t, "imprimirResultado");
		List<String> inf = informes();
		assertEquals(2, inf.size());
		assertTrue(inf.stream().anyMatch(s -> s.contains("plantilla=agenda/mensajeGeneral") && s.contains("Memoria de prácticas")
				&& s.contains("CAM_AGE_FIC_ADJ=memoria.txt") && s.contains("CAM_AGE_ETG_INF=3-Centro de Tutores")));
		assertTrue(inf.stream().anyMatch(s -> s.contains("plantilla=agenda/informeAutomaticos")
				&& s.contains("expediente 2024/005") && !s.contains("alumno 12")));
	}

	@Test
	void b9_irAlProcesoDeEnlace() throws Exception {
		System.setProperty("sicas.agenda.smp.proceso", "true");
		ClAgendaTutor t = agenda("T1", null);
		// For this AF02 message only the link button shows, and the link opens one window of the
		// tutor agenda process.
		carpeta(t, "AF02");
		fila(t, "AGR_SMS", 0);
		assertTrue(t.getBoolean(t.find("btn_enlace"), "visible"));
		assertFalse(t.getBoolean(t.find("btn_origen"), "visible"));
		assertEquals(1, abiertosPor(t, "irProcesoEnlace", "AGE.AGENDA_TUTOR"));
	}
}
