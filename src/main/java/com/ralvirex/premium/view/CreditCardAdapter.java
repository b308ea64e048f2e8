/*
 * Lists the user's credit cards with a type icon, a number grouped in fours and a description.
 * refreshList empties the list and requests the cards through the app communicator. On a
 * successful response it appends the cards and reports their count to an
 * OnRefreshCompleteListener. getView also sets each row's checked state in the hosting ListView
 * from the card's isForIPhone flag. remove and insert edit the list directly and then call
 * notifyDataSetChanged.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.CreditCard;
import com.ralvirex.premium.taxipro.model.requests.GetCreditCardsRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.GetCreditCardsResponse;
import com.ralvirex.premium.util.CreditCardHelper;

import java.util.ArrayList;
import java.util.List;

public class CreditCardAdapter extends BaseAdapter {
	
	public interface OnRefreshCompleteListener{
		public void onRefreshComplete(int numCards);
	}
	
	private List<CreditCard> mData;
	private Context mContext;
	OnRefreshCompleteListener mRefreshListener;
	
	public CreditCardAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<CreditCard>();
	}
	
	public void setOnRefreshCompleteListener(
			OnRefreshCompleteListener l) {
		mRefreshListener = l;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CreditCard getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Ids are just positions, so a card's id changes when cards are inserted or removed before it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v = convertView;
		ViewHolder vh;
		
		// A new row caches its child views in a ViewHolder stored as its tag; a recycled row
		// reuses that holder.
		if(v == null) {
			v = inflater.inflate(R.layout.list_item_cc, parent, false);
			vh = new ViewHolder();
			vh.mCcType = (ImageView)v.findViewById(R.id.imgCcType);
			vh.mCcNumber = (TextView)v.findViewById(R.id.lblCcNumber);
			vh.mCcDescription = (TextView)v.findViewById(R.id.lblCcDescription);
			v.setTag(vh);
		}
		
		vh = (ViewHolder)v.getTag();
		
		// Binding below casts parent to ListView to set the row's checked state from isForIPhone,
		// so the adapter must be attached to a ListView or the cast throws ClassCastException.
		CreditCard cc = mData.get(position);
		vh.mCcType.setImageBitmap(getCcTypeBitmap(cc.getCreditCardType()));
		vh.mCcNumber.setText(formatCreditCardNumber(cc.getNumber()));
		vh.mCcDescription.setText(cc.getDescription());
		
		((ListView)parent).setItemChecked(position, cc.isForIPhone());
		
		return v;
	}

	public void refreshList() {
		// The list is emptied and redrawn at once, so it shows no cards while the request is
		// pending.
		mData.clear();
		notifyDataSetChanged();
		
		TaxiProApp.getCommunicator().makeRequest(
				new GetCreditCardsRequest(),
				new Action<BaseResponse>() {
					@Override
					public void run(BaseResponse value) {
						
						// A null or unsuccessful response leaves the list empty. A successful one
						// is cast to GetCreditCardsResponse, and its cards are appended.
						if(value != null && value.isSuccess()) {		
							
							GetCreditCardsResponse ccResponse = (GetCreditCardsResponse)value;
							
							mData.addAll(ccResponse.getResult().getCreditCards());
							
							if(mRefreshListener != null) {
								mRefreshListener.onRefreshComplete(mData.size());
							}
						}
						
						notifyDataSetChanged();
						if(mRefreshListener != null) {
							mRefreshListener.onRefreshComplete(0);
						}
					}
				});
		
		
	}
	
	class ViewHolder {
		public ImageView mCcType;
		public TextView mCcNumber;
		public TextView mCcDescription;
	}

	private Bitmap getCcTypeBitmap(String creditCardType) {
		Bitmap returnBitmap = null;
		CreditCardHelper.CreditCardTypes ccType;

		try {
			// Enum.valueOf throws NullPointerException for a null name and
			// IllegalArgumentException for a name with no matching constant. In both cases the
			// type falls back to UNKNOWN.
			ccType = CreditCardHelper.CreditCardTypes.valueOf(creditCardType);
		} catch (NullPointerException | IllegalArgumentException npe) {
			ccType = CreditCardHelper.CreditCardTypes.UNKNOWN;
		}

		// Several types share artwork: DELTA and UKE use the Visa image, and MCDEBIT uses the
		// Mastercard one. UNKNOWN and any other type give null, which leaves the ImageView empty.
		// A new bitmap is decoded on every call.
		switch (ccType) {
		case VISA:
			returnBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.visa);
			break;
		case MC:
			returnBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.mastercard);
			break;
		case AMEX:
			returnBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.amex);
			break;
		case DC:
			returnBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.discover);
			break;
		case DELTA:
			returnBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.visa);
			break;
		case UKE:
			returnBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.visa);
			break;
		case MCDEBIT:
			returnBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.mastercard);
			break;
		case JCB:
			returnBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.jcb);
			break;
		default:
			returnBitmap = null;
			break;
		}

		return returnBitmap;
	}

	/**
	 * Splits the number into groups of four joined by hyphens, with a shorter final group when the
	 * length is not a multiple of four. Sixteen digits give 1234-5678-9012-3456. Fifteen digits
	 * give groups of 4-4-4-3, because end is clamped from 16 to 15 on the last pass. An empty
	 * string gives an empty result, and null throws NullPointerException.
	 */
	private String formatCreditCardNumber(String creditCardNum) {
		int start = 0;
		int end = 4;
		String formattedNum = "";
		int len = creditCardNum.length();
		boolean lastRun = false;

		while (lastRun == false) {
			// Clamping end to len on the last pass keeps substring in range and stops a trailing
			// hyphen; a length of 8 gives 1234-5678.
			if (end >= len) {
				lastRun = true;
				end = len;
			}

			formattedNum = formattedNum + creditCardNum.substring(start, end);
			
			if(!lastRun) {
				formattedNum = formattedNum + "-";
			}
			
			start = end;
			end += 4;
		}

		return formattedNum;
	}
	
	/**
	 * Removes the first card equal to c; if there is none, the list is unchanged but is still
	 * redrawn.
	 */
	public void remove(CreditCard c) {
		mData.remove(c);
		notifyDataSetChanged();
	}
	
	public void insert(CreditCard c, int position) {
		// position must be between 0 and getCount(); outside that range List.add throws
		// IndexOutOfBoundsException.
		mData.add(position, c);
		notifyDataSetChanged();
	}
}
