/*
 * Drives the manager's agenda screen through its distribution-list and received-file actions.
 * After each button press it asserts which panel label or error text is shown and what the bound
 * tables hold. Each test opens its own agenda as user G1 and works through one screen in order, so
 * later steps rely on the selections and table contents left by earlier ones.
 */
package net.selnelor.age;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Jobs A12 and A13: distribution lists and received files of the manager's agenda. */
class ClAgendaListasFichasTest extends PruebaBase {

	/**
	 * Reads one cell of a table returned by recuperaTabla, where each row is a map keyed by field
	 * name; the cast fails with ClassCastException if the cell is not a String.
	 */
	static String dato(List filas, int i, String campo) { return (String) ((Map) filas.get(i)).get(campo); }

	@Test
	void a12_listasDeDistribucion() throws Exception {
		ClAgenda t = abrir(ClAgenda.class, "G1");
		// With no list row selected yet, asking for the details yields only the LISMSJ-006 label;
		// after row 0 is chosen, the detail shows three entities.
		pulsar(t, "verDetalleLista");
		assertEquals(t.getEtiquetaPanel("agenda", "LISMSJ-006"), msj(t));
		fila(t, "AGR_AGE_LIS", 0);
		pulsar(t, "verDetalleLista");
		assertEquals(3, t.recuperaTabla("ENT_GES").size());
		t.cerrarDialogo("dlglisdistdetalle");

		pulsar(t, "altaLisDist");
		assertEquals(4, t.recuperaTabla("ENT_GES_DIS").size());
		t.rellenaInput("CAM_AGE_ETG_NOM_COM", "gestora");
		pulsar(t, "buscar_ETG");
		assertEquals("Gestora Norte", dato(t.recuperaTabla("ENT_GES_DIS"), 0, "CAM_AGE_ETG_NOM_COM"));
		assertEquals(2, t.recuperaTabla("ENT_GES_DIS").size());
		// The name filter is cleared first so the next search depends only on the type and subtype
		// fields, which narrow the candidates to a list headed by Academia Este.
		t.rellenaInput("CAM_AGE_ETG_NOM_COM", "");
		t.rellenaInput("CAM_AGE_EGG_TIP", "EG2");
		t.rellenaInput("CAM_AGE_ETG_SUB_TIP_INF", "ST1");
		pulsar(t, "buscar_ETG");
		assertEquals("Academia Este", dato(t.recuperaTabla("ENT_GES_DIS"), 0, "CAM_AGE_ETG_NOM_COM"));
		// Adding before any candidate row is selected yields LISMSJ-004, and sending then asks for
		// the mandatory name field by its label.
		pulsar(t, "agregar");
		assertEquals(t.getEtiquetaPanel("agenda", "LISMSJ-004"), msj(t));
		pulsar(t, "enviarListaDist");
		assertEquals("Faltan campos obligatorios: Nombre", msj(t));
		t.rellenaInput("CAM_AGE_LIS_DES", "Academias");
		// With a name but no member added yet, sending yields LISMSJ-003 and the dialog stays
		// open.
		pulsar(t, "enviarListaDist");
		assertEquals(t.getEtiquetaPanel("agenda", "LISMSJ-003"), msj(t));
		fila(t, "ENT_GES_DIS", 0);
		// The second press on the same selected entity yields LISMSJ-009, so an entity cannot
		// appear twice in the list.
		pulsar(t, "agregar");
		pulsar(t, "agregar");
		assertEquals(t.getEtiquetaPanel("agenda", "LISMSJ-009"), msj(t));
		pulsar(t, "eliminar");
		assertEquals(t.getEtiquetaPanel("agenda", "LISMSJ-005"), msj(t));
		// The send after the removal closes the new-list dialog and raises the list count from one
		// to two.
		pulsar(t, "enviarListaDist");
		assertNull(t.find("dlglisdistnuevo"));
		List listas = t.recuperaTabla("AGR_AGE_LIS");
		assertEquals(2, listas.size());

		t.ordenaTabla("AGR_AGE_LIS", 1, "CAM_AGE_LIS_IDE");
		pulsar(t, "modLisDist");
		// Right after the sort, modLisDist yields LISMSJ-002; the ascending sort that follows puts
		// Academias in row 0 for the edit.
		assertEquals(t.getEtiquetaPanel("agenda", "LISMSJ-002"), msj(t));
		t.rellenaCheck("msjAsc_list", "true");
		pulsar(t, "ordenarList_dist");
		assertEquals("Academias", dato(t.recuperaTabla("AGR_AGE_LIS"), 0, "CAM_AGE_LIS_DES"));
		fila(t, "AGR_AGE_LIS", 0);
		pulsar(t, "modLisDist");
		assertEquals("Academias", t.valorInput("CAM_AGE_LIS_DES"));
		t.rellenaInput("CAM_AGE_LIS_DES", "Academias del este");
		pulsar(t, "enviarListaDist");
		assertEquals("Academias del este", dato(t.recuperaTabla("AGR_AGE_LIS"), 0, "CAM_AGE_LIS_DES"));

		// Deletion first needs a selected row (LISMSJ-007 otherwise), then asks for confirmation
		// with the LISMSJ-008 text; accepting leaves one list.
		pulsar(t, "confirmarEliminarLista");
		assertEquals(t.getEtiquetaPanel("agenda", "LISMSJ-007"), msj(t));
		t.seleccionarTabla("AGR_AGE_LIS", "CAM_AGE_LIS_DES", List.of("Academias del este"));
		pulsar(t, "confirmarEliminarLista");
		assertEquals(t.getEtiquetaPanel("agenda", "LISMSJ-008"), t.getString(t.find("txtConfirmacion"), "text"));
		pulsar(t, "aceptarConfirmacion");
		assertEquals(1, t.recuperaTabla("AGR_AGE_LIS").size());
	}

	@Test
	void a13_ficherosRecibidos() throws Exception {
		ClAgenda t = abrir(ClAgenda.class, "G1");
		// Received files start with a PUB1 row first, and re-sorting by title puts "Altas del
		// trimestre" first.
		assertEquals("PUB1", dato(t.recuperaTabla("AGR_TABLA_FIAGE"), 0, "CAM_AGE_FIC_TIP_PUB"));
		t.seleccionarCombo("combo_fiage_lista", "CAM_AGE_FIC_TIT_PUB");
		pulsar(t, "ordenarFiage");
		assertEquals("Altas del trimestre", dato(t.recuperaTabla("AGR_TABLA_FIAGE"), 0, "CAM_AGE_FIC_TIT_PUB"));

		// Downloading with no file selected yields FIAGEMSJ-002; once circular.txt is selected,
		// the download dialog shows that name.
		pulsar(t, "descargarFiage");
		assertEquals(t.getEtiquetaPanel("agenda", "FIAGEMSJ-002"), msj(t));
		t.seleccionarTabla("AGR_TABLA_FIAGE", "CAM_AGE_FIC_NOM_PUB", List.of("circular.txt"));
		pulsar(t, "descargarFiage");
		assertEquals("circular.txt", t.valorInput("CAM_AGE_FIC_NOM_PUB"));
		// the save dialog of guardarFiage needs a display: the path it would fill is typed in
		String[][] malas = { { "", "FIAGEMSJ-003" }, { "circular.txt", "FIAGEMSJ-003" }, { tmp + "/no/existe.txt", "FIAGEMSJ-004" }, { tmp.getPath(), "FIAGEMSJ-005" } };
		for (String[] m : malas) {
			t.rellenaInput("CAM_AGE_FIC_TXT_NOM_PUB", m[0]);
			pulsar(t, "accDescargarFiage");
			assertEquals(t.getEtiquetaPanel("agenda", m[1]), msj(t));
		}
		// A new file in the temporary folder is accepted: it ends up holding the stored text of
		// the circular, and the download dialog closes.
		File f = new File(tmp, "descargada.txt");
		t.rellenaInput("CAM_AGE_FIC_TXT_NOM_PUB", f.getPath());
		pulsar(t, "accDescargarFiage");
		assertEquals("Circular de inicio de curso", Files.readString(f.toPath()));
		assertNull(t.find("dlgfidescargar"));
	}
}
