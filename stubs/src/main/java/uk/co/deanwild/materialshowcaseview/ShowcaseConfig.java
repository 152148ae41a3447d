// Stand-in for ShowcaseConfig of MaterialShowcaseView (uk.co.deanwild:materialshowcaseview),
// which no registry serves here. Written from the app's callers only: they create one with its
// defaults and hand it to a sequence.
package uk.co.deanwild.materialshowcaseview;

/** The look shared by the items of a sequence: the mask over the screen and the text colours. */
public class ShowcaseConfig {

    private final int maskColor = 0xDD000000;
    private final int contentTextColor = 0xFFFFFFFF;
    private final int highlightColor = 0xFFFFFFFF;

    public ShowcaseConfig() {
    }

    int getMaskColor() {
        return maskColor;
    }

    int getContentTextColor() {
        return contentTextColor;
    }

    int getHighlightColor() {
        return highlightColor;
    }
}
