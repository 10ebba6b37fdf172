package ru.welderex.mydocapp.RedocApi.Api.Appointment.GetPlaces;

/**
 * Has no fields or methods; an instance holds no data beyond its type.
 */
public class CityInfoModel {
}
