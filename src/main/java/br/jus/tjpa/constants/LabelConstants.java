/*
 * Holds Portuguese display captions for the fields of a lawsuit search detail, its parts, its
 * movements and its documents, plus a title prefix for hearings. Each constant name mirrors the
 * field it captions, and the string is only the visible text.
 */
package br.jus.tjpa.constants;

public class LabelConstants {
    /**
     * The plain and formatted variants share one caption: both lawsuit code constants read
     * "Número", and both move date constants read "Data".
     */
    public static final String LABEL_SEARCH_DETAIL_LAWSUIT_CODE = "Número";
    public static final String LABEL_SEARCH_DETAIL_LAWSUIT_CODE_FORMATTED = "Número";
    public static final String LABEL_SEARCH_PART_NAME = "Nome";
    public static final String LABEL_SEARCH_PART_TYPE = "Tipo";
    public static final String LABEL_SEARCH_MOVE_DATE = "Data";
    public static final String LABEL_SEARCH_MOVE_DESCRIPTION = "Descrição";
    public static final String LABEL_SEARCH_MOVE_FORMATTED_DATE = "Data";
    /**
     * "Código comarca" and "Comarca" separate the judicial district's code from its name, so the
     * two labels must stay distinct.
     */
    public static final String LABEL_SEARCH_DETAIL_ID_JUDICIAL_DISTRICT = "Código comarca";
    public static final String LABEL_SEARCH_DETAIL_JUDICIAL_DISTRICT = "Comarca";
    public static final String LABEL_SEARCH_DETAIL_UNIT = "Unidade";
    public static final String LABEL_SEARCH_DETAIL_STATUS = "Situação";
    public static final String LABEL_SEARCH_DETAIL_DISTRIBUTION_DATE = "Data de distribuição";
    public static final String LABEL_SEARCH_DETAIL_INSTANCE = "Instância";
    public static final String LABEL_SEARCH_DETAIL_ASSESSMENT_DATE = "Data da autuação";
    public static final String LABEL_SEARCH_DETAIL_PREVENTO = "Processo prevento";
    /**
     * Each caption is a full phrase with spaces and accents, so it should be shown as given rather
     * than used as a key.
     */
    public static final String LABEL_SEARCH_DETAIL_INQUIRY = "Inquérito policial";
    public static final String LABEL_SEARCH_DETAIL_JURISDICTION = "Competência";
    public static final String LABEL_SEARCH_DETAIL_JUDICIAL_CLASS = "Classe";
    public static final String LABEL_SEARCH_DETAIL_SECRET = "Segredo de justiça";
    public static final String LABEL_SEARCH_DETAIL_GRATUITY = "Gratuidade";
    public static final String LABEL_SEARCH_DETAIL_VALUE = "Valor da causa";
    public static final String LABEL_SEARCH_DETAIL_TOPIC = "Assunto";
    public static final String LABEL_SEARCH_DETAIL_REASONING = "Fundamentação legal";
    public static final String LABEL_SEARCH_DETAIL_VOLUMES = "Volumes";
    public static final String LABEL_SEARCH_DETAIL_PRIORITY = "Prioridade";
    /**
     * Names are kept exactly as in the code, including PREVENTO above, which is a Portuguese term
     * used untranslated.
     */
    public static final String LABEL_SEARCH_DETAIL_MAGISTRATE = "Magistrado";
    public static final String LABEL_SEARCH_DETAIL_AREA = "Área";
    public static final String LABEL_SEARCH_DETAIL_INSTITUTION = "Instituição";
    public static final String LABEL_SEARCH_DETAIL_CABINET = "Gabinete";
    public static final String LABEL_SEARCH_DETAIL_SECRETARY = "Secretaria";
    public static final String LABEL_SEARCH_DETAIL_PAGES = "Número de páginas";
    public static final String LABEL_SEARCH_DETAIL_DOCUMENT = "Documento";
    /**
     * Ends with " - " so that appended text reads as a suffix. For example, "Audiência FORUM - " +
     * "X" gives "Audiência FORUM - X".
     */
    public static final String LABEL_HEARING_TITLE = "Audiência FORUM - ";
}
