/*
 * Loads the list of reception fields on a background thread and hands it to a callback.
 * onPreExecute shows the progress bar on the UI thread. doInBackground reads the two level values
 * from the first map passed to execute and calls the appointment API. onPostExecute wraps the list
 * under the key "receptionFields" and delivers it only if the callback is still reachable.
 */
package ru.welderex.mydocapp.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.welderex.mydocapp.RedocApi.Api.Appointment.Api.AppointmentApiCalls;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception.FieldModel;

public class GetReceptionFieldsAsync extends AsyncTask<Map<String, String>, Void, ArrayList<FieldModel>> {

    private Context context;
    private ProgressBar throbber;
    /**
     * Held weakly so that a pending task does not keep the callback alive; if the callback has
     * been collected, the result is dropped.
     */
    private WeakReference<TaskInformer> mCallBack;

    public GetReceptionFieldsAsync(Context context, ProgressBar throbber, TaskInformer callBack) {
        this.context = context;
        this.throbber = throbber;
        this.mCallBack = new WeakReference<>(callBack);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        throbber.setVisibility(View.VISIBLE);
    }

    @Override
    protected ArrayList<FieldModel> doInBackground(Map<String, String>... params) {
        // Only the first map is read, and it should hold "level1" and "level2"; a missing key
        // passes null to the API call.
        Map<String, String> levels = params[0];
        return AppointmentApiCalls.GetReceptionFields(context, levels.get("level1"), levels.get("level2"));
    }

    @Override
    protected void onPostExecute(ArrayList<FieldModel> result) {
        super.onPostExecute(result);
        TaskInformer callBack = mCallBack.get();
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("receptionFields", result);
        if (callBack != null)
            callBack.onTaskDone(resultMap);
    }
}
