/*
 * Region settings for Costroma. Each getter returns a fixed base address that RegionHolder uses to
 * build its API clients, and getRegionTicket picks CostromaTicket to draw tickets.
 */
package ru.welderex.mydocapp.common;

import ru.welderex.mydocapp.common.model.Ticket;

public class CostromaType extends RegionType {
    @Override
    protected RegionTicket getRegionTicket(Ticket ticket) {
        return new CostromaTicket(ticket);
    }

    @Override
    protected String getAppointmentBaseUrl() {
        return "https://44gosuslugi.ru/rdc/";
    }

    @Override
    protected String getAppointmentWithNcfaBaseUrl() {
        return "https://44gosuslugi.ru/";
    }

    @Override
    protected String getEsiaAuthBaseUrl() {
        return "https://mfc44.ru/rdevauth/";
    }

    @Override
    public String getPortalApiBaseUrl() {
        return "https://mfc44.ru/";
    }

    @Override
    protected String getProxyUrl() {
        return "http://localhost:29929/";
    }
}
