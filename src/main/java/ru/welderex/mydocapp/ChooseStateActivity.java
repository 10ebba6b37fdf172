/*
 * Lets the user pick one of three regions with toggle buttons and saves the choice. The three
 * listeners together make the toggles behave like a single-choice group: checking one unchecks the
 * other two and recolours the text, and the confirm button is enabled only while exactly one is
 * checked. Confirming writes the region name to default shared preferences, sets it in the app's
 * DependencyContainer, opens NewMainActivity and finishes this screen.
 */
package ru.welderex.mydocapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ru.welderex.mydocapp.common.Regions;
import ru.welderex.mydocapp.di.DependencyContainer;
import ru.welderex.mydocapp.di.MyDocApp;

public class ChooseStateActivity extends AppCompatActivity {

    ToggleButton costromaStateButton, belgorodStateButton, tambovStateButton;
    Button confirmButton;
    Context context;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_state_layout);


        DependencyContainer dependencyContainer = ((MyDocApp) getApplication()).getDependencyContainer();

        this.context = this;
        this.sp = PreferenceManager.getDefaultSharedPreferences(this);

        belgorodStateButton = findViewById(R.id.choose_state_belgorod_state_btn);
        costromaStateButton = findViewById(R.id.choose_state_costroma_state_btn);
        tambovStateButton = findViewById(R.id.choose_state_tambov_state_btn);
        confirmButton = findViewById(R.id.choose_state_confirm_btn);
        // Starts disabled because no region is checked yet.
        confirmButton.setEnabled(false);


        belgorodStateButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Enables confirm only when this button is the only one checked, and disables it
                // when the last checked button is unchecked; when another button is still checked
                // the state is left alone. E.g. switching from Tambov to Belgorod leaves it
                // enabled, since the Tambov listener then sees Belgorod checked.
                if (!costromaStateButton.isChecked() && !tambovStateButton.isChecked() && isChecked) {
                    confirmButton.setEnabled(true);
                } else if (!costromaStateButton.isChecked() && !tambovStateButton.isChecked() && !isChecked){
                    confirmButton.setEnabled(false);
                }

                if (isChecked) {
                    // These calls fire the other buttons' listeners with isChecked false, which
                    // recolour their text.
                    costromaStateButton.setChecked(false);
                    tambovStateButton.setChecked(false);
                    // Checked buttons get white text and unchecked ones colorPrimaryDark.
                    belgorodStateButton.setTextColor(ContextCompat.getColor(context, R.color.bg_white));
                } else {
                    belgorodStateButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            }
        });

        costromaStateButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!belgorodStateButton.isChecked() && !tambovStateButton.isChecked() && isChecked) {
                    confirmButton.setEnabled(true);
                } else if (!belgorodStateButton.isChecked() && !tambovStateButton.isChecked() && !isChecked){
                    confirmButton.setEnabled(false);
                }

                if (isChecked) {
                    belgorodStateButton.setChecked(false);
                    tambovStateButton.setChecked(false);
                    costromaStateButton.setTextColor(ContextCompat.getColor(context, R.color.bg_white));
                } else {
                    costromaStateButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }

            }
        });

        tambovStateButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!belgorodStateButton.isChecked() && !costromaStateButton.isChecked() && isChecked) {
                    confirmButton.setEnabled(true);
                } else if (!belgorodStateButton.isChecked() && !costromaStateButton.isChecked() && !isChecked){
                    confirmButton.setEnabled(false);
                }

                if (isChecked) {
                    belgorodStateButton.setChecked(false);
                    costromaStateButton.setChecked(false);
                    tambovStateButton.setTextColor(ContextCompat.getColor(context, R.color.bg_white));
                } else {
                    tambovStateButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            }
        });


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one button can be checked here, so at most one branch saves and navigates;
                // apply writes the preference asynchronously while the container gets the region
                // at once.
                if (costromaStateButton.isChecked()) {
                    sp.edit().putString("ru.welderex.mydoc.current_selected_state_pref", Regions.COSTROMA.toString()).apply();
                    dependencyContainer.setRegion(Regions.COSTROMA);

                    Intent intent = new Intent(ChooseStateActivity.this, NewMainActivity.class);
                    context.startActivity(intent);
                    finish();
                } else if (belgorodStateButton.isChecked()) {
                    sp.edit().putString("ru.welderex.mydoc.current_selected_state_pref", Regions.BELGOROD.toString()).apply();
                    dependencyContainer.setRegion(Regions.BELGOROD);
                    Intent intent = new Intent(ChooseStateActivity.this, NewMainActivity.class);
                    context.startActivity(intent);
                    finish();

                } else if (tambovStateButton.isChecked()) {
                    sp.edit().putString("ru.welderex.mydoc.current_selected_state_pref", Regions.TAMBOV.toString()).apply();
                    dependencyContainer.setRegion(Regions.TAMBOV);

                    Intent intent = new Intent(ChooseStateActivity.this, NewMainActivity.class);
                    context.startActivity(intent);
                    finish();
                } else if (!costromaStateButton.isChecked() && !belgorodStateButton.isChecked() && !tambovStateButton.isChecked()) {
                    Utilities.showSingleOkAlert("Не выбрано ни одного региона", context);
                }

            }
        });

    }
}
