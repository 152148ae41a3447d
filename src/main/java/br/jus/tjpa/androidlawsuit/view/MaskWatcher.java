package br.jus.tjpa.androidlawsuit.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Applies a mask such as "#######-##.####.#.##.####" while the user types: each '#' takes the
 * next typed character and every other mask character is a separator put in automatically.
 */
public class MaskWatcher {

    private static final char MASK_PLACE = '#';

    /**
     * Returns the watcher that keeps the text of editText in the given mask. Separators are added
     * only once a character follows them, so deleting never gets stuck on a separator; characters
     * beyond the mask are dropped.
     */
    public static TextWatcher insert(final String mask, final EditText editText) {
        return new TextWatcher() {

            // true while the watcher itself rewrites the text
            private boolean isUpdating = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdating) {
                    return;
                }

                String masked = apply(mask, unmask(mask, s.toString()));

                if (!masked.equals(s.toString())) {
                    // setText, not s.replace: the key listener of a number field would filter the
                    // separators out of an edit of s
                    isUpdating = true;
                    editText.setText(masked);
                    editText.setSelection(editText.getText().length());
                    isUpdating = false;
                }
            }
        };
    }

    /**
     * Removes the mask's separators from the text, leaving only the typed characters.
     */
    private static String unmask(String mask, String text) {
        StringBuilder clean = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == MASK_PLACE || mask.indexOf(c) < 0) {
                clean.append(c);
            }
        }
        return clean.toString();
    }

    /**
     * Puts the typed characters into the mask, e.g. "00012345620198140301" gives
     * "0001234-56.2019.8.14.0301" and "000123456" gives "0001234-56".
     */
    private static String apply(String mask, String clean) {
        StringBuilder masked = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < clean.length(); i++) {
            char m = mask.charAt(i);
            if (m == MASK_PLACE) {
                masked.append(clean.charAt(next));
                next++;
            } else {
                masked.append(m);
            }
        }
        return masked.toString();
    }
}
