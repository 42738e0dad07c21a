package net.selnelor.age.delegados.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.informes.obj.ClienteInformes;

import net.selnelor.age.delegados.CtesMensajes;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.UtilApplet;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceMensaje;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoProceso;

/**
 * Capa que controla lo comun entre informes para Conserje e informes para Gestor
 */
public class UtilesInformes implements CtesMensajes,InterfaceMensaje,InterfaceAcciones{
  
  private static UtilesInformes informes =  null;
  
  /**
   * Devuelve la instancia compartida, creandola si aun no existe
   */
 public static synchronized UtilesInformes getInstancia (){
	  if (informes ==null) 
		  informes =  new UtilesInformes();
	  return informes;
  
 }

  /**
   * Genera el informe de un mensaje
   * 
   * @param sithinlet
   * @param plantilla plantilla generica para generar el informe
   * @param filaSeleccionada parametros del informe
   */
  public void verInformeMensaje(SiThinlet sithinlet, String plantilla, Map filaSeleccionada)
  {
  	try
  	{
  		List lista = new ArrayList();
  		Map mapa = preparaInforme(sithinlet, filaSeleccionada);
  		//rellenamos la fecha de informe
  		mapa.put("CAM_AGE_FEC_INF", sithinlet.fechaServidor);
  		//params del gestor que esta imprimiendo
  		String id_ent = System.getProperty("sicas.usuario.entidadGestora");
  		mapa.put("CAM_AGE_ETG_INF", id_ent + "-" +
  				sithinlet.getTablasValores().getElemento("ENTIGEES", id_ent, ""));
  		
  		ClienteInformes ci = new ClienteInformes(sithinlet.getCodeBase());
  		lista.add(mapa);
  		List datos = new ArrayList();
  		Map dat = new HashMap();
  		datos.add(dat);
  		InfoProceso resultado = ci.generaInforme(datos, lista, plantilla, null, true, false);
  		sithinlet.verBotonErrores(null, resultado);
  	}
  	catch (Exception e)
  	{
  		Debug.error(this, e);
  	}
  }//verInformeMensaje
  

  /**
   * Prepara los datos de la fila seleccionada en un mapa<br>
   * con los campos que usa la plantilla del informe
   * @param sithinlet
   * @param fila
   * @return mapa con los datos del mensaje para el informe
   */
  private Map preparaInforme(SiThinlet sithinlet, Map fila)
  {
  	Map mapa = new HashMap(fila);
  	mapa.put("CAM_AGE_ETG_NOM_COM_EMI", 
  			 fila.get("CAM_AGE_ETG_NOM_COM_EMI"));
  	mapa.put("CAM_AGE_ETG_NOM_COM_REC",
  			 fila.get("CAM_AGE_ETG_NOM_COM_REC"));
  	mapa.put("CAM_AGE_SMS_FEC_LEC", fila.get("CAM_AGE_SMS_FEC_LEC"));
  	mapa.put("CAM_AGE_SMS_EST_LEC", fila.get("CAM_AGE_SMS_EST_LEC"));
  	mapa.put("CAM_AGE_SMS_ASU", fila.get("CAM_AGE_SMS_ASU"));
  	mapa.put("CAM_AGE_SMS_TXT", fila.get("CAM_AGE_SMS_TXT"));
  	mapa.put("CAM_AGE_SMS_FEC_ENV", fila.get("CAM_AGE_SMS_FEC_ENV"));
  	mapa.put("CAM_AGE_FEC_INF", fila.get("CAM_AGE_FEC_INF"));
  	mapa.put("CAM_AGE_ETG_INF", fila.get("CAM_AGE_ETG_INF"));
  	mapa.put("CAM_AGE_SMS_TRA_ENV", fila.get("CAM_AGE_SMS_TRA_ENV"));
  	mapa.put("CAM_AGE_ACC_NOM_PRO_ORI", fila.get("CAM_AGE_ACC_DET_PRO_ORI"));
  	mapa.put("CAM_AGE_SMP_IDE", fila.get("CAM_AGE_SMP_IDE"));
  	mapa.put("CAM_AGE_SMP_DES", fila.get("CAM_AGE_SMP_DES"));
  	mapa.put("CAM_AGE_SMS_ENL_ACC", fila.get("CAM_AGE_SMS_ENL_ACC"));
  	
  	//queremos el codigo del area junto con su descripcion
  	String area = (String) fila.get("CAM_AGE_SMP_ARE");
  	if (area!=null)
  		mapa.put("CAM_AGE_SMP_ARE", area+"-"+sithinlet.getTablasValores().getElemento("TIPAREFUN", area, ""));
  	
  	List l = (List) fila.get("CAM_AGE_SMS_NOM_FIC_ADJ");
  	String ficheros = "[]";
  	if (l!=null)
  		l = UtilApplet.ListaMapasToLista(l,"CAM_AGE_FIC_NOM"); 
  	if (l!=null)
  		ficheros = l.toString();
  	mapa.put("CAM_AGE_FIC_ADJ", ficheros.substring(1,ficheros.length()-1) );

  	return mapa;
  }

  /**
   * Imprime la tabla de mensajes tanto de gestor como de conserje
   * @param sithinlet
   * @param o
   * @param gestor peticiones de gestor o de conserje?
   * @return mensajes encontrados, lista vacia si no hay ninguno o null si hubo errores
   */
  public List imprimirResultado(SiThinlet sithinlet, Object o, boolean gestor)
  {
    List datos;
	  
	//va por un gestor o por un tutor?  
    if (gestor)
    	datos = consultarMensajesGestor(sithinlet);
    else
    	datos = consultarMensajesTutor(sithinlet);
    if (datos==null)
      return null;
    if (datos.size()==0)
    {//no se encontraron datos
      if (gestor)
    	sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda","TAMSJ-005"));	
      else
    	  sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda_tutor","TAMSJ-005"));	
      return new ArrayList();
    }
    else
    { //tenemos datos con los que trabajar
        Map tmp = (Map) datos.get(0);
	    //ERRORES
	    if (tmp!=null && tmp.containsKey("ERRORES"))
	    {
	      Debug.mensaje("::imprimirResultado:: hubieron errores");
	      return null;
	    }
		try
		{
		    //prepara los datos para realizar el informe
		    List datosFinal = new ArrayList();
		    for (int i=0;i<datos.size();i++)
		    {
		      tmp = (Map) datos.get(i);
		      datosFinal.add(i,preparaInforme(sithinlet, tmp));
		    }
		  
		  
		  	ArrayList lista =  new ArrayList( );
	    	HashMap m =  new HashMap ();
	  		String lsinforme = "";
	  		String carpeta = sithinlet.valorInput("CAM_AGE_TIP_SMS");
	  		if(carpeta.equals(CARP_GENERAL)){
	  			m.put("CAM_AGR_RECIBIDOS",datosFinal);
	  			lsinforme = "agenda/informeRecibidos";
	  		}else if(carpeta.equals(CARP_MSJ_ENV)){
	  			m.put("CAM_AGR_ENVIADOS",datosFinal);
	  			lsinforme = "agenda/informeEnviados";
	  		}else{
	  			m.put("CAM_AGR_AUTOMATICOS",datosFinal);
	  			lsinforme = "agenda/informeAutomaticos";
	  		}
	  		lista.add( m);
	  		List params =  new ArrayList();
	  		Map mapa =  new HashMap();
	  		//params del gestor que esta imprimiendo
	  		String id_ent = System.getProperty("sicas.usuario.entidadGestora");
	  		mapa.put("CAM_AGE_FEC_INF", sithinlet.fechaServidor);
	  		mapa.put("CAM_AGE_ETG_INF", id_ent + "-" +
	  				 sithinlet.getTablasValores().getElemento("ENTIGEES", id_ent, ""));
	  		params.add(mapa);
	  		ClienteInformes ci = new ClienteInformes(sithinlet.getCodeBase());
	  		InfoProceso resultado = ci.generaInforme(params, lista, lsinforme, null, true,false);
	  		sithinlet.verBotonErrores(null,resultado);	
        }
		catch (Exception e)
		{
		    Debug.error(this, e);
		    return null;
		}
      
    }
	
	return datos;
  }//imprimirResultado
  
  /**
   * Consulta la info de la bandeja tutor para extraer los datos de los mensajes en el
   * rango de fechas seleccionado
   * @param sithinlet
   * @return lista con mapas de lista
   */
  private List consultarMensajesTutor(SiThinlet sithinlet)
  {
    try
    {	
	    String carpeta = sithinlet.valorInput("CAM_AGE_TIP_SMS");
	    
	    HashMap f = new HashMap();
	    String valor = null;
	    
	    //Tratamiento estado lectura
	    valor = sithinlet.recuperaCombo("CAM_AGE_EST_LEC");
	    if (valor!=null && !valor.equals("#"))
	      f.put("CAM_AGE_SMS_EST_LEC","='"+valor+"'");
	
	    InfoProceso ip = null;

	    if (carpeta.equals(CARP_GENERAL))
	    {
	      ip = peticionSrv(sithinlet, "AGENDA_TUTOR", "LEER_MSJ_MAN_REC", f);
	    }
	    else if (carpeta.equals(CARP_MSJ_ENV))
	    {
	      //Tratamiento de las fechas de envio
	      f.remove("CAM_AGE_SMS_EST_LEC");
	      String sf1 = sithinlet.valorInput("CAM_AGE_FEC_ENV_1");
	      String sf2 = sithinlet.valorInput("CAM_AGE_FEC_ENV_2");
	      
	      if (sf1!=null&&sf2!=null)
	      {
	        Fecha fecha1 = new Fecha(sf1);
	        Fecha fecha2 = new Fecha(sf2);
	        f.put("CAM_AGE_SMS_FEC_ENV"," between "+fecha1.fecha2Query()+" and "+fecha2.fecha2Query()+"");
	      }
	      else if (sf1!=null)
	      {
	        Fecha fecha = new Fecha(sf1);
	        f.put("CAM_AGE_SMS_FEC_ENV"," >="+fecha.fecha2Query()+"");
	      }
	      else if (sf2!=null)
	      {
	        Fecha fecha = new Fecha(sf2);
	        f.put("CAM_AGE_SMS_FEC_ENV"," <="+fecha.fecha2Query()+"");
	      }
	      
	      ip = peticionSrv(sithinlet, "AGENDA_TUTOR", "LEER_MSJ_MAN_ENV", f);
	    }else if (carpeta.equals(CARP_MSJ_AUT)){
            String valor2 = sithinlet.recuperaCombo("CAM_AGE_EST_TRA");
            String valor3 = sithinlet.recuperaCombo("CAM_AGE_ARE_FUN");
            if (valor2!=null && !valor2.equals("#"))
              f.put("CAM_AGE_SMS_TRA_ENV","='"+valor2+"'");
            if (valor3!=null && !valor3.equals(""))
              f.put("area",valor3);
            HashMap filtroInicial=(HashMap)sithinlet.getCloneIntercambio("filtroInicial");
            if (filtroInicial!=null && filtroInicial.size()>0 )
              f.putAll(filtroInicial);
            ip = peticionSrv(sithinlet, "AGENDA_TUTOR", "LEER_MSJ_AUT_REC", f);
	      } else{
            String valor2 = sithinlet.recuperaCombo("CAM_AGE_EST_TRA");
            if (valor2!=null && !valor2.equals("#"))
              f.put("CAM_AGE_SMS_TRA_ENV","='"+valor2+"'");
            f.put("area",carpeta);
            HashMap filtroInicial=(HashMap)sithinlet.getCloneIntercambio("filtroInicial");
            if (filtroInicial!=null && filtroInicial.size()>0 )
              f.putAll(filtroInicial);
            ip = peticionSrv(sithinlet, "AGENDA_TUTOR", "LEER_MSJ_AUT_REC", f);
	      }
      
	    if (sithinlet.verBotonErrores(null, ip))
	      return null;
	    else
	    {
	    	Map datos = (Map) ip.getDatos(0);
	    	return (List) datos.get("NUEVOS");
	    }
	  
    }
    catch (Exception e)
    {
      Debug.error(this, e);
      return null;
    }
    
  }//consultarMensajesTutor

  /**
   * Consulta la info de la bandeja gestor para extraer los datos de los mensajes en el
   * rango de fechas seleccionado
   * @param sithinlet
   * @return lista con mapas de lista
   */
  private List consultarMensajesGestor(SiThinlet sithinlet)
  {
    try
    {	
	    String carpeta = sithinlet.valorInput("CAM_AGE_TIP_SMS");
	    
	    HashMap f = new HashMap();
	    String valor = null;
	    
	    //Tratamiento estado lectura
	    valor = sithinlet.recuperaCombo("CAM_AGE_EST_LEC");
	    if (valor!=null && !valor.equals("#"))
	      f.put("CAM_AGE_SMS_EST_LEC","='"+valor+"'");
	
	    InfoProceso ip = null;
	    
	    //para el tema d los informes metemos tb la fecha
	    f.put("fecInit",sithinlet.valorInput("CAM_AGE_FEC_ENV_1"));
	    f.put("fecFin",sithinlet.valorInput("CAM_AGE_FEC_ENV_2"));
	    if (carpeta.equals(CARP_GENERAL))
	    {
	      ip = peticionSrv(sithinlet, "AGENDA", "LEER_MSJ_MAN_REC", f);
	    }
	    else if (carpeta.equals(CARP_MSJ_ENV))
	    {
	      //Tratamiento de las fechas de envio
	      f.remove("CAM_AGE_SMS_EST_LEC");
	      
	      //cojemos directamente las fechas de las cajetillas
	      ip = peticionSrv(sithinlet, "AGENDA", "LEER_MSJ_MAN_ENV", f);
	    }
	    else if (carpeta.equals(CARP_MSJ_AUT))
	    {
          String valor2 = sithinlet.recuperaCombo("CAM_AGE_EST_TRA");
          String valor3 = sithinlet.recuperaCombo("CAM_AGE_ARE_FUN");
          if (valor2!=null && !valor2.equals("#"))
            f.put("CAM_AGE_SMS_TRA_ENV","='"+valor2+"'");
          // Error si no hay una carpeta hija seleccionada
          if (valor3!=null && !valor3.equals(""))
            f.put("area",valor3);
          else {
            sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda","TAMSJ-009"));
            Debug.mensaje("::consultarMensajesGestor:: hay que seleccionar una carpeta hija (area funcional)");
            Map tmp = new HashMap();
            tmp.put("ERRORES","ERRORES");
            List resultado = new ArrayList();
            resultado.add(tmp);
            return resultado;
          }
          ip = peticionSrv(sithinlet, "AGENDA", "LEER_MSJ_AUT_REC", f);
          String texto_carpeta = sithinlet.getString(sithinlet.find("CAM_AGE_ARE_FUN"), "text");
          //guardamos por comodidad el valor de la carpeta-hija para las consultas
          sithinlet.rellenaInput("CAM_AGE_SMP_ARE",texto_carpeta);
          
	    }else
        {
          String valor2 = sithinlet.recuperaCombo("CAM_AGE_EST_TRA");
          if (valor2!=null && !valor2.equals("#"))
            f.put("CAM_AGE_SMS_TRA_ENV","='"+valor2+"'");
          f.put("area",carpeta);
          ip = peticionSrv(sithinlet, "AGENDA", "LEER_MSJ_AUT_REC", f);
        } 
	    if (!sithinlet.verBotonErrores(null, ip)){
	    	Map datos = (Map) ip.getDatos(0);
	    	
	    	String fecInitNueva = (String) datos.get("FECINIT");
	    	String fecFinNueva = (String) datos.get("FECFIN");
	    	
	    	if(Debug.isMensajeEnabled())
	    	{
	    		Debug.mensaje("Fecha inicial de busqueda:"+ fecInitNueva);
	    		Debug.mensaje("Fecha final de busqueda:"+ fecFinNueva);
	    	}
	    		    	
	    	sithinlet.rellenaInput("CAM_AGE_FEC_ENV_INI",fecInitNueva);
	    	sithinlet.rellenaInput("CAM_AGE_FEC_ENV_FIN",fecFinNueva);
	    	sithinlet.rellenaInput("CAM_AGE_FEC_ENV_1",fecInitNueva);
	    	sithinlet.rellenaInput("CAM_AGE_FEC_ENV_2",fecFinNueva);
	    	
	    	return (List) datos.get("NUEVOS");
	    }
	 
	    Debug.mensaje("::consultarMensajesGestor:: hubieron errores");
        Map tmp = new HashMap();
        tmp.put("ERRORES","ERRORES");
        List resultado = new ArrayList();
        resultado.add(tmp);
	    return resultado;
	  
    }
    catch (Exception e)
    {
      Debug.error(this, e);
      return null;
    }

  }//consultarMensajesGestor
  
  
  /**
   * Lanza una peticion al servidor de la agenda
   * @param sithinlet
   * @param proceso
   * @param accion
   * @param filtro
   * @return resultado de la peticion, null si fallo
   */
  private InfoProceso peticionSrv (SiThinlet sithinlet, String proceso, String accion, Map filtro)
  {
     try
    {
  	InfoProceso obj =  new InfoProceso (sithinlet.getTablasValores());
  	obj.setProceso (proceso);
  	obj.setAccion  (accion);
  	obj.setClave   ("cMsj");
  	obj.setModulo  ("AGE");
  	obj.addDatos   (filtro);
  
    return (InfoProceso) sithinlet.procesarPeticion(obj,"Agenda");
    }
	catch (Exception e)
	{
	    Debug.error (e);
	    return null;
	 }
  }//peticionSrv
  
  /**
   * Prepara la visualizacion del dialogo de informes de la interfaz de tutor
   * 
   * @param sithinlet
   * @param carpeta
   * @param texto_carpeta
   */
  public void abrirGenInformesTutor(SiThinlet sithinlet, String carpeta, String texto_carpeta)
  {
    if (carpeta.equals(""))
    {
      sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda","TAMSJ-004"));
    }
    else
    {
      sithinlet.abrirDialogo("dlgconsmsjinforme");

      if (carpeta.equals(CARP_GENERAL))
      {
        sithinlet.ocultarComp("CAM_AGE_ARE_FUN");  
        sithinlet.ocultarComp("CAM_AGE_FEC_ENV_1");  
        sithinlet.ocultarComp("CAM_AGE_FEC_ENV_2");  
        sithinlet.ocultarComp("CAM_AGE_EST_TRA");
      }
      else if (carpeta.equals(CARP_MSJ_ENV))
      {
        sithinlet.ocultarComp("CAM_AGE_EST_TRA");
        sithinlet.ocultarComp("CAM_AGE_ARE_FUN");
        sithinlet.ocultarComp("CAM_AGE_EST_LEC");
      } else if (carpeta.equals(CARP_MSJ_AUT)){
    	sithinlet.ocultarComp("CAM_AGE_FEC_ENV_1"); 
    	sithinlet.ocultarComp("CAM_AGE_FEC_ENV_2");
      }else {
        sithinlet.ocultarComp("CAM_AGE_ARE_FUN");  
        sithinlet.ocultarComp("CAM_AGE_FEC_ENV_1");  
        sithinlet.ocultarComp("CAM_AGE_FEC_ENV_2");  
      }
      sithinlet.rellenaInput("CAM_AGE_TIP_SMS",carpeta);
      sithinlet.rellenaInput("CAM_AGE_SMP_ARE",texto_carpeta);      
    }
  }//abrirGenInformesTutor
  
  /**
   * Prepara la visualizacion del dialogo de informes de la interfaz de gestor
   * 
   * @param sithinlet
   * @param carpeta
   * @param texto_carpeta
   */

  public void abrirGenInformesGestor(SiThinlet sithinlet, String carpeta, String texto_carpeta)
  {
    if (carpeta.equals(""))
    {
      sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("agenda","TAMSJ-004"));
    }
    else
    {
      sithinlet.abrirDialogo("dlgconsmsjinforme");

      if (carpeta.equals(CARP_GENERAL))
      {
        sithinlet.ocultarComp("CAM_AGE_ARE_FUN");  
        sithinlet.ocultarComp("CAM_AGE_EST_TRA");
      }
      else if (carpeta.equals(CARP_MSJ_ENV))
      {
        sithinlet.ocultarComp("CAM_AGE_EST_TRA");
        sithinlet.ocultarComp("CAM_AGE_ARE_FUN");
        sithinlet.ocultarComp("CAM_AGE_EST_LEC");
      } else if (!carpeta.equals(CARP_MSJ_AUT)) {
        sithinlet.ocultarComp("CAM_AGE_ARE_FUN");                         
      }
      
      //copiamos los datos d las fechas
      sithinlet.rellenaInput("CAM_AGE_FEC_ENV_1",sithinlet.valorInput("CAM_AGE_FEC_ENV_INI"));
      sithinlet.rellenaInput("CAM_AGE_FEC_ENV_2",sithinlet.valorInput("CAM_AGE_FEC_ENV_FIN"));

      sithinlet.rellenaInput("CAM_AGE_TIP_SMS",carpeta);
      sithinlet.rellenaInput("CAM_AGE_SMP_ARE",texto_carpeta);      
    }
  }//abrirGenInformesGestor
  
}// class UtilesInformes
