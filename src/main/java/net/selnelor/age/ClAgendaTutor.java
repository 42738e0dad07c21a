/*
 * Starts the tutor variant of the agenda screen. init creates a MensajeManualTutor delegate with
 * this client, registers panel and dialog keys, and runs the inherited init. On success it shows
 * the "critAgeTut" panel and puts focus on one field. Unlike the main agenda, nothing is loaded at
 * start. Later calls arrive through the one-line forwarding methods, such as aceptarAgeTut and
 * limpiarAgeTut, each of which hands its call to that delegate.
 */
package net.selnelor.age;

import java.util.HashMap;

import net.selnelor.age.delegados.DelFicRec;
import net.selnelor.age.delegados.MantLisDis;
import net.selnelor.age.delegados.MensajeManualTutor;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;

public class ClAgendaTutor extends SiThinlet {
	/**
	 * This is the only delegate init creates, and every forward in the class goes through it, so
	 * it must be assigned before any of them runs.
	 */
	MensajeManualTutor man;  
	MantLisDis lis;
	DelFicRec mfiage;
	public void init(){

		man=new MensajeManualTutor(this);
		/* Debe ser iniciada a este nivel, para que lea desde la carpeta */
		/* origen de la aplicación y no desde sithinlet                   */
		misDialogos = new HashMap();
		misPaneles  = new HashMap();

		// Two top-level panels are registered: "agenda_tutor" and "critAgeTut", which is the one
		// init formats.
		misPaneles.put("agenda_tutor"				, "age/agenda_tutor");
		misPaneles.put("critAgeTut", "age/critAgeTut");

		misPaneles.put("pnlDetalleMsjManEnviado"	, "age/includes/paneles/pnlDetalleMsjManEnviado");
		misPaneles.put("pnlTablaMsjManEnviado"		, "age/includes/paneles/pnlTablaMsjManEnviado");
		// The detail panels for received manual and automatic messages use "Tutor" keys and paths.
		// The table panels share their keys and paths with the main agenda.
		misPaneles.put("pnlDetalleMsjManRecibidoTutor"	, "age/includes/paneles/pnlDetalleMsjManRecibidoTutor");
		misPaneles.put("pnlTablaMsjManRecibido"		, "age/includes/paneles/pnlTablaMsjManRecibido");
		misPaneles.put("pnlTablaMsjAutRecibido"		, "age/includes/paneles/pnlTablaMsjAutRecibido");
		misPaneles.put("pnlDetalleMsjAutRecibidoTutor"	, "age/includes/paneles/pnlDetalleMsjAutRecibidoTutor");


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
			// The maps are filled before this call, so they are in place while the inherited init
			// runs.
			super.init();
			
			if(inicioCorrecto==0){
				//Solo si el usuario tiene permisos continua el proceso
				//de otro modo permanece la pantalla de aviso de acceso
				this.formatearPantalla("critAgeTut");
				// Focus moves to this named component right after the panel is formatted. Both
				// steps are skipped when inicioCorrecto is not 0.
				this.iraComponente("txf0CAM_CCAA_PFS_IND_CONF");
			}
		}catch(Exception ex){Debug.error(this, ex);}
		
	}

    public void abrirNuevoMensaje(){man.abrirNuevoMensaje();}
    public void verDetalleMensaje(){man.verDetalleMensaje();}
    /**
     * eliminarMensaje calls borrarMensaje on the delegate; the other forwards keep the delegate
     * method's name.
     */
    public void eliminarMensaje(){man.borrarMensaje();}

    public void verTipoDest(){man.verTipoDest();}
    public void agregarDest(){man.agregarDest();}
    public void eliminarDest(){man.eliminarDest();}

    public void ordenarMensajes(){man.ordenarMensajes();}
    /**
     * Of the two agenda clients, only this one exposes actualizarArea.
     */
    public void actualizarArea(){man.actualizarArea();} 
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

    /**
     * These two forwards appear only in the tutor variant; the delegate supplies their behaviour.
     */
    public void aceptarAgeTut() {man.aceptarAgeTut();}
    public void limpiarAgeTut() {man.limpiarAgeTut();}
    
}
