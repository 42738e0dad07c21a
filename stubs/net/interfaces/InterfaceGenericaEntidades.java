/* Stand-in for the framework's marker interface InterfaceGenericaEntidades: the delegates only declare it. */
package net.interfaces;

public interface InterfaceGenericaEntidades {
}
