/*
 * Drives a screen that lists, filters, creates, updates, deletes and views the records shown in
 * table AGR_TABLA_MIC. Each server call builds an InfoProceso with key "cMic" and module "AGE",
 * sends it to the "Agenda" service through the SiThinlet facade, and reads the first data element
 * of the reply. Row actions read the selected table row, check its dates against the server date,
 * open a dialog and fill its panel. The acc* methods then validate and submit, and on a non-null
 * BigDecimal reply they close the dialog, clear the filter and reload the table. Chosen recipients
 * live in codeDest and nameDest, while the two dual lists are mirrored in listSeleccionados and
 * listNoSeleccionados, so codeDest must be set before seleccionarDest or valMic runs.
 */
package net.selnelor.age.delegados;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceAgenda;
import net.interfaces.InterfaceGenericaEntidades;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoProceso;

public class DelMantMic implements InterfaceGenericaEntidades, InterfaceAcciones, InterfaceAgenda {

    /**
     * Facade for every widget lookup, dialog, message and server request, set once by the
     * constructor.
     */
    SiThinlet sithinlet;

    /**
     * Display names of the chosen recipients, kept parallel to codeDest. altaMic,
     * accSeleccionarDest and getDescDestinatarios replace it.
     */
    ArrayList nameDest;

    /**
     * Codes of the chosen recipients. Create and update send this list as CAM_AGE_SMI_DEST, valMic
     * rejects it when empty, and seleccionarDest uses it to split the two lists.
     */
    ArrayList codeDest;

    /**
     * Code-to-description map behind the "selected" list. The methods here move entries between it
     * and listNoSeleccionados, so the two maps never hold the same key.
     */
    HashMap listSeleccionados;

    HashMap listNoSeleccionados;

    public DelMantMic(SiThinlet t) {
        this.sithinlet = t;
    }

    public void getMic() {
        try {
            // Returns silently when validaCaducados rejects the filter panel.
            if (!sithinlet.validaCaducados("filtroMicCampos")) {
                return;
            }
            if (sithinlet.estaCompleto("filtroMicCampos")) {
                InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
                obj.setProceso("MANT_MIC");
                obj.setClave("cMic");
                obj.setModulo("AGE");
                obj.addDatos(getDatosMicFiltro());
                InfoProceso ip = (InfoProceso) sithinlet.procesarPeticion(obj, "Agenda");
                // The reply's first element is a list of row maps, one per record.
                ArrayList al = (ArrayList) ip.getDatos(0);
                Debug.mensaje("Después de procesar petición: " + al);
                // An empty result shows a message but still falls through, so the table is
                // refilled with no rows.
                if (al.size() == 0) {
                    sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "MICMSJ-001"));
                }
                // Each row gets a display copy of its text under CAM_AGE_SMI_TXT2, cut to 70
                // characters, while the full text stays in CAM_AGE_SMI_TXT. For example, a
                // 100-character text yields its first 70 characters and a 40-character one is
                // copied whole.
                for (int i = 0; i < al.size(); i++) {
                    HashMap hm = (HashMap) al.get(i);
                    String lstexto = (String) hm.get("CAM_AGE_SMI_TXT");
                    if (lstexto.length() > 70) {
                        lstexto = lstexto.substring(0, 70);
                    }
                    hm.put("CAM_AGE_SMI_TXT2", lstexto);
                }
                sithinlet.rellenaTabla("AGR_TABLA_MIC", al);
                // Resets the sort combo to the start-date column and re-sorts with the current
                // direction before paging.
                sithinlet.seleccionarCombo("combo_mic_lista", "CAM_AGE_SMI_FEC_INI");
                ordenarMic();
                sithinlet.paginado("AGR_TABLA_MIC", "pnl_pag_AGR_TABLA_MIC", al);
                if (sithinlet.validaCaducados("panel_resultados", false)) {
                    return;
                }
            } else {
                sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
                return;
            }
        } catch (Exception e) {
            Debug.error(this, e);
            return;
        }
    }

    /**
     * Prefills the validity-date input with the server date in short form.
     */
    public void inifechaVal() {
        try {
            Fecha lfServidor = new Fecha(sithinlet.fechaServidor);
            sithinlet.rellenaInput("CAM_AGE_SMI_FECHAVAL", lfServidor.getFechaCorta());
        } catch (Exception e) {
            Debug.error(this, e);
        }
    }

    /**
     * Maps column names to SQL condition fragments; a null field is left out so it adds no
     * restriction. The single validity date bounds start from above and end from below, which
     * selects records whose period contains that date. Returns null when the date fails to parse.
     */
    private HashMap getDatosMicFiltro() {
        Debug.mensaje("START getDatosMicFiltro()");
        String lstipoDestinatario = sithinlet.recuperaCombo("CAM_AGE_SMI_TIP");
        String lsfechaValidez = sithinlet.valorInput("CAM_AGE_SMI_FECHAVAL");
        String lstexto = sithinlet.valorInput("CAM_AGE_SMI_TXT");
        HashMap ht = new HashMap();
        try {
            // Values are embedded in SQL literals, so single quotes are doubled
            if (lstipoDestinatario != null) {
                ht.put("CAM_AGE_SMI_TIP", " = '" + lstipoDestinatario.replace("'", "''") + "'");
            }
            if (lsfechaValidez != null) {
                Fecha lfecha = new Fecha(lsfechaValidez);
                ht.put("CAM_AGE_SMI_FEC_INI", " <= " + lfecha.fecha2Query());
                ht.put("CAM_AGE_SMI_FEC_FIN", " >= " + lfecha.fecha2Query());
            }
            if (lstexto != null) {
                ht.put("CAM_AGE_SMI_TXT", " like '%" + lstexto.replace("'", "''") + "%'");
            }
        } catch (Exception e) {
            Debug.error(this, e);
            return null;
        }
        Debug.mensaje("END getDatosMicFiltro()");
        return ht;
    }

    public void limpiarMic() {
        sithinlet.limpiar("filtroMicCampos");
    }

    /**
     * The sort column comes from the combo; the order is 0 when mic_msjAsc is selected and 1
     * otherwise.
     */
    public void ordenarMic() {
        Debug.mensaje("START ordenarMic()");
        String lsnombre = sithinlet.recuperaCombo(sithinlet.find("combo_mic_lista"));
        int liorden = 0;
        if (!sithinlet.getBoolean(sithinlet.find("mic_msjAsc"), "selected")) {
            liorden = 1;
        }
        sithinlet.ordenaTabla("AGR_TABLA_MIC", liorden, lsnombre);
        Debug.mensaje("END ordenarMic()");
    }

    /**
     * Starts the create flow with empty recipient lists, so valMic rejects the form until
     * recipients are chosen.
     */
    public void altaMic() {
        Debug.mensaje("START altaMic()");
        nameDest = new ArrayList();
        codeDest = new ArrayList();
        sithinlet.abrirDialogo("dlgmicnuevo");
        Debug.mensaje("END altaMic()");
    }

    public void actualizarMic() {
        Debug.mensaje("START actualizarMic()");
        try {
            Object lotabla = sithinlet.find("AGR_TABLA_MIC");
            Object lofila = sithinlet.getElementoSeleccionado(lotabla);
            // With no selected row, an explanatory message is shown and nothing opens.
            if (lofila == null) {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "MICMSJ-002"));
                return;
            }
            Map lmFila = (Map) lofila;
            Fecha lfFin = new Fecha((String) lmFila.get("CAM_AGE_SMI_FEC_FIN"));
            Fecha lfServidor = new Fecha(sithinlet.fechaServidor);
            Debug.mensaje(lfFin + " " + lfServidor);
            // A row whose end date compares at or before the server date is refused, so only
            // records that are still running or yet to start can be updated.
            if (lfFin.comparaFechas(lfServidor, false) <= 0) {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "MICMSJ-003"));
                return;
            } else {
                sithinlet.abrirDialogo("dlgmicactualizar");
            }
            // Besides producing the display string, getDescDestinatarios reloads codeDest and
            // nameDest from the row. A later accActualizarMic therefore resends the row's
            // recipients unless the user changes them.
            lmFila.put("CAM_AGE_SMI_DEST", getDescDestinatarios((ArrayList) lmFila.get("DESTINATARIOS"), (String) lmFila.get("CAM_AGE_SMI_TIP")));
            sithinlet.rellenaPanel("camposActMic", lmFila);
        } catch (Exception e) {
            Debug.error(this, e);
        }
        Debug.mensaje("END actualizarMic()");
    }

    public void eliminarMic() {
        Debug.mensaje("START eliminarMic()");
        try {
            Object lotabla = sithinlet.find("AGR_TABLA_MIC");
            Object lofila = sithinlet.getElementoSeleccionado(lotabla);
            if (lofila == null) {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "MICMSJ-004"));
                return;
            }
            Map lmFila = (Map) lofila;
            Fecha lfIni = new Fecha((String) lmFila.get("CAM_AGE_SMI_FEC_INI"));
            Fecha lfServidor = new Fecha(sithinlet.fechaServidor);
            Debug.mensaje(lfIni + " " + lfServidor);
            // Deletion is blocked only for a record that is running now, meaning it started on or
            // before the server date and ends after it. A record starting tomorrow, or one that
            // ended yesterday, passes and the delete dialog opens.
            if (lfIni.comparaFechas(lfServidor, false) <= 0) {
                Fecha lfFin = new Fecha((String) lmFila.get("CAM_AGE_SMI_FEC_FIN"));
                if (lfFin.comparaFechas(lfServidor, false) > 0) {
                    sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "MICMSJ-005"));
                    return;
                }
            }
            sithinlet.abrirDialogo("dlgmiceliminar");
            // Also reloads codeDest and nameDest from the row, as the update path does.
            lmFila.put("CAM_AGE_SMI_DEST", getDescDestinatarios((ArrayList) lmFila.get("DESTINATARIOS"), (String) lmFila.get("CAM_AGE_SMI_TIP")));
            sithinlet.rellenaPanel("camposEliMic", lmFila);
        } catch (Exception e) {
            Debug.error(this, e);
        }
        Debug.mensaje("END eliminarMic()");
    }

    public void consultarMic() {
        Debug.mensaje("START consultarMic()");
        try {
            Object lotabla = sithinlet.find("AGR_TABLA_MIC");
            Object lofila = sithinlet.getElementoSeleccionado(lotabla);
            if (lofila == null) {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "MICMSJ-006"));
                return;
            }
            // Read-only view; getDescDestinatarios still overwrites codeDest and nameDest.
            sithinlet.abrirDialogo("dlgmicconsultar");
            Map lmFila = (Map) lofila;
            lmFila.put("CAM_AGE_SMI_DEST", getDescDestinatarios((ArrayList) lmFila.get("DESTINATARIOS"), (String) lmFila.get("CAM_AGE_SMI_TIP")));
            sithinlet.rellenaPanel("camposConsMic", lmFila);
        } catch (Exception e) {
            Debug.error(this, e);
        }
        Debug.mensaje("END consultarMic()");
    }

    public void accAltaMic() {
        Debug.mensaje("START accAltaMic()");
        try {
            InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
            obj.setProceso("ALTA_MIC");
            obj.setClave("cMic");
            obj.setModulo("AGE");
            // Completeness and valMic both run before the panel is read, so nothing is sent for an
            // invalid form.
            if (!sithinlet.estaCompleto("camposMic")) {
                sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
                return;
            }
            if (!valAccAltaMic()) {
                return;
            }
            Debug.mensaje("Todos los campos validados");
            HashMap hm = sithinlet.recuperaPanel("camposMic");
            // Replaces the panel's display text for recipients with the list of codes the server
            // expects.
            hm.put("CAM_AGE_SMI_DEST", codeDest);
            obj.addDatos(hm);
            Debug.mensaje("Datos a insertar: " + hm);
            InfoProceso ip = (InfoProceso) sithinlet.procesarPeticion(obj, "Agenda");
            // A non-null BigDecimal means success; null means the insert failed and only a message
            // is shown.
            BigDecimal lbigdMic = (BigDecimal) ip.getDatos(0);
            if (lbigdMic != null) {
                sithinlet.cerrarDialogo("dlgmicnuevo");
                // Clears the filter before reloading, so the reload is not narrowed by stale
                // criteria.
                limpiarMic();
                getMic();
            } else {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "MICMSJ-007"));
            }
        } catch (Exception e) {
            Debug.error(this, e);
        }
        Debug.mensaje("END accAltaMic()");
    }

    private boolean valAccAltaMic() {
        return valMic();
    }

    private boolean valAccActualizarMic() {
        return valMic();
    }

    /**
     * Shared check for create and update. Any exception, such as an unparsable date, makes it
     * return false.
     */
    private boolean valMic() {
        Debug.mensaje("START valMic()");
        try {
            Debug.mensaje(codeDest.toString());
            if (codeDest.isEmpty()) {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "MICMSJ-008"));
                return false;
            }
            // The earliest allowed start is the day after the server date. With server date D, a
            // start on D is rejected, a start on D+1 passes, and the message appends that earliest
            // date.
            Fecha lfServidormas1 = new Fecha(sithinlet.fechaServidor);
            lfServidormas1.sumaDias(1);
            Fecha lfIni = new Fecha(sithinlet.valorInput("CAM_AGE_SMI_FEC_INI"));
            Fecha lfFin = new Fecha(sithinlet.valorInput("CAM_AGE_SMI_FEC_FIN"));
            Debug.mensaje(lfIni + " - " + lfServidormas1);
            if (lfIni.comparaFechas(lfServidormas1, false) < 0) {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "MICMSJ-009") + " " + lfServidormas1.getFechaCorta());
                return false;
            }
            Debug.mensaje(lfIni + " - " + lfFin);
            // A start later than the end is rejected, while equal start and end dates are allowed.
            if (lfIni.comparaFechas(lfFin) > 0) {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "MICMSJ-010"));
                return false;
            }
        } catch (Exception e) {
            Debug.error(this, e);
            return false;
        }
        Debug.mensaje("END valMic()");
        return true;
    }

    public void accActualizarMic() {
        Debug.mensaje("START accActualizarMic()");
        try {
            // Same flow as accAltaMic, but it uses process MODI_MIC and the update panel
            // camposActMic.
            InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
            obj.setProceso("MODI_MIC");
            obj.setClave("cMic");
            obj.setModulo("AGE");
            if (!sithinlet.estaCompleto("camposActMic")) {
                sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
                return;
            }
            if (!valAccActualizarMic()) {
                return;
            }
            Debug.mensaje("Todo los campos validados");
            HashMap hm = sithinlet.recuperaPanel("camposActMic");
            hm.put("CAM_AGE_SMI_DEST", codeDest);
            obj.addDatos(hm);
            Debug.mensaje("Datos panel actualizar: " + hm);
            InfoProceso ip = (InfoProceso) sithinlet.procesarPeticion(obj, "Agenda");
            BigDecimal lbigdMic = (BigDecimal) ip.getDatos(0);
            if (lbigdMic != null) {
                sithinlet.cerrarDialogo("dlgmicactualizar");
                limpiarMic();
                getMic();
            } else {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "MICMSJ-011"));
            }
        } catch (Exception e) {
            Debug.error(this, e);
        }
        Debug.mensaje("END accActualizarMic()");
    }

    /**
     * Runs after the confirmation popup built in confEliminarMic, with no date check of its own;
     * eliminarMic has already done that.
     */
    public void accEliminarMic() {
        Debug.mensaje("START accEliminarMic()");
        try {
            InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
            obj.setProceso("BORR_MIC");
            obj.setClave("cMic");
            obj.setModulo("AGE");
            HashMap hm = sithinlet.recuperaPanel("camposEliMic");
            // Only the record id from the delete panel is sent, not the whole panel.
            HashMap lreg = new HashMap();
            lreg.put("CAM_AGE_SMI_ID", hm.get("CAM_AGE_SMI_ID"));
            obj.addDatos(lreg);
            Debug.mensaje("Datos a eliminar: " + hm);
            InfoProceso ip = (InfoProceso) sithinlet.procesarPeticion(obj, "Agenda");
            BigDecimal lbigdMic = (BigDecimal) ip.getDatos(0);
            if (lbigdMic != null) {
                sithinlet.cerrarDialogo("dlgmiceliminar");
                limpiarMic();
                getMic();
            } else {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("mantenimientos", "MICMSJ-012"));
            }
        } catch (Exception e) {
            Debug.error(this, e);
        }
        Debug.mensaje("END accEliminarMic()");
    }

    /**
     * Copies the selected row into the filter fields. The clear comes first so fields missing from
     * the row do not keep earlier values.
     */
    public void verDetalleMic() {
        Debug.mensaje("START verDetalleMic()");
        Object ofila = sithinlet.getElementoSeleccionado("AGR_TABLA_MIC");
        if (ofila == null) {
            limpiarMic();
        } else {
            limpiarMic();
            Debug.mensaje("Fila: " + ofila);
            sithinlet.rellenaPanel("filtroMicCampos", (Map) ofila);
        }
        Debug.mensaje("START verDetalleMic()");
    }

    public void seleccionarDest(String pstipo) {
        Debug.mensaje("START seleccionarDest()");
        sithinlet.abrirDialogo("dlgmicseleccionardest");
        Debug.mensaje("Tipo destinatario: " + pstipo);
        HashMap lnoSelec;
        // An empty type gives an empty "available" list. Otherwise the combo is set and
        // getDestinatarios fetches the recipients for that type.
        if (pstipo.compareTo("") == 0) {
            lnoSelec = new HashMap();
        } else {
            sithinlet.seleccionarCombo("CAM_AGE_SMI_TIP", pstipo);
            lnoSelec = getDestinatarios();
        }
        // Codes already in codeDest that exist in the available map move to the selected side, and
        // codes the server did not return are dropped. For example, available {A:x, B:y} with
        // codeDest [B, C] gives selected {B:y} and available {A:x}.
        ListIterator ldest = codeDest.listIterator();
        HashMap lselec = new HashMap();
        while (ldest.hasNext()) {
            String lscode = (String) ldest.next();
            Debug.mensaje("code: " + lscode);
            if (lnoSelec.containsKey(lscode)) {
                lselec.put(lscode, lnoSelec.get(lscode));
                lnoSelec.remove(lscode);
            }
        }
        // Overwrites the maps set inside getDestinatarios so they match the split lists.
        this.listSeleccionados = lselec;
        this.listNoSeleccionados = lnoSelec;
        sithinlet.rellenaLista("lstDestSelec", lselec);
        sithinlet.rellenaLista("lstDestNoSelec", lnoSelec);
        Debug.mensaje("END seleccionarDest()");
    }

    public void accSeleccionarDest() {
        Debug.mensaje("START accSeleccionarDest()");
        try {
            // codeDest and nameDest are read from the same list widget, one from the item names
            // and one from the item texts, so the two stay parallel.
            codeDest = sithinlet.recuperaLista("lstDestSelec", "name", true);
            nameDest = sithinlet.recuperaLista("lstDestSelec", "text", true);
            Debug.mensaje("Destinatarios: " + nameDest.toString());
            String lstipoDest = sithinlet.recuperaCombo("CAM_AGE_SMI_TIP");
            // The recipients field shows the list's toString form, for example "[n1, n2]".
            String lsDest = nameDest.toString();
            sithinlet.cerrarDialogo("dlgmicseleccionardest");
            sithinlet.rellenaInput("CAM_AGE_SMI_DEST", lsDest);
            sithinlet.rellenaInput("CAM_AGE_SMI_TIP", lstipoDest);
            Debug.mensaje("Tipo Destinatarios: " + lstipoDest);
        } catch (Exception e) {
            Debug.error(this, e);
        }
        Debug.mensaje("END accSeleccionarDest()");
    }

    /**
     * Fetches a code-to-description map of recipients for the chosen type via action GET_DEST_MIC.
     * It puts every entry on the "available" side, empties the "selected" side and resets both
     * maps. Returns null if the request fails.
     */
    public HashMap getDestinatarios() {
        Debug.mensaje("START getDestinatarios()");
        try {
            InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
            obj.setAccion("GET_DEST_MIC");
            obj.setProceso("MANT_MIC");
            obj.setClave("cMic");
            obj.setModulo("AGE");
            obj.addDatos(getDatosDestinatariosFiltro());
            InfoProceso ip = (InfoProceso) sithinlet.procesarPeticion(obj, "Agenda");
            HashMap hm = (HashMap) ip.getDatos(0);
            Debug.mensaje("Después de procesar petición: " + hm);
            sithinlet.rellenaLista("lstDestNoSelec", hm);
            sithinlet.rellenaLista("lstDestSelec", new HashMap());
            this.listSeleccionados = new HashMap();
            this.listNoSeleccionados = hm;
            Debug.mensaje("END getDestinatarios()");
            return hm;
        } catch (Exception e) {
            Debug.error(this, e);
        }
        return null;
    }

    private HashMap getDatosDestinatariosFiltro() {
        Debug.mensaje("START getDatosDestinatariosFiltro()");
        String lstipoDestinatario = sithinlet.recuperaCombo("CAM_AGE_SMI_TIP");
        HashMap ht = new HashMap();
        // Sends the raw type value, not a SQL fragment as getDatosMicFiltro does.
        if (lstipoDestinatario != null) {
            ht.put("CAM_AGE_SMI_TIP", lstipoDestinatario);
        }
        Debug.mensaje("END getDatosDestinatariosFiltro()");
        return ht;
    }

    /**
     * pcodes holds maps that carry a code under CAM_AGE_SMI_DES. Codes unknown for the type are
     * skipped and the rest keep their order. As a side effect codeDest and nameDest are set from
     * the result, and the names are returned in toString form. On failure it returns null and
     * leaves both fields untouched.
     */
    private String getDescDestinatarios(ArrayList pcodes, String pstipoDestinatario) {
        Debug.mensaje("START getDescDestinatarios()");
        ArrayList lcodes = new ArrayList();
        ArrayList lnames = new ArrayList();
        try {
            InfoProceso obj = new InfoProceso(sithinlet.getTablasValores());
            obj.setAccion("GET_DEST_MIC");
            obj.setProceso("MANT_MIC");
            obj.setClave("cMic");
            obj.setModulo("AGE");
            HashMap hm = new HashMap();
            if (pstipoDestinatario != null) {
                hm.put("CAM_AGE_SMI_TIP", pstipoDestinatario);
            }
            obj.addDatos(hm);
            InfoProceso ip = (InfoProceso) sithinlet.procesarPeticion(obj, "Agenda");
            hm = (HashMap) ip.getDatos(0);
            for (int i = 0; i < pcodes.size(); i++) {
                HashMap lcode = (HashMap) pcodes.get(i);
                String lscode = (String) lcode.get("CAM_AGE_SMI_DES");
                if (hm.containsKey(lscode)) {
                    lnames.add(hm.get(lscode));
                    lcodes.add(lscode);
                }
            }
            this.codeDest = lcodes;
            this.nameDest = lnames;
            return lnames.toString();
        } catch (Exception e) {
            Debug.error(this, e);
        }
        Debug.mensaje("START getDescDestinatarios()");
        return null;
    }

    public void confEliminarMic() {
        // The confirmed action is named by the string "accEliminarMic()", so renaming that method
        // breaks the popup.
        sithinlet.verPopUpConfirmacion(sithinlet.getEtiquetaPanel("mantenimientos", "MICMSJ-013"), "accEliminarMic()");
    }

    /**
     * Accepts either a widget or a widget name for each side. Selected items in the origin move
     * into listSeleccionados unless already there.
     */
    public void addLista(Object origen, Object destino) {
        Debug.mensaje("START addLista()");
        if (origen instanceof String) {
            origen = sithinlet.find((String) origen);
        }
        if (destino instanceof String) {
            destino = sithinlet.find((String) destino);
        }
        if ((origen != null) && (destino != null)) {
            Object list = origen;
            for (int i = 0; i < sithinlet.getCount(list); i++) {
                Object item = sithinlet.getItem(list, i);
                if (sithinlet.getBoolean(item, "selected")) {
                    String cod = sithinlet.getString(item, "name");
                    String des = sithinlet.getString(item, "text");
                    if (!listSeleccionados.containsKey(cod)) {
                        listNoSeleccionados.remove(cod);
                        listSeleccionados.put(cod, des);
                    }
                }
            }
            // Both widgets are rebuilt from the maps, so the displayed order follows HashMap
            // iteration, not the user's order.
            sithinlet.rellenaLista(origen, listNoSeleccionados);
            sithinlet.rellenaLista(destino, listSeleccionados);
            Debug.mensaje("END addLista()");
        } else {
            Debug.error(this, "Origen o destino no valido.");
        }
    }

    /**
     * Mirror of addLista: it walks the destination list and moves the selected items back to the
     * "available" map.
     */
    public void removeLista(Object origen, Object destino) {
        Debug.mensaje("START removeLista()");
        if (origen instanceof String) {
            origen = sithinlet.find((String) origen);
        }
        if (destino instanceof String) {
            destino = sithinlet.find((String) destino);
        }
        if ((origen != null) && (destino != null)) {
            Object list = destino;
            for (int i = 0; i < sithinlet.getCount(list); i++) {
                Object item = sithinlet.getItem(list, i);
                if (sithinlet.getBoolean(item, "selected")) {
                    String cod = sithinlet.getString(item, "name");
                    String des = sithinlet.getString(item, "text");
                    if (listSeleccionados.containsKey(cod)) {
                        listSeleccionados.remove(cod);
                        listNoSeleccionados.put(cod, des);
                    }
                }
            }
            sithinlet.rellenaLista(origen, listNoSeleccionados);
            sithinlet.rellenaLista(destino, listSeleccionados);
            Debug.mensaje("END removeLista()");
        } else {
            Debug.error(this, "Origen o destino no valido.");
        }
    }
}
