/*
 * Callback for marking a favorite lawsuit or unmarking one by id.
 */
package br.jus.tjpa.androidlawsuit.delegate;

import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;

public interface FavoriteDelegate {

    void checked(FavoriteLawsuitBean lawsuit);

    void unchecked(String id);

}
