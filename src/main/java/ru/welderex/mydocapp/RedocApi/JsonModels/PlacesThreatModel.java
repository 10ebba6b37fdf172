package ru.welderex.mydocapp.RedocApi.JsonModels;

/**
 * Has no fields or methods; an instance holds no data beyond its type.
 */
public class PlacesThreatModel {
}
