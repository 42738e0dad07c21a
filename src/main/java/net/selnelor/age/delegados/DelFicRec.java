package net.selnelor.age.delegados;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.UtilApplet;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceAgenda;
import net.interfaces.InterfaceGenericaEntidades;
import net.obj.InfoProceso;

/**
 * Clase que contiene los métodos necesarios para consultar y descargar los ficheros recibidos.
 */

public class DelFicRec implements InterfaceGenericaEntidades, InterfaceAcciones, InterfaceAgenda {

    SiThinlet sithinlet;
    
    public DelFicRec(SiThinlet sithinlet) {
        this.sithinlet=sithinlet;
    }
/*****************************************************************************
 * PANEL FICHEROS RECIBIDOS 
 ****************************************************************************/

    /**
    * Método que monta el panel FICHEROS RECIBIDOS,
    * recibe los ficheros publicados para usted.
    */

    public void getFiage(){
        try {
            // The request has an empty action and no parameters. On a null reply or a reported
            // error, the method returns and the table keeps its previous rows.
            InfoProceso ip = peticionServidor("GET_FIAGE", "", new HashMap());
            if (ip==null){ return; }
            if(sithinlet.verBotonErrores(null,ip)) { return; }
            // The first data element must be a List. Any other type throws ClassCastException,
            // which is caught and logged below.
            List al=(List) ip.getDatos(0);
            Debug.mensaje("Después de procesar petición: ",al);
            sithinlet.rellenaTabla("AGR_TABLA_FIAGE",al);
            sithinlet.seleccionarCombo("combo_fiage_lista","CAM_AGE_FIC_TIP_PUB");
            // Sorting runs after rellenaTabla, because it reorders the rows that were just loaded.
            ordenarFiage();
            sithinlet.paginado("AGR_TABLA_FIAGE","pnl_pag_AGR_TABLA_FIAGE",al);
            sithinlet.validaCaducados("AGR_TABLA_FIAGE", false);
            
        } catch(Exception e) {
            Debug.error(this, e);
        }
    }

	/**
	* Método para ordenar los elementos de la tabla de ficheros recibidos
	* según la columna del combo y el check de orden ascendente.
	*/

    public void ordenarFiage() {
        Debug.mensaje(this, "START ordenarFiage()");
        String lsnombre=sithinlet.recuperaCombo(sithinlet.find("combo_fiage_lista"));
        // Order 0 is ascending. An unticked fiage_regAsc check switches it to 1, descending.
        int liorden=0;
        boolean lbasc=sithinlet.getBoolean(sithinlet.find("fiage_regAsc"),"selected");
        if(!lbasc) { liorden=1; }
        sithinlet.ordenaTabla("AGR_TABLA_FIAGE", liorden, lsnombre);
        Debug.mensaje(this, "END ordenarFiage()");
    }

    /**
    * Método que abre el diálogo de descarga con los datos de la fila
    * seleccionada en la tabla de ficheros recibidos.
    */
    
    public void descargarFiage() {
            Debug.mensaje(this, "START descargarFiage()");
            try {
                Object lotabla=sithinlet.find("AGR_TABLA_FIAGE");
                Object lofila=sithinlet.getElementoSeleccionado(lotabla);
                // With no row selected, a message is shown and the download dialog is never
                // opened.
                if(lofila==null) {
                     sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda","FIAGEMSJ-002"));
                     return;
                }
                Map lmFila=(Map)lofila;
                sithinlet.abrirDialogo("dlgfidescargar"); 
                // rellenamos los campos del diálogo con los datos de la tabla.
                sithinlet.rellenaPanel("camposDescFi",lmFila);
            } catch(Exception e) {
                Debug.error(this, e);
            }
            
            Debug.mensaje(this, "END descargarFiage()");
    }

    public void accDescargarFiage() {
        Debug.mensaje(this, "START accDescargarFiage()");
        try {
            // construyo el objeto que lo guaga y general la peticion al objeto
            InfoProceso obj=new InfoProceso(sithinlet.getTablasValores());
            obj.setProceso("DESC_FI");
            obj.setClave("cfi");
            obj.setModulo("AGE");
           
            // recupero los valores del diálogo y recupero el nombre del fichero y el directorio
            HashMap hm=sithinlet.recuperaPanel("camposDescFi");
            obj.addDatos(hm);
            Debug.mensaje(this, "Datos a descargar: "+hm);
            
            // Los guardo en un File
            File lfile= new File((String) hm.getOrDefault("CAM_AGE_FIC_TXT_NOM_PUB", ""));
            String lsruta=lfile.getParent();
            String lsnombre=lfile.getName();
            Debug.mensaje(this, "Ruta a recuperar:"+lsruta+" "+lsnombre);
            
            // compruebo que la ruta de destino es válida
            if(lfile.getParent()==null) {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda","FIAGEMSJ-003"));
                return;
            }
            if(!lfile.getParentFile().isDirectory()) {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda","FIAGEMSJ-004"));
                return;
            }
            if(lfile.isDirectory()) {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda","FIAGEMSJ-005"));
                return;
            }
            
            InfoProceso ip = (InfoProceso)sithinlet.procesarPeticion(obj,"Agenda");
            if(sithinlet.verBotonErrores(null,ip)) { return; }
            
            // recibo contenido y lo guardo en un directorio local.
            byte[] lfichero = (byte[])ip.getDatos(0);
            // A null payload leaves the dialog open and shows FIAGEMSJ-006. On success, the dialog
            // closes and the list is reloaded.
            if(lfichero != null) {
                UtilApplet.guardarFichero(lfichero, lsruta,lsnombre);
                sithinlet.cerrarDialogo("dlgfidescargar");
                getFiage();
            } else {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda","FIAGEMSJ-006"));
            }
        } catch(Exception e) {
            Debug.error(this, e);
        }
        Debug.mensaje(this, "END accDescargarFiage()");
    }
    
    public void guardarFiage(){  
        Debug.mensaje(this, "START guardarFiage()");
        try {
        	
        	Object lotabla=sithinlet.find("AGR_TABLA_FIAGE");
        	Object lofila=sithinlet.getElementoSeleccionado(lotabla);
        	String nomfile="";
        	// With no row selected, lmFila is null and get() throws. The error is logged, nomfile
        	// stays empty, and the save dialog still opens with no suggested name.
        	try {
        		Map lmFila=(Map)lofila;
        		nomfile=(String) lmFila.get("CAM_AGE_FIC_NOM_PUB");
        	} catch (Exception e){
        		Debug.error(this, e);
        	}
            
            // FileDialog needs a parent Frame. It is modal, so show() blocks until the user closes
            // it.
            Frame f = new Frame();
            FileDialog fileDialog = new FileDialog(f,
                     sithinlet.getEtiquetaDialogo("dlgfidescargar","TXT_TITULODIALOGO"),FileDialog.SAVE);
            fileDialog.setFile(nomfile);
             fileDialog.show();
             // getFile() is null when the user cancels, and the fields then keep their earlier
             // values.
             if(fileDialog.getFile()!= null) {
                 sithinlet.rellenaInput("CAM_AGE_FIC_RUTA_NOM_PUB", fileDialog.getDirectory());
                 sithinlet.rellenaInput("CAM_AGE_FIC_NOMBRE_NOM_PUB",fileDialog.getFile());
                 // The joined directory plus file name is the path that accDescargarFiage later
                 // splits back into parent and name.
                 sithinlet.rellenaInput("CAM_AGE_FIC_TXT_NOM_PUB", fileDialog.getDirectory()+fileDialog.getFile());
             }
             f.dispose();
             fileDialog=null;
             f=null;
        } catch(Exception e) {
            Debug.error(this, e);
        }
        Debug.mensaje(this, "END guardarFiage()");
    }
 
/*****************************************************************************
 * UTILIDADES 
 ****************************************************************************/
    
    
    /**
    * Método para realizar la petición al servidor mediante la clase InfoProceso
    *
    * @param proceso proceso a realizar por el servidor.
    * @param accion acción a realizar por el servidor.
    * @param datos datos que necesita el servidor para realizar la acción.
    */
    
    private InfoProceso peticionServidor(String proceso, String accion, Object datos) {
            // construyo el objeto que lo guaga y general la peticion al objeto
            InfoProceso obj=new InfoProceso(sithinlet.getTablasValores());
            // This uses the same module and key as accDescargarFiage. The reply may be null, which
            // getFiage checks.
            obj.setModulo("AGE");
            obj.setProceso(proceso);
            obj.setAccion(accion);
            obj.setClave("cfi");
            obj.addDatos(datos);
            
            return (InfoProceso)sithinlet.procesarPeticion(obj,"Agenda");
    }

}
