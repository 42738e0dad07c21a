package net.selnelor.age.delegados;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.selnelor.age.delegados.util.UtilesAgenda;
import net.selnelor.age.delegados.util.UtilesInformes;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.UtilApplet;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceMensaje;
import net.obj.InfoMensaje;
import net.obj.InfoProceso;

/**
 * Clase que gestiona las peticiones de mensajes manuales del tutor
 */
public class MensajeManualTutor implements CtesMensajes, InterfaceMensaje, InterfaceAcciones{

	/** Referencia a la clase de métodos de utilidad de Agenda */
	UtilesAgenda utiles;

	/** Referencia a la clase SiThinlet. */
	SiThinlet sithinlet;

	/** Lista de códigos de los destinatarios seleccionados. */
	List listaCodDest = new ArrayList();

	/** Referencia a la lista que almacena los ficheros adjuntos */
	List listaFicheros = new ArrayList();

	/** Filtro inicial */
	HashMap filtroInicial = new HashMap();

	/** Fila seleccionada en la tabla de Mensajes */
	Map filaSeleccionada = null;

	String area = "";

	/** Último tipo de destinatario seleccionado **/
	String lastTipDest = new String();

	/** ordena por_col **/
	public String ordenTblNom = null;

	/** asc=0/desc=1 **/
	int ordenTblAsc = 1;

	/** Nombres de los modulos y procesos */
	String nomModOri = null;
	String nomProcOri = null;
	String nomModEnl = null;
	String nomProcEnl = null;

	/**
	 * Constructor.
	 * Almacena las referencias a las clases de utilidades
	 * y de la vista
	 * @param sithinletPrincipal Referencia a la clase SiThinlet
	 */
	public MensajeManualTutor(SiThinlet sithinletPrincipal){
		sithinlet=sithinletPrincipal;
		utiles=new UtilesAgenda(sithinletPrincipal);
	}

	/**
	 * Método que se encarga de conectar al servidor, obtener los mensajes
	 * manuales recibidos por el tutor, actualizarlos y mostrarlos por pantalla
	 */
	public void getMensajesManRecibidos(){
		try{

			//se muestran los paneles adecuados
			sithinlet.sustituirPanel(PNL_TABLA_MSJ, "pnlTablaMsjManRecibido");
			sithinlet.sustituirPanel(PNL_DET_MSJ, "pnlDetalleMsjManRecibidoTutor");

			//se obtiene los mensajes almacenados localmente
			List lMensajes=utiles.getMensajesManualesLocal();

			//construir filtro
			Map filtro = new HashMap();
			// TIPO_DEST_TUTOR is the recipient type of every filter and of the recipient dialog.
			filtro.put("CAM_AGE_SMS_TIP_DES", TIPO_DEST_TUTOR);

			//se realiza la llamada al servidor
			InfoProceso ip=utiles.peticionSrv("AGENDA_TUTOR", "LEER_MSJ_MAN_REC", filtro);

			if(!sithinlet.verBotonErrores(null,ip)){
				Map datos=(Map)ip.getDatos(0);
				List lNuevos=(List)datos.get("NUEVOS");
				List lModifi=(List)datos.get("MODIFICADOS");
				List lBorrad=(List)datos.get("BORRADOS");

				//se actualiza la lista local con los cambios del servidor
				lMensajes = utiles.actualizarListaMapas(lMensajes,lNuevos,lModifi,lBorrad);
			}
			if(lMensajes==null) lMensajes=new ArrayList();

			//se compone el nombre completo del tutor de cada mensaje y se almacena en CAM_AGE_USR_NOM_COM_TUT
			for(int i=0;i<lMensajes.size();i++){
				HashMap hs = (HashMap)lMensajes.get(i);
				String nombre = hs.get("CAM_SEG_USR_NOM")+" "+hs.get("CAM_SEG_USR_APE_1")+
						(hs.get("CAM_SEG_USR_APE_2")!=null?" "+hs.get("CAM_SEG_USR_APE_2"):"");
				hs.put("CAM_AGE_USR_NOM_COM_TUT", nombre);
			}

			//se rellena la tabla con los mensajes
			sithinlet.rellenaTabla(TABLA_MSJ,lMensajes);

			//se actualizan los mensajes leidos en el panel princpipal.
			completarMsjLeidos(lMensajes,CARP_GENERAL);
			mantOrdenMensajes();

		}catch (Throwable e) {
			Debug.error(this,e);
		}

	}

	/**
	 * Método que obtiene los mensajes automáticos de todas las carpetas
	 * de mensajes automáticos del árbol
	 */
	public void getMensajesAutomaticos(HashMap hPantalla){
		//comprobamos todas las carpetas de mensajes automaticos en el arbol para obtener sus mensajes
		Object oCarpetas = sithinlet.find(CARP_MSJ_AUT);
		Object[] objs = sithinlet.getItems(oCarpetas);

		for (int i=0; i<objs.length;i++){
			String area = sithinlet.getString(objs[i],"name");
			// Each folder load refills AGR_SMS and that folder's own label counter. After the loop
			// the table shows the last folder's messages, while every label is up to date.
			getMensajesAutomaticos(area, hPantalla);
		}
	}
	/**
	 * Método que se encarga de conectar al servidor, obtener los mensajes
	 * automáticos del área indicada, actualizarlos y mostrarlos por pantalla
	 */
	public void getMensajesAutomaticos(String area,HashMap hPantalla){
		try{

			if (Debug.isMensajeEnabled())
				Debug.mensaje(this, "getMensajesAutomaticos(String area, HashMap hPantalla) "+area+", "+hPantalla);

			//se muestran los paneles adecuados
			sithinlet.sustituirPanel(PNL_TABLA_MSJ, "pnlTablaMsjAutRecibido");
			sithinlet.sustituirPanel(PNL_DET_MSJ, "pnlDetalleMsjAutRecibidoTutor");

			//construir filtro
			Map filtro = new HashMap();
			// Unlike the manual folders, no locally stored list is read here. The list starts
			// empty and is built from the server response.
			List lMensajes = new ArrayList();
			filtro.put("CAM_AGE_SMS_TIP_DES", TIPO_DEST_TUTOR);
			filtro.put("area", area);

			// Screen criteria are added after the fixed keys, so a criterion with the same key
			// replaces CAM_AGE_SMS_TIP_DES or area.
			if (hPantalla!=null && !hPantalla.isEmpty()){
				filtro.putAll(hPantalla);
			}
			if (Debug.isMensajeEnabled())
				Debug.mensaje(this, "El filtro es: "+filtro);

			//se realiza la llamada al servidor
			InfoProceso ip=utiles.peticionSrv("AGENDA_TUTOR", "LEER_MSJ_AUT_REC", filtro);


			if (!sithinlet.verBotonErrores(null,ip)) {
				List ldatos=ip.getDatos();

				if(!ldatos.isEmpty()){
					Map  datos=(Map)ldatos.get(0);
					List lNuevos=(List)datos.get("NUEVOS");
					Debug.mensaje("MENSAJES NUEVOS:",lNuevos);
					List lModifi=(List)datos.get("MODIFICADOS");
					Debug.mensaje("MENSAJES MODIFICADOS:",lModifi);
					List lBorrad=(List)datos.get("BORRADOS");
					Debug.mensaje("MENSAJES BORRADOS:",lBorrad);

					//se actualiza la lista con los cambios del servidor
					lMensajes = utiles.actualizarListaMapas(lMensajes,lNuevos,lModifi,lBorrad);
				}
			}

			//se compone el nombre completo del tutor de cada mensaje y se almacena en CAM_AGE_USR_NOM_COM_TUT
			for(int i=0;i<lMensajes.size();i++){
				HashMap hs = (HashMap)lMensajes.get(i);
				String nombre = hs.get("CAM_SEG_USR_NOM")+" "+hs.get("CAM_SEG_USR_APE_1")+
						(hs.get("CAM_SEG_USR_APE_2")!=null?" "+hs.get("CAM_SEG_USR_APE_2"):"");
				hs.put("CAM_AGE_USR_NOM_COM_TUT", nombre);
			}

			//se rellena la tabla con los mensajes
			sithinlet.rellenaTabla(TABLA_MSJ,lMensajes);

			//se actualizan los mensajes leidos en el panel princpipal.
			completarMsjLeidos(lMensajes,area);
			mantOrdenMensajes();

		}catch (Exception e) {
			Debug.error(this,e);
		}

	}

	/**
	 * Método que abre el dialogo de nuevo mensaje
	 */
	public void abrirNuevoMensaje(){
		sithinlet.abrirDialogo(DLG_NUEVOMSJ);
	}

	/**
	 * Método que abre el dialogo de ficheros adjuntos y lo rellena
	 * con los ficheros ya incluidos
	 */
	public void abrirIncluirFichAdjunto(){
		sithinlet.abrirDialogo(DLG_INCL_ADJ);
		sithinlet.rellenaTabla(TABLA_FIC_ADJ, listaFicheros);

	}

	/**
	 * Método encargado de rellenar el panel detalleMensaje con el
	 * contenido del mensaje seleccionado.
	 */
	public void verDetalleMensaje(){
		try{

			Map fila = getSeleccionado();
			// The row is stored even when it is null; reports and row reselection read this field.
			filaSeleccionada = fila;
			Debug.mensaje(this,"Fila seleccionada:"+filaSeleccionada);
			if (fila == null) {
				sithinlet.limpiar(PNL_DET_MSJ);
				sithinlet.ocultarComp("pnl_fichero_adjunto");
			}else {

				//rellenamos el menu de ficheros adjuntos
				List ar=(List)fila.get("CAM_AGE_SMS_NOM_FIC_ADJ");
				if(ar!=null){
					sithinlet.mostrarComp("pnl_fichero_adjunto");
					Object o=sithinlet.find("mnu_adjunto");
					// The previous message's items are removed first so the menu does not
					// accumulate entries.
					sithinlet.removeAll(o);

					List fichs = UtilApplet.ListaMapasToLista(ar, "CAM_AGE_FIC_NOM");
					for (int i=0;i<fichs.size();i++){
						// Names are escaped because they are inserted into XML markup, so a"b
						// becomes a&quot;b. The menu action passes the item text back to
						// abrirDescargaFichero.
						String plantilla = "<menuitem text=\""+escaparAtributoXml(String.valueOf(fichs.get(i)))+"\" action=\"abrirDescargaFichero(this.text)\"  />";
						sithinlet.addToThinlet(o, plantilla, i);
					}

				}
				else
					sithinlet.ocultarComp("pnl_fichero_adjunto");

				//guardar el origen y destino para que al pulsar sobre ellos se pueda ir a ese cliente/accion
				//comprobar para esos proceso si tiene acceso y estan definidos en el propertie cliente/accion
				if (sithinlet.existe("CAM_AGE_SMS_TRA_ENV"))
	 				sithinlet.activar("CAM_AGE_SMS_TRA_ENV");

				//saber si se quiere el boton 'ir proceso'
				String codProcOri = (String)fila.get("CAM_AGE_SMP_PRO_ORI");
				String codModOri = (String)fila.get("CAM_AGE_SMP_MOD_ORI");
				String codProcEnl = (String)fila.get("CAM_AGE_SMP_PRO_ENL");
				String codModEnl = (String)fila.get("CAM_AGE_SMP_MOD_ENL");
				Debug.mensaje(this, "Procesos  Ori/Enl: ", codProcOri+" "+codProcEnl);
				Debug.mensaje(this, "Modulos  Ori/Enl: ", codModOri+" "+codModEnl);

				// The origin and link buttons are offered only when all of these hold: the system
				// property sicas.agenda.smp.proceso is "true" in any case, the user has access to
				// the module and process, and propClientesJava has an entry "module.process". The
				// names stored here are what irProcesoOrigen and irProcesoEnlace open.
				if(new Boolean(System.getProperty("sicas.agenda.smp.proceso")).booleanValue()){
					sithinlet.ocultarComp("btn_origen");
					sithinlet.ocultarComp("btn_enlace");
					nomModOri = sithinlet.getTablasValores().getElemento("MODIDNOM", codModOri, null);
					nomProcOri = sithinlet.getTablasValores().getElemento("ACCIDNOM", codProcOri, null);

					if (codProcOri!=null && codModOri !=null && sithinlet.tieneAcceso(nomModOri,nomProcOri)) {
						String clienteJavaOri=SiThinlet.propClientesJava.getProperty(nomModOri+"."+nomProcOri);
						if(Debug.isMensajeEnabled())
							Debug.mensaje(this, "mod, proc, cliente ORI:", nomModOri+","+nomProcOri+","+clienteJavaOri);
						if(clienteJavaOri!=null)
							sithinlet.mostrarComp("btn_origen");
					}

					nomModEnl = sithinlet.getTablasValores().getElemento("MODIDNOM", codModEnl, null);
					nomProcEnl = sithinlet.getTablasValores().getElemento("ACCIDNOM", codProcEnl, null);
					if (codProcEnl!=null && codModEnl !=null && sithinlet.tieneAcceso(nomModEnl,nomProcEnl)) {
						String clienteJavaEnl=SiThinlet.propClientesJava.getProperty(nomModEnl+"."+nomProcEnl);
						if(Debug.isMensajeEnabled())
							Debug.mensaje(this, "mod, proc, cliente ENL:", nomModEnl+","+nomProcEnl+","+clienteJavaEnl);
						if(clienteJavaEnl!=null)
							sithinlet.mostrarComp("btn_enlace");
					}
				}

				sithinlet.rellenaPanel(PNL_DET_MSJ, fila);

				sithinlet.ocultarComp("CAM_AGE_SMP_PRO_ORI");
				if (sithinlet.existe("CAM_AGE_SMS_TRA_ENV") && sithinlet.activadoCheck("CAM_AGE_SMS_TRA_ENV"))
	 				sithinlet.desactivar("CAM_AGE_SMS_TRA_ENV");
			}


		} catch (Exception e){
			Debug.error(this, e);
		}
	}

	/**
	 * Método, que envía el mensaje si los campos están completos
	 * @param dialogo Dialogo de donde se pulsa enviar.
	 */
	public void enviarMensaje(Object dialogo) {
		try{
			//hay algun campo por rellenar ?
			if (!sithinlet.estaCompleto("camposMsjMan")) {
				sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
				return;
			}

			InfoMensaje im = new InfoMensaje();
			im.setAsunto(sithinlet.valorInput("CAM_AGE_SMS_ASU"));
			im.setTipoDestinatarios(sithinlet.valorInput("CAM_AGE_TIP_DES_MEN"));
			im.setTexto(sithinlet.valorInput("CAM_AGE_SMS_TXT"));
			im.setDestinatarios(listaCodDest);

			for (int i=0;i<listaFicheros.size();i++){
				Map hm = (Map)listaFicheros.get(i);
				String nombre = (String)hm.get("CAM_AGE_FIC_NOM");
				Object bfi=hm.get("FICHERO");
				im.addFicheroAdjunto(nombre,bfi );
			}

			InfoProceso ip = utiles.peticionSrv("ENVI_MSG","",im);
			if (!sithinlet.verBotonErrores(null,ip)){
				listaFicheros.clear();
				listaCodDest.clear();
				cerrarEnviarMensaje(dialogo);

			}

			//seleccionamos el contenedor adecuado
			String carpeta = getCarpeta();
			Object tree_carpetas = sithinlet.find("tre_carpetas");

			// Sent messages are reloaded before received ones so that both folder counters are
			// brought up to date.
			getMensajesManEnviados();

			getMensajesManRecibidos();

			sithinlet.seleccionarComponente(tree_carpetas, carpeta);
			listaMensajes();

		}catch (Exception e){
			Debug.error(this,e);
		}
	}


	/**
	 * Método que se encarga de cerrar el dialogo que se pasa como parametro
	 * @param dialogo El objeto SiThinlet del dialogo
	 */
	public void cerrarEnviarMensaje(Object dialogo){
		// New lists replace the old ones instead of the old ones being cleared.
		listaCodDest = new ArrayList();
		listaFicheros = new ArrayList();
		sithinlet.cerrarDialogo(dialogo);
	}

	/**
	 * Método, que cierra el dialogo y vacia el tipo de destinatario
	 * @param dialogo Dialogo
	 */
	public void cerrarSeleccionarDes(Object dialogo) {
		sithinlet.rellenaInput("CAM_AGE_TIP_DES_MEN","");
		sithinlet.cerrarDialogo(dialogo);
	}

	/**
	 * Método que pide confirmación para eliminar el mensaje seleccionado
	 */
	public void confirmarEliminarMensaje(){
		Map mapa = getSeleccionado();
		if(mapa != null) {
			sithinlet.verPopUpConfirmacion(sithinlet.getEtiquetaPanel("agenda_tutor","TAMSJ-006"), "eliminarMensaje()");
		} else {
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda_tutor","TAMSJ-001"));
		}
	}

	/**
	 * Método que borra en el servidor los mensajes seleccionados
	 * que se pueden borrar
	 */
	public void borrarMensaje(){
		try{
			Map mapa = new HashMap();
			List lista=getSeleccionados();
			Debug.mensaje(this,"Eliminando Mensaje:",lista);
			List lNoBorrar = new ArrayList();
			List lBorrar = new ArrayList();

			for (int i=0;i<lista.size();i++) {

				Map fila = (Map)lista.get(i);
				boolean ok = comprobarMsjBorrado(fila);
				if (!ok) {
					 lNoBorrar.add(fila.get("CAM_AGE_ETG_NOM_COM_EMI") +
							 ":" +fila.get("CAM_AGE_SMS_FEC_ENV")+ ":" +fila.get("CAM_AGE_SMP_TXT_PRE"));
				} else {
					lBorrar.add(fila);
				}
			}

			// When some messages can be deleted and some cannot, the blocked ones are listed as
			// sender:date:preview and the user must confirm deleting the rest. When all are
			// blocked, nothing is sent. When none are blocked, no confirmation is asked.
			if(!lNoBorrar.isEmpty() && !lBorrar.isEmpty()){
				String mensaje = sithinlet.getEtiquetaPanel("agenda_tutor","TAMSJ-007");
				mensaje =UtilApplet.replace(mensaje,"$$LISTA1$",UtilApplet.arrayList2String(lNoBorrar,"\n"),true);

				if(!sithinlet.abrirDialogoConfirmacion(mensaje)){
					return;
				}
			} else if(!lNoBorrar.isEmpty() && lBorrar.isEmpty()){
					sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda_tutor","TAMSJ-002"));
					return;
			}

			// Only the message ids and the current folder name go to the server.
			List lfin = UtilApplet.ListaMapasToLista(lBorrar, "CAM_AGE_SMS_IDE");

			mapa.put("LISTA", lfin);
			mapa.put( "carpeta", getCarpeta());

			InfoProceso ip = utiles.peticionSrv("BORR_MSG","",mapa);
			if (!sithinlet.verBotonErrores(null,ip)){
				actualizarArea();
			}

		} catch (Exception e){
			Debug.error(this, e);
		}
	}

	/**
	 * Método que se encarga de conectar con el servidor, obtener la lista de
	 * destinatarios, meterlos en la tabla y mostrar el dialogo
	 */
	public void abrirDialogoSeleccionarDest(){
		sithinlet.abrirDialogo(DLG_SELEC_DEST);
		sithinlet.limpiar("CAM_AGE_SMS_TIP_DES");
		// The type is fixed to TIPO_DEST_TUTOR and locked.
		sithinlet.seleccionarCombo("CAM_AGE_SMS_TIP_DES",TIPO_DEST_TUTOR);
		sithinlet.desactivar("CAM_AGE_SMS_TIP_DES");
		verTipoDest();
		sithinlet.seleccionarTabla("AGR_AGE_DESTINATARIOS","CAM_AGE_DES_ID",listaCodDest);
	}

	/**
	 * Método que redirige al cerrarDialogo e incluye en la lista
	 * de ficheros todos los de la tabla.
	 * @param dialogo El objeto SiThinlet del dialogo
	 */
	public void cerrarAdjuntos(Object dialogo){
		// The table contents replace listaFicheros, so files removed in the dialog are dropped.
		// The input then shows the names separated by commas.
		listaFicheros = sithinlet.recuperaTabla(TABLA_FIC_ADJ);

		//Rellena el campo
		sithinlet.cerrarDialogo(dialogo);
		ArrayList lista = (ArrayList)UtilApplet.ListaMapasToLista(listaFicheros, "CAM_AGE_FIC_NOM");
		sithinlet.rellenaInput("CAM_AGE_FICH_ADJ",UtilApplet.arrayList2csv(lista));
	}

	/**
	 * Método que pide al servidor los tutores disponibles como
	 * destinatarios y los muestra en la tabla
	 */
	public void verTipoDest(){
		try{
			List resultado = null;

			//Conectar servidor
			HashMap m = new HashMap();
			InfoProceso ip = utiles.peticionSrv("AGENDA_TUTOR","GET_TUTORES",m);
			// With no server answer or an invalid user, the tables are left untouched.
			if(ip == null){
				return;
			} else {
				if(ip.getAccion().equals("USUARIO_NO_VALIDO"))
					return;
				resultado = (List)ip.getDatos(0);
			}

			// The chosen table is emptied every time the available list is loaded.
			sithinlet.rellenaTabla("AGR_AGE_DESTINATARIOS", new ArrayList());
			sithinlet.rellenaTabla("AGR_AGE_DESTINATARIOS_DISP", resultado);
			sithinlet.ordenaTabla("AGR_AGE_DESTINATARIOS_DISP", 0, "CAM_AGE_DES_NOM");
			sithinlet.paginado("AGR_AGE_DESTINATARIOS_DISP", "pnl_pag_AGR_AGE_DESTINATARIOS_DISP", resultado, "CAM_AGE_DES_NOM", 2);

		}catch (Exception e) {
			Debug.error(this,e);
		}
	}

	/**
	 * Método que se encarga de recuperar los elementos seleccionados en la tabla
	 * AGR_AGE_DESTINATARIOS_DISP y meterlos en AGR_AGE_DESTINATARIOS si no
	 * estan ya metidos
	 */
	public void agregarDest(){
		//Recuperar todos los elementos seleccionados en la tabla de disponibles
		List lstDispSel = sithinlet.getElementosSeleccionados("AGR_AGE_DESTINATARIOS_DISP");
		List lstDestSel = sithinlet.recuperaTabla("AGR_AGE_DESTINATARIOS");

		// No selection and nothing new to add give two different messages.
		if(lstDispSel == null){
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda_tutor","MANMSJ-001"));
			return;
		}

		for (int i=0; i<lstDispSel.size();i++){
			Map fila = (Map)lstDispSel.get(i);
			String des_id = (String) fila.get("CAM_AGE_DES_ID");
			for (int j=0; j<lstDestSel.size();j++){
				Map dest = (Map)lstDestSel.get(j);
				String id = (String) dest.get("CAM_AGE_DES_ID");
				// An id that is already chosen is dropped from the selection. The i-- keeps the
				// loop on the element that shifted into position i. Selecting A and B when B is
				// already chosen adds only A.
				if (des_id.equals(id)){
					lstDispSel.remove(i);
					i--;
					break;
				}
			}
		}

		if(!lstDispSel.isEmpty()) {
			lstDestSel.addAll(lstDispSel);
			sithinlet.rellenaTabla("AGR_AGE_DESTINATARIOS", lstDestSel);
		} else {
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda_tutor","MANMSJ-002"));
		}
	}
	/**
	 * Método que elimina los elemenos seleccionados en la lista de destinatarios
	 */
	public void eliminarDest(){
		List lstDesEli = sithinlet.getElementosSeleccionados("AGR_AGE_DESTINATARIOS");
		//Si está vacio mensaje de error
		if(lstDesEli == null || lstDesEli.isEmpty()) {
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda_tutor","MANMSJ-003"));
			return;
		}else {
			for( int i=0; i<lstDesEli.size(); i++) {
				// One deletion call is made per selected row; the row itself is not passed.
				sithinlet.borrarFilaTabla("AGR_AGE_DESTINATARIOS", true);
			}
		}
	}

	/**
	 * Método que muestra la página indicada de la tabla
	 * @param tbl Nombre de la tabla
	 * @param btn Botón de paginado pulsado
	 */
	public void verpag(String tbl, String btn){
		sithinlet.verpag(tbl, btn);
	}

	/**
	 * Método que se encarga de cerrar el dialogo recibido como parametro
	 * y de meter la lista de elementos seleccionados en el campo CAM_AGE_SMS_DES
	 * @param dialogo
	 */
	public void selecDestinatarios(Object dialogo){
		try{

			//Cerrar dialogo y escribir en el campo de formulario el tipo de desinatario
			String tipo = sithinlet.recuperaCombo("CAM_AGE_SMS_TIP_DES");
			List elementos = sithinlet.recuperaTabla("AGR_AGE_DESTINATARIOS");
			// The codes come from the whole chosen table, not only its selected rows, and replace
			// the previous list.
			listaCodDest = UtilApplet.ListaMapasToLista(elementos, "CAM_AGE_DES_ID");

			tipo = tipo==null?"":tipo;
			sithinlet.cerrarDialogo(dialogo);
			sithinlet.rellenaInput("CAM_AGE_TIP_DES_MEN",tipo);

			//Tratar el array de destinatarios para mostrarlos por pantalla
			List listaDesc = UtilApplet.ListaMapasToLista(elementos, "CAM_AGE_DES_NOM");

			//Mirar lo que hay en el input (recuperar el input)
			String valIn = sithinlet.valorInput("CAM_AGE_SMS_DES");

			//Si el nuevo tipo es igual al anterior guarda en la lista los valores
			//anteriormente en el input
			Debug.mensaje(this,"tipo: ",tipo);
			Debug.mensaje(this,"last: ",lastTipDest);
			// When the recipient type has not changed, names already in CAM_AGE_SMS_DES are kept
			// after the new ones, without repeats. With "Ana,Luis" in the input and Luis and Eva
			// chosen, the result lists Luis, Eva, Ana. Names are split on commas only.
			if (valIn != null && lastTipDest.equals(tipo)){
				StringTokenizer strtok = new StringTokenizer(valIn,",");
				while (strtok.hasMoreTokens()){
					String nxtDest = strtok.nextToken();
					if (!listaDesc.contains(nxtDest))
						listaDesc.add(nxtDest);
				}
			}
			// lastTipDest starts empty, so the first merge happens only when the chosen type is
			// empty as well.
			lastTipDest = tipo;

			//Establecer los destinatarios como valor del input
			sithinlet.rellenaInput("CAM_AGE_SMS_DES",UtilApplet.arrayList2csv(listaDesc));

		}catch (Exception e) {
			Debug.error(this,e);
		}
	}

	/**
	 * Método que se encarga de conectar al servidor, obtener los mensajes
	 * manuales enviados por el tutor, actualizarlos y mostrarlos por pantalla
	 */
	public void getMensajesManEnviados(){
		try{

			//se muestran los paneles adecuados
			sithinlet.sustituirPanel(PNL_TABLA_MSJ, "pnlTablaMsjManEnviado");
			sithinlet.sustituirPanel(PNL_DET_MSJ, "pnlDetalleMsjManEnviado");

			//obtenemos los mensajes almacenados localmente
			List lMensajes=utiles.getMensajesEnviadosLocal();

			//construir filtro
			Map filtro = new HashMap();
			// The last request date is sent only when it is known.
			String fecha = utiles.getFechaUltimaPeticionMsjEnviados();
			if (fecha != null)
				filtro.put("FEC_ULT_PET", fecha);
			filtro.put("CAM_AGE_SMS_TIP_DES", TIPO_DEST_TUTOR);

			//se realiza la llamada al servidor
			InfoProceso ip=utiles.peticionSrv("AGENDA_TUTOR", "LEER_MSJ_MAN_ENV", filtro);

			if (!sithinlet.verBotonErrores(null,ip)) {
				//Se actualizan los datos.
				Map datos=(Map)ip.getDatos(0);
				List lNuevos=(List)datos.get("NUEVOS");
				// Sent messages apply only new and deleted entries; modifications are passed as
				// null.
				List lBorrad=(List)datos.get("BORRADOS");

				//se actualiza la lista local con los cambios del servidor
				lMensajes = utiles.actualizarListaMapas(lMensajes,lNuevos,null,lBorrad);
			}
			if(lMensajes==null) lMensajes=new ArrayList();

			//se rellena la tabla con los mensajes
			sithinlet.rellenaTabla(TABLA_MSJ,lMensajes);
			completarMsjLeidos(lMensajes,CARP_MSJ_ENV);
			mantOrdenMensajes();

		}catch(Exception e){
			Debug.error(this,e);
		}


	}

	public void ordenarMensajes(){
		ordenTblNom=sithinlet.recuperaCombo("comboOrdenarMensaje");
		//viene de un checkbox.
		if(!sithinlet.getBoolean(sithinlet.find("msgAscMensajes"),"selected")) {
			// An unselected ascending check gives 1, which means descending (asc=0, desc=1).
			ordenTblAsc=1;
		}else {
			ordenTblAsc=0;
		}
		sithinlet.ordenaTabla(TABLA_MSJ, ordenTblAsc, ordenTblNom);
	}

	/**
	 * Restablece en pantalla y en la tabla el orden de mensajes guardado
	 */
	public void mantOrdenMensajes(){

		// The combo supplies a column only when none is stored. The combo and both checks are then
		// set to match the stored order, which is reapplied after every table refill.
		if (ordenTblNom == null) {
			ordenTblNom =sithinlet.recuperaCombo("comboOrdenarMensaje");
		}

		sithinlet.seleccionarCombo("comboOrdenarMensaje",ordenTblNom);

		if (ordenTblAsc == 0) {
			sithinlet.rellenaCheck("msgAscMensajes","true");
			sithinlet.rellenaCheck("msgDesMensajes","false");
		} else {
			sithinlet.rellenaCheck("msgAscMensajes","false");
			sithinlet.rellenaCheck("msgDesMensajes","true");
		}

		try {
			sithinlet.ordenaTabla(TABLA_MSJ, ordenTblAsc, ordenTblNom);
		} catch (Exception e) {
			Debug.error(this,e);
			Debug.mensaje(this,"Ordenando:"+ordenTblNom);
		}
	}

	public void actualizarArea() {

		// The current combo column is saved first so the reload keeps that order.
		ordenTblNom = sithinlet.recuperaCombo("comboOrdenarMensaje");

		String carpeta = getCarpeta();

		if ( carpeta.equals(CARP_GENERAL) ) {
			getMensajesManRecibidos();
		} else if (carpeta.equals(CARP_MSJ_ENV)) {
			getMensajesManEnviados();
		} else {
			// An automatic folder with child nodes is not reloaded; only leaf folders fetch
			// messages.
			if ( sithinlet.getCount(getCarpetaSelec())>0 )
				return;
			getMensajesAutomaticos(carpeta, filtroInicial);
		}
	}

	/**
	 * Devuelve el nombre de la carpeta seleccionada
	 */
	public String getCarpeta(){
		Object oo = sithinlet.getSelectedItem(sithinlet.find("tre_carpetas"));
		if(oo==null) return "";
		return sithinlet.getString(oo, "name");
	}

	/**
	 * Devuelve la carpeta selecionada
	 */
	public Object getCarpetaSelec(){
		Object oo = sithinlet.getSelectedItem(sithinlet.find("tre_carpetas"));
		// This returns "" rather than null when nothing is selected.
		if(oo==null) return "";
		return oo;
	}

	public void abrirFileOpenDialog() {
		FileInputStream fis = null;
		try {
			Frame f = new Frame();
			FileDialog fileDialog = new FileDialog(f, "Seleccionar fichero",FileDialog.LOAD );
			fileDialog.show();
			if(fileDialog.getFile() != null) {
				Map m = new HashMap();
				m.put("CAM_RUTA", fileDialog.getDirectory());
				m.put("CAM_AGE_FIC_NOM", fileDialog.getFile() );
				fis = new FileInputStream(fileDialog.getDirectory() + "/" + fileDialog.getFile());
				// The whole file is read into memory and stored under FICHERO, which enviarMensaje
				// attaches as is. Cancelling the dialog leaves the table unchanged. The stream is
				// closed in finally.
				m.put("FICHERO", UtilApplet.getTotalBytesFichero(fis));
				sithinlet.addFilaTabla(TABLA_FIC_ADJ, m);

			}
			f.dispose();
			fileDialog = null;
			f = null;
		} catch (Exception  e) {
			Debug.error(this, e);
		} finally {
			if( null!=fis ) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void abrirDescargaFichero(String fichero) {
		try {
			Frame f = new Frame();

			FileDialog fileDialog = new FileDialog(f, "Guardar Fichero",FileDialog.SAVE );
			fileDialog.setFile(fichero);
			fileDialog.show();

			if(fileDialog.getFile() != null) {
				descargaFichero(fileDialog.getDirectory(), fileDialog.getFile(),fichero);
			}

			f.dispose();
			fileDialog = null;
			f = null;

		} catch (Exception e) {
			Debug.error(this, e);
		}
	}

	/**
	 * Método que descarga del servidor el fichero adjunto indicado del mensaje
	 * seleccionado y lo guarda en el directorio recibido como parametro
	 * @param directorio Directorio destino
	 * @param fichero Nombre del fichero destino
	 * @param ficheroOrigen Nombre del fichero adjunto en el mensaje
	 */
	private void descargaFichero(String directorio, String fichero, String ficheroOrigen) {

		try{

			Map hm = new HashMap();
			// The id comes from the row currently selected in AGR_SMS. ficheroOrigen names the
			// attachment in the message; fichero only names the saved copy.
			hm.put("CAM_AGE_SMS_IDE", getSeleccionado().get("CAM_AGE_SMS_IDE"));
			hm.put("CAM_AGE_FIC_NOM", ficheroOrigen);
			InfoProceso ip = utiles.peticionSrv("AGENDA_TUTOR", "DESCARGAR_FICH_ADJ", hm);

			if (!sithinlet.verBotonErrores(null,ip)){
				byte[] b = (byte[])ip.getDatos(0);
				UtilApplet.guardarFichero(b,directorio,fichero);
			}

		} catch (Exception e){
			Debug.error(this,e);
		}
	}

	public void listaMensajes(){
		try {

			Object btnAct =sithinlet.buscarComp("panelBotones", "btnActAreaMen");
			// area also decides which messages comprobarMsjBorrado allows to be deleted.
			area = getCarpeta();
			Debug.mensaje(this,"listaMensajes(), AREA: ", area);

			// The automatic-messages root node has no messages of its own, so the refresh button
			// is disabled and nothing is loaded.
			if (area.equals(CARP_MSJ_AUT)) {
				Debug.mensaje(this,"DESACTIVAR: ", btnAct);
				sithinlet.desactivar(btnAct);
			} else {

				Debug.mensaje(this,"ACTIVAR: ", btnAct);
				sithinlet.activar(btnAct);

				if (area.equals(CARP_GENERAL)) {
					getMensajesManRecibidos();
				} else if ( area.equals(CARP_MSJ_ENV) ) {
					getMensajesManEnviados();
				} else {
					getMensajesAutomaticos(area, filtroInicial);
				}
			}
		} catch(Exception e) {
			Debug.error(this, e);
		}

	}

	public void abrirDetalleMsjManRecibido() {
		sithinlet.abrirDialogo(DLG_DET_MSJ_REC);
		// verDetalleMensaje must run first. It sets filaSeleccionada, which modificarLeido relies
		// on through seleccionarFilaTabla.
		verDetalleMensaje();
		modificarLeido();
	}

	public void abrirDetalleMsjManEnviado() {
		sithinlet.abrirDialogo(DLG_DET_MSJ_ENV);
		verDetalleMensaje();
	}

	public void abrirDetalleMsjAutRecibido() {
		sithinlet.abrirDialogo(DLG_DET_MSJ_AUT_REC);
		verDetalleMensaje();
		modificarLeido();
	}

	/**
	 * Método que da una orden al servidor para modificar el estado a leído
	 * del mensaje rellenado en el panel
	 */
	public void modificarLeido(){
		try{

			Map hm = new HashMap();
			Map m = getSeleccionado();

			//mensaje ya esta leido
			boolean leido=m.get("CAM_AGE_SMS_EST_LEC").equals("S");
			if(leido)
				return;

			//cambiar al valor del servidor
			hm.put("CAM_AGE_SMS_IDE", m.get("CAM_AGE_SMS_IDE"));
			hm.put("tipo","LEIDO");
			InfoProceso ip = utiles.peticionSrv("AGENDA_TUTOR", "MODIF_MSJ", hm);

			if (!sithinlet.verBotonErrores(null,ip)){
				//cambiar el valor del thinlet
				m.put("CAM_AGE_SMS_EST_LEC", "S");

				// The row is reselected by its id before modificarFilaTabla updates it.
				seleccionarFilaTabla();
				sithinlet.modificarFilaTabla( TABLA_MSJ, m);
			}

		} catch (Exception e) {
			Debug.error(this,e);
		}
	}

	/**
	 * Método que marca un mensaje como tratado.
	 */
	public void modificarTratado(){
		try{
			Map mapa = getSeleccionado();
			if ( mapa==null ){
				Debug.warning("No existe un mensaje seleccionado");
				return;
			}

			//mensaje ya esta tratado
			boolean tratado = mapa.get("CAM_AGE_SMS_TRA_ENV").equals("S");
			if(tratado)
				return;

			Debug.mensaje(this, "Operación seleccionada : Tratar mensaje");



			//cambiar al valor del servidos
			Map hm = new HashMap();
			hm.put("CAM_AGE_SMS_IDE", mapa.get("CAM_AGE_SMS_IDE"));
			hm.put("tipo","TRATADO");
			InfoProceso ip = utiles.peticionSrv("AGENDA_TUTOR", "MODIF_MSJ", hm);

			if (!sithinlet.verBotonErrores(null,ip)){
				sithinlet.desactivar("CAM_AGE_SMS_TRA_ENV");

				//cambiar el valor del thinlet
				mapa.put("CAM_AGE_SMS_TRA_ENV", "S");
				// A treated message is also counted as read.
				mapa.put("CAM_AGE_SMS_EST_LEC", "S");

				seleccionarFilaTabla();
				sithinlet.modificarFilaTabla( TABLA_MSJ, mapa);

				//desactivar el check
				Object check = sithinlet.buscarComp(sithinlet.find("agenda_tutor"), "CAM_AGE_SMS_TRA_ENV");
				if (check!=null){
					sithinlet.activaCheck(check);
					sithinlet.desactivar(check);
				}

				//si es llamado desde aut no tengo cerrarlo
				if (sithinlet.find(DLG_DET_MSJ_AUT_REC) ==null){
					Debug.mensaje(this,"Se llama a modificar desde el panel principal");
					actualizarArea();
				}
			}

		} catch (Exception e) {
			Debug.error(this,e);
		}
	}

	/**
	 * Codifica un texto para usarlo como valor de atributo XML.
	 */
	private static String escaparAtributoXml(String texto) {
		StringBuffer sb = new StringBuffer(texto.length());
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Obtiene el mensaje seleccionado en el panel principal.
	 */
	private Map getSeleccionado(){
		return (Map)sithinlet.getElementoSeleccionado(TABLA_MSJ);
	}


	/**
	 * Obtiene los mensajes seleccionados en el panel principal.
	 */
	private List getSeleccionados(){
		return sithinlet.getElementosSeleccionados(TABLA_MSJ);
	}

	/**
	 * Método que rellena el informe con el mensaje seleccionado
	 */
	public void verInformeMsjManEnv(){
		// Reports use the row last shown in detail, not the current selection.
		UtilesInformes.getInstancia().verInformeMensaje(sithinlet,"agenda/mensajeEnviado",filaSeleccionada);
	}

	/**
	 * Método que rellena el informe con el mensaje seleccionado
	 */
	public void verInformeMsjAutRec(){
		UtilesInformes.getInstancia().verInformeMensaje(sithinlet,"agenda/mensajeAutomatico",filaSeleccionada);
	}

	/**
	 * Método que rellena el informe con el mensaje seleccionado
	 */
	public void verInformeMsjManRec(){
		UtilesInformes.getInstancia().verInformeMensaje(sithinlet,"agenda/mensajeGeneral",filaSeleccionada);
	}

	/**
	 * Marca en la tabla la fila del mensaje seleccionado
	 */
	private void seleccionarFilaTabla(){
		// This uses the row stored by the last verDetalleMensaje, not the current table selection,
		// so that method must have run before.
		ArrayList ids = new ArrayList();
		ids.add(filaSeleccionada.get("CAM_AGE_SMS_IDE"));
		sithinlet.seleccionarTabla(TABLA_MSJ, "CAM_AGE_SMS_IDE", ids);
	}

	public void cerrarInformeDetalle(Object dialogo){
		sithinlet.cerrarDialogo(dialogo);
		actualizarArea();
	}

	public void abrirGenInformes() {
		UtilesInformes.getInstancia().abrirGenInformesTutor(sithinlet,getCarpeta(), getCarpeta().equals("") ? "" : sithinlet.getString(getCarpetaSelec(),"text"));
	}

	public void imprimirResultado(Object origen) {
		// The printer reads the initial filter through the exchange key "filtroInicial".
		sithinlet.setIntercambio("filtroInicial", filtroInicial);
		UtilesInformes.getInstancia().imprimirResultado(sithinlet, origen, false);
	}

	/**
	 * En el objeto name se actualiza para ver los mensajes leidos Ej: Todos(3/6)
	 * @param mensajes
	 * @param name
	 */
	private void completarMsjLeidos(List mensajes, String name) {

		String leidos = "";

		sithinlet.rellenaInput("msjTotales", (new Integer(mensajes.size())).toString());

		//inicializamos el contador
		int cont =0;
		boolean bPendientes=true;
		if(mensajes.isEmpty()) bPendientes = false;

		//recorremos los mensajes y mediante estado lectura vamos contando.
		for(int i=0; i<mensajes.size(); i++){
			Map fila = (Map)mensajes.get(i);
			// A single message without the read-state key is enough to switch the label to the
			// total-only form.
			if(!fila.containsKey("CAM_AGE_SMS_EST_LEC")){
				bPendientes = false;
				break;
			}
			String sLectura=(String)fila.get("CAM_AGE_SMS_EST_LEC");
			if((sLectura != null)&&(sLectura.equals("S"))) cont ++;
		}

		//obtenemos el areas
		Object oo=null;
		if ( name==null ) {
			oo = getCarpetaSelec();
		}else{
			oo = sithinlet.find(name);
		}

		//obtenemos el nombre
		String nombre=sithinlet.getString(oo, "text");

		//en caso de tener escrito ya un numero hay que quitarlo.
		if(nombre.indexOf("(")>=0){
			// Everything from the first "(" on is dropped, so repeated refreshes replace the
			// counter instead of stacking it. A folder name that itself contains "(" is cut at
			// that point too.
			leidos = nombre.substring(0,nombre.indexOf("("));
		} else {
			leidos = nombre;
		}

		//numero de mensajes menos mensajes leidos = mensajesPendientes
		int pendientes= mensajes.size()-cont;

		//si todos los mensajes tienen estado de lectura se muestran los pendientes
		if(bPendientes)
			leidos+="("+pendientes+"/" + mensajes.size()+")";
		else
			leidos+="("+mensajes.size() +")";

		//ponemos el texto a objeto.
		sithinlet.setString(oo, "text",leidos);

	}

	/**
	 * Función que comprueba si se puede eliminar un mensaje o no
	 * @param mapa Mensaje a comprobar
	 * @return True si se puede borrar
	 */
	private boolean comprobarMsjBorrado(Map mapa) {
		// Manual folders, and no folder at all, always allow deletion. In automatic folders a
		// message whose CAM_AGE_SMP_BOR_MAN is "N" cannot be deleted. The folder is taken from the
		// area field set by listaMensajes, not from the current tree selection.
		if(!area.equals(CARP_GENERAL) &&
				!area.equals(CARP_MSJ_ENV) &&
				!area.equals("") &&
				mapa.get("CAM_AGE_SMP_BOR_MAN").equals("N")) {
			return false;
		}
		return true;
	}

	/**
	 * Se encarga de abrir el cliente en el proceso origen del mensaje seleccionado
	 */
	public void irProcesoOrigen(){
		sithinlet.abrirClienteA(nomModOri,nomProcOri, null, false);
	}

	/**
	 * Se encarga de abrir el cliente en el proceso destino del mensaje seleccionado
	 */
	public void irProcesoEnlace(){
		sithinlet.abrirClienteA(nomModEnl,nomProcEnl, null, false);
	}

	/**
	 * Acepta los criterios de inicio de agenda.
	 *
	 */
	public void aceptarAgeTut(){
		//recuperar el filtro e ir a tabagenda si hay acceso
		HashMap hPantalla=sithinlet.recuperaPanel("pnl0_AGR_CRIT_AGE_TUT");
		if(Debug.isMensajeEnabled())
			Debug.mensaje(this,"Los datos de pantalla recuperados son: "+hPantalla);

		// putAll keeps keys from earlier acceptances that the new screen does not overwrite. This
		// filter feeds the automatic folders and printing.
		filtroInicial.putAll(hPantalla);

		//esconder criterios y coger tamaño
		sithinlet.formatearPantalla("agenda_tutor");

		// Messages are loaded and the tab changes only when the user has access to
		// AGE/AGENDA_TUTOR.
		if(sithinlet.verificaAccionUsu("AGE","AGENDA_TUTOR")){
			descargarMensajes();
			sithinlet.irA("tabagenda");
		}
	}

	/**
	 * Limpiar los criterios de inicio de agenda.
	 *
	 */
	public void limpiarAgeTut(){
		sithinlet.formatearPantalla("critAgeTut");
		sithinlet.iraComponente("CAM_PFS_COD_COL_PRO");
	}

	private void descargarMensajes(){
		// ordenTblNom is cleared before each load so that mantOrdenMensajes reads the sort column
		// from the combo again each time. Received messages are loaded last, so their panels are
		// the ones left on screen.
		ordenTblNom = null;
		getMensajesAutomaticos(filtroInicial);
		ordenTblNom = null;
		getMensajesManEnviados();
		ordenTblNom = null;
		getMensajesManRecibidos();
	}

}
