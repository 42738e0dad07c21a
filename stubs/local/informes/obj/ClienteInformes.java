/* Stand-in for the client of the report renderer, which is not rebuilt: each report asked for is written, with its
 * template name, parameters and data, to a text file in the folder of the setting sicas.informes.dir. */
package local.informes.obj;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import net.obj.InfoProceso;

public class ClienteInformes {
	URL codeBase;

	public ClienteInformes(URL codeBase) { this.codeBase = codeBase; }

	/** Escribe el informe pedido; los errores de escritura vuelven en la respuesta. */
	public InfoProceso generaInforme(List parametros, List datos, String plantilla, Object formato,
			boolean mostrar, boolean imprimir) {
		InfoProceso ip = new InfoProceso();
		File dir = new File(System.getProperty("sicas.informes.dir",
				System.getProperty("java.io.tmpdir") + File.separator + "informes"));
		dir.mkdirs();
		try {
			File f = File.createTempFile(plantilla.replace('/', '_') + "-", ".txt", dir);
			try (FileWriter w = new FileWriter(f)) {
				w.write("plantilla=" + plantilla + "\nparametros=" + parametros + "\ndatos=" + datos + "\n");
			}
		} catch (IOException e) {
			ip.addError("No se pudo generar el informe " + plantilla + ": " + e.getMessage());
		}
		return ip;
	}
}
