/*
 * Shows a second contacts screen built the same way, with its own layout, background drawable and
 * view ids, and its own links and e-mail address. Tapping the phone number opens the dialer,
 * long-pressing copies it with a toast, tapping the e-mail text opens a send chooser, and five
 * buttons open links. The vk, fb and insta URLs and the e-mail come from resources prefixed
 * costroma, while the ok URL, the twitter string and the ok and twatter button ids are the same
 * resources the Belgorod screen uses. Everything is wired in onViewCreated after onCreateView has
 * inflated the layout, and the listeners reach resources through the stored mContext.
 */
package ru.welderex.mydocapp.PageFragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ru.welderex.mydocapp.R;

public class CostromaContactsPageFragment extends Fragment {

    /**
     * Set in onViewCreated and used later by the phone and e-mail listeners.
     */
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot stays false because the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.costroma_contacts_page_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getContext();

        // The strings are resolved once and captured by the listeners as final locals.
        final String vkurl = mContext.getResources().getString(R.string.costroma_contacts_vk_url);
        final String okurl = mContext.getResources().getString(R.string.contacts_ok_url);
        final String fburl = mContext.getResources().getString(R.string.costroma_contacts_fb_url);
        final String instaurl = mContext.getResources().getString(R.string.costroma_contacts_insta_url);
        // The twitter link comes from the shared contacts_twitter_info string, and its value is
        // parsed as a URI on click.
        final String twitterurl = mContext.getResources().getString(R.string.contacts_twitter_info);
        ImageButton vkbtn = view.findViewById(R.id.costroma_contacts_vk_button);
        // The ok and twatter buttons use unprefixed ids, which must therefore exist in this layout
        // too, or the lookups return null.
        ImageButton okbtn = view.findViewById(R.id.ok_button);
        ImageButton fbbtn = view.findViewById(R.id.costroma_contacts_fb_button);
        ImageButton instabtn = view.findViewById(R.id.costroma_contacts_insta_button);
        ImageButton twitterbtn = view.findViewById(R.id.twatter_button);

        ImageView backgroundImage = view.findViewById(R.id.costroma_contacts_contacts_page_background_image);
        final TextView phone1 = view.findViewById(R.id.costroma_contacts_contacts_page_fragment_first_phone);
        // This screen uses the ic_ipathram drawable as its background.
        Drawable waves = ContextCompat.getDrawable(mContext, R.drawable.ic_ipathram);
        backgroundImage.setImageDrawable(waves);

        // ACTION_DIAL opens the dialer with the number filled in but leaves the call to the user.
        phone1.setOnClickListener((l)-> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The number comes from the view's current text, so text "123" becomes "tel:123".
            intent.setData(Uri.parse("tel:" + phone1.getText()));
            startActivity(intent);
        });

        // Returning true marks the long press as handled, so a click does not follow it.
        phone1.setOnLongClickListener((l)->{
            ClipboardManager clipboardManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Телефон 1", phone1.getText());
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(mContext, "Телефон " + phone1.getText() + " скопирован в буфер обмена", Toast.LENGTH_LONG).show();
            return true;
        });

        TextView mailText = view.findViewById(R.id.costroma_contacts_email_txt);

        mailText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                // EXTRA_EMAIL expects an array of recipients, here holding just the costroma
                // e-mail resource.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mContext.getResources().getString(R.string.costroma_contacts_email_info)});
                // The chooser has an empty title and is shown on each tap, letting the user pick
                // the mail app.
                startActivity(Intent.createChooser(intent, ""));
            }
        });

        // Each button opens its link with ACTION_VIEW; if no installed app handles the URI,
        // startActivity throws ActivityNotFoundException.
        vkbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent vk = new Intent(Intent.ACTION_VIEW);
                vk.setData(Uri.parse(vkurl));
                startActivity(vk);
            }
        });

        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ok = new Intent(Intent.ACTION_VIEW);
                ok.setData(Uri.parse(okurl));
                startActivity(ok);
            }
        });

        fbbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent fb = new Intent(Intent.ACTION_VIEW);
                fb.setData(Uri.parse(fburl));
                startActivity(fb);
            }
        });

        instabtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent insta = new Intent(Intent.ACTION_VIEW);
                insta.setData(Uri.parse(instaurl));
                startActivity(insta);
            }
        });

        twitterbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent twitter = new Intent(Intent.ACTION_VIEW);
                twitter.setData(Uri.parse(twitterurl));
                startActivity(twitter);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
