/*
 * Shows one news item whose id comes from the "newsid" argument. onViewCreated reads the portal
 * URL from the region holder and starts an AsyncTask on the shared thread pool that fetches a
 * NewsInfoModel. On the UI thread it fills the title with HTML entities unescaped, renders the
 * body from HTML with this fragment as image getter, and sets the optional picture and the
 * reformatted date. For each image in the body, getDrawable returns a placeholder at once and
 * hands it to an ImageLoader that holds the text view only weakly.
 */
package ru.welderex.mydocapp.PageFragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jsoup.parser.Parser;

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.Api.ApiCalls;
import ru.welderex.mydocapp.RedocApi.JsonModels.NewsInfoModel;
import ru.welderex.mydocapp.Utilities;
import ru.welderex.mydocapp.common.RegionHolder;
import ru.welderex.mydocapp.di.DependencyContainer;
import ru.welderex.mydocapp.di.MyDocApp;
import ru.welderex.mydocapp.ui.common.ToolBarView;
import ru.welderex.mydocapp.ui.news.ImageLoader;

public class NewsDetailsFragment extends Fragment implements Html.ImageGetter {

    TextView title;
    TextView information;
    ImageView image;
    TextView date;

    ProgressBar throbber;

    /**
     * Set in onViewCreated before the load starts, so it is already present when getDrawable runs
     * during HTML rendering.
     */
    private String portalUrl;
    private DisplayMetrics displayMetrics;

    private RegionHolder regionHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_details_info, container, false);

        title = view.findViewById(R.id.news_details_title);
        information = view.findViewById(R.id.news_details_info);
        image = view.findViewById(R.id.news_details_image);
        date = view.findViewById(R.id.news_details_date);
        throbber = view.findViewById(R.id.newsInfoPageThrobber);
        // One instance, refilled with the display's metrics on every getDrawable call.
        displayMetrics = new DisplayMetrics();

        ToolBarView.setBackButtonClickListener(view, getActivity());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final DependencyContainer dependencyContainer = getDependencyContainer();
        this.regionHolder = dependencyContainer.getRegionHolder();
        this.portalUrl = regionHolder.getPortalUrl();

        String newsId = getArguments().getString("newsid");

        title.setText("");
        information.setText("");
        date.setText("");

        // Without an id no request is made: an alert is shown and the throbber hidden.
        if (newsId != null) {
            final NewsInfoAsyncLoader newsInfoAsyncLoader = new NewsInfoAsyncLoader(getContext(), throbber, newsId);
            // The thread pool lets this load run alongside other tasks instead of queuing behind
            // them.
            newsInfoAsyncLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else{
            Utilities.showSingleOkAlert(
                    "Подключение к Интернету отсутствует",
                    getContext());
            throbber.setVisibility(View.GONE);
        }
    }

    private DependencyContainer getDependencyContainer() {
        return ((MyDocApp) getActivity().getApplication()).getDependencyContainer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Drawable getDrawable(String source) {
        // Html.fromHtml calls this on the UI thread for each image tag, so it must return at once:
        // the placeholder's level 0 holds an empty BitmapDrawable, and its bounds come from that
        // drawable's intrinsic size.
        LevelListDrawable d = new LevelListDrawable();
        Drawable empty = new BitmapDrawable();
        d.addLevel(0, 0, empty);
        d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The same drawable object is returned to Html and passed to the loader with the source;
        // the weak reference lets the text view be released even if the loader is still running.
        new ImageLoader(portalUrl, displayMetrics, new WeakReference<>(information)).execute(source, d);
        return d;
    }

    private void updatePublicationImage(NewsInfoModel newsInfoModel) {
        // A null URL hides the image view instead of leaving it empty.
        if (newsInfoModel.getPictureUrl() == null) {
            image.setVisibility(View.GONE);
        } else {
            Picasso
                    .get()
                    .load(newsInfoModel.getPictureUrl())
                    .fit()
                    .centerInside()
                    .into(image);
        }
    }

    private void updatePublicationDate(NewsInfoModel newsInfoModel) {
        // parse reads the value from its start as day.month.year in digits and ignores any text
        // that follows, such as an appended time; the result is reprinted with the full month name
        // in the default locale.
        SimpleDateFormat sdfWithoutTime = new SimpleDateFormat("dd.MM.yyyy");
        try {
            if (newsInfoModel.getPublicationDateTime() != null) {
                Date publicationDate = sdfWithoutTime.parse(newsInfoModel.getPublicationDateTime());
                SimpleDateFormat sdfDDMMMYYYY = new SimpleDateFormat("dd MMMM yyyy");
                date.setText(sdfDDMMMYYYY.format(publicationDate));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class: the request reads the fragment's regionHolder, and onPostExecute writes to the
     * fragment's views.
     */
    private class NewsInfoAsyncLoader extends AsyncTask<Void, Void, NewsInfoModel> {

        Context context;
        ProgressBar throbber;
        String newsId;

        NewsInfoAsyncLoader(Context context, ProgressBar throbber, String newsId) {
            this.context = context;
            this.throbber = throbber;
            this.newsId = newsId;
        }

        @Override
        protected NewsInfoModel doInBackground(Void... voids) {
            return ApiCalls.GetMfcNewsInfo(regionHolder, newsId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Cancelling here means onPostExecute is skipped, so no alert about missing news
            // appears.
            if (!Utilities.checkConnectionWithThrobber(context, throbber)) {
                this.cancel(true);
            }
        }

        @Override
        protected void onPostExecute(NewsInfoModel newsInfoModel) {
            super.onPostExecute(newsInfoModel);
            // The screen was left while the news loaded.
            if (!isAdded()) return;

            if (newsInfoModel != null) {
                // The second argument makes entities decode by the rules used for attribute
                // values.
                title.setText(Parser.unescapeEntities(newsInfoModel.getTitle(), true));
                // getText must not be null because of trim; passing this fragment as the image
                // getter makes every image tag go through getDrawable.
                Spanned spanned = Html.fromHtml(newsInfoModel.getText().trim(), NewsDetailsFragment.this, null);
                information.setText(spanned);
                information.setMovementMethod(LinkMovementMethod.getInstance());
                updatePublicationImage(newsInfoModel);
                updatePublicationDate(newsInfoModel);
                throbber.setVisibility(View.GONE);
            } else {
                Utilities.showSingleOkAlert(
                        "Не удалось получить информацию о новости",
                        context);
                throbber.setVisibility(View.GONE);
            }

            cancel(false);
        }
    }
}
