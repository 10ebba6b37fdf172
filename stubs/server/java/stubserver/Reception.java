/*
 * STAND-IN FOR THE REAL SERVERS: the appointment (reception booking) part of the replacement
 * server in StubServer, written for this project's tests from the app's AppointmentApiService and
 * its models. Places, services, specialists, schedules and reception fields come from the made-up
 * data in data.json ("reception"); working days are computed from the asked window and the clock,
 * and bookings live in memory.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.StubServer.GSON;
import static stubserver.StubServer.str;

final class Reception {

    private static final DateTimeFormatter RU_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter TICKET_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final int MAX_WINDOW_DAYS = 92;

    private final StubServer server;
    private final JsonObject rc;
    /** _ncfa cookie value → user. */
    private final Map<String, JsonObject> sessions = new LinkedHashMap<>();
    /** slot id → ticket holding it. */
    private final Map<String, Ticket> booked = new LinkedHashMap<>();
    private final Map<String, Ticket> tickets = new LinkedHashMap<>();
    private int counter = 100;

    private static final class Ticket {
        String recId, number, pin, userName, fields;
        JsonObject user, place, service, specialist;
        LocalDate date;
        LocalTime from, to;
        List<String> slots = new ArrayList<>();
    }

    /** Working days, hours and slot length. */
    private static final class Schedule {
        final List<DayOfWeek> days = new ArrayList<>();
        LocalTime from, to;
        int minutes;
        List<LocalTime> slots() {
            List<LocalTime> out = new ArrayList<>();
            for (LocalTime t = from; !t.plusMinutes(minutes).isAfter(to) && !t.plusMinutes(minutes).isBefore(t); t = t.plusMinutes(minutes))
                out.add(t);
            return out;
        }
    }

    Reception(StubServer server) {
        this.server = server;
        this.rc = server.data.getAsJsonObject("reception");
        for (JsonElement e : rc.getAsJsonArray("bookings")) preBook(e.getAsJsonObject());
    }

    synchronized StubServer.Res handle(String method, StubServer.Req r) {
        switch (method) {
            case "GetPlaces": return places();
            case "GetServices": return services(r.q("placeId"), r.q("serviceId"));
            case "GetSpecialists": return specialists(r);
            case "GetTimeSlots": return timeSlots(r);
            case "GetReceptionFields": return fields(r);
            case "CreateReception": return create(r);
            case "GetUserTickets": return userTickets(r);
            case "CancelReception": return cancel(r);
            default: return StubServer.Res.json(404, StubServer.error("Неизвестный метод " + method));
        }
    }

    /** The _ncfa handshake: a valid access token gets a 302 with Set-Cookie: _ncfa=… and a fetchable Location. */
    synchronized StubServer.Res ncfa(StubServer.Req r) {
        String token = r.f("AccessToken");
        JsonObject user = token == null ? null : server.accessTokens.get(token);
        if (user == null) return StubServer.Res.json(401, StubServer.error("Недействительный токен доступа"));
        String value = "ncfa-" + UUID.randomUUID();
        sessions.put(value, user);
        StubServer.Res res = StubServer.Res.redirect("/rdc/");
        res.headers.put("Set-Cookie", "_ncfa=" + value + "; path=/; HttpOnly");
        return res;
    }

    // ---------------------------------------------------------------- look-ups

    private JsonObject place(String recId) {
        return StubServer.find(rc.getAsJsonArray("places"), "recId", recId);
    }

    /** A service (or folder) of the place, searched through folders. */
    private static JsonObject service(JsonObject place, String recId) {
        return place == null ? null : service(place.getAsJsonArray("services"), recId);
    }

    private static JsonObject service(JsonArray list, String recId) {
        for (JsonElement e : list) {
            JsonObject s = e.getAsJsonObject();
            if (recId != null && recId.equals(str(s, "recId"))) return s;
            if (s.has("children")) {
                JsonObject found = service(s.getAsJsonArray("children"), recId);
                if (found != null) return found;
            }
        }
        return null;
    }

    private JsonObject specialist(String recId) {
        return StubServer.find(rc.getAsJsonArray("specialists"), "recId", recId);
    }

    private List<JsonObject> specialistsOf(JsonObject service) {
        List<JsonObject> out = new ArrayList<>();
        if (service.has("specialists"))
            for (JsonElement e : service.getAsJsonArray("specialists")) out.add(specialist(e.getAsString()));
        return out;
    }

    private Schedule schedule(JsonObject service, JsonObject specialist) {
        JsonObject s = specialist != null && specialist.has("schedule") ? specialist.getAsJsonObject("schedule")
                : service.has("schedule") ? service.getAsJsonObject("schedule") : rc.getAsJsonObject("schedule");
        Schedule out = new Schedule();
        for (JsonElement d : s.getAsJsonArray("workDays")) out.days.add(DayOfWeek.of(d.getAsInt()));
        out.from = LocalTime.parse(str(s, "from"));
        out.to = LocalTime.parse(str(s, "to"));
        out.minutes = s.get("slotMinutes").getAsInt();
        return out;
    }

    private static JsonObject parse(String json) {
        if (json == null || json.isEmpty() || json.equals("null")) return null;
        JsonElement e = JsonParser.parseString(json);
        return e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String slotId(JsonObject place, JsonObject service, JsonObject specialist, LocalDate day, LocalTime time) {
        return "slot/" + str(place, "recId") + "/" + str(service, "recId") + "/"
                + (specialist == null ? "-" : str(specialist, "recId")) + "/" + day + "/" + time.format(DateTimeFormatter.ofPattern("HHmm"));
    }

    private static LocalDateTime parseDateTime(String s) {
        if (s == null) return null;
        s = s.trim();
        return s.length() <= 10 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s);
    }

    // ---------------------------------------------------------------- public shapes

    private static JsonObject publicPlace(JsonObject place) {
        JsonObject p = place.deepCopy();
        p.remove("services");
        if (!p.has("id")) p.addProperty("id", str(place, "recId"));
        if (!p.has("isEnabled")) p.addProperty("isEnabled", true);
        if (!p.has("attributes")) p.add("attributes", new JsonObject());
        return p;
    }

    private JsonObject publicService(JsonObject place, JsonObject service) {
        JsonObject s = service.deepCopy();
        boolean folder = service.has("children");
        s.remove("children");
        s.remove("specialists");
        s.remove("schedule");
        if (!s.has("id")) s.addProperty("id", str(service, "recId"));
        s.addProperty("placeId", str(place, "recId"));
        s.addProperty("placeName", str(place, "name"));
        s.addProperty("isGroupFolder", folder);
        if (!s.has("isEnabled")) s.addProperty("isEnabled", true);
        if (!s.has("isCancelServiceExists")) s.addProperty("isCancelServiceExists", false);
        s.addProperty("isSpecialistStepExits", !specialistsOf(service).isEmpty());
        s.addProperty("isBookingExists", !folder);
        s.addProperty("isCancelBookingExists", s.get("isCancelServiceExists").getAsBoolean());
        if (!s.has("attributes")) s.add("attributes", new JsonObject());
        return s;
    }

    private static JsonObject publicSpecialist(JsonObject specialist) {
        JsonObject s = specialist.deepCopy();
        s.remove("schedule");
        if (!s.has("attributes")) s.add("attributes", new JsonObject());
        return s;
    }

    // ---------------------------------------------------------------- R1–R5

    private StubServer.Res places() {
        JsonArray list = new JsonArray();
        for (JsonElement e : rc.getAsJsonArray("places")) list.add(publicPlace(e.getAsJsonObject()));
        JsonObject result = new JsonObject();
        result.add("placeList", list);
        return StubServer.envelope(result);
    }

    private StubServer.Res services(String placeId, String serviceId) {
        JsonObject place = place(placeId);
        if (place == null) return StubServer.Res.json(StubServer.error("Место приёма не найдено"));
        JsonArray source;
        if (serviceId == null || serviceId.isEmpty()) source = place.getAsJsonArray("services");
        else {
            JsonObject folder = service(place, serviceId);
            if (folder == null || !folder.has("children")) return StubServer.Res.json(StubServer.error("Группа услуг не найдена"));
            source = folder.getAsJsonArray("children");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : source) list.add(publicService(place, e.getAsJsonObject()));
        JsonObject result = new JsonObject();
        result.add("serviceList", list);
        return StubServer.envelope(result);
    }

    /** Place and bookable service named by the level1/level2 JSON fields, or null. */
    private JsonObject[] placeAndService(StubServer.Req r) {
        JsonObject place = place(str(parse(r.f("level1")), "recId"));
        JsonObject service = service(place, str(parse(r.f("level2")), "recId"));
        return service == null || service.has("children") ? null : new JsonObject[]{place, service};
    }

    /** Bookable slot times of a day (empty on days off). */
    private List<LocalTime> daySlots(JsonObject service, JsonObject specialist, LocalDate day) {
        Schedule s = schedule(service, specialist);
        return s.days.contains(day.getDayOfWeek()) ? s.slots() : new ArrayList<>();
    }

    private boolean free(JsonObject place, JsonObject service, JsonObject specialist, LocalDate day, LocalTime t) {
        return LocalDateTime.of(day, t).isAfter(LocalDateTime.now()) && !booked.containsKey(slotId(place, service, specialist, day, t));
    }

    private StubServer.Res specialists(StubServer.Req r) {
        JsonObject[] ps = placeAndService(r);
        if (ps == null) return StubServer.Res.json(StubServer.error("Услуга не найдена"));
        LocalDateTime from = parseDateTime(r.f("dateFrom")), to = parseDateTime(r.f("dateTo"));
        if (from == null || to == null) return StubServer.Res.json(StubServer.error("Не задан период"));
        List<JsonObject> specialists = specialistsOf(ps[1]);
        if (specialists.isEmpty()) specialists.add(null);
        JsonArray schedule = new JsonArray();
        for (JsonObject sp : specialists) {
            JsonArray dates = new JsonArray();
            Schedule sched = schedule(ps[1], sp);
            LocalDate last = to.toLocalDate().isAfter(from.toLocalDate().plusDays(MAX_WINDOW_DAYS)) ? from.toLocalDate().plusDays(MAX_WINDOW_DAYS) : to.toLocalDate();
            for (LocalDate d = from.toLocalDate(); !d.isAfter(last); d = d.plusDays(1)) {
                int freeCount = 0;
                boolean future = false;
                for (LocalTime t : daySlots(ps[1], sp, d)) {
                    future |= LocalDateTime.of(d, t).isAfter(LocalDateTime.now());
                    if (free(ps[0], ps[1], sp, d, t)) freeCount++;
                }
                if (!future) continue;
                JsonObject day = new JsonObject();
                day.addProperty("date", d + "T00:00:00");
                day.addProperty("id", "day-" + d);
                day.addProperty("recId", "day-" + d);
                day.addProperty("name", d.format(RU_DATE));
                day.addProperty("timeFrom", sched.from.format(HM));
                day.addProperty("timeTo", sched.to.format(HM));
                day.addProperty("ticketCount", freeCount);
                day.add("attributes", new JsonObject());
                dates.add(day);
            }
            JsonObject entry = new JsonObject();
            if (sp != null) entry.add("specialist", publicSpecialist(sp));
            entry.add("dateList", dates);
            schedule.add(entry);
        }
        JsonObject result = new JsonObject();
        result.add("schedule", schedule);
        result.addProperty("dateFrom", r.f("dateFrom"));
        result.addProperty("dateTo", r.f("dateTo"));
        JsonObject out = new JsonObject();
        out.add("result", result);
        out.addProperty("hasError", false);
        out.add("errorMessage", JsonNull.INSTANCE);
        return StubServer.Res.json(out);
    }

    /** The specialist named by level31 ("null" = none); throws when it does not fit the service. */
    private JsonObject chosenSpecialist(JsonObject service, String level31) {
        JsonObject asked = parse(level31);
        List<JsonObject> allowed = specialistsOf(service);
        if (asked == null) {
            if (!allowed.isEmpty()) throw new IllegalArgumentException("Не выбран специалист");
            return null;
        }
        String recId = str(asked, "recId");
        for (JsonObject sp : allowed) if (str(sp, "recId").equals(recId)) return sp;
        throw new IllegalArgumentException("Специалист не ведёт приём по этой услуге");
    }

    private StubServer.Res timeSlots(StubServer.Req r) {
        JsonObject[] ps = placeAndService(r);
        JsonObject date = parse(r.f("level3"));
        if (ps == null || str(date, "date") == null) return StubServer.Res.json(StubServer.error("Услуга или дата не найдены"));
        JsonObject sp;
        try { sp = chosenSpecialist(ps[1], r.f("level31")); }
        catch (IllegalArgumentException e) { return StubServer.Res.json(StubServer.error(e.getMessage())); }
        LocalDate day = LocalDate.parse(str(date, "date").substring(0, 10));
        Schedule sched = schedule(ps[1], sp);
        JsonArray positions = new JsonArray();
        for (LocalTime t : daySlots(ps[1], sp, day)) {
            String id = slotId(ps[0], ps[1], sp, day, t);
            JsonObject p = new JsonObject();
            p.addProperty("id", id);
            p.addProperty("recId", id);
            p.addProperty("name", t.format(HM));
            p.addProperty("isAvailable", free(ps[0], ps[1], sp, day, t));
            JsonObject attrs = new JsonObject();
            attrs.addProperty("timeTo", t.plusMinutes(sched.minutes).format(HM));
            p.add("attributes", attrs);
            positions.add(p);
        }
        JsonObject result = new JsonObject();
        result.add("positions", positions);
        result.addProperty("date", day + "T00:00:00");
        result.add("message", positions.size() == 0 ? GSON.toJsonTree("Нет приёма в этот день") : JsonNull.INSTANCE);
        return StubServer.envelope(result);
    }

    private StubServer.Res fields(StubServer.Req r) {
        if (placeAndService(r) == null) return StubServer.Res.json(StubServer.error("Услуга не найдена"));
        return StubServer.envelope(rc.getAsJsonArray("fields").deepCopy());
    }

    // ---------------------------------------------------------------- R7–R9 (need the _ncfa cookie)

    private JsonObject sessionUser(StubServer.Req r) {
        if (r.cookie == null) return null;
        for (String c : r.cookie.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("_ncfa")) return sessions.get(kv[1]);
        }
        return null;
    }

    private static StubServer.Res createFailed(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("result", false);
        result.addProperty("message", message);
        result.add("receptionTicket", JsonNull.INSTANCE);
        JsonObject out = new JsonObject();
        out.add("result", result);
        out.addProperty("hasError", true);
        out.addProperty("errorMessage", message);
        return StubServer.Res.json(out);
    }

    /** Books count consecutive slots from time; returns the ticket or null if any slot is taken, past or off the grid. */
    private Ticket book(JsonObject user, JsonObject place, JsonObject service, JsonObject sp, LocalDate day, LocalTime time, int count) {
        List<LocalTime> slots = daySlots(service, sp, day);
        int first = slots.indexOf(time);
        if (first < 0 || first + count > slots.size()) return null;
        for (int i = first; i < first + count; i++) if (!free(place, service, sp, day, slots.get(i))) return null;
        Ticket t = new Ticket();
        counter++;
        t.recId = "tk-" + counter;
        t.number = "А-" + counter;
        t.pin = String.format("%04d", Math.floorMod(counter * 7919 + 1234, 10000));
        t.user = user;
        t.place = place;
        t.service = service;
        t.specialist = sp;
        t.date = day;
        t.from = time;
        t.to = time.plusMinutes((long) schedule(service, sp).minutes * count);
        t.userName = str(user, "lastName") + " " + str(user, "firstName") + " " + str(user, "middleName");
        for (int i = first; i < first + count; i++) {
            String id = slotId(place, service, sp, day, slots.get(i));
            t.slots.add(id);
            booked.put(id, t);
        }
        tickets.put(t.recId, t);
        return t;
    }

    private void preBook(JsonObject b) {
        JsonObject user = StubServer.find(server.data.getAsJsonArray("users"), "login", str(b, "user"));
        JsonObject place = place(str(b, "place"));
        JsonObject service = service(place, str(b, "service"));
        JsonObject sp = str(b, "specialist") == null ? null : specialist(str(b, "specialist"));
        LocalDate day = LocalDate.now().plusDays(b.get("dayOffset").getAsInt());
        while (!schedule(service, sp).days.contains(day.getDayOfWeek())) day = day.plusDays(1);
        book(user, place, service, sp, day, LocalTime.parse(str(b, "time")), 1);
    }

    private StubServer.Res create(StubServer.Req r) {
        JsonObject user = sessionUser(r);
        if (user == null) return createFailed("Требуется авторизация");
        JsonObject[] ps = placeAndService(r);
        JsonObject date = parse(r.f("level3")), position = parse(r.f("level4"));
        if (ps == null || str(date, "date") == null || str(position, "name") == null) return createFailed("Не найдены место, услуга, дата или время");
        JsonObject sp;
        try { sp = chosenSpecialist(ps[1], r.f("level31")); }
        catch (IllegalArgumentException e) { return createFailed(e.getMessage()); }
        LocalDate day = LocalDate.parse(str(date, "date").substring(0, 10));
        LocalTime time = LocalTime.parse(str(position, "name").split(" ")[0]);
        String positionId = str(position, "id");
        if (positionId != null && !positionId.equals(slotId(ps[0], ps[1], sp, day, time))) return createFailed("Время приёма не найдено");
        int count = 1;
        JsonObject extra = parse(str(parse(r.f("level2")), "additionalInfo"));
        if (extra != null && str(extra, "multiplier") != null) {
            JsonObject attrs = ps[1].getAsJsonObject("attributes");
            int max = Integer.parseInt(attrs != null && attrs.has("max_ticket_multiplier") ? str(attrs, "max_ticket_multiplier") : "1");
            count = Integer.parseInt(str(extra, "multiplier"));
            if (count < 1 || count > max) return createFailed("Недопустимое число талонов");
        }
        JsonArray fields = r.f("fields") == null ? new JsonArray() : JsonParser.parseString(r.f("fields")).getAsJsonArray();
        Map<String, String> values = new LinkedHashMap<>();
        List<String> missing = new ArrayList<>();
        for (JsonElement e : fields) {
            JsonObject f = e.getAsJsonObject();
            String v = str(f, "value");
            values.put(str(f, "name"), v);
            if (f.has("isRequired") && f.get("isRequired").getAsBoolean() && (v == null || v.trim().isEmpty())) missing.add(str(f, "text"));
        }
        for (JsonElement e : rc.getAsJsonArray("fields")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("isRequired").getAsBoolean() && !values.containsKey(str(f, "name"))) missing.add(str(f, "text"));
        }
        if (!missing.isEmpty()) return createFailed("Не заполнены обязательные поля: " + String.join(", ", missing));
        Ticket t = book(user, ps[0], ps[1], sp, day, time, count);
        if (t == null) return createFailed("Выбранное время уже занято или недоступно");
        t.fields = GSON.toJson(fields);
        if (values.get("lastname") != null && !values.get("lastname").trim().isEmpty())
            t.userName = (values.get("lastname") + " " + values.getOrDefault("firstname", "") + " " + values.getOrDefault("middlename", "")).trim();
        JsonObject ticket = new JsonObject();
        ticket.addProperty("recId", t.recId);
        ticket.addProperty("userName", t.userName);
        ticket.addProperty("date", day.format(RU_DATE));
        ticket.addProperty("time", t.from.format(HM) + "-" + t.to.format(HM));
        ticket.addProperty("place", str(t.place, "name"));
        ticket.addProperty("serviceId", str(t.service, "recId"));
        ticket.addProperty("service", str(t.service, "name"));
        ticket.addProperty("address", str(t.place, "address"));
        ticket.addProperty("specialistId", sp == null ? null : str(sp, "recId"));
        ticket.addProperty("specialist", sp == null ? null : str(sp, "name"));
        ticket.add("areaId", JsonNull.INSTANCE);
        ticket.add("area", JsonNull.INSTANCE);
        ticket.add("userHost", JsonNull.INSTANCE);
        ticket.addProperty("ticketNumber", t.number);
        ticket.addProperty("ticketPin", t.pin);
        ticket.add("attributes", attributes(t));
        JsonObject result = new JsonObject();
        result.addProperty("result", true);
        result.addProperty("message", "Запись создана");
        result.add("receptionTicket", ticket);
        return StubServer.envelope(result);
    }

    private static JsonObject attributes(Ticket t) {
        JsonObject a = new JsonObject();
        a.addProperty("pName", t.from.format(HM) + "-" + t.to.format(HM));
        a.addProperty("pId", t.slots.get(0));
        a.addProperty("dName", t.date.format(RU_DATE));
        a.addProperty("dId", "day-" + t.date);
        a.addProperty("dTimeFrom", t.from.format(HM));
        a.addProperty("dTimeTo", t.to.format(HM));
        a.addProperty("rId", str(t.service, "recId"));
        a.addProperty("tNumber", t.number);
        a.addProperty("birthday", str(t.user, "birthDate"));
        a.addProperty("fields", t.fields);
        return a;
    }

    private StubServer.Res userTickets(StubServer.Req r) {
        JsonObject user = sessionUser(r);
        if (user == null) return StubServer.Res.json(StubServer.error("Требуется авторизация"));
        LocalDateTime from = parseDateTime(r.f("dateFrom")), to = parseDateTime(r.f("dateTo"));
        List<Ticket> mine = new ArrayList<>();
        for (Ticket t : tickets.values()) {
            LocalDateTime at = LocalDateTime.of(t.date, t.from);
            if (t.user == user && (from == null || !at.isBefore(from)) && (to == null || !at.isAfter(to))) mine.add(t);
        }
        mine.sort((a, b) -> LocalDateTime.of(a.date, a.from).compareTo(LocalDateTime.of(b.date, b.from)));
        JsonArray list = new JsonArray();
        for (Ticket t : mine) {
            JsonObject o = new JsonObject();
            o.addProperty("recId", t.recId);
            o.addProperty("id", t.recId);
            o.addProperty("name", str(t.service, "name"));
            o.addProperty("ticketDateTime", LocalDateTime.of(t.date, t.from).format(TICKET_TIME));
            o.add("service", publicService(t.place, t.service));
            o.add("place", publicPlace(t.place));
            o.add("attributes", attributes(t));
            o.addProperty("timeSlotId", t.slots.get(0));
            o.addProperty("ticketNumber", t.number);
            o.addProperty("ticketPin", t.pin);
            o.addProperty("ticketName", "Талон " + t.number);
            o.addProperty("userName", t.userName);
            o.addProperty("externalUserId", t.user.get("oid").getAsString());
            if (t.specialist != null) {
                JsonObject sp = new JsonObject();
                sp.addProperty("recid", str(t.specialist, "recId"));
                sp.addProperty("id", str(t.specialist, "id"));
                sp.addProperty("name", str(t.specialist, "name"));
                sp.add("attributes", t.specialist.has("attributes") ? t.specialist.get("attributes").deepCopy() : new JsonObject());
                o.add("specialist", sp);
            } else o.add("specialist", JsonNull.INSTANCE);
            JsonObject status = new JsonObject();
            status.addProperty("id", 1);
            status.addProperty("recName", "Записан");
            o.add("status", status);
            list.add(o);
        }
        return StubServer.envelope(list);
    }

    private StubServer.Res cancel(StubServer.Req r) {
        JsonObject user = sessionUser(r);
        if (user == null) return StubServer.Res.json(StubServer.error("Требуется авторизация"));
        Ticket t = tickets.get(str(parse(r.f("ticket")), "recId"));
        if (t == null || t.user != user) return StubServer.Res.json(StubServer.error("Талон не найден"));
        String level2 = r.f("level2");
        if (level2 != null && !level2.isEmpty() && !level2.equals(str(t.service, "recId")))
            return StubServer.Res.json(StubServer.error("Талон относится к другой услуге"));
        if (!t.service.has("isCancelServiceExists") || !t.service.get("isCancelServiceExists").getAsBoolean())
            return StubServer.Res.json(StubServer.error("Отмена записи на эту услугу не предусмотрена"));
        if (!LocalDateTime.of(t.date, t.from).isAfter(LocalDateTime.now()))
            return StubServer.Res.json(StubServer.error("Время приёма уже прошло"));
        tickets.remove(t.recId);
        t.slots.forEach(booked::remove);
        JsonObject out = new JsonObject();
        out.addProperty("result", true);
        out.addProperty("hasError", false);
        out.add("errorMessage", JsonNull.INSTANCE);
        return StubServer.Res.json(out);
    }
}
