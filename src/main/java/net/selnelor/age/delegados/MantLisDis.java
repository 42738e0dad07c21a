package net.selnelor.age.delegados;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceAgenda;
import net.interfaces.InterfaceGenericaEntidades;
import net.obj.InfoProceso;

/**
 * Clase que tiene los métodos para mantener las listas de distribución.
 */
public class MantLisDis implements InterfaceAgenda, InterfaceAcciones, InterfaceGenericaEntidades {
	/**
	 * Referencia a la clase SiThinlet
	 */
	SiThinlet sithinlet;
	/**
	 * Diccionario para contener los datos usados para filtrar.
	 */
	HashMap filtro = new HashMap();

	/**
	 * Hashmap con el filtro utilizado.
	 */
	HashMap filtro_eg = new HashMap();

	/**
	 * Constructor de MantLisDis.
	 * 
	 * @param t
	 *            Referencia a la clase SiThinlet.
	 */
	public MantLisDis(SiThinlet t) {
		sithinlet = t;
	}

	/**
	 * Método que se invoca al pulsar sobre el botón "Buscar" en la pestaña
	 * "Lista Distribución".
	 */
	public void getLis() {
		try {
			InfoProceso ip = peticionServidor("CONF_LST", "", filtro);
			if (ip == null) {
				return;
			}
			// Si existen errores tras la llamada, los visualiza.
			if (!sithinlet.verBotonErrores(null, ip)) {

				List ar = (List) ip.getDatos(0);
				Debug.mensaje(this, "Listas de Distribucion", ar);
				sithinlet.rellenaTabla("AGR_AGE_LIS", ar);
			}
		} catch (Exception e) {
			Debug.error(this, e);
		}
	}

	/**
	 * Método para ordenar la tabla de listas de distribución según el campo
	 * elegido en el combo.
	 */
	public void ordenarList_dist() {
		// Recuperamos el campo por el cual se ordena la tabla.
		String nom = sithinlet.recuperaCombo(sithinlet
				.find("combo_lista_dist"));
		// Recuperamos si se ordena de manera ascendente o descendente.
		int orden = 0;
		if (!sithinlet.getBoolean(sithinlet.find("msjAsc_list"), "selected")) {
			orden = 1;
		}
		// Ordenamos la tabla asociada.
		sithinlet.ordenaTabla("AGR_AGE_LIS", orden, nom);
	}

	/**
	 * Método que se invoca al pulsar sobre el botón "Nuev. L.D.".
	 */
	public void altaLisDist() {
		// Se abre el diálogo para crear una nueva lista de distribución.
		sithinlet.abrirDialogo("dlglisdistnuevo");
		sithinlet.rellenaTabla("ENT_GES_DIS", new ArrayList());
		getEntidadesVinculadas();
	}

	/**
	 * Método para sacar la lista de entidades vinculadas.
	 */
	private void getEntidadesVinculadas() {
		try {
			InfoProceso ip = peticionServidor("CONF_LST",
					"LEER_ENTIDADES_DISP", filtro_eg);
			if (!sithinlet.verBotonErrores(null, ip)) {

				ArrayList ar = (ArrayList) ip.getDatos(0);
				filtro_eg = new HashMap();
				// La rellena en la tabla asociada, y la ordena por el nombre.
				sithinlet.rellenaTabla("ENT_GES_DIS", ar);
				sithinlet.ordenaTabla("ENT_GES_DIS", 0, "CAM_AGE_ETG_NOM_COM");
				Debug.mensaje(this, "Lista Entidades Vinculadas:", ar);
			}
			else{
				sithinlet.rellenaTabla("ENT_GES_DIS", new ArrayList());	
			}
		} catch (Exception e) {
			Debug.error(this, e);
		}
	}

	/**
	 * Método que se invoca al pulsar sobre en el menú contextual del botón "..."
	 * en la opción "Baja".
	 */
	public void bajaLisDist() {
		// Obtenemos el elemento seleccionado en la tabla.
		Map elem_selec = (Map) sithinlet.getElementoSeleccionado("AGR_AGE_LIS");

		Map datos = new HashMap();
		datos.put("CAM_AGE_LIS_IDE", elem_selec.get("CAM_AGE_LIS_IDE"));

		// Accedemos al servidor para actualizar.
		InfoProceso ip = peticionServidor("BORR_LST", "", datos);
		if (!sithinlet.verBotonErrores(null, ip))
			getLis();
	}

	/**
	 * Método que se invoca al pulsar sobre en el menú contextual del botón "..."
	 * en la opción "Modificar".
	 */
	public void modLisDist() {
		// Recuperamos la fila seleccionada en la tabla.
		Map dat = (Map) sithinlet.getElementoSeleccionado("AGR_AGE_LIS");
		if (dat == null) {
			// No se ha seleccionado ningún componente para modificar.
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda",
					"LISMSJ-002"));
			return;
		}

		// Cargamos los campos con los valores de la fila seleccionada.
		String lis_id = (String) dat.get("CAM_AGE_LIS_IDE");
		String lis_des = (String) dat.get("CAM_AGE_LIS_DES");
		ArrayList componentes = (ArrayList) dat.get("COMPONENTES");

		// Abrimos el panel (es el mismo que el del alta.)
		sithinlet.abrirDialogo("dlglisdistnuevo");
		getEntidadesVinculadas();

		// Rellenamos los campos.
		sithinlet.rellenaInput("CAM_AGE_LIS_IDE", lis_id);
		sithinlet.rellenaInput("CAM_AGE_LIS_DES", lis_des);
		sithinlet.rellenaTabla("ENT_GES", componentes);
	}

	/**
	 * Método que se invoca al pulsar sobre el botón "Enviar" en el diálogo para
	 * crear listas de distribución.
	 */
	public void enviarListaDist() {

		try {
			if (!aplicarLogica())
				return;

			String proceso = "ALTA_LST";

			String sNombre = sithinlet.valorInput("CAM_AGE_LIS_DES");
			String lis_id = sithinlet.valorInput("CAM_AGE_LIS_IDE");

			// Los meto en un map.
			HashMap datos = new HashMap();
			datos.put("CAM_AGE_LIS_DES", sNombre);

			ArrayList ar = getDestinatarios();
			if (!ar.isEmpty()) {
				// Inserto los identificadores de los componentes que se
				// encuentran en la lista de distribución
				datos.put("SEG_MENS_LIST_DIST_DETA", ar);
			}
			if (lis_id != null) {
				// Estamos modificando una antigua lista de distribución.
				proceso = "MODI_LST";
				datos.put("CAM_AGE_LIS_IDE", new BigDecimal(lis_id));
			}

			InfoProceso ip = peticionServidor(proceso, "", datos);
			if (!sithinlet.verBotonErrores(null, ip)) {
				sithinlet.cerrarDialogo("dlglisdistnuevo");
				getLis();
			}

		} catch (Exception e) {
			Debug.error(this, e);
		}
	}

	/**
	 * Método para obtener a la lista de destinatarios de un mensaje.
	 * 
	 */
	private ArrayList getDestinatarios() {
		List ar = sithinlet.recuperaTabla("ENT_GES");
		ArrayList componentes = new ArrayList();
		int j = 0;
		for (int i = 0; i < ar.size(); i++) {

			// Obtengo cada componente de la lista de distribución que se
			// encuentra en la tabla
			Map entidad = (HashMap) ar.get(i);

			String estado = (String) entidad.get("CAM_ESTADO");

			// si se obtiene estado del componentes
			if (estado != null) {

				// Si dicho componente no está dado de baja se tiene en cuenta.
				if (!estado.equals("2")) {

					// Inserto en el arraylist los identificadores de las
					// entidades gestoras
					componentes.add(j, new BigDecimal((String) entidad
							.get("CAM_AGE_ETG_IDE")));
					j = j + 1;
				}

			} else {
				// Añado el identificador de los componentes.
				componentes.add(j, new BigDecimal((String) entidad
						.get("CAM_AGE_ETG_IDE")));
				j = j + 1;
			}

		}
		return componentes;
	}

	/**
	 * Método para aplicar la lógica a los campos antes de crear la lista de
	 * distribución.
	 */
	private boolean aplicarLogica() {
		if (!sithinlet.estaCompleto("camposLisDist")) {
			sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
			return false;
		}

		List ar = sithinlet.recuperaTabla("ENT_GES");
		if (ar.isEmpty()) {
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda",
					"LISMSJ-003"));
			return false;
		}
		return true;

	}

	/**
	 * Método para añadir un componente a la lista de distribución.
	 */
	public void agregar() {
		boolean anadir = true;
		Map fila = (Map) sithinlet.getElementoSeleccionado("ENT_GES_DIS");
		if (fila == null) {
			// No se ha seleccionado ningún componente para añadir.
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda",
					"LISMSJ-004"));
			return;
		}
		String etg_id = (String) fila.get("CAM_AGE_ETG_IDE");

		// Recorro la lista y compruebo si ya existe el componente que se
		// quiere añadir en la lista de distribución.
		List list2 = sithinlet.recuperaTabla("ENT_GES");
		for (int i = 0; i < list2.size(); i++) {
			HashMap ent = (HashMap) list2.get(i);
			String id = (String) ent.get("CAM_AGE_ETG_IDE");
			if (etg_id.equals(id)) {
				// Se encuentra el componente en la lista de distribución.
				anadir = false;
				break;
			}
		}
		if (anadir == false && list2.size() != 0) {
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda",
					"LISMSJ-009"));
			return;
		} else {
			sithinlet.addFilaTabla("ENT_GES", fila);
			if(sithinlet.estaInformado("CAM_AGE_ETG_SUB_TIP_INF"))
				sithinlet.desactivar("CAM_AGE_EGG_TIP");
			else if(sithinlet.estaInformado("CAM_AGE_EGG_TIP"))
				sithinlet.desactivar("CAM_AGE_ETG_SUB_TIP_INF");
				
		}
	}

	/**
	 * Método para eliminar componentes de la lista de distribución.
	 */
	public void eliminar() {
		Object fila = sithinlet.getElementoSeleccionado("ENT_GES");
		if (fila == null) {
			// No se ha seleccionado ninguna fila para ser borrada.
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda",
					"LISMSJ-005"));
		} else {
			sithinlet.borrarFilaTabla("ENT_GES", true);
			if(!sithinlet.estaInformado("ENT_GES")){
				sithinlet.activar("CAM_AGE_EGG_TIP");
				sithinlet.activar("CAM_AGE_ETG_SUB_TIP_INF");
			}
		}
	}

	/**
	 * Método para buscar entidades vinculadas por el nombre, tipo y subtipo del
	 * componente.
	 */
	public void buscar_ETG() {
		String nombre = sithinlet.valorInput("CAM_AGE_ETG_NOM_COM");
		String tipo = sithinlet.recuperaCombo("CAM_AGE_EGG_TIP");
		String subtipo = sithinlet.recuperaCombo("CAM_AGE_ETG_SUB_TIP_INF");
		HashMap ht = new HashMap();
		// Las comillas simples se duplican para no romper el literal SQL.
		if(nombre!=null)
			ht.put("upper(ETG_NOM_COM)", " LIKE '%" + nombre.toUpperCase().replace("'", "''") + "%'");

		if (tipo!=null)
			ht.put("CAM_AGE_EGG_COD", "= '" + tipo.replace("'", "''") + "'");

		if (subtipo!=null)
			ht.put("CAM_AGE_ETG_SUB_TIP_FUN", "= '" + subtipo.replace("'", "''") + "'");

		filtro_eg = ht;
		getEntidadesVinculadas();
	}

	/**
	 * Método que se invoca al pulsar sobre en el menú contextual del botón "..."
	 * en la opción "Ver detalle".
	 */
	public void verDetalleLista() {
		Object list = sithinlet.find("AGR_AGE_LIS");
		Object fila = sithinlet.getElementoSeleccionado(list);
		if (fila == null) {
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda",
					"LISMSJ-006"));
		} else {
			Map dat = (Map) fila;
			ArrayList componentes = (ArrayList) dat.get("COMPONENTES");
			sithinlet.abrirDialogo("dlglisdistdetalle");
			// rellenamos la tabla con los componentes de la lista.
			sithinlet.rellenaTabla("ENT_GES", componentes);
		}
	}

	/**
	 * Método que muestra el cuadro de confirmación para eliminar la lista
	 * seleccionada; al aceptar se invoca bajaLisDist().
	 */
	public void confirmarEliminarLista() {
		Object list = sithinlet.find("AGR_AGE_LIS");
		Object fila = sithinlet.getElementoSeleccionado(list);
		if (fila == null)
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda",
					"LISMSJ-007"));
		else {
			sithinlet.verPopUpConfirmacion(sithinlet.getEtiquetaPanel("agenda",
					"LISMSJ-008"), "bajaLisDist()");
		}
	}

	/**
	 * Método para realizar peticiones al servidor.
	 * 
	 * @param proceso
	 *            Indica el proceso que se realizará.
	 * @param accion
	 *            Acción a realizar.
	 * @param datos
	 *            Filtro de datos.
	 * @return Objeto con la información del proceso.
	 */
	private InfoProceso peticionServidor(String proceso, String accion,
			Object datos) {
		InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
		obj.setModulo("AGE");
		obj.setProceso(proceso);
		obj.setAccion(accion);
		obj.setClave("cListaDist");
		obj.addDatos(datos);
		return (InfoProceso) sithinlet.procesarPeticion(obj, "Agenda");
	}
}
