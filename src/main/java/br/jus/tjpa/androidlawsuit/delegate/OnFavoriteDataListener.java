/*
 * Callback that hands over a received favorite lawsuit bean.
 */
package br.jus.tjpa.androidlawsuit.delegate;

import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;

public interface OnFavoriteDataListener {

    public void onReceiveFavoriteBean(FavoriteLawsuitBean lawsuit);

}
