/*
 * Keeps a per-user local cache of agenda messages (manual, sent and automatic per area) as map
 * files, and sends agenda requests to the server through the SiThinlet instance. Each save wraps
 * the data under "DATOS" together with the server date under FECHA_ULTIMA_PETICION. Readers unwrap
 * one of those two entries, returning null when the file or entry is missing. actualizarListaMapas
 * merges server changes into a cached list by the CAM_AGE_SMS_IDE key, in the order add, modify,
 * delete.
 */
package net.selnelor.age.delegados.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selnelor.age.delegados.CtesMensajes;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.UtilApplet;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoProceso;

public class UtilesAgenda implements CtesMensajes {
    
    /**
     * Supplies the value tables and request processing used by peticionSrv, and the server date
     * stamped on every saved file.
     */
    SiThinlet sithinlet;
    
    /**
     * Subdirectory under the temporary path; the user identifier is appended after it in
     * getRutaAgenda.
     */
    static String dir_agenda="agenda";
    
    protected static final String FECHA_ULTIMA_PETICION="FEC_ULT_PET";
    
    public UtilesAgenda(SiThinlet st) {
        sithinlet=st;
    }
    
    public InfoProceso peticionSrv(String proceso,String accion,Map filtro) {
        //Realiza una petición al servidor
        try {
            // Every request carries the fixed key "cMsj" and module "AGE"; only process, action
            // and filter vary.
            InfoProceso obj=new InfoProceso(sithinlet.getTablasValores());
            obj.setProceso(proceso);
            obj.setAccion(accion);
            obj.setClave("cMsj");
            obj.setModulo("AGE");
            
            obj.addDatos(filtro);
            
            return (InfoProceso)sithinlet.procesarPeticion(obj,"Agenda",true);
        }
        catch (Exception e) {
            // Any failure is logged and turned into null, so callers must check for null instead
            // of catching.
            Debug.error(e);
            return null;
        }
        
    }
    
    public List getMensajesManualesLocal() {
        return getMensajes(nom_msj_manual);
    }
    
    public List getMensajesEnviadosLocal() {
        return getMensajes(nom_msj_enviados);
    }
    
    public List getMensajesAutomaticosLocal(String area) {
        return getMensajes(nom_msj_auto+area);
    }
    
    /**
     * Returns null both when the file does not exist and when it has no "DATOS" entry.
     */
    private List getMensajes(String fichero) {
        List lista=null;
        Map mapa=(Map)getFicheroLocal(fichero);
        if (mapa!=null)
            lista=(List)mapa.get("DATOS");
        return lista;
    }
    
    public void guardarFicheroMsjManual(Object obj) {
        guardarFicheroMensaje(nom_msj_manual,obj);
    }
    
    public void guardarFicheroMsjEnviados(Object obj) {
        guardarFicheroMensaje(nom_msj_enviados,obj);
    }
    
    public void borrarFicheroManual() {
        borrarFichero(nom_msj_manual);
    }
    
    public void borrarFicheroAutomatico(String area) {
        borrarFichero(nom_msj_auto+area);
    }
    
    public void borrarFichero(String fichero) {
        UtilApplet.borrarFichero(getRutaAgenda(),fichero);
    }
    
    public void guardarFicheroMsjAutomatico(String area,Object obj) {
        guardarFicheroMensaje(nom_msj_auto+area,obj);
    }
    
    private void guardarFicheroMensaje(String fichero,Object obj) {
        Map datos=new HashMap();
        // Uses the server's date rather than the local clock, so the next incremental request is
        // dated in server time.
        datos.put(FECHA_ULTIMA_PETICION,sithinlet.fechaServidor);
        datos.put("DATOS",obj);
        guardarFichero(fichero,datos);
    }
    
    private String getFechaUltimaPeticionMensajes(String fichero) {
        try {
            String fecha=getFechaUltimaPeticion(fichero);
            if (fecha==null)
                return null;
            
            // A parse or formatting failure is caught below and yields null, the same result as
            // having no file.
            Fecha fecha_fin=new Fecha(fecha);
            fecha_fin.ponerMinuto(0);
            return fecha_fin.fecha2Query();
        }
        catch (Exception e) {
            Debug.error(this,e);
            return null;
        }
    }
    
    public String getFechaUltimaPeticionMsjManuales() {
        return getFechaUltimaPeticionMensajes(nom_msj_manual);
    }
    
    public String getFechaUltimaPeticionMsjEnviados() {
        return getFechaUltimaPeticionMensajes(nom_msj_enviados);
    }
    
    public String getFechaUltimaPeticionMsjAutomaticos(String area) {
        return getFechaUltimaPeticionMensajes(nom_msj_auto+area);
    }
    
    private Object getFicheroLocal(String fichero) {
        return UtilApplet.getFichero(getRutaAgenda()
                                    ,fichero);
    }
    
    private void guardarFichero(String fichero,Object datos) {
        // The directory is created before every save so the first save for a user does not fail.
        UtilApplet.crearDirectorio(getRutaAgenda());
        UtilApplet.guardarFichero(getRutaAgenda()
                                 ,fichero
                                 ,datos);
    }
    
    private String getFechaUltimaPeticion(String fichero) {
        String fecha=null;
        Map mapa=(Map)getFicheroLocal(fichero);
        if (mapa!=null)
            fecha=(String)mapa.get(FECHA_ULTIMA_PETICION);
        return fecha;
    }
    
    //Actualiza las listas de mapas de mensajes locales
    //Esto supone que a esta función se le debe introducir
    //una lista con mapas de SMS o correos.
    //Esos mapas deben tener el mismo nombre de identificador.
    public List actualizarListaMapas(List original
                                    ,List nuevos
                                    ,List modificados
                                    ,List borrados) {
                                          
        // Example: original [A,B], nuevos [B2,C], modificados [A2], borrados [B] gives [A,B,C]
        // after adding (B already present), [B,C,A2] after modifying, then [C,A2].
        List result=original;
        if (result==null)
            result=nuevos;
        else
            result=addMapasLista(result,nuevos);
        
        if (result==null)
            result=modificados;
        else
            result=modMapasLista(result,modificados);
        
        if (result!=null)
            result=borMapasLista(result,borrados);
            
        // Guarantees a non-null result even when every input list is null.
        if (result==null)
            result=new ArrayList();
        
        return result;
    }
    
    private List addMapasLista(List original,List nuevos) {
        
        if (nuevos==null||nuevos.isEmpty())
            return original;
        
        // The key lists are read by index alongside the map lists, so they must have the same
        // order and size.
        List claves_original=UtilApplet.ListaMapasToLista(original,"CAM_AGE_SMS_IDE");
        List claves_nuevas=UtilApplet.ListaMapasToLista(nuevos,"CAM_AGE_SMS_IDE");
        
        for (int i=0;i<claves_nuevas.size();i++) {
            String clave= (String)claves_nuevas.get(i);
            // Keys are checked only against the original list, so two new maps sharing a key are
            // both added.
            if (!claves_original.contains(clave))
                original.add(nuevos.get(i));
        }
        
        return original;
    }
    
    private List modMapasLista(List original,List modificados) {
        
        if (modificados==null||modificados.isEmpty())
            return original;
        
        List claves_original=UtilApplet.ListaMapasToLista(original,"CAM_AGE_SMS_IDE");
        List claves_modificar=UtilApplet.ListaMapasToLista(modificados,"CAM_AGE_SMS_IDE");
        
        // A modified map loses its old position and is appended at the end through addAll.
        List result=new ArrayList();
        for (int i=0;i<claves_original.size();i++) {
            String clave= (String)claves_original.get(i);
            if (!claves_modificar.contains(clave))
                result.add(original.get(i));
        }
        result.addAll(modificados);
        
        return result;
    }
    
    private List borMapasLista(List original,List borrados) {
        
        if (borrados==null||borrados.isEmpty())
            return original;
        
        List claves_original=UtilApplet.ListaMapasToLista(original,"CAM_AGE_SMS_IDE");
        List claves_borrar=UtilApplet.ListaMapasToLista(borrados,"CAM_AGE_SMS_IDE");
        
        // Builds a new list, leaving the input list untouched.
        List result=new ArrayList();
        for (int i=0;i<claves_original.size();i++) {
            String clave= (String)claves_original.get(i);
            if (!claves_borrar.contains(clave))
                result.add(original.get(i));
        }
        
        return result;
    }
    
    private String getRutaAgenda() {
        String dir_usuario=System.getProperty("sicas.usuario.identificador");
        // Falls back to "1" when the system property is unset, so all such sessions share one
        // directory.
        if (dir_usuario==null)
            dir_usuario="1";
        // The temporary path and dir_agenda are joined with no separator between them.
        return SiThinlet.getRutaTemporales()+dir_agenda+File.separator+dir_usuario;
    }
}
