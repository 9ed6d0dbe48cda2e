// Stand-in for the app's server (see the class comment below).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Stand-in for the app's server, which can't be had: a small HTTP server (JDK httpserver + Gson)
 * answering every address of utils.ApiUrls, its state in memory (Store), seeded from
 * /backend/seed.json; pictures, pages and the manual are served from /backend/files/ and uploads
 * from memory, both under /files/&lt;name&gt;.
 *
 * Run alone: BackendServer [port] (default 8080). In tests: BackendServer.start(0), port(),
 * smsCode(mobile), setVersion(version), inspections(), stop().
 *
 * Requests: POST /api/&lt;name&gt; with form or multipart fields (query fields are read too). Every reply
 * is HTTP 200 with JSON {code, message, ...}; code 200 = done, 400 = refused (message says why).
 * "T" marks endpoints that need the tokenId header (the login's data): an unknown or missing token
 * gets code 302 (301 for the inspection ones, as their screens test), which the app treats as
 * logged out. Lists take pageNo/pageSize (default 1/10) and add pageNo and maxPageNum.
 *
 * endpoint                fields                                          reply
 * login                   sign = Base64(mobile + "|" + Base64(password))  data: token
 * sendSmsCode             mobile, token, authenticate (captcha page)      message (code printed here)
 * verify                  mobile, verifyCode (mobile not registered)      message
 * forgetPasswordVerify    mobile, verifyCode (mobile registered)          message
 * setPassword             userid = mobile, password = Base64(new)         message (needs a verify)
 * register                userid = mobile, password, sex, nickname, file  message (needs a verify)
 * introduction            -                                               data {url, createtime} (manual)
 * privacyPolicy, userAgreement  -                                         message = page url
 * voteList, votedList, canVoteByUserId  T regionCode, paging              data [vote], paged
 * voteById                T voteId                                        data vote + creatorUser, createTime, signaturePath
 * vote                    T voteId, voteCtId = option id, [file]          message; or voteId = ["id",..] and
 *                                                                         voteCtId "0"/"1"/"2" = 1st/2nd/3rd option
 * housesByTel             T tel, regionCode                               data [{houseId, location, appUserid}]
 * associatedHousesByTel, associatedHouses  T tel, regionCode              data [house linked to tel's user]
 * updateHouses            T houseIds = "id,id", regionCode                message (links them)
 * deleteHouse             T houseId                                       message (unlinks it)
 * houseById               T houseId                                       data {id, owner, buildArea, jcbz, location, bills}
 * banner, advertisList    T regionCode                                    data [{id, name, picture(, url)}]
 * bannerDetails           T id                                            data {id, name, picture, content, createTime}
 * notice                  T regionCode, paging                            data [ad {id, name, picture, url}], paged
 *                         T userid (no regionCode)                        message (toggles the user's getNotice)
 * newsList, policyList, businessGuideList  T regionCode, paging           data [article], paged
 * newsById, policyById, businessGuideById  T id                           data {id, type, title, titleImg, content,
 *                                                                         creator, createTime}
 * questionnaire           T regionCode                                    data: newest unanswered one or null
 * questionnaireList, answeredQuestionnaire  T regionCode, paging          data [{.., answered, detailList}], paged
 * questionDetail, questionAnswered  T id                                  data {id, title, detailList [{id, questions,
 *                                                                         answer (options), answered}]}
 * saveQuestionnaire       T str = "qId;id,id;answer,answer;region"        message
 * findDistrictsCq, findCountiesCq  T -                                    data [{code, name, isOpen, signature}]
 * findRegionByName        T name                                          data [region whose name contains it]
 * neighbourhoodByUser     T regionCode                                    data [{id, name}] of the user's houses
 * userInfo                T -                                             data {getNotice, nickname, tel, idcard, sex,
 *                                                                         userface, userid}
 * updateUser              T sex, nickname, IDCard, [file]                 message
 * updatePassword          T password, oldPassword (both Base64)           message
 * version                 T -                                             data {id, version, remark, link, createtime}
 * suggestSave             T content                                       message (feedback kept)
 * complaintList           T regionCode, paging                            data [{id, content, status, updateTime,
 *                                                                         fileNames, appUser}], paged
 * complaintById           T id                                            data {content, createTime, fileNames, status,
 *                                                                         appUser}
 * addComplaint            T regionCode, neighbourhoodId/Name, content, files*   message
 * forumList               T regionCode, paging                            data [{id, content, createTime, fcNum,
 *                                                                         fileNames, appUser}], paged
 * forumById               T id                                            data {same as a forumList row}
 * forumComments           T forumId                                       data [{id, type, fileName, content, createTime,
 *                                                                         fromAppUser, children [.. toAppUser]}]
 * addComment              T forumId, parentId, Type ("0" text, "1" voice), content, toAppUserId (tel), [file]
 * addForum                T regionCode, content, files*                   message
 * buildingEquipment       T(301) buildingId                               data [{id, name}]
 * elevatorProblem         T(301) buildingEquipmentId                      data [{id, name}]
 * addFile                 T(301) maintenanceInfoList (JSON), files*       message (report kept)
 */
public class BackendServer {

    /** Word shared with the captcha page (assets/riddler-sdk.js): authenticate = sha256(token:word). */
    private static final String CAPTCHA_WORD = "votesystem-captcha";

    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An endpoint: the code sent when the token is missing or unknown (0 = no token needed). */
    private static class Route {
        final int loggedOutCode;
        final Handler handler;

        Route(int loggedOutCode, Handler handler) {
            this.loggedOutCode = loggedOutCode;
            this.handler = handler;
        }
    }

    /** One API request: its fields and files, the caller (by token) and the server's address. */
    private static class Req {
        FormData form;
        Store.User user;
        String base;

        String field(String name) {
            return form.get(name);
        }
    }

    private final Store store = Store.load();
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer http;

    private BackendServer(int port) throws IOException {
        addRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The SMS code waiting to be verified for the mobile, or null. */
    public String smsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /** Publishes another app version (what the version endpoint answers), as a new release would. */
    public void setVersion(String version) {
        synchronized (store) {
            store.version.version = version;
        }
    }

    /** The inspection reports kept so far (addFile), oldest first. */
    public List<Store.Note> inspections() {
        synchronized (store) {
            return new ArrayList<>(store.inspections);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at http://127.0.0.1:" + server.port() + "/");
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            Route route = path.startsWith("/api/") ? routes.get(path.substring("/api/".length())) : null;
            if (route == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req();
            r.form = FormData.read(exchange);
            String host = exchange.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            Object reply;
            synchronized (store) {
                String token = exchange.getRequestHeaders().getFirst("tokenId");
                String userId = token == null ? null : store.tokens.get(token);
                r.user = userId == null ? null : store.userById(userId);
                if (route.loggedOutCode != 0 && r.user == null) {
                    reply = fail(route.loggedOutCode, "登录已失效，请重新登录");
                } else {
                    reply = route.handler.handle(r);
                }
            }
            send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] data;
        synchronized (store) {
            data = name.contains("/") ? null : store.file(name);
        }
        if (data == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".html") ? "text/html; charset=UTF-8" : URLConnection.guessContentTypeFromName(name);
        send(exchange, 200, type != null ? type : "application/octet-stream", data);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- replies ----

    private static Map<String, Object> jsonObject(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(String message) {
        return jsonObject("code", 200, "message", message);
    }

    private static Map<String, Object> fail(int code, String message) {
        return jsonObject("code", code, "message", message);
    }

    private static Map<String, Object> data(Object data) {
        return jsonObject("code", 200, "message", "成功", "data", data);
    }

    private static <T> List<Object> map(List<T> items, Function<T, Object> toJson) {
        List<Object> list = new ArrayList<>();
        for (T item : items) list.add(toJson.apply(item));
        return list;
    }

    /** One page of items (pageNo, pageSize from the request) with pageNo and maxPageNum. */
    private static <T> Map<String, Object> page(Req r, List<T> items, Function<T, Object> toJson) {
        int pageNo = Math.max(1, number(r.field("pageNo"), 1));
        int pageSize = Math.max(1, number(r.field("pageSize"), 10));
        int maxPageNum = Math.max(1, (items.size() + pageSize - 1) / pageSize);
        int from = Math.min(items.size(), (pageNo - 1) * pageSize);
        List<Object> data = map(items.subList(from, Math.min(items.size(), from + pageSize)), toJson);
        Map<String, Object> reply = data(data);
        reply.put("pageNo", pageNo);
        reply.put("maxPageNum", maxPageNum);
        return reply;
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String decodeBase64(String text) {
        try {
            return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String sha256Hex(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** An absolute address for a seed url like "files/ad1.html". */
    private static String absolute(Req r, String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? url : r.base + url;
    }

    /** Stores every uploaded file of the request; their served names joined with ";". */
    private String saveFiles(Req r) {
        StringBuilder names = new StringBuilder();
        for (FormData.Part part : r.form.files) {
            names.append(names.length() == 0 ? "" : ";").append(store.saveUpload(part.fileName, part.data));
        }
        return names.toString();
    }

    /** The items of the request's regionCode, in seed order (newest first). */
    private static <T extends Store.Regional> List<T> inRegion(Req r, List<T> items) {
        List<T> list = new ArrayList<>();
        for (T item : items) {
            if (r.field("regionCode").equals(item.regionCode)) {
                list.add(item);
            }
        }
        return list;
    }

    private void route(String name, int loggedOutCode, Handler handler) {
        routes.put(name, new Route(loggedOutCode, handler));
    }

    private void addRoutes() {
        // login, registration, pages (no token)
        route("login", 0, this::login);
        route("sendSmsCode", 0, this::sendSmsCode);
        route("verify", 0, r -> verifyCode(r, false));
        route("forgetPasswordVerify", 0, r -> verifyCode(r, true));
        route("setPassword", 0, this::setPassword);
        route("register", 0, this::register);
        route("introduction", 0, r -> data(jsonObject("url", r.base + "files/" + store.manual.file,
                "createtime", store.manual.createtime)));
        route("privacyPolicy", 0, r -> ok(r.base + "files/" + store.privacyPage));
        route("userAgreement", 0, r -> ok(r.base + "files/" + store.agreementPage));

        // votes
        route("voteList", 302, r -> page(r, votes(r, null), v -> voteJson(v, r.user, false)));
        route("votedList", 302, r -> page(r, votes(r, true), v -> voteJson(v, r.user, false)));
        route("canVoteByUserId", 302, r -> page(r, votes(r, false), v -> voteJson(v, r.user, false)));
        route("voteById", 302, this::voteById);
        route("vote", 302, this::vote);

        // houses
        route("housesByTel", 302, this::housesByTel);
        route("associatedHousesByTel", 302, this::associatedHouses);
        route("associatedHouses", 302, this::associatedHouses);
        route("updateHouses", 302, this::updateHouses);
        route("deleteHouse", 302, r -> r.user.houses.remove(r.field("houseId")) ? ok("删除成功") : fail(400, "删除失败"));
        route("houseById", 302, this::houseById);

        // home page content
        route("banner", 302, r -> data(map(inRegion(r, store.banners), this::bannerJson)));
        route("advertisList", 302, r -> data(map(inRegion(r, store.ads), a -> adJson(r, a))));
        route("bannerDetails", 302, this::bannerDetails);
        route("notice", 302, this::notice);
        route("newsList", 302, r -> page(r, inRegion(r, store.news), this::articleJson));
        route("policyList", 302, r -> page(r, inRegion(r, store.policies), this::articleJson));
        route("businessGuideList", 302, r -> page(r, inRegion(r, store.guides), this::articleJson));
        route("newsById", 302, r -> article(r, store.news));
        route("policyById", 302, r -> article(r, store.policies));
        route("businessGuideById", 302, r -> article(r, store.guides));

        // questionnaires
        route("questionnaire", 302, this::latestQuestionnaire);
        route("questionnaireList", 302, r -> page(r, questionnaires(r, null), q -> questionnaireJson(q, r.user)));
        route("answeredQuestionnaire", 302, r -> page(r, questionnaires(r, true), q -> questionnaireJson(q, r.user)));
        route("questionDetail", 302, this::questionDetail);
        route("questionAnswered", 302, this::questionDetail);
        route("saveQuestionnaire", 302, this::saveQuestionnaire);

        // regions
        route("findDistrictsCq", 302, r -> data(map(store.districts, this::regionJson)));
        route("findCountiesCq", 302, r -> data(map(store.counties, this::regionJson)));
        route("findRegionByName", 302, this::findRegionByName);
        route("neighbourhoodByUser", 302, this::neighbourhoodByUser);

        // profile and settings
        route("userInfo", 302, r -> data(jsonObject("getNotice", r.user.getNotice, "nickname", r.user.nickname,
                "tel", r.user.mobile, "idcard", r.user.idcard, "sex", r.user.sex, "userface", r.user.userface,
                "userid", r.user.id)));
        route("updateUser", 302, this::updateUser);
        route("updatePassword", 302, this::updatePassword);
        route("version", 302, r -> data(jsonObject("id", store.version.id, "version", store.version.version,
                "remark", store.version.remark, "link", absolute(r, store.version.link),
                "createtime", store.version.createtime)));
        route("suggestSave", 302, this::suggestSave);

        // complaints and forum
        route("complaintList", 302, this::complaintList);
        route("complaintById", 302, this::complaintById);
        route("addComplaint", 302, this::addComplaint);
        route("forumList", 302, r -> page(r, inRegion(r, store.posts), this::postJson));
        route("forumById", 302, this::forumById);
        route("forumComments", 302, this::forumComments);
        route("addComment", 302, this::addComment);
        route("addForum", 302, this::addForum);

        // inspection (its screens treat 301 as logged out)
        route("buildingEquipment", 301, this::buildingEquipment);
        route("elevatorProblem", 301, this::elevatorProblem);
        route("addFile", 301, this::addFile);
    }

    // ---- login and registration ----

    private Object login(Req r) {
        String[] parts = decodeBase64(r.field("sign")).split("\\|", 2);
        Store.User user = parts.length == 2 ? store.userByMobile(parts[0]) : null;
        if (user == null || !user.password.equals(decodeBase64(parts[1]))) {
            return fail(400, "手机号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, user.id);
        return jsonObject("code", 200, "message", "登录成功", "data", token);
    }

    /** Checks the captcha page's token/authenticate pair (each token once), then issues a code. */
    private Object sendSmsCode(Req r) throws NoSuchAlgorithmException {
        String mobile = r.field("mobile");
        String token = r.field("token");
        if (mobile.isEmpty()) {
            return fail(400, "手机号不能为空");
        }
        if (token.isEmpty() || store.usedCaptchaTokens.contains(token)
                || !sha256Hex(token + ":" + CAPTCHA_WORD).equals(r.field("authenticate"))) {
            return fail(400, "安全验证未通过，请重新验证");
        }
        store.usedCaptchaTokens.add(token);
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(mobile, code);
        System.out.println("[SMS gateway stand-in] to " + mobile + ": 您的验证码是 " + code);
        return ok("验证码已发送");
    }

    /** Checks the SMS code; a right one allows one register (new mobile) or password reset. */
    private Object verifyCode(Req r, boolean forReset) {
        String mobile = r.field("mobile");
        boolean registered = store.userByMobile(mobile) != null;
        if (forReset && !registered) {
            return fail(400, "该手机号未注册");
        }
        if (!forReset && registered) {
            return fail(400, "该手机号已注册");
        }
        String code = store.smsCodes.get(mobile);
        if (code == null || !code.equals(r.field("verifyCode"))) {
            return fail(400, "验证码错误");
        }
        store.smsCodes.remove(mobile);
        store.verifiedMobiles.add(mobile);
        return ok("验证成功");
    }

    private Object setPassword(Req r) {
        String mobile = r.field("userid");
        String password = decodeBase64(r.field("password"));
        Store.User user = store.userByMobile(mobile);
        if (user == null) {
            return fail(400, "该手机号未注册");
        }
        if (password.isEmpty()) {
            return fail(400, "密码不能为空");
        }
        if (!store.verifiedMobiles.remove(mobile)) {
            return fail(400, "请先验证手机号");
        }
        user.password = password;
        return ok("密码设置成功");
    }

    private Object register(Req r) {
        String mobile = r.field("userid");
        if (store.userByMobile(mobile) != null) {
            return fail(400, "该手机号已注册");
        }
        if (r.field("password").isEmpty() || r.field("nickname").isEmpty()) {
            return fail(400, "昵称和密码不能为空");
        }
        if (!store.verifiedMobiles.remove(mobile)) {
            return fail(400, "请先验证手机号");
        }
        Store.User user = new Store.User();
        user.id = store.newId("u");
        user.mobile = mobile;
        user.password = r.field("password");
        user.nickname = r.field("nickname");
        user.sex = number(r.field("sex"), 0);
        user.idcard = "";
        FormData.Part photo = r.form.file("file");
        if (photo != null) {
            user.userface = store.saveUpload(photo.fileName, photo.data);
        }
        store.users.add(user);
        return ok("注册成功");
    }

    // ---- votes ----

    /** Votes of the request's region; voted = null: all, true/false: the user has / has not voted. */
    private List<Store.Vote> votes(Req r, Boolean voted) {
        List<Store.Vote> list = new ArrayList<>();
        for (Store.Vote vote : inRegion(r, store.votes)) {
            if (voted == null || voted == vote.ballots.containsKey(r.user.id)) {
                list.add(vote);
            }
        }
        return list;
    }

    private Map<String, Object> voteJson(Store.Vote vote, Store.User user, boolean detail) {
        Store.Ballot ballot = vote.ballots.get(user.id);
        int total = 0;
        List<Object> victs = new ArrayList<>();
        for (Store.Option option : vote.victs) {
            total += option.votes;
            Map<String, Object> json = jsonObject("id", option.id, "item", option.item, "votes", option.votes);
            if (detail) {
                json.put("checked", "0");
            }
            victs.add(json);
        }
        Store.Neighbourhood neighbourhood = store.neighbourhood(vote.neighbourhoodId);
        Map<String, Object> json = jsonObject("id", vote.id, "purpose", vote.purpose, "fileName", vote.fileName,
                "selectedVctId", ballot == null ? null : ballot.optionId, "applyId", vote.applyId,
                "totalVotes", total, "shouldVoteNumByBusiness", vote.shouldVoteNumByBusiness,
                "neighbourhoodName", neighbourhood == null ? "" : neighbourhood.name, "victs", victs);
        if (detail) {
            json.put("creatorUser", vote.creator);
            json.put("createTime", vote.createTime);
            json.put("signaturePath", ballot == null ? "" : ballot.signature);
        }
        return json;
    }

    private Object voteById(Req r) {
        Store.Vote vote = store.vote(r.field("voteId"));
        return vote == null ? fail(400, "投票不存在") : data(voteJson(vote, r.user, true));
    }

    /** A single vote (option id) or a batch (JSON array of vote ids, choice = option position). */
    private Object vote(Req r) {
        String voteId = r.field("voteId");
        String choice = r.field("voteCtId");
        FormData.Part file = r.form.file("file");
        String signature = file == null ? "" : store.saveUpload(file.fileName, file.data);
        if (voteId.startsWith("[")) {
            List<String> ids = gson.fromJson(voteId, new TypeToken<List<String>>() { }.getType());
            int position = number(choice, -1);
            int counted = 0;
            for (String id : ids) {
                Store.Vote vote = store.vote(id);
                if (vote != null && !vote.ballots.containsKey(r.user.id) && position >= 0 && position < vote.victs.size()) {
                    cast(vote, vote.victs.get(position), r.user, signature);
                    counted++;
                }
            }
            return counted > 0 ? ok("投票成功") : fail(400, "所选议题均已投票");
        }
        Store.Vote vote = store.vote(voteId);
        if (vote == null) {
            return fail(400, "投票不存在");
        }
        if (vote.ballots.containsKey(r.user.id)) {
            return fail(400, "您已投过票");
        }
        for (Store.Option option : vote.victs) {
            if (option.id.equals(choice)) {
                cast(vote, option, r.user, signature);
                return ok("投票成功");
            }
        }
        return fail(400, "请选择投票选项");
    }

    private static void cast(Store.Vote vote, Store.Option option, Store.User user, String signature) {
        Store.Ballot ballot = new Store.Ballot();
        ballot.optionId = option.id;
        ballot.signature = signature;
        vote.ballots.put(user.id, ballot);
        option.votes++;
    }

    // ---- houses ----

    private static Map<String, Object> houseJson(Store.House house, String appUserid) {
        return jsonObject("houseId", house.id, "location", house.location, "appUserid", appUserid);
    }

    /** Houses of the owner's phone number in the region; appUserid is set on those the caller linked. */
    private Object housesByTel(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.House house : store.houses) {
            if (house.tel.equals(r.field("tel")) && house.regionCode.equals(r.field("regionCode"))) {
                list.add(houseJson(house, r.user.houses.contains(house.id) ? r.user.id : ""));
            }
        }
        return data(list);
    }

    /** Houses in the region linked by the user with that phone number. */
    private Object associatedHouses(Req r) {
        Store.User user = store.userByMobile(r.field("tel"));
        List<Object> list = new ArrayList<>();
        for (Store.House house : store.houses) {
            if (user != null && user.houses.contains(house.id) && house.regionCode.equals(r.field("regionCode"))) {
                list.add(houseJson(house, user.id));
            }
        }
        return data(list);
    }

    private Object updateHouses(Req r) {
        int linked = 0;
        for (String id : r.field("houseIds").split(",")) {
            if (store.house(id.trim()) != null) {
                if (!r.user.houses.contains(id.trim())) {
                    r.user.houses.add(id.trim());
                }
                linked++;
            }
        }
        return linked > 0 ? ok("房屋关联成功") : fail(400, "房屋关联失败");
    }

    private Object houseById(Req r) {
        Store.House house = store.house(r.field("houseId"));
        if (house == null) {
            return fail(400, "房屋不存在");
        }
        return data(jsonObject("id", house.id, "owner", house.owner, "buildArea", house.buildArea, "jcbz", house.jcbz,
                "location", house.location, "bills", house.bills));
    }

    // ---- home page content ----

    private Object bannerJson(Store.Banner banner) {
        return jsonObject("id", banner.id, "name", banner.name, "picture", banner.picture);
    }

    private Object adJson(Req r, Store.Banner ad) {
        return jsonObject("id", ad.id, "name", ad.name, "picture", ad.picture, "url", absolute(r, ad.url));
    }

    private Object bannerDetails(Req r) {
        Store.Banner banner = Store.first(store.banners, b -> b.id.equals(r.field("id")));
        return banner == null ? fail(400, "内容不存在") : data(jsonObject("id", banner.id, "name", banner.name,
                "picture", banner.picture, "content", banner.content, "createTime", banner.createTime));
    }

    /** The region's notices (ads); sent with only userid (settings screen) it toggles the user's notices. */
    private Object notice(Req r) {
        if (r.field("regionCode").isEmpty() && !r.field("userid").isEmpty()) {
            r.user.getNotice = "1".equals(r.user.getNotice) ? "0" : "1";
            return ok("1".equals(r.user.getNotice) ? "已开启消息提醒" : "已关闭消息提醒");
        }
        return page(r, inRegion(r, store.ads), a -> adJson(r, a));
    }

    private Object articleJson(Store.Article a) {
        return jsonObject("id", a.id, "type", a.type, "title", a.title, "titleImg", a.titleImg, "content", a.content,
                "creator", a.creator, "createTime", a.createTime);
    }

    private Object article(Req r, List<Store.Article> items) {
        Store.Article article = Store.first(items, a -> a.id.equals(r.field("id")));
        return article == null ? fail(400, "内容不存在") : data(articleJson(article));
    }

    // ---- questionnaires ----

    /** Questionnaires of the region; answered = null: all, true/false: the user has / has not answered. */
    private List<Store.Questionnaire> questionnaires(Req r, Boolean answered) {
        List<Store.Questionnaire> list = new ArrayList<>();
        for (Store.Questionnaire q : inRegion(r, store.questionnaires)) {
            if (answered == null || answered == q.answers.containsKey(r.user.id)) {
                list.add(q);
            }
        }
        return list;
    }

    private Object latestQuestionnaire(Req r) {
        List<Store.Questionnaire> open = questionnaires(r, false);
        if (open.isEmpty()) {
            return data(null);
        }
        Store.Questionnaire q = open.get(0);
        return data(jsonObject("id", q.id, "title", q.title, "titleImg", q.titleImg, "descri", q.descri,
                "createtime", q.createtime));
    }

    private Object questionnaireJson(Store.Questionnaire q, Store.User user) {
        Map<String, String> answers = q.answers.get(user.id);
        List<Object> details = new ArrayList<>();
        for (Store.Question question : q.questions) {
            details.add(jsonObject("id", question.id, "questions", question.questions, "answer", question.answer,
                    "answered", answers == null || !answers.containsKey(question.id) ? "" : answers.get(question.id)));
        }
        return jsonObject("id", q.id, "title", q.title, "titleImg", q.titleImg, "descri", q.descri,
                "createtime", q.createtime, "answered", answers == null ? "" : "1", "detailList", details);
    }

    private Object questionDetail(Req r) {
        Store.Questionnaire q = store.questionnaire(r.field("id"));
        return q == null ? fail(400, "问卷不存在") : data(questionnaireJson(q, r.user));
    }

    /** str = "questionnaireId;questionId,questionId,..;answer,answer,..;regionCode". */
    private Object saveQuestionnaire(Req r) {
        String[] parts = r.field("str").split(";", -1);
        Store.Questionnaire q = store.questionnaire(parts[0]);
        if (q == null || parts.length < 3) {
            return fail(400, "问卷不存在");
        }
        if (q.answers.containsKey(r.user.id)) {
            return fail(400, "您已提交过该问卷");
        }
        String[] ids = parts[1].split(",");
        String[] answers = parts[2].split(",", -1);
        Map<String, String> given = new HashMap<>();
        for (int i = 0; i < ids.length; i++) {
            given.put(ids[i], i < answers.length ? answers[i] : "");
        }
        q.answers.put(r.user.id, given);
        return ok("提交成功");
    }

    // ---- regions ----

    private Object regionJson(Store.Region region) {
        return jsonObject("code", region.code, "name", region.name, "isOpen", region.isOpen, "signature", region.signature);
    }

    private Object findRegionByName(Req r) {
        List<Object> list = new ArrayList<>();
        String name = r.field("name");
        List<Store.Region> all = new ArrayList<>(store.districts);
        all.addAll(store.counties);
        for (Store.Region region : all) {
            if (!name.isEmpty() && region.name.contains(name)) {
                list.add(regionJson(region));
            }
        }
        return data(list);
    }

    /** Neighbourhoods of the region where the user has linked a house. */
    private Object neighbourhoodByUser(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.Neighbourhood neighbourhood : store.neighbourhoods) {
            for (String houseId : r.user.houses) {
                Store.House house = store.house(houseId);
                if (house != null && neighbourhood.id.equals(house.neighbourhoodId)
                        && neighbourhood.regionCode.equals(r.field("regionCode"))) {
                    list.add(jsonObject("id", neighbourhood.id, "name", neighbourhood.name));
                    break;
                }
            }
        }
        return data(list);
    }

    // ---- profile and settings ----

    private Object updateUser(Req r) {
        r.user.nickname = r.field("nickname");
        r.user.idcard = r.field("IDCard");
        r.user.sex = number(r.field("sex"), r.user.sex);
        FormData.Part photo = r.form.file("file");
        if (photo != null) {
            r.user.userface = store.saveUpload(photo.fileName, photo.data);
        }
        return ok("保存成功");
    }

    private Object updatePassword(Req r) {
        String password = decodeBase64(r.field("password"));
        if (!r.user.password.equals(decodeBase64(r.field("oldPassword")))) {
            return fail(400, "原密码错误");
        }
        if (password.isEmpty()) {
            return fail(400, "密码不能为空");
        }
        r.user.password = password;
        return ok("密码修改成功");
    }

    private Object suggestSave(Req r) {
        Store.Note note = new Store.Note();
        note.userId = r.user.id;
        note.time = Store.now();
        note.text = r.field("content");
        store.feedback.add(note);
        return ok("提交成功");
    }

    // ---- complaints ----

    private Map<String, Object> complaintJson(Store.Complaint c) {
        return jsonObject("id", c.id, "content", c.content, "status", c.status, "createTime", c.createTime,
                "updateTime", c.updateTime, "fileNames", c.fileNames, "neighbourhoodName", c.neighbourhoodName,
                "appUser", store.userJson(c.userId));
    }

    /** The user's own complaints in the region, newest first. */
    private Object complaintList(Req r) {
        List<Store.Complaint> list = new ArrayList<>();
        for (Store.Complaint c : inRegion(r, store.complaints)) {
            if (c.userId.equals(r.user.id)) {
                list.add(c);
            }
        }
        return page(r, list, this::complaintJson);
    }

    private Object complaintById(Req r) {
        Store.Complaint c = Store.first(store.complaints, x -> x.id.equals(r.field("id")));
        return c == null ? fail(400, "投诉不存在") : data(complaintJson(c));
    }

    private Object addComplaint(Req r) {
        if (r.field("content").isEmpty()) {
            return fail(400, "请输入投诉内容");
        }
        Store.Complaint c = new Store.Complaint();
        c.id = store.newId("cp");
        c.regionCode = r.field("regionCode");
        c.userId = r.user.id;
        c.neighbourhoodId = r.field("neighbourhoodId");
        c.neighbourhoodName = r.field("neighbourhoodName");
        c.content = r.field("content");
        c.fileNames = saveFiles(r);
        c.status = 1;
        c.createTime = Store.now();
        c.updateTime = c.createTime;
        store.complaints.add(0, c);
        return ok("投诉成功");
    }

    // ---- forum ----

    private Object postJson(Store.Post post) {
        int comments = 0;
        for (Store.Comment comment : store.comments) {
            if (comment.forumId.equals(post.id)) {
                comments++;
            }
        }
        return jsonObject("id", post.id, "content", post.content, "createTime", post.createTime, "fcNum", comments,
                "fileNames", post.fileNames, "appUser", store.userJson(post.userId));
    }

    private Object forumById(Req r) {
        Store.Post post = Store.first(store.posts, p -> p.id.equals(r.field("id")));
        return post == null ? fail(400, "讨论不存在") : data(postJson(post));
    }

    /** The post's comments, oldest first, each with its replies as children. */
    private Object forumComments(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.Comment comment : store.comments) {
            if (!comment.forumId.equals(r.field("forumId")) || !comment.parentId.isEmpty()) {
                continue;
            }
            List<Object> children = new ArrayList<>();
            for (Store.Comment reply : store.comments) {
                if (reply.parentId.equals(comment.id)) {
                    children.add(jsonObject("id", reply.id, "type", reply.type, "fileName", reply.fileName,
                            "content", reply.content, "createTime", reply.createTime,
                            "fromAppUser", store.userJson(reply.userId),
                            "toAppUser", reply.toUserId.isEmpty() ? null : store.userJson(reply.toUserId)));
                }
            }
            list.add(jsonObject("id", comment.id, "type", comment.type, "fileName", comment.fileName,
                    "content", comment.content, "createTime", comment.createTime,
                    "fromAppUser", store.userJson(comment.userId), "children", children));
        }
        return data(list);
    }

    private Object addComment(Req r) {
        boolean known = false;
        for (Store.Post post : store.posts) {
            known |= post.id.equals(r.field("forumId"));
        }
        FormData.Part voice = r.form.file("file");
        if (!known) {
            return fail(400, "讨论不存在");
        }
        if (r.field("content").isEmpty() && voice == null) {
            return fail(400, "评论不能为空");
        }
        Store.Comment comment = new Store.Comment();
        comment.id = store.newId("c");
        comment.forumId = r.field("forumId");
        comment.parentId = r.field("parentId");
        comment.userId = r.user.id;
        Store.User to = store.userByMobile(r.field("toAppUserId"));
        comment.toUserId = to == null ? "" : to.id;
        comment.type = r.field("Type").isEmpty() ? "0" : r.field("Type");
        comment.content = r.field("content");
        comment.fileName = voice == null ? "" : store.saveUpload(voice.fileName, voice.data);
        comment.createTime = Store.now();
        store.comments.add(comment);
        return ok("评论成功");
    }

    private Object addForum(Req r) {
        if (r.field("content").isEmpty()) {
            return fail(400, "请输入讨论内容");
        }
        Store.Post post = new Store.Post();
        post.id = store.newId("f");
        post.regionCode = r.field("regionCode");
        post.userId = r.user.id;
        post.content = r.field("content");
        post.fileNames = saveFiles(r);
        post.createTime = Store.now();
        store.posts.add(0, post);
        return ok("发布成功");
    }

    // ---- inspection ----

    private Object buildingEquipment(Req r) {
        Store.Building building = Store.first(store.buildings, b -> b.id.equals(r.field("buildingId")));
        return data(building == null ? new ArrayList<>() : map(building.equipment, e -> jsonObject("id", e.id, "name", e.name)));
    }

    private Object elevatorProblem(Req r) {
        for (Store.Building building : store.buildings) {
            for (Store.Equipment equipment : building.equipment) {
                if (equipment.id.equals(r.field("buildingEquipmentId"))) {
                    return data(map(equipment.problems, p -> jsonObject("id", p.id, "name", p.name)));
                }
            }
        }
        return data(new ArrayList<>());
    }

    /** Keeps the report: the descriptions JSON and each file as "sent name -> served name". */
    private Object addFile(Req r) {
        Store.Note report = new Store.Note();
        report.userId = r.user.id;
        report.time = Store.now();
        report.text = r.field("maintenanceInfoList");
        for (FormData.Part part : r.form.files) {
            report.files.add(part.fileName + " -> " + store.saveUpload(part.fileName, part.data));
        }
        store.inspections.add(report);
        return ok("上报成功");
    }
}
