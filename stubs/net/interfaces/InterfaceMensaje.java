/* Stand-in for the framework's marker interface InterfaceMensaje: the delegates only declare it. */
package net.interfaces;

public interface InterfaceMensaje {
}
