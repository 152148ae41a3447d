/*
 * Callback that hands over a received lawsuit bean.
 */
package br.jus.tjpa.androidlawsuit.delegate;

import br.jus.tjpa.androidlawsuit.bean.LawsuitBean;

public interface OnLawsuitDataListener {

    public void onReceiveLawsuitBean(LawsuitBean lawsuit);

}
