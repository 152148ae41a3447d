package br.jus.tjpa.androidlawsuit.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.adapter.OrderAdapter;
import br.jus.tjpa.androidlawsuit.bean.LabelValueBean;
import br.jus.tjpa.androidlawsuit.bean.OrderBean;
import br.jus.tjpa.androidlawsuit.network.SearchRequest;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;
import br.jus.tjpa.constants.GeneralConstants;

import java.util.ArrayList;

/***
 * Fragmento que exibe os alvaras de um deposito judicial e permite
 * marca-lo como favorito.
 */
public class DepositDetailFragment extends Fragment {

    // atividade corrente pai do fragmento
    private AppCompatActivity mActivity;

    // elemento de interface do usuario do fragmento
    private View rootView;
    private View progressBar;
    private View textRetry;
    private ListView listView;

    // receptor das respostas HTTP
    private HTTPReceiver receiver;
    // leitor de dado local
    private LocalParser dbParser;

    // alvaras do deposito atual
    private ArrayList<OrderBean> listOrder;
    private OrderAdapter adapter;
    private String depositCode;

    /**
     * Construtor padrao
     *
     */
    public DepositDetailFragment() {}

    /***
     * acionado ao conectar a atividade, utilizado para obter o parser atual
     * de persistencia de dados
     *
     * @param context corrente
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof AppCompatActivity) {
            mActivity = (AppCompatActivity) context;
        }
        dbParser = new LocalParser(mActivity);
    }

    /**
     * Chamado na finalizacao da atividade
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when no request was made or the
        // receiver already unregistered itself after its first response.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.i("TJPA_LAWSUIT", "already unregistered");
        }
    }

    /**
     * Chamado quando retirado o foco do usuario sobre esta tela
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Chamado sempre que o usuario foca sobre a view do fragmento
     */
    @Override
    public void onResume() {
        super.onResume();

        // coloca titulo
        AppCompatActivity act = (AppCompatActivity) getActivity();
        if (act != null && act.getSupportActionBar() != null)
            act.getSupportActionBar()
                    .setTitle(getResources().getString(R.string.preference_title_deposit_general));
    }

    /**
     * Cria a view do fragmento, configura o botao de favorito e solicita
     * os alvaras do deposito
     *
     * @param inflater    utilizado para criar o objeto de visualicao exibido a tela
     * @param container   que conterar a ser exibido a tela corrente
     * @param state       bundle de persistencia de dados
     * @return            instancia do objeto de todos elementos presentes na interface
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {

        super.onCreateView(inflater, container, state);

        this.rootView = inflater.inflate(R.layout.deposit_detail_layout, container, false);

        if (this.listOrder == null) {
            this.listOrder = new ArrayList<>();
        }

        // adapter
        depositCode = getArguments().getString("ORDER_CODE_EXTRA");
        adapter = new OrderAdapter(mActivity, listOrder);

        // titulo
        TextView textViewTitle = (TextView) rootView.findViewById(R.id.textViewDepositTitle);
        textViewTitle.setText(getResources().getString(R.string.text_title_order) + "\n" + depositCode);


        // imagebutton
        final ImageButton favoriteButton = (ImageButton) rootView.findViewById(R.id.imageButtonFavoriteDepositDetail);
        // The initial button state comes from the local deposit table, not from the arguments.
        favoriteButton.setSelected(dbParser.isDepositFavorite(depositCode));
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The button is toggled visually before anything is saved. Selecting it asks for
                // an alias first, and deselecting it deletes the deposit at once.
                final boolean selected = !v.isSelected();
                v.setSelected(selected);

                if (selected) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
                    alert.setTitle(getResources().getString(R.string.text_title_favorite));
                    alert.setMessage(getResources().getString(R.string.message_order));

                    // Set an EditText view to get user input
                    final EditText input = new EditText(mActivity);
                    // The proposed alias is the title text followed directly by the code, with no
                    // separator.
                    input.setText((getResources().getString(R.string.text_title_order)) + depositCode);
                    alert.setView(input);

                    AlertDialog dialog = alert.create();
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);

                    // ok
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String value = input.getText().toString();
                            // The row is inserted only on Ok. Cancelling reverts the button
                            // instead.
                            dbParser.insertOnDeposits(new LabelValueBean(depositCode, value));
                        }
                    });

                    // cancel
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            v.setSelected(!selected);
                        }
                    });

                    dialog.show();
                } else { // Dont want to insert
                    dbParser.deleteFromDepositsByCode(depositCode);
                }
            }
        });

        // Buttons - Progress
        this.progressBar = rootView.findViewById(R.id.progressBarRetryDepositDetail);
        this.textRetry = rootView.findViewById(R.id.textViewRetryDepositSearchDetail);

        // Buttons/ Retry
        textRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        refresh();

        return rootView;
    }

    public void refresh() {

        listView = (ListView) rootView.findViewById(R.id.listViewDepositDetail);
        String code = getArguments().getString("ORDER_CODE_EXTRA");

        if (listOrder == null || listOrder.isEmpty()) {
            // Orders passed in the arguments are used before any network request. An empty list
            // falls through to a fetch.
            listOrder = getArguments().getParcelableArrayList("ORDER_ARRAY_EXTRA");
        }

        if (listOrder != null && !listOrder.isEmpty()) {
            populateList();
        }
        else if (code == null || code.isEmpty()) {
            return;
        }
        else {
            ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_WORKING, textRetry, progressBar, listView);
            // A new receiver is created for each request. The old one is expected to be
            // unregistered already after its own response.
            this.receiver = new HTTPReceiver();
            SearchRequest.getAsyncOrder(mActivity, this.receiver, code);
        }
    }

    /**
     * Popula o listView com os alvaras atuais
     *
     */
    private void populateList() {

        if (this.listOrder != null) {
            if (this.listView.getAdapter() == null)
                this.listView.setAdapter(adapter);
            this.adapter.updateList(this.listOrder);
        }
    }


    /***
     * Recebe a resposta da requisicao HTTP de alvaras, deixa de ouvir apos a
     * primeira resposta e atualiza a lista ou o estado de erro conforme o
     * status HTTP e a sub acao recebidos.
     */
    private class HTTPReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String responseString = intent.getStringExtra("response");
            // A missing status is read as 400, so it takes the error path.
            int statusResponse = intent.getIntExtra("status", 400);
            String subAction = intent.getStringExtra("sub_action");

            Log.e("TJPA_LAWSUIT", "receive " + statusResponse + " " + responseString);

            // paramos de ouvir os resultados do intent
            try {
                // The receiver unregisters on its first broadcast, so a later broadcast is not
                // handled by it.
                if (mActivity != null) {
                    mActivity.unregisterReceiver(receiver);
                }
            } catch (IllegalArgumentException e) {
                Log.i("TJPA_LAWSUIT", "already unregistered");
            }

            // Success requires a body, status 200 and the order sub action. A missing sub_action
            // would throw here.
            if (responseString != null && statusResponse == 200 &&
                    subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.order")) {

                ArrayList<OrderBean> beans = LocalParser.getOrdersFromJson(responseString);

                // States passed to updateProgress here: 0 shows the list, 3 means empty, 2 means
                // error. 1 is used while loading.
                if (!beans.isEmpty()) {
                    ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_OK, textRetry, progressBar, listView);
                    // Replaces the list only on a non-empty result, so a retry keeps earlier data
                    // out of view until it succeeds.
                    listOrder = beans;
                    populateList();
                } else {
                    ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_NO_DATA, textRetry, progressBar, listView);
                }

            } else { // erro
                ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_ERROR, textRetry, progressBar, listView);
            }
        }
    }
}
