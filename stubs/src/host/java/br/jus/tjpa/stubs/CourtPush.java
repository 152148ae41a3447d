/*
 * Part of the court STAND-IN server (see CourtServer): not the court's push service. Keeps push
 * users (md5-hex passwords), their random tokens, each user's favorite lawsuits and what each
 * device token registered, all in memory, seeded with the users of stubs/court-data.json.
 */
package br.jus.tjpa.stubs;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CourtPush {

    /** One favorite as the app's sync posts it: type, district, code, alias, document. */
    static final class Favorite {
        final String type, district, code, alias, document;
        Favorite(String type, String district, String code, String alias, String document) {
            this.type = type; this.district = district; this.code = code; this.alias = alias; this.document = document;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final CourtData data;
    private final Map<String, String> passwords = new HashMap<>();                  // user -> md5 hex
    private final Map<String, String> tokens = new HashMap<>();                     // token -> user
    private final Map<String, LinkedHashMap<String, Favorite>> favorites = new HashMap<>();
    private final Map<String, List<String>> deviceLawsuits = new HashMap<>();
    private final Map<String, List<String>> deviceDeposits = new HashMap<>();

    CourtPush(CourtData data) throws JSONException {
        this.data = data;
        reset();
    }

    /** Back to the data file's users and favorites; no tokens, no devices. */
    synchronized void reset() throws JSONException {
        passwords.clear(); tokens.clear(); favorites.clear(); deviceLawsuits.clear(); deviceDeposits.clear();
        for (int i = 0; i < data.users.length(); i++) {
            JSONObject u = data.users.getJSONObject(i);
            String user = key(u.getString("user"));
            passwords.put(user, u.getString("pass"));
            LinkedHashMap<String, Favorite> mine = new LinkedHashMap<>();
            JSONArray fs = u.getJSONArray("favorites");
            for (int j = 0; j < fs.length(); j++) {
                JSONObject f = fs.getJSONObject(j);
                JSONObject l = data.lawsuit(f.getString("code"));
                mine.put(f.getString("code"), new Favorite(l.getString("cdinstancia"), l.getString("cdComarca"),
                        f.getString("code"), f.getString("alias"), l.getString("cdDocProcesso")));
            }
            favorites.put(user, mine);
        }
    }

    /** signup/: 409 when the user exists, else the new user's token. */
    synchronized String signup(String user, String pass) throws CourtData.Refused {
        if (user == null || user.trim().isEmpty() || pass == null || pass.isEmpty())
            throw new CourtData.Refused(400, "user e pass são obrigatórios");
        if (passwords.containsKey(key(user))) throw new CourtData.Refused(409, "usuário já cadastrado");
        passwords.put(key(user), pass);
        favorites.put(key(user), new LinkedHashMap<>());
        return newToken(key(user));
    }

    /** login/: a new token; without a password it is the forgotten-password request (empty answer). */
    synchronized String login(String user, String pass) throws CourtData.Refused {
        String stored = user == null ? null : passwords.get(key(user));
        if (stored == null) throw new CourtData.Refused(401, "usuário ou senha inválidos");
        if (pass == null) return "";
        if (!sameMd5(stored, pass)) throw new CourtData.Refused(401, "usuário ou senha inválidos");
        return newToken(key(user));
    }

    /**
     * sync/: drops the codes of {@code out} ('A','B'), adds or replaces the favorites of {@code in}
     * (records joined by '¿', fields type,district,code,alias,document; the alias may hold commas)
     * and answers the user's whole list.
     */
    synchronized JSONArray sync(String user, String token, String in, String out) throws CourtData.Refused, JSONException {
        LinkedHashMap<String, Favorite> mine = favoritesOf(user, token);
        for (String code : split(out, ",")) mine.remove(code.replace("'", "").trim());
        for (String record : split(in, "¿")) {
            String[] f = record.split(",", 4);
            int last = f.length == 4 ? f[3].lastIndexOf(',') : -1;
            if (last < 0 || f[2].trim().isEmpty()) throw new CourtData.Refused(400, "registro inválido em in: " + record);
            String code = f[2].trim();
            mine.put(code, new Favorite(f[0].trim(), f[1].trim(), code, f[3].substring(0, last), f[3].substring(last + 1).trim()));
        }
        return list(mine);
    }

    /** lawsuit/{user}?token=: the user's list, as sync answers it. */
    synchronized JSONArray list(String user, String token) throws CourtData.Refused, JSONException {
        return list(favoritesOf(user, token));
    }

    /** syncandroid/ and syncandroiddeposit/: what the device follows, replaced by each post. */
    synchronized List<String> register(boolean deposits, String device, String in) throws CourtData.Refused {
        if (device == null || device.trim().isEmpty()) throw new CourtData.Refused(400, "device é obrigatório");
        List<String> entries = new ArrayList<>();
        for (String e : split(in, ",")) entries.add(e.trim());
        (deposits ? deviceDeposits : deviceLawsuits).put(device, entries);
        return entries;
    }

    synchronized Map<String, String> favoritesOf(String user) {
        Map<String, String> aliases = new LinkedHashMap<>();
        LinkedHashMap<String, Favorite> mine = user == null ? null : favorites.get(key(user));
        if (mine != null) for (Favorite f : mine.values()) aliases.put(f.code, f.alias);
        return aliases;
    }

    synchronized List<String> device(boolean deposits, String device) {
        List<String> entries = (deposits ? deviceDeposits : deviceLawsuits).get(device);
        return entries == null ? new ArrayList<>() : new ArrayList<>(entries);
    }

    private LinkedHashMap<String, Favorite> favoritesOf(String user, String token) throws CourtData.Refused {
        String owner = token == null ? null : tokens.get(token);
        if (owner == null || user == null || !owner.equals(key(user))) throw new CourtData.Refused(401, "token inválido");
        return favorites.computeIfAbsent(owner, u -> new LinkedHashMap<>());
    }

    private JSONArray list(Map<String, Favorite> mine) throws JSONException {
        JSONArray out = new JSONArray();
        for (Favorite f : mine.values()) {
            JSONObject l = data.lawsuit(f.code);
            JSONObject code = new JSONObject().put("cdLawsuit", f.code).put("type", number(f.type))
                    .put("cdJudicialDistrict", number(f.district)).put("cddocument", number(f.document))
                    .put("unit", l == null ? "" : l.getString("vara")).put("topic", l == null ? "" : l.getString("assunto"))
                    .put("judicialClass", l == null ? "" : l.getString("classe"));
            out.put(new JSONObject().put("alias", f.alias).put("code", code));
        }
        return out;
    }

    private String newToken(String user) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        tokens.put(token.toString(), user);
        return token.toString();
    }

    /** Hex case and dropped leading zeros (a BigInteger-made md5) are forgiven. */
    private static boolean sameMd5(String a, String b) {
        return a.toLowerCase(Locale.ROOT).replaceFirst("^0+", "").equals(b.trim().toLowerCase(Locale.ROOT).replaceFirst("^0+", ""));
    }

    private static String key(String user) {
        return user.trim().toLowerCase(Locale.ROOT);
    }

    private static Object number(String s) {
        try { return Long.parseLong(s); } catch (NumberFormatException e) { return s; }
    }

    private static List<String> split(String s, String separator) {
        List<String> parts = new ArrayList<>();
        if (s != null) for (String p : s.split(java.util.regex.Pattern.quote(separator))) if (!p.trim().isEmpty()) parts.add(p);
        return parts;
    }
}
