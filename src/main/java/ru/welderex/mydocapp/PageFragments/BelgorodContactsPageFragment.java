/*
 * Inflates a contacts screen and wires its views to other apps: tapping the phone number opens the
 * dialer, long-pressing it copies the number to the clipboard and shows a toast, tapping the
 * e-mail text offers a chooser for composing a message, and five image buttons each open a link
 * read from string resources. All wiring happens in onViewCreated, which relies on onCreateView
 * having inflated the layout, since every view is looked up by id in that tree. The listeners
 * share the context stored in mContext to reach resources and the clipboard service when they
 * fire.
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

public class BelgorodContactsPageFragment extends Fragment {
    /**
     * Assigned in onViewCreated and read later by the phone and e-mail listeners when they fire.
     */
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing container still lets the root's layout params resolve.
        return inflater.inflate(R.layout.belgorod_contacts_page_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();

        // Each URL is read once and captured as a final local by its button's listener, so a click
        // only parses the stored string.
        final String vkurl = mContext.getResources().getString(R.string.contacts_vk_url);
        final String okurl = mContext.getResources().getString(R.string.contacts_ok_url);
        final String fburl = mContext.getResources().getString(R.string.contacts_fb_url);
        final String instaurl = mContext.getResources().getString(R.string.contacts_insta_url);
        final String twitterurl = mContext.getResources().getString(R.string.contacts_twitter_info);

        ImageButton vkbtn = view.findViewById(R.id.vk_button);
        ImageButton okbtn = view.findViewById(R.id.ok_button);
        ImageButton fbbtn = view.findViewById(R.id.fb_button);
        ImageButton instabtn = view.findViewById(R.id.insta_button);
        ImageButton twitterbtn = view.findViewById(R.id.twatter_button);

        ImageView backgroundImage = view.findViewById(R.id.contacts_page_background_image);
        final TextView phone1 = view.findViewById(R.id.contacts_page_fragment_first_phone);
        // The background drawable is set in code rather than by the layout.
        Drawable waves = ContextCompat.getDrawable(mContext, R.drawable.ic_background);
        backgroundImage.setImageDrawable(waves);

        // ACTION_DIAL only pre-fills the dialer and does not place the call, so no call permission
        // is needed.
        phone1.setOnClickListener((l)-> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The number is read from the view's text at click time, so text "123" gives the URI
            // "tel:123".
            intent.setData(Uri.parse("tel:" + phone1.getText()));
            startActivity(intent);
        });

        // Returning true consumes the long press, so the click listener does not also open the
        // dialer after the copy.
        phone1.setOnLongClickListener((l)->{
            ClipboardManager clipboardManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Телефон 1", phone1.getText());
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(mContext, "Телефон " + phone1.getText() + " скопирован в буфер обмена", Toast.LENGTH_LONG).show();
            return true;
        });

        TextView mailText = view.findViewById(R.id.email_txt);

        mailText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                // EXTRA_EMAIL takes an array of addresses even when there is a single recipient,
                // here the one string resource.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mContext.getResources().getString(R.string.contacts_email_info)});
                // Wrapping in a chooser makes the system ask which app to use on every tap.
                startActivity(Intent.createChooser(intent, ""));
            }
        });

        // Every social button follows the same pattern: an ACTION_VIEW intent with the stored URI,
        // handled by a browser or a matching app; if none can handle it, startActivity throws
        // ActivityNotFoundException.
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
