/*
 * Shows the reminder settings screen: a switch that turns reception notifications on or off, and
 * five toggle buttons that pick how early the reminder comes, from one day down to fifteen
 * minutes. onCreateView inflates the layout, restores the switch and the checked interval from
 * default shared preferences, and picks the background from the stored state preference.
 * onViewCreated then attaches the button click handlers, and the switch handler depends on them by
 * faking a click on the one-day button. The checked button gets white text and the others get the
 * primary dark color, and each choice is saved to preferences at once.
 */
package ru.welderex.mydocapp.PageFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.ui.common.ToolBarView;

public class NotificationsSettingsFragment extends Fragment
{
	/**
	 * The five toggle buttons act as a single-choice group. Their click handlers keep only one
	 * checked by hand, not a radio group.
	 */
	Switch notificationOnSwitch;
	ToggleButton oneDayBtn;
	ToggleButton threeHoursBtn;
	ToggleButton oneHourBtn;
	ToggleButton thirtyMinutesBtn;
	ToggleButton fiveteenMinutesBtn;

	Context mContext;
	/**
	 * Default shared preferences, read while building the view and written by every listener. They
	 * hold the on/off flag under get_reception_notifications and the chosen interval under
	 * selected_notificate_time.
	 */
	SharedPreferences sp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.notification_settings_fragment, container, false);
		mContext = this.getContext();
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		notificationOnSwitch = v.findViewById(R.id.notification_settings_fragment_get_notifications_switch);
		oneDayBtn = v.findViewById(R.id.notification_settings_fragment_notificate_one_day);
		threeHoursBtn = v.findViewById(R.id.notification_settings_fragment_notificate_three_hours);
		oneHourBtn = v.findViewById(R.id.notification_settings_fragment_notificate_one_hour);
		thirtyMinutesBtn = v.findViewById(R.id.notification_settings_fragment_notificate_thirty_minutes);
		fiveteenMinutesBtn = v.findViewById(R.id.notification_settings_fragment_notificate_fiveteen_minutes);

		// A missing flag reads as false, so notifications start off until the user turns them on.
		notificationOnSwitch.setChecked(sp.getBoolean("ru.welderex.mydoc.get_reception_notifications", false));
		final ImageView backgroundImage = v.findViewById(R.id.notification_settings_background_image);
		// Any other value, including the empty default when nothing was stored, falls through to
		// the generic background.
		String mActiveState = PreferenceManager.getDefaultSharedPreferences(mContext).getString("ru.welderex.mydoc.current_selected_state_pref", "");
		if (mActiveState.equals("ru.welderex.mydoc.current_selected_costroma_state"))
		{
			backgroundImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_ipathram));
		}
		else
		{
			backgroundImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_background));
		}

		// Restoring takes two steps. The stored key string is mapped to an index 0 to 4 in button
		// order, with -1 for an empty or unknown value. For example, remind_for_one_hour gives 2,
		// and the next switch turns that into checking oneHourBtn.
		int switchButtonState = -1;
		String selected_notificate_time = sp.getString("ru.welderex.mydoc.selected_notificate_time", "");
		switch (selected_notificate_time) {
			case "ru.welderex.mydoc.remind_for_one_day":
				switchButtonState = 0;
				break;
			case "ru.welderex.mydoc.remind_for_three_hours":
				switchButtonState = 1;
				break;
			case "ru.welderex.mydoc.remind_for_one_hour":
				switchButtonState = 2;
				break;
			case "ru.welderex.mydoc.remind_for_thirty_minutes":
				switchButtonState = 3;
				break;
			case "ru.welderex.mydoc.remind_for_fiveteen_minutes":
				switchButtonState = 4;
				break;
			default:
				break;
		}

		// Index -1 matches no case, so no button is checked. Only the restored button is recolored
		// here; the rest keep their layout colors.
		switch (switchButtonState) {
			case 0:
				oneDayBtn.setTextColor(ContextCompat.getColor(mContext, R.color.bg_white));
				oneDayBtn.setChecked(true);
				break;
			case 1:
				threeHoursBtn.setTextColor(ContextCompat.getColor(mContext, R.color.bg_white));
				threeHoursBtn.setChecked(true);
				break;
			case 2:
				oneHourBtn.setTextColor(ContextCompat.getColor(mContext, R.color.bg_white));
				oneHourBtn.setChecked(true);
				break;
			case 3:
				thirtyMinutesBtn.setTextColor(ContextCompat.getColor(mContext, R.color.bg_white));
				thirtyMinutesBtn.setChecked(true);
				break;
			case 4:
				fiveteenMinutesBtn.setTextColor(ContextCompat.getColor(mContext, R.color.bg_white));
				fiveteenMinutesBtn.setChecked(true);
				break;
		}

		// This is registered after the setChecked above, so restoring the saved state neither
		// writes the flag back nor triggers the default interval.
		notificationOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// The default is one day. It applies only when switching on with no interval
				// checked; switching off leaves the buttons alone.
				if(isChecked && !oneDayBtn.isChecked() && !threeHoursBtn.isChecked() && !oneHourBtn.isChecked() && !thirtyMinutesBtn.isChecked() && !fiveteenMinutesBtn.isChecked()) // Check, if something really clicked - if not set default
				{
					oneDayBtn.setChecked(true);
					// setChecked alone does not fire an OnClickListener. callOnClick runs the
					// one-day handler from onViewCreated, which saves the interval key and
					// recolors all five buttons.
					oneDayBtn.callOnClick();
				}
				// The flag is stored on every change, on or off, separately from the interval key.
				sp.edit().putBoolean("ru.welderex.mydoc.get_reception_notifications", isChecked).apply();
			}
		});

		ToolBarView.setBackButtonClickListener(v, getActivity());
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// When onClick runs, the ToggleButton has already flipped its own checked state, so
		// isChecked reports the new state. Checking a button clears the other four, stores its key
		// and recolors the group. Unchecking it only resets its own text color, so the stored
		// interval key is left as it was while no button shows as checked.
		oneDayBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(oneDayBtn.isChecked())
				{
					threeHoursBtn.setChecked(false);
					oneHourBtn.setChecked(false);
					thirtyMinutesBtn.setChecked(false);
					fiveteenMinutesBtn.setChecked(false);
					sp.edit().putString("ru.welderex.mydoc.selected_notificate_time", "ru.welderex.mydoc.remind_for_one_day").apply();
					oneDayBtn.setTextColor(ContextCompat.getColor(mContext, R.color.bg_white));
					threeHoursBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
					oneHourBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
					thirtyMinutesBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
					fiveteenMinutesBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
				}
				else
				{
					oneDayBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
				}
			}
		});

		// Same pattern as the one-day handler, storing remind_for_three_hours.
		threeHoursBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(threeHoursBtn.isChecked())
				{
					oneDayBtn.setChecked(false);
					oneHourBtn.setChecked(false);
					thirtyMinutesBtn.setChecked(false);
					fiveteenMinutesBtn.setChecked(false);
					sp.edit().putString("ru.welderex.mydoc.selected_notificate_time", "ru.welderex.mydoc.remind_for_three_hours").apply();
					threeHoursBtn.setTextColor(ContextCompat.getColor(mContext, R.color.bg_white));
					oneDayBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
					oneHourBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
					thirtyMinutesBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
					fiveteenMinutesBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
				}
				else
				{
					threeHoursBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
				}
			}
		});

		// Same pattern, storing remind_for_one_hour.
		oneHourBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(oneHourBtn.isChecked())
				{
					threeHoursBtn.setChecked(false);
					oneDayBtn.setChecked(false);
					thirtyMinutesBtn.setChecked(false);
					fiveteenMinutesBtn.setChecked(false);
					sp.edit().putString("ru.welderex.mydoc.selected_notificate_time", "ru.welderex.mydoc.remind_for_one_hour").apply();
					oneHourBtn.setTextColor(ContextCompat.getColor(mContext, R.color.bg_white));
					oneDayBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
					threeHoursBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
					thirtyMinutesBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
					fiveteenMinutesBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
				}
				else
				{
					oneHourBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
				}
			}
		});
		// Same pattern, storing remind_for_thirty_minutes.
		thirtyMinutesBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(thirtyMinutesBtn.isChecked())
				{
					threeHoursBtn.setChecked(false);
					oneHourBtn.setChecked(false);
					oneDayBtn.setChecked(false);
					fiveteenMinutesBtn.setChecked(false);
					sp.edit().putString("ru.welderex.mydoc.selected_notificate_time", "ru.welderex.mydoc.remind_for_thirty_minutes").apply();
					thirtyMinutesBtn.setTextColor(ContextCompat.getColor(mContext, R.color.bg_white));
					oneDayBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
					threeHoursBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
					oneHourBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
					fiveteenMinutesBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
				}
				else
				{
					thirtyMinutesBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
				}
			}
		});
		// Same pattern, storing remind_for_fiveteen_minutes.
		fiveteenMinutesBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(fiveteenMinutesBtn.isChecked())
				{
					threeHoursBtn.setChecked(false);
					oneHourBtn.setChecked(false);
					thirtyMinutesBtn.setChecked(false);
					oneDayBtn.setChecked(false);
					sp.edit().putString("ru.welderex.mydoc.selected_notificate_time", "ru.welderex.mydoc.remind_for_fiveteen_minutes").apply();
					fiveteenMinutesBtn.setTextColor(ContextCompat.getColor(mContext, R.color.bg_white));
					oneDayBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
					threeHoursBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
					oneHourBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
					thirtyMinutesBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
				}
				else
				{
					fiveteenMinutesBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
				}
			}
		});
	}
}
