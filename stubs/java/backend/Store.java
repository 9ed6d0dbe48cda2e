// Stand-in for the app's server (part of BackendServer): its whole state, in memory.
package backend;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Loaded from the seed file /backend/seed.json (the records below, by field name), then changed
 * by the requests: accounts, tokens, SMS codes, ballots, house links, answers, posts, comments,
 * complaints, feedback, inspection reports and uploaded files.
 */
public class Store {

    // ---- records, as in seed.json ----

    /** A record that belongs to one county or district (its code). */
    public static class Regional { public String regionCode; }

    public static class Region { public String code, name, isOpen, signature; }

    public static class Neighbourhood { public String id, name, regionCode; }

    public static class User {
        public String id, mobile, password, nickname, idcard, userface = "", getNotice = "1";
        public int sex;
        /** ids of the houses this user has linked */
        public List<String> houses = new ArrayList<>();
    }

    public static class Bill { public String businessDate, owner, type, accrual; }

    public static class House {
        public String id, regionCode, neighbourhoodId, tel, location, owner, buildArea, jcbz;
        public List<Bill> bills = new ArrayList<>();
    }

    public static class Option { public String id, item; public int votes; }

    public static class Ballot { public String optionId, signature = ""; }

    public static class Vote extends Regional {
        public String id, neighbourhoodId, purpose, fileName = "", applyId = "", createTime;
        public int shouldVoteNumByBusiness;
        public Map<String, String> creator = new HashMap<>();
        public List<Option> victs = new ArrayList<>();
        /** user id -> that user's ballot */
        public Map<String, Ballot> ballots = new HashMap<>();
    }

    /** A banner (content shown in its detail page) or an ad (url opened in a web view). */
    public static class Banner extends Regional { public String id, name, picture, content = "", url = "", createTime; }

    /** A news item, policy or business guide. */
    public static class Article extends Regional { public String id, type = "", title, titleImg = "", content, creator, createTime; }

    public static class Question { public String id, questions, answer = ""; }

    public static class Questionnaire extends Regional {
        public String id, title, titleImg = "", descri = "", createtime;
        public List<Question> questions = new ArrayList<>();
        /** user id -> (question id -> answer) */
        public Map<String, Map<String, String>> answers = new HashMap<>();
    }

    public static class Post extends Regional { public String id, userId, content, fileNames = "", createTime; }

    public static class Comment {
        public String id, forumId, parentId = "", userId, toUserId = "", type = "0", content = "", fileName = "", createTime;
    }

    public static class Complaint extends Regional {
        public String id, userId, neighbourhoodId = "", neighbourhoodName = "", content, fileNames = "";
        public String createTime, updateTime;
        public int status;
    }

    public static class Problem { public String id, name; }

    public static class Equipment { public String id, name; public List<Problem> problems = new ArrayList<>(); }

    public static class Building {
        public String id, name, neighbourhoodId;
        public List<Equipment> equipment = new ArrayList<>();
    }

    public static class Version { public String id, version, remark, link, createtime; }

    public static class Manual { public String file, createtime; }

    /** One stored feedback text or inspection report. */
    public static class Note {
        public String userId, time, text;
        public List<String> files = new ArrayList<>();
    }

    // ---- state ----

    public Version version;
    public Manual manual;
    public String privacyPage, agreementPage;
    public List<Region> districts, counties;
    public List<Neighbourhood> neighbourhoods;
    public List<User> users;
    public List<House> houses;
    public List<Vote> votes;
    public List<Banner> banners, ads;
    public List<Article> news, policies, guides;
    public List<Questionnaire> questionnaires;
    public List<Post> posts;
    public List<Comment> comments;
    public List<Complaint> complaints;
    public List<Building> buildings;

    public transient Map<String, String> tokens = new HashMap<>();
    public transient Map<String, String> smsCodes = new HashMap<>();
    /** mobiles whose SMS code was verified, allowed one register or password reset */
    public transient Set<String> verifiedMobiles = new HashSet<>();
    public transient Set<String> usedCaptchaTokens = new HashSet<>();
    public transient Map<String, byte[]> uploads = new HashMap<>();
    public transient List<Note> feedback = new ArrayList<>();
    public transient List<Note> inspections = new ArrayList<>();
    private transient int nextId = 1000;

    /** Reads the seed file from the classpath. */
    public static Store load() {
        InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            throw new IllegalStateException("/backend/seed.json not on the classpath");
        }
        return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Store.class);
    }

    /** A fresh id with the given prefix, e.g. "u1000" (seed ids stay below 1000). */
    public String newId(String prefix) {
        return prefix + (nextId++);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Keeps an uploaded file and returns the name it is served under (files/&lt;name&gt;). */
    public String saveUpload(String originalName, byte[] data) {
        String ext = "";
        int dot = originalName == null ? -1 : originalName.lastIndexOf('.');
        if (dot >= 0) {
            ext = originalName.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
        }
        String name = newId("file") + ext;
        uploads.put(name, data);
        return name;
    }

    /** An uploaded file, else a seed file from the classpath; null if there is none. */
    public byte[] file(String name) throws IOException {
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        InputStream in = Store.class.getResourceAsStream("/backend/files/" + name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    // ---- lookups ----

    /** The first item of the list that matches, or null. */
    public static <T> T first(List<T> list, Predicate<T> match) {
        for (T item : list) if (match.test(item)) return item;
        return null;
    }

    public User userById(String id) {
        return first(users, u -> u.id.equals(id));
    }

    public User userByMobile(String mobile) {
        return first(users, u -> u.mobile.equals(mobile));
    }

    public House house(String id) {
        return first(houses, h -> h.id.equals(id));
    }

    public Vote vote(String id) {
        return first(votes, v -> v.id.equals(id));
    }

    public Questionnaire questionnaire(String id) {
        return first(questionnaires, q -> q.id.equals(id));
    }

    public Neighbourhood neighbourhood(String id) {
        return first(neighbourhoods, n -> n.id.equals(id));
    }

    /** Nickname and head photo of a user, as the app reads them (appUser, fromAppUser, ...). */
    public Map<String, Object> userJson(String userId) {
        User u = userById(userId);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("nickname", u == null ? "" : u.nickname);
        json.put("userface", u == null ? "" : u.userface);
        json.put("tel", u == null ? "" : u.mobile);
        return json;
    }
}
