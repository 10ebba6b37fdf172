/*
 * Wraps one RegionType and hands out its four API clients. Each client is created on first request
 * from the matching region base address and then reused. The holder also exposes the portal
 * address, the null-region check and ticket view building by passing these to the region type. For
 * a NullType region nothing fails until a client getter runs, and then the address getter throws.
 */
package ru.welderex.mydocapp.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.welderex.mydocapp.Esia.ApiCalls.EsiaApiService;
import ru.welderex.mydocapp.RedocApi.Api.ApiService;
import ru.welderex.mydocapp.RedocApi.Api.ApiServiceGenerator;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.Api.AppointmentApiService;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.Api.AppointmentApiServiceWithProxy;
import ru.welderex.mydocapp.common.model.Ticket;

public class RegionHolder {
    private final RegionType regionType;
    /**
     * volatile so that the double-checked lazy getters below make a fully built client visible to
     * other threads.
     */
    private volatile AppointmentApiService appointmentApiService;
    private volatile AppointmentApiServiceWithProxy appointmentApiServiceWithProxy;
    private volatile ApiService apiService;
    private volatile EsiaApiService esiaApiService;

    /**
     * The constructor is private, so holders are made only through this factory.
     */
    public static RegionHolder make(RegionType regionType) {
        return new RegionHolder(regionType);
    }

    private RegionHolder(RegionType regionType) {
        this.regionType = regionType;
    }

    public String getPortalUrl() {
        return regionType.getPortalApiBaseUrl();
    }

    public boolean isNullRegion() {
        return regionType.isNull();
    }

    /**
     * Creates a new region ticket wrapper on each call and inflates its view without attaching it
     * to the container.
     */
    public View getRegionTicketView(LayoutInflater inflater, ViewGroup container, Ticket ticket) {
        return regionType.getRegionTicket(ticket).inflateTicketView(inflater, container);
    }

    /**
     * Double-checked locking: the read outside the lock skips locking once the client exists. The
     * second read inside the lock stops two threads that both saw null from creating two clients.
     */
    public AppointmentApiService getAppointmentService() {
        AppointmentApiService result = appointmentApiService;
        if (result == null) {
            synchronized (this) {
                result = appointmentApiService;
                if (result == null) {
                    appointmentApiService = result = ApiServiceGenerator.createService(AppointmentApiService.class, regionType.getAppointmentBaseUrl());
                }
            }
        }

        return appointmentApiService;
    }

    /**
     * Same lazy scheme as above, built from the appointment address used with NCFA.
     */
    public AppointmentApiServiceWithProxy getAppointmentServiceWithProxy() {
        AppointmentApiServiceWithProxy result = appointmentApiServiceWithProxy;
        if (result == null) {
            synchronized (this) {
                result = appointmentApiServiceWithProxy;
                if (result == null) {
                    appointmentApiServiceWithProxy = result = ApiServiceGenerator.createService(AppointmentApiServiceWithProxy.class, regionType.getAppointmentWithNcfaBaseUrl());
                }
            }
        }

        return appointmentApiServiceWithProxy;
    }

    /**
     * Same lazy scheme as above, built from the portal address.
     */
    public ApiService getApiService() {
        ApiService result = apiService;
        if (result == null) {
            synchronized (this) {
                result = apiService;
                if (result == null) {
                    apiService = result = ApiServiceGenerator.createService(ApiService.class, regionType.getPortalApiBaseUrl());
                }
            }
        }

        return apiService;
    }

    /**
     * Same lazy scheme as above, built from the ESIA authentication address.
     */
    public EsiaApiService getEsiaApiService() {
        EsiaApiService result = esiaApiService;
        if (result == null) {
            synchronized (this) {
                result = esiaApiService;
                if (result == null) {
                    esiaApiService = result = ApiServiceGenerator.createService(EsiaApiService.class, regionType.getEsiaAuthBaseUrl());
                }
            }
        }

        return esiaApiService;
    }
}
