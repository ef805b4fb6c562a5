package fr.brisarix.jobdoe.candidat.util.text;

import java.util.regex.Pattern;

/**
 * Détecte si un texte contient du HTML (balises ou entités), pour choisir entre un affichage
 * brut et Html.fromHtml.
 */
public class DetectHtml {

    /**
     * An opening tag with optional attributes, e.g. {@code <p>} or {@code <a href="...">}.
     */
    private static final String TAG_START =
            "<\\w+((\\s+[\\w-]+(\\s*=\\s*(?:\".*?\"|'.*?'|[^'\">\\s]+))?)+\\s*|\\s*)>";
    private static final String TAG_END = "</\\w+>";
    /**
     * A self-closing tag, e.g. {@code <br/>}.
     */
    private static final String TAG_SELF_CLOSING =
            "<\\w+((\\s+[\\w-]+(\\s*=\\s*(?:\".*?\"|'.*?'|[^'\">\\s]+))?)+\\s*|\\s*)/>";
    /**
     * A named or numeric entity, e.g. {@code &amp;} or {@code &#233;}.
     */
    private static final String HTML_ENTITY = "&(?:[a-zA-Z][a-zA-Z0-9]+|#\\d+|#x[0-9a-fA-F]+);";

    private static final Pattern HTML_PATTERN = Pattern.compile(
            "(" + TAG_START + ".*" + TAG_END + ")|(" + TAG_SELF_CLOSING + ")|(" + HTML_ENTITY + ")",
            Pattern.DOTALL);

    private DetectHtml() {
    }

    /**
     * @param text texte à tester
     * @return true si le texte contient une paire de balises, une balise auto-fermante ou une
     * entité HTML
     */
    public static boolean isHtml(String text) {
        return text != null && HTML_PATTERN.matcher(text).find();
    }
}
