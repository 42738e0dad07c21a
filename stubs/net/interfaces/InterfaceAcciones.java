/* Stand-in for the framework's marker interface InterfaceAcciones: the delegates only declare it. */
package net.interfaces;

public interface InterfaceAcciones {
}
