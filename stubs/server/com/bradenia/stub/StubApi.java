/*
 * Stand-in for the app's server, for tests and the start: the endpoints and the in-memory state they
 * build up (sessions, members, common passengers, questions, orders, held seats). Every reply is the
 * "values" object the app reads; StubServer wraps it as {"values":{...}}.
 */
package com.bradenia.stub;

import com.bradenia.stub.StubData.Station;
import com.bradenia.stub.StubData.Trip;
import com.bradenia.stub.StubServer.Call;
import com.bradenia.stub.StubServer.Html;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.Collator;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Pattern;

final class StubApi {

    // order states, pay states, ticket states as the app reads them
    static final String UNPAID = "001001", CANCELLED = "001002", ISSUED = "001003", FAILED = "001004",
            REFUNDED = "001005", PART_REFUNDED = "001008";
    static final String PAY_NO = "005001", PAY_YES = "005002", TICKET_VALID = "035001", TICKET_REFUNDED = "035002";

    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter NO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final Pattern USER = Pattern.compile("[A-Za-z0-9_]{6,15}");
    private static final Pattern PID = Pattern.compile("\\d{15}|\\d{17}[\\dXx]");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern POSTCODE = Pattern.compile("\\d{6}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String NOT_LOGGED_IN = "用户未登录，请先登录！";

    static final class Session { final String id; String memberId; Session(String id) { this.id = id; } }
    static final class Member { String memId, userName, password, trueName = "", pid = "", phone = "", email = "", address = "", postcode = ""; }
    static final class Guest { String id, memberId, name, pid, phone, email; boolean valid = true; }
    static final class Question { String id, memberId, person, phone, email, type, theme, content, time, answer = "", answerTime = ""; }
    static final class Line {
        String id, name, idType, idCode, phone, ticketType, baby, ticketState = TICKET_VALID, refundFee = "", refundMoney = "";
        boolean insured, held = true;
        int seat;
        BigDecimal price, insPrice;
    }
    static final class Order {
        String id, no, memberId, state = UNPAID, payState = PAY_NO, takeNo = "", takePw = "", remark = "";
        Trip trip;
        LocalDateTime time, deadline;
        BigDecimal ticketMoney, insMoney, total;
        List<Line> lines = new ArrayList<>();
        List<String> tradeNos = new ArrayList<>();
    }

    private final StubData data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Member> members = new LinkedHashMap<>();        // by lower-case user name
    private final Map<String, Guest> guests = new LinkedHashMap<>();
    private final Map<String, Question> questions = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, TreeSet<Integer>> seats = new HashMap<>();      // Trip.seatKey() -> seats held
    private final Map<String, Function<Call, Object>> actions = new HashMap<>();
    private final Set<String> pages = Set.of("abcPayPage.action", "abcSerCallBack.action");
    private long seq = 1000, orderSeq = 100000;

    StubApi(StubData data) {
        this.data = data;
        // A. search
        on("queryPreDate", this::queryPreDate); on("cityQueryAll", this::cityQueryAll);
        on("cityQueryById", this::cityQueryById); on("queryStartStation", this::queryStartStation);
        on("depotQueryByName", this::depotQueryByName); on("queryAllTicket", this::queryAllTicket);
        on("queryVersion", c -> m("version", data.version));
        // B. account
        on("personLogin", this::personLogin); on("checkUserName", this::checkUserName);
        on("registerPersonal", this::registerPersonal); on("findUserName", this::findUserName);
        on("resetUserPassWord", this::resetUserPassWord); on("passwordChange", this::passwordChange);
        on("detailPersonalData", this::detailPersonalData); on("modifyPersonalData", this::modifyPersonalData);
        // C. passengers and questions
        on("queryTCommonguest", this::queryTCommonguest); on("newTCommonguest", this::newTCommonguest);
        on("modifyTCommonguest", this::modifyTCommonguest); on("queryTQuestion", this::queryTQuestion);
        on("detailTQuestion", this::detailTQuestion); on("newTQuestion", this::newTQuestion);
        // D. booking
        on("queryTicketByBcbh", this::queryTicketByBcbh); on("addOrder", this::addOrder);
        on("queryOrderByNo", this::queryOrderByNo); on("orderCancel", this::orderCancel);
        // E. orders
        on("orderquery", this::orderquery); on("orderBudgetBus", this::orderBudgetBus);
        on("orderDetail", this::orderDetail); on("queryReturnRate", this::queryReturnRate);
        on("returnTicket", this::returnTicket); on("androidPaymentCallBack", this::paymentCallBack);
        // F. payment
        on("queryPayCompany", this::queryPayCompany); on("toUpmp", this::toUpmp);
        on("weixinAppPay", this::weixinAppPay); on("toAbcmp", this::toAbcmp);
        on("abcPayPage", this::abcPayPage); on("abcSerCallBack", this::abcSerCallBack);
    }

    private void on(String name, Function<Call, Object> f) { actions.put(name + ".action", f); }

    boolean known(String action) { return actions.containsKey(action); }
    boolean isPage(String action) { return pages.contains(action); }

    Object call(String action, Call c) {
        expireUnpaid(c.now);
        return actions.get(action).apply(c);
    }

    /** The request's session, or a new one (then sent back as the JSESSIONID cookie). */
    Session session(String id, Call c) {
        Session s = id == null ? null : sessions.get(id);
        return s != null ? s : newSession(c);
    }

    private Session newSession(Call c) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        Session s = new Session(HexFormat.of().withUpperCase().formatHex(b));
        sessions.put(s.id, s);
        c.setCookie = s.id;
        return s;
    }

    private Member me(Call c) {
        if (c.session.memberId == null) return null;
        for (Member mb : members.values()) if (mb.memId.equals(c.session.memberId)) return mb;
        return null;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    private String nextId() { return String.valueOf(++seq); }
    private String digits(int n) { StringBuilder b = new StringBuilder(); for (int i = 0; i < n; i++) b.append(random.nextInt(10)); return b.toString(); }
    private static String s(BigDecimal b) { return b == null ? "" : b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }
    private static boolean blank(String s) { return s == null || s.isEmpty(); }

    private static LocalDate date(String s) {
        try { return LocalDate.parse(s); } catch (DateTimeParseException e) { return null; }
    }

    // ------------------------------------------------------------------------------------ A. search

    private Object queryPreDate(Call c) {
        return m("preDate", data.presaleDays(c.p("startDepotCode")), "serverDate", c.now.format(DT));
    }

    private List<Object> stationRows(List<Station> list, boolean withZjm) {
        List<Object> out = new ArrayList<>();
        for (Station st : list) out.add(withZjm ? m("code", st.code, "name", st.name, "zjm", st.zjm) : m("code", st.code, "name", st.name));
        return out;
    }

    private Object cityQueryAll(Call c) {
        List<Object> groups = new ArrayList<>();
        for (StubData.City city : data.cities)
            groups.add(m("fname", city.name, "code", city.code, "zjm", city.zjm, "list", stationRows(city.stations, false)));
        return m("list", groups);
    }

    private Object cityQueryById(Call c) {
        StubData.City city = data.city(c.p("cityId"));
        return m("resultList", city == null ? List.of() : stationRows(city.stations, false));
    }

    private boolean sellsFrom(Station st) { return st.presaleDays > 0 && data.isDepartureStation(st.code); }

    private Object queryStartStation(Call c) {
        String code = c.p("listCode").toUpperCase(Locale.ROOT);
        if (!code.isEmpty()) {
            List<Station> hits = new ArrayList<>();
            for (Station st : data.stations()) if (sellsFrom(st) && st.zjm.startsWith(code)) hits.add(st);
            return m("list", stationRows(hits, true));
        }
        List<Object> groups = new ArrayList<>();
        for (StubData.City city : data.cities) {
            List<Station> sts = city.stations.stream().filter(this::sellsFrom).toList();
            if (!sts.isEmpty()) groups.add(m("fname", city.name, "code", city.code, "zjm", city.zjm, "list", stationRows(sts, false)));
        }
        return m("list", groups);
    }

    private Object depotQueryByName(Call c) {
        String in = c.p("InputStr");
        List<Object> out = new ArrayList<>();
        if (in.isEmpty()) return m("resultList", out);
        Set<String> from = data.resolve(c.p("startCode"), null);
        Set<String> reach = from.isEmpty() ? null : data.reachableFrom(from);
        for (Station st : data.stations()) {
            boolean hit = StubData.matches(st.name, in) || StubData.matches(st.zjm, in) || StubData.matches(st.city.name, in);
            if (hit && (reach == null || (reach.contains(st.code) && !from.contains(st.code))))
                out.add(m("depotName", st.name, "depotCode", st.code, "iststation", "0", "cityName", st.city.name));
        }
        return m("resultList", out);
    }

    private int remainSeats(Trip t) {
        TreeSet<Integer> held = seats.get(t.seatKey());
        return t.route.seats - (held == null ? 0 : held.size());
    }

    private Map<String, Object> tripRow(Trip t, LocalDateTime now) {
        return m("busCode", t.busCode(), "regsName", t.route.regsName, "departDate", t.boarding().toLocalDate().toString(),
                "leaveTime", t.boarding().format(HM), "busCompanyCode", t.route.company, "busCodeType", t.from == 0 ? "1" : "2",
                "startDepotName", t.start().name, "startDepotCode", t.start().code,
                "arrivalDepotName", t.end().name, "arrivalDepotCode", t.end().code,
                "firstDepotName", t.first().name, "firstDepotCode", t.first().code,
                "endDepotName", t.last().name, "endDepotCode", t.last().code,
                "fullPrice", s(t.full()), "studentPrice", s(t.student()), "halfPrice", s(t.half()),
                "remainSeats", String.valueOf(remainSeats(t)), "stopFlag", t.stopFlag(now));
    }

    private Object queryAllTicket(Call c) {
        Set<String> from = data.resolve(c.p("startDepotCode"), c.p("startName"));
        Set<String> to = data.resolve(c.p("arrivalDepotCode"), c.p("endName"));
        LocalDate day = date(c.p("beginTime"));
        LocalDate today = c.now.toLocalDate();
        String none = null;
        if (from.isEmpty() || to.isEmpty()) none = "请选择出发地和目的地";
        else if (day == null) none = "请选择正确的出发日期";
        else if (day.isBefore(today)) none = "出发日期已过，请重新选择日期";
        if (none != null) return m("resultList", List.of(), "msg", "<font color='red'>" + none + "</font>");

        List<Object> rows = new ArrayList<>();
        int maxPresale = 0;
        for (Trip t : data.trips(from, to, day)) {
            int presale = t.start().presaleDays;
            maxPresale = Math.max(maxPresale, presale);
            if (!t.boarding().toLocalDate().isAfter(today.plusDays(presale))) rows.add(tripRow(t, c.now));
        }
        String msg = "";
        if (rows.isEmpty()) {
            String a = c.p("startName").isEmpty() ? "出发地" : c.p("startName"), b = c.p("endName").isEmpty() ? "目的地" : c.p("endName");
            msg = maxPresale > 0 && day.isAfter(today.plusDays(maxPresale))
                    ? "<font color='red'>该日期暂未开售，预售期为" + maxPresale + "天</font>"
                    : "<font color='red'>暂无" + a + "至" + b + "的班次</font>";
        }
        return m("resultList", rows, "msg", msg);
    }

    // ------------------------------------------------------------------------------------ B. account

    /** null when the password is acceptable: 6-15 UTF-8 bytes, not only digits nor only letters. */
    private static String passwordProblem(String pw) {
        int len = pw.getBytes(StandardCharsets.UTF_8).length;
        if (len < 6 || len > 15) return "密码为6-15位字符！";
        if (pw.matches("[0-9]+") || pw.matches("[A-Za-z]+")) return "密码必须为6-15位数字、字母、特殊字符组合！";
        return null;
    }

    private Object personLogin(Call c) {
        String user = c.p("username"), pw = c.p("password");
        if (user.isEmpty() || pw.isEmpty()) return m("result", m("code", "6", "msg", "用户名和密码不能为空！"));
        Member mb = members.get(user.toLowerCase(Locale.ROOT));
        if (mb == null) return m("result", m("code", "0", "msg", "用户名错误！"));
        if (!mb.password.equals(pw)) return m("result", m("code", "2", "msg", "密码错误！"));
        sessions.remove(c.session.id);              // a fresh session id on login
        c.session = newSession(c);
        c.session.memberId = mb.memId;
        return m("result", m("code", "1", "msg", "登录成功", "memId", mb.memId, "userName", mb.userName));
    }

    private Object checkUserName(Call c) {
        String user = c.p("register_userName");
        return m("result", !user.isEmpty() && !members.containsKey(user.toLowerCase(Locale.ROOT)) ? "true" : "false");
    }

    private Object registerPersonal(Call c) {
        String user = c.p("member.userName"), pw = c.p("member.password"), pw2 = c.p("passwordTwo");
        String problem = null;
        if (!USER.matcher(user).matches()) problem = "用户名必须为6~15位数字、字母或下划线组成！";
        else if (members.containsKey(user.toLowerCase(Locale.ROOT))) problem = "该用户名已注册！";
        else if (!pw.equals(pw2)) problem = "两次输入密码不相同！";
        else problem = passwordProblem(pw);
        if (problem != null) return m("result", m("code", "0", "msg", problem));
        Member mb = new Member();
        mb.memId = nextId();
        mb.userName = user;
        mb.password = pw;
        members.put(user.toLowerCase(Locale.ROOT), mb);
        return m("result", m("code", "1", "msg", "注册成功", "memId", mb.memId));
    }

    private Object findUserName(Call c) {
        String name = c.p("trueName"), pid = c.p("pid"), phone = c.p("phone");
        if (name.isEmpty() || pid.isEmpty() || phone.isEmpty()) return m("result", m("code", "000001", "message", "请填写完整的姓名、身份证号和手机号"));
        for (Member mb : members.values())
            if (name.equals(mb.trueName) && pid.equalsIgnoreCase(mb.pid) && phone.equals(mb.phone))
                return m("result", m("code", "000000", "userName", mb.userName, "message", "success"));
        return m("result", m("code", "000001", "message", "未找到匹配的账户，请核对姓名、身份证号和手机号"));
    }

    private Object resetUserPassWord(Call c) {
        String user = c.p("userName"), pw = c.p("password");
        Member mb = members.get(user.toLowerCase(Locale.ROOT));
        if (mb == null) return m("result", m("code", "000002", "message", "用户不存在"));
        String problem = passwordProblem(pw);
        if (problem != null) return m("result", m("code", "000003", "message", problem));
        mb.password = pw;
        return m("result", m("code", "000000", "message", "重置密码成功"));
    }

    private Object passwordChange(Call c) {
        Member mb = me(c);
        if (mb == null) return m("result", NOT_LOGGED_IN);
        String old = c.p("oldPassword"), pw = c.p("newPassword");
        if (!mb.password.equals(old)) return m("result", "原密码错误，请重新输入！");
        String problem = passwordProblem(pw);
        if (problem != null) return m("result", problem);
        mb.password = pw;
        return m("result", "密码修改成功！");
    }

    private Object detailPersonalData(Call c) {
        Member mb = me(c);
        if (mb == null) return m("result", NOT_LOGGED_IN);
        return m("member", m("memId", mb.memId, "userName", mb.userName, "trueName", mb.trueName, "pid", mb.pid,
                "phone", mb.phone, "email", mb.email, "address", mb.address, "postcode", mb.postcode));
    }

    private Object modifyPersonalData(Call c) {
        Member mb = me(c);
        if (mb == null) return m("result", NOT_LOGGED_IN);
        String user = c.p("member.userName"), name = c.p("member.trueName"), pid = c.p("member.pid"),
                phone = c.p("member.phone"), email = c.p("member.email"), address = c.p("member.address"), post = c.p("member.postcode");
        String problem = null;
        if (user.isEmpty()) problem = "用户名不能为空！";
        else if (!user.equalsIgnoreCase(mb.userName) && members.containsKey(user.toLowerCase(Locale.ROOT))) problem = "该用户名已被使用！";
        else if (name.isEmpty()) problem = "真实姓名不能为空！";
        else if (pid.isEmpty()) problem = "身份证号不能为空！";
        else if (!mb.pid.isEmpty() && !mb.pid.equalsIgnoreCase(pid)) problem = "身份证号码不能修改！";
        else if (phone.isEmpty()) problem = "手机号码不能为空！";
        else if (!post.isEmpty() && !POSTCODE.matcher(post).matches()) problem = "邮政编码格式错误！";
        if (problem != null) return m("result", problem);
        members.remove(mb.userName.toLowerCase(Locale.ROOT));
        mb.userName = user; mb.trueName = name; mb.pid = pid; mb.phone = phone;
        mb.email = email; mb.address = address; mb.postcode = post;
        members.put(user.toLowerCase(Locale.ROOT), mb);
        return m("result", "个人资料修改成功");
    }

    // ------------------------------------------------------------------------------------ C. passengers and questions

    private List<Guest> guestsOf(Member mb) {
        return guests.values().stream().filter(g -> g.valid && g.memberId.equals(mb.memId)).toList();
    }

    private Object queryTCommonguest(Call c) {
        Member mb = me(c);
        if (mb == null) return m("resultList", List.of(), "result", NOT_LOGGED_IN);
        List<Object> rows = new ArrayList<>();
        for (Guest g : guestsOf(mb)) rows.add(m("id", g.id, "name", g.name, "pid", g.pid, "phone", g.phone, "email", g.email));
        return m("resultList", rows);
    }

    /** null when a passenger's fields are acceptable. */
    private String guestProblem(Member mb, String exceptId, String name, String pid, String phone, String email) {
        if (name.isEmpty()) return "乘客姓名不能为空！";
        if (!PID.matcher(pid).matches()) return "身份证号码格式不正确！";
        if (!phone.isEmpty() && !PHONE.matcher(phone).matches()) return "手机号码格式不正确！";
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) return "电子邮箱格式不正确！";
        for (Guest g : guestsOf(mb)) if (!g.id.equals(exceptId) && g.pid.equalsIgnoreCase(pid)) return "您已添加过此人为常用乘客！";
        return null;
    }

    private Object newTCommonguest(Call c) {
        Member mb = me(c);
        if (mb == null) return m("result", NOT_LOGGED_IN);
        String name = c.p("cgName"), pid = c.p("cgPid"), phone = c.p("cgPhone"), email = c.p("cgEmail");
        String problem = guestProblem(mb, null, name, pid, phone, email);
        if (problem != null) return m("result", problem);
        Guest g = new Guest();
        g.id = nextId(); g.memberId = mb.memId; g.name = name; g.pid = pid.toUpperCase(Locale.ROOT); g.phone = phone; g.email = email;
        guests.put(g.id, g);
        return m("result", "success", "id", g.id);
    }

    private Object modifyTCommonguest(Call c) {
        Member mb = me(c);
        if (mb == null) return m("result", NOT_LOGGED_IN);
        Guest g = guests.get(c.p("tcommonguest.cgId"));
        if (g == null || !g.valid || !g.memberId.equals(mb.memId)) return m("result", "该常用乘客不存在！");
        if ("0".equals(c.p("tcommonguest.isValid"))) { g.valid = false; return m("result", "success"); }
        String name = c.p("tcommonguest.cgName"), pid = c.p("tcommonguest.cgPid"), phone = c.p("tcommonguest.cgPhone"), email = c.p("tcommonguest.cgEmail");
        String problem = guestProblem(mb, g.id, name, pid, phone, email);
        if (problem != null) return m("result", problem);
        g.name = name; g.pid = pid.toUpperCase(Locale.ROOT); g.phone = phone; g.email = email;
        return m("result", "success");
    }

    private static Map<String, Object> questionRow(Question q) {
        return m("ID", q.id, "theme", q.theme, "questionContent", q.content, "quetionTime", q.time, "questionType", q.type,
                "questionPerson", q.person, "answerContent", q.answer, "answerTime", q.answerTime);
    }

    private Object queryTQuestion(Call c) {
        Member mb = me(c);
        if (mb == null) return m("resultList", List.of(), "result", NOT_LOGGED_IN);
        String theme = c.p("theme");
        List<Question> list = new ArrayList<>(questions.values().stream()
                .filter(q -> q.memberId.equals(mb.memId) && (theme.isEmpty() || StubData.matches(q.theme, theme))).toList());
        Collator zh = Collator.getInstance(Locale.CHINA);
        Comparator<Question> byDate = Comparator.comparing((Question q) -> q.time).thenComparing(q -> Long.parseLong(q.id));
        Comparator<Question> cmp = "0".equals(c.p("sortName")) ? Comparator.<Question, String>comparing(q -> q.theme, zh).thenComparing(byDate) : byDate;
        if ("1".equals(c.p("sortOrder"))) cmp = cmp.reversed();
        list.sort(cmp);
        List<Object> rows = new ArrayList<>();
        for (Question q : list) rows.add(m("ID", q.id, "THEME", q.theme, "QUETION_TIME", q.time, "QUESTION_TYPE", q.type));
        return m("resultList", rows);
    }

    private Object detailTQuestion(Call c) {
        Member mb = me(c);
        if (mb == null) return m("result", NOT_LOGGED_IN);
        Question q = questions.get(c.p("businessId"));
        if (q == null || !q.memberId.equals(mb.memId)) return m("result", "该问题不存在");
        return m("tQuestion", questionRow(q));
    }

    private Object newTQuestion(Call c) {
        Member mb = me(c);
        if (mb == null) return m("result", NOT_LOGGED_IN);
        String theme = c.p("tquestion.theme"), content = c.p("tquestion.questionContent"), type = c.p("tquestion.questionType");
        String phone = c.p("tquestion.phone"), email = c.p("tquestion.email"), person = c.p("tquestion.questionPerson");
        if (theme.isEmpty()) return m("result", "问题标题不能为空！");
        if (content.isEmpty()) return m("result", "问题内容不能为空！");
        if (!phone.isEmpty() && !PHONE.matcher(phone).matches()) return m("result", "手机号码格式不正确！");
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) return m("result", "电子邮箱格式不正确！");
        Question q = new Question();
        q.id = nextId(); q.memberId = mb.memId; q.theme = theme; q.content = content; q.time = c.now.format(DT);
        q.type = Set.of("018001", "018002", "018003").contains(type) ? type : "018003";
        q.person = person.isEmpty() ? mb.trueName : person; q.phone = phone; q.email = email;
        questions.put(q.id, q);
        return m("result", "success", "ID", q.id);
    }

    // ------------------------------------------------------------------------------------ D. booking

    private Object queryTicketByBcbh(Call c) {
        Trip t = data.trip(c.p("bcbh"), date(c.p("fcrq")), c.p("scdbm"), c.p("ddzbm"));
        if (t == null)
            return m("result", "该班次不存在", "busCodeModel", null, "insPrice", "0", "isBjp", "0", "isXsp", "0", "isXtp", "0", "isBx", "0", "name", "");
        return m("result", "success", "busCodeModel", tripRow(t, c.now), "insPrice", s(t.insurance()),
                "isBjp", t.half() != null ? "1" : "0", "isXsp", t.student() != null ? "1" : "0",
                "isXtp", t.route.children ? "1" : "0", "isBx", t.sellsInsurance() ? "1" : "0", "name", t.route.name);
    }

    private static Map<String, Object> orderFail(String result) { return m("orderInfo", null, "result", result); }

    private Object addOrder(Call c) {
        Member mb = me(c);
        if (mb == null) return orderFail("onLogin");
        Trip t = data.trip(c.p("busInfoModel.bcbh"), date(c.p("busInfoModel.fcrq")), c.p("busInfoModel.scdbm"), c.p("busInfoModel.ddzbm"));
        if (t == null) return orderFail("该班次不存在");
        if (!"0".equals(t.stopFlag(c.now))) return orderFail("overDepartTime");
        if (t.boarding().toLocalDate().isAfter(c.now.toLocalDate().plusDays(t.start().presaleDays))) return orderFail("该班次尚未开售");

        List<Line> lines = new ArrayList<>();
        for (int i = 0; c.params.containsKey("passengers[" + i + "].cname"); i++) {
            String pre = "passengers[" + i + "].";
            Line l = new Line();
            l.name = c.p(pre + "cname"); l.idType = c.p(pre + "idType").isEmpty() ? "1" : c.p(pre + "idType");
            l.idCode = c.p(pre + "idCode").toUpperCase(Locale.ROOT); l.phone = c.p(pre + "phone");
            l.ticketType = c.p(pre + "ticketType"); l.baby = "1".equals(c.p(pre + "psgBabyFlg")) ? "1" : "0";
            l.insured = "1".equals(c.p(pre + "psgInsuranceFlg")) && t.sellsInsurance();
            if (l.name.isEmpty() || l.idCode.isEmpty()) return orderFail("乘客姓名和证件号码不能为空！");
            if ("1".equals(l.idType) && !PID.matcher(l.idCode).matches()) return orderFail("乘客" + l.name + "的身份证号码格式不正确！");
            for (Line o : lines) if (o.idCode.equals(l.idCode)) return orderFail("乘客" + l.name + "重复，同一证件只能购买一张票！");
            l.price = t.price(l.ticketType);
            if (l.price == null) return orderFail("该班次不售" + ("2".equals(l.ticketType) ? "半票" : "3".equals(l.ticketType) ? "学生票" : "此票种") + "！");
            if ("1".equals(l.baby) && !t.route.children) return orderFail("该班次不允许携带儿童！");
            l.insPrice = l.insured ? t.insurance() : BigDecimal.ZERO.setScale(2);
            lines.add(l);
        }
        if (lines.isEmpty()) return orderFail("请选择乘客！");
        if (lines.size() > data.maxTicketsPerOrder) return orderFail("每人每次最多购买" + data.maxTicketsPerOrder + "张票");
        int free = remainSeats(t);
        if (lines.size() > free) return orderFail("余票不足，该班次仅剩" + free + "张");

        Order o = new Order();
        o.id = String.valueOf(++orderSeq);
        o.no = c.now.format(NO) + String.format("%04d", orderSeq % 10000);
        o.memberId = mb.memId; o.trip = t; o.time = c.now;
        LocalDateTime payBy = c.now.plusMinutes(data.payWindowMinutes);
        o.deadline = payBy.isBefore(t.boarding()) ? payBy : t.boarding();
        TreeSet<Integer> held = seats.computeIfAbsent(t.seatKey(), k -> new TreeSet<>());
        int next = 1;
        o.ticketMoney = BigDecimal.ZERO.setScale(2);
        o.insMoney = BigDecimal.ZERO.setScale(2);
        for (Line l : lines) {
            while (held.contains(next)) next++;
            l.seat = next;
            held.add(next);
            l.id = nextId();
            o.ticketMoney = o.ticketMoney.add(l.price);
            o.insMoney = o.insMoney.add(l.insPrice);
        }
        o.lines = lines;
        o.total = o.ticketMoney.add(o.insMoney);
        orders.put(o.id, o);
        return m("result", "success", "orderInfo", m("orderMap", m("ddh", o.no, "orderId", o.id), "ddh", o.no,
                "orderEffetiveTime", o.deadline.format(DT), "serviceOrderID", o.id, "regsName", t.route.regsName,
                "trueName", mb.trueName, "pid", mb.pid, "phone", mb.phone, "psgPhone", lines.get(0).phone,
                "totalTicket", String.valueOf(lines.size()), "totalMoney", s(o.total), "orderDate", o.time.format(DT)));
    }

    private Order own(Call c, String id) {
        Member mb = me(c);
        Order o = id == null ? null : orders.get(id);
        return mb != null && o != null && o.memberId.equals(mb.memId) ? o : null;
    }

    private Order ownByNo(Call c, String no) {
        for (Order o : orders.values()) if (o.no.equals(no)) return own(c, o.id);
        return null;
    }

    private static Map<String, Object> orderRow(Order o) {
        return m("orderId", o.id, "orderNo", o.no, "startStation", o.trip.start().name, "arriveStation", o.trip.end().name,
                "classCode", o.trip.busCode(), "departTime", o.trip.boarding().format(DT), "orderTime", o.time.format(DT),
                "orderMoney", s(o.total), "orderTicketMoney", s(o.ticketMoney), "orderInsMoney", s(o.insMoney),
                "payState", o.payState, "orderState", o.state, "takeTicketNo", o.takeNo, "takfPw", o.takePw, "remark", o.remark);
    }

    private static String seat(Line l) { return String.format("%02d", l.seat); }

    private Object queryOrderByNo(Call c) {
        Order o = ownByNo(c, c.p("orderNo"));
        if (o == null) return m("result", me(c) == null ? NOT_LOGGED_IN : "订单不存在", "orderInfoPreviewModel", null);
        long left = UNPAID.equals(o.state) ? Math.max(0, Duration.between(c.now, o.deadline).toMillis()) : 0;
        List<Object> rows = new ArrayList<>();
        for (Line l : o.lines)
            rows.add(m("psgName", l.name, "idCode", l.idCode, "seatCode", seat(l), "price", s(l.price), "insPrice", s(l.insPrice),
                    "insState", l.insured ? "1" : "0", "insBackState", l.insured && TICKET_REFUNDED.equals(l.ticketState) ? "1" : "0",
                    "psgInsuranceFlg", l.insured ? "1" : "0", "psgBabyFlag", l.baby, "ticketType", l.ticketType));
        return m("result", "success", "orderInfoPreviewModel", m("remainTime", String.valueOf(left), "order", orderRow(o), "orderInfoList", rows));
    }

    private void release(Order o, Line l) {
        if (!l.held) return;
        TreeSet<Integer> held = seats.get(o.trip.seatKey());
        if (held != null) held.remove(l.seat);
        l.held = false;
    }

    private void expireUnpaid(LocalDateTime now) {
        for (Order o : orders.values())
            if (UNPAID.equals(o.state) && !now.isBefore(o.deadline)) {
                o.state = CANCELLED;
                o.remark = "超时未支付，订单已自动取消";
                o.lines.forEach(l -> release(o, l));
            }
    }

    private Object orderCancel(Call c) {
        Order o = own(c, c.p("orderId"));
        if (o == null) return m("result", me(c) == null ? NOT_LOGGED_IN : "订单不存在");
        if (!UNPAID.equals(o.state)) return m("result", "只有未支付的订单可以取消");
        o.state = CANCELLED;
        o.remark = "用户取消订单";
        o.lines.forEach(l -> release(o, l));
        return m("result", "success");
    }

    // ------------------------------------------------------------------------------------ E. orders

    private boolean refundable(Order o, LocalDateTime now) {
        return (ISSUED.equals(o.state) || PART_REFUNDED.equals(o.state)) && now.isBefore(o.trip.boarding())
                && o.lines.stream().anyMatch(l -> TICKET_VALID.equals(l.ticketState));
    }

    private Object orderquery(Call c) {
        Member mb = me(c);
        if (mb == null) return m("resultList", List.of(), "result", NOT_LOGGED_IN);
        LocalDate today = c.now.toLocalDate();
        LocalDate from = date(c.p("startDate")), to = date(c.p("endDate"));
        if (from == null) from = today;
        if (to == null) to = today;
        boolean byTravel = "1".equals(c.p("dateType"));
        String state = c.p("orderState");
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            LocalDate d = byTravel ? o.trip.boarding().toLocalDate() : o.time.toLocalDate();
            if (o.memberId.equals(mb.memId) && !d.isBefore(from) && !d.isAfter(to)
                    && (state.isEmpty() || "0".equals(state) || state.equals(o.state))) list.add(o);
        }
        Comparator<Order> byDate = Comparator.comparing((Order o) -> byTravel ? o.trip.boarding() : o.time).thenComparing(o -> o.id);
        Comparator<Order> cmp = "1".equals(c.p("sortName")) ? Comparator.comparing((Order o) -> o.total).thenComparing(byDate) : byDate;
        if ("1".equals(c.p("sortOrder"))) cmp = cmp.reversed();
        list.sort(cmp);
        List<Object> rows = new ArrayList<>();
        for (Order o : list) {
            long full = o.lines.stream().filter(l -> "1".equals(l.ticketType)).count(), half = o.lines.stream().filter(l -> "2".equals(l.ticketType)).count();
            long back = o.lines.stream().filter(l -> TICKET_REFUNDED.equals(l.ticketState)).count();
            rows.add(m("ORDER_ID", o.id, "ORDER_NO", o.no, "NORMAL_TICKET_COUNT", String.valueOf(full), "HALF_TICKET_COUT", String.valueOf(half),
                    "STUDENT_TICKET_COUNT", String.valueOf(o.lines.size() - full - half), "ORDERDATE", o.time.toLocalDate().toString(),
                    "ORDERTIME", o.time.format(TIME), "DEPARTDATE", o.trip.boarding().toLocalDate().toString(), "DEPARTTIME", o.trip.boarding().format(HM),
                    "ORDER_MONEY", s(o.total), "START_STATION", o.trip.start().name, "ARRIVE_STATION", o.trip.end().name,
                    "TAKE_TICKET_NO", o.takeNo, "TAKF_PW", o.takePw, "ORDER_STATE", o.state, "PAY_STATE", o.payState,
                    "PAYEDMONEY", PAY_YES.equals(o.payState) ? s(o.total) : "0.00",
                    "BACK_STATE", back == 0 ? "0" : back == o.lines.size() ? "2" : "1", "IS_CHANGE_ORDER", "0", "HANGE_ORDER_ID", "",
                    "IS_WSTP", refundable(o, c.now) ? "1" : "0", "IS_WSGQ", "0", "ROWNUMBER$", String.valueOf(rows.size() + 1)));
        }
        return m("resultList", rows);
    }

    private String notice(Order o, LocalDateTime now) {
        if (UNPAID.equals(o.state)) return "请于" + o.deadline.format(HM) + "前完成支付，逾期订单将自动取消";
        if ((ISSUED.equals(o.state) || PART_REFUNDED.equals(o.state)) && now.isBefore(o.trip.boarding()))
            return "请于" + o.trip.boarding().format(HM) + "发车前凭取票号和取票密码到" + o.trip.start().name + "取票";
        return "false";
    }

    private Object orderBudgetBus(Call c) {
        Map<String, Object> out = new LinkedHashMap<>();
        String raw = c.p("orderIdList").replace("[", "").replace("]", "");
        for (String id : raw.split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            Order o = own(c, id);
            out.put("[" + id + "]", o == null ? "false" : notice(o, c.now));
        }
        return m("resultMap", out);
    }

    private Object orderDetail(Call c) {
        Order o = own(c, c.p("orderId"));
        if (o == null) return m("result", m("message", me(c) == null ? NOT_LOGGED_IN : "订单不存在"));
        List<Object> rows = new ArrayList<>();
        for (Line l : o.lines)
            rows.add(m("orderInfoId", l.id, "ticketState", l.ticketState, "psgName", l.name, "idCode", l.idCode, "seatCode", seat(l),
                    "ticketType", l.ticketType, "price", s(l.price), "psgBabyFlag", l.baby, "insPrice", s(l.insPrice),
                    "refundFee", l.refundFee, "refundMoney", l.refundMoney));
        return m("result", m("order", orderRow(o), "orderInfoList", rows, "isWstp", refundable(o, c.now) ? "1" : "0"));
    }

    /** The refund terms of one ticket line of the session's member: {message:"success", ...} or {message:reason}. */
    private Map<String, Object> refundTerms(Call c, Order[] found, Line[] line) {
        Member mb = me(c);
        if (mb == null) return m("message", NOT_LOGGED_IN);
        String id = c.p("orderInfoId");
        for (Order o : orders.values())
            for (Line l : o.lines)
                if (l.id.equals(id) && o.memberId.equals(mb.memId)) {
                    if (!ISSUED.equals(o.state) && !PART_REFUNDED.equals(o.state)) return m("message", "该订单未出票，不能退票");
                    if (!TICKET_VALID.equals(l.ticketState)) return m("message", "该车票已退票");
                    int rate = data.refundRate(Duration.between(c.now, o.trip.boarding()).toMinutes());
                    if (rate < 0) return m("message", "班次已发车，不能退票");
                    BigDecimal fee = l.price.multiply(BigDecimal.valueOf(rate)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
                    found[0] = o; line[0] = l;
                    return m("message", "success", "refundMoney", s(l.price.subtract(fee).add(l.insPrice)), "refundFee", s(fee),
                            "ticketPrice", s(l.price.add(l.insPrice)), "refundRates", String.valueOf(rate));
                }
        return m("message", "车票不存在");
    }

    private Object queryReturnRate(Call c) {
        return m("map", refundTerms(c, new Order[1], new Line[1]));
    }

    private Object returnTicket(Call c) {
        Order[] o = new Order[1];
        Line[] l = new Line[1];
        Map<String, Object> terms = refundTerms(c, o, l);
        if (!"success".equals(terms.get("message"))) return m("map", terms);
        String rates = c.p("refundRates"), fee = c.p("refundFee");
        boolean changed = !rates.isEmpty() && !rates.equals(terms.get("refundRates"));
        try {
            changed |= !fee.isEmpty() && new BigDecimal(fee).compareTo(new BigDecimal((String) terms.get("refundFee"))) != 0;
        } catch (NumberFormatException e) {
            changed = true;
        }
        if (changed) return m("map", m("message", "退票费用已变化，请重新查询后再退票"));
        l[0].ticketState = TICKET_REFUNDED;
        l[0].refundFee = (String) terms.get("refundFee");
        l[0].refundMoney = (String) terms.get("refundMoney");
        release(o[0], l[0]);
        boolean anyValid = o[0].lines.stream().anyMatch(x -> TICKET_VALID.equals(x.ticketState));
        o[0].state = anyValid ? PART_REFUNDED : REFUNDED;
        return m("map", m("message", "success", "refundMoney", l[0].refundMoney, "refundFee", l[0].refundFee, "orderState", o[0].state));
    }

    /** The payment company's notice that an order is paid (tradeNo, or orderNo / orderId; payAmount checked when sent). */
    private Object paymentCallBack(Call c) {
        String trade = c.p("tradeNo"), no = c.p("orderNo"), id = c.p("orderId"), amount = c.p("payAmount");
        Order o = null;
        for (Order x : orders.values())
            if ((!trade.isEmpty() && x.tradeNos.contains(trade)) || (trade.isEmpty() && (x.no.equals(no) || x.id.equals(id)))) o = x;
        if (o == null) return m("result", trade.isEmpty() ? "订单不存在" : "交易号不存在");
        if (!no.isEmpty() && !o.no.equals(no) || !id.isEmpty() && !o.id.equals(id)) return m("result", "交易号与订单不符");
        try {
            if (!amount.isEmpty() && new BigDecimal(amount).compareTo(o.total) != 0) return m("result", "支付金额与订单金额不符");
        } catch (NumberFormatException e) {
            return m("result", "支付金额格式不正确");
        }
        if (PAY_YES.equals(o.payState)) return m("result", "success", "orderState", o.state);   // a repeated notice
        o.payState = PAY_YES;
        if (UNPAID.equals(o.state) && o.trip.route.manualIssue) {
            o.state = "001007";   // paid, waiting for the station to issue the tickets
        } else if (UNPAID.equals(o.state)) {
            o.state = ISSUED;
            o.takeNo = digits(8);
            o.takePw = digits(6);
        } else {
            o.state = FAILED;
            o.remark = "订单超时支付，购票失败，款项将原路退回";
        }
        return m("result", "success", "orderState", o.state);
    }

    // ------------------------------------------------------------------------------------ F. payment

    /** The session member's order that can still be paid for the payAmount sent (if any), or a reason in reason[0]. */
    private Order payable(Call c, String idOrNo, String[] reason) {
        Order o = own(c, idOrNo);
        if (o == null) o = ownByNo(c, idOrNo);
        if (o == null) reason[0] = me(c) == null ? NOT_LOGGED_IN : "订单不存在";
        else if (!UNPAID.equals(o.state)) reason[0] = CANCELLED.equals(o.state) ? "订单已取消，不能支付" : "订单已支付";
        else if (!c.p("payAmount").isEmpty() && !sameMoney(c.p("payAmount"), o.total)) reason[0] = "支付金额与订单金额不符";
        return reason[0] == null ? o : null;
    }

    private String issueTrade(Order o, String prefix, LocalDateTime now) {
        String tn = prefix + now.format(NO) + digits(7);
        o.tradeNos.add(tn);
        return tn;
    }

    private Object queryPayCompany(Call c) {
        String id = c.p("orderId");
        String[] why = new String[1];
        if (!id.isEmpty() && payable(c, id, why) == null) return m("paymentCompanyList", List.of(), "result", why[0]);
        return m("paymentCompanyList", data.payCompanies);
    }

    private Object toUpmp(Call c) {
        String[] why = new String[1];
        Order o = payable(c, c.p("orderId"), why);
        return o == null ? m("tradeNo", "", "result", why[0]) : m("tradeNo", issueTrade(o, "", c.now), "result", "success");
    }

    private Object weixinAppPay(Call c) {
        String[] why = new String[1];
        Order o = payable(c, c.p("orderId"), why);
        if (why[0] != null)
            return m("wxappModel", m("orderNo", "", "notifyUrl", "", "appid", "", "mehId", "", "partnerkey", "", "amount", "0"), "result", why[0]);
        // No WeChat Pay service is contacted: the order number handed to the app is made up here
        // from the "WX" prefix, the time and seven random digits. The app id, merchant id and key
        // come straight from StubData. The order becomes paid only when androidPaymentCallBack is
        // later called with that number.
        return m("result", "success", "wxappModel", m("orderNo", issueTrade(o, "WX", c.now),
                "notifyUrl", c.base + "com/yxd/pris/html5/payment/androidPaymentCallBack.action",
                "appid", data.wechat.get("appid"), "mehId", data.wechat.get("mehId"), "partnerkey", data.wechat.get("partnerkey"),
                "amount", s(o.total)));
    }

    private static boolean sameMoney(String a, BigDecimal b) {
        try { return new BigDecimal(a).compareTo(b) == 0; } catch (NumberFormatException e) { return false; }
    }

    private Object toAbcmp(Call c) {
        String[] why = new String[1];
        Order o = payable(c, c.p("payOrderNo"), why);
        if (why[0] != null) return m("result", m("PaymentURL", "", "message", why[0]));
        String tn = issueTrade(o, "ABC", c.now);
        return m("result", m("PaymentURL", c.base + "com/hy/cpt/biz/payment/abcmp/abcPayPage.action?tradeNo=" + tn, "message", "success"));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Html page(String title, String body, String refresh) {
        return new Html("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + (refresh == null ? "" : "<meta http-equiv=\"refresh\" content=\"5;url=" + esc(refresh) + "\">")
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>");
    }

    /** The bank's page as the stand-in serves it: it takes no payment and never marks the order paid. */
    private Object abcPayPage(Call c) {
        String tn = c.p("tradeNo");
        Order o = orders.values().stream().filter(x -> x.tradeNos.contains(tn)).findFirst().orElse(null);
        String back = c.base + "com/hy/cpt/biz/payment/abc/abcSerCallBack.action?tradeNo=" + URLEncoder.encode(tn, StandardCharsets.UTF_8);
        String info = o == null ? "<p>未找到该交易。</p>"
                : "<p>订单号：" + esc(o.no) + "<br>金额：" + esc(s(o.total)) + " 元<br>交易号：" + esc(tn) + "</p>";
        return page("农业银行网上支付（测试替身）", info
                + "<p>这是测试用的替身页面，不收取任何款项，订单不会因此变为已支付。</p>"
                + "<p><a href=\"" + esc(back) + "\">返回商户</a>（5秒后自动返回）</p>", back);
    }

    private Object abcSerCallBack(Call c) {
        return page("支付结果（测试替身）", "<p>未进行任何支付，订单状态未改变。</p>", null);
    }
}
