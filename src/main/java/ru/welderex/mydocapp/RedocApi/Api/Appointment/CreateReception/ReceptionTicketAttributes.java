/*
 * Declares an empty type with no fields, constructor or methods.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception;

public class ReceptionTicketAttributes {
}
