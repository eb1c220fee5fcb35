// Stand-in for the Instagram servers (i.instagram.com, www.instagram.com) used by tests and the local run:
// answers the app's account, profile, follow-list and follow calls from an in-memory follow graph.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class InstagramServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String FOLLOWERS_HASH = "c76146de99bb02f6415203be841dd25a";
    private static final String FOLLOWING_HASH = "d04b0a864b4b54837c0d870b0e77e076";

    private record User(long pk, String username, String fullName, boolean isPrivate, String session) {
        String id() {
            return String.valueOf(pk);
        }
    }

    private record Follow(long follower, long followee) {}
    private record Page(List<User> users, int total, String next) {}

    private static final class Failure extends RuntimeException {
        private final int status;

        private Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * Three users per page by default, far fewer than Instagram's own follow-list pages, so even a
     * small seed spans several pages.
     */
    public volatile int pageSize = 3;
    private final Map<Long, User> users = new TreeMap<>();
    private final Set<Follow> follows = new HashSet<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer http;
    private final byte[] picture;

    private InstagramServer(Path seed, int port) throws IOException {
        JsonNode root = JSON.readTree(seed.toFile());
        for (JsonNode user : root.path("users")) {
            users.put(user.path("pk").asLong(), new User(user.path("pk").asLong(), user.path("username").asText(),
                    user.path("full_name").asText(), user.path("is_private").asBoolean(), user.path("session").textValue()));
        }
        for (JsonNode edge : root.path("follows")) {
            follows.add(new Follow(edge.get(0).asLong(), edge.get(1).asLong()));
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", output);
        picture = output.toByteArray();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    public static InstagramServer start(Path seed, int port) throws IOException {
        InstagramServer server = new InstagramServer(seed, port);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(Path.of(args[0]), Integer.parseInt(args[1])).url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("GET") && path.matches("/pic/[^/]+\\.jpg")) {
                send(exchange, 200, "image/jpeg", picture);
                return;
            }
            int status = 200;
            ObjectNode body;
            try {
                synchronized (this) {
                    body = answer(exchange, path);
                }
            } catch (IOException | RuntimeException failure) {
                Failure known = failure instanceof Failure given ? given : new Failure(400, "bad request");
                status = known.status;
                body = JSON.createObjectNode().put("status", "fail").put("message", known.getMessage());
            }
            send(exchange, status, "application/json", JSON.writeValueAsBytes(body));
        }
    }

    private ObjectNode answer(HttpExchange exchange, String path) throws IOException {
        Map<String, String> cookies = pairs(String.join(";", exchange.getRequestHeaders().getOrDefault("Cookie", List.of())), ";", false);
        User me = users.values().stream().filter(user -> cookies.getOrDefault("sessionid", "").equals(user.session())).findFirst()
                .orElseThrow(() -> new Failure(403, "login_required"));
        Map<String, String> query = pairs(exchange.getRequestURI().getRawQuery(), "&", true);
        String request = exchange.getRequestMethod() + " " + path.replaceAll("/+$", "");
        Matcher matcher;
        if (request.equals("GET /api/v1/accounts/current_user")) {
            return ok().set("user", summary(me));
        }
        if ((matcher = match("GET /api/v1/users/([^/]+)/usernameinfo", request)) != null) {
            User user = find(matcher.group(1), User::username);
            ObjectNode profile = summary(user).put("follower_count", related(user, true).size()).put("following_count", related(user, false).size());
            profile.putObject("hd_profile_pic_url_info").put("url", url() + "/pic/" + user.pk() + "_hd.jpg");
            return ok().set("user", profile);
        }
        if ((matcher = match("GET /api/v1/friendships/([^/]+)/(followers|following)", request)) != null) {
            User user = find(matcher.group(1), User::id);
            Page page = page(related(user, matcher.group(2).equals("followers")), query.get("max_id"), pageSize);
            ObjectNode body = ok();
            body.putArray("users").addAll(page.users().stream().map(this::summary).toList());
            return body.put("big_list", page.next() != null).put("next_max_id", page.next());
        }
        if (request.equals("GET /graphql/query")) {
            boolean followers = FOLLOWERS_HASH.equals(query.get("query_hash"));
            if (!followers && !FOLLOWING_HASH.equals(query.get("query_hash"))) {
                throw new Failure(400, "unknown query_hash");
            }
            JsonNode variables = JSON.readTree(query.getOrDefault("variables", "{}"));
            User user = find(variables.path("id").asText(), User::id);
            String after = variables.hasNonNull("after") ? variables.get("after").asText() : null;
            Page page = page(related(user, followers), after, Math.min(variables.path("first").asInt(pageSize), pageSize));
            ObjectNode edge = JSON.createObjectNode().put("count", page.total());
            edge.putObject("page_info").put("has_next_page", page.next() != null).put("end_cursor", page.next());
            edge.putArray("edges").addAll(page.users().stream()
                    .<JsonNode>map(other -> JSON.createObjectNode().set("node", summary(other).put("id", other.id()).without("pk"))).toList());
            ObjectNode body = ok();
            body.putObject("data").putObject("user").set(followers ? "edge_followed_by" : "edge_follow", edge);
            return body;
        }
        if ((matcher = match("POST /web/friendships/([^/]+)/(follow|unfollow)", request)) != null) {
            String token = exchange.getRequestHeaders().getFirst("x-csrftoken");
            if (token == null || !token.equals(cookies.get("csrftoken"))) {
                throw new Failure(403, "CSRF token missing or incorrect");
            }
            User user = find(matcher.group(1), User::id);
            if (matcher.group(2).equals("follow")) {
                follows.add(new Follow(me.pk(), user.pk()));
                return ok().put("result", "following");
            }
            follows.remove(new Follow(me.pk(), user.pk()));
            return ok().put("result", "");
        }
        if ((matcher = match("POST /api/v1/friendships/remove_follower/([^/]+)", request)) != null) {
            User user = find(matcher.group(1), User::id);
            follows.remove(new Follow(user.pk(), me.pk()));
            return ok();
        }
        throw new Failure(404, "not found");
    }

    private List<User> related(User user, boolean followers) {
        return users.values().stream()
                .filter(other -> follows.contains(followers ? new Follow(other.pk(), user.pk()) : new Follow(user.pk(), other.pk())))
                .toList();
    }

    private static Page page(List<User> all, String offset, int length) {
        int start = offset == null || offset.isEmpty() ? 0 : Math.min(all.size(), Math.max(0, Integer.parseInt(offset)));
        int end = Math.min(all.size(), start + Math.max(0, length));
        return new Page(all.subList(start, end), all.size(), end < all.size() ? String.valueOf(end) : null);
    }

    private ObjectNode summary(User user) {
        return JSON.createObjectNode().put("pk", user.pk()).put("username", user.username()).put("full_name", user.fullName())
                .put("profile_pic_url", url() + "/pic/" + user.pk() + ".jpg").put("is_private", user.isPrivate());
    }

    private User find(String value, Function<User, String> key) {
        return users.values().stream().filter(user -> key.apply(user).equals(value)).findFirst()
                .orElseThrow(() -> new Failure(404, "user not found"));
    }

    private static Matcher match(String pattern, String request) {
        Matcher matcher = Pattern.compile(pattern).matcher(request);
        return matcher.matches() ? matcher : null;
    }

    private static Map<String, String> pairs(String text, String separator, boolean decode) {
        Map<String, String> pairs = new HashMap<>();
        for (String entry : text == null ? new String[0] : text.split(separator)) {
            int equals = entry.indexOf('=');
            if (equals > 0) {
                String value = entry.substring(equals + 1).trim();
                pairs.put(entry.substring(0, equals).trim(), decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
            }
        }
        return pairs;
    }

    private static ObjectNode ok() {
        return JSON.createObjectNode().put("status", "ok");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
