/*
 * Drives the agenda's message panel: it loads received manual messages, sent messages and
 * automatic messages per area from the server into one shared message table, shows the selected
 * message's detail, builds and sends new messages with recipients and attachments, deletes
 * messages and marks them read or treated. Each loader swaps the table and detail panels, sends
 * the date range from the two date inputs, writes back the range the server returns, fills
 * TABLA_MSJ, rewrites the folder label with counts and reapplies the remembered sort. Recipient
 * ids and attached files build up across the dialogs until enviarMensaje sends them, and
 * cerrarEnviarMensaje or a successful send resets them. verDetalleMensaje records the shown row
 * and the origin and link process names, which row reselection, the report viewers and the process
 * buttons read later, while listaMensajes records the area that decides which rows may be deleted.
 */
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
 * Clase delegada para el panel agenda.
 */

public class MensajeManual implements CtesMensajes,InterfaceMensaje,InterfaceAcciones{

    /**
     * Server access goes through this helper, built in the constructor around the same SiThinlet,
     * so every peticionSrv call here shares that panel's session and error handling.
     */
    UtilesAgenda utiles;
    SiThinlet sithinlet;

        // DATOS
    List listaCodDest = new ArrayList(); 
           // ids seleccionados en combo y tabla destinatarios.
        List listaFicheros = new ArrayList();
        HashMap filtro = new HashMap();
        /**
         * Row last passed to verDetalleMensaje, null when nothing was selected;
         * seleccionarFilaTabla and the three verInforme methods read it, so they reflect the
         * detail last shown, not necessarily the current table selection.
         */
        Map filaSeleccionada = null;  
        /**
         * Folder name stored only by listaMensajes; comprobarMsjBorrado tests it, so deletion
         * rules follow the folder last listed, not one refreshed through actualizarArea.
         */
        String area = "";
        /**
         * Destination type used on the previous selecDestinatarios call; names already typed in
         * CAM_AGE_SMS_DES are merged into the new list only when the new type equals this one.
         */
        String lastTipDest = new String();
        /**
         * Column name and direction for sorting TABLA_MSJ, kept across reloads so
         * mantOrdenMensajes can reapply them after each refill; ordenTblAsc is 1 when the
         * msgAscMensajes check is unselected and 0 when it is selected.
         */
        public String ordenTblNom = null;
        int ordenTblAsc = 1;
        /**
         * Module and process names resolved from the origin and link codes of the shown message;
         * irProcesoOrigen and irProcesoEnlace open them, so they keep values from an earlier
         * message until verDetalleMensaje resolves new ones.
         */
        String nomModOri = null;
        String nomProcOri = null;
        String nomModEnl = null;
        String nomProcEnl = null;
        
	/**
	 * Constructor 
	 * @param sithinlet Gestor principal del panel
	 */
        public MensajeManual(SiThinlet sithinlet){
            this.sithinlet = sithinlet;
            utiles = new UtilesAgenda(sithinlet); 
         }
        
// MENSAJES
    /**
     *  Rellena la tabla con los mensajes recibidos, incluyendo los indicados como nuevos
     *  con sus datos respectivos.
     * 
     */
    public void getMensajesManRecibidos(boolean actualizar) {
        try {
              // Panels are swapped before the request so the table and detail layout match the
              // received-manual view even when the server answers with errors.
              sithinlet.sustituirPanel(PNL_TABLA_MSJ,"pnlTablaMsjManRecibido");
              sithinlet.sustituirPanel(PNL_DET_MSJ,"pnlDetalleMsjManRecibido");
              List lMensajes=null;
              Map filtro = new HashMap();
              // The dates typed by the user go out as the filter; the FECINIT and FECFIN values
              // that come back overwrite the inputs, so the next load of any folder uses the range
              // the server settled on.
              String fecInit = sithinlet.valorInput("CAM_AGE_FEC_ENV_INI");
              String fecFin = sithinlet.valorInput("CAM_AGE_FEC_ENV_FIN");
              filtro.put("fecInit",fecInit);
              filtro.put("fecFin",fecFin);
              InfoProceso ip = utiles.peticionSrv("AGENDA", "LEER_MSJ_MAN_REC", filtro);
              // verBotonErrores decides success; on errors lMensajes stays null and the table is
              // filled with null.
              if (sithinlet.verBotonErrores(null,ip)) {
              }else{
                Map datos =(Map) ip.getDatos(0);
                List lNuevos = (List) datos.get("NUEVOS");
                if (Debug.isMensajeEnabled()) Debug.mensaje("MENSAJES NUEVOS:",lNuevos);
                // Starting from a null list, the result holds the NUEVOS rows the server returned
                // for this range.
                lMensajes=utiles.actualizarListaMapas(lMensajes,lNuevos,null,null);
                String fecInitNueva=(String)datos.get("FECINIT");
                String fecFinNueva=(String)datos.get("FECFIN");
                if (Debug.isMensajeEnabled()){
                  Debug.mensaje("Fecha inicial de busqueda:" + fecInitNueva);
                  Debug.mensaje("Fecha final de busqueda:" + fecFinNueva);
                }
                sithinlet.rellenaInput("CAM_AGE_FEC_ENV_INI",fecInitNueva);
                sithinlet.rellenaInput("CAM_AGE_FEC_ENV_FIN",fecFinNueva);
              }
              // The table is filled before the null check, while the label counting below always
              // receives a list; after a failed request the folder label therefore shows "(0)".
              sithinlet.rellenaTabla(TABLA_MSJ,lMensajes);
              if(lMensajes==null) lMensajes=new ArrayList();
              // Rewrites the text of the general folder node with pending and total counts taken
              // from the rows just loaded.
              completarMsjLeidos(lMensajes,CARP_GENERAL);
              // Reapplies the stored sort because filling the table drops any earlier ordering.
              mantOrdenMensajes();
          } catch (Throwable e) {
            Debug.error(this,e);
          }
    }

    /**
     * Loads every child of the automatic-messages node in turn; each call replaces TABLA_MSJ, so
     * the table ends with the last child's messages while every child's label gets its own counts.
     */
    public void getMensajesAutomaticos(boolean actualiza) {
      Object []objs  = sithinlet.getItems(sithinlet.find(CARP_MSJ_AUT));
      for (int i=0;i<objs.length;i++) {
        getMensajesAutomaticos(sithinlet.getString(objs[i],"name"),actualiza);
      }
    } 
    
	/**
	 *  Rellena la tabla con los mensajes recibidos, incluyendo los indicados como nuevos
	 *  con sus datos respectivos.
	 *
	 */
	public void getMensajesAutomaticos(String area,boolean actualizar) {
		try {
                  
              sithinlet.sustituirPanel(PNL_TABLA_MSJ,"pnlTablaMsjAutRecibido");
              sithinlet.sustituirPanel(PNL_DET_MSJ,"pnlDetalleMsjAutRecibido");
              Map filtro = new HashMap();
              String fecInit = sithinlet.valorInput("CAM_AGE_FEC_ENV_INI");
              String fecFin = sithinlet.valorInput("CAM_AGE_FEC_ENV_FIN");
              filtro.put("fecInit",fecInit);
              filtro.put("fecFin",fecFin);
              List lMensajes=null;
              // The area name is the tree node name, which the server uses to choose which
              // automatic messages to return.
              filtro.put("area",area);
              InfoProceso ip = utiles.peticionSrv("AGENDA", "LEER_MSJ_AUT_REC", filtro);
              if (sithinlet.verBotonErrores(null,ip)) {
              }else{
                List ldatos=ip.getDatos();
                // Unlike the manual loaders, an empty data list is tolerated here: the table gets
                // null and the area label shows "(0)".
                if (!ldatos.isEmpty()){
                  Map datos =(Map) ldatos.get(0);
                  List lNuevos = (List) datos.get("NUEVOS");
                  if (Debug.isMensajeEnabled()) Debug.mensaje("MENSAJES NUEVOS:",lNuevos);
                  lMensajes=utiles.actualizarListaMapas(lMensajes,lNuevos,null,null);
                  String fecInitNueva=(String)datos.get("FECINIT");
                  String fecFinNueva=(String)datos.get("FECFIN");
                  if (Debug.isMensajeEnabled()){
                        Debug.mensaje("Fecha inicial de busqueda:" + fecInitNueva);
                        Debug.mensaje("Fecha final de busqueda:" + fecFinNueva);
                  }
                  sithinlet.rellenaInput("CAM_AGE_FEC_ENV_INI",fecInitNueva);
                  sithinlet.rellenaInput("CAM_AGE_FEC_ENV_FIN",fecFinNueva);
                }
              }
              sithinlet.rellenaTabla(TABLA_MSJ,lMensajes);
              if(lMensajes==null) lMensajes=new ArrayList();
              // The area name is also the component name, so completarMsjLeidos rewrites that tree
              // node's label.
              completarMsjLeidos(lMensajes,area);
              mantOrdenMensajes();
              
        } catch (Exception e) {
            Debug.error(this,e);
        }
	}

        public void abrirNuevoMensaje() {
           sithinlet.abrirDialogo(DLG_NUEVOMSJ);
        }

        /**
         * The attachment table is refilled from listaFicheros every time the dialog opens, so
         * files chosen earlier for the same message reappear until the message is sent or
         * cancelled.
         */
        public void abrirIncluirFichAdjunto() {
            sithinlet.abrirDialogo(DLG_INCL_ADJ);
            sithinlet.rellenaTabla(TABLA_FIC_ADJ,listaFicheros);
        }
        
	/**
	 *  Muestra los datos del mensaje seleccionado en la tabla.
	 */
        public void verDetalleMensaje(){
            try {
              // The selection is stored even when null, so later report calls see no row once the
              // selection is cleared.
              Map fila = getSeleccionado();
              filaSeleccionada = fila;
              Debug.mensaje(this,"Fila seleccionada:" + filaSeleccionada);
              if(fila == null){
                sithinlet.limpiar(PNL_DET_MSJ);
                sithinlet.ocultarComp("pnl_fichero_adjunto");
              }else {
                // Texto de fichero adjunto
                List ar = (List) fila.get("CAM_AGE_SMS_NOM_FIC_ADJ");
                // The attachment entry is a list of maps; one menu item per file name is rebuilt
                // from scratch each time, after removing the items of the previous message.
                if (ar!=null) {
                    sithinlet.mostrarComp("pnl_fichero_adjunto");
                    Object o = sithinlet.find("mnu_adjunto");
                    sithinlet.removeAll(o);
                    List fichs = UtilApplet.ListaMapasToLista(ar,"CAM_AGE_FIC_NOM");
                    for (int i=0;i<fichs.size();i++) {
                      // The name is escaped because it is inserted into markup inside a quoted
                      // attribute; each item's action passes its own text, the file name, to
                      // abrirDescargaFichero.
                      String plantilla ="<menuitem text=\"" + escaparAtributo(String.valueOf(fichs.get(i))) + "\" " + 
                                        "action=\"abrirDescargaFichero(this.text)\"  />";
                      sithinlet.addToThinlet(o,plantilla, i);
                    }
                } else sithinlet.ocultarComp("pnl_fichero_adjunto");
                // The treated check is enabled before the panel is filled, then disabled again
                // below if the filled value is checked, so only untreated messages can be marked
                // from the detail view.
                if(sithinlet.existe("CAM_AGE_SMS_TRA_ENV"))
                        sithinlet.activar("CAM_AGE_SMS_TRA_ENV");

                // BOTON ENLACE Y ORIGEN
                String codProcOri = (String) fila.get("CAM_AGE_SMP_PRO_ORI");
                String codModOri =  (String) fila.get("CAM_AGE_SMP_MOD_ORI");
                String codProcEnl = (String) fila.get("CAM_AGE_SMP_PRO_ENL");
                String codModEnl =  (String) fila.get("CAM_AGE_SMP_MOD_ENL");
                Debug.mensaje(this,"Procesos  Ori/Enl: ",codProcOri + " " + codProcEnl); 
                Debug.mensaje(this,"Modulos  Ori/Enl: ",codModOri + " " + codModEnl); 
                // Boolean is true only when the system property is "true" ignoring case; when it
                // is missing or anything else, the origin and link buttons keep whatever
                // visibility they had and the stored names are not refreshed.
                if((new Boolean(System.getProperty("sicas.agenda.smp.proceso"))).booleanValue()){
                  sithinlet.ocultarComp("btn_origen");
                  sithinlet.ocultarComp("btn_enlace");
                  nomModOri = sithinlet.getTablasValores().getElemento("MODIDNOM",codModOri,null);
                  nomProcOri = sithinlet.getTablasValores().getElemento("ACCIDNOM",codProcOri,null);
                  // A button is shown only when both codes exist, the user has access to the
                  // resolved module and process, and propClientesJava has an entry keyed
                  // "module.process"; otherwise it stays hidden from the step above.
                  if((codProcOri != null && codModOri != null) &&
                          sithinlet.tieneAcceso(nomModOri,nomProcOri)) {
                    String clienteJavaOri = SiThinlet.propClientesJava.getProperty(nomModOri + "." + nomProcOri);
                    if (Debug.isMensajeEnabled()) 
                      Debug.mensaje(this,"mod, proc, cliente ORI:",nomModOri+","+nomProcOri+","+clienteJavaOri); 
                    if (clienteJavaOri!=null) sithinlet.mostrarComp("btn_origen");
                  }

                  nomModEnl = sithinlet.getTablasValores().getElemento("MODIDNOM",codModEnl,null);
                  nomProcEnl = sithinlet.getTablasValores().getElemento("ACCIDNOM",codProcEnl,null);
                  if((codProcEnl != null && codModEnl != null) && sithinlet.tieneAcceso(nomModEnl,nomProcEnl)) {
                    String clienteJavaEnl = SiThinlet.propClientesJava.getProperty(nomModEnl + "." + nomProcEnl);
                    if (Debug.isMensajeEnabled()) Debug.mensaje(this,"mod, proc, cliente ENL:",
                                nomModEnl+","+nomProcEnl+","+clienteJavaEnl); 
                    if (clienteJavaEnl != null) {
                     sithinlet.mostrarComp("btn_enlace");
                    }
                  }
                }
                // The panel is filled from the same map, then the raw origin process code field is
                // hidden so only the button exposes it.
                sithinlet.rellenaPanel(PNL_DET_MSJ,fila);
                sithinlet.ocultarComp("CAM_AGE_SMP_PRO_ORI");
                
                if(sithinlet.existe("CAM_AGE_SMS_TRA_ENV")&& sithinlet.activadoCheck("CAM_AGE_SMS_TRA_ENV") )
                        sithinlet.desactivar("CAM_AGE_SMS_TRA_ENV");

              }
            } catch (Exception e) {
                Debug.error(this,e);
            }
        } 
       
        
// MANTENIMIENTO DE MENSAJE   
        /**
         *  Obtiene los datos del mensaje del formulario, los formatea en un InfoMensaje y se lo
         *  envia a Servidor.
         */
        public void enviarMensaje(Object o) {
            try {
                // Send is refused with the completeness message when any field of the camposMsjMan
                // group is unfilled; nothing is reset in that case.
                if (!sithinlet.estaCompleto("camposMsjMan")){
                  sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
                }else{
                    InfoMensaje im=new InfoMensaje();
                    im.setAsunto(sithinlet.valorInput("CAM_AGE_SMS_ASU"));
                    im.setTipoDestinatarios(sithinlet.valorInput("CAM_AGE_TIP_DES_MEN"));
                    im.setTexto(sithinlet.valorInput("CAM_AGE_SMS_TXT"));
                    // Recipient ids come from listaCodDest as set by selecDestinatarios, not from
                    // the text in CAM_AGE_SMS_DES.
                    im.setDestinatarios(listaCodDest);
                    // Each attachment map was built by abrirFileOpenDialog; its name and the bytes
                    // stored under FICHERO go into the message.
                    for(int i=0; i<listaFicheros.size(); i++){
                      Map hm = (Map) listaFicheros.get(i);
                      String nombre = (String) hm.get("CAM_AGE_FIC_NOM");
                      Object bfi = hm.get("FICHERO");
                      im.addFicheroAdjunto(nombre,bfi);
                    }
                    // The InfoMensaje itself is the payload; the empty second argument leaves the
                    // operation to the ENVI_MSG code.
                    InfoProceso ip=utiles.peticionSrv("ENVI_MSG","", im);
                    if (sithinlet.verBotonErrores(null,ip)) {
                    }else{
                      // Lists are cleared and the dialog closed only on success, so after a server
                      // error the user can retry with the same recipients and files.
                      listaFicheros.clear();
                      listaCodDest.clear();
                      cerrarEnviarMensaje(o);
                    }
                    //Elementos modificados: el tree
                    String carpeta = getCarpeta();
                    // The selected folder name is captured before the reloads, which swap panels
                    // and rewrite tree labels, so the same node can be selected again afterwards.
                    Object tree_carpetas = sithinlet.find("tre_carpetas"); 
                    // Se tienen que actualizar todos los mensajes
                    getMensajesManEnviados(true);
                    // Both reloads run whether or not the send succeeded, refreshing the counts on
                    // the sent and general labels; the received view ends up loaded last.
                    getMensajesManRecibidos(true);
                    // Se tiene que volver a seleccionar el node anterior
                    sithinlet.seleccionarComponente(tree_carpetas,carpeta);
                    // Reloads the table for the reselected folder, replacing the received list
                    // left by the previous step when another folder was selected.
                    listaMensajes();
                }
            } catch (Exception e) {
                Debug.error(this,e);
            }
        }


        public void cerrarEnviarMensaje(Object o) {
            // Fresh lists instead of clear(), so a cancelled message leaves no recipients or files
            // for the next one.
            listaCodDest=  new ArrayList();
            listaFicheros = new ArrayList();
            sithinlet.cerrarDialogo(o);
        }

        public void cerrarSeleccionarDes(Object o) {
            // Cancelling recipient selection blanks the chosen type; the recipient ids in
            // listaCodDest are left as they were.
            sithinlet.rellenaInput("CAM_AGE_TIP_DES_MEN","");
            sithinlet.cerrarDialogo(o);
        }




// ELIMINACION DE MENSAJE
        /**
         *  Muestra un mensaje emergente solicitando confirmacion para borrar el mensaje.
         */
        public void confirmarEliminarMensaje(){

            Map mapa = getSeleccionado();
            if  (mapa != null ){
                // Confirmation is asked only when a row is selected; the confirm action is given
                // as the action string "eliminarMensaje()".
                sithinlet.verPopUpConfirmacion(sithinlet.getEtiquetaPanel("agenda", "TAMSJ-006"),"eliminarMensaje()");
            }else {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda", "TAMSJ-001"));
            }
        }


        public void borrarMensaje(){
            try {
                Map mapa = new HashMap();
                // All selected rows are split: rows that fail comprobarMsjBorrado are described as
                // sender:date:preview for the warning, the rest are collected for deletion.
                List lista = getSeleccionados();
                Debug.mensaje(this,"Eliminando Mensaje:",lista);
                List lNoBorrar = new ArrayList();
                List lBorrar = new ArrayList();
                for(int i=0;i<lista.size();i++){
                    Map fila = (Map)lista.get(i);
                    boolean ok = comprobarMsjBorrado(fila);
                    if (!ok) lNoBorrar.add(fila.get("CAM_AGE_ETG_NOM_COM_EMI") + ":" 
                                           + fila.get("CAM_AGE_SMS_FEC_ENV") + ":" 
                                           + fila.get("CAM_AGE_SMP_TXT_PRE"));
                    else lBorrar.add(fila);
                }
                // Mixed selection: the TAMSJ-007 text has its $$LISTA1$ marker replaced by the
                // undeletable rows, one per line, and the deletion stops unless the user confirms.
                if (!lNoBorrar.isEmpty() && !lBorrar.isEmpty()){
                  String mensaje = sithinlet.getEtiquetaPanel("agenda", "TAMSJ-007");
                  mensaje=UtilApplet.replace(mensaje,"$$LISTA1$",UtilApplet.arrayList2String(lNoBorrar,"\n"),true);
                  if (!sithinlet.abrirDialogoConfirmacion(mensaje)) return;
                }  
                else if (!lNoBorrar.isEmpty() && lBorrar.isEmpty()){  
                  // Every selected row is undeletable, so nothing is sent to the server.
                  sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda", "TAMSJ-002") );
                  return;
                }
                // Only the message ids of the deletable rows are sent, together with the current
                // folder name.
                List lfin =  UtilApplet.ListaMapasToLista(lBorrar,"CAM_AGE_SMS_IDE");
                mapa.put("LISTA",lfin);
                mapa.put("carpeta",getCarpeta());
                InfoProceso ip = utiles.peticionSrv("BORR_MSG", "", mapa);
                if (sithinlet.verBotonErrores(null,ip)) {
                }else{
                    // After a successful delete the current folder is reloaded, which also
                    // refreshes its label counts.
                    actualizarArea();
                }
            } catch (Exception e) {
                Debug.error(this,e);
	       }
        }

// MANTENIMIENTO DE DESTINATARIOS
    public void abrirDialogoSeleccionarDest() {
        // The type chosen earlier is read before the dialog opens, so the dialog starts on that
        // type.
        String tipo=sithinlet.valorInput("CAM_AGE_TIP_DES_MEN");
        sithinlet.abrirDialogo(DLG_SELEC_DEST);
        sithinlet.limpiar("CAM_AGE_SMS_TIP_DES");
        // verTipoDest clears the chosen-recipients table and reloads the available ones for the
        // selected type.
        if (tipo!=null) {
          sithinlet.seleccionarCombo("CAM_AGE_SMS_TIP_DES",tipo);
          verTipoDest();
        }  
        // Rows whose CAM_AGE_DES_ID is in listaCodDest are then selected in the chosen-recipients
        // table.
        sithinlet.seleccionarTabla("AGR_AGE_DESTINATARIOS", "CAM_AGE_DES_ID",listaCodDest);
    }

    public void cerrarAdjuntos(Object dialogo) {
      // The table contents become the attachment list; the file names, joined with commas, are
      // shown in CAM_AGE_FICH_ADJ.
      listaFicheros = sithinlet.recuperaTabla(TABLA_FIC_ADJ);
      sithinlet.cerrarDialogo(dialogo);
      // The cast requires ListaMapasToLista to return an ArrayList.
      ArrayList lista = (ArrayList) UtilApplet.ListaMapasToLista(listaFicheros,"CAM_AGE_FIC_NOM");
      sithinlet.rellenaInput("CAM_AGE_FICH_ADJ",UtilApplet.arrayList2csv(lista));
    }

    public void verTipoDest() {
        try {
            String tipo = (String)sithinlet.getElementoSeleccionado("CAM_AGE_SMS_TIP_DES");
            // Cache key per destination type in the shared SiThinlet.memoria_Valores, e.g. type
            // "02" is stored as "AGE_TIPO_02".
            String clave = "AGE_TIPO_" + tipo;
            List resultado = null;
            // El tipo 04 se pide siempre al servidor; el resto se guarda en memoria
            if ((!SiThinlet.memoria_Valores.containsKey(clave))||tipo.equals("04")){
                Map m = new HashMap();
                m.put("CAM_AGE_SMS_TIP_DES",tipo);
                InfoProceso ip = utiles.peticionSrv("AGENDA", "GET_DESTINATARIOS", m);
                // On no answer or an invalid user, the method returns before touching the tables,
                // which keep their previous contents.
                if (ip==null) return;
                else if (ip.getAccion().equals("USUARIO_NO_VALIDO")) return;
                // Only the first data element, the recipient list, is cached.
                SiThinlet.memoria_Valores.put(clave,ip.getDatos(0));
            }
            resultado = (List) SiThinlet.memoria_Valores.get(clave);
            // Changing type empties the chosen-recipients table, so recipients of another type are
            // not kept.
            sithinlet.rellenaTabla("AGR_AGE_DESTINATARIOS",new ArrayList());
            sithinlet.rellenaTabla("AGR_AGE_DESTINATARIOS_DISP",resultado);
            // The available list is sorted by name before paging, with the name column passed to
            // paginado as well.
            sithinlet.ordenaTabla("AGR_AGE_DESTINATARIOS_DISP",0,"CAM_AGE_DES_NOM");
            sithinlet.paginado("AGR_AGE_DESTINATARIOS_DISP","pnl_pag_AGR_AGE_DESTINATARIOS_DISP",resultado,"CAM_AGE_DES_NOM",2);
        } catch (Exception e) {
            Debug.error(this,e);
        }
    }  


    /**
     * Adds the selected available recipients to the chosen table, skipping any already there by
     * CAM_AGE_DES_ID.
     */
    public void agregarDest() {
        List lstDispSel = sithinlet.getElementosSeleccionados("AGR_AGE_DESTINATARIOS_DISP");
        List lstDestSel = sithinlet.recuperaTabla("AGR_AGE_DESTINATARIOS");
        // A null selection means nothing was picked, shown as MANMSJ-001.
        if (lstDispSel==null) {
          sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda", "MANMSJ-001"));
          return;
        }

        for (int i=0;i<lstDispSel.size();i++){
          Map fila = (Map) lstDispSel.get(i);
          String des_id = (String) fila.get("CAM_AGE_DES_ID");
          for (int j=0;j<lstDestSel.size();j++){
            Map dest = (Map) lstDestSel.get(j);
            String id = (String) dest.get("CAM_AGE_DES_ID");
            // Removing the duplicate shifts the next row into index i, so i is stepped back; e.g.
            // selected [A,B] with A already chosen: A is removed, i goes back to 0 and B is
            // checked next.
            if(des_id.equals(id)){
              lstDispSel.remove(i);
              i = i-1;
              break;
            }
          }
        }
        // When every selected row was already chosen, MANMSJ-002 is shown and the table is left as
        // it was.
        if (!lstDispSel.isEmpty()){
          lstDestSel.addAll(lstDispSel);
          sithinlet.rellenaTabla("AGR_AGE_DESTINATARIOS",lstDestSel);
        }else{
          sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda", "MANMSJ-002"));
          return;
        }
    }
    
    public void eliminarDest() {
      List lstDesEli = sithinlet.getElementosSeleccionados("AGR_AGE_DESTINATARIOS");
      // Null and empty selections are both treated as nothing selected.
      if (lstDesEli==null||lstDesEli.isEmpty()) {
        sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda", "MANMSJ-003"));
        return;
      }
      // borrarFilaTabla is called once for each selected row, so the number of calls matches the
      // selection size.
      for (int i=0;i<lstDesEli.size();i++) {
        sithinlet.borrarFilaTabla("AGR_AGE_DESTINATARIOS",true);
      }
    }

    /**
     * Forwards the page button of a paginated table to SiThinlet.
     */
    public void verpag(String tbl,String btn) {
        sithinlet.verpag(tbl,btn);
    }
    
    public void selecDestinatarios(Object o) {
        try {
            // A null combo value becomes the empty string before it is stored as the message's
            // type.
            String tipo = sithinlet.recuperaCombo("CAM_AGE_SMS_TIP_DES");
            List elementos = sithinlet.recuperaTabla("AGR_AGE_DESTINATARIOS");
            // The recipient ids to send are replaced by the ids of all rows now in the chosen
            // table.
            listaCodDest = UtilApplet.ListaMapasToLista(elementos,"CAM_AGE_DES_ID");
    		tipo = tipo==null ? "" : tipo;
    		sithinlet.cerrarDialogo(o);
    		sithinlet.rellenaInput("CAM_AGE_TIP_DES_MEN",tipo);
    		List listaDesc = UtilApplet.ListaMapasToLista(elementos,"CAM_AGE_DES_NOM");
            // Previous recipient names shown in the message field, merged below as comma-separated
            // tokens.
            String valIn = sithinlet.valorInput("CAM_AGE_SMS_DES");
            Debug.mensaje(this,"tipo: ",tipo);
            Debug.mensaje(this,"last: ",lastTipDest);
            // solo metemos la lista anterior si es el mismo tipo de destinatario
        	if(valIn!=null && lastTipDest.equals(tipo) ){
        		// New names come first and earlier names not already present are appended: field
        		// "A,B" with new names [B,C] gives "B,C,A".
        		StringTokenizer strtok = new StringTokenizer(valIn,",");
        		while(strtok.hasMoreTokens()){
                    String nxtDest = strtok.nextToken();
        			if(!listaDesc.contains(nxtDest))
        				listaDesc.add(nxtDest);
        		}
        	}
    		// The type is remembered after merging so the next selection compares against this
    		// one.
    		lastTipDest = tipo;
    		sithinlet.rellenaInput("CAM_AGE_SMS_DES",UtilApplet.arrayList2csv(listaDesc));
        } catch (Exception e) {
            Debug.error(this,e);
        }
    
    }
    
	/**
	 *  Rellena la tabla con los mensajes ENVIADOS, con sus datos respectivos.
	 *
	 */
	public void getMensajesManEnviados(boolean actualizar) {
		try {
         
              sithinlet.sustituirPanel(PNL_TABLA_MSJ,"pnlTablaMsjManEnviado");
              sithinlet.sustituirPanel(PNL_DET_MSJ,"pnlDetalleMsjManEnviado");
              Map filtro = new HashMap();
              String fecInit = sithinlet.valorInput("CAM_AGE_FEC_ENV_INI");
              String fecFin = sithinlet.valorInput("CAM_AGE_FEC_ENV_FIN");
              filtro.put("fecInit",fecInit);
              filtro.put("fecFin",fecFin);
              List lMensajes=null;
              // Same flow as the received loader, against the sent-messages request; the label
              // updated is that of CARP_MSJ_ENV.
              InfoProceso ip = utiles.peticionSrv("AGENDA", "LEER_MSJ_MAN_ENV", filtro);

              if (sithinlet.verBotonErrores(null,ip)) {
              }else{
                Map datos =(Map) ip.getDatos(0);
                List lNuevos = (List) datos.get("NUEVOS");
                if (Debug.isMensajeEnabled()) Debug.mensaje("MENSAJES NUEVOS:",lNuevos);
                lMensajes=utiles.actualizarListaMapas(lMensajes,lNuevos,null,null);
                String fecInitNueva=(String)datos.get("FECINIT");
                String fecFinNueva=(String)datos.get("FECFIN");
                if (Debug.isMensajeEnabled()){
                  Debug.mensaje("Fecha inicial de busqueda:" + fecInitNueva);
                  Debug.mensaje("Fecha final de busqueda:" + fecFinNueva);
                }
                sithinlet.rellenaInput("CAM_AGE_FEC_ENV_INI",fecInitNueva);
                sithinlet.rellenaInput("CAM_AGE_FEC_ENV_FIN",fecFinNueva);

              }
              sithinlet.rellenaTabla(TABLA_MSJ,lMensajes);
              if(lMensajes==null) lMensajes=new ArrayList();
              completarMsjLeidos(lMensajes,CARP_MSJ_ENV);
              mantOrdenMensajes();
        } catch (Exception e) {
            Debug.error(this,e);
	    }

	}   
	
	/**
	 * Ordena la tabla con el criterio indicado mostrando el resultado por pantalla.
	 */
	public void ordenarMensajes() {
            // Stores the chosen column and direction so reloads keep them; when the msgAscMensajes
            // check is selected the direction value is 0, otherwise 1.
            ordenTblNom = sithinlet.recuperaCombo("comboOrdenarMensaje");
            if (!sithinlet.getBoolean(sithinlet.find("msgAscMensajes"),"selected")){
              ordenTblAsc = 1;
            }  
            else {
                ordenTblAsc = 0;
            }
            sithinlet.ordenaTabla(TABLA_MSJ, ordenTblAsc , ordenTblNom);
        }
      
	public void mantOrdenMensajes(){
	  // On the first reload nothing was chosen yet, so the combo's current value is taken as the
	  // sort column.
	  if (ordenTblNom == null)
        ordenTblNom = sithinlet.recuperaCombo("comboOrdenarMensaje");
	  sithinlet.seleccionarCombo("comboOrdenarMensaje",ordenTblNom);
	  // Checks are set from the stored direction: 0 marks msgAscMensajes and 1 marks
	  // msgDesMensajes, matching how ordenarMensajes reads them.
	  if(ordenTblAsc == 0){
        sithinlet.rellenaCheck("msgAscMensajes","true");
        sithinlet.rellenaCheck("msgDesMensajes","false");
	  }
	  else{
        sithinlet.rellenaCheck("msgAscMensajes","false");
        sithinlet.rellenaCheck("msgDesMensajes","true");
	  }
	  try{
	    // A sort failure is logged with the column name and does not stop the reload that called
	    // it.
	    sithinlet.ordenaTabla(TABLA_MSJ,ordenTblAsc, ordenTblNom);
	  }catch(Exception e){
	    Debug.error(this,e);
	    Debug.mensaje(this,"Ordenando:" + ordenTblNom);
	  }
	}

	public void actualizarArea(){
        // The sort column is re-read from the combo before the reload, so mantOrdenMensajes
        // applies the current choice.
        ordenTblNom = sithinlet.recuperaCombo("comboOrdenarMensaje");
        String carpeta = getCarpeta();
            Debug.mensaje(this,"::actualizarArea:: carpeta: ",carpeta);
            Debug.mensaje(this,"::actualizarArea:: area: ",area);
            Debug.mensaje(this,"::actualizarArea:: ordenTblNom: ",ordenTblNom);
	    // Reloads by folder name; any name other than the general and sent folders, including an
	    // empty one when nothing is selected, falls to the automatic branch.
	    if (carpeta.equals(CARP_GENERAL)) getMensajesManRecibidos(true);
	    else if (carpeta.equals(CARP_MSJ_ENV)) getMensajesManEnviados(true);
	    else {// SI TIENE HIJOS NO LO ACTUALIZA
           
             // A selected node with children is skipped; a leaf's name is passed as the area.
             if (sithinlet.getCount(getCarpetaSelec())>0) return;
               getMensajesAutomaticos(carpeta,true);
	    }
	}

  /**
   * Name of the selected tree node, or an empty string when none is selected.
   */
  public String getCarpeta() {
    Object oo = sithinlet.getSelectedItem(sithinlet.find("tre_carpetas"));
    if (oo==null) return "";
    return sithinlet.getString(oo,"name");
  }
  
  /**
   * Returns the selected node object, or an empty string instead of null when none is selected.
   */
  public Object getCarpetaSelec() {
      Object oo = sithinlet.getSelectedItem(sithinlet.find("tre_carpetas"));
      if (oo==null) return "";
      return oo;
  }

        public void abrirFileOpenDialog() {
          FileInputStream fis = null;
          try {
            // A new Frame serves only as the dialog's owner and is disposed after the dialog
            // returns.
            Frame f = new Frame();
            FileDialog fileDialog =
            new FileDialog(f, "Seleccionar fichero", FileDialog.LOAD);
            fileDialog.show();
            if (fileDialog.getFile()!=null) {
                Map m = new HashMap();
                // Directory, name and file bytes go into one row of the attachment table;
                // enviarMensaje later reads the name and FICHERO entries.
                m.put("CAM_RUTA", fileDialog.getDirectory());
                m.put("CAM_AGE_FIC_NOM", fileDialog.getFile());
                // The path is built by joining directory and name with a forward slash.
                fis = new FileInputStream(fileDialog.getDirectory() + "/" + fileDialog.getFile());
                m.put("FICHERO", UtilApplet.getTotalBytesFichero(fis));
                sithinlet.addFilaTabla(TABLA_FIC_ADJ,m);
            }
            f.dispose();
            fileDialog = null;
            f = null;
            } catch (Exception e) {
              Debug.error(this,e);
          }finally{
                  // The stream is closed in every case, including when reading fails; a close
                  // failure is only printed.
                  try {
                          if(null != fis)
                                  fis.close();
                  } catch (IOException e) {
                      e.printStackTrace();
                  }
          }
        }      
      
        public void abrirDescargaFichero(String fichero){
          try {
            Frame f = new Frame();
            FileDialog fileDialog =
            new FileDialog(f, "Guardar Fichero", FileDialog.SAVE);
            // The save dialog starts with the attachment's name, but the user may pick another
            // name or folder.
            fileDialog.setFile(fichero);
            fileDialog.show();
            if (fileDialog.getFile()!=null) {
              // Saved under the chosen directory and name, while the server is asked for the
              // attachment by its stored name.
              descargaFichero(fileDialog.getDirectory(),fileDialog.getFile(),fichero);
            }
            f.dispose();
            fileDialog = null;
            f = null;
          } catch (Exception e) {
              Debug.error(this,e);
          }
        }

              
        private void descargaFichero(String directorio,String fichero,String ficheroOrigen) {
              try{
                  Map hm = new HashMap();
              // The message id comes from the row selected in TABLA_MSJ when the download runs.
              hm.put("CAM_AGE_SMS_IDE",getSeleccionado().get("CAM_AGE_SMS_IDE"));
                  hm.put("CAM_AGE_FIC_NOM",ficheroOrigen);
                  InfoProceso ip = utiles.peticionSrv("AGENDA", "DESCARGAR_FICH_ADJ", hm);
                  if (sithinlet.verBotonErrores(null,ip)) {
                  }else{
                      // On success the first data element is the file's bytes, written straight to
                      // the chosen location.
                      byte [] b = (byte [])ip.getDatos(0);
                      UtilApplet.guardarFichero(b,directorio,fichero);
                  }
              } catch (Exception e) {
                Debug.error(this,e);
            }
       }   

    // ---------------------------------------------------------------------------------
    //       CONDICIONES DE MOSTRAR MENSAJES
    // ---------------------------------------------------------------------------------
    
    /**
	 * Guarda el area seleccionada (Pulsada desde el gestor principal )y
	 * realiza la busqueda de los mensajes y los muestra por pantalla usando
	 * el metodo getMensajesAutomaticos.
	 */
        public void listaMensajes(){
          try {
            // Stores the selected folder as the area that comprobarMsjBorrado checks.
            area = getCarpeta();
              Debug.mensaje(this,"::listaMensajes:: AREA: ",area);
              Debug.mensaje(this,"::listaMensajes:: ordenTblNom: ",ordenTblNom);
            
            // Selecting the automatic-messages parent node loads nothing, so the table keeps its
            // previous rows.
            if (area.equals(CARP_GENERAL)) getMensajesManRecibidos(false);
                else if(area.equals(CARP_MSJ_ENV)) getMensajesManEnviados(false);
                else if (!area.equals(CARP_MSJ_AUT))
                  getMensajesAutomaticos(area,false);
          } catch (Exception e) {
            Debug.error(this,e);
		  }
	}

    // ---------------------------------------------------------------------------------

	/**
	 * Abre un nuevo dialogo con informacion detalla del mensaje seleccionado.
	 */
	public void abrirDetalleMsjManRecibido(){
          // Order matters: verDetalleMensaje sets filaSeleccionada, which modificarLeido needs for
          // reselecting the row after marking it read.
          sithinlet.abrirDialogo(DLG_DET_MSJ_REC);
          verDetalleMensaje();
          modificarLeido();
	}

	/**
	 * Sent messages are only shown; they are not marked read.
	 */
	public void abrirDetalleMsjManEnviado(){
          sithinlet.abrirDialogo(DLG_DET_MSJ_ENV);
          verDetalleMensaje();
	}

	public void abrirDetalleMsjAutRecibido(){
          sithinlet.abrirDialogo(DLG_DET_MSJ_AUT_REC);
          verDetalleMensaje();
          modificarLeido();
	}


	/**
	 * Invoca al proceso MODIF_MSJ para que cambie el estado 
	 * de LEIDO a SI del mensaje seleccionado.
	 */
	public void modificarLeido(){
            try {
                Map hm = new HashMap();
                Map m= getSeleccionado();
                // Already read messages ("S") make no server call.
                boolean leido = ((String)m.get("CAM_AGE_SMS_EST_LEC")).equals("S");
                if(leido) return;
                hm.put("CAM_AGE_SMS_IDE",m.get("CAM_AGE_SMS_IDE"));
                hm.put("tipo","LEIDO");
                InfoProceso ip = utiles.peticionSrv("AGENDA", "MODIF_MSJ", hm);
                if (sithinlet.verBotonErrores(null,ip)) {
                }else{
                    // The row map is updated in place and written back to the table row reselected
                    // by id, so the list shows the new state without a reload.
                    m.put("CAM_AGE_SMS_EST_LEC", "S");
                    seleccionarFilaTabla();
                    sithinlet.modificarFilaTabla(TABLA_MSJ,m);
                }
            } catch (Exception e) {
                Debug.error(this,e);
            }
	}

	/**
	 * Invoca al proceso MODIF_MSJ para que cambie el estado 
	 * de TRATADO y LEIDO a SI del mensaje seleccionado.
	 */
	public void modificarTratado(){
            try {
                Map mapa = getSeleccionado();
                if(mapa==null){
                    Debug.warning("No existe un mensaje seleccionado");
                    return;
                }
                // A message already treated ("S") makes no server call.
                boolean tratado = ((String)mapa.get("CAM_AGE_SMS_TRA_ENV")).equals("S");
                if(tratado) return;
                Debug.mensaje(this,"Operaci\u00f3n seleccionada : Tratar mensaje");
                Map hm = new HashMap();
                hm.put("CAM_AGE_SMS_IDE", mapa.get("CAM_AGE_SMS_IDE"));
                hm.put("tipo","TRATADO");
                InfoProceso ip = utiles.peticionSrv("AGENDA", "MODIF_MSJ", hm);
                if (sithinlet.verBotonErrores(null,ip)) {
                }else{
                    sithinlet.desactivar("CAM_AGE_SMS_TRA_ENV");
                    // Treating also counts as reading, so both flags are set locally to match what
                    // the server was asked to change.
                    mapa.put("CAM_AGE_SMS_TRA_ENV", "S");
                    mapa.put("CAM_AGE_SMS_EST_LEC", "S");	
                    seleccionarFilaTabla();	
                    sithinlet.modificarFilaTabla(TABLA_MSJ,mapa);	
                    // The treated check on the main agenda panel, if present, is shown checked and
                    // locked.
                    Object check = sithinlet.buscarComp(sithinlet.find("agenda"),"CAM_AGE_SMS_TRA_ENV");
                    if (check!=null) {
                        sithinlet.activaCheck(check);
                        sithinlet.desactivar(check);
                    }
                    // When the automatic detail dialog is not found, the call came from the main
                    // panel and the whole area is reloaded to refresh counts.
                    if((sithinlet.find(DLG_DET_MSJ_AUT_REC) == null)){ 
                        Debug.mensaje(this,"Se llama a modificar desde el panel principal");
                        actualizarArea();
                    }
                }
            } catch (Exception e) {
                Debug.error(this,e);
            }
    }

	
	// ---------------------------------------------------------------------------------
        
        
	private Map getSeleccionado(){
		// Single selected row of the message table, or null when none.
		return (Map) sithinlet.getElementoSeleccionado(TABLA_MSJ);
	}

	/**
	 * Escapes the five characters that would break a quoted markup attribute; e.g. a"b&c becomes
	 * a&quot;b&amp;c.
	 */
	private static String escaparAtributo(String valor){
		StringBuffer sb = new StringBuffer(valor.length());
		for (int i=0;i<valor.length();i++) {
			char c = valor.charAt(i);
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
	
	private List getSeleccionados(){
		// All selected rows of the message table, used for multi-row deletion.
		return sithinlet.getElementosSeleccionados(TABLA_MSJ);
	}

	  public void  verInformeMsjManEnv() {
	      // Each report viewer uses filaSeleccionada, so it shows the message last opened in
	      // detail.
	      UtilesInformes.getInstancia().verInformeMensaje(sithinlet,"agenda/mensajeEnviado",filaSeleccionada);
	  }

      public void  verInformeMsjAutRec() {
          UtilesInformes.getInstancia().verInformeMensaje(sithinlet,"agenda/mensajeAutomatico",filaSeleccionada);
      }
      
      public void  verInformeMsjManRec() {
          UtilesInformes.getInstancia().verInformeMensaje(sithinlet,"agenda/mensajeGeneral",filaSeleccionada);
      }
       
    /**
     * Selecciona de la tabla AGR_SMS el elemento que se esta mostrando en el formulario.
     */
    private void seleccionarFilaTabla() {
      ArrayList ar = new ArrayList();
      // Requires verDetalleMensaje to have set filaSeleccionada; the row is matched by its message
      // id.
      ar.add(filaSeleccionada.get("CAM_AGE_SMS_IDE"));
      sithinlet.seleccionarTabla(TABLA_MSJ, "CAM_AGE_SMS_IDE", ar);
    }	  
       
    // INFORMES
    public void cerrarInformeDetalle(Object dialogo){
        Debug.mensaje(this,"::cerrarInformeDetalle:: llamamos a actualizarArea()");
        sithinlet.cerrarDialogo(dialogo);
        // Closing a report detail reloads the current folder so its rows and counts are refreshed.
        actualizarArea();
     }  
    
    public void abrirGenInformes() {
        // Passes the folder name and, when one is selected, its label text, which includes any
        // count suffix from completarMsjLeidos.
        UtilesInformes.getInstancia().abrirGenInformesGestor(sithinlet,getCarpeta(),getCarpeta().equals("") ? "" : sithinlet.getString(getCarpetaSelec(),"text"));
    }
    
    public void imprimirResultado(Object o) {
      // When printing returns rows, the counts are written to the CAM_AGE_SMP_ARE component's text
      // instead of a tree node.
      List lMensajes = UtilesInformes.getInstancia().imprimirResultado(sithinlet,o,true);
      if (lMensajes!=null) {
        completarMsjLeidos(lMensajes,"CAM_AGE_SMP_ARE");
      }
    }
    
        // --------------------------------------------------------------------------------------------------
        
        
        private void completarMsjLeidos(List ar,String name){
            Debug.mensaje(this,"::completarMsjLeidos:: ar: ",ar);
            Debug.mensaje(this,"::completarMsjLeidos:: name: ",name);
            // Builds a label of the form name(pending/total) from the rows and writes the total to
            // msjTotales.
            String leidos="";
            sithinlet.rellenaInput("msjTotales",new Integer(ar.size()).toString());
            int cont = 0;
            boolean bPendientes = true;
            // An empty list or any row lacking the read-state key switches to the plain form
            // name(total).
            if (ar.isEmpty()) bPendientes = false;
            for (int i=0; i<ar.size();i++){
                
                Map fila = (Map) ar.get(i);
                if (!fila.containsKey("CAM_AGE_SMS_EST_LEC")) {
                    bPendientes = false;
                    break;
                }
                String sLectura =  (String) fila.get("CAM_AGE_SMS_EST_LEC");
                // Rows whose read state is null or not "S" count as pending.
                if (sLectura!=null)
                    if(sLectura.equals("S")) cont++;
            }
            Object oo = null;
            // A null name means the selected tree node; otherwise the component is looked up by
            // that name.
            if (name==null) oo = getCarpetaSelec();
            else oo = sithinlet.find(name);
            Debug.mensaje(this,"::completarMsjLeidos:: oo: ",oo);
            String nombre = sithinlet.getString(oo,"text");
            // Earlier counts are stripped by cutting at the first "(", so a label "Inbox(2/5)"
            // becomes "Inbox" before the new suffix is added.
            if (nombre.indexOf("(")>=0) leidos = nombre.substring(0,nombre.indexOf("("));
            else leidos = nombre;
            int pendientes = ar.size()-cont;
            // E.g. 10 rows with 7 read gives "(3/10)"; without read states, 10 rows give "(10)".
            if (bPendientes) leidos=leidos + "("+pendientes+"/"+ar.size()+")";
            else leidos=leidos + "("+ar.size()+")";
            Debug.mensaje(this,"::completarMsjLeidos:: leidos: ",leidos);
            sithinlet.setString(oo,"text", leidos);
        }
        
        private boolean comprobarMsjBorrado(Map mapa){
          // In the general folder, the sent folder or with no area, every row can be deleted;
          // elsewhere a row whose CAM_AGE_SMP_BOR_MAN is "N" cannot.
          if (!area.equals(CARP_GENERAL) && !area.equals(CARP_MSJ_ENV) && !area.equals("")){ 
            if (mapa.get("CAM_AGE_SMP_BOR_MAN").equals("N")) return false;
          }
          return true;
        } 
        
        public void irProcesoOrigen() {
          // Uses the names resolved by the last verDetalleMensaje call while the system property
          // was "true".
          sithinlet.abrirClienteA(nomModOri,nomProcOri,null,false);
        }

        public void irProcesoEnlace() {
          sithinlet.abrirClienteA(nomModEnl,nomProcEnl,null,false);
        }
        
        /**
         * Muestra un mensaje emergente indicando los mensajes
         * del buzon anterior que han sido cargados al cambiar de persona.
         */
        public void avisoMensajesCargadosPorDefecto() {
            // Shows the TAMSJ-008 text from the agenda panel's labels.
            sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda","TAMSJ-008"));
        }

}
