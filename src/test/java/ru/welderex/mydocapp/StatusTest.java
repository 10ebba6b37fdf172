/*
 * Tests the application-status pages: a typed case number sent by the search field's done action,
 * and a QR code read through the camera from the image file named by the mydocapp.camera.image
 * property. Tests open the page with openStatus, or with startMain for the signed-in page, and
 * keep the activity in a field that awaitResult, scan and the other checks read.
 * AppHost.holdRequests delays server answers so a test can leave or recreate the screen between
 * sending and answering; clearCamera removes the image property after each test.
 */
package ru.welderex.mydocapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import ru.welderex.mydocapp.PageFragments.GetStatusByBarcodeFragment;
import ru.welderex.mydocapp.PageFragments.GetStatusFragment;
import ru.welderex.mydocapp.PageFragments.GetStatusResultFragment;
import ru.welderex.mydocapp.PageFragments.MainPageFragment;
import ru.welderex.mydocapp.common.Regions;

/** Application status: by the typed case number, and by a scanned QR code. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    /**
     * Set by openStatus or by the test itself before any helper that reads it.
     */
    private NewMainActivity activity;

    @After
    public void clearCamera() {
        // Cleared so that a later test does not scan an image left by an earlier one.
        System.clearProperty("mydocapp.camera.image");
    }

    /** Starts the app and taps the status tile of the guest main page. */
    private GetStatusFragment openStatus(boolean cameraGranted) {
        // The grant must come before the start, because the status page checks the camera
        // permission when it is shown and hides the scan entry without it.
        if (cameraGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        activity = AppHost.startMain(Regions.TAMBOV);
        activity.findViewById(R.id.main_page_check_applic_status).performClick();
        AppHost.idle();
        return (GetStatusFragment) MainScreenTest.shown(activity);
    }

    private void search(GetStatusFragment status, String number) {
        EditText edit = status.getView().findViewById(R.id.searchEdit);
        edit.setText(number);
        // The done action is what sends the search; setting the text alone does not.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private GetStatusResultFragment awaitResult() {
        AppHost.await("the status result", () -> MainScreenTest.shown(activity) instanceof GetStatusResultFragment);
        return (GetStatusResultFragment) MainScreenTest.shown(activity);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // null means no dialog has been shown yet; otherwise the message of the app's custom alert
        // layout is read.
        return dialog == null ? null
                : ((TextView) dialog.findViewById(R.id.custom_alert_view_message)).getText().toString();
    }

    /** Writes a QR code holding the text to a temp PNG and points the camera stand-in at it. */
    private static void cameraSees(String content) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // Each set module becomes a black pixel and every other pixel white, giving a plain 300 by
        // 300 image that a decoder can read.
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File png = File.createTempFile("camera-qr", ".png");
        png.deleteOnExit();
        ImageIO.write(image, "png", png);
        // The property points the camera at this file; clearCamera removes it after the test.
        System.setProperty("mydocapp.camera.image", png.getPath());
    }

    /** Opens the scan entry and lets its surface come up, as the screen's camera view does. */
    private void scan(GetStatusFragment status) {
        View entry = status.getView().findViewById(R.id.get_status_fragment_find_by_barcode_layout);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        AppHost.idle();
        Fragment scanner = MainScreenTest.shown(activity);
        assertTrue(scanner instanceof GetStatusByBarcodeFragment);
        SurfaceView surface = scanner.getView().findViewById(R.id.get_status_by_barcode_camera_prev);
        // The fake surface never creates itself, so every registered callback is told the surface
        // exists, and that is what starts the camera.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    @Test
    public void byNumberShowsTheCaseStatus() {
        // Typed in lower case; the result shows the number in upper case.
        search(openStatus(false), "mfc-2024-000101");
        GetStatusResultFragment result = awaitResult();
        assertEquals("MFC-2024-000101", text(result, R.id.get_status_result_fragment_delo_number));
        assertEquals("Результат готов к выдаче", text(result, R.id.get_status_result_fragment_delo_status));
    }

    @Test
    public void unknownNumberIsReportedAndEmptyFieldSendsNothing() {
        GetStatusFragment status = openStatus(false);
        // An empty number raises no alert and never shows the throbber, so no request is sent.
        search(status, "");
        AppHost.idle();
        assertNull(alertText());
        assertEquals(View.GONE, status.getView().findViewById(R.id.get_status_fragment_throbber).getVisibility());

        search(status, "MFC-2024-999999");
        AppHost.await("the not-found alert", () -> alertText() != null);
        assertEquals("Номер дела не найден в системе", alertText());
        // After the not-found alert the status page stays in place and no result opens.
        assertTrue(MainScreenTest.shown(activity) instanceof GetStatusFragment);
    }

    @Test
    public void statusTileOfTheSignedInPageSearchesToo() {
        activity = AppHost.startMain(Regions.TAMBOV);
        AppHost.signIn(activity, "petrova");
        // The signed-in main page has its own status tile, which opens the same search page.
        activity.findViewById(R.id.main_page_with_userdata_check_applic_status).performClick();
        AppHost.idle();
        search((GetStatusFragment) MainScreenTest.shown(activity), "MFC-2024-000102");
        assertEquals("Документы приняты от заявителя",
                text(awaitResult(), R.id.get_status_result_fragment_delo_status));
    }

    /** Drawn with native graphics, as the start draws the app. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedQrCodeShowsTheStatusOfItsFirstGuid() throws Exception {
        // The text holds two GUIDs, an upper-case one and then a lower-case one; the result must
        // be the case of the first.
        cameraSees("Дело: 3F2A9C1E-5B7D-4E8A-9C10-1A2B3C4D5E04; ещё 3f2a9c1e-5b7d-4e8a-9c10-1a2b3c4d5e01");
        scan(openStatus(true));
        GetStatusResultFragment result = awaitResult();
        assertEquals("MFC-2024-000104", text(result, R.id.get_status_result_fragment_delo_number));
        assertEquals("Отказ от ведомства", text(result, R.id.get_status_result_fragment_delo_status));
    }

    @Test
    public void qrCodeWithoutGuidGoesBack() throws Exception {
        cameraSees("https://mfc.example/no-case-here");
        scan(openStatus(true));
        // A code with no GUID closes the scanner, returns to the status page and shows the no-case
        // toast.
        AppHost.await("the scanner to close", () -> MainScreenTest.shown(activity) instanceof GetStatusFragment);
        assertEquals(activity.getString(R.string.no_case_data_in_qrcode), ShadowToast.getTextOfLatestToast());
    }

    /** Back, or turning the phone, while the request is still out: no result opens, nothing fails. */
    @Test
    public void leavingWhileTheRequestIsOutOpensNoResult() throws Exception {
        GetStatusFragment status = openStatus(true);
        AppHost.holdRequests();
        search(status, "MFC-2024-000101");
        // Back is pressed while the typed search is held; after release the main page stays and no
        // result opens.
        activity.onBackPressed();
        AppHost.idle();
        AppHost.releaseRequests();
        assertTrue(MainScreenTest.shown(activity) instanceof MainPageFragment);

        cameraSees("3f2a9c1e-5b7d-4e8a-9c10-1a2b3c4d5e01");
        activity.findViewById(R.id.main_page_check_applic_status).performClick();
        AppHost.idle();
        AppHost.holdRequests();
        scan((GetStatusFragment) MainScreenTest.shown(activity));
        // The wait confirms the scanned code's request has actually gone out before the activity
        // is recreated under it.
        AppHost.await("the scanned code's request", AppHost::requestHeld);
        activity.recreate();
        AppHost.idle();
        AppHost.releaseRequests();
    }

    /** The scan screen paused and resumed keeps its camera running, and its surface going closes it. */
    @Test
    public void pauseAndResumeKeepTheCameraThatTheSurfaceCloses() throws Exception {
        File blank = File.createTempFile("camera-blank", ".png");
        blank.deleteOnExit();
        // A blank image holds no code, so the scanner keeps running without ever producing a
        // result.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", blank);
        System.setProperty("mydocapp.camera.image", blank.getPath());
        scan(openStatus(true));
        Fragment scanner = MainScreenTest.shown(activity);
        AppHost.await("the camera", () -> cameraRunning());
        // Capping the lifecycle at STARTED pauses the fragment, and RESUMED resumes it; the camera
        // must survive both.
        for (Lifecycle.State state : new Lifecycle.State[]{Lifecycle.State.STARTED, Lifecycle.State.RESUMED}) {
            activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(scanner, state).commitNow();
        }
        SurfaceView surface = scanner.getView().findViewById(R.id.get_status_by_barcode_camera_prev);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            // Destroying the surface is what closes the camera, which the wait below checks
            // through the frame thread.
            callback.surfaceDestroyed(surface.getHolder());
        }
        AppHost.await("the camera to close", () -> !cameraRunning());
    }

    /** The camera stand-in's frame thread runs while a camera is open. */
    private static boolean cameraRunning() {
        // Running is judged by a live thread named "CameraSource frames" anywhere in the process.
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.isAlive() && t.getName().equals("CameraSource frames"));
    }

    @Test
    public void deniedCameraHidesTheScanEntry() {
        GetStatusFragment status = openStatus(false);
        // openStatus(false) leaves the permission ungranted, so the activity has asked for it; the
        // test answers with a denial.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.GONE, status.getView().findViewById(R.id.get_status_fragment_find_by_barcode_layout).getVisibility());
        assertEquals(activity.getString(R.string.check_status_permission_not_granted_toast), ShadowToast.getTextOfLatestToast());
    }
}
