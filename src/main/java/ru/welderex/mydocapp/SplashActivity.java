/*
 * Shows no screen of its own. On creation it starts CheckSelectedStateActivity and finishes, so
 * this activity leaves the back stack and Back does not return to it.
 */
package ru.welderex.mydocapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        routeToAppropriatePage();
        finish();
    }

    private void routeToAppropriatePage()
    {
        startActivity(new Intent(this, CheckSelectedStateActivity.class));
        finish();
    }
}
