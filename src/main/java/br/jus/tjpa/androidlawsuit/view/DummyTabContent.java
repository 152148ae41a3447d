package br.jus.tjpa.androidlawsuit.view;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Conteudo vazio de uma aba do TabHost. O conteudo real de cada aba e um fragmento posto em
 * android.R.id.tabcontent.
 */
public class DummyTabContent implements TabHost.TabContentFactory {

    private Context mContext;

    public DummyTabContent(Context context) {
        mContext = context;
    }

    @Override
    public View createTabContent(String tag) {
        View v = new View(mContext);
        v.setMinimumWidth(0);
        v.setMinimumHeight(0);
        return v;
    }
}
