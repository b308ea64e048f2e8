/*
 * Lists the user's saved credit cards inside the card flow and handles actions on them. The
 * adapter loads the cards and reports back through onRefreshComplete, which hides the progress bar
 * and sets the empty view. Swiping a card removes it from the adapter at once and sends a delete
 * request, reinserting the card if the request fails. Tapping a card asks the server to make it
 * the default, and the add button moves the host flow on to adding a card.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.CreditCard;
import com.ralvirex.premium.taxipro.model.requests.BaseRequest;
import com.ralvirex.premium.taxipro.model.requests.DeleteCreditCardRequest;
import com.ralvirex.premium.taxipro.model.requests.SetDefaultCreditCardRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.util.CreditCardHelper;
import com.ralvirex.premium.view.CreditCardAdapter;
import com.ralvirex.premium.view.EnhancedListView;

public class CcFragmentInlayList extends CcFragmentInlay implements View.OnClickListener,
                                                                    CreditCardAdapter.OnRefreshCompleteListener
{
    private Button mAddCcBtn;
    private View mCcEmptyListView;
    private ProgressBar mProgressBar;

    private EnhancedListView mCcListView;
    private CreditCardAdapter mCcAdapter;

    private CreditCardHelper mCreditCardHelper;

    /**
     * Card removed by the most recent swipe, kept so a failed delete can put it back.
     */
    private CreditCard mDeletedCc = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cc_list_inlay, container, false);

        mProgressBar = (ProgressBar)root.findViewById(R.id.progress);
        mProgressBar.setVisibility(View.VISIBLE);

        mCcEmptyListView = root.findViewById(R.id.lblNoCc);

        mCcAdapter = new CreditCardAdapter(getActivity());
        mCcAdapter.setOnRefreshCompleteListener(this);

        mCcListView = (EnhancedListView) root.findViewById(R.id.listCc);
        mCcListView.setAdapter(mCcAdapter);
        mCcListView.setOnItemClickListener(mCcItemClickListener);

        mCcListView.setShouldSwipeCallback(new EnhancedListView.OnShouldSwipeCallback() {
            // a lone card can always be swiped; otherwise only cards not marked for iPhone
            public boolean onShouldSwipe(EnhancedListView listView, int position) {
                boolean shouldSwipe = false;

                CreditCardAdapter adapter = ((CreditCardAdapter)listView.getAdapter());
                int numItems = adapter.getCount();

                // Example: with three cards, one marked for iPhone cannot be swiped; with one card
                // it can, whatever its flag; an empty list gives false.
                if (numItems > 1 &&
                        !adapter.getItem(position).isForIPhone())
                    shouldSwipe = true;

                if (numItems == 1)
                    shouldSwipe = true;

                return shouldSwipe;
            }
        });

        mCcListView.setDismissCallback(new EnhancedListView.OnDismissCallback() {
            public EnhancedListView.Undoable onDismiss(EnhancedListView listView, final int position) {
                // The card leaves the list before the server answers; performDelete restores it at
                // the same position on failure.
                mDeletedCc = mCcAdapter.getItem(position);
                mCcAdapter.remove(mDeletedCc);

                DeleteCreditCardRequest req = new DeleteCreditCardRequest ();
                req.setCreditCardId(mDeletedCc.getId());
                performDelete(req, position);

                return null;
            }
        });

        mCcListView.setSwipingLayout(R.id.rlCcItemContainer);
        mCcListView.enableSwipeToDismiss();
        mCcListView.setSwipeDirection(EnhancedListView.SwipeDirection.BOTH);

        mAddCcBtn = (Button) root.findViewById(R.id.btnAddCc);
        mAddCcBtn.setOnClickListener(this);

        // Helper from the activity, invalidated when the last card is deleted and asked to reload
        // the default card after one is set.
        mCreditCardHelper = ((TaxiPro)getActivity()).getCreditCardHelper();

        // Starts the load; the progress bar stays visible until onRefreshComplete.
        mCcAdapter.refreshList();

        return root;
    }

    /**
     * Sends the delete behind a progress dialog; position is where the card sat, so it can be
     * reinserted there.
     */
    private void performDelete(BaseRequest req, final int position) {
        TaxiPro.showProgressDialog(true);

        TaxiProApp.getCommunicator().makeRequest(req, new Action<BaseResponse>() {
            @Override
            public void run(BaseResponse value) {
                if (mCcAdapter != null) {
                    if (value == null || !value.isSuccess()) {
                        // not deleted: the card comes back, with the reason
                        mCcAdapter.insert(mDeletedCc, position);
                        TaxiPro.handleServerError(value);
                    } else if (mCcAdapter.getCount() == 0) {
                        mCreditCardHelper.invalidate();
                    }

                    mCcAdapter.notifyDataSetChanged();
                }

                // Dismissed on every outcome, success or failure.
                TaxiPro.dismissProgressDialog();
            }

        });
    }

    private AdapterView.OnItemClickListener mCcItemClickListener = new AdapterView.OnItemClickListener() {

        /**
         * When an item is clicked, it is set as the default card
         */
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

            final CreditCard cc = mCcAdapter.getItem(position);

            TaxiPro.showProgressDialog(false);

            SetDefaultCreditCardRequest defaultCcReq = new SetDefaultCreditCardRequest();
            defaultCcReq.setCreditCardId(cc.getId());

            // A null or failed response only closes the dialog; on success the helper reloads the
            // default card.
            TaxiProApp.getCommunicator().makeRequest(defaultCcReq, new Action<BaseResponse>() {
                @Override
                public void run(BaseResponse value) {
                    if (value != null) {
                        if (value.isSuccess()) {
                            // refresh the default credit card on success
                            mCreditCardHelper.doDefaultCreditCardRequest(null);
                        }
                    }

                    TaxiPro.dismissProgressDialog();
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case (R.id.btnAddCc):
                // Moves the host from LIST to ADD_CARD, which replaces this inlay.
                getParentInstance().proceed();
                break;
        }
    }

    @Override
    public void onRefreshComplete(int numberOfItems) {
        // The empty view is set only for zero items, so it never shows alongside cards.
        mProgressBar.setVisibility(View.GONE);

        if (numberOfItems == 0)
            mCcListView.setEmptyView(mCcEmptyListView);
        else
            mCcListView.setEmptyView(null);
    }
}
