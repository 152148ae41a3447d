// Stand-in for ZXing's IntentResult (zxing-android-integration / zxing-android-embedded),
// which no registry serves here. Written from the app's callers only.
package com.google.zxing.integration.android;

/** The answer of a barcode scan: the decoded text and the barcode format's name. */
public final class IntentResult {

    private final String contents;
    private final String formatName;

    IntentResult(String contents, String formatName) {
        this.contents = contents;
        this.formatName = formatName;
    }

    /** The decoded text, or null when nothing was scanned. */
    public String getContents() {
        return contents;
    }

    /** The format's name (for example {@code CODE_128}), or null when nothing was scanned. */
    public String getFormatName() {
        return formatName;
    }
}
