package ru.welderex.mydocapp.Fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import ru.welderex.mydocapp.R;

public class CarouselViewFragment extends Fragment {

    ImageView iv;
    Bitmap image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.carousel_view_image_fragment, container, false);
        iv = view.findViewById(R.id.carousel_view_image_fragment_image_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(iv!=null){
            iv.setImageBitmap(image);
        }
    }

    /**
     * The bitmap is kept and applied in onViewCreated, so a recreated view shows it too. Once iv
     * exists it is also shown at once.
     */
    public void setImage(Bitmap image){
        this.image = image;
        if(iv!= null){
            iv.setImageBitmap(image);
        }
    }
}
