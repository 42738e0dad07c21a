/*
 * Starts the message maintenance screen. init creates three delegates, MantMensajePre, DelMantMic
 * and DelMantFi, each holding this client. It registers one panel and the dialog keys, runs the
 * inherited init, formats the "mantenimientos" panel and ends with limpiarMic. The public methods
 * are one-line forwards grouped by delegate. A few are renamed on the way, and getMpre(String)
 * converts its text to an int before forwarding. Unlike the agenda clients, init neither checks
 * inicioCorrecto nor catches exceptions.
 */
package net.selnelor.age;

import java.util.HashMap;

import net.selnelor.age.delegados.DelMantFi;
import net.selnelor.age.delegados.DelMantMic;
import net.selnelor.age.delegados.MantMensajePre;
import net.selnelor.sithinlet.SiThinlet;

public class ClienteAgeMant extends SiThinlet{
	/***** MANTENIMIENTOS DE MENSAJES	******/
	MantMensajePre mpre;
	/**
	 * Each delegate is created at the start of init, before super.init. That way limpiarMic at the
	 * end, and every later forward, finds its delegate assigned.
	 */
	DelMantMic mmic;
	DelMantFi mfi;

	public void init(){
		/* Debe ser iniciada a este nivel, para que lea desde la carpeta */
		/* origen de la aplicación y no desde sithinlet                   */
		mpre= new MantMensajePre(this);
		mmic= new DelMantMic(this);
		mfi = new DelMantFi(this);

		misDialogos = new HashMap();
		misPaneles  = new HashMap();

		// Only one panel key is registered here. The rest are dialog keys, each mapped to a path
		// of the same name under age/dialogos/.
		misPaneles.put("mantenimientos"	, "age/mantenimientos");
                    
		misDialogos.put("dlgmautactualizar"			, "age/dialogos/dlgmautactualizar");
		misDialogos.put("dlgmautconsultar", "age/dialogos/dlgmautconsultar");
		misDialogos.put("dlgmautnuevo", "age/dialogos/dlgmautnuevo");

		misDialogos.put("dlgmicactualizar", "age/dialogos/dlgmicactualizar");
		misDialogos.put("dlgmicconsultar"		, "age/dialogos/dlgmicconsultar");

		misDialogos.put("dlgmiceliminar", "age/dialogos/dlgmiceliminar");
		misDialogos.put("dlgmicnuevo", "age/dialogos/dlgmicnuevo");

		misDialogos.put("dlgmicseleccionardest", "age/dialogos/dlgmicseleccionardest");
		misDialogos.put("dlgfiseleccionardest", "age/dialogos/dlgfiseleccionardest");

		misDialogos.put("dlgfipublicar", "age/dialogos/dlgfipublicar");
		misDialogos.put("dlgfirepublicar", "age/dialogos/dlgfirepublicar");
		misDialogos.put("dlgfiactualizar", "age/dialogos/dlgfiactualizar");
		misDialogos.put("dlgficonsultar"				, "age/dialogos/dlgficonsultar");
		misDialogos.put("dlgfidescargar"      			, "age/dialogos/dlgfidescargar");
		// No try block surrounds this call, so an exception here skips formatting and limpiarMic
		// and propagates to the caller of init.
		super.init();
		/* Permisos */
		this.formatearPantalla("mantenimientos");
		// Forwards to mmic.limpiarMic, which relies on mmic having been created at the top of
		// init.
		limpiarMic();
	}

	/***** MANTENIMIENTOS DE FICHAS DE INFORME INDIVIDUAL	******/
	public void getFi(){mfi.getFi();}
	public void limpiarFi(){mfi.limpiarFi();}
	public void ordenarFi(){mfi.ordenarFi();}
	public void actualizarFi(){mfi.actualizarFi();}
	public void consultarEg(){mfi.consultarEg();}
	public void ordenarEg(){mfi.ordenarEg();}
	public void eliminarFi(){mfi.eliminarFi();}
	public void publicarFi(){mfi.publicarFi();}
	public void republicarFi(){mfi.republicarFi();}
	public void adjuntarFi(){mfi.adjuntarFi();}
	public void verDetalleFi(){mfi.verDetalleFi();}
	public void accPublicarFi(){mfi.accPublicarFi();}
	public void accActualizarFi(){mfi.accActualizarFi();}
	public void accRepublicarFi(){mfi.accRepublicarFi();}
	public void accEliminarFi(){mfi.accEliminarFi();}
	public void accAdjuntarFi(){mfi.accAdjuntarFi();}
	public void getDestinatariosFi(){mfi.getDestinatariosFi();}
	public void accSeleccionarDestFi(){mfi.accSeleccionarDestFi();}
	public void seleccionarDestFi(String pstipo){mfi.seleccionarDestFi(pstipo);}
	/**
	 * The Fi list helpers forward to mfi.addLista and mfi.removeLista, passing both lists in the
	 * same order; the Mic pair below does the same on mmic.
	 */
	public void addListaFi(Object plista1, Object plista2){mfi.addLista(plista1, plista2);}
	public void removeListaFi(Object plista1, Object plista2){mfi.removeLista(plista1, plista2);}
  
	/***** MANTENIMIENTOS DE MENSAJE INDIVIDUAL	******/
	public void getMic(){mmic.getMic();}
	public void limpiarMic(){mmic.limpiarMic();}
	public void ordenarMic(){mmic.ordenarMic();}
	public void altaMic(){mmic.altaMic();}
	public void actualizarMic(){mmic.actualizarMic();}
	public void eliminarMic(){mmic.eliminarMic();}
	public void consultarMic(){mmic.consultarMic();}
	public void accAltaMic(){mmic.accAltaMic();}
	public void accEliminarMic(){mmic.accEliminarMic();}
	public void accActualizarMic(){mmic.accActualizarMic();}
	public void verDetalleMic(){mmic.verDetalleMic();}
	public void accSeleccionarDest(){mmic.accSeleccionarDest();}
	public void getDestinatarios(){mmic.getDestinatarios();}
	public void confEliminarMic(){mmic.confEliminarMic();}
	public void inifechaVal(){mmic.inifechaVal();}
	public void seleccionarDest(String pstipo){mmic.seleccionarDest(pstipo);}
	public void addListaMic(Object plista1, Object plista2){mmic.addLista(plista1, plista2);}
	public void removeListaMic(Object plista1, Object plista2){mmic.removeLista(plista1, plista2);}

	/***** MANTENIMIENTOS DE MENSAJES	******/
	public void limpiarMpre(){mpre.limpiarMpre();}
	public void getMpre(){mpre.getMpre();}
	/**
	 * new Integer(p) parses p as a decimal int, so "12" forwards 12. Null, empty or non-numeric
	 * text throws NumberFormatException out of this method before the delegate is called.
	 */
	public void getMpre(String p){mpre.getMpre(new Integer(p).intValue());}
	public void altaMpre(){mpre.altaMpre();}
	public void modificarMpre(){mpre.modificarMpre();}
	public void abrirConsMpre(){mpre.abrirConsMpre();}
	public void ordenarMpreEnv(){mpre.ordenarMpreEnv();}

	/* DialogoConsultar Mensajes Preprogramados */
	public void limpiarMensajeAut(){mpre.limpiarMensajeAut();}
	public void crearMensajeAut(){mpre.crearMensajeAut();}
	public void actMensajeAut(){mpre.actMensajeAut();}
	public void verDetalleMpre(){mpre.verDetalleMpre();}
	public void activacionEnvMsj(){mpre.activacionEnvMsj();}

	/* DialogoConsultar Mensajes bajo demanda */
	public void modifAct(){mpre.modifAct();}
	public void modifBor(){mpre.modifBor();}

	public void comprobarCampos(){mpre.comprobarCampos();}



}
