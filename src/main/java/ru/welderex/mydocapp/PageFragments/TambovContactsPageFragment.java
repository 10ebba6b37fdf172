/*
 * Wires the Tambov contacts page so its entries hand off to other apps. Tapping the phone number
 * opens the dialer, long-pressing it copies the number to the clipboard, tapping the email opens a
 * chooser for a send intent addressed to the configured address, and the VK button opens the
 * configured page. All wiring happens in onViewCreated, using the context captured there and
 * strings read from resources.
 */
package ru.welderex.mydocapp.PageFragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ru.welderex.mydocapp.R;

public class TambovContactsPageFragment extends Fragment {

    Context mContext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         return inflater.inflate(R.layout.tambov_contacts_page_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        // Read once and captured by the VK click listener below, so the URL stays the same for the
        // life of this view.
        final String vkUrl = mContext.getResources().getString(R.string.tambov_contacts_vk_url);
        ImageButton vkButn = view.findViewById(R.id.tambov_contacts_vk_button);

        //По клику на номер телефона открывается встроенный телефон с данным номером
        final TextView firstPhoneTxt = view.findViewById(R.id.tambov_contacts_contacts_page_fragment_first_phone);

        firstPhoneTxt.setOnClickListener(v -> {
            // ACTION_DIAL only fills in the number in the dialer; the user still has to place the
            // call, so no call permission is needed.
            Intent intentCallPhone = new Intent(Intent.ACTION_DIAL);
            // The number is taken from the view's displayed text at click time, so whatever the
            // layout shows becomes the tel: URI.
            intentCallPhone.setData(Uri.parse("tel:" + firstPhoneTxt.getText()));
            startActivity(intentCallPhone);
        });

        firstPhoneTxt.setOnLongClickListener(view1 -> {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Телефон 1", firstPhoneTxt.getText());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(mContext, "Телефон " + firstPhoneTxt.getText() + " скопирован в буфер обмена", Toast.LENGTH_LONG).show();
            // Returning true marks the long press as handled, so the ordinary click that would
            // open the dialer does not also fire.
            return true;
        });


        TextView emailTxt = view.findViewById(R.id.tambov_contacts_email_txt);
        emailTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentEmail = new Intent(Intent.ACTION_SEND);
                intentEmail.setType("plain/text");
                // EXTRA_EMAIL takes an array of recipient addresses; here it holds the single
                // address from resources.
                intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[] {
                        mContext.getResources().getString(R.string.tambov_contacts_email_info)
                });
                // The chooser has an empty title and lets the user pick which app sends the
                // message.
                startActivity(Intent.createChooser(intentEmail, ""));

            }
        });



        //По нажатию на логотип VK, перейти на страницу в VK
        vkButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentVk = new Intent(Intent.ACTION_VIEW);
                intentVk.setData(Uri.parse(vkUrl));
                startActivity(intentVk);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
