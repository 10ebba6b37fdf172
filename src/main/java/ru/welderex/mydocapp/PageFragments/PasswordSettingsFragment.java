/*
 * Lets the user turn PIN locking on or off and set or change the PIN. All PIN entry is handed to
 * CustomPinActivity through the lollipin lock manager. onCreate fetches the lock manager and
 * builds the switch listener, and updateUI syncs the switch and the button label with whether a
 * passcode is set. Each action starts the PIN screen for a result, and onActivityResult then shows
 * a toast and resyncs the controls.
 */
package ru.welderex.mydocapp.PageFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.omadahealth.lollipin.lib.managers.AppLock;
import com.github.omadahealth.lollipin.lib.managers.LockManager;

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.common.CustomPinActivity;
import ru.welderex.mydocapp.di.DependencyContainer;
import ru.welderex.mydocapp.ui.common.ToolBarView;
import ru.welderex.mydocapp.utils.Messages;

public class PasswordSettingsFragment extends Fragment
{
	/**
	 * These request codes go to startActivityForResult, and onActivityResult uses them to tell
	 * which PIN action returned.
	 */
	private static final int REQUEST_CODE_ENABLE = 101;
	private static final int REQUEST_CODE_DISABLE = 102;
	private static final int REQUEST_CODE_CHANGE = 103;
	private LockManager<CustomPinActivity> lockManager;

	Switch enterByPin;
	Button changePin;

	/**
	 * Kept in a field so updateUI can detach it while setting the switch in code and reattach it
	 * afterwards.
	 */
	private CompoundButton.OnCheckedChangeListener enterByPinListener;

    Context mContext;

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//Get lock manager
		lockManager = DependencyContainer.getDependencyContainer(getActivity()).getLockManager();

		//Set checked listener
		setEnterByPinListener();
	}

	/**
	 * Checking the switch launches PIN setup and unchecking it launches PIN removal. The switch
	 * position is confirmed later by updateUI from the actual lock state.
	 */
	private void setEnterByPinListener()
	{
		enterByPinListener = (buttonView, isChecked) ->
		{
			if (isChecked)
			{
				updatePinLock(AppLock.ENABLE_PINLOCK, REQUEST_CODE_ENABLE);
			}
			else
			{
				updatePinLock(AppLock.DISABLE_PINLOCK, REQUEST_CODE_DISABLE);
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getContext();
		View v = inflater.inflate(R.layout.pwd_settings_fragment, container, false);
		enterByPin = v.findViewById(R.id.pwd_settings_enter_by_pin);
		changePin = v.findViewById(R.id.pwd_settings_change_pwd);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		final ImageView backgroundImage = v.findViewById(R.id.pwd_settings_background_image);
		String mActiveState = sp.getString("ru.welderex.mydoc.current_selected_state_pref", "");
		if (mActiveState.equals("ru.welderex.mydoc.current_selected_costroma_state"))
		{
			backgroundImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_ipathram));
		}
		else
		{
			backgroundImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_background));
		}

		updateUI();
		ToolBarView.setBackButtonClickListener(v, getActivity());
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setChangePinClickListener();
	}

	/**
	 * With no passcode set yet, the button enables the lock instead, so it also works as the
	 * first-time set-PIN action.
	 */
	private void setChangePinClickListener()
	{
		changePin.setOnClickListener(v ->
		{
			if (lockManager.getAppLock().isPasscodeSet())
			{
				updatePinLock(AppLock.CHANGE_PIN, REQUEST_CODE_CHANGE);
			}
			else
			{
				updatePinLock(AppLock.ENABLE_PINLOCK, REQUEST_CODE_ENABLE);
			}
		});
	}

	// utility methods
	// type: 0 enables, 1 disables, 2 changes the pin lock
	private void updatePinLock(int type, int REQ_CODE)
	{
		Intent intent = new Intent(getContext(), CustomPinActivity.class);
		intent.putExtra(AppLock.EXTRA_TYPE, type);
		// Calling the fragment's own startActivityForResult sends the result back to this
		// fragment's onActivityResult.
		startActivityForResult(intent, REQ_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled PIN screen shows no toast; updateUI puts the switch back to the lock state.
		if (resultCode == Activity.RESULT_CANCELED)
		{
			updateUI();
			return;
		}

		// Enable and disable change whether a passcode is set, so they call updateUI to resync the
		// controls. The change case only shows a toast.
		switch (requestCode)
		{
			case REQUEST_CODE_ENABLE:
				Messages.showToast(getContext(),
						getResources().getString(R.string.pincode_enabled));

				updateUI();
				break;
			case REQUEST_CODE_DISABLE:
				Messages.showToast(getContext(),
						getResources().getString(R.string.pincode_disabled));

				updateUI();
				break;
			case REQUEST_CODE_CHANGE:
				Messages.showToast(getContext(),
						getResources().getString(R.string.pincode_changed));
				break;
			default:
				break;

		}
	}

	/**
	 * This relies on onCreate having already set lockManager and enterByPinListener, which the
	 * fragment lifecycle runs before onCreateView. Detaching the listener around setChecked stops
	 * the change made in code from launching the PIN screen again.
	 */
	private void updateUI()
	{
		if (lockManager.getAppLock().isPasscodeSet())
		{
			enterByPin.setOnCheckedChangeListener(null);
			enterByPin.setChecked(true);
			enterByPin.setOnCheckedChangeListener(enterByPinListener);

			changePin.setText(getString(R.string.change_pin));
			changePin.setText(getString(R.string.change_pin));
		}
		else
		{
			enterByPin.setOnCheckedChangeListener(null);
			enterByPin.setChecked(false);
			enterByPin.setOnCheckedChangeListener(enterByPinListener);

			changePin.setText(getString(R.string.set_pin));
		}
	}
}
