/*
 * Drives a screen for maintaining published files: searching them with a date and text filter,
 * publishing, updating, republishing, deleting and viewing them, and picking who they go to. Each
 * action reads panel fields through the shared sithinlet object, sends an InfoProceso request to
 * the "Agenda" service, and refills tables or dialogs from the first data item of the reply.
 * Successful publish, update, republish and delete calls clear the filter and re-run getFi so the
 * table shows the new state. codeDest and nameDest carry the chosen destinations between the
 * picker dialog and the publish and republish actions. listSeleccionados and listNoSeleccionados
 * back the two picker lists, and addLista and removeLista move entries between them.
 */
package net.selnelor.age.delegados;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.UtilApplet;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceAgenda;
import net.interfaces.InterfaceGenericaEntidades;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoProceso;

public class DelMantFi implements InterfaceGenericaEntidades, InterfaceAcciones, InterfaceAgenda {
	
	/**
	 * Every UI read, write and server request goes through this object; it is set once in the
	 * constructor.
	 */
	SiThinlet sithinlet;
	/**
	 * Display texts of the chosen destinations, kept position by position with codeDest because
	 * both are filled together from the same list or the same loop.
	 */
	ArrayList nameDest;
	/**
	 * Destination codes sent as DESTINATARIOS. They stay null until publicarFi, republicarFi or
	 * accSeleccionarDestFi has run, so those must come before the accept actions and
	 * seleccionarDestFi.
	 */
	ArrayList codeDest;
	/**
	 * Code to text map behind the selected picker list; addLista and removeLista change it in
	 * place.
	 */
	HashMap listSeleccionados;
	/**
	 * Code to text map behind the available picker list, kept disjoint from listSeleccionados by
	 * every method that moves entries.
	 */
	HashMap listNoSeleccionados;
	
	public DelMantFi (SiThinlet t) {
		this.sithinlet = t;
	}
	
	/**
	 * Runs the filtered search. It stops on the first failed gate: expired fields, incomplete
	 * fields, then date rules in valDatosFiltro, which shows its own message.
	 */
	public void getFi() {
		
		try 
		{
			
			if (!sithinlet.validaCaducados("filtroFiCampos")) return;
			
			if (!sithinlet.estaCompleto("filtroFiCampos")) {
				
				sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
				return;
			}
			
			// The request names process MANT_FI with key cfi in module AGE; the filter map built
			// by getDatosFiFiltro is its only data.
			InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
			obj.setProceso("MANT_FI");
			obj.setClave("cfi");
			obj.setModulo("AGE");
			
			if (valDatosFiltro()) {
				
			    obj.addDatos(getDatosFiFiltro());
				
				InfoProceso ip = (InfoProceso) sithinlet.procesarPeticion(obj, "Agenda");
				// The reply's first data item is the list of row maps for the table.
				ArrayList al = (ArrayList)ip.getDatos(0);
				
				Debug.mensaje("Después de procesar petición: " + al);
				// An empty result shows message FIMSJ-001, but the table is still refilled and
				// paginated with the empty list.
				if (al.size()==0)
					sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-001"));
				sithinlet.rellenaTabla("AGR_TABLA_FI", al);
				// Resets the sort combo to the publication type column before ordering, so each
				// new search is sorted by that field.
				sithinlet.seleccionarCombo("combo_fi_lista", "CAM_AGE_FIC_TIP_PUB");
				ordenarFi();
				sithinlet.paginado("AGR_TABLA_FI", "pnl_pag_AGR_TABLA_FI", al);
				if (sithinlet.validaCaducados("AGR_TABLA_FI", false)) {return;}
			}
		}
		catch(Exception e) { Debug.error(this, e); }
	}
	
	public void ordenarFi() {
		Debug.mensaje("START ordenarFi()");
		// The combo gives the column to sort by. The order is 0 when the ascending check box is
		// selected and 1 otherwise.
		String lsnombre = sithinlet.recuperaCombo(sithinlet.find("combo_fi_lista"));
		int liorden = 0;
		if (!sithinlet.getBoolean(sithinlet.find("fi_regAsc"), "selected")) {
			liorden = 1;
		}
		sithinlet.ordenaTabla("AGR_TABLA_FI", liorden, lsnombre);
		Debug.mensaje("END ordenarFi()");
	}
	
	public void ordenarEg() {
		Debug.mensaje("START ordenarEg()");
		// Same sorting as ordenarFi, applied to the consult table shown by consultarEg.
		String lsnombre = sithinlet.recuperaCombo(sithinlet.find("combo_eg_lista"));
		int liorden = 0;
		if (!sithinlet.getBoolean(sithinlet.find("eg_msjAsc"), "selected")) {
			liorden = 1;
		}
		sithinlet.ordenaTabla("AGR_TABLA_EG", liorden, lsnombre);
		Debug.mensaje("END ordenarEg()");
	}
	
	/**
	 * Función que extrae los datos del filtro y los formatea para el msg de petición de datos
	 * @return un HashMap con los datos obtenidos
	 */
	private HashMap getDatosFiFiltro() {
		
		Debug.mensaje("START getDatosFiFiltro()");
		
		// Each value is a condition fragment written to follow its column name, not a bare value.
		// For example, type A'B becomes " = 'A''B'" and file name inf becomes " like '%inf%'".
		HashMap lreturn 			= new HashMap();
	
		try {
			
			String lsfechaPubIni        		= sithinlet.valorInput("CAM_AGE_FIC_FEC_PUB1");
			String lsfechaPubFin        		= sithinlet.valorInput("CAM_AGE_FIC_FEC_PUB2");
			String lsfechaBorIni        	   	= sithinlet.valorInput("CAM_AGE_FIC_FEC_BOR1");
			String lsfechaBorFin        	   	= sithinlet.valorInput("CAM_AGE_FIC_FEC_BOR2");
			String lstipoPublicacion       		= sithinlet.recuperaCombo("CAM_AGE_FIC_TIP_PUB");
			String lsnombreFichero      	    = sithinlet.valorInput("CAM_AGE_FIC_NOM_PUB");
			String lstituloPub      	    	= sithinlet.valorInput("CAM_AGE_FIC_TIT_PUB");
			                                 	
			// las comillas simples se duplican para que no cierren el literal SQL
			if (lstipoPublicacion != null) 		
				lreturn.put("CAM_AGE_FIC_TIP_PUB"	, " = '"+lstipoPublicacion.replace("'", "''")+"'");
			// Both ends of the range are parsed here. This relies on getFi having run
			// valDatosFiltro first, which rejects a start date without an end date.
			if (lsfechaPubIni != null && lsfechaPubIni != null) 		
				{
					Fecha lfechaIni = new Fecha(lsfechaPubIni);
					Fecha lfechaFin = new Fecha(lsfechaPubFin);
					// Example: a range from start S to end E gives " between " + S.fecha2Query() +
					// " and " + E.fecha2Query(), using whatever text Fecha produces for a query.
					lreturn.put("CAM_AGE_FIC_FEC_PUB"	, " between "+lfechaIni.fecha2Query()+" and "+lfechaFin.fecha2Query());
				}
			if (lsfechaBorIni != null && lsfechaBorIni != null) 		
			{
				Fecha lfechaIni = new Fecha(lsfechaBorIni);
				Fecha lfechaFin = new Fecha(lsfechaBorFin);
				lreturn.put("CAM_AGE_FIC_FEC_BOR"	, " between "+lfechaIni.fecha2Query()+" and "+lfechaFin.fecha2Query());
			}
			if (lsnombreFichero != null) 		
				lreturn.put("CAM_AGE_FIC_NOM_PUB"	, " like '%"+lsnombreFichero.replace("'", "''")+"%'");
			if (lstituloPub != null) 		
				lreturn.put("CAM_AGE_FIC_TIT_PUB"	, " like '%"+lstituloPub.replace("'", "''")+"%'");
		
		}
		catch(Exception e) {
		
			Debug.error(this, e);
			// On any failure the caller gets null instead of a partial map, and getFi still adds
			// it to the request.
			return null;
		}
		
		Debug.mensaje("END getDatosFiFiltro()");
		return lreturn;
	}

	public void limpiarFi() {
		sithinlet.limpiar("filtroFiCampos");
	}

	private boolean valDatosFiltro() {
		
		/** validación de las fechas del filtro. */
		
		Debug.mensaje("START valDatosFiltro()");
		try {
			
			// The four dates are read again here rather than shared with getDatosFiFiltro, so both
			// methods see the fields as they are at call time.
			String lsfechaPubIni = sithinlet.valorInput("CAM_AGE_FIC_FEC_PUB1");
			String lsfechaPubFin = sithinlet.valorInput("CAM_AGE_FIC_FEC_PUB2");
			String lsfechaBorIni = sithinlet.valorInput("CAM_AGE_FIC_FEC_BOR1");
			String lsfechaBorFin = sithinlet.valorInput("CAM_AGE_FIC_FEC_BOR2");
	
			// EL USUARIO DEBERA RELLENAR O NO LOS DOS CAMPOS FECHA INICIAL Y FINAL 
			if ((lsfechaPubIni == null && lsfechaPubFin != null) ||
					(lsfechaPubFin == null && lsfechaPubIni != null))
			{
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-002"));
				return false;
			}
			else if ((lsfechaBorIni == null && lsfechaBorFin != null) ||
					(lsfechaBorFin == null && lsfechaBorIni != null))
			{
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-003"));
				return false;
			}
			// EN CASO DE QUE RELLENE LAS DOS, LA FECHA INICIAL NO PUEDE SER MAYOR QUE LA FINAL
			if ((lsfechaPubIni != null) && (lsfechaPubFin != null)) {
				Fecha lfPubIni = new Fecha(lsfechaPubIni);
				Fecha lfPubFin = new Fecha(lsfechaPubFin);
				// A positive comparison means the start is after the end. For example, a start on
				// the 10th against an end on the 5th is rejected, while equal dates pass because
				// the comparison gives 0.
				if (lfPubIni.comparaFechas(lfPubFin)>0) {
					sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-004"));
					return false;
				}
			}
			if ((lsfechaBorIni != null) && (lsfechaBorFin != null)) {
				Fecha lfBorIni = new Fecha(lsfechaBorIni);
				Fecha lfBorFin = new Fecha(lsfechaBorFin);
				if (lfBorIni.comparaFechas(lfBorFin)>0) {
					sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-005"));
					return false;
				}
			}
			
		}
		catch(Exception e) {
		
			// A parse failure rejects the filter without showing a panel message; the error only
			// goes to the debug log.
			Debug.error(this, e);
			return false;
		}
			
		Debug.mensaje("END valDatosFiltro()");
		return true;
	}

	public void verDetalleFi() {
		Debug.mensaje("START verDetalleFi()");
		// The panel is cleared in both branches, so with no selected row the filter simply ends up
		// empty. With a row, the row's map fills the fields whose names match its keys.
		Object ofila = sithinlet.getElementoSeleccionado("AGR_TABLA_FI");
		if (ofila == null) 
		{
			limpiarFi();
		}
		else 
		{
			limpiarFi();
			Debug.mensaje("Fila: " + ofila);
			sithinlet.rellenaPanel("filtroFiCampos", (Map) ofila);
		}
		Debug.mensaje("START verDetalleFi()");
	}

	public void eliminarFi() {
		Debug.mensaje("START eliminarFi()");
		try {
			// Deletion is allowed only for a selected row with no deletion date. The actual
			// request runs later from the confirmation popup.
			Map lmFila = (Map)sithinlet.getElementoSeleccionado("AGR_TABLA_FI");
			if (lmFila == null) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-006"));
				return;
			}
			// A row whose CAM_AGE_FIC_FEC_BOR holds a date is treated as already deleted and is
			// refused with FIMSJ-007.
			Fecha lfBor = new Fecha((String)lmFila.get("CAM_AGE_FIC_FEC_BOR"));
			if (lfBor.esNulo()== false) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-007"));
				return;
			}
			confEliminarFi();
		}
		catch(Exception e) {
			Debug.error(this, e); 
		}
		Debug.mensaje("END eliminarFi()");
			
	}
	
	public void consultarEg() {
		Debug.mensaje("START consultarEg()");
		try {
			// Uses the same two guards as eliminarFi, each with its own message, before opening
			// the consult dialog.
			Map lmFila = (Map)sithinlet.getElementoSeleccionado("AGR_TABLA_FI");
			if (lmFila == null) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-008"));
				return;
			}
			Fecha lfBor = new Fecha((String)lmFila.get("CAM_AGE_FIC_FEC_BOR"));
			if (lfBor.esNulo()== false) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-009"));
				return;
			}
			sithinlet.abrirDialogo("dlgficonsultar");
			InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
			obj.setProceso("CONS_FI");
			obj.setClave("cfi");
			obj.setModulo("AGE");
			HashMap hm = new HashMap();
			// The CONS_FI request sends only the file id. Its reply rows fill the consult table,
			// and the selected row itself fills the header panel pnl_datos.
			hm.put("CAM_AGE_FIC_ID", lmFila.get("CAM_AGE_FIC_ID"));
			obj.addDatos(hm);
			InfoProceso ip = (InfoProceso) sithinlet.procesarPeticion(obj, "Agenda");
			ArrayList al = (ArrayList)ip.getDatos(0);
			System.out.println("filas:"+al);
			sithinlet.rellenaTabla("AGR_TABLA_EG", al);
			sithinlet.paginado("AGR_TABLA_EG", "pnl_pag_AGR_TABLA_EG", al);
			sithinlet.rellenaPanel("pnl_datos", lmFila);
		}
		catch(Exception e) {
			Debug.error(this, e); 
		}
		Debug.mensaje("END consultarEg()");
	}
	
	public void publicarFi() {
		Debug.mensaje("START publicarFi()");
		try {
			
			// Starting a new publication clears any destinations left from an earlier selection.
			// This also gives the non-empty check in accPublicarFi a list to test.
			nameDest = new ArrayList();
			codeDest = new ArrayList();
			// The publication date field is prefilled from the server date, not the local clock.
			Fecha lfecha = new Fecha(sithinlet.fechaServidor);
			sithinlet.abrirDialogo("dlgfipublicar");
			sithinlet.rellenaInput("CAM_AGE_FIC_FEC_PUB", lfecha.fechaAString());
		}
		catch(Exception e) {
			Debug.error(this, e); 
		}
		Debug.mensaje("END publicarFi()");
			
	}
	
	public void accPublicarFi() {
		Debug.mensaje("START accPublicarFi()");
		FileInputStream fis = null;
		try {
			InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
			obj.setProceso("ALTA_FI");
			obj.setClave("cfi");
			obj.setModulo("AGE");
			//1.Validaciones
			//obligatoriedad de los campos
			if (!sithinlet.estaCompleto("camposPubFi")) {
				sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
				return;
			}
			if (codeDest.isEmpty()) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-010"));
				return;
			}
			Debug.mensaje("Todos los campos validados");
			HashMap hm = sithinlet.recuperaPanel("camposPubFi");
			hm.put("DESTINATARIOS", codeDest);
			// The path is the directory and name filled in by adjuntarFi, joined with "/". For
			// example, directory /home/u and name a.pdf give /home/u/a.pdf.
			String lsruta = hm.get("CAM_AGE_FIC_RUTA_NOM_PUB") + "/" + hm.get("CAM_AGE_FIC_NOM_PUB");
			
			fis =new FileInputStream(lsruta);
			// The whole file content goes into the request under CAM_AGE_FIC_FICHERO, next to the
			// panel fields and the destination codes.
			hm.put("CAM_AGE_FIC_FICHERO", UtilApplet.getTotalBytesFichero(fis));
			obj.addDatos(hm);
			Debug.mensaje("Datos a insertar: " + hm);
			InfoProceso ip = (InfoProceso) sithinlet.procesarPeticion(obj, "Agenda");
			//	Error al insertar
			
			if (!sithinlet.verBotonErrores(null, ip)) {
				BigDecimal lbigdFi = (BigDecimal) ip.getDatos(0);
				// La inserción ha sido correcta.
				if (lbigdFi != null) {
				
					sithinlet.cerrarDialogo("dlgfipublicar");
					limpiarFi();
					getFi();
				}
				else 
					// La inserción no ha sido correcta
					sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-011"));
			
			}
		}
		catch(IOException ioe) {
			Debug.error(this, ioe); 
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-012"));
		}
		catch(Exception e) {
			Debug.error(this, e); 
		}
		finally {
			// The stream is closed in every path once it was opened; a close failure is only
			// printed.
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Debug.mensaje("END accPublicarFi()");
			
	}
	
	public void accActualizarFi() {
		Debug.mensaje("START accActualizarFi()");
		FileInputStream fis = null;
		try {
			//1.Validaciones
			//obligatoriedad de los campos
			if (!sithinlet.estaCompleto("camposActFi")) {
				sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
				return;
			}
			
			HashMap hm = sithinlet.recuperaPanel("camposActFi");
			
			
			// CAM_AGE_FIC_NOM_PUB_INI holds the name copied from the selected row by actualizarFi.
			// An update must upload a file with that same name, otherwise message FIMSJ-020 is
			// shown followed by the expected name.
			String nom_ini = sithinlet.valorInput("CAM_AGE_FIC_NOM_PUB_INI");
			String nom_act = sithinlet.valorInput("CAM_AGE_FIC_NOM_PUB");
			
			if (!nom_ini.equals(nom_act)) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-020") + " " + nom_ini);
				return;
			}
			
			// MODI_FI sends the panel fields and the new file bytes but no destination list,
			// unlike publishing and republishing.
			InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
			obj.setProceso("MODI_FI");
			obj.setClave("cfi");
			obj.setModulo("AGE");
			
			String lsruta = hm.get("CAM_AGE_FIC_RUTA_NOM_PUB") + "/" + hm.get("CAM_AGE_FIC_NOM_PUB");
			fis =new FileInputStream(lsruta);
			hm.put("CAM_AGE_FIC_FICHERO", UtilApplet.getTotalBytesFichero(fis));
			obj.addDatos(hm);
			
			InfoProceso ip = (InfoProceso) sithinlet.procesarPeticion(obj, "Agenda");
			//	Error al insertar
			
			if (!sithinlet.verBotonErrores(null, ip)) {
				// La inserción ha sido correcta.
				
				sithinlet.cerrarDialogo("dlgfiactualizar");
				limpiarFi();
				getFi();
			}
			
		}
		catch(IOException ioe) {
			Debug.error(this, ioe); 
			// Update uses its own message, FIMSJ-014, for file read errors.
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-014"));
		}
		catch(Exception e) {
			Debug.error(this, e); 
		}
		finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Debug.mensaje("END accActualizarFi()");
			
	}
	
	public void republicarFi() {
		Debug.mensaje("START republicarFi()");
		try {
			
			// Republishing is the opposite case of eliminarFi: only a row that already has a
			// deletion date can be republished.
			Map lmFila = (Map)sithinlet.getElementoSeleccionado("AGR_TABLA_FI");
			if (lmFila == null) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-015"));
				return;
			}
			Fecha lfBor = new Fecha((String)lmFila.get("CAM_AGE_FIC_FEC_BOR"));
			if (lfBor.esNulo()== true) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-016"));
				return;
			}
			sithinlet.abrirDialogo("dlgfirepublicar");
			Debug.mensaje("Tipo destinatario: " + lmFila.get("CAM_AGE_FIC_TIP_DES"));
			Debug.mensaje("Destinatarios: " + lmFila.get("DESTINATARIOS"));
			// Rebuilds the destination text from the row's stored destinations. As a side effect
			// this also sets codeDest and nameDest, which is what accRepublicarFi later checks and
			// sends. The field gets the list's text form, such as [A, B].
			lmFila.put("CAM_AGE_FIC_TIP_DEST", getDescDestinatarios((ArrayList) lmFila.get("DESTINATARIOS"), (String) lmFila.get("CAM_AGE_FIC_TIP_DES")));
			// The file name is blanked so a file has to be attached again before accepting.
			lmFila.put("CAM_AGE_FIC_NOM_PUB", "");
			sithinlet.rellenaPanel("camposRepFi", lmFila);
			
		}
		catch(Exception e) {
			Debug.error(this, e); 
		}
		Debug.mensaje("END republicarFi()");
	}
	
	public void actualizarFi() {
		Debug.mensaje("START actualizarFi()");
		try {
			
			Map lmFila = (Map)sithinlet.getElementoSeleccionado("AGR_TABLA_FI");
			if (lmFila == null) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-017"));
				return;
			}
			Fecha lfBor = new Fecha((String)lmFila.get("CAM_AGE_FIC_FEC_BOR"));
			if (lfBor.esNulo()== false) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-022"));
				return;
			}
			sithinlet.abrirDialogo("dlgfiactualizar");
			// Copies the current name into the _INI field that accActualizarFi compares against,
			// together with the type and id needed by MODI_FI.
			sithinlet.rellenaInput("CAM_AGE_FIC_NOM_PUB_INI", (String) lmFila.get("CAM_AGE_FIC_NOM_PUB"));
			sithinlet.rellenaInput("CAM_AGE_FIC_TIP_PUB", (String) lmFila.get("CAM_AGE_FIC_TIP_PUB"));
			sithinlet.rellenaInput("CAM_AGE_FIC_ID", (String) lmFila.get("CAM_AGE_FIC_ID"));
			
		}
		catch(Exception e) {
			Debug.error(this, e); 
		}
		Debug.mensaje("END actualizarFi()");
	}
	
	public void accEliminarFi() {
		Debug.mensaje("START accEliminarFi()");
		try {
			InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
			obj.setProceso("BORR_FI");
			obj.setClave("cfi");
			obj.setModulo("AGE");
			
			// Runs from the confirmation popup and reads the selected row again at that moment. It
			// sends only the id, type and name for BORR_FI.
			HashMap hm = (HashMap)sithinlet.getElementoSeleccionado("AGR_TABLA_FI");
			HashMap lreg = new HashMap();
			lreg.put("CAM_AGE_FIC_ID", hm.get("CAM_AGE_FIC_ID"));
			lreg.put("CAM_AGE_FIC_TIP_PUB", hm.get("CAM_AGE_FIC_TIP_PUB"));
			lreg.put("CAM_AGE_FIC_NOM_PUB", hm.get("CAM_AGE_FIC_NOM_PUB"));
			obj.addDatos(lreg);
			InfoProceso ip = (InfoProceso) sithinlet.procesarPeticion(obj, "Agenda");
			if (!sithinlet.verBotonErrores(null, ip)) {
				limpiarFi();
				getFi();
			}
		}
		catch(Exception e) {
			Debug.error(this, e); 
		}
		Debug.mensaje("END accEliminarFi()");
			
	}
	
	public void accRepublicarFi() {
		Debug.mensaje("START accRepublicarFi()");
		FileInputStream fis = null;
		try {
			InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
			// Follows the same steps as accPublicarFi with process REPU_FI, the camposRepFi panel
			// and message FIMSJ-019 for an empty destination list. It also reuses FIMSJ-012 for
			// file errors.
			obj.setProceso("REPU_FI");
			obj.setClave("cfi");
			obj.setModulo("AGE");
			//1.Validaciones
			//obligatoriedad de los campos
			if (!sithinlet.estaCompleto("camposRepFi")) {
				sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
				return;
			}
			if (codeDest.isEmpty()) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-019"));
				return;
			}
			Debug.mensaje("Todos los campos validados");
			HashMap hm = sithinlet.recuperaPanel("camposRepFi");
			hm.put("DESTINATARIOS", codeDest);
			String lsruta = hm.get("CAM_AGE_FIC_RUTA_NOM_PUB") + "/" + hm.get("CAM_AGE_FIC_NOM_PUB");
			
			fis =new FileInputStream(lsruta);
			hm.put("CAM_AGE_FIC_FICHERO", UtilApplet.getTotalBytesFichero(fis));
			obj.addDatos(hm);
			Debug.mensaje("Datos a insertar: " + hm);
			InfoProceso ip = (InfoProceso) sithinlet.procesarPeticion(obj, "Agenda");
			//	Error al insertar
			
			if (!sithinlet.verBotonErrores(null, ip)) {
				// La inserción ha sido correcta.
				sithinlet.cerrarDialogo("dlgfirepublicar");
				limpiarFi();
				getFi();
			}
			
		}
		catch(IOException ioe) {
			Debug.error(this, ioe); 
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-012"));
		}
		catch(Exception e) {
			Debug.error(this, e); 
		}
		finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Debug.mensaje("END accRepublicarFi()");
			
	}
	
	public void accAdjuntarFi() {
		Debug.mensaje("START accAdjuntarFi()");
		Debug.mensaje("END accAdjuntarFi()");
	}
	
	public void adjuntarFi() {
		Debug.mensaje("START adjuntarFi()");
		try 
		{
			// The file chooser needs a parent Frame. One is created just for this call and
			// disposed afterwards.
			Frame f = new Frame();
			FileDialog fileDialog = new FileDialog(f, "Seleccionar fichero", FileDialog.LOAD);
			// The AWT FileDialog is modal, so execution waits here until the user picks a file or
			// cancels.
			fileDialog.show();
			// getFile is null when the user cancels, and in that case the path fields keep their
			// previous values.
			if (fileDialog.getFile() != null) {
				sithinlet.rellenaInput("CAM_AGE_FIC_RUTA_NOM_PUB", fileDialog.getDirectory());
				sithinlet.rellenaInput("CAM_AGE_FIC_NOM_PUB", fileDialog.getFile());
			}
			f.dispose();
			fileDialog = null;
			f = null;
		} 
		catch (Exception e) {
			Debug.error(this, e);  
		}
		Debug.mensaje("END adjuntarFi()");
	}
	
	public void seleccionarDestFi(String pstipo) {
		
		Debug.mensaje("START seleccionarDest()");
		sithinlet.abrirDialogo("dlgfiseleccionardest");
		HashMap lnoSelec;
		// An empty type leaves the available list empty. Otherwise the type combo is set and the
		// destinations of that type are fetched.
		if (pstipo.compareTo("")==0)
			lnoSelec = new HashMap();
		else {
			sithinlet.seleccionarCombo("CAM_AGE_FIC_TIP_DES", pstipo);
			lnoSelec = getDestinatariosFi();
		}
		
		// Moves each code already in codeDest from the available map to the selected map. For
		// example, available {1:A, 2:B, 3:C} with codeDest [2] gives selected {2:B} and available
		// {1:A, 3:C}. A code missing from the fetched map is dropped.
		ListIterator ldest=codeDest.listIterator();	
		HashMap lselec = new HashMap();
		while(ldest.hasNext())
		{
			String lscode = (String) ldest.next();
			Debug.mensaje("code: " + lscode);
			if (lnoSelec.containsKey(lscode)) {
				lselec.put(lscode, lnoSelec.get(lscode));
				lnoSelec.remove(lscode);
			}
		}
		// These assignments replace the maps that getDestinatariosFi set just before, so the
		// picker starts from the split computed here.
		listSeleccionados = lselec; 
		listNoSeleccionados = lnoSelec; 
		sithinlet.rellenaLista("lstDestSelec", lselec);
		sithinlet.rellenaLista("lstDestNoSelec", lnoSelec);
		Debug.mensaje("END seleccionarDest()");
	}
	
	public HashMap getDestinatariosFi() {
	
		Debug.mensaje("START getDestinatariosFi()");
		try 
		{
			InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
			// GET_DEST_FI is sent as the action within process MANT_FI. The reply's first item is
			// a map from destination code to display text.
			obj.setAccion("GET_DEST_FI");
			obj.setProceso("MANT_FI");
			obj.setClave("cfi");
			obj.setModulo("AGE");
			obj.addDatos(getDatosDestinatariosFiltro());
			InfoProceso ip = (InfoProceso) sithinlet.procesarPeticion(obj, "Agenda");
			HashMap hm = (HashMap)ip.getDatos(0);
			Debug.mensaje("Después de procesar petición: " + hm);
			// All fetched destinations start out as available, and the selected list and map are
			// reset to empty.
			sithinlet.rellenaLista("lstDestNoSelec", hm);
			sithinlet.rellenaLista("lstDestSelec", new HashMap());
			listSeleccionados = new HashMap();
			listNoSeleccionados = hm;
			Debug.mensaje( "END getDestinatariosFi()");
			return hm;
		}
		catch(Exception e) { 
			Debug.error(this, e); 
			return null;
		}
	}
	
	/**
	 * Función que extrae los datos del filtro destinatario y los formatea para el msg de petición de datos
	 * @return un HashMap con los datos obtenidos
	 */
	private HashMap getDatosDestinatariosFiltro() {
		
		Debug.mensaje("START getDatosDestinatariosFiltro()");
		
		// Unlike getDatosFiFiltro, the type is sent as a raw value, not as an SQL fragment.
		String lstipoDestinatario       	= sithinlet.recuperaCombo("CAM_AGE_FIC_TIP_DES");
		HashMap ht = new HashMap();
		
		if (lstipoDestinatario != null)
			ht.put("CAM_AGE_FIC_TIP_DES", lstipoDestinatario);
		
		Debug.mensaje("END getDatosDestinatariosFiltro()");
		return ht;
	}
	
	public void accSeleccionarDestFi() {
		Debug.mensaje("START accSeleccionarDestFi()");
		try {
			 
				// Codes come from each selected item's name and texts from its text, in the same
				// list order, which keeps the two lists aligned.
				codeDest = sithinlet.recuperaLista("lstDestSelec", "name", true);
				nameDest = sithinlet.recuperaLista("lstDestSelec", "text", true);
				Debug.mensaje("Destinatarios: " + nameDest.toString());
				String lstipoDest= sithinlet.recuperaCombo("CAM_AGE_FIC_TIP_DES");
				String lsDest = nameDest.toString();
				sithinlet.cerrarDialogo("dlgfiseleccionardest");
				// After the picker dialog closes, the parent dialog shows the names in list form,
				// such as [A, B], and gets the chosen type back.
				sithinlet.rellenaInput("CAM_AGE_FIC_TIP_DEST", lsDest);
				sithinlet.rellenaInput("CAM_AGE_FIC_TIP_DES", lstipoDest);
				Debug.mensaje("Tipo Destinatarios: " + lstipoDest);
		
		}
		catch(Exception e) {
		 
			Debug.error(this, e);
		}
		
		Debug.mensaje("END accSeleccionarDestFi()");
	}
	
	/**
	 * Looks up all destinations of the given type, then keeps, in pcodes order, only the entries
	 * whose CAM_AGE_FIC_DES_PUB code is still known.
	 */
	private String getDescDestinatarios(ArrayList pcodes, String pstipoDestinatario) {
		Debug.mensaje("START getDescDestinatariosFi()");
		
		ArrayList lcodes = new ArrayList();
		ArrayList lnames = new ArrayList();
		
		try 
		{
			InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
			obj.setAccion("GET_DEST_FI");
			obj.setProceso("MANT_FI");
			obj.setClave("cfi");
			obj.setModulo("AGE");
			HashMap hm = new HashMap();
			if (pstipoDestinatario != null) hm.put("CAM_AGE_FIC_TIP_DES", pstipoDestinatario);
			obj.addDatos(hm);
			InfoProceso ip = (InfoProceso) sithinlet.procesarPeticion(obj, "Agenda");
			hm = (HashMap)ip.getDatos(0);
			// Example: pcodes [{CAM_AGE_FIC_DES_PUB:7}, {CAM_AGE_FIC_DES_PUB:9}] with fetched map
			// {7:A} gives codeDest [7], nameDest [A] and the result "[A]".
			for (int i=0; i<pcodes.size();i++) {
				HashMap lcode = (HashMap) pcodes.get(i);
				String lscode = (String) lcode.get("CAM_AGE_FIC_DES_PUB");
				if (hm.containsKey(lscode)) {
					lnames.add(hm.get(lscode));
					lcodes.add(lscode);
				}
				
			}
			codeDest = lcodes;
			nameDest = lnames;
			return lnames.toString();
		}
		catch(Exception e) { 
			Debug.error(this, e);
			Debug.mensaje( "END getDescDestinatariosFi()");
			// On failure, codeDest and nameDest keep their earlier values and the caller gets
			// null.
			return null;
		}
	}

	public void confEliminarFi() {
		// The confirmation popup receives the method name as a string, and accEliminarFi() is run
		// only if the user confirms.
		sithinlet.verPopUpConfirmacion(sithinlet.getEtiquetaPanel("mantenimientos", "FIMSJ-021"), "accEliminarFi()");
	}
	
	// =============
	//	acciones listas doble
	
	/**
	 * Acción que pasa los elementos seleccionados de una lista a otra
	 */
	public void addLista(Object origen, Object destino) {
		
		Debug.mensaje("START addLista()");
		
		// Both arguments may be components or component names; names are looked up first.
		if (origen instanceof String) 
			origen = sithinlet.find((String)origen);
		
		if (destino instanceof String) 
			destino = sithinlet.find((String)destino);
		
		if (origen == null || destino == null) {
			Debug.mensaje(this, "Origen o destino no valido.");
			return;
		}									
								
		Object list = origen;
		for (int i=0; i<sithinlet.getCount(list); i++) {
			
			Object item = sithinlet.getItem(list, i);
			if (sithinlet.getBoolean(item, "selected")) {
				
				String cod = sithinlet.getString(item, "name");
				String des = sithinlet.getString(item, "text");
				// A selected item already in the selected map is skipped, so repeated clicks can't
				// duplicate an entry or take it out of the available map twice.
				if (!listSeleccionados.containsKey(cod)) { 
					listNoSeleccionados.remove(cod);
					listSeleccionados.put(cod, des);
				}	
				
			}
		}

		// Both lists are rebuilt from the maps only after the loop, so item indices stay valid
		// while the origin list is walked.
		sithinlet.rellenaLista(origen, listNoSeleccionados);
		sithinlet.rellenaLista(destino, listSeleccionados);
		Debug.mensaje("END addLista()");
		return;
	}

	/**
	 * Acción que quita los elementos seleccionados de una lista
	 */
	public void removeLista(Object origen, Object destino) {
		
		Debug.mensaje("START removeLista()");
		
		if (origen instanceof String) 
			origen = sithinlet.find((String)origen);
		
		if (destino instanceof String) 
			destino = sithinlet.find((String)destino);
		
		if (origen == null || destino == null) {
			Debug.mensaje(this, "Origen o destino no valido.");
			return;
		}
		
		// Walks the destination (selected) list, the reverse of addLista, and moves each selected
		// item back into the available map.
		Object list = destino;
		for (int i=0; i<sithinlet.getCount(list); i++) {
			
			Object item = sithinlet.getItem(list, i);
			if (sithinlet.getBoolean(item, "selected")) {
				
				String cod = sithinlet.getString(item, "name");
				String des = sithinlet.getString(item, "text");
				if (listSeleccionados.containsKey(cod)) { 
					listSeleccionados.remove(cod);
					listNoSeleccionados.put(cod, des);
				}	
			}
		}
		
		sithinlet.rellenaLista(origen, listNoSeleccionados);
		sithinlet.rellenaLista(destino, listSeleccionados);
		Debug.mensaje("END removeLista()");
		return;
	}
}
