/*
 * Part of the court STAND-IN server (see CourtServer): not the court's software. Answers the
 * lawsuit (processo-1grau-service) and deposit (deposito-judicial-rest) look-ups, computed from
 * the invented data of stubs/court-data.json, in the JSON form the app's LocalParser reads.
 */
package br.jus.tjpa.stubs;

import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CourtData {

    /** A request the service refuses: its HTTP status and a short text. */
    static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        Refused(int status, String message) { super(message); this.status = status; }
    }

    static final int MAX_MATCHES = 1000;   // above this, name/OAB search answers 411
    static final int MIN_NAME_LETTERS = 3; // below this, name search answers 500 ("too generic")

    private static final String[] NESTED = {"partes", "movimentacoes", "custas", "audiencias", "documentos"};
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    final JSONArray lawsuits;
    final JSONArray orders;
    final JSONArray users;
    private final String baseUrl;

    CourtData(String json, String baseUrl) throws JSONException {
        JSONObject root = new JSONObject(json);
        lawsuits = root.getJSONArray("lawsuits");
        orders = root.getJSONArray("alvaras");
        users = root.getJSONArray("users");
        this.baseUrl = baseUrl;
    }

    // ---- processo-1grau-service ----

    /** nrcnj/{code}: the lawsuit's general data and parties, as a one-element array (or []). */
    JSONArray byCode(String code) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject l = lawsuit(code);
        if (l == null) return out;
        JSONObject g = new JSONObject();
        for (Iterator<String> keys = l.keys(); keys.hasNext(); ) {
            String k = keys.next();
            if (!isNested(k)) g.put(k, l.get(k));
        }
        g.put("numeroFormatado", formatted(l.getString("numero")));
        JSONArray parts = new JSONArray();
        JSONArray ps = l.getJSONArray("partes");
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            parts.put(new JSONObject().put("nome", p.getString("nome")).put("tipo", p.getString("tipo")));
            JSONArray lawyers = p.getJSONArray("advogados");
            for (int j = 0; j < lawyers.length(); j++) {
                JSONObject a = lawyers.getJSONObject(j);
                parts.put(new JSONObject().put("tipo", "Advogado(a) - " + p.getString("tipo"))
                        .put("nome", a.getString("nome") + " (OAB " + a.getString("oab") + "/" + a.getString("uf") + ")"));
            }
        }
        g.put("partes", parts);
        return out.put(g);
    }

    /** nomeparte/{name}/{page}/{size}: one row per party whose name holds every word given. */
    JSONObject byPartName(String name, int page, int size) throws JSONException, Refused {
        String wanted = plain(name);
        int letters = 0;
        for (char c : wanted.toCharArray()) if (Character.isLetter(c)) letters++;
        if (letters < MIN_NAME_LETTERS) throw new Refused(500, "Especifique mais o nome a ser buscado");
        String[] words = wanted.split(" ");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < lawsuits.length(); i++) {
            JSONObject l = lawsuits.getJSONObject(i);
            JSONArray ps = l.getJSONArray("partes");
            for (int j = 0; j < ps.length(); j++) {
                JSONObject p = ps.getJSONObject(j);
                if (containsAll(plain(p.getString("nome")), words))
                    rows.add(row(l, "numeroProcesso").put("nomeParte", p.getString("nome")).put("participacao", p.getString("tipo")));
            }
        }
        return page(rows, page, size);
    }

    /** oab/{oab}/{uf}/{page}/{size}: one row per lawsuit where that lawyer acts. */
    JSONObject byOab(String oab, String uf, int page, int size) throws JSONException, Refused {
        String number = oabNumber(oab);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < lawsuits.length(); i++) {
            JSONObject l = lawsuits.getJSONObject(i);
            JSONArray ps = l.getJSONArray("partes");
            String lawyer = null, sides = "";
            for (int j = 0; j < ps.length(); j++) {
                JSONArray as = ps.getJSONObject(j).getJSONArray("advogados");
                for (int k = 0; k < as.length(); k++) {
                    JSONObject a = as.getJSONObject(k);
                    if (oabNumber(a.getString("oab")).equals(number) && a.getString("uf").equalsIgnoreCase(uf.trim())) {
                        lawyer = a.getString("nome");
                        String side = ps.getJSONObject(j).getString("tipo");
                        if (!sides.contains(side)) sides += (sides.isEmpty() ? "" : ", ") + side;
                    }
                }
            }
            if (lawyer != null)
                rows.add(row(l, "numero").put("advogado", lawyer).put("participacao", "Advogado(a) - " + sides));
        }
        return page(rows, page, size);
    }

    /** movimentacao/{code}/{page}/{size}: the moves, newest first. */
    JSONObject moves(String code, int page, int size) throws JSONException, Refused {
        List<JSONObject> rows = new ArrayList<>();
        JSONObject l = lawsuit(code);
        if (l != null) {
            JSONArray ms = l.getJSONArray("movimentacoes");
            for (int i = ms.length() - 1; i >= 0; i--) {
                JSONObject m = ms.getJSONObject(i);
                LocalDateTime at = time(m.getString("data"));
                String doc = m.optString("documento", "");
                rows.add(new JSONObject()
                        .put("nrSeqMovimento", m.getInt("seq"))
                        .put("data", millis(at))
                        .put("dataFormatada", SHOWN.format(at))
                        .put("descricao", m.getString("descricao"))
                        .put("possuiTramitacao", m.has("tramitacao"))
                        .put("cdDocumento", l.getString("cdDocProcesso"))
                        .put("mostraDoc", !doc.isEmpty())
                        .put("urlDoc", doc.isEmpty() ? "" : documentUrl(doc)));
            }
        }
        return page(rows, page, size);
    }

    /** tramitacao/{document}/{seq}: the processing record of one move, as an array (or []). */
    JSONArray processing(String document, int seq) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < lawsuits.length(); i++) {
            JSONObject l = lawsuits.getJSONObject(i);
            if (!l.getString("cdDocProcesso").equals(document)) continue;
            JSONArray ms = l.getJSONArray("movimentacoes");
            for (int j = 0; j < ms.length(); j++) {
                JSONObject m = ms.getJSONObject(j);
                if (m.getInt("seq") == seq && m.has("tramitacao")) {
                    JSONObject t = m.getJSONObject("tramitacao");
                    out.put(new JSONObject().put("origem", t.getString("origem")).put("destino", t.getString("destino"))
                            .put("dataBaixa", millis(time(t.getString("dataBaixa")))));
                }
            }
        }
        return out;
    }

    /** custa/{code} */
    JSONArray costs(String code) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject l = lawsuit(code);
        JSONArray cs = l == null ? new JSONArray() : l.getJSONArray("custas");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            out.put(new JSONObject().put("tipo", c.getString("tipo")).put("situacao", c.getString("situacao"))
                    .put("data", millis(time(c.getString("data")))).put("valor", c.getDouble("valor"))
                    .put("dataQuitacao", c.has("dataQuitacao") ? millis(time(c.getString("dataQuitacao"))) : 0));
        }
        return out;
    }

    /** audiencia/{code}: dates computed now, so relative ones ("D+15 09:30") follow the run date. */
    JSONArray hearings(String code) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject l = lawsuit(code);
        JSONArray hs = l == null ? new JSONArray() : l.getJSONArray("audiencias");
        for (int i = 0; i < hs.length(); i++) {
            JSONObject h = hs.getJSONObject(i);
            out.put(new JSONObject().put("cdDocumento", h.getString("cdDocumento")).put("tipo", h.getString("tipo"))
                    .put("dataAgendamento", millis(time(h.getString("data")))).put("juiz", h.getString("juiz")));
        }
        return out;
    }

    /** partesaudiencia/{document}: the parties called to that hearing. */
    JSONArray hearingParts(String document) throws JSONException {
        for (int i = 0; i < lawsuits.length(); i++) {
            JSONArray hs = lawsuits.getJSONObject(i).getJSONArray("audiencias");
            for (int j = 0; j < hs.length(); j++)
                if (hs.getJSONObject(j).getString("cdDocumento").equals(document))
                    return hs.getJSONObject(j).getJSONArray("partes");
        }
        return new JSONArray();
    }

    /** documento/{code}/{page}/{size}: the documents, newest first. */
    JSONObject documents(String code, int page, int size) throws JSONException, Refused {
        List<JSONObject> rows = new ArrayList<>();
        JSONObject l = lawsuit(code);
        JSONArray ds = l == null ? new JSONArray() : l.getJSONArray("documentos");
        for (int i = ds.length() - 1; i >= 0; i--) {
            JSONObject d = ds.getJSONObject(i);
            rows.add(new JSONObject().put("nrDocumento", d.getString("nrDocumento")).put("tipo", d.getString("tipo"))
                    .put("classe", d.getString("classe")).put("dataConclusao", millis(time(d.getString("dataConclusao"))))
                    .put("urlDoc", documentUrl(d.getString("nrDocumento"))));
        }
        return page(rows, page, size);
    }

    /** documento/{nrDocumento}: the file behind a urlDoc (a plain-text summary here), or null. */
    String documentFile(String number) throws JSONException {
        for (int i = 0; i < lawsuits.length(); i++) {
            JSONObject l = lawsuits.getJSONObject(i);
            JSONArray ds = l.getJSONArray("documentos");
            for (int j = 0; j < ds.length(); j++) {
                JSONObject d = ds.getJSONObject(j);
                if (d.getString("nrDocumento").equals(number))
                    return d.getString("tipo") + " - " + d.getString("classe") + "\nProcesso " + formatted(l.getString("numero"))
                            + "\nDocumento " + number + " (documento fictício do servidor substituto)\n";
            }
        }
        return null;
    }

    // ---- deposito-judicial-rest ----

    /** nralvara/{n}: the order's entries (or []). */
    JSONArray order(String number) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if (!o.getString("numero").equals(number.trim())) continue;
            JSONArray es = o.getJSONArray("lancamentos");
            for (int j = 0; j < es.length(); j++) {
                JSONObject e = es.getJSONObject(j);
                out.put(new JSONObject().put("situacao", e.getString("situacao")).put("status", e.getString("status"))
                        .put("dtliberacao", millis(time(e.getString("dtliberacao")))).put("valor", e.getDouble("valor"))
                        .put("complemento", e.getString("complemento")));
            }
        }
        return out;
    }

    // ---- helpers ----

    /** The lawsuit with that code (separators ignored), or null. */
    JSONObject lawsuit(String code) throws JSONException {
        String digits = code.replaceAll("\\D", "");
        for (int i = 0; i < lawsuits.length(); i++)
            if (lawsuits.getJSONObject(i).getString("numero").equals(digits)) return lawsuits.getJSONObject(i);
        return null;
    }

    /** The fields a search row shares, the code under the key the parser of that search reads. */
    private static JSONObject row(JSONObject l, String codeKey) throws JSONException {
        return new JSONObject().put(codeKey, l.getString("numero")).put("numeroFormatado", formatted(l.getString("numero")))
                .put("cdComarca", l.getString("cdComarca")).put("comarca", l.getString("comarca"))
                .put("classe", l.getString("classe")).put("vara", l.getString("vara")).put("assunto", l.getString("assunto"))
                .put("cdinstancia", l.getString("cdinstancia")).put("cdDocProcesso", l.getString("cdDocProcesso"));
    }

    /** Pages are numbered from 1, as the app's endless lists count them. */
    private static JSONObject page(List<JSONObject> rows, int page, int size) throws JSONException, Refused {
        if (page < 1 || size < 1) throw new Refused(400, "página e tamanho devem ser positivos");
        if (rows.size() > MAX_MATCHES) throw new Refused(411, "Mais de " + MAX_MATCHES + " registros encontrados");
        JSONArray list = new JSONArray();
        long from = (long) (page - 1) * size;
        for (long i = from; i < Math.min(rows.size(), from + size); i++) list.put(rows.get((int) i));
        return new JSONObject().put("pagina", page).put("qtdRegistrosPagina", size)
                .put("qtdRegistrosTotal", rows.size()).put("listaResultado", list);
    }

    private String documentUrl(String number) {
        return baseUrl + "processo-1grau-service/documento/" + number;
    }

    static String formatted(String c) {
        return c.length() != 20 ? c : c.substring(0, 7) + "-" + c.substring(7, 9) + "." + c.substring(9, 13) + "."
                + c.substring(13, 14) + "." + c.substring(14, 16) + "." + c.substring(16);
    }

    /** Lower case, no accents, single spaces: "  JOÃO  da Silva" -> "joao da silva". */
    static String plain(String s) {
        String noMarks = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return noMarks.toLowerCase(Locale.ROOT).trim().replaceAll("\\s+", " ");
    }

    private static boolean containsAll(String name, String[] words) {
        for (String w : words) if (!name.contains(w)) return false;
        return true;
    }

    private static String oabNumber(String oab) {
        return oab.replaceAll("[^0-9A-Za-z]", "").toUpperCase(Locale.ROOT).replaceFirst("^0+", "");
    }

    private static boolean isNested(String key) {
        for (String n : NESTED) if (n.equals(key)) return true;
        return false;
    }

    /**
     * "yyyy-MM-dd" (taken at noon), "yyyy-MM-dd HH:mm", or "D+n HH:mm" / "D-n HH:mm": n days from
     * today. java.time reads the real clock even when a Robolectric sandbox loaded this class.
     */
    static LocalDateTime time(String s) {
        s = s.trim();
        if (s.startsWith("D")) {
            String[] dayAndHour = s.substring(1).split(" ");
            return LocalDate.now().plusDays(Long.parseLong(dayAndHour[0].replace("+", "")))
                    .atTime(java.time.LocalTime.parse(dayAndHour[1]));
        }
        if (s.length() == 10) return LocalDate.parse(s).atTime(12, 0);
        return LocalDateTime.parse(s.replace(' ', 'T'));
    }

    static long millis(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
