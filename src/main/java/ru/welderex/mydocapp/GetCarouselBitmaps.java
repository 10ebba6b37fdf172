/*
 * Downloads the images in a portal page's carousel block and returns them as Bitmaps, or an empty
 * list if the page, the carousel or any single image fails. The constructor only stores a Context
 * in a static field, which the static execute later passes to the Picasso helper, so an instance
 * must be created before execute is called. execute blocks on the page fetch and on every image
 * download, so it belongs on a background thread.
 */
package ru.welderex.mydocapp;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ru.welderex.mydocapp.RedocApi.Api.ApiServiceGenerator;
import ru.welderex.mydocapp.RedocApi.PicassoHelperModule;

public class GetCarouselBitmaps {

    private static Context mContext;
    public GetCarouselBitmaps(Context context)
    {
        mContext = context;
    }
    public static List<Bitmap> execute(String portalUrl)
    {
        // The returned address is used both to fetch the page and as the prefix of every image
        // URL.
        portalUrl = ApiServiceGenerator.serverOverride(portalUrl); // the page and its images
        List<Bitmap> bitmaps = new ArrayList<>();
        Document document = null;
        //Парсер для получения jsoup документа
        try {
            // Request timeout of 60000 ms, that is 60 seconds.
            document = Jsoup.connect(portalUrl).timeout(60000).get(); //Получение html-кода веб-страницы

        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

        if(document != null) {
            try {
                // If the page has no carousel, first() yields null and the next select throws. The
                // outer catch turns that into an empty list.
                Element carousel = document.select("div[id=owl-carousel-unic]").first();
                Elements carouselItems = carousel.select("div[class=owl-carousel__item]");
                Elements carouselItemContents = carouselItems.select("img[class=adaptive-img]");
                for(int i = 0; i < carouselItemContents.size(); i++)
                {
                    // The src is appended unchanged. For example, a base ending in a slash plus a
                    // relative src such as img/1.jpg gives the base followed by img/1.jpg.
                    String imageUrl = portalUrl + carouselItemContents.get(i).attr("src");
                    Bitmap imageBitmap;
                    try {
                        imageBitmap = new PicassoHelperModule().providePicasso(mContext).load(imageUrl).get();
                        bitmaps.add(imageBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // One failed image discards those already loaded, so the result is either
                        // all images or none.
                        return new ArrayList<>();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return new ArrayList<>();
            }
        }
        return bitmaps;
    }
}
