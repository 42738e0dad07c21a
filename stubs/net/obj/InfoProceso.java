/* Stand-in for the framework's request/answer object sent between the clients and the server (serialized over HTTP). */
package net.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class InfoProceso implements Serializable {
	private static final long serialVersionUID = 1L;
	String modulo, proceso, accion = "", clave, usuario;
	ArrayList datos = new ArrayList();
	ArrayList errores = new ArrayList();
	/** Tablas de valores del cliente; no viajan al servidor. */
	transient TablasValores tablas;

	public InfoProceso() {}

	public InfoProceso(TablasValores tablas) { this.tablas = tablas; }

	public void setModulo(String s) { modulo = s; }
	public String getModulo() { return modulo; }
	public void setProceso(String s) { proceso = s; }
	public String getProceso() { return proceso; }
	public void setAccion(String s) { accion = s == null ? "" : s; }
	public String getAccion() { return accion; }
	public void setClave(String s) { clave = s; }
	public String getClave() { return clave; }
	public void setUsuario(String s) { usuario = s; }
	public String getUsuario() { return usuario; }

	public void addDatos(Object o) { datos.add(o); }
	/** El dato i, o null si no lo hay. */
	public Object getDatos(int i) { return i < datos.size() ? datos.get(i) : null; }
	public ArrayList getDatos() { return datos; }

	public void addError(String s) { errores.add(s); }
	public ArrayList getErrores() { return errores; }
	public boolean tieneErrores() { return !errores.isEmpty(); }
}
