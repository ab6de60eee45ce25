/*
 * Stand-in for the app's server, for tests and the start: the fixed data (cities, stations,
 * routes, timetable, fares, rules) read from /stub-data.json, and the trips computed from it.
 */
package com.bradenia.stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class StubData {

    static final class City { String code, name, zjm; List<Station> stations = new ArrayList<>(); }
    static final class Station { String code, name, zjm; int presaleDays; transient City city; }
    static final class Stop { String station; int minutes; String fare; }
    static final class RefundRule { int minMinutesBefore; int rate; }
    static final class PayCompany { int cpdeType; String paycomCode, paycomName, paycomLogo; }
    static final class Route {
        String code, name, regsName, company, insurancePrice;
        int seats;
        Double halfRate, studentRate;
        boolean children;
        boolean manualIssue;    // the station issues the tickets by hand: a paid order waits for it (001007)
        List<Stop> stops = new ArrayList<>();
        List<String> departures = new ArrayList<>();
    }

    String version = "1.0.0";
    int saleCutoffMinutes = 30, payWindowMinutes = 15, maxTicketsPerOrder = 5;
    List<RefundRule> refundRules = new ArrayList<>();
    List<PayCompany> payCompanies = new ArrayList<>();
    Map<String, String> wechat = new LinkedHashMap<>();
    List<City> cities = new ArrayList<>();
    List<Route> routes = new ArrayList<>();

    private transient Map<String, Station> stationByCode;
    private transient Map<String, City> cityByCode;

    /** Reads /stub-data.json from the classpath, or stubs/server/stub-data.json from the working directory. */
    static StubData load() throws IOException {
        InputStream in = StubData.class.getResourceAsStream("/stub-data.json");
        if (in == null) {
            Path p = Path.of("stubs", "server", "stub-data.json");
            if (!Files.exists(p)) throw new IOException("stub-data.json not found on the classpath nor at " + p);
            in = Files.newInputStream(p);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            StubData d = new Gson().fromJson(r, StubData.class);
            d.index();
            return d;
        }
    }

    private void index() {
        stationByCode = new LinkedHashMap<>();
        cityByCode = new LinkedHashMap<>();
        for (City c : cities) {
            cityByCode.put(c.code, c);
            for (Station s : c.stations) { s.city = c; stationByCode.put(s.code, s); }
        }
        for (Route r : routes)
            for (Stop s : r.stops)
                if (!stationByCode.containsKey(s.station))
                    throw new IllegalStateException("route " + r.code + " names unknown station " + s.station);
        refundRules.sort(Comparator.comparingInt((RefundRule x) -> x.minMinutesBefore).reversed());
    }

    Station station(String code) { return code == null ? null : stationByCode.get(code); }
    City city(String code) { return code == null ? null : cityByCode.get(code); }
    List<Station> stations() { return new ArrayList<>(stationByCode.values()); }

    /** The stations a code or name stands for: a station, or every station of a city. */
    Set<String> resolve(String code, String name) {
        Set<String> out = new LinkedHashSet<>();
        if (station(code) != null) out.add(code);
        else if (city(code) != null) city(code).stations.forEach(s -> out.add(s.code));
        else if (name != null && !name.isEmpty()) {
            for (City c : cities) {
                if (c.name.equals(name)) c.stations.forEach(s -> out.add(s.code));
                for (Station s : c.stations) if (s.name.equals(name)) out.add(s.code);
            }
        }
        return out;
    }

    /** Presale days of a station, or the largest of a city's stations; 0 when unknown. */
    int presaleDays(String code) {
        if (station(code) != null) return station(code).presaleDays;
        if (city(code) != null) return city(code).stations.stream().mapToInt(s -> s.presaleDays).max().orElse(0);
        return 0;
    }

    /** Is there a route leaving from this station (not as its last stop)? */
    boolean isDepartureStation(String code) {
        for (Route r : routes)
            for (int i = 0; i < r.stops.size() - 1; i++) if (r.stops.get(i).station.equals(code)) return true;
        return false;
    }

    /** Stations reachable by some route from any of the given stations. */
    Set<String> reachableFrom(Set<String> from) {
        Set<String> out = new LinkedHashSet<>();
        for (Route r : routes)
            for (int i = 0; i < r.stops.size(); i++)
                if (from.contains(r.stops.get(i).station))
                    for (int j = i + 1; j < r.stops.size(); j++) out.add(r.stops.get(j).station);
        return out;
    }

    static BigDecimal money(String s) { return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP); }

    /** One departure of a route on a day, ridden from stop 'from' to stop 'to'. */
    final class Trip {
        final Route route; final LocalDate date; final String depTime; final int from, to;

        Trip(Route route, LocalDate date, String depTime, int from, int to) {
            this.route = route; this.date = date; this.depTime = depTime; this.from = from; this.to = to;
        }

        Station start() { return station(route.stops.get(from).station); }
        Station end() { return station(route.stops.get(to).station); }
        Station first() { return station(route.stops.get(0).station); }
        Station last() { return station(route.stops.get(route.stops.size() - 1).station); }
        LocalDateTime boarding() { return date.atTime(LocalTime.parse(depTime)).plusMinutes(route.stops.get(from).minutes); }
        String busCode() { return route.code + "-" + depTime.replace(":", ""); }
        /** Seats are held for the whole bus run of that day. */
        String seatKey() { return route.code + "|" + date + "|" + depTime; }
        BigDecimal full() { return money(route.stops.get(to).fare).subtract(money(route.stops.get(from).fare)); }
        BigDecimal half() { return route.halfRate == null ? null : rate(route.halfRate); }
        BigDecimal student() { return route.studentRate == null ? null : rate(route.studentRate); }
        private BigDecimal rate(double r) { return full().multiply(BigDecimal.valueOf(r)).setScale(2, RoundingMode.HALF_UP); }
        BigDecimal insurance() { return route.insurancePrice == null ? BigDecimal.ZERO.setScale(2) : money(route.insurancePrice); }
        boolean sellsInsurance() { return insurance().signum() > 0; }

        /** Price of a ticket type (1 full, 2 half, 3 student), or null when that type is not sold. */
        BigDecimal price(String ticketType) {
            switch (ticketType == null ? "" : ticketType) {
                case "1": return full();
                case "2": return half();
                case "3": return student();
                default: return null;
            }
        }

        /** "0" bookable, "1" inside the booking cut-off, "2" departed. */
        String stopFlag(LocalDateTime now) {
            LocalDateTime b = boarding();
            if (!now.isBefore(b)) return "2";
            if (!now.isBefore(b.minusMinutes(saleCutoffMinutes))) return "1";
            return "0";
        }
    }

    /** All trips boarding on a day from any of the origins to any of the destinations, by boarding time. */
    List<Trip> trips(Set<String> origins, Set<String> dests, LocalDate date) {
        List<Trip> out = new ArrayList<>();
        for (Route r : routes)
            for (int i = 0; i < r.stops.size(); i++) {
                if (!origins.contains(r.stops.get(i).station)) continue;
                for (int j = i + 1; j < r.stops.size(); j++) {
                    if (!dests.contains(r.stops.get(j).station)) continue;
                    for (String dep : r.departures) out.add(boardingOn(r, date, dep, i, j));
                }
            }
        out.sort(Comparator.comparing(Trip::boarding).thenComparing(Trip::busCode));
        return out;
    }

    /** The trip a bus code names, boarding on a day, between two stations, or null. */
    Trip trip(String busCode, LocalDate date, String startCode, String endCode) {
        if (busCode == null || date == null) return null;
        for (Route r : routes) {
            if (!busCode.startsWith(r.code + "-")) continue;
            String hhmm = busCode.substring(r.code.length() + 1);
            for (String dep : r.departures) {
                if (!dep.replace(":", "").equals(hhmm)) continue;
                int i = indexOf(r, startCode), j = indexOf(r, endCode);
                if (i >= 0 && j > i) return boardingOn(r, date, dep, i, j);
            }
        }
        return null;
    }

    /** The run of a departure whose passengers board stop 'from' on the given day (it may leave its first stop the day before). */
    private Trip boardingOn(Route r, LocalDate day, String dep, int from, int to) {
        long late = ChronoUnit.DAYS.between(day, new Trip(r, day, dep, from, to).boarding().toLocalDate());
        return new Trip(r, day.minusDays(late), dep, from, to);
    }

    private static int indexOf(Route r, String station) {
        for (int i = 0; i < r.stops.size(); i++) if (r.stops.get(i).station.equals(station)) return i;
        return -1;
    }

    /** Refund rate (percent) for a ticket with this many minutes left before boarding; -1 once departed. */
    int refundRate(long minutesLeft) {
        if (minutesLeft <= 0) return -1;
        for (RefundRule rr : refundRules) if (minutesLeft >= rr.minMinutesBefore) return rr.rate;
        return -1;
    }

    static boolean matches(String haystack, String needle) {
        return haystack != null && haystack.toUpperCase(Locale.ROOT).contains(needle.toUpperCase(Locale.ROOT));
    }
}
