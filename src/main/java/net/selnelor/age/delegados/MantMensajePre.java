package net.selnelor.age.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceAgenda;
import net.interfaces.InterfaceGenericaEntidades;
import net.obj.InfoProceso;

/**
 * Clase que tiene los métodos para mantener los mensajes prefijados.
 */
public class MantMensajePre implements InterfaceAgenda, InterfaceAcciones, InterfaceGenericaEntidades {
	/** Referencia a la clase SiThinlet. */
	SiThinlet sithinlet;

	/** Variable para almacenar la paginación. */
	int numeroResultados;

	/** Diccionario con los filtros. */
	HashMap filtro = new HashMap();

	/** Variable para contener el código. */
	String codigo;

	/** Variable para contener el área. */
	String area;

	/** Variable para contener la activación del envío. */
	String act_env_msj;

	/** Variable para contener el borrado manual. */
	String borr_man;

	/** Variable para contener los días de caducidad. */
	String dias_cadu;

	/**
	 * Variable para saber si se va a realizar una baja lógica del mensaje
	 * prefijado.
	 */
	boolean baja_logica = false;

	/** Variable para saber si se modifica la activación del envío. */
	boolean modif_act_sms = false;

	/** Variable para saber si se modifica el borrado manual. */
	boolean modif_bor_man = false;

	/**
	 * Constructor de la clase MantMensajePre.
	 * 
	 * @param t
	 *            Referencia a la clase SiThinlet.
	 */
	public MantMensajePre(SiThinlet t) {
		sithinlet = t;
		numeroResultados = 20;
	}

	/**
	 * Método que se lanza antes de comprobar que los campos de la pestaña
	 * "Mantenimiento de mensajes prefijados" se hayan rellenado al pulsar sobre
	 * el botón "Buscar".
	 */
	public void comprobarCampos() {

		// Comprobamos que los caducados están correctos
		if (sithinlet.validaCaducados("pnl0_CAM_AGE_SMP_ARE")) {
			// Comprobamos que los campos se han rellenado
			if (!sithinlet.estaCompleto("pnl0_CAM_AGE_SMP_ARE")) {
				sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
				return;
			}

			// Realizamos el proceso de búsqueda.
			getMpre();
		}
	}

	/**
	 * Método que se invoca al pulsar sobre el botón "Buscar" en la pestaña
	 * "Mensaje Prefijado". Construye el filtro y llama a getMpre(int ind).
	 */
	public void getMpre() {
		filtro = getDatosMpreFiltro();

		getMpre(1);
	}

	/**
	 * Método que consulta los mensajes prefijados con el filtro actual.
	 * 
	 * @param ind
	 *            Parámetro no utilizado en la consulta.
	 */

	public void getMpre(int ind) {
		try {
			InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
			obj.setProceso("CONF_MSP");
			obj.setClave("cMpre");
			obj.setModulo("AGE");
			obj.addDatos(filtro);
			InfoProceso ip = (InfoProceso) sithinlet.procesarPeticion(obj,
					"Agenda");
			// Si existen errores tras la llamada, los visualiza.
			if (!sithinlet.verBotonErrores(null, ip)) {

				ArrayList ar = (ArrayList) ip.getDatos(0);
				sithinlet.rellenaTabla("AGR_AGE_SMP", ar);
				sithinlet.ordenaTabla("AGR_AGE_SMP", 0, "CAM_AGE_SMP_IDE");
				sithinlet.paginado("AGR_AGE_SMP", "pnl_pag_AGR_AGE_SMP", ar);
				if (ar.size() > 0) {
					sithinlet.ordenaTabla("AGR_AGE_SMP", 0, "CAM_AGE_SMP_IDE");
				} else {
					sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(
							"mantenimientos", "MPREMSJ-001"));
				}
			}

		} catch (Exception e) {
			Debug.error(this, e);
		}
	}

	/**
	 * Método que se invoca al pulsar sobre el botón "Nuev. MsjPre" en la
	 * pestaña "Mensaje Prefijado".
	 */
	public void altaMpre() {
		// Reseteamos el valor del código para que lo dé de alta.
		sithinlet.rellenaInput(sithinlet.find("txtMpreID"), "");
		// Abrimos el diálogo
		sithinlet.abrirDialogo("dlgmautnuevo");
	}

	/**
	 * Método que se invoca al pulsar sobre el botón "Editar" en la pestaña
	 * "Mensaje Prefijado".
	 */
	public void modificarMpre() {
		try {
			// Obtenemos la fila de la tabla seleccionada.
			Object list = sithinlet.find("AGR_AGE_SMP");
			Object fila = sithinlet.getElementoSeleccionado(list);
			if (fila == null) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(
						"mantenimientos", "MPREMSJ-002"));
				return;
			}
			// Abrimos el diálogo de modificar.
			sithinlet.abrirDialogo("dlgmautactualizar");
			// Realizamos el rellenado del panel recuperando la fila
			sithinlet.rellenaPanel("camposMsjPre", (Map) fila);

			// Procesar el programa de enlace
			Map dat = (Map) fila;
			sithinlet.rellenaInput(buscarEnDialogoAct("CAM_AGE_SMP_PRO_ENL"),
					(String) dat.get("CAM_AGE_SMP_PRO_ENL"));

			String act_env_msj = (String) dat.get("CAM_AGE_SMP_ACT_ENV_SMS");

			if (act_env_msj.equals("S")) {

				sithinlet.activaCheck(buscarEnDialogoAct("CAM_AGE_SMP_ACT_ENV_SMS"));
				baja_logica = false;
			} else {
				sithinlet
						.desactivaCheck(buscarEnDialogoAct("CAM_AGE_SMP_ACT_ENV_SMS"));
				deSeleccionarComp(false);
				baja_logica = true;
			}
		} catch (Exception e) {
			Debug.error("err_modificar:" + e.toString());
		}
	}

	/**
	 * Método que devuelve el diccionario con los datos para filtrar.
	 * 
	 * @return Diccionario con los datos que se usarán para filtrar.
	 */

	private HashMap getDatosMpreFiltro() {

		String codigo = sithinlet.recuperaCombo("CAM_AGE_SMP_IDE");
		String area = sithinlet.recuperaCombo("CAM_AGE_SMP_ARE");
		String moduloOri = sithinlet.recuperaCombo("CAM_AGE_SMP_MOD_IDE_ORI");
		String moduloEnl = sithinlet.recuperaCombo("CAM_AGE_SMP_MOD_IDE_ENL");
		String pro_origen = sithinlet.recuperaCombo("CAM_AGE_SMP_PRO_ORI");
		String pro_enlace = sithinlet.recuperaCombo("CAM_AGE_SMP_PRO_ENL");

		boolean activado = false;
		boolean borrado = false;
		// Check si están seleccionados en el panel correspondiente
		if (modif_act_sms)
			activado = sithinlet.activadoCheck("CAM_AGE_SMP_ACT_ENV_SMS");

		if (modif_bor_man)
			borrado = sithinlet.activadoCheck("CAM_AGE_SMP_BOR_MAN");
		
		HashMap ht = new HashMap();
		// Las comillas simples se duplican para no romper el literal SQL.
		if (codigo!=null)
			ht.put("CAM_AGE_SMP_IDE", "= '" + codigo.replace("'", "''") + "'");
		
		if (area!=null)
			ht.put("CAM_AGE_SMP_ARE", "= '" + area.replace("'", "''") + "'");
		
		if (moduloOri!=null)
			ht.put("CAM_AGE_SMP_MOD_IDE_ORI", "= '" + moduloOri.replace("'", "''") + "'");
		
		if (moduloEnl!=null)
			ht.put("CAM_AGE_SMP_MOD_IDE_ENL", "= '" + moduloEnl.replace("'", "''") + "'");
		
		if (pro_origen!=null)
			ht.put("CAM_AGE_SMP_PRO_ORI", "= '" + pro_origen.replace("'", "''") + "'");
		
		if (pro_enlace!=null)
			ht.put("CAM_AGE_SMP_PRO_ENL", "= '" + pro_enlace.replace("'", "''") + "'");

		if (modif_act_sms)
			ht.put("CAM_AGE_SMP_ACT_ENV_SMS", "= '" + (activado ? "S" : "N") + "'");
		
		if (modif_bor_man)
			ht.put("CAM_AGE_SMP_BOR_MAN", "= '" + (borrado ? "S" : "N") + "'");
		
		return ht;
	}

	/**
	 * Método que se lanza al pulsar sobre el botón "Limpiar" en la pestaña
	 * "Mensaje Prefijado".
	 */
	public void limpiarMpre() {
		sithinlet.limpiar("panelMpreCampos");
		// Reseteamos el valor de los check de los JCheckBox.
		modif_act_sms = false;
		modif_bor_man = false;
	}

	/**
	 * Método que se lanza al cambiar en la lista seleccionada en la pestaña
	 * "Mensaje Prefijado".
	 */
	public void verDetalleMpre() {
		Object fila = sithinlet.getElementoSeleccionado("AGR_AGE_SMP");
		if (fila == null) {
			limpiarMpre();
		} else {
			limpiarMpre();
			sithinlet.rellenaPanel("panelMpreCampos", (Map) fila);
			Map mapfila = (Map) fila;
			sithinlet.rellenaInput("CAM_AGE_SMP_PRO_ENL", (String) mapfila
					.get("CAM_AGE_SMP_PRO_ENL"));
		}
	}

	/**
	 * Método que se lanza al cambiar de columnas en la pestaña "Mensaje
	 * Prefijado".
	 */
	public void ordenarMpreEnv() {

		// Recuperamos el campo por el cual se ordena la tabla.
		String nom = sithinlet.recuperaCombo(sithinlet
				.find("combo_mpre_lista_env"));
		// Recuperamos si se ordena de manera ascendente o descendente.
		int orden = 0;
		if (!sithinlet.getBoolean(sithinlet.find("mpre_msjAsc_env"), "selected"))
			orden = 1;
		// Ordenamos la tabla asociada.
		sithinlet.ordenaTabla("AGR_AGE_SMP", orden, nom);
	}

	/**
	 * Método que se lanza sobre el botón "Limpiar" en la pestaña "Mensaje
	 * Prefijado".
	 */
	public void limpiarMensajeAut() {
		sithinlet.limpiar("camposMsjPre");
	}

	/**
	 * Método que se lanza al pulsar sobre el botón "Enviar" en la pestaña
	 * "Mensaje Prefijado"
	 */
	public void crearMensajeAut() {
		try {
			if (!aplicarLogica())
				return;
			InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
			obj.setProceso("ALTA_MSP");
			obj.setClave("cMpre");
			obj.setModulo("AGE");
			// Comprobamos que todos los campos han sido rellenados.
			if (!sithinlet.estaCompleto("camposMsjPre")) {
				sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
				return;
			}
			Map hmM = sithinlet.recuperaPanel("camposMsjPre");
			obj.addDatos(hmM);
			InfoProceso ip = (InfoProceso) sithinlet.procesarPeticion(obj,
					"Agenda");
			// Si existen errores tras la llamada, los visualiza.
			if (!sithinlet.verBotonErrores(null, ip)) {
				// Cerramos el diálogo tras haber realizado el proceso
				// correctamente.
				sithinlet.cerrarDialogo("dlgmautnuevo");

				sithinlet.procesaComp("CAM_AGE_SMP_IDE");
				getMpre(1);
			}
		} catch (Exception exc) {
			Debug.error(this, exc);
		}
	}

	/**
	 * Método que envía al servidor la modificación del mensaje prefijado, o su
	 * baja lógica si se ha desactivado el envío.
	 */
	public void actMensajeAut() {
		InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
		obj.setProceso("MODI_MSP");
		obj.setClave("cMpre");
		obj.setModulo("AGE");

		Map hm = new HashMap();
		if (!baja_logica) {
			// Comprobamos que todos los campos han sido rellenados.
			Debug.mensaje("Recogemos los valores del formulario de modificación");
			if (!sithinlet.estaCompleto("camposMsjPre")) {
				sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
				return;
			}

			// Obtenemos el Map con los datos rellenos en el formulario.
			hm = sithinlet.recupera("camposMsjPre");
			// aplicamos la lógica a la actualización.
			if (!aplicarLogicaAct(hm))
				return;
		} else {
			Object list = sithinlet.find("AGR_AGE_SMP");
			Map fila = (Map) sithinlet.getElementoSeleccionado(list);

			if (fila.get("CAM_AGE_SMP_ACT_ENV_SMS").equals("true")) {
				hm.putAll(fila);
				hm.put("CAM_AGE_SMP_ACT_ENV_SMS", "N");
			} else {
				hm.putAll(fila);
				hm.put("CAM_AGE_SMP_ACT_ENV_SMS", "N");
			}
		}

		// Incorporamos los datos recogidos del formulario al objeto que
		// enviaremos al servidor.
		obj.addDatos(hm);

		// Accedemos al servidor para actualizar.
		try {
			InfoProceso ip = (InfoProceso) sithinlet.procesarPeticion(obj,
					"Agenda");
			if (!sithinlet.verBotonErrores(null, ip)) {
				sithinlet.cerrarDialogo("dlgmautactualizar");
				limpiarMpre();
				getMpre(1);
			}
		} catch (Exception e) {
			Debug.error(this, e);
		}
	}

	/**
	 * Método que se lanza al pulsar sobre el botón "Consultar" en la pestaña
	 * "Mensaje Prefijado".
	 */
	public void abrirConsMpre() {
		try {
			// Recuperamos la fila seleccionada por el usuario.
			Object fila = sithinlet.getElementoSeleccionado("AGR_AGE_SMP");
			if (fila == null) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(
						"mantenimientos", "MPREMSJ-003"));
				return;
			}
			sithinlet.abrirDialogo("dlgmautconsultar");
			// Rellenamos los campos del panel con los datos de la fila
			// seleccionada.
			sithinlet.rellenaPanel("camposMsjMan", (Map) fila);
		} catch (Exception e) {
			Debug.error("err_consultar:" + e.toString());
		}

	}

	/**
	 * Método que aplica la lógica a los campos para poder crear un mensaje
	 * prefijado. Se cuenta que ha sido correctamente realizado si los días de
	 * caducidad son mayores que 0.
	 * 
	 * @return cierto o falso en función de si los campos son correctos o
	 *         incorrectos
	 */
	private boolean aplicarLogica() {
		// gestion dias_caducidad > 0;
		String dias = sithinlet.valorInput("CAM_AGE_SMP_DIA_CAD");
		if(dias!=null){
			// A value that is not a number counts as 0 and gets the same message.
			int dias_caducidad = dias.matches("[+-]?\\d{1,9}") ? new Integer(dias) : 0;
			if (dias_caducidad <= 0) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(
						"mantenimientos", "MPREMSJ-004"));
				return false;
			}
		}
		return true;
	}

	/**
	 * Aplicamos la lógica a los datos resultantes de recoger el formulario para
	 * actualizar el mensaje prefijado.
	 * 
	 * @param panel Diccionario con los datos del formulario.
	 * @return Falso o cierto en función de si se han aplicado correctamente la
	 *         lógica o no.
	 */
	private boolean aplicarLogicaAct(Map panel) {
		String dias_caducidad = (String) panel.get("CAM_AGE_SMP_DIA_CAD");

		if (!dias_caducidad.matches("[+-]?\\d{1,9}") || Integer.parseInt(dias_caducidad) <= 0) {
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(
					"mantenimientos", "MPREMSJ-004"));
			return false;
		}
		return true;
	}

	/**
	 * Método para pedir al sithinlet la referencia a un objeto "find", en un
	 * diálogo en concreto, en este caso, el de actualizar.
	 * 
	 * @param campo Cadena que se desea buscar.
	 * @return Objeto con el elemento buscado tras realizar la búsqueda.
	 */
	private Object buscarEnDialogoAct(String campo) {
		return sithinlet.find(sithinlet.find("dlgmautactualizar"), campo);
	}

	/**
	 * Método que se lanza al cambiar el check de activación del envío.
	 */
	public void activacionEnvMsj() {
		// If the check is not selected, the rest of the fields are disabled.
		if (!sithinlet.getBoolean(
				buscarEnDialogoAct("CAM_AGE_SMP_ACT_ENV_SMS"), "selected")) {
			baja_logica = true;
			deSeleccionarComp(false);
		} else {

			baja_logica = false;
			deSeleccionarComp(true);
		}

	}

	/**
	 * Método que habilita o deshabilita los campos del diálogo de actualizar.
	 * 
	 * @param estado
	 *            Estado que se aplicará a los campos.
	 */

	private void deSeleccionarComp(boolean estado) {
		if (!estado) {
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(
					"mantenimientos", "MPREMSJ-005"));
		}
		sithinlet.setBoolean(
				buscarEnDialogoAct("CAM_AGE_SMP_IDE"), "enabled", estado);
		sithinlet.setBoolean(
				buscarEnDialogoAct("CAM_AGE_SMP_ARE"), "enabled", estado);
		sithinlet.setBoolean(buscarEnDialogoAct("CAM_AGE_SMP_MOD_IDE_ORI"),
				"enabled", estado);
		sithinlet.setBoolean(buscarEnDialogoAct("CAM_AGE_SMP_MOD_IDE_ENL"),
				"enabled", estado);
		sithinlet.setBoolean(
				buscarEnDialogoAct("CAM_AGE_SMP_DES"), "editable", estado);
		sithinlet.setBoolean(buscarEnDialogoAct("CAM_AGE_SMP_PRO_ORI"),
				"editable", estado);
		sithinlet.setBoolean(buscarEnDialogoAct("CAM_AGE_SMP_PRO_ENL"),
				"editable", estado);
		sithinlet.setBoolean(
				buscarEnDialogoAct("CAM_AGE_SMP_ASU"), "editable", estado);

		sithinlet.setBoolean(
				buscarEnDialogoAct("CAM_AGE_SMP_TXT_PRE"), "editable", estado);

		sithinlet.setBoolean(buscarEnDialogoAct("CAM_AGE_SMP_DIA_CAD"),
				"editable", estado);

		sithinlet.setBoolean(buscarEnDialogoAct("CAM_AGE_SMP_PRO_ORI"),
				"editable", estado);

		sithinlet.setBoolean(buscarEnDialogoAct("CAM_AGE_SMP_PRO_ENL"),
				"editable", estado);

		sithinlet.setBoolean(
				buscarEnDialogoAct("CAM_AGE_SMP_BOR_MAN"), "enabled", estado);

	}

	/**
	 * Método para marcar que se va a modificar el campo Activación envío para
	 * posteriormente en el filtro poder buscar si están activados o no.
	 */
	public void modifAct() {
		modif_act_sms = true;
	}

	/**
	 * Método para marcar que se va a modificar el campo borrado manual para
	 * posteriormente en el filtro poder buscar si están o no activados.
	 */

	public void modifBor() {
		modif_bor_man = true;
	}
}
