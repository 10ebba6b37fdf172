/*
 * Base for per-region settings. make maps a Regions value to its concrete type, and NULLREGION
 * falls to the default branch and gets NullType. Subclasses supply the base addresses and ticket
 * factory that RegionHolder uses.
 */
package ru.welderex.mydocapp.common;

import ru.welderex.mydocapp.common.model.Ticket;

public abstract class RegionType {
    public static RegionType make(Regions region) {
        switch (region) {
            case BELGOROD: return  new BelgorodType();
            case COSTROMA: return new CostromaType();
            case TAMBOV: return new TambovType();
            default: return new NullType();
        }
    }

    protected abstract String getAppointmentBaseUrl();
    protected abstract String getAppointmentWithNcfaBaseUrl();
    protected abstract String getPortalApiBaseUrl();
    protected abstract String getEsiaAuthBaseUrl();
    protected abstract String getProxyUrl();
    protected abstract RegionTicket getRegionTicket(Ticket ticket);

    /**
     * Of the types shown, only NullType overrides this to return true.
     */
    public boolean isNull() {
        return false;
    }
}
