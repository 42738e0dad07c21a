package net.selnelor.age.delegados;

/**
 * Clase que contiene todas las constantes para poder controlar todo lo relativo a los mensajes en el m€dulo de agenda
 */
public interface CtesMensajes {

    //IDENTIFICAN LOS DiALOGOS QUE CONTROLAN LAS ACCIONES PARA MENSAJES
    static final String DLG_NUEVOMSJ = "dlgnuevomensaje";
    /**
     * Fields of an interface are implicitly public, static and final, so any class that implements
     * it can use these names unqualified.
     */
    static final String DLG_INCL_ADJ = "dlgincluirfichadjunto";
    static final String DLG_SELEC_DEST = "dlgmanseleccionardest";
    static final String DLG_DET_MSJ_REC = "dlgdetallamsjmanrecibido";
    static final String DLG_DET_MSJ_ENV = "dlgdetallamsjmanenviado";
    static final String DLG_DET_MSJ_AUT_REC = "dlgdetallamsjautrecibido";
    
    //IDENTIFICAN TABLAS DE LA BASE DE DATOS QUE ALMACENAN INFORMACIčN RELATIVA A LOS MENSAJES
    static final String TABLA_MSJ = "AGR_SMS";
    static final String TABLA_FIC_ADJ = "AGR_FICHERO_ADJ";
    
    //IDENTIFICAN LOS PANELES QUE CONFORMAN LA PESTAĄA EÉ Mensajes
    static final String PNL_TABLA_MSJ = "tablaMensaje";
    static final String PNL_DET_MSJ = "detalleMensaje";
    
    //CONSTANTES DE TIPO DE CARPETAS
    static final String CARP_GENERAL = "general";	//CONTIENE VARIAS CARPETAS DENTRO COMO MENSAJES ENVIADOS, Md. AUTOMATICO...
    static final String CARP_MSJ_ENV = "mensajesenviados";	//CARPETA MENSAJES ENVIADOS (MAIL Y SMS)
    /**
     * Unlike the other folder constants, this value is upper case with a CAM_AGE_ prefix. Keep the
     * exact text, since these identifiers are plain strings and nothing here normalises them.
     */
    static final String CARP_MSJ_AUT = "CAM_AGE_CARP_MSJ_AUT";	//CARPETA MENSAJES AUTOMATICOS (MAIL Y SMS)
    
    //IDENTIFICAN LOS NOMBRES DE LAS CARPETAS POR DEFECTO EN AGENDA DE MENSAJES
    static final String nom_msj_manual = "msjmanual";
    static final String nom_msj_enviados = "msjenviados";
    static final String nom_msj_auto = "msjauto";
    
    //REFERENTE AL TIPO DE DESTINATARIO DE LOS MENSAJES
    static final String TIPO_DEST_TUTOR = "06";
    
    static final String INDICE = "indice";
    static final String NUM_RES = "numeroResultados";
    
}
