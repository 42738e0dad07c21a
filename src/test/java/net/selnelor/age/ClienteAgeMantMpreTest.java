/*
 * Tests for the maintenance applet drive it the way a click would, against a fresh in-memory
 * server per test. Each test opens the applet as user G1 through abrir and fires the handlers
 * named in its XML with pulsar. It checks pop-up texts from msj against the applet's labels from
 * etq or against getMensajeCompleto. The assertions expect the server to start with messages 1 to
 * 4, with 3 and 4 in area AF02. The helpers ides, buscar and rellenar hold the search,
 * table-reading and dialog-filling steps the tests share.
 */
package net.selnelor.age;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Jobs C1 to C5: start of the maintenance applet and its preprogrammed messages. */
class ClienteAgeMantMpreTest extends PruebaBase {

	/**
	 * Identifiers of every row of AGR_AGE_SMP in the table's current order, so a sort made by the
	 * applet shows up in the list.
	 */
	static Object ides(ClienteAgeMant t) {
		return t.recuperaTabla("AGR_AGE_SMP").stream().map(f -> ((Map) f).get("CAM_AGE_SMP_IDE")).toList();
	}

	/** Searches the preprogrammed messages of the area. */
	static void buscar(ClienteAgeMant t, String area) throws Exception {
		// seleccionarCombo leaves no option chosen if AF code is unknown; the search then fails as
		// in c2 with no area.
		t.seleccionarCombo("CAM_AGE_SMP_ARE", area);
		pulsar(t, "comprobarCampos");
	}

	@Test
	void c1_inicioMuestraMantenimientosConElFiltroLimpio() throws Exception {
		ClienteAgeMant t = abrir(ClienteAgeMant.class, "G1");
		// Zero means the session answer carried a permission starting with "AGE.".
		assertEquals(0, t.inicioCorrecto);
		assertNotNull(t.find("mantenimientos"));
		assertNull(t.valorInput("CAM_AGE_SMI_TIP"));
		assertNull(t.valorInput("CAM_AGE_SMI_FECHAVAL"));
		assertTrue(t.recuperaLista("CAM_AGE_SMP_IDE", "name", true).containsAll(List.of("1", "2", "3", "4")));
	}

	@Test
	void c2_buscarPorAreaYMarcas() throws Exception {
		ClienteAgeMant t = abrir(ClienteAgeMant.class, "G1");
		// With no area chosen the search is refused, and the message must be the missing-fields
		// text that estaCompleto builds.
		pulsar(t, "comprobarCampos");
		assertEquals(t.getMensajeCompleto(), msj(t));
		assertTrue(msj(t).contains("\u00c1rea funcional"));
		t.rellenaCheck("CAM_AGE_SMP_ACT_ENV_SMS", "N");
		pulsar(t, "modifAct");
		buscar(t, "AF01");
		assertEquals(etq(t, "MPREMSJ-001"), msj(t));
		// With the send-active filter unchecked, AF01 is expected to return no rows.
		assertTrue(t.recuperaTabla("AGR_AGE_SMP").isEmpty());
		t.rellenaCheck("CAM_AGE_SMP_ACT_ENV_SMS", "S");
		t.rellenaCheck("CAM_AGE_SMP_BOR_MAN", "N");
		pulsar(t, "modifBor");
		buscar(t, "AF02");
		assertEquals(List.of("3", "4"), ides(t));
		t.rellenaCheck("mpre_msjAsc_env", "N");
		// Unchecking the ascending box and sorting turns the AF02 order 3, 4 into 4, 3.
		pulsar(t, "ordenarMpreEnv");
		assertEquals(List.of("4", "3"), ides(t));
		// fila clears every selection, selects only this row and fires the table's action, which
		// must load row 4 into the combos.
		fila(t, "AGR_AGE_SMP", 0);
		assertEquals("4", t.recuperaCombo("CAM_AGE_SMP_IDE"));
		assertEquals("AF02", t.recuperaCombo("CAM_AGE_SMP_ARE"));
		pulsar(t, "limpiarMpre");
		assertNull(t.recuperaCombo("CAM_AGE_SMP_ARE"));
		assertNull(t.recuperaCombo("CAM_AGE_SMP_IDE"));
	}

	/** Fills the open preprogrammed-message dialog. */
	static void rellenar(ClienteAgeMant t, String dias) {
		t.seleccionarCombo("CAM_AGE_SMP_ARE", "AF01");
		t.rellenaInput("CAM_AGE_SMP_DES", "Aviso de prueba");
		t.rellenaInput("CAM_AGE_SMP_ASU", "Asunto de prueba");
		t.rellenaInput("CAM_AGE_SMP_TXT_PRE", "Texto de prueba");
		t.rellenaInput("CAM_AGE_SMP_DIA_CAD", dias);
	}

	@Test
	void c3_crearMensajePrefijadoRefrescaElCombo() throws Exception {
		ClienteAgeMant t = abrir(ClienteAgeMant.class, "G1");
		pulsar(t, "altaMpre");
		assertNotNull(t.find("dlgmautnuevo"));
		// "0" days is rejected with MPREMSJ-004, as is the non-number "cinco" below; "5" is
		// accepted.
		rellenar(t, "0");
		pulsar(t, "crearMensajeAut");
		assertEquals(etq(t, "MPREMSJ-004"), msj(t));
		pulsar(t, "limpiarMensajeAut");
		assertNull(t.valorInput("CAM_AGE_SMP_DES"));
		pulsar(t, "crearMensajeAut");
		assertEquals(t.getMensajeCompleto(), msj(t));
		assertTrue(msj(t).contains("Descripci\u00f3n"));
		rellenar(t, "cinco");
		pulsar(t, "crearMensajeAut");
		assertEquals(etq(t, "MPREMSJ-004"), msj(t));
		rellenar(t, "5");
		pulsar(t, "crearMensajeAut");
		assertNull(t.find("dlgmautnuevo"));
		assertTrue(t.recuperaLista("CAM_AGE_SMP_IDE", "name", true).contains("100"));
		// Index 4 is the new row, appended after the four existing ones.
		Map m = (Map) t.recuperaTabla("AGR_AGE_SMP").get(4);
		assertEquals("100", m.get("CAM_AGE_SMP_IDE"));
		assertEquals("Aviso de prueba", m.get("CAM_AGE_SMP_DES"));
		assertEquals("5", m.get("CAM_AGE_SMP_DIA_CAD"));
	}

	@Test
	void c4_modificarYDesactivar() throws Exception {
		ClienteAgeMant t = abrir(ClienteAgeMant.class, "G1");
		pulsar(t, "modificarMpre");
		// Modifying with no row selected must show MPREMSJ-002.
		assertEquals(etq(t, "MPREMSJ-002"), msj(t));
		buscar(t, "AF01");
		fila(t, "AGR_AGE_SMP", 0);
		pulsar(t, "modificarMpre");
		Object dlg = t.find("dlgmautactualizar");
		assertEquals("Alta de expediente", t.valorInput(t.find(dlg, "CAM_AGE_SMP_DES")));
		t.desactivaCheck(t.find(dlg, "CAM_AGE_SMP_ACT_ENV_SMS"));
		// Unchecking send-active switches the dialog to deactivation: MPREMSJ-005 appears and the
		// description becomes read-only.
		pulsar(t, "activacionEnvMsj");
		assertEquals(etq(t, "MPREMSJ-005"), msj(t));
		assertFalse(t.getBoolean(t.find(dlg, "CAM_AGE_SMP_DES"), "editable"));
		pulsar(t, "actMensajeAut");
		assertNull(t.find("dlgmautactualizar"));
		assertEquals("N", ((Map) t.recuperaTabla("AGR_AGE_SMP").get(0)).get("CAM_AGE_SMP_ACT_ENV_SMS"));

		// an active message opened after a deactivated one is modified, not deactivated
		fila(t, "AGR_AGE_SMP", 1);
		pulsar(t, "modificarMpre");
		t.rellenaInput(t.find(t.find("dlgmautactualizar"), "CAM_AGE_SMP_DIA_CAD"), "20");
		pulsar(t, "actMensajeAut");
		assertNull(t.find("dlgmautactualizar"));
		Map m = (Map) t.recuperaTabla("AGR_AGE_SMP").get(1);
		assertEquals("S", m.get("CAM_AGE_SMP_ACT_ENV_SMS"));
		assertEquals("20", m.get("CAM_AGE_SMP_DIA_CAD"));
	}

	@Test
	void c5_consultarMensajePrefijado() throws Exception {
		ClienteAgeMant t = abrir(ClienteAgeMant.class, "G1");
		// Consulting with no row selected must show MPREMSJ-003.
		pulsar(t, "abrirConsMpre");
		assertEquals(etq(t, "MPREMSJ-003"), msj(t));
		buscar(t, "AF02");
		// Row 1 of the AF02 search, in its ascending order, is message 4.
		fila(t, "AGR_AGE_SMP", 1);
		pulsar(t, "abrirConsMpre");
		Object dlg = t.find("dlgmautconsultar");
		assertEquals("Fin de pr\u00e1cticas", t.valorInput(t.find(dlg, "CAM_AGE_SMP_DES")));
		assertEquals("AF02", t.recuperaCombo(t.find(dlg, "CAM_AGE_SMP_ARE")));
		assertEquals("N", t.valorInput(t.find(dlg, "CAM_AGE_SMP_BOR_MAN")));
	}
}
