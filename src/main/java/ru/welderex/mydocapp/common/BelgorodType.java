/*
 * Region settings for Belgorod. Each getter returns a fixed base address that RegionHolder uses to
 * build its API clients, and getRegionTicket picks BelgorodTicket to draw tickets.
 */
package ru.welderex.mydocapp.common;

import ru.welderex.mydocapp.common.model.Ticket;

public class BelgorodType extends RegionType {
    @Override
    protected RegionTicket getRegionTicket(Ticket ticket) {
        return new BelgorodTicket(ticket);
    }

    @Override
    protected String getAppointmentBaseUrl() {
        return "https://rdc.gosuslugi31.ru/";
    }

    @Override
    protected String getAppointmentWithNcfaBaseUrl() {
        return "https://gosuslugi31.ru/";
    }

    @Override
    protected String getEsiaAuthBaseUrl() {
        return "https://www.mfc31.ru/rdev/";
    }

    @Override
    protected String getPortalApiBaseUrl() {
        return "https://www.mfc31.ru/";
    }

    @Override
    protected String getProxyUrl() {
        return "http://localhost:29929/";
    }
}
