/*
 * Tests the individual messages of ClienteAgeMant for user G1: search, sort, creation with
 * recipients and date checks, editing, deletion and viewing. The seed holds message 1, still
 * running, and message 2, already ended. abrirConLista leaves 1 in row 0 and 2 in row 1, and the
 * edit, delete and view tests choose rows by those positions.
 */
package net.selnelor.age;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Jobs C6 to C10: the individual messages of the manager's entity. */
class ClienteAgeMantMicTest extends PruebaBase {

	/**
	 * Row i of the message table as a field map; it throws if the table has fewer rows.
	 */
	static Map fil(ClienteAgeMant t, int i) { return (Map) t.recuperaTabla("AGR_TABLA_MIC").get(i); }

	/** Opens the applet and lists every message: the running one (1) first, the ended one (2) last. */
	static ClienteAgeMant abrirConLista() throws Exception {
		ClienteAgeMant t = abrir(ClienteAgeMant.class, "G1");
		pulsar(t, "getMic");
		t.rellenaCheck("mic_msjAsc", "N");
		pulsar(t, "ordenarMic");
		return t;
	}

	@Test
	void c6_buscarOrdenarYDetalle() throws Exception {
		ClienteAgeMant t = abrir(ClienteAgeMant.class, "G1");
		// Text that matches nothing yields MICMSJ-001, and limpiarMic resets the text field to
		// null.
		t.rellenaInput("CAM_AGE_SMI_TXT", "zzz");
		pulsar(t, "getMic");
		assertEquals(etq(t, "MICMSJ-001"), msj(t));
		pulsar(t, "limpiarMic");
		assertNull(t.valorInput("CAM_AGE_SMI_TXT"));
		pulsar(t, "getMic");
		// The unsorted list shows 2 before 1, and N on the mic_msjAsc check reverses that order.
		assertEquals(List.of("2", "1"), t.recuperaTabla("AGR_TABLA_MIC").stream().map(f -> ((Map) f).get("CAM_AGE_SMI_ID")).toList());
		t.rellenaCheck("mic_msjAsc", "N");
		pulsar(t, "ordenarMic");
		assertEquals("1", fil(t, 0).get("CAM_AGE_SMI_ID"));
		// inifechaVal puts today into the validity date, and searching with it keeps only message
		// 1, whose detail has type 01.
		pulsar(t, "inifechaVal");
		assertEquals(dia(0), t.valorInput("CAM_AGE_SMI_FECHAVAL"));
		pulsar(t, "getMic");
		assertEquals(1, t.recuperaTabla("AGR_TABLA_MIC").size());
		fila(t, "AGR_TABLA_MIC", 0);
		assertEquals("Recordad enviar las actas antes de fin de mes", t.valorInput("CAM_AGE_SMI_TXT"));
		assertEquals("01", t.recuperaCombo("CAM_AGE_SMI_TIP"));
	}

	@Test
	void c7_crearConDestinatariosYFechas() throws Exception {
		ClienteAgeMant t = abrir(ClienteAgeMant.class, "G1");
		pulsar(t, "altaMic");
		assertNotNull(t.find("dlgmicnuevo"));
		t.seleccionarCombo("CAM_AGE_SMI_TIP", "01");
		t.rellenaInput("CAM_AGE_SMI_TXT", "Nuevo aviso");
		t.rellenaInput("CAM_AGE_SMI_FEC_INI", dia(1));
		t.rellenaInput("CAM_AGE_SMI_FEC_FIN", dia(10));
		// Creating before any recipient is chosen yields MICMSJ-008.
		pulsar(t, "accAltaMic");
		assertEquals(etq(t, "MICMSJ-008"), msj(t));
		pulsar(t, "seleccionarDest");
		t.seleccionarCombo("CAM_AGE_SMI_TIP", "01");
		pulsar(t, "getDestinatarios");
		// Entities 2 and 4 are added and 4 is removed, leaving only 2, which shows as Gestora Sur.
		marcar(t, "lstDestNoSelec", "2", "4");
		pulsar(t, "addListaMic");
		marcar(t, "lstDestSelec", "4");
		pulsar(t, "removeListaMic");
		assertEquals(List.of("2"), t.recuperaLista("lstDestSelec", "name", true));
		pulsar(t, "accSeleccionarDest");
		assertNull(t.find("dlgmicseleccionardest"));
		assertEquals("[Gestora Sur]", t.valorInput("CAM_AGE_SMI_DEST"));
		// A start of today yields MICMSJ-009 followed by tomorrow's date, a start on day 11 after
		// an end on day 10 yields MICMSJ-010, and a start of tomorrow is accepted.
		t.rellenaInput("CAM_AGE_SMI_FEC_INI", dia(0));
		pulsar(t, "accAltaMic");
		assertEquals(etq(t, "MICMSJ-009") + " " + dia(1), msj(t));
		t.rellenaInput("CAM_AGE_SMI_FEC_INI", dia(11));
		pulsar(t, "accAltaMic");
		assertEquals(etq(t, "MICMSJ-010"), msj(t));
		t.rellenaInput("CAM_AGE_SMI_FEC_INI", dia(1));
		pulsar(t, "accAltaMic");
		assertNull(t.find("dlgmicnuevo"));
		Map m = (Map) t.recuperaTabla("AGR_TABLA_MIC").stream().filter(f -> "Nuevo aviso".equals(((Map) f).get("CAM_AGE_SMI_TXT"))).findFirst().get();
		assertEquals(dia(1), m.get("CAM_AGE_SMI_FEC_INI"));
		// The stored message keeps recipient 2 as the first entry of its DESTINATARIOS list.
		assertEquals("2", ((Map) ((List) m.get("DESTINATARIOS")).get(0)).get("CAM_AGE_SMI_DES"));
		// a tutor as recipient reaches the tutor's entity
		pulsar(t, "altaMic");
		pulsar(t, "seleccionarDest");
		// Recipient type 06 lists tutors by user id, and choosing T1 lets the message be created
		// like any other.
		t.seleccionarCombo("CAM_AGE_SMI_TIP", "06");
		pulsar(t, "getDestinatarios");
		marcar(t, "lstDestNoSelec", "T1");
		pulsar(t, "addListaMic");
		pulsar(t, "accSeleccionarDest");
		t.rellenaInput("CAM_AGE_SMI_TXT", "Reuni\u00f3n de tutores");
		t.rellenaInput("CAM_AGE_SMI_FEC_INI", dia(1));
		t.rellenaInput("CAM_AGE_SMI_FEC_FIN", dia(5));
		pulsar(t, "accAltaMic");
		assertNull(t.find("dlgmicnuevo"));
		assertTrue(t.recuperaTabla("AGR_TABLA_MIC").stream().anyMatch(f -> "Reuni\u00f3n de tutores".equals(((Map) f).get("CAM_AGE_SMI_TXT"))));
	}

	@Test
	void c8_modificarSoloSiNoHaTerminado() throws Exception {
		ClienteAgeMant t = abrirConLista();
		pulsar(t, "actualizarMic");
		assertEquals(etq(t, "MICMSJ-002"), msj(t));
		// Row 1, the ended message, cannot be edited (MICMSJ-003, no dialog); row 0 opens with its
		// recipient and accepts new text and a later start.
		fila(t, "AGR_TABLA_MIC", 1);
		pulsar(t, "actualizarMic");
		assertEquals(etq(t, "MICMSJ-003"), msj(t));
		assertNull(t.find("dlgmicactualizar"));
		fila(t, "AGR_TABLA_MIC", 0);
		pulsar(t, "actualizarMic");
		assertEquals("[Gestora Sur]", t.valorInput("CAM_AGE_SMI_DEST"));
		t.rellenaInput("CAM_AGE_SMI_TXT", "Actas antes del viernes");
		t.rellenaInput("CAM_AGE_SMI_FEC_INI", dia(2));
		pulsar(t, "accActualizarMic");
		assertNull(t.find("dlgmicactualizar"));
		Map m = (Map) t.recuperaTabla("AGR_TABLA_MIC").stream().filter(f -> "1".equals(((Map) f).get("CAM_AGE_SMI_ID"))).findFirst().get();
		assertEquals("Actas antes del viernes", m.get("CAM_AGE_SMI_TXT"));
		assertEquals(dia(2), m.get("CAM_AGE_SMI_FEC_INI"));
	}

	@Test
	void c9_eliminarSoloSiNoEstaEnVigor() throws Exception {
		ClienteAgeMant t = abrirConLista();
		pulsar(t, "eliminarMic");
		assertEquals(etq(t, "MICMSJ-004"), msj(t));
		// Row 0, the running message, yields MICMSJ-005; row 1 opens the delete dialog with id 2,
		// and after the MICMSJ-013 confirmation only message 1 remains.
		fila(t, "AGR_TABLA_MIC", 0);
		pulsar(t, "eliminarMic");
		assertEquals(etq(t, "MICMSJ-005"), msj(t));
		fila(t, "AGR_TABLA_MIC", 1);
		pulsar(t, "eliminarMic");
		assertEquals("2", t.valorInput(t.find(t.find("dlgmiceliminar"), "CAM_AGE_SMI_ID")));
		pulsar(t, "confEliminarMic");
		assertEquals(etq(t, "MICMSJ-013"), t.getString(t.find("txtConfirmacion"), "text"));
		pulsar(t, "aceptarConfirmacion");
		assertNull(t.find("dlgmiceliminar"));
		assertEquals(1, t.recuperaTabla("AGR_TABLA_MIC").size());
		assertEquals("1", fil(t, 0).get("CAM_AGE_SMI_ID"));
	}

	@Test
	void c10_consultar() throws Exception {
		ClienteAgeMant t = abrirConLista();
		pulsar(t, "consultarMic");
		assertEquals(etq(t, "MICMSJ-006"), msj(t));
		// The ended message opens in the view dialog with its text and its bracketed recipient
		// list.
		fila(t, "AGR_TABLA_MIC", 1);
		pulsar(t, "consultarMic");
		Object dlg = t.find("dlgmicconsultar");
		assertEquals("Plazo de matr\u00edcula cerrado", t.valorInput(t.find(dlg, "CAM_AGE_SMI_TXT")));
		assertEquals("[Entidad p\u00fablica]", t.valorInput(t.find(dlg, "CAM_AGE_SMI_DEST")));
	}
}
