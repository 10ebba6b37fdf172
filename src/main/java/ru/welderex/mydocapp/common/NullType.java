/*
 * Region used when no concrete region applies. isNull returns true, and every address getter and
 * the ticket factory throw IllegalStateException, so callers must check isNull, through
 * RegionHolder.isNullRegion, before building clients or ticket views.
 */
package ru.welderex.mydocapp.common;

import ru.welderex.mydocapp.common.model.Ticket;

public class NullType extends RegionType {
    @Override
    public String getAppointmentBaseUrl() {
        throw new IllegalStateException();
    }

    @Override
    protected String getAppointmentWithNcfaBaseUrl() {
        throw new IllegalStateException();
    }

    @Override
    public String getPortalApiBaseUrl() {
        throw new IllegalStateException();
    }

    @Override
    public String getEsiaAuthBaseUrl() {
        throw new IllegalStateException();
    }

    @Override
    public String getProxyUrl() {
        throw new IllegalStateException();
    }

    @Override
    protected RegionTicket getRegionTicket(Ticket ticket) {
        throw new IllegalStateException();
    }

    @Override
    public boolean isNull() {
        return true;
    }
}
