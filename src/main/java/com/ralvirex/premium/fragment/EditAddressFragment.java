/*
 * Shows a selected address as two read-only lines and, on demand, animates open an edit region
 * where the user types a house number, and for some countries a street name as well. The state
 * field moves COLLAPSED, EXPANDING, EXPANDED, COLLAPSING and back: expanding starts only from
 * COLLAPSED, collapsing only from EXPANDED, and each in-between state is cleared by an animation
 * end listener. Typed text is written into the address only when getSelectedAddress is called
 * while expanded, through updateAddress, which then re-renders with showAddressInfo. Expanding and
 * collapsing cast the host activity to TaxiPro to lock or unlock the drawer and fade the map
 * marker.
 */
package com.ralvirex.premium.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.view.CustomEditText;

public class EditAddressFragment extends Fragment implements View.OnKeyListener, TextView.OnEditorActionListener, CustomEditText.OnBackPressedListener, View.OnClickListener
{
	/**
	 * Possible values of state; the int field defaults to 0, so a new fragment starts COLLAPSED.
	 */
	public static int COLLAPSED = 0;
	public static int EXPANDING = 1;
	public static int EXPANDED = 2;
	public static int COLLAPSING = 3;

	/**
	 * Duration in milliseconds of each animation here; the search button's fade-in after
	 * collapsing uses this plus 500.
	 */
	private static final int ANIMATION_SPEED = 500;

	private View rootView = null;
	private NewFormatAddress selectedAddress;
	private int state;
	/**
	 * Collapsed height recorded on the first expand; -1 means it has not been recorded yet, and
	 * collapsing then measures the view instead.
	 */
	private int originalHeight = -1;

	/**
	 * Receives btnSearch clicks through onClick; it may be null, in which case those clicks are
	 * ignored.
	 */
	private View.OnClickListener onSearchClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		/*
        Inflate the layout for this fragment
         */
		rootView = inflater.inflate(R.layout.fragment_edit_address, container, false);

		rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
		rootView.findViewById(R.id.btnSearch).setOnClickListener(this);

		return rootView;
	}

	/**
	 * The address is always stored, but it is rendered only once the view has been inflated,
	 * because showAddressInfo looks up views under rootView.
	 */
	public void setSelectedAddress(NewFormatAddress selectedAddress)
	{
		this.selectedAddress = selectedAddress;
		if (rootView != null)
		{
			TaxiPro.safeAction(showAddressInfo);
		}
	}

	/**
	 * While EXPANDED, the text typed in the edit fields is copied into the address first, so
	 * callers see the edits. In every other state the address is returned exactly as it was last
	 * stored.
	 */
	public NewFormatAddress getSelectedAddress()
	{
		if (state == EXPANDED)
			updateAddress();
		return selectedAddress;
	}

	/**
	 * Fills both read-only lines and the edit fields from the address. When the address is null or
	 * has no address, only the first line changes, to an error text, and the other fields keep
	 * their earlier values.
	 */
	private Runnable showAddressInfo = new Runnable()
	{
		@Override
		public void run()
		{
			TextView line1 = (TextView) rootView.findViewById(R.id.txtAddressLine1);
			TextView line2 = (TextView) rootView.findViewById(R.id.txtAddressLine2);

			TextView editLine1 = (TextView) rootView.findViewById(R.id.txtEditAddressLine1);
			TextView editLine2 = (TextView) rootView.findViewById(R.id.txtEditAddressLine2);
			EditText txtEdit = (EditText) rootView.findViewById(R.id.txtHouseNo);
			EditText txtEditStreetName = (EditText) rootView.findViewById(R.id.txtStreetName);

			if (selectedAddress != null && selectedAddress.hasAddress())
			{
				View cvEditAddr = rootView.findViewById(R.id.cvEditAddress);
				if (cvEditAddr != null) cvEditAddr.setEnabled(true);
				line1.setText(selectedAddress.getFirstLine(true));
				line2.setText(selectedAddress.getSecondLine());
				editLine1.setText(selectedAddress.getStreet());
				txtEditStreetName.setText(selectedAddress.getStreet());
				editLine2.setText(selectedAddress.getSecondLine());
				txtEdit.setText(selectedAddress.getEditAddressHouseNumber());
			}
			else
			{
				line1.setText(R.string.error_invalid_address);
			}
		}
	};


	/**
	 * Splits the text at its first dash: the part after it becomes the house number or business,
	 * and the part before it becomes the street. For example, "Calle 10 - 45" has its dash at
	 * index 9, giving street "Calle 10" and number "45". With no dash, or a dash at index 0 or 1,
	 * the whole text becomes the street and the number is cleared.
	 */
	private void parseColombianAddress(String line1)
	{
		int dash = line1.indexOf('-');

		if (dash > 1)
		{
			String house_number_or_busniess = line1.substring(dash + 1).trim();

			selectedAddress.setBusinessNameAndHouseNumber(house_number_or_busniess);

			String street = line1.substring(0, dash).trim();

			selectedAddress.setStreet(street);
		}
		else
		{
			selectedAddress.setBusinessNameAndHouseNumber("");
			selectedAddress.setStreet(line1.trim());
		}

		/*
		 * If the address is valid, then we can set the 'Valid' flag  of the address.
		 */
		if (selectedAddress.hasAddress())
			selectedAddress.setValidAddress(true);
	}

	/**
	 * Each branch changes a part of the address only when the matching input is non-blank after
	 * trimming. Countries that need a street name take both fields separately, "CO" parses the
	 * single field with parseColombianAddress, and all other countries store the field as the
	 * house number. A re-render follows only a street change in the first branch, or a non-blank
	 * house field in the others.
	 */
	private void updateAddress()
	{
		String houseNo = ((TextView) rootView.findViewById(R.id.txtHouseNo)).getText().toString().trim();
		String country = getCountry();

		if (NewFormatAddress.requiresEditStreetName(country))
		{
			String streetName = ((TextView) rootView.findViewById(R.id.txtStreetName)).getText().toString().trim();

			if (!houseNo.equals(""))
				selectedAddress.setBusinessNameAndHouseNumber(houseNo);
			if (!streetName.equals(""))
			{
				selectedAddress.setStreet(streetName);
				showAddressInfo.run();
			}
		}
		else
		{
			if (country.equalsIgnoreCase("CO") && !houseNo.equals(""))
			{
				parseColombianAddress(houseNo);
				showAddressInfo.run();
			}
			else
			{
				if (!houseNo.equals(""))
				{
					selectedAddress.setBusinessNameAndHouseNumber(houseNo);
					showAddressInfo.run();
				}
			}
		}

		/*
		 * If the 'Valid' address flag is not yet on, then set it to true only if the address
		 * has a business name or house number.
		 */
		if (!selectedAddress.isValidAddress())
			selectedAddress.setValidAddress(!selectedAddress.getBusinessNameOrHouseNumber().isEmpty());
	}

	/**
	 * Uses the address's own country, and falls back to NewFormatAddress.getLastKnownCountry when
	 * there is no address or its country is null or empty.
	 */
	private String getCountry()
	{
		String country = "";

		if (selectedAddress != null)
		{
			country = selectedAddress.getCountry();
		}

		if (country == null || country.equals(""))
			country = NewFormatAddress.getLastKnownCountry();

		return country;
	}

	public boolean isAddressValid()
	{
		return selectedAddress != null && selectedAddress.hasAddress();
	}

	/**
	 * Reads the typed field while EXPANDED and the stored value while COLLAPSED, so during either
	 * animation this returns false even if a number exists.
	 */
	public boolean addressHasHouseNumber()
	{
		return selectedAddress != null &&
				selectedAddress.hasAddress() &&
				(!((TextView) rootView.findViewById(R.id.txtHouseNo)).getText().toString().trim().equals("") && state == EXPANDED
						|| (selectedAddress.getBusinessNameOrHouseNumber() != null &&
						!selectedAddress.getBusinessNameOrHouseNumber().equals("") && state == COLLAPSED));
	}

	/**
	 * Location.distanceBetween gives metres, so a move counts only past 10 m; exactly 10.0 is not
	 * a move. With no address, any position counts as moved.
	 */
	public boolean hasMoved(double latitude, double longitude)
	{
		boolean moved = true;

		if (selectedAddress != null)
		{
			float[] results = new float[1];
			Location.distanceBetween(latitude, longitude, selectedAddress.getLatitude(), selectedAddress.getLongitude(), results);
			moved = results[0] > 10;
		}

		return moved;
	}

	/**
	 * Does nothing during EXPANDING or COLLAPSING, so a tap in the middle of an animation is
	 * ignored.
	 */
	public void toggleEditView()
	{
		if (state == EXPANDED)
			collapseEditView(true);
		else if (state == COLLAPSED)
			expandEditView();
	}

	/**
	 * Uses Display.getSize on API 13 and later, and the older getHeight call before that.
	 */
	@SuppressLint("NewApi")
	private int getScreenHeight()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Point size = new Point();
			getActivity().getWindowManager().getDefaultDisplay().getSize(size);
			return size.y;
		}
		else
			return getActivity().getWindowManager().getDefaultDisplay().getHeight();
	}

	public void expandEditView()
	{
		if (state == COLLAPSED)
		{
			state = EXPANDING;

			// Measured before any visibility changes, so the value reflects the collapsed layout.
			final int startHeight = getCollapsedHeight();

			final CustomEditText txtEditHouseNumber = (CustomEditText) rootView.findViewById(R.id.txtHouseNo);
			final CustomEditText txtEditStreetName = (CustomEditText) rootView.findViewById(R.id.txtStreetName);

			final View lblAddressLine1 = rootView.findViewById(R.id.txtEditAddressLine1);
			final View rlEditArea = rootView.findViewById(R.id.rlEditRegion);

			txtEditHouseNumber.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			final String country = getCountry();

			// One edit line normally, or two when the street is edited too. For "CO" the street
			// label is also hidden, because the single field holds the whole street-and-number
			// text.
			int lines_to_edit = 1;

			if (NewFormatAddress.requiresEditStreetName(country))
			{
				lines_to_edit = 2;
				txtEditStreetName.setVisibility(View.VISIBLE);
				lblAddressLine1.setVisibility(View.GONE);
			}
			else if (country.equalsIgnoreCase("CO"))
			{
				txtEditStreetName.setVisibility(View.GONE);
				lblAddressLine1.setVisibility(View.GONE);
			}
			else
			{
				txtEditStreetName.setVisibility(View.GONE);
				lblAddressLine1.setVisibility(View.VISIBLE);
			}

			// Extra height the view grows by. For example, a field measured at 120 px gives 240 px
			// when two lines are edited.
			final int txtHeight = txtEditHouseNumber.getMeasuredHeight() * lines_to_edit;

			// Recorded only once, so a later expand cannot capture a height taken while the view
			// is partly open.
			if (originalHeight == -1)
				originalHeight = startHeight;

			rlEditArea.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// Height of expanded control
			final int endHeight = txtHeight;

			txtEditHouseNumber.setVisibility(View.VISIBLE);

			// Fades the search button out; fillAfter keeps it transparent after the fade ends.
			AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(ANIMATION_SPEED);
			animation.setFillAfter(true);

			// Grows the root view from startHeight by endHeight over the duration. For example,
			// with startHeight 300 and txtHeight 240, at interpolatedTime 0.5 the root is 420 px
			// and the edit region is 120 px.
			Animation mAnimation = new Animation()
			{
				@Override
				public boolean willChangeBounds()
				{
					return true;
				}

				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t)
				{
					rlEditArea.getLayoutParams().height = (int) (txtHeight * interpolatedTime);
					rootView.getLayoutParams().height = (int) (startHeight + endHeight * interpolatedTime);
					rootView.requestLayout();
				}
			};

			mAnimation.setDuration(ANIMATION_SPEED);

			// Swaps the read-only lines for the edit label while the view grows.
			rootView.findViewById(R.id.txtEditAddressLine2).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.txtAddressLine1).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.txtAddressLine2).setVisibility(View.INVISIBLE);

			rootView.startAnimation(mAnimation);
			rootView.findViewById(R.id.btnSearch).startAnimation(animation);

			mAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{

				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// After the growth, the edit region fades in and the state becomes EXPANDED;
					// only then do toggle and collapse respond.
					AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
					fadeIn.setFillAfter(true);
					fadeIn.setDuration(ANIMATION_SPEED);
					rlEditArea.setVisibility(View.VISIBLE);
					rlEditArea.startAnimation(fadeIn);
					state = EXPANDED;
					rootView.findViewById(R.id.btnSearch).setVisibility(View.INVISIBLE);
				}
			});

			// Focuses the house field and asks for the soft keyboard, so the user can type
			// straight away.
			txtEditHouseNumber.requestFocus();
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(txtEditHouseNumber, InputMethodManager.SHOW_IMPLICIT);

			// Routes the back key, IME actions and CustomEditText back presses from this field to
			// this fragment.
			txtEditHouseNumber.setOnKeyListener(this);
			txtEditHouseNumber.setOnEditorActionListener(this);
			txtEditHouseNumber.setOnBackPressedListener(this);
			// Places the cursor after any text that is already there.
			txtEditHouseNumber.setSelection(txtEditHouseNumber.getText().toString().length());
			txtEditHouseNumber.setCursorVisible(true);

			((TaxiPro) getActivity()).lockDrawer();
			((TaxiPro) getActivity()).fadeMarker(false);
		}

	}

	/**
	 * Setting EXPANDED lets collapseEditView run even while an animation is in progress; it does
	 * nothing when already COLLAPSED.
	 */
	public void forceCollapseEditView()
	{
		if (state != COLLAPSED)
		{
			state = EXPANDED;
			collapseEditView(true);
		}
	}

	/**
	 * Works in two phases: the edit region fades out, then, in that fade's end listener, the root
	 * shrinks back. The state becomes COLLAPSED only after the shrink ends.
	 */
	public void collapseEditView(final boolean unlockDrawer)
	{
		if (state == EXPANDED)
		{
			TaxiPro.hideKeyboard();

			state = COLLAPSING;
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(rootView.findViewById(R.id.txtHouseNo).getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			final EditText txtEdit = (EditText) rootView.findViewById(R.id.txtHouseNo);
			final View rlEditArea = rootView.findViewById(R.id.rlEditRegion);

			txtEdit.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			final int txtHeight = txtEdit.getMeasuredHeight();

			rootView.measure(View.MeasureSpec.makeMeasureSpec(rootView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);

			String country = getCountry();

			int lines_to_edit;

			// Must match the line count used when expanding, so that startHeight equals the height
			// that was added.
			if (NewFormatAddress.requiresEditStreetName(country))
				lines_to_edit = 2;
			else if (country.equalsIgnoreCase("CO"))
				lines_to_edit = 1;
			else
				lines_to_edit = 1;


			// Returns to the height recorded at the first expand, or measures it if none was
			// recorded.
			final int endHeight = (originalHeight == -1) ? getCollapsedHeight() : originalHeight;
			final int startHeight = lines_to_edit * txtHeight;

			rlEditArea.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setFillAfter(true);
			animation.setDuration(ANIMATION_SPEED);

			animation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{

				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// Restores the read-only lines before the shrink starts.
					rootView.findViewById(R.id.txtEditAddressLine1).setVisibility(View.GONE);
					rootView.findViewById(R.id.txtEditAddressLine2).setVisibility(View.GONE);
					rootView.findViewById(R.id.txtAddressLine1).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.txtAddressLine2).setVisibility(View.VISIBLE);

					final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
					rootView.findViewById(R.id.btnSearch).setVisibility(View.VISIBLE);
					// The search button fades in over 1000 ms, outlasting the 500 ms shrink.
					fadeIn.setDuration(ANIMATION_SPEED + 500);
					fadeIn.setFillAfter(true);

					Animation mAnimation = new Animation()
					{
						@Override
						public boolean willChangeBounds()
						{
							return true;
						}

						@Override
						protected void applyTransformation(float interpolatedTime, Transformation t)
						{
							// The root goes from endHeight + startHeight down to endHeight. For
							// example, 300 + 240 at time 0 becomes 420 at time 0.5 and 300 at time
							// 1.
							rlEditArea.getLayoutParams().height = (int) (txtHeight * (1.0f - interpolatedTime));
							rootView.getLayoutParams().height = (int) (endHeight + startHeight * (1.0f - interpolatedTime));
							rootView.requestLayout();
						}
					};

					mAnimation.setDuration(ANIMATION_SPEED);
					// The decelerating interpolator is set only on API 13 and later; older devices
					// keep the default.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
						mAnimation.setInterpolator(getActivity(), android.R.interpolator.decelerate_quad);
					rootView.findViewById(R.id.btnSearch).startAnimation(fadeIn);
					rootView.startAnimation(mAnimation);


					mAnimation.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{

						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{

						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
							// Only from here can expandEditView run again.
							state = COLLAPSED;
						}
					});

				}
			});

			rlEditArea.startAnimation(animation);

			// The drawer is unlocked only on request, but the marker fades back in immediately,
			// without waiting for the animations.
			if (unlockDrawer)
				((TaxiPro) getActivity()).unlockDrawer();
			((TaxiPro) getActivity()).fadeMarker(true);
		}
	}

	/**
	 * Measures at the current width with unbounded height, so the result is the height the content
	 * wants at that moment.
	 */
	private int getCollapsedHeight()
	{
		rootView.measure(View.MeasureSpec.makeMeasureSpec(rootView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		return rootView.getMeasuredHeight();
	}

	/**
	 * Consumes the back key only while EXPANDED, which starts a collapse. Every other key returns
	 * false, so the EditText still handles it.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		boolean hideKeyboard = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && state == EXPANDED)
		{
			collapseEditView(true);
		}
		else
		{
			hideKeyboard = false;
		}

		return hideKeyboard;
	}

	/**
	 * The keyboard is hidden for every action. SEND cancels the edit, GO asks the activity to set
	 * the pickup, and returning false leaves the IME's default handling in place.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		TaxiPro.hideKeyboard();

		if (actionId == EditorInfo.IME_ACTION_SEND)
			cancelEdit();

		if (actionId == EditorInfo.IME_ACTION_GO)
			((TaxiPro) getActivity()).setPickup(true);
		return false;
	}

	/**
	 * A back press from the CustomEditText discards the edit in the same way as the cancel button.
	 */
	@Override
	public void onBackPressed(View v)
	{
		cancelEdit();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnSearch:
				if (onSearchClickListener != null)
					onSearchClickListener.onClick(v);
				break;
			case R.id.btnCancel:
				cancelEdit();
				break;
		}
	}


	/**
	 * Collapses, which does nothing unless EXPANDED, then resets the house field from the stored
	 * address. The typed text is lost because updateAddress is never called here.
	 */
	private void cancelEdit()
	{
		collapseEditView(true);
		if (selectedAddress != null)
			((TextView) rootView.findViewById(R.id.txtHouseNo)).setText(selectedAddress.getEditAddressHouseNumber());
	}

	public int getState()
	{
		return state;
	}

	public void setOnSearchListener(View.OnClickListener onSearchClick)
	{
		this.onSearchClickListener = onSearchClick;
	}

	/**
	 * Replaces only the displayed text; the stored address is left unchanged.
	 */
	public void showLookingForAddress()
	{
		((TextView) rootView.findViewById(R.id.txtAddressLine1)).setText(R.string.looking_for_address);
		((TextView) rootView.findViewById(R.id.txtAddressLine2)).setText("");
	}
}
