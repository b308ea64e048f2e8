/*
 * Lists the favourites for a location given in the fragment arguments, and passes a tapped row to
 * the host activity as a pickup or drop-off. The list instance is shared with QuickBookAdapter, so
 * refilling it in place and calling notifyDataSetChanged refreshes the rows. A swipe marks a row
 * on the adapter. The adapter's row-deleted callback then removes the row locally and sends a
 * delete request, and once that returns, favourites are reloaded and the list is rebound.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvirex.premium.Constants;
import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.taxipro.model.entities.NewFormatPointOfInterest;
import com.ralvirex.premium.taxipro.model.requests.BaseRequest;
import com.ralvirex.premium.taxipro.model.requests.DeleteRecentRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.view.QuickBookAdapter;
import com.ralvirex.premium.view.SwipeDismissListViewTouchListener;

import java.util.ArrayList;
import java.util.List;

public class FavouritesFragment extends Fragment implements AdapterView.OnItemClickListener
{
	private View rootView;
	private double latitude;

	private double longitude;

	private int state;

	/**
	 * This same instance is handed to the adapter, so it must be changed in place, as bindList
	 * does, never replaced.
	 */
	private final List<Object> list = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		/*
         * Inflate the layout for this fragment
		 */

		rootView = inflater.inflate(R.layout.fragment_quick_pick, container, false);

		// Requires arguments to be set. Without LATITUDE, the coordinates stay 0 and state stays
		// 0.
		if (this.getArguments().containsKey(Constants.LATITUDE))
		{
			latitude = this.getArguments().getDouble(Constants.LATITUDE);
			longitude = this.getArguments().getDouble(Constants.LONGITUDE);
			state = this.getArguments().getInt(Constants.SELECTION_MODE);
		}

		final ListView lv = (ListView) rootView.findViewById(R.id.lstPickList);

		bindList();

		final QuickBookAdapter adapter = new QuickBookAdapter(getActivity(), R.layout.list_item_quick_pick_navigation,
				R.layout.list_item_quick_pick_navigation, list
		);

		adapter.setShowFavourite(true);

		adapter.setLatitude(latitude);
		adapter.setLongitude(longitude);

		adapter.setOnRowDeletedListener(new QuickBookAdapter.OnRowDeletedListener()
		{
			@Override
			public void onRowDeleted(int position)
			{
				// Assumes every row is a NewFormatPointOfInterest. The row is removed locally
				// before the server request is sent.
				NewFormatPointOfInterest delItem = (NewFormatPointOfInterest) list.get(position);
				list.remove(position);
				deleteRecent(Integer.valueOf(delItem.getPointOfInterestId()));
			}


		});

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

		SwipeDismissListViewTouchListener swipe = new SwipeDismissListViewTouchListener(
				lv,
				new SwipeDismissListViewTouchListener.DismissCallbacks()
				{
					@Override
					public void onDismiss(ListView listView, int[] reverseSortedPositions)
					{
						// Only the first swiped position is used. canDismiss blocks further swipes
						// while a row is still marked, since getDeletedRow is then not -1.
						adapter.setDeletedRow(reverseSortedPositions[0]);
						adapter.notifyDataSetChanged();
					}

					@Override
					public boolean canDismiss(int position)
					{
						return adapter.getDeletedRow() == -1;
					}
				}
		);
		lv.setOnTouchListener(swipe);
		lv.setOnScrollListener(swipe.makeScrollListener());

		return rootView;
	}

	private void bindList()
	{
		list.clear();
		// Replaces the contents with the favourites the session holds for the current coordinates.
		list.addAll(TaxiProApp.getSession().getAllFavouritesByLocation(latitude, longitude));
	}

	private void deleteRecent(int recentId)
	{
		DeleteRecentRequest delete = new DeleteRecentRequest();
		delete.setRecentId(recentId);

		performDelete(delete);
	}

	/**
	 * The progress dialog shown here is dismissed in the response callback, straight after the
	 * favourites reload is requested.
	 */
	private void performDelete(BaseRequest request)
	{
		TaxiPro.showProgressDialog(true);
		TaxiProApp.getCommunicator().makeRequest(request, new Action<BaseResponse>()
		{
			@Override
			public void run(BaseResponse response)
			{
				TaxiProApp.getFavourites(new Runnable()
				{
					@Override
					public void run()
					{
						bindList();
						((QuickBookAdapter) ((ListView) rootView.findViewById(R.id.lstPickList)).getAdapter()).notifyDataSetChanged();
					}
				});
				TaxiPro.dismissProgressDialog();

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View v, int position, long id)
	{
		// Only a host implementing QuickPickActionHandler is notified. State equal to
		// SearchFragment.PICKUP means pickup, and any other value means drop-off.
		if (getActivity() instanceof QuickPickFragment.QuickPickActionHandler)
		{
			QuickPickFragment.SelectionType type = (state == SearchFragment.PICKUP) ? QuickPickFragment.SelectionType.PICKUP : QuickPickFragment.SelectionType.DROPOFF;

			((QuickPickFragment.QuickPickActionHandler) getActivity()).onAddressSelected((NewFormatAddress) listView.getAdapter().getItem(position), type);
		}
	}
}
