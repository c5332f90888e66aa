package format;

/**
 * Strips what is not part of a number's text: the percent sign and any non-ASCII character
 * (e.g. a Chinese unit), so "12.5%" and "12.5元" both give "12.5".
 */
public final class TextNormalizer {

    private TextNormalizer() {
    }

    public static String normalize(String text) {
        return text.replaceAll("[%\\P{ASCII}]", "");
    }
}
