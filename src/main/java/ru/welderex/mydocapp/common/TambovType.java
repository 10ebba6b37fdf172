/*
 * Region settings for Tambov. Each getter returns a fixed base address that RegionHolder uses to
 * build its API clients, and getRegionTicket picks TambovTicket to draw tickets.
 */
package ru.welderex.mydocapp.common;

import ru.welderex.mydocapp.common.model.Ticket;

public class TambovType extends RegionType {
    @Override
    protected RegionTicket getRegionTicket(Ticket ticket) {
        return new TambovTicket(ticket);
    }

    @Override
    protected String getAppointmentBaseUrl() {
        return "https://mfc.tmbreg.ru/rdc/";
    }

    @Override
    protected String getAppointmentWithNcfaBaseUrl() {
        return "https://mfc.tmbreg.ru/";
    }

    @Override
    protected String getEsiaAuthBaseUrl() {
        return "https://mfc.tmbreg.ru/rdevauth/";
    }

    @Override
    public String getPortalApiBaseUrl() {
        return "https://mfc.tmbreg.ru/";
    }

    @Override
    protected String getProxyUrl() {
        return "http://localhost:29929/";
    }
}
