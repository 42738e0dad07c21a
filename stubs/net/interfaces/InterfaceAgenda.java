/* Stand-in for the framework's marker interface InterfaceAgenda: the delegates only declare it. */
package net.interfaces;

public interface InterfaceAgenda {
}
