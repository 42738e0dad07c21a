/*
 * Builds the main agenda screen on the SiThinlet base. init creates three delegates that each
 * receive this client, and registers panel and dialog keys against resource paths under "age/". It
 * then runs the inherited init and, when that reports success, loads distribution lists, agenda
 * records and messages. Every other public method is a one-line forward to the matching delegate
 * method, so this class only routes calls to MensajeManual, MantLisDis and DelFicRec. Since init
 * creates the delegates first, they exist before any forward can reach them.
 */
package net.selnelor.age;

import java.util.HashMap;

import net.selnelor.age.delegados.DelFicRec;
import net.selnelor.age.delegados.MantLisDis;
import net.selnelor.age.delegados.MensajeManual;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;

public class ClAgenda extends SiThinlet {
	/**
	 * Message delegate. Besides receiving forwarded calls, its ordenTblNom field is written
	 * directly by descargarMensajes.
	 */
	MensajeManual man;  
	MantLisDis lis;
	DelFicRec mfiage;
	
	/* Inicio de la aplicación */
	public void init(){

		// The delegates are built before the maps and before super.init, so they already exist if
		// anything during start-up reaches a forwarding method.
		man=new MensajeManual(this);
		lis= new MantLisDis(this);
		mfiage= new DelFicRec(this);
		/* Debe ser iniciada a este nivel, para que lea desde la carpeta */
		/* origen de la aplicación y no desde sithinlet                   */
		misDialogos = new HashMap();
		misPaneles  = new HashMap();

		// Keys are lookup names and values are resource paths, each key matching the last segment
		// of its path; "agenda" maps to "age/agenda", and that key is the name later passed to
		// formatearPantalla.
		misPaneles.put("agenda"				, "age/agenda");

		misPaneles.put("pnlDetalleMsjManEnviado"	, "age/includes/paneles/pnlDetalleMsjManEnviado");
		misPaneles.put("pnlTablaMsjManEnviado"		, "age/includes/paneles/pnlTablaMsjManEnviado");
		misPaneles.put("pnlDetalleMsjManRecibido"	, "age/includes/paneles/pnlDetalleMsjManRecibido");
		misPaneles.put("pnlTablaMsjManRecibido"		, "age/includes/paneles/pnlTablaMsjManRecibido");
		misPaneles.put("pnlTablaMsjAutRecibido"		, "age/includes/paneles/pnlTablaMsjAutRecibido");
		misPaneles.put("pnlDetalleMsjAutRecibido"	, "age/includes/paneles/pnlDetalleMsjAutRecibido");

		misDialogos.put("dlglisdistdetalle"			, "age/dialogos/dlglisdistdetalle");
		misDialogos.put("dlgincluirfichadjunto"		, "age/dialogos/dlgincluirfichadjunto");
		misDialogos.put("dlgnuevomensaje"			, "age/dialogos/dlgnuevomensaje");
		misDialogos.put("dlgmanseleccionardest"		, "age/dialogos/dlgmanseleccionardest");
		misDialogos.put("dlgdetallamsjautrecibido"	, "age/dialogos/dlgdetallamsjautrecibido");
		misDialogos.put("dlgdetallamsjmanenviado"	, "age/dialogos/dlgdetallamsjmanenviado");
		misDialogos.put("dlgdetallamsjmanrecibido"	, "age/dialogos/dlgdetallamsjmanrecibido");
		misDialogos.put("dlgconsmsjinforme"			, "age/dialogos/dlgconsmsjinforme");
		misDialogos.put("dlglisdistnuevo"			, "age/dialogos/dlglisdistnuevo");
		misDialogos.put("dlgfidescargar"      		, "age/dialogos/dlgfidescargar");
		
		try{
			// Both maps are filled before this call, so they are in place while the inherited init
			// runs. Any exception thrown here or in the loading steps goes to the catch below.
			super.init();
			
			// inicioCorrecto is inherited and left by the inherited init; only the value 0 leads
			// on to formatting and loading.
			if(inicioCorrecto==0){
				//Solo si el usuario tiene permisos continua el proceso
				//de otro modo permanece la pantalla de aviso de acceso
				this.formatearPantalla("agenda");
				
				/***** Pintar listas de distribución	*****/
				if (verificaAccionUsu("AGE","CONF_LST")){
					// Each of the three blocks is gated on its own verificaAccionUsu code and none
					// depends on another, so any combination of lists, records and messages may be
					// loaded.
					getLis();
					// irA follows each load, so when several blocks run the last call made is the
					// final target; with "AGENDA" granted that is "tabagenda".
					irA("panelLisCampos");
					Debug.mensaje("Obtiene las lis");
				}
				/* Pintar la fichas de agenda	*/
				if (verificaAccionUsu("AGE","GET_FIAGE")){
					getFiage();
					irA("panelfiage");
					Debug.mensaje("Obtiene los fic");
				}
				/* Pintar los mensajes	*/
				if (verificaAccionUsu("AGE","AGENDA")){
					descargarMensajes();
					irA("tabagenda");
				}
			}
		}catch(Exception ex){
			// The exception is only logged, so init returns normally and the screen stays at
			// whatever step it reached, possibly formatted with some loads not done.
			Debug.error(this, ex);
		}
		
	}

    /**
     * The forwards either take no arguments or pass their single argument on unchanged.
     * eliminarMensaje calls borrarMensaje on the delegate.
     */
    public void abrirNuevoMensaje(){man.abrirNuevoMensaje();}
    public void verDetalleMensaje(){man.verDetalleMensaje();}
    public void eliminarMensaje(){man.borrarMensaje();}

    public void verTipoDest(){man.verTipoDest();}
    public void agregarDest(){man.agregarDest();}
    public void eliminarDest(){man.eliminarDest();}

    public void ordenarMensajes(){man.ordenarMensajes();}
    public void listaMensajes(){man.listaMensajes();}

    public void modificarTratado(){man.modificarTratado(); }
    public void modificarLeido(){man.modificarLeido(); }
    
    public void verInformeMsjAutRec(){man.verInformeMsjAutRec();};
    public void verInformeMsjManRec(){man.verInformeMsjManRec();};
    public void verInformeMsjManEnv(){man.verInformeMsjManEnv();};
    public void abrirDescargaFichero(String pserie){man.abrirDescargaFichero(pserie);}
    public void abrirFileOpenDialog(){man.abrirFileOpenDialog();}
    public void abrirIncluirFichAdjunto() {man.abrirIncluirFichAdjunto();}
    public void enviarMensaje(Object pthis){man.enviarMensaje(pthis);}
    public void confirmarEliminarMensaje(){man.confirmarEliminarMensaje();}
    public void cerrarAdjuntos(Object pthis){man.cerrarAdjuntos(pthis);}
    public void abrirDetalleMsjManEnviado(){man.abrirDetalleMsjManEnviado();}
    public void abrirDetalleMsjManRecibido(){man.abrirDetalleMsjManRecibido();}
    public void abrirDetalleMsjAutRecibido(){man.abrirDetalleMsjAutRecibido();}
    public void abrirDialogoSeleccionarDest(){man.abrirDialogoSeleccionarDest();}
    public void cerrarEnviarMensaje(Object pthis){man.cerrarEnviarMensaje(pthis);}
    public void cerrarSeleccionarDes(Object pthis){man.cerrarSeleccionarDes(pthis);}
    public void selecDestinatarios(Object pthis){man.selecDestinatarios(pthis);}
    public void cerrarInformeDetalle(Object pthis){man.cerrarInformeDetalle(pthis);}

    public void abrirGenInformes(){man.abrirGenInformes();}
    public void imprimirResultado(Object pthis){man.imprimirResultado(pthis);}
    public void irProcesoOrigen(){man.irProcesoOrigen();}
    public void irProcesoEnlace(){man.irProcesoEnlace();}

	/********AGENDA DE DIRECCIONES******************/
    public void getLis(){lis.getLis();}
    public void altaLisDist(){lis.altaLisDist();}
    /**
     * This overload forwards to the no-argument lis.getLis(), so the string passed in has no
     * effect on the call.
     */
    public void getLis(String p){lis.getLis();}
    public void ordenarList_dist(){lis.ordenarList_dist();}
    public void bajaLisDist(){lis.bajaLisDist();}
    public void modLisDist(){lis.modLisDist();}
    public void agregar(){lis.agregar();}
    public void eliminar(){lis.eliminar();}
    public void buscar_ETG(){lis.buscar_ETG();}
    public void enviarListaDist(){lis.enviarListaDist();}
    public void verDetalleLista(){lis.verDetalleLista();}
    public void confirmarEliminarLista(){lis.confirmarEliminarLista();}
    
   //Fichas de agenda
  	public void getFiage(){mfiage.getFiage();}
  	public void descargarFiage(){mfiage.descargarFiage();}
  	public void accDescargarFiage(){mfiage.accDescargarFiage();}
  	public void ordenarFiage(){mfiage.ordenarFiage();}
  	public void guardarFiage() {mfiage.guardarFiage();}
  	/**
	 * Carga mensajes con valores por defecto según esté el check YCheck_mensaje
	 * Las carpetas no deben estar ordenadas para que se aplique el estado por defecto 
	 *  de los checks
	 **/
	private void descargarMensajes() {
		// Carga mensajes con valores por defecto según esté el check YCheck_mensaje
		man.avisoMensajesCargadosPorDefecto();
		// ordenTblNom is cleared before each of the three loads rather than once, so a value one
		// load leaves in it is never carried into the next. All three loads receive false.
		man.ordenTblNom=null;
		man.getMensajesAutomaticos(false);
		man.ordenTblNom=null;
		man.getMensajesManEnviados(false);
		man.ordenTblNom=null;
		man.getMensajesManRecibidos(false);		
	}
}
