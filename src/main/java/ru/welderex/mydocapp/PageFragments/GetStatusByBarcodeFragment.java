/*
 * Scans a QR code with the camera and looks up the status of the appeal whose GUID it carries.
 * onViewCreated builds the barcode detector, wraps it in a CameraSource and hooks the preview
 * surface, whose callbacks start and release that source. When a frame contains a code, the
 * detector callback posts work to the main looper. That work vibrates, pulls a GUID out of the
 * text with a regex, and then either starts an AppealStatusLoaderAsync or shows a toast and goes
 * back. The task's result adds a GetStatusResultFragment over this one, and hiding or leaving the
 * screen cancels a pending task through cancelStatusRequest.
 */
package ru.welderex.mydocapp.PageFragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.Api.ApiCalls;
import ru.welderex.mydocapp.RedocApi.Api.GetAppealStatusModels.GetAppealStatusResult;
import ru.welderex.mydocapp.Utilities;
import ru.welderex.mydocapp.common.Navigation;
import ru.welderex.mydocapp.common.RegionHolder;
import ru.welderex.mydocapp.di.DependencyContainer;
import ru.welderex.mydocapp.utils.Messages;

public class GetStatusByBarcodeFragment extends Fragment {

    SurfaceView cameraPrev;
    CameraSource cameraSource;
    BarcodeDetector barcodeDetector;
    /**
     * Current status request. It is set when a GUID is read and reset to null only by
     * cancelStatusRequest, so it is null when no request was started or the last one was
     * cancelled.
     */
    AppealStatusLoaderAsync getAppealStatusResultAsync;
    ProgressBar throbber;

    /**
     * Handler on the main looper. Detector callbacks arrive on the vision library's processing
     * thread and are posted through this handler before they touch views, the vibrator or
     * fragments.
     */
    Handler mainLoopHandler;

    Context context;
    /**
     * Vibration gate: a detection clears it and a Timer sets it again 10000 ms later, so a 200 ms
     * vibration fires at most once per 10-second window.
     */
    boolean needVibro = true;
    /**
     * True from surfaceCreated to surfaceDestroyed, while the field's CameraSource may run on the
     * surface.
     */
    boolean surfaceExists;
    TextView setCameraToBarcodeTxt;

    private RegionHolder regionHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.get_status_by_barcode_fragment, container, false);

        cameraPrev = view.findViewById(R.id.get_status_by_barcode_camera_prev);
        setCameraToBarcodeTxt = view.findViewById(R.id.get_status_by_barcode_text);
        // This context is captured once here and used later by the camera source, the detector,
        // the permission check and the vibrator.
        context = getContext();
        throbber = view.findViewById(R.id.get_status_by_barcode_fragment_throbber);
        throbber.setVisibility(View.GONE);

        mainLoopHandler = new Handler(Looper.getMainLooper());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initCameraSource builds the detector the source needs, regionHolder must
        // be set before a detection starts a request, and the surface callback added last starts
        // cameraSource.
        initDependencyInjection();
        initCameraSource();
        initCameraPrev();
    }

    public void initDependencyInjection() {
        DependencyContainer dependencyContainer = DependencyContainer.getDependencyContainer(getActivity());
        regionHolder = dependencyContainer.getRegionHolder();
    }

    public void initCameraPrev() {
        cameraPrev.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceExists = true;
                // Without the camera permission the source is not started, so the preview stays
                // empty and only a long toast is shown.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Messages.showToast(getContext(), getString(R.string.check_status_permission_not_granted_toast), Toast.LENGTH_LONG);
                }
                else {
                    try {
                        // Starting the source on this holder begins feeding frames to
                        // barcodeDetector. An IOException is only printed.
                        cameraSource.start(cameraPrev.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceExists = false;
                // After the release, surfaceExists is false, so the next onResume builds a fresh
                // source for the next surfaceCreated to start.
                cameraSource.release();
            }
        });
    }

    public void initCameraSource() {
        initBarcodeDetector();
        // Autofocus is enabled, and every frame from this source goes to barcodeDetector and its
        // processor.
        cameraSource = new CameraSource.Builder(context, barcodeDetector)
                .setAutoFocusEnabled(true)
                .setRequestedPreviewSize(1, 1)
                .build();
    }

    public void initBarcodeDetector() {
        // Only QR codes are recognised; other barcode formats produce no detections.
        barcodeDetector = new BarcodeDetector.Builder(context)
                .setBarcodeFormats(Barcode.QR_CODE)
                .build();

        //TODO: Вместо колбека, видимо стоит добавить лисенер. А ещё лучше - внедрить в контроллер анализа штрихкода реализацию инроферфейса
        // описывающего событие срабатывания распознавания кода.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {

                    // Holds the codes of a single frame; only the first one, valueAt(0), is used
                    // below.
                    final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                    // Frames with no code are ignored, and scanning continues until one appears.
                    if(barcodes.size() > 0) {

                        // barcodes is final so that the posted Runnable can still read it after
                        // this callback has returned.
                        mainLoopHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                if(needVibro) {
                                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(200);
                                }

                                needVibro = false;

                                // вызов метода проверки содержимого QR-кода
                                // функция возвращает мапу, в которой находится пара - "true - если найдено и содержимое кода, если нет false и пустая строка"
                                Map<Boolean, String> checkedCodeContentResultMap = checkQRCodeContent(barcodes.valueAt(0).displayValue);
                                // тут, если код не правильно сформирован, то мы покажем тост
                                // на то что код плохой, и вернем пользователя назад
                                if(checkedCodeContentResultMap.containsKey(true)) {
                                    // A true key means checkQRCodeContent matched a GUID. For
                                    // example, the text "id=123e4567-e89b-12d3-a456-426614174000"
                                    // yields true mapped to
                                    // "123e4567-e89b-12d3-a456-426614174000".
                                    String guidFromQRCode = checkedCodeContentResultMap.get(true);
                                    if(guidFromQRCode == null) {
                                           cancelQRCodeScanning();
                                           return;
                                    }
                                    else {
                                        // запрос статуса заявки выполняется в асинхронной задаче
                                        getAppealStatusResultAsync = new AppealStatusLoaderAsync(context, regionHolder, throbber, guidFromQRCode);
                                        // The thread pool executor lets this task run without
                                        // waiting behind other AsyncTasks on the default serial
                                        // executor.
                                        getAppealStatusResultAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                }
                                else {
                                    if(!checkedCodeContentResultMap.containsKey(true)) {
                                        // No GUID was found in the code: show a toast, release the
                                        // detector and go back.
                                        cancelQRCodeScanning();
                                    }
                                }

                                // поток для таймера, который на 10 сек заблокирует вибр, чтоб не спамило постоянно
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Runs on the Timer's own thread 10000 ms after the
                                        // detection and re-arms the vibration.
                                        needVibro = true;
                                    }
                                }, 10000);
                            }
                        });
                        // Releasing the detector inside its own callback ends scanning after the
                        // first frame that held a code. The posted Runnable has already captured
                        // barcodes.
                        barcodeDetector.release();
                    }
            }

            @Override
            public void release() {

            }
        });

    }


    // если в коде не найдены данные, то показываем тост и возвращаемся назад
    private void cancelQRCodeScanning() {
        // Called from the main-thread Runnable, so the toast and the back navigation happen on the
        // UI thread.
        Messages.showToast(getContext(), getString(R.string.no_case_data_in_qrcode));
        barcodeDetector.release();
        Navigation.goBack(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        // While the surface exists its running source is kept, for surfaceDestroyed to release.
        if(surfaceExists) return;

        // While no surface exists, a new source is built around the same detector for the next
        // surfaceCreated to start. On the first resume it replaces the source from
        // initCameraSource if the surface is not yet created. Unlike initCameraSource, it requests
        // no preview size.
        cameraSource = new CameraSource.Builder(context, barcodeDetector)
                .setAutoFocusEnabled(true)
                .build();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // если ушли на другой фрагмент
        if(hidden) {
            // Cancelling here stops a pending result from adding a result fragment over a screen
            // that is no longer shown.
            cancelStatusRequest();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request still out when the screen is left is cancelled, so its result opens nothing.
        cancelStatusRequest();
    }

    private void cancelStatusRequest() {
        if(getAppealStatusResultAsync != null) {
            // то отменяем задачу
            getAppealStatusResultAsync.cancel(true);
            getAppealStatusResultAsync = null;
        }
    }

    // метод проверки QR-кода
    private Map<Boolean, String> checkQRCodeContent(String codeText) {
        // Matches the first 8-4-4-4-12 hexadecimal GUID in either letter case. Because find()
        // scans the whole text, surrounding characters are allowed.
        Pattern pattern = Pattern.compile("[0-9a-fA-F]{8}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{12}");
        Matcher matcher = pattern.matcher(codeText);

        // The map always ends up with exactly one entry: true with the GUID, or false with an
        // empty string.
        Map<Boolean, String> foundOrNot = new HashMap<>();

        // если паттерн нашел гуид-pin, в тексте кода
        if (matcher.find()) {
            String guid = matcher.group(0); // получаем ограниченный нами паттерн(только guid)
            foundOrNot.put(true, guid);
        } else foundOrNot.put(false, "");
        return foundOrNot;
    }

    private void showGetStatusResultFragment(GetAppealStatusResult result) {

        Bundle bundle = new Bundle();
        // Case number and status are passed to the result fragment as arguments under the keys
        // "delonumber" and "delostatus".
        bundle.putString("delonumber", result.getDelo());
        bundle.putInt("delostatus", result.getStatus());

        FragmentManager fragmentManager = getFragmentManager();
        // The fragment in main_container is hidden, not removed. The result fragment is added over
        // it with no back-stack entry.
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.main_container); // наш фрагмент, который надо будет скрыть
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(currentFragment); // скрываем текущий фрагмент

        GetStatusResultFragment getStatusResultFragment = new GetStatusResultFragment();
        getStatusResultFragment.setArguments(bundle);

        fragmentTransaction.add(R.id.main_container, getStatusResultFragment).commit();

        NewMainActivity mainActivity = (NewMainActivity) getActivity();
        // The cast requires the host activity to be NewMainActivity, where the new fragment is
        // registered.
        mainActivity.addMainNestedFragments(getStatusResultFragment); // добавили новый фрагмент в отслеживание

    }

    // класс для отправки запроса на получение данных по заявке id
    private class AppealStatusLoaderAsync extends AsyncTask<Void, Void, GetAppealStatusResult>
    {
        Context context;
        ProgressBar throbber;
        String deloId;

        private final RegionHolder regionHolder;

        /**
         * The constructor stores its arguments unchanged; deloId is the GUID read from the QR
         * code.
         */
        AppealStatusLoaderAsync(Context context, RegionHolder regionHolder, ProgressBar throbber, String deloId) {
            this.context = context;
            this.throbber = throbber;
            this.deloId = deloId;
            this.regionHolder = regionHolder;
        }

        @Override
        protected GetAppealStatusResult doInBackground(Void... voids) {
            // Runs on a pool thread. A null result is treated as a failed request in
            // onPostExecute.
            return ApiCalls.GetAppealStatus(regionHolder, deloId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground. If checkConnectionWithThrobber
            // returns false, the user is sent back.
            if(!Utilities.checkConnectionWithThrobber(getContext(), throbber)) {
                Navigation.goBack(getActivity());
            }
        }

        @Override
        protected void onPostExecute(GetAppealStatusResult result) {
            super.onPostExecute(result);

            // A non-null result goes straight to the result screen; none of its fields are checked
            // here.
            if(result != null) {
                throbber.setVisibility(View.GONE);
                showGetStatusResultFragment(result);
            }
            else {
                throbber.setVisibility(View.GONE);
                // A null result shows an alert and returns to the previous screen.
                Utilities.showSingleOkAlert("Не удалось получить статус заявки", context);
                Navigation.goBack(getActivity());
            }
        }
    }

}
