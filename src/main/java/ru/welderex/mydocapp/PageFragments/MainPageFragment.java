/*
 * Builds the app's main page: a login button, a record-to-MFC tile, a check-status tile and an
 * image carousel. onCreateView only inflates the layout and looks up the views. onViewCreated then
 * takes the RegionHolder and executor from the application's DependencyContainer, wires the click
 * handlers and, when online, starts CarouselAsyncLoader. The loader hides the page container and
 * fetches bitmaps for the region's portal URL off the UI thread. It then shows the container and
 * either builds a CarouselView or shows an error alert. The click handlers push new fragments over
 * R.id.main_container and record them in NewMainActivity's per-tab nested lists.
 */
package ru.welderex.mydocapp.PageFragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;
import java.util.concurrent.Executor;

import ru.welderex.mydocapp.CarouselView;
import ru.welderex.mydocapp.CheckConnection;
import ru.welderex.mydocapp.GetCarouselBitmaps;
import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.Utilities;
import ru.welderex.mydocapp.common.RegionHolder;
import ru.welderex.mydocapp.di.DependencyContainer;
import ru.welderex.mydocapp.di.MyDocApp;

/**
 * Класс реализует Фрагмент Главной страницы приложения
 */
public class MainPageFragment extends Fragment {
  private Button loginBtn;
  private ConstraintLayout carouselViewLayout;
  private ProgressBar mainPageThrobber;
  private Context fragContext;
  private RegionHolder regionHolder;
  /**
   * Executor supplied by the dependency container. The carousel loader is submitted to it rather
   * than to AsyncTask's default executor.
   */
  private Executor serialExecutor;
  /**
   * Kept so that cancelCarouselAsyncLoader can stop a load that is still in flight; it stays null
   * when the page opened offline.
   */
  private CarouselAsyncLoader carouselAsyncLoader;
  private ConstraintLayout recordToMfc;
  private ConstraintLayout checkApplicationStatus;
  private ConstraintLayout mainPageContainer;
  /**
   * Bound to the main looper so that the throbber updates posted from the destroy callbacks run on
   * the UI thread after the current callback returns.
   */
  private Handler mainLoopHandler;

  @Override
  public View onCreateView(final LayoutInflater inflater,
                           final ViewGroup container, final Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.main_page_fragment, container, false);

    // Cached here because the click handlers and the loader use it later; onViewCreated depends on
    // onCreateView having run first to fill this field and the view fields.
    fragContext = getContext();
    mainPageThrobber = rootView.findViewById(R.id.mainPageThrobber);
    mainPageThrobber.setVisibility(View.VISIBLE);

    mainLoopHandler = new Handler(Looper.getMainLooper());

    loginBtn = rootView.findViewById(R.id.main_page_login_btn);
    carouselViewLayout = rootView.findViewById(R.id.main_page_fragment_carousel_view);
    recordToMfc = rootView.findViewById(R.id.main_page_recording);
    checkApplicationStatus = rootView.findViewById(R.id.main_page_check_applic_status);
    ConstraintLayout serviceRate = rootView.findViewById(R.id.main_page_service_rate);
    mainPageContainer = rootView.findViewById(R.id.main_page_container);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    /*
     * Устнаавливаем зависимость
     */
    DependencyContainer dependencyContainer = ((MyDocApp) getActivity().getApplication()).getDependencyContainer();
    regionHolder = dependencyContainer.getRegionHolder();
    serialExecutor = dependencyContainer.getSerialExecutor();

    loginBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (CheckConnection.isConnected(fragContext)) {
          FragmentManager fragmentManager = getFragmentManager();
          FragmentTransaction transaction = fragmentManager.beginTransaction();
          Fragment mainFragment =
                  fragmentManager.findFragmentById(R.id.main_container);
          // The main page is hidden, not replaced, within the same transaction as the add, so it
          // stays in the FragmentManager underneath the login screen.
          transaction.hide(mainFragment);

          EsiaLoginFragment esiaLoginFragment = new EsiaLoginFragment();
          NewMainActivity parentActivity = ((NewMainActivity) MainPageFragment.this.getActivity());

          // The login fragment is recorded in the nested list of whichever bottom-navigation tab
          // is selected. Any other selected item records nothing, but the fragment is still added
          // below.
          switch (parentActivity.getCurrentSelectedBottomNavbarItem()) {
            case R.id.services:
              parentActivity.addServiceNestedFragment(esiaLoginFragment);
              break;
            case R.id.departments:
              parentActivity.addDepartmentsNestedFragment(esiaLoginFragment);
              break;
            case R.id.main:
              parentActivity.addMainNestedFragments(esiaLoginFragment);
              break;
          }

          transaction.add(R.id.main_container, esiaLoginFragment, "details_in_search").commit();
        }
      }
    });

    recordToMfc.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loginBtn.callOnClick();
      }
    });

    // A View holds one click listener, so this lambda replaces the anonymous listener set above
    // and is the one that runs. It opens the login screen only when CheckConnection reports a
    // connection.
    loginBtn.setOnClickListener(v -> {
      if (CheckConnection.isConnected(fragContext)) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment mainFragment =
                fragmentManager.findFragmentById(R.id.main_container);
        transaction.hide(mainFragment);

        EsiaLoginFragment esiaLoginFragment = new EsiaLoginFragment();
        NewMainActivity parentActivity = ((NewMainActivity) getActivity());

        switch (parentActivity.getCurrentSelectedBottomNavbarItem()) {
          case R.id.services:
            parentActivity.addServiceNestedFragment(esiaLoginFragment);
            break;
          case R.id.departments:
            parentActivity.addDepartmentsNestedFragment(esiaLoginFragment);
            break;
          case R.id.main:
            parentActivity.addMainNestedFragments(esiaLoginFragment);
            break;
        }

        transaction.add(R.id.main_container, esiaLoginFragment, "details_in_search").commit();
      }
    });

    // Replaces the earlier recordToMfc listener; tapping the tile behaves exactly like tapping the
    // login button, connectivity check included.
    recordToMfc.setOnClickListener(v -> loginBtn.callOnClick());

    // Unlike login, this opens GetStatusFragment without checking connectivity. It always records
    // the fragment in the main tab's nested list, whatever tab is selected.
    checkApplicationStatus.setOnClickListener(v ->  {
      FragmentManager fragmentManager = getFragmentManager();
      Fragment mainFragment = fragmentManager.findFragmentById(R.id.main_container);
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.hide(mainFragment);

      // Фрагмент проверки статуса заявления
      GetStatusFragment getStatusFragment = new GetStatusFragment();
      transaction.add(R.id.main_container, getStatusFragment).commit();
      ((NewMainActivity) getActivity()).addMainNestedFragments(getStatusFragment);
    });

    // Offline, no loader is created and the throbber is hidden immediately, so the carousel area
    // stays empty.
    if (CheckConnection.isConnected(fragContext)) {
      // Запускаем асинхронный загрузчик данных
      mainPageThrobber.setVisibility(View.VISIBLE);
      carouselAsyncLoader = new CarouselAsyncLoader(fragContext, mainPageThrobber, regionHolder);
      carouselAsyncLoader.executeOnExecutor(serialExecutor);
    } else {
      mainPageThrobber.setVisibility(View.GONE);
    }
  }


  /**
   * Does nothing if no loader was started or it has already finished. Per AsyncTask, a cancelled
   * task does not call onPostExecute, so the page container is not made visible again by the
   * loader.
   */
  public void cancelCarouselAsyncLoader() {
    if (carouselAsyncLoader != null && carouselAsyncLoader.getStatus() != AsyncTask.Status.FINISHED) {
      carouselAsyncLoader.cancel(true);
    }
  }

  /**
   * Класс реализует запуск и передачу данных в карусельку
   */
  private class CarouselAsyncLoader extends AsyncTask<Void, Void, List<Bitmap>> {
    private final Context context;
    private final ProgressBar throbber;
    private final RegionHolder regionHolder;

    /**
     * Конструктор для класса
     *
     * @param context Контекст для отображения всплывающего окна с ошибкой с целью сообщить пользователю
     *                о том, что загрузка с сервера не удалась и не отображать карточку
     */
    CarouselAsyncLoader(Context context, ProgressBar throbber, RegionHolder regionHolder) {
      this.context = context;
      this.throbber = throbber;
      this.regionHolder = regionHolder;
    }

    /**
     * Runs on the UI thread before the background work starts. The page container is hidden until
     * onPostExecute restores it. Cancelling here makes the task take AsyncTask's cancellation
     * path, which does not call onPostExecute.
     */
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      mainPageContainer.setVisibility(View.GONE);
      boolean isConnected = Utilities.checkConnectionWithThrobber(context, throbber);
      if (!isConnected) {
        cancel(true);
      }
    }

    @Override
    protected List<Bitmap> doInBackground(Void... voids) {
      GetCarouselBitmaps imageFetcher = new GetCarouselBitmaps(context);
      // Получение Bitmap с сервера
      return GetCarouselBitmaps.execute(regionHolder.getPortalUrl());
    }

    @Override
    protected void onPostExecute(List<Bitmap> bitmaps) {
      super.onPostExecute(bitmaps);
      mainPageContainer.setVisibility(View.VISIBLE);
      throbber.setVisibility(View.GONE);
      // Проверяем, что карточки получены и не пусты
      if (bitmaps != null && bitmaps.size() > 0) {
        // The child fragment manager is passed so that carousel pages are owned by this fragment
        // rather than the activity.
        CarouselView carouselView = new CarouselView(context, bitmaps, carouselViewLayout,
                MainPageFragment.this.getChildFragmentManager());
        carouselView.createCarousel();
      }
      // Если данных нет, карусель не отображаем и показываем сообщение для пользователя
      else {
        Utilities.showSingleOkAlert("Не удалось получить данные с сервера", context);
      }
    }
  }

  /**
   * Hiding the throbber is posted rather than done inline, so it runs on the main thread after the
   * destroy callback has completed.
   */
  public void onDestroyView() {
    super.onDestroyView();
    mainLoopHandler.post(() -> mainPageThrobber.setVisibility(View.GONE));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mainLoopHandler.post(() -> mainPageThrobber.setVisibility(View.GONE));
  }
}
