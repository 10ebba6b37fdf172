/*
 * Entry screen that sends the user to ChooseStateActivity when no region is held yet, and to
 * NewMainActivity otherwise. It finishes itself straight away, so Back never returns to it.
 */
package ru.welderex.mydocapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.welderex.mydocapp.di.DependencyContainer;
import ru.welderex.mydocapp.di.MyDocApp;

public class CheckSelectedStateActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DependencyContainer dependencyContainer = ((MyDocApp) getApplication()).getDependencyContainer();
        if (dependencyContainer.getRegionHolder().isNullRegion()) {
            startActivity(new Intent(this, ChooseStateActivity.class));
        } else {
            startActivity(new Intent(this, NewMainActivity.class));
        }

        finish();
    }


}
