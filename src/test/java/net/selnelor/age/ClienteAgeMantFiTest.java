/*
 * Tests the published-file records of ClienteAgeMant for user G1: search with date checks,
 * publishing to chosen entities, updating, republishing, deleting and listing recipient entities.
 * Rows of AGR_TABLA_FI are found by their CAM_AGE_FIC_ID through registro, because sorting changes
 * row positions. Uploads are simulated by writing a file under tmp and typing the folder and name
 * that the open dialog would supply. Actions that need a record yield a FIMSJ label when none is
 * chosen or when record 4's state forbids the action.
 */
package net.selnelor.age;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Jobs C11 to C16: the report records published by the manager's entity (3 live, 4 deleted in the seed). */
class ClienteAgeMantFiTest extends PruebaBase {

	static Map registro(ClienteAgeMant t, String id) {
		// Returns null when no row has that id; elegir would then pass index -1 to fila.
		return (Map) t.recuperaTabla("AGR_TABLA_FI").stream().filter(f -> id.equals(((Map) f).get("CAM_AGE_FIC_ID"))).findFirst().orElse(null);
	}

	/** Opens the applet and lists the records. */
	static ClienteAgeMant lista() throws Exception {
		ClienteAgeMant t = abrir(ClienteAgeMant.class, "G1");
		pulsar(t, "getFi");
		return t;
	}

	/** Selects the record with that id. */
	static void elegir(ClienteAgeMant t, String id) throws Exception {
		fila(t, "AGR_TABLA_FI", t.recuperaTabla("AGR_TABLA_FI").indexOf(registro(t, id)));
	}

	/** Writes the file under tmp and fills the fields the open dialog of adjuntarFi would fill. */
	void adjuntar(ClienteAgeMant t, String nombre, String texto) throws Exception {
		Files.writeString(new File(tmp, nombre).toPath(), texto);
		// The folder and the file name go into separate fields.
		t.rellenaInput("CAM_AGE_FIC_RUTA_NOM_PUB", tmp.getPath());
		t.rellenaInput("CAM_AGE_FIC_NOM_PUB", nombre);
	}

	@Test
	void c11_buscarValidaFechasOrdenaYDetalle() throws Exception {
		ClienteAgeMant t = abrir(ClienteAgeMant.class, "G1");
		// A start date alone yields FIMSJ-002, and a start in 2024 with an end in 2023 yields
		// FIMSJ-004.
		t.rellenaInput("CAM_AGE_FIC_FEC_PUB1", "01/01/2024");
		pulsar(t, "getFi");
		assertEquals(etq(t, "FIMSJ-002"), msj(t));
		t.rellenaInput("CAM_AGE_FIC_FEC_PUB2", "01/01/2023");
		pulsar(t, "getFi");
		assertEquals(etq(t, "FIMSJ-004"), msj(t));
		pulsar(t, "limpiarFi");
		// A title that matches nothing yields FIMSJ-001, and limpiarFi resets the title field to
		// null.
		t.rellenaInput("CAM_AGE_FIC_TIT_PUB", "zzz");
		pulsar(t, "getFi");
		assertEquals(etq(t, "FIMSJ-001"), msj(t));
		pulsar(t, "limpiarFi");
		assertNull(t.valorInput("CAM_AGE_FIC_TIT_PUB"));
		pulsar(t, "getFi");
		assertEquals("PUB1", ((Map) t.recuperaTabla("AGR_TABLA_FI").get(0)).get("CAM_AGE_FIC_TIP_PUB"));
		t.seleccionarCombo("combo_fi_lista", "CAM_AGE_FIC_TIT_PUB");
		// Sorting by title with the check at N puts record 4, "Resumen anual", first; selecting it
		// fills the title field and the PUB2 type.
		t.rellenaCheck("fi_regAsc", "N");
		pulsar(t, "ordenarFi");
		assertEquals("4", ((Map) t.recuperaTabla("AGR_TABLA_FI").get(0)).get("CAM_AGE_FIC_ID"));
		fila(t, "AGR_TABLA_FI", 0);
		assertEquals("Resumen anual", t.valorInput("CAM_AGE_FIC_TIT_PUB"));
		assertEquals("PUB2", t.recuperaCombo("CAM_AGE_FIC_TIP_PUB"));
	}

	@Test
	void c12_publicarLlegaALaEntidadDestinataria() throws Exception {
		ClienteAgeMant t = abrir(ClienteAgeMant.class, "G1");
		// Opening the publish dialog pre-fills today's date; publishing before any recipient is
		// chosen yields FIMSJ-010.
		pulsar(t, "publicarFi");
		assertTrue(t.valorInput("CAM_AGE_FIC_FEC_PUB").startsWith(dia(0)));
		t.seleccionarCombo("CAM_AGE_FIC_TIP_PUB", "PUB2");
		t.rellenaInput("CAM_AGE_FIC_TIT_PUB", "Informe de junio");
		adjuntar(t, "junio.txt", "Datos de junio");
		pulsar(t, "accPublicarFi");
		assertEquals(etq(t, "FIMSJ-010"), msj(t));
		pulsar(t, "seleccionarDestFi");
		t.seleccionarCombo("CAM_AGE_FIC_TIP_DES", "01");
		pulsar(t, "getDestinatariosFi");
		// Entities 1 and 4 are added and 4 is removed again, so only Gestora Norte remains, shown
		// as a bracketed list.
		marcar(t, "lstDestNoSelec", "1", "4");
		pulsar(t, "addListaFi");
		marcar(t, "lstDestSelec", "4");
		pulsar(t, "removeListaFi");
		pulsar(t, "accSeleccionarDestFi");
		assertNull(t.find("dlgfiseleccionardest"));
		assertEquals("[Gestora Norte]", t.valorInput("CAM_AGE_FIC_TIP_DEST"));
		pulsar(t, "accPublicarFi");
		assertNull(t.find("dlgfipublicar"));
		// The new record gets id 100, and because Gestora Norte is G1's own entity, the file shows
		// up among G1's received files.
		assertNotNull(registro(t, "100"));

		ClAgenda a = abrir(ClAgenda.class, "G1");
		assertTrue(a.recuperaTabla("AGR_TABLA_FIAGE").stream().anyMatch(f -> "Informe de junio".equals(((Map) f).get("CAM_AGE_FIC_TIT_PUB"))));
	}

	@Test
	void c13_actualizarElFicheroConElMismoNombre() throws Exception {
		ClienteAgeMant t = lista();
		// Record 4 cannot be updated (FIMSJ-022); for record 3 the original name plan.txt is kept,
		// and a file with another name yields FIMSJ-020 followed by that name.
		elegir(t, "4");
		pulsar(t, "actualizarFi");
		assertEquals(etq(t, "FIMSJ-022"), msj(t));
		elegir(t, "3");
		pulsar(t, "actualizarFi");
		assertEquals("plan.txt", t.valorInput("CAM_AGE_FIC_NOM_PUB_INI"));
		adjuntar(t, "otro.txt", "Otro");
		pulsar(t, "accActualizarFi");
		assertEquals(etq(t, "FIMSJ-020") + " plan.txt", msj(t));
		adjuntar(t, "plan.txt", "Plan nuevo");
		t.seleccionarCombo("CAM_AGE_FIC_TIP_PUB", "PUB2");
		pulsar(t, "accActualizarFi");
		assertNull(t.find("dlgfiactualizar"));
		assertEquals("PUB2", registro(t, "3").get("CAM_AGE_FIC_TIP_PUB"));
	}

	@Test
	void c14_republicarSoloLasEliminadas() throws Exception {
		ClienteAgeMant t = lista();
		// With no selection republishing yields FIMSJ-015, and live record 3 yields FIMSJ-016;
		// record 4 opens with its earlier recipients and title.
		pulsar(t, "republicarFi");
		assertEquals(etq(t, "FIMSJ-015"), msj(t));
		elegir(t, "3");
		pulsar(t, "republicarFi");
		assertEquals(etq(t, "FIMSJ-016"), msj(t));
		elegir(t, "4");
		pulsar(t, "republicarFi");
		assertEquals("[Academia Este]", t.valorInput("CAM_AGE_FIC_TIP_DEST"));
		assertEquals("Resumen anual", t.valorInput("CAM_AGE_FIC_TIT_PUB"));
		adjuntar(t, "resumen.txt", "Resumen nuevo");
		pulsar(t, "accRepublicarFi");
		assertNull(t.find("dlgfirepublicar"));
		// Republishing clears the deletion date and sets the publication date to today.
		assertNull(registro(t, "4").get("CAM_AGE_FIC_FEC_BOR"));
		assertEquals(dia(0), registro(t, "4").get("CAM_AGE_FIC_FEC_PUB"));
	}

	@Test
	void c15_eliminarConConfirmacion() throws Exception {
		ClienteAgeMant t = lista();
		// No selection yields FIMSJ-006 and record 4 yields FIMSJ-007; record 3 asks for
		// confirmation and, once accepted, gets today's deletion date.
		pulsar(t, "eliminarFi");
		assertEquals(etq(t, "FIMSJ-006"), msj(t));
		elegir(t, "4");
		pulsar(t, "eliminarFi");
		assertEquals(etq(t, "FIMSJ-007"), msj(t));
		elegir(t, "3");
		pulsar(t, "eliminarFi");
		assertEquals(etq(t, "FIMSJ-021"), t.getString(t.find("txtConfirmacion"), "text"));
		pulsar(t, "aceptarConfirmacion");
		assertNull(t.find("dlgConfirmacion"));
		assertEquals(dia(0), registro(t, "3").get("CAM_AGE_FIC_FEC_BOR"));
	}

	@Test
	void c16_entidadesDestinatariasOrdenadas() throws Exception {
		ClienteAgeMant t = lista();
		// Listing recipients needs a selected record other than 4; for record 3 each entity row
		// has a date, and N on the check reverses the order so Centro de Tutores comes first.
		pulsar(t, "consultarEg");
		assertEquals(etq(t, "FIMSJ-008"), msj(t));
		elegir(t, "4");
		pulsar(t, "consultarEg");
		assertEquals(etq(t, "FIMSJ-009"), msj(t));
		elegir(t, "3");
		pulsar(t, "consultarEg");
		Object dlg = t.find("dlgficonsultar");
		assertEquals("Plan de formaci\u00f3n", t.valorInput(t.find(dlg, "CAM_AGE_FIC_TIT_PUB")));
		assertEquals("Academia Este", ((Map) t.recuperaTabla("AGR_TABLA_EG").get(0)).get("CAM_AGE_ETG_NOM_COM"));
		assertNotNull(((Map) t.recuperaTabla("AGR_TABLA_EG").get(0)).get("CAM_AGE_FIC_FEC_DES"));
		t.rellenaCheck("eg_msjAsc", "N");
		pulsar(t, "ordenarEg");
		assertEquals("Centro de Tutores", ((Map) t.recuperaTabla("AGR_TABLA_EG").get(0)).get("CAM_AGE_ETG_NOM_COM"));
	}
}
