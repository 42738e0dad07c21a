/* Stand-in for the applet host: creates the applet class named on the command line, starts it and shows it in a window. */
package net.selnelor.lanzador;

import net.selnelor.sithinlet.SiThinlet;

public class Lanzador {

	public static void main(String[] args) throws Exception {
		SiThinlet applet = (SiThinlet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		applet.init();
		SiThinlet.mostrar(applet, args[0]);
	}
}
